/*
 * Takes text from an input field and submits it when the tijiaoanniu button is pressed. The
 * submission goes through NetworkController.Tijiaofankui with the current user's uid and the
 * application's stored address, latitude and longitude. A progress dialog covers the request, and
 * the callback dismisses it. On a successful code the callback shows the server message, sets
 * REQUEST_RESULT with an empty intent and finishes, which lets the list screen reload.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class BeiwangluAddActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Used here as the result code on success; BeiwangluListActivity passes the same value as its
	 * request code.
	 */
	public final static int REQUEST_RESULT = 30001;

	private EditText edittext;
	private Button tijiaoanniu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwangluadd);
		initTopBar();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu:
			String tijiaoneirong = edittext.getText().toString();
			// Only the exact empty string is rejected, so whitespace-only text is still submitted.
			if (tijiaoneirong.equals("")) {
				showToast("提交内容不能为空");
				return;
			}
			String address = MelranexApplication.getAddress();
			String lat = MelranexApplication.getLatitude();
			String lng = MelranexApplication.getLongitude();
			showProgressDialog("数据提交中，请稍后...");
			NetworkController.Tijiaofankui(this, MelranexApplication
					.getdUserInfo().getUid(), tijiaoneirong, address, lat, lng,
					new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							dismissProgressDialog();
							// A null result or null retObj keeps the screen open without a toast,
							// so the text stays for another try.
							if (taskResult != null
									&& taskResult.retObj != null) {
								BaseResponse rt = (BaseResponse) taskResult.retObj;
								if (rt.getCode()) {
									showToast(rt.getMsg());
									// The intent must be non-null because BeiwangluListActivity
									// skips its reload when the returned data is null.
									Intent mIntent = new Intent();
									setResult(REQUEST_RESULT, mIntent);
									finish();
								} else {
									showToast(rt.getMsg());
								}
							}
						}
					});
			break;
		}
	}

}
