/*
 * Takes a dispute description for the order given by the "orderid" extra; submitting with
 * non-empty text shows a confirmation toast and closes the screen.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.imkakajishi.R;

/**
 * 订单维权
 */
public class MyOrderWeiquanActivity extends BaseNewActivity implements
		OnClickListener {

	public static final int REQUEST_RESULT = 30002;
	private EditText edittext;
	private Button tijiaoanniu;
	private int orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderweiquan);
		orderid = getIntent().getIntExtra("orderid", 0);
		initTopBar("订单维权");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tijiaoanniu:
			// Only the exact empty string is rejected; in that case a prompt is shown and the
			// screen stays open.
			if(edittext.getText().toString().equals("")){
				showToast("您必须填写维权描述内容。");
			}else{
				showToast("维权信息提交成功！");
				finish();
			}
			break;
		}
	}

}
