/*
 * Screen where the user enters a quote amount and description for an order, attaches pictures, and
 * submits them. Pictures arrive from the image picker in two ways: through onActivityResult, or
 * through the picker callbacks registered in onResume. Each way replaces UserImagesLists and the
 * grid adapter's contents with the new selection. Submitting checks both fields, asks for
 * confirmation, re-encodes each picture as a JPEG in app storage, and sends everything with the
 * order id taken from the launching intent. Deleting a thumbnail edits UserImagesLists and
 * rebuilds the adapter from it, so that list, not the adapter, is what gets uploaded.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.NoScrollGridView;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.CommonUtils;
import com.melranex.imkakajishi.utils.StorageUtil;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.ImagePresenter;
import com.pizidea.imagepicker.UilImagePresenter;
import com.pizidea.imagepicker.Util;
import com.pizidea.imagepicker.bean.ImageItem;
import com.pizidea.imagepicker.ui.ImagesGridActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OfferDetailsActivity extends BaseNewActivity implements
		View.OnClickListener, AndroidImagePicker.OnPictureTakeCompleteListener,
		AndroidImagePicker.OnImageCropCompleteListener, AndroidImagePicker.OnImagePickCompleteListener {

	private static final String TAG = OfferDetailsActivity.class
			.getSimpleName();

	/**
	 * price holds the amount sent as jiage and title holds the description sent as beizhu; both
	 * must be non-empty before the confirmation dialog appears.
	 */
	private EditText price,title;
	private Button mTiJiao;
	/**
	 * Request code used to launch ImagesGridActivity; onActivityResult reads the picker's selected
	 * images only for this code.
	 */
	private final int REQ_IMAGE = 1433;

	private NoScrollGridView mGridView;

	private LinearLayout imagesbox;
	private TextView addimagebtn;

	/**
	 * Request code for which onActivityResult only logs the returned bitmap's row byte count.
	 */
	private final int REQ_IMAGE_CROP = 1435;
	/**
	 * Draws thumbnails in the grid; initView replaces this instance with a new one.
	 */
	private ImagePresenter presenter = new UilImagePresenter();

	/**
	 * Read from the "orderid" intent extra in onCreate and passed unchanged to the submit request;
	 * it is null if the extra is absent.
	 */
	private String orderid;
	private SelectAdapter mAdapter;
	
	/**
	 * Pictures to upload. Each picker result replaces this list as a whole, and deleting a
	 * thumbnail shrinks it. It starts empty, so submitting with no pictures sends an empty list.
	 */
	private ArrayList<ImageItem> UserImagesLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_details);
		// Created before initView, so the list exists even if no picture is ever picked.
		UserImagesLists = new ArrayList<ImageItem>();
		initTopBar("报价");
		initView();
		orderid = getIntent().getStringExtra("orderid");
	}

	private void initView() {
		imagesbox = (LinearLayout) findViewById(R.id.imagesbox);
		// Kept hidden until a non-empty selection arrives.
		imagesbox.setVisibility(View.GONE);
		price = (EditText) findViewById(R.id.price);
		title = (EditText) findViewById(R.id.title);
		mTiJiao = (Button) findViewById(R.id.tijiaobaojia);
		mTiJiao.setOnClickListener(this);
		presenter = new UilImagePresenter();
		mGridView = (NoScrollGridView) findViewById(R.id.gridview);

		mAdapter = new SelectAdapter(this);
		mGridView.setAdapter(mAdapter);

		addimagebtn = (TextView) findViewById(R.id.addimagebtn);
		addimagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int requestCode = REQ_IMAGE;
				// Mode and camera tile are set on the shared picker singleton right before each
				// launch, so they apply to this activity's pick.
				AndroidImagePicker.getInstance().setSelectMode(1);
				AndroidImagePicker.getInstance().setShouldShowCamera(true);
				intent.setClass(OfferDetailsActivity.this,
						ImagesGridActivity.class);
				startActivityForResult(intent, requestCode);
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) 
		{
		case R.id.tijiaobaojia:
			HideKeyboard(price);
			HideKeyboard(title);
			Back();
			break;
		default:
			break;
		}

	}

	private void Back()
	{
		// Price is checked first, so with both fields empty only the price toast appears.
		// Whitespace-only text passes, because only the exact empty string is rejected.
		if(price.getText().toString().equals(""))
		{
			showToast("请填写报价金额");
		}else{
			if(title.getText().toString().equals(""))
			{
				showToast("请填写报价描述信息");
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示信息");
				builder.setMessage("确定提交报价信息？");
				// A null listener makes the cancel button simply dismiss the dialog.
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {          
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Dotijiaobaojia();
					}
				});
				builder.show();
			}
		}
	}

	private void Dotijiaobaojia()
	{
		// The progress dialog stays up through compression and the request; only the network
		// callback dismisses it.
		showProgressDialog("数据提交中 ...");

		ArrayList<ImageItem> UserImagesLists1 = new ArrayList<ImageItem>();

		// Each picture is decoded and re-encoded synchronously here, on the thread that handled
		// the dialog click, before the request starts. With 5 pictures, 5 JPEG files are written
		// before anything is sent.
		for (int i = 0; i < UserImagesLists.size(); i++) {
			ImageItem mImageItem = CompressImages(UserImagesLists.get(i));
			UserImagesLists1.add(mImageItem);
		}

		String beizhu = title.getText().toString();
		String jiage = price.getText().toString();
		String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		// String.valueOf below turns a null address into the text "null".
		String address = MelranexApplication.getAddress();


		NetworkController.TijiaobaojiaNew(OfferDetailsActivity.this, userid,orderid, jiage,beizhu,lat, lng, String.valueOf(address), UserImagesLists1 ,new ITaskFinishListener() 
		{
			@Override
			public void onTaskFinished(TaskResult taskResult) 
			{
				dismissProgressDialog();
				// A null result or a null retObj counts as a network error; otherwise retObj is
				// cast to BaseResponse, and getCode decides success.
				if (taskResult != null && taskResult.retObj != null) 
				{
					BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
					if (mBaseResponse.getCode()) 
					{
						showToast(mBaseResponse.getMsg());
						// On success the activity closes with a slide transition. On failure it
						// stays open with the fields intact, so the user can submit again.
						finish();
						overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out);
					} else {
						showToast(mBaseResponse.getMsg());
					}
				} else {
					showToast(R.string.network_error);
				}
			}
		});

	}

	/**
	 * Decodes the picture scaled against the screen size and writes it as a JPEG at quality 80
	 * into the storage directory. The name joins the current millisecond time with 10 random
	 * characters. The item's path is then pointed at the new file. The same ImageItem object held
	 * by UserImagesLists and the adapter is changed in place. On an IOException the item comes
	 * back with its original path, so the source file is what gets uploaded.
	 */
	private ImageItem CompressImages(ImageItem mImageItem)
	{
		try 
		{
			Bitmap mRepairfileBitmap = BitmapUtil.getBitmapByPath(mImageItem.path,BitmapUtil.getOptions(mImageItem.path),MelranexApplication.getScreenWidth(),MelranexApplication.getScreenHeigth());
			String newPath = StorageUtil.getDirByType(1) + "/"+ System.currentTimeMillis() + CommonUtils.getRandomString(10) + ".jpg";
			File f = new File(newPath);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			mRepairfileBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			fOut.flush();
			fOut.close();
			// EXIF data is copied from the source only after the new file is flushed and closed.
			BitmapUtil.setExif(mImageItem.path, newPath);
			mImageItem.path = newPath;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return mImageItem;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_IMAGE) {
				// The selection is read from the picker singleton, not from the result intent.
				List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();
				mAdapter.clear();
				mAdapter.addAll(imageList);
				// A fresh list replaces the old one, so earlier picks are discarded rather than
				// merged.
				UserImagesLists = new ArrayList<ImageItem>();
				UserImagesLists.addAll(imageList);
				dismissProgressDialog();

				if (imageList != null && imageList.size() > 0) 
				{
					imagesbox.setVisibility(View.VISIBLE);
				}else{
					imagesbox.setVisibility(View.GONE);
				}
			} else if (requestCode == REQ_IMAGE_CROP) {
				// The crop result is expected as a Bitmap under the "bitmap" extra.
				Bitmap bmp = (Bitmap) data.getExtras().get("bitmap");
				Log.i(TAG, "-----" + bmp.getRowBytes());
			}
		}
	}

	@Override
	public void onPictureTakeComplete(String picturePath) {
		List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();
		// A photo just taken replaces the whole selection: the picker's shared selected list is
		// cleared and holds only this photo, so the grid shows one image.
		imageList.clear();
		ImageItem item = new ImageItem(picturePath, "", 0);
		imageList.add(item);
		mAdapter.clear();
		mAdapter.addAll(imageList);
		UserImagesLists = new ArrayList<ImageItem>();
		UserImagesLists.addAll(imageList);

		if (imageList != null && imageList.size() > 0) 
		{
			imagesbox.setVisibility(View.VISIBLE);
		}else{
			imagesbox.setVisibility(View.GONE);
		}
	}

	@Override
	public void onImageCropComplete(Bitmap bmp, float ratio) {
		Log.i(TAG, "=====onImageCropComplete (get bitmap=" + bmp.toString());
	}

	@Override
	public void onImagePickComplete(List<ImageItem> imageList) {
		// Same replacement as the REQ_IMAGE branch of onActivityResult: adapter contents,
		// UserImagesLists and box visibility all follow imageList.
		Log.i(TAG, "=====onImagePickComplete (get ImageItems size=" + imageList.size());
		mAdapter.clear();
		mAdapter.addAll(imageList);
		UserImagesLists = new ArrayList<ImageItem>();
		UserImagesLists.addAll(imageList);
		if (imageList != null && imageList.size() > 0) 
		{
			imagesbox.setVisibility(View.VISIBLE);
		}else{
			imagesbox.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed from the picker singleton before destruction, matching the
		// registration done in onResume.
		AndroidImagePicker.getInstance().deleteOnImagePickCompleteListener(this);
		AndroidImagePicker.getInstance().removeOnImageCropCompleteListener(this);
		AndroidImagePicker.getInstance().deleteOnPictureTakeCompleteListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() 
	{
		// Registered on every resume, so this activity receives picker callbacks while it is in
		// the foreground.
		AndroidImagePicker.getInstance().setOnPictureTakeCompleteListener(this);
		AndroidImagePicker.getInstance().setOnImagePickCompleteListener(this);
		super.onResume();
	}

	/**
	 * Grid adapter that builds a new square ImageView for every cell instead of inflating or
	 * reusing convertView.
	 */
	class SelectAdapter extends ArrayAdapter<ImageItem> {

		public SelectAdapter(Context context) {
			// Resource id 0 is passed because getView creates its own views.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageItem item = getItem(position);

			// Three columns share the screen width minus 40dp. For example, a 1080 px screen where
			// 40dp is 120 px gives (1080 - 120) / 3 = 320 px per side.
			int width = (MelranexApplication.getScreenWidth()- Util.dp2px(OfferDetailsActivity.this, 40))/ 3; 
			ImageView imageView = new ImageView(OfferDetailsActivity.this);
			imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			imageView.setLayoutParams(params);
			presenter.onPresentImage(imageView, item.path, width);

			// A long press (context menu) and a tap both open the same one-item delete dialog.
			imageView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OfferDetailsActivity.this);    
					final String[] items = {"删除"};
					builder.setItems(items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							switch (which)
							{
							case 0:
								// Removes the first element equal to item from UserImagesLists,
								// then rebuilds the adapter from that list, so the grid and the
								// upload list stay in step.
								UserImagesLists.remove(item);
								mAdapter.clear();
								mAdapter.addAll(UserImagesLists);
								break;
							}
						}
					});	
					builder.show();
				}
			});

			imageView.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) { 
					AlertDialog.Builder builder = new AlertDialog.Builder(OfferDetailsActivity.this);    
					final String[] items = {"删除"};
					builder.setItems(items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							switch (which)
							{
							case 0:
								UserImagesLists.remove(item);
								mAdapter.clear();
								mAdapter.addAll(UserImagesLists);
								break;
							}
						}
					});	
					builder.show();
				}
			});
			return imageView;
		}
	}
}
