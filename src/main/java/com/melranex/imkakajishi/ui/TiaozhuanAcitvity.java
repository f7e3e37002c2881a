/*
 * Routing screen that, half a second after it appears, checks the stored login user id against the
 * users saved in the local FinalDb database. It then opens either the main screen or the login
 * screen, finishing itself either way. The check runs in the handler callback. onCreate and
 * onResume post message 0 with a 500 ms delay and onPause removes it, so routing happens only
 * while the screen is in the foreground.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class TiaozhuanAcitvity extends BaseActivity implements View.OnClickListener{

	// Decides after a short delay whether the stored login user can go straight to the main screen
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String loginuserid = String.valueOf(PreferencesManager.getInstance(TiaozhuanAcitvity.this)
					.getLoginUserid());
			// A stored id of 0 (nobody logged in) matches no saved user, so the login screen opens.
			if(!loginuserid.equals("")){
				final FinalDb db = FinalDb.create(TiaozhuanAcitvity.this, "imkakajishiuser", true);
				List<DUserInfo> mDUserInfos = db.findAll(DUserInfo.class);
				DUserInfo _DUserInfo = null;
				// Scans every saved user and keeps the last one whose id, as a string, equals the
				// stored id.
				for (int i = 0; i < mDUserInfos.size(); i++) {
					if (String.valueOf(mDUserInfos.get(i).getUserid())
							.equals(loginuserid)) {
						_DUserInfo = mDUserInfos.get(i);
					}
				}
				// The main screen opens only for a matching user whose id is also a non-empty
				// string; anything else goes to the login screen.
				if ((_DUserInfo != null && !String.valueOf(_DUserInfo.getUserid()).equals(""))) {
					// 登陆成功跳转首页
					jumpToMain();
				} else {
					finish();
					Intent toLogin = new Intent(TiaozhuanAcitvity.this, LoginActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and
					// removes the activities above it, instead of stacking a new one.
					toLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(toLogin);
					overridePendingTransition(R.anim.anim_right_in,
							R.anim.anim_left_out);
					
				}
			}else{
				finish();
				Intent toLogin = new Intent(TiaozhuanAcitvity.this, LoginActivity.class);
				toLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(toLogin);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				
			}
			
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		initView();
		
	}
	
	private void initView() {
		getActionBar().hide();
		handler.sendEmptyMessageDelayed(0, 500);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already posted the message before the first onResume, so this guard stops a
		// second delayed check from being queued. After a pause the message was removed, so it is
		// posted again here.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	protected void onPause() {
		// Dropping the pending message here means that leaving the screen within the 500 ms
		// cancels routing until the next resume.
		handler.removeMessages(0);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
	}
	
	private void jumpToMain() {
		Intent main = new Intent(this, KakaMainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(main);
		finish();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}
}
