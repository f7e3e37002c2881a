/*
 * Runs the venue certification screen: on creation it asks the server for the user's certification
 * status and, when the call succeeds, shows one of three panels. If no result comes back, it
 * closes instead. Each of the four image slots opens a dialog to take a photo, pick one from the
 * gallery or delete the image. A chosen image is scaled, saved again as a JPEG and recorded in
 * bitmaps and bitmapPaths at the slot index held in clickAddPos. The submit button needs four
 * stored paths before it posts them with the user id.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.CommonUtils;
import com.melranex.imkakajishi.utils.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChangDiRenZhengActivity extends BaseNewActivity implements
		View.OnClickListener {

	/**
	 * MIME filter for the gallery picker, so that only images are offered.
	 */
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes for startActivityForResult; REQUEST_IMAGE and REQUEST_PHOTO are the two that
	 * onActivityResult handles.
	 */
	private static final int REQUEST_IMAGE = 1000;
	private static final int REQUEST_PHOTO = 1003;
	private static final int REQUEST_AT    = 1004;
	private static final int REQUEST_LOCATION = 1005;
	public static final int  REQUEST_RESULT    = 8800;

	/**
	 * Slots 0 to 3 in this order; clickAddPos and the list indices refer to the same order.
	 */
	private ImageView image1,image2,image3,image4;
	private TextView tijiaoanniu;//提交
	private RelativeLayout neirongbox;
	private RelativeLayout shenehzhong;
	private RelativeLayout shenehtongguo;

	/**
	 * Kept in step with bitmapPaths: every accepted image is stored at the same index in both lists
	 * and a delete removes the same index from both, so entry i of each list refers to the same image.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<String> bitmapPaths = new ArrayList<String>();

	private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();

	/**
	 * Last bitmap decoded from the camera file; it is also passed to updateImage, so it ends up in
	 * bitmaps.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Slot 0 to 3 of the last tapped image. OnAddImageClicked sets it before the dialog, it is
	 * read again when the picked image returns, and updateImage may lower it.
	 */
	private int clickAddPos;
	/**
	 * File the camera writes into. It is saved and restored across recreation because the activity
	 * may be destroyed while the camera app is in front, and the REQUEST_PHOTO branch reads it.
	 */
	private String tempPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_changdi);
		// Non-null only when the activity is being recreated, which is when a pending camera path
		// has to be recovered.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
		initView();
		initTopBar("场地认证");
		// Runs after initView because its callback changes the visibility of the panels looked up
		// there.
		LoadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}
	private void initView() {
		image1 = (ImageView) findViewById(R.id.publish_img_1);
		image1.setOnClickListener(onAddImageClicked);
		image2 = (ImageView) findViewById(R.id.publish_img_2);
		image2.setOnClickListener(onAddImageClicked);
		image3 = (ImageView) findViewById(R.id.publish_img_3);
		image3.setOnClickListener(onAddImageClicked);
		image4 = (ImageView) findViewById(R.id.publish_img_4);
		image4.setOnClickListener(onAddImageClicked);
		tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
		neirongbox = (RelativeLayout) findViewById(R.id.neirongbox);
		shenehzhong = (RelativeLayout) findViewById(R.id.shenehzhong);
		shenehtongguo = (RelativeLayout) findViewById(R.id.shenehtongguo);
	}

	private void LoadData() {
		showProgressDialog("数据载入中 ...");
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getChangdiStatus(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();
				// A missing result or payload is treated as a load failure and closes the screen.
				// A response whose code is false leaves the panels as the layout declares them.
				if (taskResult != null && taskResult.retObj != null) {
					BaseResponse response = (BaseResponse) taskResult.retObj;
					if (response != null && response.getCode()) {
						// The status comes back in msg: "0" shows the form, "1" shows the approved
						// panel and any other value shows the in-review panel.
						if (response.getMsg().equals("0")){
							//没有提交过
							neirongbox.setVisibility(View.VISIBLE);
							shenehzhong.setVisibility(View.GONE);
							shenehtongguo.setVisibility(View.GONE);
						}else   if ( response.getMsg().equals("1")){
							//审核通过
							neirongbox.setVisibility(View.GONE);
							shenehzhong.setVisibility(View.GONE);
							shenehtongguo.setVisibility(View.VISIBLE);
						}else   {
							//审核中
							neirongbox.setVisibility(View.GONE);
							shenehzhong.setVisibility(View.VISIBLE);
							shenehtongguo.setVisibility(View.GONE);
						}
					}
				} else {
						finish();
						showToast("数据载入出错");
				}
			}
		}, String.valueOf(userid));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled picks are ignored and leave every slot unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:
				// The gallery URI is turned into a file path so that the image can be decoded and
				// its EXIF data copied.
				Uri originalUri = data.getData(); // 获得图片的uri
				String path = BitmapUtil.getRealPathFromURI(this, originalUri);
				Bitmap newBitmap;
				try {
					newBitmap = BitmapUtil.getBitmapByPath(path,
							BitmapUtil.getOptions(path),
							MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
					// The copy is named by the current time in milliseconds, so each pick gets a
					// new file in storage directory type 1 and the source file is not touched.
					String newPath = StorageUtil.getDirByType(1) + "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					// Bitmap.compress writes no EXIF data, so the tags of the source image are
					// copied onto the new JPEG.
					BitmapUtil.setExif(path, newPath);
					// updateImage must run before the path is stored because it may lower
					// clickAddPos, and the path then lands at the same adjusted index. If an
					// exception is thrown before this line, neither list changes.
					updateImage(newBitmap);
					CommonUtils.putAt(bitmapPaths, clickAddPos, newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case REQUEST_PHOTO:
				String path1;
				try {
					// Same steps as the gallery branch, but the source is the file the camera
					// wrote to tempPhotoPath.
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
							BitmapUtil.getOptions(tempPhotoPath),
							MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
					path1 = StorageUtil.getDirByType(1) + "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(path1);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					BitmapUtil.setExif(tempPhotoPath, path1);
					Uri uri = Uri.parse("file://" + path1);
					updateImage(avatarBitmap);
					CommonUtils.putAt(bitmapPaths, clickAddPos, path1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Draws the bitmap in the slot picked by clickAddPos and stores it at that index of bitmaps,
	 * replacing any image there. An empty slot beyond the held images moves to the next free slot.
	 */
	private void updateImage(Bitmap avatarBitmap) {
		// Example: with one image held and the fourth slot tapped, clickAddPos is 3 and 3 > 1, so
		// it becomes 1 and the image is drawn in image2.
		if (clickAddPos > bitmaps.size()) {
			clickAddPos = bitmaps.size();
		}
		switch (clickAddPos) {
		case 0:
			image1.setImageBitmap(avatarBitmap);
			break;
		case 1:
			image2.setImageBitmap(avatarBitmap);
			break;
		case 2:
			image3.setImageBitmap(avatarBitmap);
			break;
		case 3:
			image4.setImageBitmap(avatarBitmap);
			break;
		default:
			break;
		}
		CommonUtils.putAt(bitmaps, clickAddPos, avatarBitmap);
	}




	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items;
		// Delete is offered only when the tapped slot holds an image; otherwise the dialog has two
		// items and which can never be 2.
		if (bitmaps.size() > 0 && clickAddPos < bitmaps.size()) {
			items = new String[] { "照相", "从相册选择", "删除" };
		} else {
			items = new String[] { "照相", "从相册选择" };
		}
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
				case 2:
					dealDeleteImage();
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	private void dealDeleteImage() {
		// Both calls remove by int index, so each list drops the same entry.
		bitmaps.remove(clickAddPos);
		bitmapPaths.remove(clickAddPos);
		// Every slot is reset to the add icon and the remaining images are then redrawn from index
		// 0, which shifts later images left. Example: deleting slot 1 of three moves the old slot
		// 2 image into image2 and leaves image3 showing the add icon.
		image1.setImageResource(R.drawable.ic_recharge_replace_add);
		image2.setImageResource(R.drawable.ic_recharge_replace_add);
		image3.setImageResource(R.drawable.ic_recharge_replace_add);
		image4.setImageResource(R.drawable.ic_recharge_replace_add);
		for (int i = 0; i < bitmaps.size(); i++) {
			Bitmap bm = bitmaps.get(i);
			switch (i) {
			case 0:
				image1.setImageBitmap(bm);
				break;
			case 1:
				image2.setImageBitmap(bm);
				break;
			case 2:
				image3.setImageBitmap(bm);
				break;
			case 3:
				image4.setImageBitmap(bm);
				break;
			default:
				break;
			}
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The fixed name means each capture overwrites the previous temporary file; only the copy
		// made in onActivityResult is kept.
		tempPhotoPath = StorageUtil.getDirByType(5)
				+ "/temp.jpg";
		// With EXTRA_OUTPUT the camera writes its image to this file rather than returning it in
		// the result Intent, so the REQUEST_PHOTO branch reads tempPhotoPath and not data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO); // 采用ForResult打开
	}

	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiaoanniu: {
			// 提交按钮
			if (bitmapPaths.size() < 4) {
				showToast("按照审核要求，请上传4张场地图片");
				return;
			}
			String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
			showProgressDialog("数据提交中 ...");
			// The server's msg is shown on both success and failure, and only success closes the
			// screen.
			NetworkController.PostChangdirenzheng(this, userid, bitmapPaths,new ITaskFinishListener() {
								@Override
								public void onTaskFinished(TaskResult taskResult) {
									dismissProgressDialog();
									if (taskResult != null && taskResult.retObj != null) {
										BaseResponse response = (BaseResponse) taskResult.retObj;
										if (response.getCode()) {
											showToast(response.getMsg());
											finish();
										} else {
											showToast(response.getMsg());
										}
									} else {
										showToast("数据提交出现问题，请重试");
									}
								}
							});
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击添加事件
	 * 
	 */
	private class OnAddImageClicked implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Resetting first means an unmatched view id falls back to slot 0.
			clickAddPos = 0;
			switch (view.getId()) {
			case R.id.publish_img_1:
				clickAddPos = 0;
				break;
			case R.id.publish_img_2:
				clickAddPos = 1;
				break;
			case R.id.publish_img_3:
				clickAddPos = 2;
				break;
			case R.id.publish_img_4:
				clickAddPos = 3;
				break;
			default:
				break;
			}
			startChosePhotoDialog();
		}
	}

}
