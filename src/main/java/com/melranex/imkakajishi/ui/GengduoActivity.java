/*
 * Menu screen whose eight buttons are all wired in onCreate to one onClick that switches on the
 * view id. Six entries start another activity with the right-in/left-out transition, and three of
 * those open WebViewActivity with "url" and "title" extras. The update check only shows a toast.
 * The phone entry asks for confirmation before opening the dialer.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.melranex.imkakajishi.R;

public class GengduoActivity extends BaseActivity
		implements
			OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gengduo);
		initTopBar();
		// 检测更新
		findViewById(R.id.btn_jiancegengxin).setOnClickListener(this);
		// 我的个人信息
		findViewById(R.id.btn_wodegerenxinxi).setOnClickListener(this);
		// 我要建点
		findViewById(R.id.btn_woyaojiandianzhuang).setOnClickListener(this);
		// 关于点妆
		findViewById(R.id.btn_guanyudianzhuang).setOnClickListener(this);
		// 设置
		findViewById(R.id.btn_shezhi).setOnClickListener(this);
		// 使用帮助
		findViewById(R.id.btn_shiyingbangzhu).setOnClickListener(this);
		// 客服电话
		findViewById(R.id.btn_kefudianhjua).setOnClickListener(this);
		// 意见反馈
		findViewById(R.id.btn_yijianfankui).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first; initView currently does nothing.
		initView();
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
			case R.id.btn_jiancegengxin :// 检测更新
				Toast.makeText(this, "已经是最新版本。", Toast.LENGTH_SHORT).show();
				break;
			// Opens StoreListActivity; the target is set by this intent, not by the button id.
			case R.id.btn_wodegerenxinxi :// 我的个人信息
				mIntent = new Intent(this, StoreListActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			// Opens MyDaibanListActivity with the same slide transition as the other entries.
			case R.id.btn_woyaojiandianzhuang :// 我要建点
				mIntent = new Intent(this, MyDaibanListActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			case R.id.btn_guanyudianzhuang :// 关于点妆
				mIntent = new Intent(this, WebViewActivity.class);
				mIntent.putExtra("url",
						"http://www.app-host.example/client/aboutjishi.html");
				mIntent.putExtra("title", "关于");
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			// This button opens WebViewActivity with the title "合作申请" rather than a settings
			// screen.
			case R.id.btn_shezhi :// 设置
				mIntent = new Intent(this, WebViewActivity.class);
				mIntent.putExtra("url", "http://www.app-host.example/client/hezuo.html");
				mIntent.putExtra("title", "合作申请");
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			case R.id.btn_yijianfankui :// 意见反馈
				mIntent = new Intent(this, YijianfankuiListActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			case R.id.btn_shiyingbangzhu :// 使用帮助
				mIntent = new Intent(this, WebViewActivity.class);
				mIntent.putExtra("url", "http://www.app-host.example/client/help.html");
				mIntent.putExtra("title", "使用帮助");
				startActivity(mIntent);
				overridePendingTransition(R.anim.anim_right_in,
						R.anim.anim_left_out);
				break;
			case R.id.btn_kefudianhjua :// 客服电话
				// The outer catch covers failures while building or showing the dialog, and the
				// inner one covers a missing dialer when the user confirms.
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("确定拨打客服电话？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_DIAL only puts the number in the dialer for the user
									// to place the call, so no call permission is used.
									Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:"
															+ "00000000000"));
									try {
										startActivity(intent);
									} catch (ActivityNotFoundException e) {
										showToast("设备不支持打电话");
									}
								}
							});
					builder.show();
				} catch (Exception e) {
					showToast("设备不支持打电话");
				}
				break;
		}
	}
}
