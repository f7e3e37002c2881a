/*
 * Settings screen whose text rows send each click through onClick to editing the profile (row
 * hidden), bank cards, a version check, an about page, a customer-service dial prompt, logout, or
 * the service agreement. The version check asks the server for the latest version name and
 * compares it with the installed versionName, offering an update when they differ. Accepting the
 * update downloads the APK on a background thread into external storage behind a progress dialog.
 * The result is then posted back through handler2 to the main thread, and installation goes ahead
 * only if the downloaded archive's package name and signatures match this app.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParkShezhiActivity extends BaseNewActivity implements
		View.OnClickListener {
	private TextView action_0, action_1, action_2, action_3, action_4, action_5,
			action_6;
	/**
	 * Joined with appName to form the download URL; appName is also the file name under external
	 * storage, which downAppFile writes and installNewApk reads.
	 */
	private String downPath = "http://m.parking-portal.example/apk/";
	private String appName = "app-update.apk";
	/**
	 * Set by getData just before showUpdateDialog runs, which puts it in the update message.
	 */
	private String newVerName = "";

	/**
	 * Created in showProgressBar, updated from the download thread, and cancelled in the runnables
	 * posted by downloadFailed and haveDownLoad.
	 */
	private ProgressDialog pBar;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the main thread, where the dialogs can be shown.
	 */
	private Handler handler2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shezhi);

		initTopBar("设置");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		action_0 = (TextView) findViewById(R.id.action_0);
		action_1 = (TextView) findViewById(R.id.action_1);
		action_2 = (TextView) findViewById(R.id.action_2);
		action_3 = (TextView) findViewById(R.id.action_3);
		action_4 = (TextView) findViewById(R.id.action_4);
		action_5 = (TextView) findViewById(R.id.action_5);
		action_6 = (TextView) findViewById(R.id.action_6);

		action_0.setOnClickListener(this);
		action_1.setOnClickListener(this);
		action_2.setOnClickListener(this);
		action_3.setOnClickListener(this);
		action_4.setOnClickListener(this);
		action_5.setOnClickListener(this);
		action_6.setOnClickListener(this);
		// The profile-edit row stays hidden even though its listener is set, so that branch of
		// onClick is not reachable from this layout.
		action_0.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.action_0:
			Intent intent = new Intent(ParkShezhiActivity.this,
					MyInfoEditActivity.class);
			startActivity(intent);
			break;
		case R.id.action_1:
			Intent mIntent = new Intent(ParkShezhiActivity.this,
					MyBankCardActivity.class);
			startActivity(mIntent);
			break;
		case R.id.action_2:
			getData();
			break;
		case R.id.action_3:
			Intent intent0 = new Intent(ParkShezhiActivity.this,
					WebViewActivity.class);
			intent0.putExtra("url", "http://wap.parking-portal.example/Portal/Index/aboutkakafuwu");
			intent0.putExtra("title", "关于");
			startActivity(intent0);
			break;
		case R.id.action_4:
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setTitle("客服电话");
			cBuilder.setMessage("拨打 0851-55501234?");
			cBuilder.setNegativeButton("取消", null);
			cBuilder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:0851-55501234"));
							startActivity(intent);
						}

					});
			cBuilder.show();
			break;
		case R.id.action_5:
			new AlertDialog.Builder(this)
					.setTitle("提示信息")
					.setMessage("确定退出当前账号？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Logout clears the in-memory user and the stored user id,
									// then closes this screen and the parking hub.
									ParkShezhiActivity.this.finish();
									MelranexApplication.setdUserInfo(null);
									PreferencesManager.getInstance(
											ParkShezhiActivity.this)
											.setLoginUserid(0);
									// The static hub reference is checked because the parking hub
									// may not exist when logout happens.
									if (ParkMainActivity.instent != null) {
										ParkMainActivity.instent.finish();
									}
								}
							}).show();
			break;
		case R.id.action_6:
			Intent xieyiIntent = new Intent(ParkShezhiActivity.this,
					WebViewActivity.class);
			xieyiIntent.putExtra("url", "file:///android_asset/xieyi.html");
			xieyiIntent.putExtra("title", "服务协议");
			startActivity(xieyiIntent);
			break;
		}
	}

	/**
	 * Runs the version check: the server reply's message carries the latest version name, and the
	 * comparison below decides between a toast and the update dialog.
	 */
	private void getData() {

		NetworkController.getVisition(ParkShezhiActivity.this,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							BaseResponse response = (BaseResponse) taskResult.retObj;
							if (response.getCode()) {
								String visition = response.getMsg();
								newVerName = visition;
								String appcisition = "";
								// If the installed version name cannot be read, it stays empty,
								// and the check below then treats the app as up to date.
								try {
									appcisition = ParkShezhiActivity.this
											.getVersionName();
								} catch (Exception e) {
								}
								// Plain string equality, so any difference offers an update:
								// server "1.2" against installed "1.1" shows the dialog, and
								// server "1.0" against installed "1.1" shows it too.
								if (appcisition.equals("")
										|| visition.equals(appcisition)) {
									ParkShezhiActivity.this.showToast("已经是最新版本了");
								} else {
									try {
										showUpdateDialog();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}
					}
				});

	}

	/**
	 * 提示对话框
	 */
	private void showUpdateDialog() throws Exception {
		// The message lists the installed version and newVerName on separate lines, followed by
		// the update question.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(getVersionName());
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(newVerName);
		sb.append("\n");
		sb.append("是否更新？");
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showProgressBar();
							}

						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * 获取版本号名称
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Sets up a horizontal, determinate dialog that cannot be dismissed by touching outside it,
	 * then starts the download right away.
	 */
	protected void showProgressBar() {
		pBar = new ProgressDialog(this);
		pBar.setTitle("正在下载");
		pBar.setMessage("安装包下载中，请稍后...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setIndeterminate(false);
		downAppFile(downPath + appName);
	}

	protected void downAppFile(final String url) {
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength is -1 when the server sends no length, and that value still
					// goes to setMax.
					long length = entity.getContentLength();
					pBar.setMax((int) length);

					InputStream is = entity.getContent();

					FileOutputStream fileOutputStream = null;
					if (is != null) {
						try {

							// Written to the root of external storage under appName, replacing any
							// earlier download with the same name.
							File file = new File(
									Environment.getExternalStorageDirectory(),
									appName);

							fileOutputStream = new FileOutputStream(file);

							byte[] buf = new byte[1024];
							int ch = -1;
							int xiazaicount = 0;

							// Copies the body in 1024-byte chunks, adding each chunk's size to the
							// running total that drives the progress bar.
							while ((ch = is.read(buf)) > 0) {
								fileOutputStream.write(buf, 0, ch);
								xiazaicount += ch;

								pBar.setProgress(xiazaicount);

							}

						} finally {
							// The nested finally closes the output stream even when closing the
							// input stream throws.
							try {
								is.close();
							} finally {
								if (fileOutputStream != null) {
									fileOutputStream.close();
								}
							}
						}
						// Reached only after the copy finished and both streams closed without an
						// exception.
						ParkShezhiActivity.this.haveDownLoad();

					} else {
						throw new RuntimeException("isStream is null");
					}

				} catch (ClientProtocolException e) {

					e.printStackTrace();
					// Protocol and I/O failures both end with downloadFailed, which dismisses the
					// dialog and shows a toast on the main thread.
					downloadFailed();
				} catch (IOException e) {

					e.printStackTrace();
					downloadFailed();
				}
			}
		}.start();

	}

	private void downloadFailed() {
		handler2.post(new Runnable() {
			@Override
			public void run() {
				pBar.cancel();
				showToast("下载失败");
			}
		});
	}

	/**
	 * On confirm, installs the package and then finishes this screen; on cancel, the downloaded
	 * file stays on storage.
	 */
	protected void haveDownLoad() {
		handler2.post(new Runnable() {

			@Override
			public void run() {
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(
						ParkShezhiActivity.this)
						.setTitle("下载完成")
						.setMessage("是否安装新的应用")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										installNewApk();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (pBar != null && pBar.isShowing()) {
											pBar.dismiss();
										}
									}

								}).create();
				installDialog.show();
			}

		});
	}

	/**
	 * Hands the file to the system installer through ACTION_VIEW with the package-archive MIME
	 * type, but only after the signature check passes.
	 */
	protected void installNewApk() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				appName);
		if (!isSignedLikeThisApp(apkFile)) {
			showToast("安装包校验失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive parses, declares at least one signature, has this app's
	 * package name, and has a signature array equal element by element, in the same order, to the
	 * installed app's.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			Signature[] installed = packageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return installed != null
					&& Arrays.equals(installed, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
