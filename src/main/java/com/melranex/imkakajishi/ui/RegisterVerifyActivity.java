/*
 * Collects a phone number, SMS verification code, password and name, and submits a registration.
 * Requesting a code starts a resend countdown. A daemon Timer runs MyTask once a second on its own
 * thread, MyTask decrements time and posts to handler, and handler relabels the send-code button
 * and enables or disables it. onDestroy cancels the timer and drops queued handler messages. A
 * successful registration finishes the screen.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.dUserInfoLogin;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerifyActivity extends BaseNewActivity implements View.OnClickListener {

	/**
	 * What MyTask posts; handleMessage does not check the message type.
	 */
	private static final int HANDLER_TIMER = 100;
	/**
	 * Countdown length in seconds, at one tick per second.
	 */
	private static final int MAX_RESEND_TIME = 120;
	private EditText phoneEdt;
	private EditText verifyCodeEdt;
	private EditText pwdEdt,nickname;
	private Button sendcodebtn;

	private Timer timer;
	private MyTask timerTask;
	/**
	 * Seconds left in the countdown; written by MyTask on the timer thread and read by handler.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("注册");

		setContentView(R.layout.activity_register_verify);

		ImageView zhucesiji = findViewById(R.id.zhucesiji);
		// The zhucesiji image starts hidden; its click listener below opens a WebViewActivity page
		// with a fixed URL and title.
		zhucesiji.setVisibility(View.GONE);

		phoneEdt = (EditText) findViewById(R.id.register_phone_edt);
		verifyCodeEdt = (EditText) findViewById(R.id.register_verify_code_edt);
		pwdEdt = (EditText) findViewById(R.id.register_verify_pwd_edt);
		nickname = (EditText) findViewById(R.id.nickname);

		sendcodebtn = (Button) findViewById(R.id.register_send_code_btn);
		sendcodebtn.setOnClickListener(this);

		TextView registerLayout = (TextView) findViewById(R.id.next);
		registerLayout.setOnClickListener(this);

		zhucesiji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterVerifyActivity.this, WebViewActivity.class);
				intent.putExtra("url","https://api.service.example/Portal/Chuxing/regsiji");
				intent.putExtra("title","注册司机");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Removes pending ticks so handler does not update sendcodebtn after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			// Both actions hide the keyboard for all four fields before acting.
			HideKeyboard(phoneEdt);
			HideKeyboard(verifyCodeEdt);
			HideKeyboard(pwdEdt);
			HideKeyboard(nickname);

			doRegister();
			break;
		case R.id.register_send_code_btn:
			HideKeyboard(phoneEdt);
			HideKeyboard(verifyCodeEdt);
			HideKeyboard(pwdEdt);
			HideKeyboard(nickname);
			reSendVerifyCode();
			break;
	
		default:
			break;
		}
	}

	/**
	 * Fields are checked in order: phone present, phone format, code, password, name. It stops at
	 * the first failure with a toast, so at most one message shows.
	 */
	private void doRegister() {
		String phone = phoneEdt.getText().toString();
		if (phone == null || phone.length() == 0) {
			showToast("请输入您的手机号");
			return;
		}
		if (!CommonUtils.isMobileNO(phone)) {
			showToast("手机号码格式不正确");
			// A badly formatted number is cleared so the user retypes it.
			phoneEdt.setText("");
			return;
		}
		String verifyCode = verifyCodeEdt.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			showToast("请输入验证码");
			return;
		}
		String pwd = pwdEdt.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码");
			return;
		}
		String _nickname = nickname.getText().toString();
		if (TextUtils.isEmpty(_nickname)) {
			showToast("请填写真实姓名");
			return;
		}

		showProgressDialog("数据提交中，请稍后 ...");
		NetworkController.doRegister(this, phone, verifyCode, pwd, _nickname, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					dUserInfoLogin response = (dUserInfoLogin) taskResult.retObj;

					// Success shows a toast and closes this screen; a false code shows the
					// server's message; a null result shows the network error string.
					if (response.getCode()) {
						showToast("注册成功，请登录");
						finish();
					} else {
						showToast(response.getMsg());
					}
				} else {
					showToast(R.string.network_error);
				}
			}
		});
	}

	/**
	 * Validates the phone the same way as doRegister before asking the server for a code.
	 */
	private void reSendVerifyCode() {
		String phone = phoneEdt.getText().toString();
		if (phone == null || phone.length() == 0) {
			showToast("请输入您的手机号");
			return;
		}
		if (!CommonUtils.isMobileNO(phone)) {
			showToast("手机号码格式不正确");
			phoneEdt.setText("");
			return;
		}

		showProgressDialog("正在获取验证码 ...");
		NetworkController.getVerifyCode(this, phone, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					// Both outcomes show the server message, but only success starts the
					// countdown.
					if (!response.getCode()) {
						showToast(response.getMsg());
					} else {
						showToast(response.getMsg());
						/** 启动重发倒计时 */
						timerTask = new MyTask();
						time = MAX_RESEND_TIME;
						// Cancelling a running timer first keeps two countdowns from decrementing
						// time together after a second request.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer(true);
						timer.schedule(timerTask, 0, 1000);
					}
				} else {
					showToast(R.string.network_error);
				}
			}
		});
	}

	/**
	 * Created during construction of the activity, so it handles messages on the main thread,
	 * where the button can be changed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressLint("DefaultLocale")
		@Override
		public boolean handleMessage(Message msg) {
			// Example: time starts at 120, and the first tick runs at once and shows 119. After
			// 119 ticks time is 0, which re-enables the button with its original label.
			if (time < 1) {
				sendcodebtn.setEnabled(true);
				sendcodebtn.setText("  获取验证码  ");
				sendcodebtn.setTextColor(Color.parseColor("#ff6b00"));
			} else {
				sendcodebtn.setText(String.format("%d秒后获取", time));
				sendcodebtn.setEnabled(false);
				sendcodebtn.setTextColor(Color.parseColor("#999999"));
			}
			return true;
		}
	});

	class MyTask extends TimerTask {

		@Override
		public void run() {

			// Once time drops below 0, one tick after the button is re-enabled, the task cancels
			// itself instead of posting.
			time--;
			if (time < 0) {
				cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}

		}
	}

}
