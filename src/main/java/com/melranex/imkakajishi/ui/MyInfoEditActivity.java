/*
 * Shows the technician's profile and lets the user replace the avatar. Each resume fetches the
 * profile, fills the text views, copies a non-empty avatar and real name into the application's
 * user info, and writes that record to the local FinalDb. Tapping the avatar offers the camera or
 * the album. Both paths end in the system crop activity, whose 240×240 result is saved as a
 * timestamped JPEG, shown rounded, and uploaded, after which the profile is loaded again.
 * tempPhotoPath links the camera request to its result and is kept across recreation through the
 * saved instance state.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.JishiJianyaoxinxi;
import com.melranex.imkakajishi.model.NULLResult;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.StorageUtil;
import com.melranex.imkakajishi.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalDb;

public class MyInfoEditActivity extends BaseNewActivity {
	private SyncCircleImageView touxiang;
	private TextView zhenshixingming;
	private TextView fuwuleixing;
	private TextView fuwupinpai;
	private TextView ruhangshijian;
	private TextView mobiletxt;
	private JishiJianyaoxinxi mJishiJianyaoxinxi;
	/**
	 * Path the camera writes its full-size photo to; set in openCamera and read back for
	 * REQUEST_PHOTO.
	 */
	private String tempPhotoPath;
	public static final int REQUEST_RESULT = 200;
	/**
	 * Request codes route onActivityResult: REQUEST_IMAGE for the album pick, REQUEST_PHOTO for
	 * the camera shot, and REQUEST_PHOTO_ZOOM for the crop that both of those lead into.
	 */
	private static final int REQUEST_IMAGE = 1000;
	private final String IMAGE_TYPE = "image/*";
	private static final int REQUEST_PHOTO_ZOOM = 1002;
	private static final int REQUEST_PHOTO = 1005;
	private Bitmap avatarBitmap;
	private TextView chengshixinxi;
	private TextView storeaddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initTopBar("我的资料");
		initView();
		// The camera app can run long enough for this activity to be destroyed; restoring the path
		// lets the REQUEST_PHOTO result find the photo file.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loaddata();
	}

	private void loaddata() {
		// Dismissed when the callback runs; a null result only closes the dialog and leaves the
		// views as they were.
		showProgressDialog("数据载入中 ...");

		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getjishiRenzhengziliao(this, new ITaskFinishListener() {
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					mJishiJianyaoxinxi = ((JishiJianyaoxinxi) taskResult.retObj);
					touxiang.loadImageFromURL(
							mJishiJianyaoxinxi.getTouxiang(),
							R.drawable.avatar);
					zhenshixingming.setText(mJishiJianyaoxinxi
							.getRealname());
					fuwuleixing
							.setText(mJishiJianyaoxinxi.getGongzhong());
					fuwupinpai.setText(mJishiJianyaoxinxi
							.getGood_at_car());
					ruhangshijian
							.setText(mJishiJianyaoxinxi.getJointime());
					mobiletxt.setText(mJishiJianyaoxinxi.getMobile());
					chengshixinxi.setText(mJishiJianyaoxinxi.getChengshi());
					storeaddress.setText(mJishiJianyaoxinxi.getStoreaddress());
					// Only a non-null, non-empty avatar or real name overwrites the cached user
					// info, so a blank server field does not clear a stored value.
					if (mJishiJianyaoxinxi.getTouxiang() != null
							&& !mJishiJianyaoxinxi.getTouxiang()
									.equals("")) {
						MelranexApplication.getdUserInfo().setAvatar(mJishiJianyaoxinxi.getTouxiang());
					}
					if (mJishiJianyaoxinxi.getRealname() != null
							&& !mJishiJianyaoxinxi.getRealname()
									.equals("")) {
						MelranexApplication.getdUserInfo().setNickname(mJishiJianyaoxinxi.getRealname());
					}
					
					// Persists the updated user info locally; currentUserNick below is set from
					// the real name even when that is null or empty, unlike the nickname above.
					FinalDb db = FinalDb.create(MyInfoEditActivity.this, "kakafuwudb", true);
					db.update(MelranexApplication.getdUserInfo());
					MelranexApplication.currentUserNick = mJishiJianyaoxinxi.getRealname();
				}
			}
		}, userid);
	}

	private void initView() {
		touxiang = (SyncCircleImageView) findViewById(R.id.touxiang);
		zhenshixingming = (TextView) findViewById(R.id.zhenshixingming);
		fuwuleixing = (TextView) findViewById(R.id.fuwuleixing);
		fuwupinpai = (TextView) findViewById(R.id.fuwupinpai);
		ruhangshijian = (TextView) findViewById(R.id.ruhangshijian);
		
		// The avatar view is the only entry point to the photo flow.
		touxiang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startChosePhotoDialog();
			}
		});
		
		mobiletxt = (TextView) findViewById(R.id.mobiletxt);
		chengshixinxi = (TextView) findViewById(R.id.chengshixinxi);
		storeaddress = (TextView) findViewById(R.id.storeaddress);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored entirely, including the call to
		// super.onActivityResult.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    // The album's content URI goes straight to cropping.
                    Uri originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case REQUEST_PHOTO_ZOOM:
	                Bundle extras = data.getExtras();
	                // The crop was requested with return-data, so the cropped image arrives as the
	                // Bitmap extra "data"; without it nothing is saved or uploaded.
	                if (extras != null && extras.getParcelable("data") != null) {
	                    // 处理缩略图
	                	Bitmap avatarBitmap = extras.getParcelable("data");
	                	// The timestamp in the name gives each new avatar its own file in
	                	// directory type 1.
	                	String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
	                	File f = new File(newPath);
	                	try {
							f.createNewFile();
							FileOutputStream fOut = new FileOutputStream(f);
	                		try {
	                			// JPEG at quality 80. The finally block closes the stream even if
	                			// compression or flushing throws, and any IOException skips the
	                			// preview and upload and shows a save-failure toast.
	                			avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
	                			fOut.flush();
	                		} finally {
	                			fOut.close();
	                		}

	                		// The preview updates before the upload, using a corner radius of 180
	                		// on the crop that was requested at 240 pixels.
	                		touxiang.setImageBitmap(Util
									.getRoundedCornerBitmap(avatarBitmap, 180));
	                		
	                		showProgressDialog("头像更新中，请稍候...");
	                		String uid = MelranexApplication.getdUserInfo()
									.getUid();
	                		// The saved file path is what gets uploaded; on success the profile is
	                		// reloaded so the server's avatar URL replaces the preview and
	                		// refreshes the cached user info.
	                		NetworkController.uploadMyProfile(this, uid, newPath,
									new ITaskFinishListener() {
										public void onTaskFinished(
												TaskResult taskResult) {
											dismissProgressDialog();
											if (taskResult != null
													&& taskResult.retObj != null) {
												NULLResult response = (NULLResult) taskResult.retObj;
												if (response.getResult()) {
													showToast("头像更新成功");
													loaddata();
												} else {
													showToast(response.getMsg());
												}
											} else {
												showToast("网络出现错误，请重试");
											}
										}
									});
						} catch (IOException e) {
							e.printStackTrace();
							showToast("头像保存失败，请重试");
						}
	                }
                    break;
                case REQUEST_PHOTO:
                	try {
						// The camera photo is decoded scaled to the screen's width and height,
						// then re-encoded at quality 80 into a new file, which is what goes to the
						// cropper instead of the original.
						avatarBitmap = BitmapUtil.getBitmapByPath(
								tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath),
								MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
						String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
						File f = new File(newPath);
						f.createNewFile();
            		    FileOutputStream fOut = new FileOutputStream(f);
	            		avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
	            		fOut.flush();
	            		fOut.close();
	            		
	            		
	            		// Receives the camera file and the re-encoded copy after the copy is
	            		// closed; any IOException here is only printed, so no crop starts.
	            		BitmapUtil.setExif(tempPhotoPath, newPath);
	            		Uri uri = Uri.parse("file://" + newPath);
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
            super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 选择拍照或从相册选择头像
	 */
	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item order matters: which 0 opens the camera and which 1 opens the album.
		String[] items = {"拍照", "从相册选择"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openCamera();
					break;
				case 1:
					openPhotoAlbum();
					break;
				}
			}
		});
		builder.show();
	}
	
	/**
	 * 打开照相机
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The path is fixed, so each capture overwrites the previous temp.jpg in directory type 5.
		tempPhotoPath =  StorageUtil.getDirByType(5) + "/temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);

	}
	
	/**
	 * 打开相册
	 */
	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
	}
	
	/**
	 * 图片裁减
	 */
	public void startPhotoZoom(Uri uri) {
		// Uses the camera app's crop action with a 1:1 aspect, 240 by 240 output, and the bitmap
		// returned in the result rather than a file, which the REQUEST_PHOTO_ZOOM case then reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
	}

}
