/*
 * Binds a phone number to the current user in two steps: request a verification code, then confirm
 * with the code. Requesting a code starts a 120-second countdown on a background Timer. Its MyTask
 * decrements time and posts to handler, which redraws the send button on the main thread. A new
 * code can be requested only once time is zero or below. Binding asks for confirmation first, and
 * on success stores the mobile in the cached user info and its FinalDb row.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

public class BangdingshoujiActivity extends BaseNewActivity implements
		View.OnClickListener {
	private EditText register_phone_edt;
	private EditText register_verify_code_edt;
	private Button sendcodebtn;
	private final static int MAX_RESEND_TIME = 120;
	private final static int HANDLER_TIMER = 100;
	/**
	 * Seconds left in the countdown, written by the timer thread and read on the main thread; it
	 * starts at 0, so the first request is allowed.
	 */
	private int time;
	private Timer timer;
	/**
	 * Runs on the main thread so the timer thread never touches the button; each message shows the
	 * current time and greys the button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressLint("DefaultLocale")
		public boolean handleMessage(Message msg) {
			sendcodebtn.setText(String.format("%d秒获取", time));
			sendcodebtn.setBackground(getResources().getDrawable(R.color.gray_normal));
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdingshoujihaoma);
		initTopBar("绑定手机号码");
		TextView wanchengbangding = (TextView) findViewById(R.id.wanchengbangding);
		wanchengbangding.setOnClickListener(this);
		register_phone_edt = (EditText) this
				.findViewById(R.id.register_phone_edt);
		register_verify_code_edt = (EditText) this
				.findViewById(R.id.register_verify_code_edt);
		sendcodebtn = (Button) this.findViewById(R.id.register_send_code_btn);
		sendcodebtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Drops ticks already queued so none updates the button after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_send_code_btn:
			reSendVerifyCode();
			break;
		case R.id.wanchengbangding:
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setTitle("操作提示");
			cBuilder.setMessage("手机号只能设置一次，设置后将不能修改，确定设置？");
			cBuilder.setNegativeButton("取消", null);
			// Binding runs only after the user confirms, since the dialog warns the number can be
			// set once.
			cBuilder.setPositiveButton("确认",(dialogInterface, i) -> {
				DoBangding();
			});
			cBuilder.show();
			break;
		}
	}
	/**
	 * Sends whatever is in the two fields with no local checks; the user id comes from the cached
	 * user info.
	 */
	private void DoBangding() {
		final String mobile =register_phone_edt.getText().toString();
		String yanzhengma =register_verify_code_edt.getText().toString();
		NetworkController.Bandingshoujihaoma(getApplicationContext(),
				mobile,
				yanzhengma,
				Integer.valueOf(MelranexApplication.getdUserInfo().getUserid()),
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							BaseResponse response = (BaseResponse) taskResult.retObj;
							if (response.getCode()) {
								MelranexApplication.getdUserInfo().setMobile(mobile);
								// Writes the updated user object to the local database, matching
								// the row by userid, so the stored copy agrees with memory.
								FinalDb db = FinalDb.create(getApplicationContext(),
										"kakachuxingsiji", false);
								db.update(MelranexApplication.getdUserInfo(), " userid = " +MelranexApplication.getdUserInfo().getUserid());
								showToast(response.getMsg());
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
	 * Counts down once per second: with time at 120 the first run, at delay 0, shows 119, the
	 * 120th shows 0, and the next reaches -1 and cancels the task and timer without posting.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {

			time--;
			if (time < 0) {
				cancel();
				timer.cancel();
			} else {
				handler.sendEmptyMessage(HANDLER_TIMER);
			}

		}
	}

	private void reSendVerifyCode() {
		String phone = register_phone_edt.getText().toString();
		// Anything not exactly 11 characters long is refused before any countdown or request
		// starts.
		if (phone.length() != 11) {

			showToast("请输入您的手机号");
			return;
		}
		if (time <= 0) {
			sendcodebtn.setBackground(getResources().getDrawable(R.color.colorAccent));
			MyTask mytask = new MyTask();
			time = MAX_RESEND_TIME;
			// An earlier timer is cancelled so two countdowns never decrement time together.
			if (timer != null) {
				timer.cancel();
			}
			// Daemon timer, so its thread does not keep the process alive.
			timer = new Timer(true);
			timer.schedule(mytask, 0, 1000);
			showProgressDialog("正在获取验证码 ...");
			NetworkController.getYanzhengmaForbangding(this,phone,
					new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							dismissProgressDialog();
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								// Only a failure reply is acted on; the countdown keeps running,
								// so another code cannot be requested until it ends.
								if (!response.getCode()) {
									showToast(response.getMsg());
									register_verify_code_edt.setFocusable(false);
								}
							} else {
								showToast(R.string.network_error);
							}
						}
					});
		}
	}

}
