/*
 * Runs the main screen for a signed-in user: it shows the user's name and avatar, a four-row menu
 * that opens other screens, and a switch that reports online or offline status to the server. On
 * creation it enables push messaging, uploads the device token, and after a three-second delay
 * compares the server's version string with the installed one. When they differ it offers a
 * download, a signature check and an install. Custom push payloads are parsed from JSON into
 * system notifications that open an order, a message or a web page. User info is fetched again on
 * every resume and stored in the local database and the application-wide user holder before the
 * header is redrawn. Missing user info forces a non-cancelable relogin dialog.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.receiver.json.PushJson;
import com.melranex.imkakajishi.ui.view.CheckSwitchButton;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalDb;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class KakaMainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
	 * the first press always shows it.
	 */
	private long exitTime = 0;
	private MenuAdapter adapter;
	private SyncCircleImageView 			mImgHead;
	private TextView mTextName;
	private ImageView mImgSetting;
	private ImageView gender;
	private CheckSwitchButton checkSwitch;
	private TextView mCheckText;
	private ListView				mList;
	private PushAgent mPushAgent;
	private String device_token;
	private FinalDb db;  
	private DUserInfo Info;
	private String uid;
	/**
	 * Static reference set to the most recently created instance in onCreate.
	 */
	public static KakaMainActivity instents;
	private static final int DIALOG = 1;
	private String downPath = "http://downloads.example/apk/";
	private String appName = "imkakajishi.apk";
	/**
	 * Version string from the server, stored by getData and shown in the update dialog.
	 */
	private String newVerName = "";
	private ProgressDialog pBar; 
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the download thread run on the UI thread.
	 */
	private Handler handler2 = new Handler();
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Location is requested on every resume, and user info is fetched again so the header
		// follows the server's latest data.
		MelranexApplication.requestLocated(this);
		getMyinfo();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stopping location is best effort; any exception is swallowed so teardown continues.
		try{
			MelranexApplication.stopLocation();
		}catch(Exception e){
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainkaka);
		instents = this;
		// uid must be read before initView, whose final Online() call sends it. initView must run
		// before initData, which writes into the header views that initView looks up.
		uid = MelranexApplication.getdUserInfo().getUid();
		initView();
		initTopBar();
		initData();
		// Starts the delayed version check.
		new getVisition().execute();
		PushAgent.getInstance(this).onAppStart();
		mPushAgent = PushAgent.getInstance(this); 
		mPushAgent.setDebugMode(false);
		mPushAgent.enable();
		device_token = UmengRegistrar.getRegistrationId(this);
		// The token upload is scheduled only for a non-null, non-empty registration id; otherwise
		// nothing is sent from here.
		if((device_token!=null)&&(!device_token.equals(""))){
			new UpdateUmengToken().execute();
		}
		UmengMessageHandler messageHandler = new UmengMessageHandler(){

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The callback is posted onto the main looper so click tracking and notification
                // building run on the UI thread; a null message is skipped.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if(msg!=null){
	                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
	                        Log.i("消息","收到自定义消息");
	                        Tongzhi(context,msg.custom);
                        }
                    }
                });
            }
		};
		mPushAgent.setMessageHandler(messageHandler);
		// getMyinfo also runs from onResume, which follows onCreate, so the first start issues two
		// info requests.
		getMyinfo();
	}

	private void getMyinfo(){
		// The id is captured before the request, so the database update targets the user who was
		// current when the call was made.
		final String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		NetworkController.getJishiInfoIndex(KakaMainActivity.this, new ITaskFinishListener()
		{	
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if ((taskResult != null) && (taskResult.retObj != null)) {
					DUserInfo response = (DUserInfo) taskResult.retObj;
					// Only a response with a non-empty userid replaces stored info: the local row
					// matching the captured id is updated, the global user is replaced, and
					// initData redraws the header.
					if (!String.valueOf(response.getUserid()).equals("")) {
						db = FinalDb.create(KakaMainActivity.this, "imkakajishiuser",true);
						db.update(response, " userid = '"+userid+"'");
						MelranexApplication.setdUserInfo(response);
						initData();
					}
				}
			}
		}, userid);
	}
	
	private void initData(){
		Info = MelranexApplication.getdUserInfo();
		// With no user info or an empty userid, the relogin dialog is shown and the header is left
		// unchanged.
		if(Info==null||String.valueOf(Info.getUserid()).equals("")){
			showDialog(DIALOG);
			return;
		}
		mTextName.setText(Info.getNickname()==null?"":Info.getNickname());
		// A null nickname or avatar becomes an empty string, and the default picture resource is
		// passed along with the avatar.
		mImgHead.loadImageFromURL(Info.getAvatar()==null?"":Info.getAvatar(), R.drawable.user_center_user_pic_default);
	}
	
	/**
	 * Builds a dialog only for the DIALOG id; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示信息");
			// Not cancelable, so the OK button is the only way out.
			builder.setCancelable(false);
			builder.setMessage("您的登录状态已过期或账号被锁定，请重新登录");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the in-memory user and sets the stored login id to 0, then closes
					// this screen and reopens the splash screen with CLEAR_TOP and SINGLE_TOP.
					MelranexApplication.setdUserInfo(null);
					PreferencesManager.getInstance(KakaMainActivity.this).setLoginUserid(0);
					finish();
					Intent intent = new Intent(KakaMainActivity.this,SplashAcitvity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
				}
			});

			dialog = builder.create();

			break;
		default:
			break;
		}
		return dialog;
	}
	
	private void initView(){
		mImgSetting = (ImageView) findViewById(R.id.setting);
		mImgHead = (SyncCircleImageView) findViewById(R.id.head);
		mTextName = (TextView)findViewById(R.id.name);
		gender = (ImageView)findViewById(R.id.gender);
		mImgSetting.setOnClickListener(this);
		mImgHead.setOnClickListener(this);
		mTextName.setOnClickListener(this);
		mList = (ListView) findViewById(R.id.main_list);
		adapter = new MenuAdapter();
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				// Swaps the row icon for the pressed drawable at the same index before opening the
				// screen; for example, position 2 shows mymessage_pressed and opens
				// MyMessageListActivity.
				ImageView logo = (ImageView) view.findViewById(R.id.logo);
				logo.setImageResource(mLogoPressed[position]);
				ClickMenu(position);
			}
		});
		// swallow move events so the menu list does not scroll
		mList.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Any action other than a move returns false, so down and up events still reach
				// the list and taps fire item clicks.
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					return true;
				}
				return false;
			}
		});
		checkSwitch = (CheckSwitchButton) findViewById(R.id.switch1);
		mCheckText = (TextView) findViewById(R.id.check_text);
		// The checked state is set before the listener is attached, so it triggers no upload; the
		// explicit Online() at the end sends the initial "online" state instead.
		checkSwitch.setChecked(true);
		checkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Each toggle stores the new state in onoff first, because Online() reads that
				// field when it sends.
				if(isChecked){
					onoff = "online";
					mCheckText.setText("在线");
					Online();
				}else{
					onoff = "offline";
					mCheckText.setText("下线");
					Online();
				}
			}
		});
		Online();
	}
	/**
	 * Status sent by Online(); it starts as "online" to match the switch's initial checked state.
	 */
	private String onoff="online";
	private void Online(){
		// Sends uid and onoff. The server's message is toasted when a response arrives; the
		// network-error string is toasted when the result or its object is missing.
		NetworkController.Online(KakaMainActivity.this, uid, onoff,
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if ((taskResult != null) && (taskResult.retObj != null)) {
							BaseResponse response = (BaseResponse) taskResult.retObj;
							KakaMainActivity.this.showToast(response.getMsg());
						} else {
							KakaMainActivity.this.showToast(R.string.network_error);
						}
					}
				});
	}
	/**
	 * Parallel arrays indexed by list position: mMenu gives the row labels and the row count,
	 * mLogoPressed the pressed icon, and mClassName the screen to open, so the last two need at
	 * least as many entries as mMenu.
	 */
	private String[] mMenu = new String[]{"待报价单","订单管理","我的消息","我的钱包"};
	private int[] mLogo = new int[]{R.drawable.order,R.drawable.mymessage,R.drawable.pocket};
	private int[] mLogoPressed = new int[]{R.drawable.order_pressed,R.drawable.order_pressed,R.drawable.mymessage_pressed,R.drawable.pocket_pressed};
	private Class<?>[] mClassName = new Class<?>[]{RenwuDatingActivity.class,MyOrderActivity.class,MyMessageListActivity.class,MyWalletActivity.class};
	
	private void ClickMenu(int position){
		// The position picks the target class; for example, 3 opens MyWalletActivity.
		Intent intent = new Intent(KakaMainActivity.this,mClassName[position]);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}
	
	@Override
	public void onClick(View view)
	{
		// Only the settings view has a case, so clicks on the avatar and name, which share this
		// listener, do nothing. Settings opens the profile edit screen with request code 7001.
		switch(view.getId()){
		case R.id.setting:
			Intent modifyinfoIntent = new Intent(KakaMainActivity.this,ModifyInfoForRegActivity.class);
			startActivityForResult(modifyinfoIntent, 7001);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at 10000 ms with exitTime 0 gives 10000 > 2000, so the hint
			// shows and exitTime becomes 10000. A press at 11500 gives 1500, which clears all
			// notifications and ends the process. A press at 12500 would show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}else{
				mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNotificationManager.cancelAll();
				System.exit(0);
			}
			// Back-key down events are consumed on both paths; every other key goes to the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private NotificationManager mNotificationManager;
	@SuppressWarnings("unused")
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll(); 
	}
	
	private class MenuAdapter extends BaseAdapter{
		
		/**
		 * Holds the row being bound; each getView call overwrites it, so it means something only
		 * within that call.
		 */
		private ViewHolder holder;
		
		@Override
		public int getCount()
		{
			return mMenu.length;
		}

		@Override
		public Object getItem(int position)
		{
			return mMenu[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// A row view is inflated and tagged with a new holder only when no recycled view is
			// given; recycled rows reuse the holder from their tag.
			if(view == null){
				view = LayoutInflater.from(KakaMainActivity.this).inflate(R.layout.main_list_item, null);
				holder = new ViewHolder();
				holder.txtMenu = (TextView) view.findViewById(R.id.menu);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.txtMenu.setText(mMenu[position]);
			return view;
		}
		
	}
	
	static final class ViewHolder{
		TextView txtMenu;
	}
	
	/**
	 * Reads the versionName of this app's own installed package; a failed lookup reaches the
	 * caller as an exception.
	 */
	public String getVersionName() throws Exception
	{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}
	

	/**
	 * A successful response carries the server version in its msg field. Any inequality of the two
	 * strings opens the dialog; for example, server "2.1" against installed "2.0". If the local
	 * version cannot be read it stays empty and no dialog appears.
	 */
	private void getData() {
		NetworkController.getVisition(this, new ITaskFinishListener(){
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if ((taskResult != null) && (taskResult.retObj != null)) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					if (response.getCode()) {
						String visition = response.getMsg();
						newVerName = visition;
						String appcisition = "";
						try {
							appcisition = getVersionName();
						} catch (Exception e) {
							
						}
						if (!appcisition.equals("")) {
							if (!visition.equals(appcisition)) {
								try {
									showUpdateDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});
	}
	
	private void showUpdateDialog() throws Exception {
		// The message lists the installed version, the server version, and the question whether to
		// update.
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(getVersionName());
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(newVerName);
		sb.append("\n");
		sb.append("是否更新？");
		Dialog dialog = new AlertDialog.Builder(KakaMainActivity.this)
				.setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 更新
						showProgressBar();
					}
				})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	protected void showProgressBar() {
		// Sets up a horizontal, determinate progress dialog; it is only shown once downAppFile
		// starts.
		pBar = new ProgressDialog(KakaMainActivity.this);
		pBar.setTitle("正在下载");
		pBar.setMessage("安装包下载中，请稍后...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setIndeterminate(false);
		downAppFile(downPath + appName);
	}

	protected void downAppFile(final String url) {
		// Shown on the calling UI thread before the worker thread starts.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The content length becomes the progress maximum, and progress counts
					// cumulative bytes; for example, a 3000-byte body read as 1024, 1024 and 952
					// bytes reports 1024, 2048 and 3000.
					long length = entity.getContentLength();
					pBar.setMax((int) length);
					InputStream is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					// Written to the external storage root under appName, overwriting any earlier
					// file; installNewApk reads this same path.
					File file = new File(Environment.getExternalStorageDirectory(), appName);
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int xiazaicount = 0;
						// The loop ends as soon as read returns 0 or -1.
						while ((ch = is.read(buf)) > 0) {
							fileOutputStream.write(buf, 0, ch);
							xiazaicount += ch;
							pBar.setProgress(xiazaicount);
						}
					} finally {
						// The nested finally closes the output stream even if closing the input
						// throws.
						try {
							is.close();
						} finally {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						}
					}
					// Reached only after the file is fully written and both streams are closed.
					haveDownLoad();
				} catch (ClientProtocolException e) {
					// Protocol and I/O failures are reported through downloadFailed on the UI
					// thread.
					e.printStackTrace();
					downloadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downloadFailed();
				}
			}
		}.start();
	}
	
	private void downloadFailed() {
		// Runs on the UI thread through handler2; the progress dialog is dismissed only if it is
		// showing.
		handler2.post(new Runnable() {
			public void run() {
				if (pBar != null && pBar.isShowing()) {
					pBar.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void haveDownLoad() {
		handler2.post(new Runnable() {
			public void run() {
				// Cancels the progress dialog, then asks whether to install. Confirming installs
				// and finishes this activity; declining only dismisses the progress dialog if it
				// is still visible.
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(KakaMainActivity.this)
						.setTitle("下载完成")
						.setMessage("是否安装新的应用")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										installNewApk();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										if (pBar != null && pBar.isShowing()) {
											pBar.dismiss();
										}
									}
								}).create();
				installDialog.show();
			}
		});
	}
		
	protected void installNewApk() {
		File apkFile = new File(Environment.getExternalStorageDirectory(), appName);
		// The installer is launched only when the downloaded archive passes isSignedLikeThisApp;
		// otherwise a failure toast shows and nothing starts.
		if (!isSignedLikeThisApp(apkFile)) {
			Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Passes the file URI with the APK MIME type to whichever activity handles ACTION_VIEW for
		// it.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}	

	/**
	 * Returns true only when the archive parses, declares this app's package name, and has a
	 * signature set equal to the installed app's. Comparing HashSets ignores order and duplicate
	 * entries. An unreadable archive, an empty signature list, or any exception yields false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Every notification uses this id, so a new push replaces the one still shown instead of
	 * stacking.
	 */
	private int NOTIFICATION_ID_BASE = 1; 
	private void Tongzhi(Context context,String data){
		// Parses the custom payload into PushJson. Its key chooses the target, its value becomes
		// the extra, and its title is the ticker and content text.
		Type listType = new TypeToken<PushJson>() {}.getType();
		Gson gson = new Gson();
		PushJson pJson = gson.fromJson(data, listType);
		Notification pNotification = new Notification();
		pNotification.icon = R.drawable.ic_launcher;
		pNotification.tickerText = pJson.getTitle();
		pNotification.defaults |= Notification.DEFAULT_SOUND;//设置声音
		pNotification.defaults |= Notification.DEFAULT_VIBRATE;//设置震动
		pNotification.defaults |= Notification.DEFAULT_LIGHTS;
		pNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		pNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Key "orderid" opens OrderDetailsActivity with extra orderid, "message" opens
		// MyMessageInfoActivity with id, and "news" opens WebViewActivity with url and title; any
		// other key posts nothing.
		if(pJson.getKey().equals("orderid")){
			Intent resultIntent  = new Intent(context,OrderDetailsActivity.class);
			resultIntent.putExtra("orderid", pJson.getValue());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// All three branches use request code 0 with FLAG_UPDATE_CURRENT, so a pending intent
			// for the same activity gets the newest push's extras.
			PendingIntent pPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			pNotification.setLatestEventInfo(context, "卡卡爱车", pJson.getTitle(), pPendingIntent); 
			NotificationManager pNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);pNotificationManager.notify(NOTIFICATION_ID_BASE, pNotification);  
		}else if(pJson.getKey().equals("message")){
			Intent resultIntent  = new Intent(context,MyMessageInfoActivity.class);
			resultIntent.putExtra("id", pJson.getValue());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			pNotification.setLatestEventInfo(context, "卡卡爱车", pJson.getTitle(), pPendingIntent); 
			NotificationManager pNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);pNotificationManager.notify(NOTIFICATION_ID_BASE, pNotification);  
		}else if(pJson.getKey().equals("news")){
			Intent resultIntent  = new Intent(context,WebViewActivity.class);
			resultIntent.putExtra("url", pJson.getValue());
			resultIntent.putExtra("title", pJson.getTitle());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			pNotification.setLatestEventInfo(context, "卡卡爱车", pJson.getTitle(), pPendingIntent); 
			NotificationManager pNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);pNotificationManager.notify(NOTIFICATION_ID_BASE, pNotification);  
		}
	}
	
	/**
	 * Waits 100 ms off the main thread, then uploads the token from onPostExecute on the UI
	 * thread.
	 */
	private class UpdateUmengToken extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			DoUpdateUmengToken();
		}
	}
	
	private void DoUpdateUmengToken(){
		// Sends the current user's uid with the registration id; success is only logged and
		// failures are ignored.
		NetworkController.UpdateUseToken(KakaMainActivity.this.getApplicationContext(), MelranexApplication.getdUserInfo().getUid(), device_token, new ITaskFinishListener(){
			@Override
			public void onTaskFinished(TaskResult taskResult)
			{
				if ((taskResult != null) && (taskResult.retObj != null)) {
					BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
					if(baseResponse.getCode()){
						Log.i("deviceid",device_token);
						Log.i("更新成功UmengToken",baseResponse.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Delays the version check three seconds on a background thread; getData then runs on the UI
	 * thread.
	 */
	private class getVisition extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try { 
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			getData();
		}
	}
	
	/**
	 * No request code is handled here, including 7001; results only pass to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
