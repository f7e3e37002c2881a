/*
 * Collects a feedback text and submits it with the user's uid and the address and coordinates held
 * by MelranexApplication. Non-empty text shows a progress dialog and calls
 * NetworkController.Tijiaofankui. A successful reply shows the server message, sets result code
 * REQUEST_RESULT and closes the screen; a failed reply only shows the message.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class TousujianyiActivity extends BaseNewActivity implements View.OnClickListener {
	/**
	 * Initial member variable, component definition
	 */
	private EditText edittext;
	private Button tijiaoanniu;
	/**
	 * Returned through setResult on success instead of RESULT_OK, so the caller must compare
	 * resultCode with this value.
	 */
	public final static int REQUEST_RESULT=30001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tousujianyi);
		initTopBar("意见反馈");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView(){
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu:
			String tijiaoneirong = edittext.getText().toString();
			// Only an exactly empty string is refused; text made of spaces is sent.
			if (tijiaoneirong.equals("")){
				showToast("提交内容不能为空");
				return;
			}
			String address = MelranexApplication.getAddress();
			String lat = MelranexApplication.getLatitude();
			String lng = MelranexApplication.getLongitude();
			showProgressDialog("数据提交中，请稍后...");
			NetworkController.Tijiaofankui(this, MelranexApplication.getdUserInfo().getUid(), tijiaoneirong,address,lat,lng, new ITaskFinishListener() {
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					dismissProgressDialog();
					// A null result only closes the progress dialog, with no message.
					if(taskResult != null && taskResult.retObj != null) {
						BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
						if (_BaseResponse.getCode()){
							showToast(_BaseResponse.getMsg());
							Intent intent=new Intent();
							setResult(REQUEST_RESULT,intent);
							TousujianyiActivity.this.finish();
						}else{
							showToast(_BaseResponse.getMsg());
						}
					}
				}
			});
		
			break;
		}

	}

}
