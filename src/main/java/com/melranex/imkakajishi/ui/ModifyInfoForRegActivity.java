/*
 * Shows a technician's profile, lets the user edit it field by field and also checks for and
 * installs a newer app package. onResume calls getMyinfo, which fetches the profile, stores it in
 * MelranexApplication and Info, and then initView fills the screen and wires the click handlers.
 * Each click opens an editor activity, a date dialog, the photo picker or the update flow.
 * onActivityResult and getTime rebuild the whole payload in the shared string fields, upload it
 * with upJiShiInfo, and on success update the global profile and the FinalDb row before calling
 * initView again. The update path runs getData, then showUpdateDialog, then downAppFile on a
 * background thread, then hasSameSigner, and finally installNewApk.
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.CarType;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.model.NULLResult;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.melranex.imkakajishi.utils.StorageUtil;
import com.melranex.imkakajishi.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import net.tsz.afinal.FinalDb;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles every click on this screen itself through the onClick switch, keyed on view ids.
 */
public class ModifyInfoForRegActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the profile that was loaded last. It stays null until the first getMyinfo callback
	 * succeeds, and initView, getTime and onActivityResult all read from it.
	 */
	private DUserInfo Info;
	private TextView mTime;
	private TextView mNickName;
	private TextView mGenderTxt;
	private TextView mPhone;
	private TextView mGongZhong;
	private TextView mRenZheng;
	private TextView mShaChangCheXing;
	private TextView mIdCard;
	private ImageView mGenderImg;
	private SyncCircleImageView  mHead;
	private FinalDb mFinalDb;

 
	/**
	 * Only uid comes from onCreate. The other six fields make up the upload payload, and each save
	 * path overwrites all of them just before calling upJiShiInfo, so the server always gets a
	 * complete profile with one field changed.
	 */
	private String uid;
	private String nickname;
	private String sex;
	private String idcard;
	private String jointime;
	private String goodatservice;
	private String goodatcars;
	
	/**
	 * The crop request code sits apart from the editor codes (2–7) and the image codes (1000,
	 * 1005), so the switch in onActivityResult can tell every result apart.
	 */
	private static final int REQUEST_PHOTO_ZOOM = 1002;
	private Bitmap avatarBitmap;
	/**
	 * Set by openCamera and read back under REQUEST_PHOTO once the camera returns.
	 */
	private String tempPhotoPath;
	/**
	 * Created in showProgressBar. The download thread updates it, and the UI-thread runnables
	 * cancel or dismiss it.
	 */
	private ProgressDialog pBar;
	///下载更新
		private final String IMAGE_TYPE = "image/*";
		private String downPath="http://download.example/apk/";
		private String appName="imkakajishi.apk";
		/**
		 * Filled by getData with the server's version string, for showUpdateDialog to display.
		 */
		private String newVerName="";
		/**
		 * Built while the activity is constructed on the main thread, so runnables posted from the
		 * download thread run on the UI thread.
		 */
		private Handler handler2=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyinfo_reg);
		initTopBar();
		// The getMyinfo callback dismisses this dialog. The fetch itself starts in onResume, which
		// always follows onCreate.
		showProgressDialog("数据载入中...");
		uid=MelranexApplication.getdUserInfo().getUid();
	}

	/**
	 * Requests the profile for the cached user id. A usable response replaces the global profile
	 * and triggers the first or a repeated initView.
	 */
	private void getMyinfo() {	
		String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
	
		NetworkController.getJishiInfoIndex(this,new ITaskFinishListener(){

			@Override
			public void onTaskFinished(TaskResult result) {
				// The dialog is dismissed before the result is checked, so it also closes when the
				// request fails or returns nothing.
				dismissProgressDialog();
				if (result!=null&&result.retObj!=null) {
					DUserInfo response=(DUserInfo) result.retObj;
					if (!String.valueOf(response.getUserid()).equals("")) {
						// The response is stored globally first and then read back, so Info and
						// the application hold the same object that later edits change.
						MelranexApplication.setdUserInfo(response);
						Info=MelranexApplication.getdUserInfo();
						initView();
					}
				}
			}}, userid);
	}
	
	/**
	 * Finds the views and fills them from Info on every call. It runs after the initial load and
	 * again after each successful save, and registering the listeners again does no harm.
	 */
	private void initView() {
		mNickName=(TextView) findViewById(R.id.register_infomation_name);
		mGenderImg=(ImageView) findViewById(R.id.image_gender);
		mGenderTxt=(TextView) findViewById(R.id.text_gender);
		mPhone=(TextView) findViewById(R.id.phone);
		mTime=(TextView) findViewById(R.id.time);
		mGongZhong=(TextView) findViewById(R.id.gongzhong);
		mShaChangCheXing=(TextView) findViewById(R.id.chexing);
		mRenZheng=(TextView) findViewById(R.id.renzheng);
		mIdCard=(TextView) findViewById(R.id.idcard);

		
		mHead=(SyncCircleImageView) findViewById(R.id.register_infomation_imagehead);
		mHead.loadImageFromURL(Info.getAvatar());
		mNickName.setText(Info.getNickname());
		// Only gender 1 counts as male. Every other value, 0 included, shows the female text and
		// icon.
		if (Info.getGender()==1) {
			mGenderTxt.setText("男");
			mGenderImg.setImageResource(R.drawable.nearby_sexicon_male);
		}else {
			mGenderTxt.setText("女");
			mGenderImg.setImageResource(R.drawable.nearby_sexicon_female);
		}
		
		mPhone.setText(Info.getMobile());
		mTime.setText(Info.getJointime());
		String servicetype="";
		if (Info.getGood_at_service()!=null) {
			servicetype=Info.getGood_at_service();
		}
		mGongZhong.setText(servicetype);
		String servicecar="";
		// Joins the getU values of the cars with commas and no trailing comma. For example, three
		// cars A, B, C give "A,B,C", and a null or empty list gives "".
		ArrayList<CarType> ServiceCar=Info.getGood_at_cars();
		if (ServiceCar!=null) {
			for (int i = 0; i < ServiceCar.size(); i++) {
				if (i==ServiceCar.size()-1) {
					servicecar=servicecar+ServiceCar.get(i).getU();
				}else {
					servicecar=servicecar+ServiceCar.get(i).getU()+",";
				}
				
			}
			
		}
		mShaChangCheXing.setText(servicecar);
		mIdCard.setText(Info.getIdcard());
		
		// Click handlers are attached only here, so taps do nothing until the profile has loaded.
		mHead.setOnClickListener(this);
		findViewById(R.id.name_label).setOnClickListener(this);
		findViewById(R.id.gender_label).setOnClickListener(this);
		findViewById(R.id.phone_label).setOnClickListener(this);
		findViewById(R.id.password_label).setOnClickListener(this);
		findViewById(R.id.time_label).setOnClickListener(this);
		findViewById(R.id.gongzhong_label).setOnClickListener(this);
		findViewById(R.id.shanchangchexing).setOnClickListener(this);
		findViewById(R.id.idcard_label).setOnClickListener(this);
		findViewById(R.id.renzheng_label).setOnClickListener(this);
		findViewById(R.id.kefu_label).setOnClickListener(this);
		findViewById(R.id.out_label).setOnClickListener(this);
		findViewById(R.id.gengxin).setOnClickListener(this);
	}

	/**
	 * These request codes are passed to startActivityForResult in onClick and matched again in
	 * onActivityResult.
	 */
	public static final int REQUESTCODE_NICKNAME = 2;
	public static final int REQUESTCODE_GENDER = 3;
	public static final int REQUESTCODE_GONGZHONG = 4;
	public static final int REQUESTCODE_IDCARD = 5;
	public static final int REQUESTCODE_CHEXING = 6;
	public static final int REQUESTCODE_PHONE = 7;
	
	public static final int REQUEST_IMAGE = 1000;
	public static final int REQUEST_PHOTO = 1005;
	private DatePicker datePicker;
	/**
	 * The two-item list maps index 0 to the camera and index 1 to the album. Any other index is
	 * ignored.
	 */
	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				switch (arg1) {
				case 0:
					openCamera();
					break;

				case 1:
					openPhotoAlbum();
					break;

				default:
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * The camera is told to write the full image to a file, not return a thumbnail. REQUEST_PHOTO
	 * then reads that file from tempPhotoPath.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/**
	 * The picked image comes back as a Uri in data.getData(), and the REQUEST_IMAGE branch reads
	 * it there.
	 */
	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square 180×180 image. With return-data set, the bitmap comes
		// back inside the result extras under "data", where REQUEST_PHOTO_ZOOM reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The profile is fetched again each time the screen comes to the front, including after
		// returning from any editor activity.
		getMyinfo();
	}
	@Override
	public void onClick(View view) {
		
			
		
		switch (view.getId()) {
		case R.id.time_label:
			getTime();
			break;
		
		case R.id.name_label:
			// 编辑用户名
			Intent modifyNameIntent = new Intent(this, ModifyNameActivity.class);
			modifyNameIntent.putExtra("nickname", mNickName.getText().toString());
			startActivityForResult(modifyNameIntent, REQUESTCODE_NICKNAME);
			break;
		case R.id.gender_label:
			// 设置性别
			Intent modifyGenderIntent = new Intent(this, ModifyGenderActivity.class);
			// The editor gets the gender as "1" or "0", worked out from the displayed text. The
			// same two values are parsed with Integer.valueOf once the result comes back.
			String pgender="";
			if (mGenderTxt.getText().toString().equals("男")) {
				pgender="1";
			}else {
				pgender="0";
			}
			modifyGenderIntent.putExtra("gender", pgender);
			startActivityForResult(modifyGenderIntent, REQUESTCODE_GENDER);

			break;

		case R.id.password_label:
			// 修改密码
			Intent modifyPasswordIntent = new Intent(this, EditpassActivity.class);
			startActivity(modifyPasswordIntent);

			break;

		case R.id.register_infomation_imagehead:
			// 修改头像
			startChosePhotoDialog();
			break;
		case R.id.phone_label:
			Intent bangdingIntent=new Intent(this,BangdingshoujiActivity.class);
			startActivityForResult(bangdingIntent,REQUESTCODE_PHONE);
			// The phone-binding screen is the only one started with a custom slide transition.
			overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
			break;
		case R.id.gongzhong_label:
			Intent gongzhongIntent=new Intent(this,ModifyGongZhongActivity.class);
			gongzhongIntent.putExtra("type", mGongZhong.getText().toString());
			startActivityForResult(gongzhongIntent, REQUESTCODE_GONGZHONG);
			break;
		case R.id.shanchangchexing:
			Intent modifyCheXingIntent = new Intent(this, ModifyCheXingActivity.class);
			startActivityForResult(modifyCheXingIntent, REQUESTCODE_CHEXING);
			break;
		case R.id.idcard_label:
			Intent modifyIdCardIntent = new Intent(this, ModifyIdCardActivity.class);
			// The ID-card editor always starts with an empty value, not the current one.
			modifyIdCardIntent.putExtra("idcard", "");
			startActivityForResult(modifyIdCardIntent, REQUESTCODE_IDCARD);

			break;
		case R.id.renzheng_label:
			Intent modifyRenZhengIntent = new Intent(this, ModifyRenZhengActivity.class);
			
			startActivity(modifyRenZhengIntent);
			break;
			
		case R.id.kefu_label:
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this); 
	         cBuilder.setMessage("打电话给客服?");
	         cBuilder.setNegativeButton("取消", null);
			 cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_DIAL only opens the dialer with the number filled in. The user still
					// has to place the call.
					Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"10000000000"));
					startActivity(intent);
		
				}
			});	
			cBuilder.show();
		break;
		case R.id.gengxin:
			getData();
			break;
		case R.id.out_label:
			GetOut();
		   break;
		}
		

	}
	/**
	 * Reads versionName from the installed package's manifest info. A lookup failure is thrown to
	 * the caller.
	 */
	public String getVersionName() throws Exception{
		 // 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
 		// getPackageName()是当前应用的包名
 		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		String version = packInfo.versionName;
		return version;

}
	/**
	 * Asks the server for its version string and compares it with the installed one. Any
	 * inequality triggers the prompt, so "1.2" against "1.3" shows the dialog, and so does a
	 * server version lower than the local one.
	 */
	private void getData() {
		NetworkController.getVisition(ModifyInfoForRegActivity.this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				if (result!=null&&result.retObj!=null) {
					BaseResponse _BaseResponse=	(BaseResponse) result.retObj;
				if (_BaseResponse.getCode()) {
					String visition=_BaseResponse.getMsg();
					newVerName=visition;
					String appcisition="";
					// If the local version can't be read, appcisition stays "" and the check below
					// skips the prompt.
					try {
						appcisition=getVersionName();
					} catch (Exception e) {
						
					}
					if (!appcisition.equals("")&&!visition.equals(appcisition)) {
						try {
							showUpdateDialog();
							
						} catch (Exception e) {
						 e.printStackTrace();
						}
					}
				}
				}
			}});
	}
	/**
	 * Shows the current and the new version on separate lines. The positive button starts the
	 * download, and the negative one only closes the dialog.
	 */
	private void showUpdateDialog() throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(getVersionName());
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(newVerName);
		sb.append("\n");
		sb.append("是否更新？");
		Dialog dialog = new AlertDialog.Builder(ModifyInfoForRegActivity.this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 显示下载对话框
						showProgressBar();

					}
				})

				.setNegativeButton("暂不更新", 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();

		dialog.show();
	}
   /**
    * Sets the dialog up as a horizontal determinate bar, but does not show it here. downAppFile
    * shows it and then begins the transfer.
    */
   protected void showProgressBar() {
		pBar = new ProgressDialog(ModifyInfoForRegActivity.this);
		pBar.setTitle("正在下载");
		pBar.setMessage("安装包下载中，请稍后...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setIndeterminate(false);
		downAppFile(downPath+appName);

	}
	
	
	/**
	 * Downloads on a new thread and streams the body into a file named appName in the external
	 * storage root. The bar's maximum is the reported content length, and its progress is the
	 * running byte count.
	 */
	protected void downAppFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					pBar.setMax((int) length);
					InputStream is = entity.getContent();
					if (is == null) {
						throw new RuntimeException("isStream is null");
					}
					File file = new File(
							Environment.getExternalStorageDirectory(),
							appName);
					try {
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						try {
							byte[] buf = new byte[1024];

							int ch = -1;
							int xiazaicount = 0;

							// The loop ends when read stops returning a positive count, which
							// includes -1 at end of stream.
							while ((ch = is.read(buf)) > 0) {

								fileOutputStream.write(buf, 0, ch);
								xiazaicount += ch;
								pBar.setProgress(xiazaicount);
							}
						} finally {
							fileOutputStream.close();
						}
					} finally {
						is.close();
					}
					// The package is offered for install only if hasSameSigner passes. Otherwise
					// the file is deleted and the bar is cancelled on the UI thread without a
					// message.
					if (hasSameSigner(file)) {
						haveDownLoad();
					} else {
						file.delete();
						handler2.post(new Runnable() {
							public void run() {
								pBar.cancel();
							}
						});
					}
				} catch (ClientProtocolException e) {

					e.printStackTrace();
					// Both protocol and I/O failures end in the same UI-thread path, which cancels
					// the bar and shows a toast.
					downloadFailed();
				} catch (IOException e) {

					e.printStackTrace();
					downloadFailed();
				}
			}

		}.start();
	}

	/**
	 * Posts to handler2 because the dialog and toast must be touched on the UI thread, and this is
	 * called from the download thread.
	 */
	private void downloadFailed() {
		handler2.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reads the downloaded archive's package info and signatures. A missing archive, missing
	 * signatures or a different package name returns false at once.
	 */
	private boolean hasSameSigner(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares element by element in order, so the installed app must have
			// exactly the same signature list, and an empty own list fails.
			return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs on the UI thread. Confirming installs and finishes this activity, and cancelling only
	 * dismisses the bar if it is still showing.
	 */
	protected void haveDownLoad() {
		handler2.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Dialog installDialog = new AlertDialog.Builder(
						ModifyInfoForRegActivity.this).setTitle("下载完成").setMessage( "是否安装新的应用")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										installNewApk();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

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
	 * Rebuilds the same external-storage path that downAppFile wrote to. The file Uri with the
	 * package-archive MIME type hands the file to the system installer.
	 */
	protected void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), appName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * Here the negative-slot button, labelled "确定", performs the logout and the positive-slot one
	 * does nothing. Logout stores user id 0, opens LoginActivity, and finishes this activity and
	 * KakaMainActivity.instents.
	 */
	private void GetOut() {
		 new AlertDialog.Builder(ModifyInfoForRegActivity.this)
			.setTitle("退出当前账号？")
			.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PreferencesManager.getInstance(ModifyInfoForRegActivity.this).setLoginUserid(0);
					Intent loginintent=new Intent(ModifyInfoForRegActivity.this,LoginActivity.class);
					startActivity(loginintent);
					finish();
					KakaMainActivity.instents.finish();
				}
			})
			.setPositiveButton("取消",new  DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			})
			.show();
		
	}
	private void getTime() {
		datePicker=new DatePicker(this);
		// Hiding the calendar view leaves only the spinner fields in the dialog.
		datePicker.setCalendarViewShown(false);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("设置注册时间")
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface di, int i) {
						DialogInterface dialog = di;
						dialog.dismiss();
						Calendar calendar = Calendar.getInstance();
						calendar.set(datePicker.getYear(),
								datePicker.getMonth(),
								datePicker.getDayOfMonth());
						Log.d("DatePickerManager", "year:"+datePicker.getYear()+
								"month:"+datePicker.getMonth()+ "day:" +
								datePicker.getDayOfMonth() );	
					// DatePicker months start at zero, hence the +1. Picking month index 0 on day
					// 5 gives "year-1-5", with no zero padding.
					final	String pTime=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
						// Every field except jointime is copied from Info, so the upload changes
						// only the join time.
						nickname=Info.getNickname();
					    sex = String.valueOf(Info.getGender());
						idcard=Info.getIdcard();
						jointime=pTime;
						String servicetype="";
						if (Info.getGood_at_service()!=null) {
							servicetype=Info.getGood_at_service();
						}
						goodatservice=servicetype;
						String servicecar="";
						ArrayList<CarType> ServiceCar=Info.getGood_at_cars();
						if (ServiceCar!=null) {
							for (int i1 = 0; i1 < ServiceCar.size(); i1++) {
								if (i1==ServiceCar.size()-1) {
									servicecar=servicecar+ServiceCar.get(i1).getU();
								}else {
									servicecar=servicecar+ServiceCar.get(i1).getU()+",";
								}
								
							}
						}
						goodatcars=servicecar;
						NetworkController.upJiShiInfo(ModifyInfoForRegActivity.this,new ITaskFinishListener() {
							
							@Override
							public void onTaskFinished(TaskResult result) {
								if (result!=null&&result.retObj!=null) {
									BaseResponse _BaseResponse=(BaseResponse) result.retObj;
									if (_BaseResponse.getCode()) {
										showToast("入行时间修改成功");
										// On success the date is written into the global profile
										// and saved. The view is then redrawn from Info, which is
										// the same object, as long as the earlier load stored it
										// there.
										DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
										dUserInfo.setJointime(pTime);
										MelranexApplication.setdUserInfo(dUserInfo);
										FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
										// Single quotes in the user id are doubled before it is
										// placed inside the quoted WHERE clause, so the value
										// can't end the SQL string literal.
										db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
										initView();
									}
								}
							}
						}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);				
					}
				}).create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The current service and car strings are built before the switch, so every branch that
		// edits another field sends these two unchanged.
		String servicetype="";
		if (Info.getGood_at_service()!=null) {
			servicetype=Info.getGood_at_service();
		}
		String servicecar="";
		if (Info.getGood_at_cars()!=null) {
			ArrayList<CarType> ServiceCar=Info.getGood_at_cars();
			for (int i = 0; i < ServiceCar.size(); i++) {
				if (i==ServiceCar.size()-1) {
					servicecar=servicecar+ServiceCar.get(i).getU();
				}else {
					servicecar=servicecar+ServiceCar.get(i).getU()+",";
				}	
			}
		}	
		// Results that are not RESULT_OK, such as a cancel, fall through without any upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_NICKNAME:
				// The editors return plain strings through getSerializableExtra, and the cast
				// relies on that.
				final String pname = (String) data.getSerializableExtra("nickname");
				nickname=pname;
				sex = String.valueOf(Info.getGender());
				idcard=Info.getIdcard();
				jointime=Info.getJointime();
				goodatservice=servicetype;
				goodatcars=servicecar;
				showProgressDialog("正在保存数据，请稍后 ...");			
				NetworkController.upJiShiInfo(this,new ITaskFinishListener() {
					
					@Override
					public void onTaskFinished(TaskResult result) {
						dismissProgressDialog();
						if (result!=null&&result.retObj!=null) {
							BaseResponse _BaseResponse=(BaseResponse) result.retObj;
							if (_BaseResponse.getCode()) {
								showToast("昵称上传成功");
								DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
								// Only after the server confirms is the new nickname copied into
								// the global profile and Info, persisted, and shown.
								dUserInfo.setNickname(pname);
								MelranexApplication.setdUserInfo(dUserInfo);
								Info=MelranexApplication.getdUserInfo();
								FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
								db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
								initView();
							}
						}
					}
				}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);
					break;
				case REQUESTCODE_GENDER:
					final String pgender = (String) data.getSerializableExtra("gender");
					nickname=Info.getNickname();
					sex =pgender;
					idcard=Info.getIdcard();
					jointime=Info.getJointime();
					goodatservice=servicetype;
					goodatcars=servicecar;
					
					showProgressDialog("正在保存数据，请稍后 ...");			
					NetworkController.upJiShiInfo(this,new ITaskFinishListener() {
						
						@Override
						public void onTaskFinished(TaskResult result) {
							dismissProgressDialog();
							if (result!=null&&result.retObj!=null) {
								BaseResponse _BaseResponse=(BaseResponse) result.retObj;
								if (_BaseResponse.getCode()) {
									showToast("性别更改成功");
									DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
									// pgender is "1" or "0" as sent from onClick, so
									// Integer.valueOf turns it back into the int that initView
									// tests.
									dUserInfo.setGender(Integer.valueOf(pgender));
									MelranexApplication.setdUserInfo(dUserInfo);
									Info=MelranexApplication.getdUserInfo();
									FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
									db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
									initView();
								}
							}
						}
					}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);
					break;
				case REQUESTCODE_GONGZHONG:
					final String pType= (String) data.getSerializableExtra("type");
					
					nickname=Info.getNickname();
					sex =String.valueOf(Info.getGender());
					idcard=Info.getIdcard();
					jointime=Info.getJointime();
					goodatcars=servicecar;
					goodatservice=pType;
					showProgressDialog("正在保存数据，请稍后 ...");			
					NetworkController.upJiShiInfo(this,new ITaskFinishListener() {
						
						@Override
						public void onTaskFinished(TaskResult result) {
							dismissProgressDialog();
							if (result!=null&&result.retObj!=null) {
								BaseResponse _BaseResponse=(BaseResponse) result.retObj;
								if (_BaseResponse.getCode()) {
									showToast("工作修改成功");
									DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
									dUserInfo.setGood_at_service(pType);
									MelranexApplication.setdUserInfo(dUserInfo);
									Info=MelranexApplication.getdUserInfo();
									FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
									db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
									initView();
								}
							}
						}
					}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);
					break;
				case REQUESTCODE_CHEXING:
					  // This is the only branch that checks for a null data Intent before reading
					  // it.
					  if (data!=null) {
				// The returned car list is joined the same way as in initView, so A, B gives
				// "A,B". The list itself, not the string, is stored on success.
				final ArrayList<CarType> cars=(ArrayList<CarType>) data.getSerializableExtra("cars");
				String carsName="";
				for (int i = 0; i < cars.size(); i++) {
					if (i==cars.size()-1) {
						carsName=carsName+cars.get(i).getU();
					}else {
						carsName=carsName+cars.get(i).getU()+",";
					}
					}
				nickname=Info.getNickname();
				sex = String.valueOf(Info.getGender());
				idcard=Info.getIdcard();
				jointime=Info.getJointime();
				goodatservice=servicetype;
				goodatcars=carsName;
				showProgressDialog("正在保存数据，请稍后 ...");			
				NetworkController.upJiShiInfo(this,new ITaskFinishListener() {
					
					@Override
					public void onTaskFinished(TaskResult result) {
						dismissProgressDialog();
						if (result!=null&&result.retObj!=null) {
							BaseResponse _BaseResponse=(BaseResponse) result.retObj;
							if (_BaseResponse.getCode()) {
								showToast("添加擅长品牌成功");
								DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
								// Storing the whole list keeps getGood_at_cars consistent with
								// what initView and later saves join.
								dUserInfo.setGood_at_cars(cars);
								MelranexApplication.setdUserInfo(dUserInfo);
								Info=MelranexApplication.getdUserInfo();
								FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
								db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
								initView();
							}
						}
					}
				}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);
					  }
			break;
				
				case REQUESTCODE_IDCARD:
					// On success the new ID-card value replaces the cached one, and the other
					// fields are sent unchanged.
					final String pId=(String) data.getSerializableExtra("idcard");
					
					
					nickname=Info.getNickname();
					sex =String.valueOf(Info.getGender());
					idcard=pId;
					jointime=Info.getJointime();
					goodatservice=servicetype;
					goodatcars=servicecar;
					showProgressDialog("正在保存数据，请稍后 ...");			
					NetworkController.upJiShiInfo(this,new ITaskFinishListener() {
						
						@Override
						public void onTaskFinished(TaskResult result) {
							dismissProgressDialog();
							if (result!=null&&result.retObj!=null) {
								BaseResponse _BaseResponse=(BaseResponse) result.retObj;
								if (_BaseResponse.getCode()) {
									showToast("身份证绑定成功");
									DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
									dUserInfo.setIdcard(pId);
									MelranexApplication.setdUserInfo(dUserInfo);
									Info=MelranexApplication.getdUserInfo();
									FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
									db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
									initView();
								}
							}
						}
					}, uid, nickname, sex, idcard, jointime, goodatservice, goodatcars);
					break;
				case REQUEST_IMAGE:
					// An album pick goes straight to cropping, and only the cropped bitmap is
					// uploaded.
					Uri originalUri = data.getData();
					startPhotoZoom(originalUri);
					break;
			
				case REQUEST_PHOTO_ZOOM:
					final Bundle extras = data.getExtras();
					// Nothing happens if the crop activity returns no bitmap under "data".
					if (extras != null && extras.getParcelable("data") != null) {
					
						Bitmap avatarBitmap = (Bitmap) extras.getParcelable("data");
						
						// A millisecond timestamp gives each saved avatar a new file name in the
						// type-1 storage directory.
						String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis()+".jpg";
				
						File f = new File(newPath);
						try {
							f.createNewFile();

							FileOutputStream fOut = new FileOutputStream(f);
							try {
								// Saves the bitmap as JPEG at quality 80, and the stream is closed
								// even if compress or flush fails.
								avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
								fOut.flush();
							} finally {
								fOut.close();
							}
							// The rounded preview shows before the upload finishes, and a failed
							// upload leaves it in place.
							mHead.setImageBitmap(Util.getRoundedCornerBitmap(avatarBitmap, 180));
		
							showProgressDialog("头像更新中，请稍候...");
							NetworkController.uploadMyProfile(this,uid,newPath,
									new ITaskFinishListener() {
										@Override
										public void onTaskFinished(TaskResult result) {
											dismissProgressDialog();
											if (result != null && result.retObj != null) {
												
												NULLResult _NULLResult=(NULLResult) result.retObj;
												// Each successful upload stores a new random string
												// as photovisition and takes the avatar value from
												// the response msg, then persists and redraws.
												String randstring=Math.random()+"";
												DUserInfo dUserInfo=MelranexApplication.getdUserInfo();
												dUserInfo.setPhotovisition(randstring);
												dUserInfo.setAvatar(_NULLResult.getMsg());
												MelranexApplication.setdUserInfo(dUserInfo);
												FinalDb db=FinalDb.create(ModifyInfoForRegActivity.this,"imkakajishiuser",true);
												db.update(dUserInfo, "userid ='"+ String.valueOf(dUserInfo.getUserid()).replace("'", "''")+"'");
												showToast("头像更新成功");
												initView();
											} else {
												Toast.makeText(ModifyInfoForRegActivity.this, R.string.network_error,
														Toast.LENGTH_SHORT).show(); }
										
										}
								});
				
						} catch (IOException e) {
							// Failing to create or write the local file skips the upload and shows
							// a retry toast.
							e.printStackTrace();
							showToast("头像保存失败，请重试");
						}	
					}
					break;
				// Loads the camera file scaled against the screen size and saves it again as a new
				// JPEG. setExif is then called with the original and new paths before the copy
				// goes to cropping.
				case REQUEST_PHOTO:
					try {
					
						avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
								BitmapUtil.getOptions(tempPhotoPath),MelranexApplication.getScreenWidth(),
								MelranexApplication.getScreenHeigth());
						
						String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis()+".jpg";
					
						File f = new File(newPath);
						f.createNewFile();
						
						FileOutputStream fOut = new FileOutputStream(f);
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
						fOut.flush();
						fOut.close();
						BitmapUtil.setExif(tempPhotoPath, newPath);

						Uri uri = Uri.parse("file://"+ newPath);
						startPhotoZoom(uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
			
			// The parent's onActivityResult is reached only inside the RESULT_OK block, after the
			// switch.
			super.onActivityResult(requestCode, resultCode, data);

		}
	}
}
