/*
 * Splash screen for the push library's in-app messages; before the default pretreatment runs it
 * turns off message debug logging and names, by class path, the main activity to use.
 */
package com.melranex.imkakajishi.ui;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class AppSplashActivity extends UmengSplashMessageActivity{

	/**
	 * 在此函数中做一些必要的预处理工作
	 */

	@Override
	public boolean onCustomPretreatment() {
		InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
		// 关闭应用内消息的log开关
		mInAppMessageManager.setInAppMsgDebugMode(false);
		// 设置应用内消息的主窗口
		mInAppMessageManager.setMainActivityPath("com.melranex.imkakajishi.ui.SplashAcitvity");
		return super.onCustomPretreatment();
	}

}
