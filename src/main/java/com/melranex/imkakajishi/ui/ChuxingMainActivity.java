/*
 * Hosts the driver app's three-tab main screen and runs startup checks for the signed-in user.
 * onCreate builds the pager, registers a receiver that refreshes the push token, then asks the
 * server for the driver's status and the latest version. If the driver check does not report
 * success, the activity leaves for a join, rejection, appeal or review screen. Each onResume asks
 * for an unfinished trip and, once permissions are granted, starts periodic location; onPause and
 * onDestroy stop it. Each fix is sent with up to four earlier fixes to the trace client for
 * correction, and the result is stored on the application object.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseDataResponse;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.DriverCheckStatus;
import com.melranex.imkakajishi.model.Version;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.fragment.ChuxingIndexListFragment;
import com.melranex.imkakajishi.ui.fragment.ChuxingUsercenterFragment;
import com.melranex.imkakajishi.ui.fragment.ChuxingfaxianFragment;
import com.melranex.imkakajishi.utils.AppUtils;
import com.melranex.imkakajishi.utils.DownLoadUtils;
import com.melranex.imkakajishi.utils.DownloadApk;
import com.melranex.imkakajishi.utils.JsonGenericsSerializator;
import com.melranex.imkakajishi.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Also acts as the AMap location listener and receives the runtime permission result for request
 * code 10009.
 */
public class ChuxingMainActivity extends BaseNewActivity implements
		AMapLocationListener, ActivityCompat.OnRequestPermissionsResultCallback {
	private final String TAG = this.getClass().getCanonicalName();
	private ProgressDialog progressDialog;
	/**
	 * Set only in getVersion's onResponse and read by showUpdateDialog, so the dialog must not be
	 * shown before a version response arrives.
	 */
	private Version AppVersion;
	@SuppressLint("StaticFieldLeak")
	public static ChuxingMainActivity instent = null;
	/**
	 * Besides linking the tabs to the pager, this view anchors the permission Snackbar.
	 */
	private TabLayout tabLayout;
	/**
	 * Null while location is stopped. activate creates it only when null and deactivate resets it,
	 * so repeated activate calls do not start a second client.
	 */
	private AMapLocationClient mlocationClient;

	private LBSTraceClient mTraceClient;
	/**
	 * Sliding window of at most five recent raw fixes used for trace correction; created lazily in
	 * onLocationChanged and dropped by deactivate.
	 */
	private ArrayList<TraceLocation> mTraceList;
	/**
	 * Line id passed to queryProcessedTrace; onFinished ignores results whose lineID differs from
	 * it.
	 */
	private int mSequenceLineID = 10003;
	/**
	 * Static gate that keeps more than one unfinished-trip dialog from opening. It is cleared when
	 * a dialog opens, set again by either button or dismissal, and reset in onCreate.
	 */
	private static boolean canshowunfinishedorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instent = this;
		// Inherited flag: while true, onResume may request permissions; onRequestPermissionsResult
		// clears it so the prompt is not repeated on every resume.
		IsNeedCheckPermission = true;
		canshowunfinishedorder = true;
		setContentView(R.layout.activity_chuxing_main);
		// Must follow setContentView because it looks up the container and tabs views from that
		// layout.
		SetAction();
		MyReceiver myReceiver = new MyReceiver();
		IntentFilter filter  = new IntentFilter();
		filter.addAction("com.melranex.imkakajishi.action.UPDATE_STATUS"); //加入要过滤的Action
		// The receiver reacts to any broadcast with the update-status action by refreshing the
		// push token.
		registerReceiver(myReceiver,filter);

		// 注册推送通道
		PushAgent.getInstance(this).onAppStart();
		//禁用logcat日志
		MobclickAgent.setDebugMode(false);
		//关闭友盟自带的Activity页面统计
		MobclickAgent.openActivityDurationTrack(false);
		// Automatic activity tracking is off, so page timing is recorded by hand through
		// onPageStart in onResume and onPageEnd in onPause.
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// 检测用户是否授权驾驶
		CheckDriverStatus();
		//版本更新
		getVersion();
	}

	protected void SetAction() {
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
		// Opens on the middle tab, index 1, which holds the trip list fragment.
		mViewPager.setCurrentItem(1);
	}

	private long exitTime = 0;

	/**
	 * Double-back-to-exit. Because exitTime starts at 0, the first press always shows the toast
	 * and stores the time. Presses at t=0 and t=1500 ms exit the process; presses at t=0 and
	 * t=2500 ms show the toast again and restart the window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			// Consuming the back key keeps the default handling from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取当前司机是否有未完成订单
	 * */
	private void getUnfinishedOrderForDriver(){
		// A true response code means the driver has an open trip. msg carries the order id, and
		// data carries a billing-mode label that chooses between the two order screens.
		NetworkController.getUnfinishedOrderForDriver(ChuxingMainActivity.this,new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult!=null){
					if (taskResult.retObj!=null){
						BaseDataResponse response=(BaseDataResponse) taskResult.retObj;
						// Clearing the gate at once means a second onResume before this dialog
						// closes finds it false and opens no duplicate.
						if (response.getCode()&&canshowunfinishedorder){
							canshowunfinishedorder=false;
							final String orderid=response.getMsg();
				        	 //有未完成的订单，显示提示信息
				    		 AlertDialog.Builder unfinishedcBuilder=new AlertDialog.Builder(ChuxingMainActivity.this);
				    		 //设置对话框标题
				    		 unfinishedcBuilder.setTitle("提示信息");
				    		 //设置对话框消息
				    		 unfinishedcBuilder.setMessage("有未完成的行程，立即进入?");
				    		 // 添加选择按钮并注册监听
				    		 unfinishedcBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    		 @Override 
				    		 public void onClick(DialogInterface dialog, int which) {
				    			//隐藏对话框
				    			 dialog.dismiss();
				    			 canshowunfinishedorder=true;
				    		 }
				    		 });
				    		 // Not cancelable, so the driver must press a button, and each button
				    		 // resets the gate.
				    		 unfinishedcBuilder.setCancelable(false);
				    		 unfinishedcBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				    		 @Override 
				    		 public void onClick(DialogInterface dialogInterface, int i) {
				    			  canshowunfinishedorder=true;
				    			  //触发事件
				    			  if (response.getData().equals("打表计费")) {
						              Intent intent=new Intent(ChuxingMainActivity.this,ChuxingOrderInfo2Activity.class);
						              // The order id is parsed from the msg text and passed as an
						              // Integer extra under "orderid".
						              intent.putExtra("orderid", Integer.valueOf(orderid));
						              startActivity(intent);
								  }else {
									  Intent intent=new Intent(ChuxingMainActivity.this,ChuxingOrderInfoActivity.class);
									  intent.putExtra("orderid", Integer.valueOf(orderid));
									  startActivity(intent);
								  }
				    		 }
				    		 });
				    		 //对话框关闭时恢复可显示状态（API 17及以上）
				    		 if (Build.VERSION.SDK_INT>=17) {
				    			 // On API 17 and above, any dismissal also reopens the gate; on
				    			 // older versions only the two buttons do.
				    			 unfinishedcBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										canshowunfinishedorder=true;
									}
								});
							}
				    		 //用对话框创造器创建并显示对话框
				    		 unfinishedcBuilder.show();
						}
					}
				}
			}
		},MelranexApplication.getdUserInfo().getUserid());
	}

	/**
	 * 检测司机状态
	 */
	private void CheckDriverStatus() {
		// Nothing happens on a null result or a successful check. Otherwise data holds a status
		// code string, and every branch starts another screen and finishes this activity.
		NetworkController.CheckDriverStatus(ChuxingMainActivity.this,
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null) {
							if (taskResult.retObj != null) {
								DriverCheckStatus response = (DriverCheckStatus) taskResult.retObj;
								if (response.isSuccess() == false) {
									switch (response.getData()) {
									// Code "999" opens the join page in a web view, with the user
									// id appended to the URL path.
									case "999": // 未提交资料的用户跳转到加盟页面
										Intent intent2 = new Intent(ChuxingMainActivity.this,WebViewActivity.class);
										// CLEAR_TOP with SINGLE_TOP reuses an existing instance of
										// the target activity instead of stacking a new one.
										intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent2.putExtra("title", "加盟卡卡司机");
										intent2.putExtra("url","https://api.driverapp.example/Portal/Chuxing/joindriver/userid/" + MelranexApplication.getdUserInfo().getUserid());
										startActivity(intent2);
										finish();
										break;
									// Code "2" shows the server's message as the title, resubmit
									// instructions, and a join link with an action button.
									case "2": // 资料驳回状态
										Intent intent = new Intent(ChuxingMainActivity.this,ChuxingShowMessageActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.putExtra("title", response.getMessage());// 资料被驳回
										intent.putExtra(
												"message",
												"请重新填写资料后提交审核，我们将在5个工作日内完成资料审核后通过预留手机通知您。");
										intent.putExtra("url",
												"https://api.driverapp.example/Portal/Chuxing/joindriver/userid/"
														+ MelranexApplication
																.getdUserInfo()
																.getUserid());
										// The action flag is set only in branches that pass a url;
										// the default branch passes neither.
										intent.putExtra("isshowaction", true);
										startActivity(intent);
										finish();
										break;
                                    // Code "4" shows the disabled-account text with a link to the
                                    // appeal page for this user id.
                                    case "4": // 账号被禁用，跳转申诉页面
										Intent appealintent = new Intent(ChuxingMainActivity.this,ChuxingShowMessageActivity.class);
										appealintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										appealintent.putExtra("title", response.getMessage());
										appealintent.putExtra(
												"message",
												"该账号因为违反卡卡爱车出行使用规范被禁用，您可以点击“确定”前往处理。");
										appealintent.putExtra("url",
												"https://api.driverapp.example/Portal/Chuxing/shensuzhanghao/userid/"
														+ MelranexApplication
														.getdUserInfo()
														.getUserid());
                                        appealintent.putExtra("isshowaction", true);
                                        startActivity(appealintent);
										finish();
										break;
									// Any other code is treated as review pending and shows only a
									// title and a contact message, with no link or action.
									default: // 资料已经提交，未通过审核
										Intent intent1 = new Intent(ChuxingMainActivity.this,ChuxingShowMessageActivity.class);
										intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent1.putExtra("title", response.getMessage());// 资料正在审核中
										intent1.putExtra(
												"message",
												"您的资料已经提交，请联系卡卡客服中心提交详细资料信息完成注册加盟，电话：010-12345678");
										startActivity(intent1);
										finish();
										break;
									}
								}
							}
						}
					}
				}, MelranexApplication.getdUserInfo().getUserid());
	}

	// 显示加载窗
	protected void showProgressDialog(String msg) {
		// Each call creates a new dialog and replaces the field, so dismissProgressDialog closes
		// only the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 隐藏加载窗口
	 */
	protected void dismissProgressDialog() {
		// Before any showProgressDialog call the field is null and nothing happens.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Ignores the intent's contents; receipt of the action alone triggers the token update.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			{
				// 更新推送key
                MelranexApplication.getInstance().DoUpdateUserUmengToken();
			}
		}
	}

	/**
	 * 获取版本控制
	 */
	private void getVersion() {
		// onError is empty, so a failed request skips the update check without notice.
		GenericsCallback<Version> callback = new GenericsCallback<Version>(
				new JsonGenericsSerializator()) {
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(Version response, int id) {
				if (response != null) {
					try {
						AppVersion = response;
						// Any difference between the installed and server version names triggers
						// the dialog, not only a newer server version. Exceptions here are caught
						// and logged.
						if (!AppUtils.getAppVersionName(ChuxingMainActivity.this).equals(AppVersion.getVersion())) {
							showUpdateDialog();
						}
					} catch (Exception err) {
						Log.d(TAG, err.getMessage());
					}
				}
			}
		};
		// Builds the endpoint from the controller name "Index" and the action name
		// "getdriverversion".
		String path = String.format("https://api.driverapp.example/Api/%s/%s",
				"Index", "getdriverversion");
		OkHttpUtils.get().url(path).build().execute(callback);
	}

	/**
	 * 弹出更新提示
	 * 
	 * @throws Exception
	 * */
	private void showUpdateDialog() throws Exception {
		// The message lists the installed version name, the server version and its description,
		// then asks whether to update.
		String message = String.format("当前版本：%s\n"+"发现新版本：%s\n"
				+ "%s" + "\n" +"是否立即更新？",
				AppUtils.getAppVersionName(this), AppVersion.getVersion(),
				AppVersion.getDesc());
		// Not cancelable. The update button registers the download broadcast and removes any
		// earlier file. It then downloads from the version's url, or opens the download manager
		// when DownLoadUtils reports downloading unavailable. The download broadcast is
		// unregistered in onDestroy.
		Dialog mDialog = new AlertDialog.Builder(ChuxingMainActivity.this)
				.setTitle("软件更新")
				.setCancelable(false)
				.setMessage(message)
				// 设置确定按钮
				.setPositiveButton("立即更新", (dialogInterface, which) -> {
					// 注册广播
					DownloadApk.registerBroadcast(this);
					// 移除文件
					DownloadApk.removeFile(this);
					// 可以下载时直接下载，否则跳转到下载管理器
					if (DownLoadUtils.getInstance(getApplicationContext()).canDownload()) {
						DownloadApk.downloadApk(getApplicationContext(),
								AppVersion.getUrl(), getString(R.string.app_name) + "正在下载中 ...",
								getString(R.string.app_name));
					} else {
						DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
					}
				})
				// 设置取消按钮
				.setNegativeButton("暂不更新", (dialogInterface, which) -> dialogInterface.dismiss()).create();// 创建
		// 显示对话框
		mDialog.show();
	}

	/**
	 * 
	 * 方法描述：开始定位，定义定位监听器
	 */
	public void activate() {
		// Called from every onResume with permissions granted; the null check makes later calls
		// no-ops while a client is running.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			mLocationOption.setNeedAddress(true); // 返回地址信息
			mLocationOption.setOnceLocation(false); // 多次定位
			mLocationOption.setWifiActiveScan(true); // 强制刷新WIFI
			mLocationOption.setMockEnable(false); // 不允许模拟位置
			// Combined with setOnceLocation(false), this requests a fix about every 10 seconds
			// until deactivate stops it.
			mLocationOption.setInterval(10000); // 设置定位间隔,单位毫秒
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度模式
			mlocationClient.setLocationOption(mLocationOption);
			// 按固定间隔发起定位请求，在deactivate()中停止并销毁
			//启动定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only fixes with error code 0 and a latitude above zero are used; everything else is
			// dropped silently.
			if (amapLocation.getErrorCode() == 0 && amapLocation.getLatitude() > 0) {
				final ChuxingLocation mChuxingLocation=new ChuxingLocation();
				mChuxingLocation.setProvince(amapLocation.getProvince());
				mChuxingLocation.setSpeed(amapLocation.getSpeed());
				mChuxingLocation.setBearing(amapLocation.getBearing());
				mChuxingLocation.setAccuracy(amapLocation.getAccuracy());
				mChuxingLocation.setLat(amapLocation.getLatitude());
				mChuxingLocation.setLng(amapLocation.getLongitude());
				mChuxingLocation.setAddress(amapLocation.getAddress());
				mChuxingLocation.setAltitude(amapLocation.getAltitude());
				mChuxingLocation.setCity(amapLocation.getCity());
				mChuxingLocation.setCitycode(amapLocation.getCityCode());
				mChuxingLocation.setDistrict(amapLocation.getDistrict());
				mChuxingLocation.setStreetnumber(amapLocation.getStreetNum());
				mChuxingLocation.setStreet(amapLocation.getStreet());
				// 0 marks raw coordinates; onFinished sets 1 after replacing them with corrected
				// ones.
				mChuxingLocation.setIstrace(0);
				if (mTraceList==null){
					mTraceList=new ArrayList<>();
				}
				// 只保留最近的5个轨迹点用于纠偏
				if (mTraceList.size()>4){
					mTraceList.remove(0);
				}
				TraceLocation mTraceLocation=new TraceLocation();
				mTraceLocation.setBearing(amapLocation.getBearing());
				mTraceLocation.setLatitude(amapLocation.getLatitude());
				mTraceLocation.setLongitude(amapLocation.getLongitude());
				mTraceLocation.setSpeed(amapLocation.getSpeed());
				mTraceLocation.setTime(amapLocation.getTime());
				mTraceList.add(mTraceLocation);
				if (mTraceList!=null&&mTraceList.size() > 0){
					LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法处理开始");
					if(null == mTraceClient){
						mTraceClient = new LBSTraceClient(this);
					}
					int mCoordinateType=1; //1高德 2gps
					// The whole window is corrected together. Each callback captures its own final
					// mChuxingLocation, so each query updates only the fix that started it.
					mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList,mCoordinateType, new TraceListener() {
						@Override
						public void onRequestFailed(int lineID, String errorInfo) {
							// On failure the raw fix, still marked 0, is stored so the application
							// keeps a current position.
							MelranexApplication.getInstance().setmChuxingLocation(mChuxingLocation);
				    		LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onRequestFailed，结果：" + errorInfo);
						}

						@Override
						public void onTraceProcessing(int lineID, int index,
								List<LatLng> segments) {
							LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onTraceProcessing" + segments.toString());
						}

						@Override
						public void onFinished(int lineID, List<LatLng> list, int distance,
								int waitingtime) {
				    		if (lineID == mSequenceLineID) {
				    			// The newest fix was appended last, so the last corrected point
				    			// replaces its coordinates.
				    			LatLng fLatLng = list.get(list.size() - 1);
				    			LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onFinished，原始坐标:" + mChuxingLocation.getLat() + ","+ mChuxingLocation.getLng() + "，纠偏后的坐标:"+ fLatLng.latitude + "，" + fLatLng.longitude);
				    			// 纠偏后的坐标
				    			mChuxingLocation.setLat(fLatLng.latitude);
								mChuxingLocation.setLng(fLatLng.longitude);
				    			mChuxingLocation.setIstrace(1);
				    			MelranexApplication.getInstance().setmChuxingLocation(mChuxingLocation);
				    		}
				    		
						}
					});
				}else{
					MelranexApplication.getInstance().setmChuxingLocation(mChuxingLocation);
				}
			}
		}
	}

	/**
	 * 方法描述：停止定位，销毁定位监听器
	 */
	public void deactivate() {
		// Tears down the client, empties the window and destroys the trace client, so the next
		// activate starts with a fresh window. The null checks let onPause and onDestroy both call
		// it.
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
		if (mTraceList!=null){
			mTraceList.clear();
		}
		mTraceList=null;
		if (mTraceClient!=null){
			mTraceClient.stopTrace();
			mTraceClient.destroy();
		}
		mTraceClient = null;
	}

	@Override
	protected void onDestroy() {
		// Stops location before the activity is destroyed, and removes the download receiver
		// registered by the update dialog.
		deactivate();
		DownloadApk.unregisterBroadcast(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
		MobclickAgent.onPause(this);
		// Location runs only while the activity is in the foreground; onResume restarts it.
		deactivate();
	}

	@Override
	public void onResume() {
		super.onResume();
		//获取司机当前是否有未完成的订单
		getUnfinishedOrderForDriver();
		MobclickAgent.onPageStart(this.getClass().getCanonicalName());
		MobclickAgent.onResume(this);
		// 申请权限
		if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED&& ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			activate();
		} else if (IsNeedCheckPermission) {
			ActivityCompat.requestPermissions(this,new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE},10009);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10009) {// 如果和传递过去的一致
			// Cleared after any answer, so later resumes do not prompt again; location stays off
			// until all permissions are granted and the activity resumes.
			IsNeedCheckPermission = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// An indefinite Snackbar appears when not all three rationales apply and location,
				// write storage or phone state is still denied. Its action calls the inherited
				// startAppSettings.
				if (!(shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) &&shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE))) {
					if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
							|| ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						// 用户取消了权限弹窗，并且选择了不再显示
						Snackbar
								.make(
										tabLayout,
										"需要开启定位、存储权限、获取手机信息权限才能正常使用软件功能，向右滑动取消该提示信息。",
										Snackbar.LENGTH_INDEFINITE)
								.setAction("设置权限",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startAppSettings();
											}
										}).show();
					}
				}
			}
		}
	}

	/**
	 * Returns the static reference, which stays null until the first onCreate.
	 */
	public static ChuxingMainActivity getInstent() {
		return instent;
	}

	/**
	 * Three fixed pages, each fragment receiving its position plus one as its argument. Position 0
	 * is the user center, 1 the trip list and 2 the discover page.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				return ChuxingUsercenterFragment.newInstance(position + 1);
			}
			if (position == 1) {
				return ChuxingIndexListFragment.newInstance(position + 1);
			}
			if (position == 2) {
				return ChuxingfaxianFragment.newInstance(position + 1);
			}
			fragment = ChuxingIndexListFragment.newInstance(position + 1);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must stay in step with the cases in getItem and getPageTitle.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the page order: "Mine", the trip tab, and "More".
			switch (position) {
			case 0:
				return "我的";
			case 1:
				return "卡卡出行";
			case 2:
				return "更多";
			}
			return null;
		}
	}
}
