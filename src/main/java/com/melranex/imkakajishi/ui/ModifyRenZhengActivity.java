/*
 * Shows, adds, replaces and deletes up to ten images in three groups (changdi, zhengshu,
 * shenfenzheng) and syncs each change with the server through NetworkController. On create it
 * fetches the current records, shows every filled slot and hides a group's add button once that
 * group has no free slot. A tap stores a position code in clickAddPos and opens a chooser. A
 * camera or gallery result is scaled, saved as a new JPEG, shown, and uploaded under a field name
 * built from that code; delete clears the slot and asks the server to remove it. Three lists of
 * free slot indices are shared by these steps and kept in the saved instance state.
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
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.RenZheng;
import com.melranex.imkakajishi.model.RenZhengResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SYNCImageView;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ModifyRenZhengActivity extends BaseActivity implements
ITaskFinishListener {

	/**
	 * Slot layout: 0–3 are changdi, 4–7 are zhengshu and 8–9 are shenfenzheng, so the group
	 * offsets are 0, 4 and 8.
	 */
	private SYNCImageView[] image = new SYNCImageView[10];
	private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Target file for the camera capture; it is saved in the instance state so the path is still
	 * known if the activity is recreated while the camera is open.
	 */
	private String tempPhotoPath;
	private final static int REQUEST_IMAGE = 1000;
	private final static int REQUEST_PHOTO = 1003;
	private Bitmap avatarBitmap;
	private String bitmapPath = "";
	private String uid;
	private TextView WanCheng;

	/**
	 * Per-group add buttons, in changdi, zhengshu and shenfenzheng order; each is hidden when its
	 * group's free-index list is empty.
	 */
	private ImageView image11, image12, image13;
	/**
	 * 0–9 is a slot index and 10, 11, 12 are the three add buttons; the dialog, updateImage,
	 * setImagesPath and dealDeleteImage all read it after the chooser returns.
	 */
	private int clickAddPos;

	/**
	 * Group-relative indices of empty slots, stored as strings; the first entry is the slot that
	 * the group's add button fills next.
	 */
	private ArrayList<String> changdiInvisible = new ArrayList<String>();
	private ArrayList<String> zhengshuInvisible = new ArrayList<String>();
	private ArrayList<String> shenfenzhengInvisible = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_renzheng);

		// Every slot starts out as free; initData then removes the indices of slots the server
		// reports as filled.
		changdiInvisible.add("0");
		changdiInvisible.add("1");
		
		changdiInvisible.add("2");
		changdiInvisible.add("3");
		
		zhengshuInvisible.add("0");
		zhengshuInvisible.add("1");
		
		zhengshuInvisible.add("2");
		zhengshuInvisible.add("3");
		
		shenfenzhengInvisible.add("0");
		shenfenzhengInvisible.add("1");

		// Saved lists replace the defaults; initData still runs afterwards, and removing an index
		// that is already gone does nothing.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
			clickAddPos = savedInstanceState.getInt("clickAddPos");
			restoreList(changdiInvisible, savedInstanceState.getStringArrayList("changdiInvisible"));
			restoreList(zhengshuInvisible, savedInstanceState.getStringArrayList("zhengshuInvisible"));
			restoreList(shenfenzhengInvisible, savedInstanceState.getStringArrayList("shenfenzhengInvisible"));
		}

		uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());

		initTopBar();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
		outState.putInt("clickAddPos", clickAddPos);
		outState.putStringArrayList("changdiInvisible", changdiInvisible);
		outState.putStringArrayList("zhengshuInvisible", zhengshuInvisible);
		outState.putStringArrayList("shenfenzhengInvisible", shenfenzhengInvisible);
	}

	/**
	 * Leaves the defaults in place when the bundle has no entry for that key.
	 */
	private void restoreList(ArrayList<String> list, ArrayList<String> saved) {
		if (saved != null) {
			list.clear();
			list.addAll(saved);
		}
	}

	/**
	 * Fills slots from the server record; the progress dialog stays up until the callback runs,
	 * whatever the outcome.
	 */
	private void initData() {
		showProgressDialog("认证资料载入中 ...");
		NetworkController.Getrenzheng(this, uid, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				dismissProgressDialog();
				if (result == null || result.retObj == null) {
					showToast(R.string.network_error);
					return;
				}
				final RenZhengResponse response = (RenZhengResponse) result.retObj;
				if (response != null && response.getCode() == true) {
					final RenZheng renZheng = response.getData();
					// An empty string marks an unused field; the slot and its free index stay
					// untouched.
					if (!renZheng.getChangdi1().equals("")) {
						image[0].loadImageFromURL(renZheng.getChangdi1(), R.drawable.signin_local_gallry);
						image[0].setVisibility(View.VISIBLE);
						// The String argument selects List.remove(Object), so this removes the
						// value "0", not the element at position 0.
						changdiInvisible.remove("0");
					}
					if (!renZheng.getChangdi2().equals("")) {
						image[1].loadImageFromURL(renZheng.getChangdi2(), R.drawable.signin_local_gallry);
						image[1].setVisibility(View.VISIBLE);
						changdiInvisible.remove("1");
					}
					if (!renZheng.getChangdi3().equals("")) {
						image[2].loadImageFromURL(renZheng.getChangdi3(), R.drawable.signin_local_gallry);
						image[2].setVisibility(View.VISIBLE);
						changdiInvisible.remove("2");
					}
					if (!renZheng.getChangdi4().equals("")) {
						image[3].loadImageFromURL(renZheng.getChangdi4(), R.drawable.signin_local_gallry);
						image[3].setVisibility(View.VISIBLE);
						changdiInvisible.remove("3");
					}
					if (!renZheng.getZhengshu1().equals("")) {
						image[4].loadImageFromURL(renZheng.getZhengshu1(), R.drawable.signin_local_gallry);
						image[4].setVisibility(View.VISIBLE);
						zhengshuInvisible.remove("0");
					}
					if (!renZheng.getZhengshu2().equals("")) {
						image[5].loadImageFromURL(renZheng.getZhengshu2(), R.drawable.signin_local_gallry);
						image[5].setVisibility(View.VISIBLE);
						zhengshuInvisible.remove("1");
					}
					if (!renZheng.getZhengshu3().equals("")) {
						image[6].loadImageFromURL(renZheng.getZhengshu3(), R.drawable.signin_local_gallry);
						image[6].setVisibility(View.VISIBLE);
						zhengshuInvisible.remove("2");
					}
					if (!renZheng.getZhengshu4().equals("")) {
						image[7].loadImageFromURL(renZheng.getZhengshu4(), R.drawable.signin_local_gallry);
						image[7].setVisibility(View.VISIBLE);
						zhengshuInvisible.remove("3");
					}
					
					if (!renZheng.getShenfenzheng1().equals("")) {
						image[8].loadImageFromURL(renZheng.getShenfenzheng1(), R.drawable.signin_local_gallry);
						image[8].setVisibility(View.VISIBLE);
						shenfenzhengInvisible.remove("0");
					}
					if (!renZheng.getShenfenzheng2().equals("")) {
						image[9].loadImageFromURL(renZheng.getShenfenzheng2(), R.drawable.signin_local_gallry);
						image[9].setVisibility(View.VISIBLE);
						shenfenzhengInvisible.remove("1");
					}
					
					// A group with no free index has nothing left to add, so its add button is
					// hidden.
					if( changdiInvisible.size() == 0 ){
						image11.setVisibility(View.GONE);
					}
					
					if( zhengshuInvisible.size() == 0 ){
						image12.setVisibility(View.GONE);
					}
					
					if( shenfenzhengInvisible.size() == 0 ){
						image13.setVisibility(View.GONE);
					}
					

				}
			}
		});
	}

	/**
	 * Must run before initData, because the fetch callback writes into these views.
	 */
	private void initView() {

		image[0] = (SYNCImageView) findViewById(R.id.changdi_img_1);
		image[1] = (SYNCImageView) findViewById(R.id.changdi_img_2);
		image[2] = (SYNCImageView) findViewById(R.id.changdi_img_3);
		image[3] = (SYNCImageView) findViewById(R.id.changdi_img_4);
		
		image[4] = (SYNCImageView) findViewById(R.id.certificate_img_1);
		image[5] = (SYNCImageView) findViewById(R.id.certificate_img_2);
		image[6] = (SYNCImageView) findViewById(R.id.certificate_img_3);
		image[7] = (SYNCImageView) findViewById(R.id.certificate_img_4);
		
		image[8] = (SYNCImageView) findViewById(R.id.idcard_img_1);
		image[9] = (SYNCImageView) findViewById(R.id.idcard_img_2);
		
		image11 = (ImageView) findViewById(R.id.changdi_img_5);
		image12 = (ImageView) findViewById(R.id.certificate_img_5);
		image13 = (ImageView) findViewById(R.id.idcard_img_3);

		// Both the slots and the add buttons share one listener, which tells them apart by view
		// id.
		image[0].setOnClickListener(onAddImageClicked);
		image[1].setOnClickListener(onAddImageClicked);
		image[2].setOnClickListener(onAddImageClicked);
		image[3].setOnClickListener(onAddImageClicked);
		
		image[4].setOnClickListener(onAddImageClicked);
		image[5].setOnClickListener(onAddImageClicked);
		image[6].setOnClickListener(onAddImageClicked);
		image[7].setOnClickListener(onAddImageClicked);
		
		image[8].setOnClickListener(onAddImageClicked);
		image[9].setOnClickListener(onAddImageClicked);
		
		image11.setOnClickListener(onAddImageClicked);
		image12.setOnClickListener(onAddImageClicked);
		image13.setOnClickListener(onAddImageClicked);
	}

	/**
	 * On success it shows the server message and closes the activity; on failure it shows the
	 * message and stays open.
	 */
	@Override
	public void onTaskFinished(TaskResult result) {
		dismissProgressDialog();
		if (result == null || result.retObj == null) {
			showToast(R.string.network_error);
			return;
		}
		BaseResponse response = (BaseResponse) result.retObj;
		if (response.getCode() == true) {
			showToast(response.getMsg());
			this.finish();
		} else {
			showToast(response.getMsg());
		}
	}

	/**
	 * Add buttons (10–12) get only camera and gallery; filled slots also get delete, so which == 2
	 * can only come from a slot.
	 */
	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = null;
		if (this.clickAddPos == 10 || this.clickAddPos == 11 || this.clickAddPos == 12) {
			items = new String[2];
			items[0] = "照相";
			items[1] = "从相册选择";
		} else {
			items = new String[3];
			items[0] = "照相";
			items[1] = "从相册选择";
			items[2] = "删除";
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
				}
			}
		});
		builder.show();
	}

	/**
	 * Every capture writes to the same temp.jpg in the type-5 directory, and the path is stored
	 * before launch so the REQUEST_PHOTO branch can read it.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempPhotoPath = StorageUtil.getDirByType(5)
				+ "/" + "temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	private void openPhotoAlbum() {
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);
		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	/**
	 * The UI and the free list change before the server answers; if the request fails,
	 * RemoveRenZheng reloads through initData. Example: position 5 is in the zhengshu range, so
	 * "1" is appended to zhengshuInvisible and the key is "zhengshu2".
	 */
	private void dealDeleteImage() {
		// 删除图片
		image[this.clickAddPos].setImageBitmap(null);
		image[this.clickAddPos].setVisibility(View.GONE);
		String pDelete = "";
		if( this.clickAddPos < 4 ){
			image11.setVisibility(View.VISIBLE);
			// Appending means the list is not kept sorted: ["3"] plus "1" becomes ["3","1"], so
			// the next add still fills index 3 first.
			changdiInvisible.add(this.clickAddPos + "");
			pDelete = "changdi" + (this.clickAddPos + 1 ) ;
		}
		if( this.clickAddPos > 3 && this.clickAddPos < 8 ){
			image12.setVisibility(View.VISIBLE);
			zhengshuInvisible.add((this.clickAddPos - 4 ) + "");
			pDelete = "zhengshu" + (this.clickAddPos + 1 - 4 ) ;
		}
		if(  this.clickAddPos > 7 && this.clickAddPos < 10 ){
			image13.setVisibility(View.VISIBLE);
			shenfenzhengInvisible.add((this.clickAddPos - 8) + "");
			pDelete = "shenfenzheng" + (this.clickAddPos + 1 - 8 ) ;
		}
		RemoveRenZheng(pDelete);
	}
	
	/**
	 * On a network error or a false code, initData refetches the record and reapplies the server
	 * state.
	 */
	private void RemoveRenZheng( String type ){
		showProgressDialog("正在执行请求，请稍后 ...");
		NetworkController.Removerenzheng(this, uid, type, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				dismissProgressDialog();
				if (result == null || result.retObj == null) {
					showToast(R.string.network_error);
					initData();
					return;
				}
				BaseResponse response = (BaseResponse) result.retObj;
				if (response.getCode() != true) {
					showToast(response.getMsg());
					initData();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or failed picks are ignored, and clickAddPos keeps its value until the next
		// tap.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 照相获取图片
			case REQUEST_PHOTO:
				try {
					// Decodes with the screen width and height as bounds, then re-encodes as JPEG
					// at quality 80 into a new file named by the current time in the type-1
					// directory.
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath,
							BitmapUtil.getOptions(tempPhotoPath),
							MelranexApplication.getScreenWidth(),
							MelranexApplication.getScreenHeigth());
					String newPath = StorageUtil
							.getDirByType(1) + "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();

					// Copies EXIF data from the capture to the new file.
					BitmapUtil.setExif(tempPhotoPath, newPath);
					
					
					Uri pNewUrl = Uri.parse("file://" + newPath);

					// updateImage must run before setImagesPath: both read the head of the free
					// list, and setImagesPath removes it.
					updateImage(avatarBitmap);
					this.setImagesPath(newPath);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 相册获取图片
			case REQUEST_IMAGE:
				// The returned content URI is resolved to a file path so the same decode-and-save
				// steps can run on it.
				Uri originalUri = data.getData();
				final String path = BitmapUtil.getRealPathFromURI(this,
						originalUri);
				try {
					Bitmap newBitmap = BitmapUtil.getBitmapByPath(path,
							BitmapUtil.getOptions(path),
							MelranexApplication.getScreenWidth(),
							MelranexApplication.getScreenHeigth());
					String newPath = StorageUtil
							.getDirByType(1) + "/"
							+ System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = new FileOutputStream(f);
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();

					// Copies EXIF data from the picked file to the re-encoded copy.
					BitmapUtil.setExif(path, newPath);
					updateImage(newBitmap);
					this.setImagesPath(newPath);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}
	
	/**
	 * Uploads the local file path under the given field key; on failure it only shows a toast, and
	 * the new image stays on screen.
	 */
	private void UpdateNewImage( String data ,String pType ){
		showProgressDialog("正在上传图片 ...");
		NetworkController.Updaterenzheng(this, uid, pType , data, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult result) {
				dismissProgressDialog();
				if (result == null || result.retObj == null) {
					showToast(R.string.network_error);
					return;
				}
				BaseResponse response = (BaseResponse) result.retObj;
				if (response.getCode() != true) {
					showToast(response.getMsg());
				}
			}
		});
	}
	
	/**
	 * Turns clickAddPos into the server field key, numbered from 1. For the add buttons it uses
	 * the group's first free index and takes it off the list: a changdi list of ["2","3"] gives
	 * "changdi3" and leaves ["3"].
	 */
	private void setImagesPath(String newPath) {
		
		
		String pType = "";
		switch (this.clickAddPos) {
		case 0:
			pType = "changdi1";
			break;
		case 1:
			pType = "changdi2";
			break;
		case 2:
			pType = "changdi3";
			break;
		case 3:
			pType = "changdi4";
			break;
		case 4:
			pType = "zhengshu1";
			break;
		case 5:
			pType = "zhengshu2";
			break;
		case 6:
			pType = "zhengshu3";
			break;
		case 7:
			pType = "zhengshu4";
			break;
		case 8:
			pType = "shenfenzheng1";
			break;
		case 9:
			pType = "shenfenzheng2";
			break;
		case 10:
			pType = "changdi" + (Integer.valueOf(changdiInvisible.get(0)).intValue() + 1 );
			// With an int argument, remove(0) deletes by position, taking off the head that was
			// just used.
			changdiInvisible.remove(0);
			break;
		case 11:
			pType = "zhengshu" + (Integer.valueOf(zhengshuInvisible.get(0)).intValue() + 1 );
			zhengshuInvisible.remove(0);
			break;
		case 12:
			pType = "shenfenzheng" + (Integer.valueOf(shenfenzhengInvisible.get(0)).intValue() + 1 );
			shenfenzhengInvisible.remove(0);
			break;
		}
		
		// Checked after every pick, so an add that fills a group's last slot hides that group's
		// add button.
		if( changdiInvisible.size() == 0 ){
			image11.setVisibility(View.GONE);
		}
		
		if( zhengshuInvisible.size() == 0 ){
			image12.setVisibility(View.GONE);
		}
		
		if( shenfenzhengInvisible.size() == 0 ){
			image13.setVisibility(View.GONE);
		}
		
		UpdateNewImage(newPath,pType);
	}
	
	/**
	 * For the add buttons, the target slot is the first free index plus the group offset. For
	 * example, a zhengshu list of ["1"] gives image[5]. Any other code is used directly as the
	 * slot index.
	 */
	private void updateImage(Bitmap bitmap) {
		
		switch (this.clickAddPos) {
		case 10:
			image[ Integer.valueOf(changdiInvisible.get(0)).intValue() ].setImageBitmap(bitmap);
			image[ Integer.valueOf(changdiInvisible.get(0)).intValue() ].setVisibility(View.VISIBLE);
			break;
		case 11:
			image[ Integer.valueOf(zhengshuInvisible.get(0)).intValue() + 4 ].setImageBitmap(bitmap);
			image[ Integer.valueOf(zhengshuInvisible.get(0)).intValue() + 4 ].setVisibility(View.VISIBLE);
			break;
		case 12:
			image[ Integer.valueOf(shenfenzhengInvisible.get(0)).intValue() + 8 ].setImageBitmap(bitmap);
			image[ Integer.valueOf(shenfenzhengInvisible.get(0)).intValue() + 8].setVisibility(View.VISIBLE);
			break;
		default:
			image[this.clickAddPos].setImageBitmap(bitmap);
			image[this.clickAddPos].setVisibility(View.VISIBLE);
			break;
		}
		

	}

	/**
	 * Maps the tapped view to a position code, then opens the chooser.
	 */
	private class OnAddImageClicked implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// Reset first, so an id that matches no case falls back to slot 0.
			clickAddPos = 0;

			switch (view.getId()) {
			case R.id.changdi_img_1:
				clickAddPos = 0;
				break;
			case R.id.changdi_img_2:
				clickAddPos = 1;
				break;
			case R.id.changdi_img_3:
				clickAddPos = 2;
				break;
			case R.id.changdi_img_4:
				clickAddPos = 3;
				break;
			case R.id.changdi_img_5:
				clickAddPos = 10;
				break;
			case R.id.certificate_img_1:
				clickAddPos = 4;
				break;
			case R.id.certificate_img_2:
				clickAddPos = 5;
				break;
			case R.id.certificate_img_3:
				clickAddPos = 6;
				break;
			case R.id.certificate_img_4:
				clickAddPos = 7;
				break;
			case R.id.certificate_img_5:
				clickAddPos = 11;
				break;
			case R.id.idcard_img_1:
				clickAddPos = 8;
				break;
			case R.id.idcard_img_2:
				clickAddPos = 9;
				break;
			case R.id.idcard_img_3:
				clickAddPos = 12;
				break;

			default:
				break;
			}

			// The dialog is opened only after clickAddPos is set, because the dialog's items
			// depend on it.
			startChosePhotoDialog();
		}
	}

}
