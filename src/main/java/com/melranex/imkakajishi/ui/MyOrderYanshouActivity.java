/*
 * Collects a description for the order whose id arrives in the "orderid" intent extra and sends
 * it, with type, through NetworkController.Yanshoushenqing. On a successful response it returns
 * REQUEST_RESULT2 to the caller and finishes. The progress dialog opened before the request is
 * dismissed in the callback whatever the outcome.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class MyOrderYanshouActivity extends BaseNewActivity implements View.OnClickListener{
	private EditText edittext;
	
	private Button tijiaoanniu;
	/**
	 * Result code passed to setResult on success, so callers must check for this value rather than
	 * RESULT_OK.
	 */
	public static final int REQUEST_RESULT2 = 30022;
	private String orderid;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderyanshou);
		
		// Passed through as is to the request, so it is null if the launcher left out the extra.
		orderid=getIntent().getStringExtra("orderid");

		initTopBar("验收");

		initView();
		
		// Sent with every submission; nothing in this screen changes it from 0.
		type=0;
		
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initView() {
		edittext=(EditText) findViewById(R.id.edittext);
		
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu:
			String tijiaoneirong=edittext.getText().toString();
			// Only the exact empty string is rejected; text made only of spaces is still
			// submitted.
			if(tijiaoneirong.equals("")){
				showToast("请填写审核验收申请的描述内容。");
				return;
			}
			
			showProgressDialog("数据提交中，请稍后...");
			NetworkController.Yanshoushenqing(this, orderid, tijiaoneirong, type, new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult result) {
					dismissProgressDialog();
					// A null result or retObj only closes the dialog, without a message, and
					// leaves the screen open for another try.
					if (result != null && result.retObj != null) {
						BaseResponse response=(BaseResponse) result.retObj;
						if(response.getCode()){
							showToast(response.getMsg());
							
							Intent intent = new Intent();
							// The Intent is empty, so the caller learns of success only from the
							// result code.
							setResult(REQUEST_RESULT2, intent);
							finish();
						}else{
							showToast(response.getMsg());
						}
					}
				}
			});
			
			
			break;
		default:
			break;
		}
	}
	
}
