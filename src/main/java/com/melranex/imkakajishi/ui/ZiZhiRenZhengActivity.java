/*
 * Runs a qualification-application screen that first asks the server for the user's current
 * status, then shows the form, the shenehtongguo panel or the shenehzhong panel depending on the
 * reply. The form collects service types from a multi-choice dialog, a brand from
 * SelectPinpaiActivity, a start date from a date picker, and up to four pictures from the camera
 * or the gallery. Each picture is downscaled, re-encoded to a new JPEG file and shown in the
 * tapped slot, and its path is stored in bitmapPaths. clickAddPos is shared state: a slot tap sets
 * it before the chooser dialog opens, and onActivityResult reads it when the picture comes back.
 * Submitting checks the three text fields and posts them together with bitmapPaths, asking for
 * confirmation first when no picture was added.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.Calendar;

/**
 * 资质认证申请
 */
public class ZiZhiRenZhengActivity extends BaseNewActivity  implements View.OnClickListener{
	/**
	 * MIME filter for the gallery intent, so the picker only offers images.
	 */
	private final String IMAGE_TYPE = "image/*";
	public static final int REQUEST_RESULT = 8800;
	/**
	 * Request codes that tell the two picture sources apart in onActivityResult; the brand picker
	 * uses the literal 10034 instead.
	 */
	private static final int REQUEST_IMAGE = 1000;
	private static final int REQUEST_PHOTO = 1003;

	private ImageView image1, image2, image3, image4;
	/**
	 * Holds the most recent decoded camera photo; only the REQUEST_PHOTO branch writes it.
	 */
	private Bitmap avatarBitmap;// 保存拍照的位图
	/**
	 * Kept parallel to bitmapPaths: both are written at the same clickAddPos and both lose the
	 * same index in dealDeleteImage, so index i in one matches index i in the other.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();// 保存位图
	private ArrayList<String> bitmapPaths = new ArrayList<String>();// 保存位图路径
	/**
	 * Slot index 0 to 3, set by OnAddImageClicked before any dialog opens and read again when the
	 * camera or gallery result arrives.
	 */
	private int clickAddPos; // 当前要操作的图片的位置
	/**
	 * Saved in onSaveInstanceState, so the camera result can still find the file if the activity
	 * is recreated while the camera app is in front.
	 */
	private String tempPhotoPath;// 临时拍照照片的存储路径
	private TextView tijiaoanniu;
    private ScrollView neirongbox;
    private RelativeLayout shenehzhong;
    private RelativeLayout shenehtongguo;

    /**
     * One listener shared by all four image slots; it maps the view id to a slot index.
     */
    private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();
    /**
     * Checked service types in the order they were ticked; replaced with a new empty list each
     * time the type dialog opens.
     */
    private ArrayList<String> selectleixinglists;
    private TextView fuwuleixing;
    private TextView fuwupinpai;
    private TextView ruhangshijian;
    /**
     * Comma-joined form of selectleixinglists, mirrored into the fuwuleixing view.
     */
    private String fuwuleixingtxt = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng_zizhi);
		// Restores the pending camera file path before any result is delivered.
		if (savedInstanceState != null) {
			tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
		}
        selectleixinglists = new ArrayList<String>();
		initView();
		initTopBar("资质认证");
        // LoadData decides which of the three panels is visible, so the form stays usable only for
        // the status the server returns.
        LoadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempPhotoPath", tempPhotoPath);
	}

    private void initView() {
		image1 = (ImageView)findViewById(R.id.publish_img_1);
		image1.setOnClickListener(onAddImageClicked);
		image2 = (ImageView)findViewById(R.id.publish_img_2);
		image2.setOnClickListener(onAddImageClicked);
		image3 = (ImageView)findViewById(R.id.publish_img_3);
		image3.setOnClickListener(onAddImageClicked);
		image4 = (ImageView)findViewById(R.id.publish_img_4);
		image4.setOnClickListener(onAddImageClicked);
        tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);
        tijiaoanniu.setOnClickListener(this);
        neirongbox = (ScrollView) findViewById(R.id.neirongbox);
        shenehzhong = (RelativeLayout) findViewById(R.id.shenehzhong);
        shenehtongguo = (RelativeLayout) findViewById(R.id.shenehtongguo);
        fuwuleixing = (TextView) findViewById(R.id.fuwuleixing);
        fuwupinpai =  (TextView) findViewById(R.id.fuwupinpai);
        ruhangshijian =  (TextView) findViewById(R.id.ruhangshijian);
        // Opening the dialog clears the previous choice and all boxes start unchecked, so the user
        // always re-picks the full set.
        fuwuleixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectleixinglists = new ArrayList<String>();
                fuwuleixingtxt = "";
                fuwuleixing.setText(fuwuleixingtxt);
                final CharSequence[] items={"美容", "保养", "喷漆", "修理", "轮胎","急救","保险"};
                final boolean[] selects={false,false,false,false,false,false,false};

                AlertDialog.Builder builder=new AlertDialog.Builder(ZiZhiRenZhengActivity.this);
                builder.setTitle("服务类型");
                builder.setIcon(R.drawable.ic_launcher);
                //设置复选框
                builder.setMultiChoiceItems(items, selects, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Ticking appends the item; unticking removes it by value. A list entry
                        // exists only for a ticked box, so each item appears at most once.
                        if(isChecked)
                        {
                            selectleixinglists.add(items[which].toString());
                        }
                        else
                        {
                            for (int i = 0; i < selectleixinglists.size(); i++) {
                                if(selectleixinglists.get(i).equals(items[which].toString()))
                                {
                                    selectleixinglists.remove(items[which].toString());
                                }
                            }
                        }
                        // The text is rebuilt from scratch after every tap. For example, ticking
                        // 美容 then 喷漆 builds ",美容,喷漆", and the substring below drops the leading
                        // comma to give "美容,喷漆", in tap order.
                        fuwuleixingtxt = "";
                        if(selectleixinglists!=null&&selectleixinglists.size()>0)
                        {
                            for (int i = 0; i < selectleixinglists.size(); i++) {
                                fuwuleixingtxt = fuwuleixingtxt + "," + selectleixinglists.get(i).toString();
                            }
                        }
                        // An empty list leaves the string empty, which this check skips; any
                        // non-empty result has a leading comma plus at least one character.
                        if(fuwuleixingtxt!=null&&fuwuleixingtxt.length()>1)
                        {
                            fuwuleixingtxt = fuwuleixingtxt.substring(1,fuwuleixingtxt.length());
                        }
                        fuwuleixing.setText(fuwuleixingtxt);
                    }
                });
                // A null listener just dismisses the dialog; the text was already updated live on
                // each tap.
                builder.setPositiveButton("确定", null);
                builder.create().show();
            }
        });

        fuwupinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZiZhiRenZhengActivity.this, SelectPinpaiActivity.class);
                // The result is handled under case 10034 in onActivityResult, which reads the
                // "pinpai" extra.
                startActivityForResult(intent, 10034);
            }
        });
        ruhangshijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With showDialog, the Activity builds the dialog through onCreateDialog on first
                // use and reuses it afterwards, so the picker's starting date is fixed when it is
                // first shown.
                showDialog(DATE_DIALOG);
            }
        });


	}

    private Calendar c = null;
    private static final int DATE_DIALOG = 0;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id)
        {
            case DATE_DIALOG:
                // The picker starts on day 1 of the current month and year.
                c = Calendar.getInstance();
                Dialog dialog = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
                        {
                            // DatePicker months are zero-based, hence +1. Month index 2 and day 5
                            // give "year-3-5", with no zero padding.
                            ruhangshijian.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                        }
                    }
                        ,c.get(Calendar.YEAR)
                        ,c.get(Calendar.MONTH)
                        ,1);

                return dialog;
        }
        return null;
    }

    /**
     * Shows a progress dialog and asks the server for this user's application status.
     */
    private void LoadData() {
        showProgressDialog("数据载入中 ...");
        String userid = MelranexApplication.getdUserInfo().getUid();
        NetworkController.getZizhiStatus(ZiZhiRenZhengActivity.this, new ITaskFinishListener()
        {
            @Override
            public void onTaskFinished(TaskResult taskResult)
            {
                dismissProgressDialog();
                // With no usable result the screen closes and a toast reports the load error.
                if(taskResult==null|| taskResult.retObj==null)
                {
                    finish();
                    showToast("数据载入出错");
                    return;
                }
                BaseResponse response = (BaseResponse)taskResult.retObj;
                // If getCode is false, the panels keep the visibility they have in the layout.
                if(response!=null&&response.getCode())
                {
                    // Message "0" shows the form, "1" shows shenehtongguo, and any other message
                    // shows shenehzhong.
                    if(response.getMsg().equals("0"))
                    {
                        neirongbox.setVisibility(View.VISIBLE);
                        shenehzhong.setVisibility(View.GONE);
                        shenehtongguo.setVisibility(View.GONE);
                    }
                    else if(response.getMsg().equals("1"))
                    {
                        neirongbox.setVisibility(View.GONE);
                        shenehzhong.setVisibility(View.GONE);
                        shenehtongguo.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        neirongbox.setVisibility(View.GONE);
                        shenehzhong.setVisibility(View.VISIBLE);
                        shenehtongguo.setVisibility(View.GONE);
                    }
                }
            }
        }, String.valueOf(userid));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled pick leaves the slot and both lists
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:
				// Gallery results carry a content URI, which is resolved to a file path so it can
				// be decoded and its EXIF copied.
				Uri originalUri = data.getData();
				String path = BitmapUtil.getRealPathFromURI(this, originalUri);
				try {
					// 读取选择的图片
					Bitmap newBitmap = BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), 
							MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
					// 缩略图保存到文件
					String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
					// The file name uses the current time in milliseconds, so each pick writes a
					// separate file in storage directory type 1.
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = null;
					fOut = new FileOutputStream(f);
					// The finally block closes the stream even if compress or flush throws.
					try {
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
					// 状态存储
					BitmapUtil.setExif(path, newPath);
					// 更新图片显示
					updateImage(newBitmap);
					// The path goes in at the same index as the bitmap stored by updateImage,
					// keeping the two lists aligned.
					CommonUtils.putAt(bitmapPaths, clickAddPos, newPath);
				} catch (FileNotFoundException e) {
					// On a failure, the exception is only printed; because updateImage runs after
					// the file is written, a failed write leaves the slot unchanged.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_PHOTO:
				try {
					// 读取拍照的图片
					avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath),
							MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
					// 缩略图保存到文件
					String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";
					File f = new File(newPath);
					f.createNewFile();
					FileOutputStream fOut = null;
					fOut = new FileOutputStream(f);
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
					fOut.flush();
					fOut.close();
					// 状态存储
					BitmapUtil.setExif(tempPhotoPath, newPath);
					Uri.parse("file://" + newPath);
					// 更新图片显示
					updateImage(avatarBitmap);
					// As with the gallery branch, the saved copy's path, not the temp path, is
					// what gets submitted.
					CommonUtils.putAt(bitmapPaths, clickAddPos, newPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
            case 10034:
                //选择完品牌后返回
                String pinpai = data.getStringExtra("pinpai");
                fuwupinpai.setText(pinpai);
                break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 更新图像显示
	 * 
	 * @param avatarBitmap 要显示的位图
	 */
	private void updateImage(Bitmap avatarBitmap) {
		// clickAddPos picks the view; values outside 0 to 3 draw nothing but are still passed to
		// putAt.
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
		// A picture for an occupied slot replaces that entry; otherwise the bitmap is appended,
		// so the list order is the order pictures were added.
		// dealDeleteImage redraws the slots in that order.
		CommonUtils.putAt(bitmaps, clickAddPos, avatarBitmap);
	}

	/**
	 * 开始选择是拍照还是选择图片
	 */
	private void startChosePhotoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items;
		// Delete is offered only when the tapped index falls inside the bitmaps list. For example,
		// with two pictures, tapping the third slot (index 2) shows just the two source options.
		if (bitmaps.size() > 0 && clickAddPos < bitmaps.size()) {
			items = new String[] { "照相", "从相册选择", "删除" };
		} else {
			items = new String[] { "照相", "从相册选择" };
		}

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items, so 2 can only arrive when the delete entry was
				// listed.
				switch (which) {
				case 0:
					// 拍照
					openCamera();
					break;
				case 1:
					// 从相册选择
					openPhotoAlbum();
					break;
				case 2:
					// 删除选择
					dealDeleteImage();
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 清除当前选中的照片
	 */
	private void dealDeleteImage() {
		// Removing an index shifts later entries left, so every slot is reset to the add icon and
		// redrawn from the list. Deleting slot 1 of three pictures moves the third picture into
		// slot 1 and leaves slot 2 empty.
		bitmaps.remove(clickAddPos);
		bitmapPaths.remove(clickAddPos);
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

	/**
	 * 调用相机
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture reuses the same temp.jpg in directory type 5; onActivityResult copies it
		// to a unique file before the next capture overwrites it.
		tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	/**
	 * 调用相册
	 */
	private void openPhotoAlbum() {

		// ACTION_GET_CONTENT returns the chosen item's URI in the result's getData.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType(IMAGE_TYPE);

		startActivityForResult(getAlbum, REQUEST_IMAGE);
	}

	private class OnAddImageClicked implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Defaults to the first slot if the view id matches none of the four.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The fields are checked in order, and the first empty one shows a toast and stops the
            // submit.
            case R.id.tijiaoanniu:
                if(fuwuleixing.getText().toString().equals(""))
                {
                    showToast("请选择服务类型");
                    return;
                }
                if(fuwupinpai.getText().toString().equals(""))
                {
                    showToast("请选择服务品牌");
                    return;
                }
                if(ruhangshijian.getText().toString().equals(""))
                {
                    showToast("请设置入行时间");
                    return;
                }

                // With no pictures, the user must confirm; both branches send the same request
                // with the same fields.
                if( bitmapPaths.size()==0)
                {
                    AlertDialog.Builder cBuilder=new AlertDialog.Builder(this);
                    cBuilder.setTitle("提示信息");
                    cBuilder.setIcon(R.drawable.ic_launcher);
                    cBuilder.setMessage("您还没有上传附件，确定继续提交?");
                    cBuilder.setNegativeButton("取消", null);
                    cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The submit uses getUserid, while LoadData uses getUid.
                            String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                            showProgressDialog("数据提交中 ...");
                            NetworkController.PostZizhirenzheng(ZiZhiRenZhengActivity.this, userid
                                    , fuwuleixing.getText().toString()
                                    , fuwupinpai.getText().toString()
                                    , ruhangshijian.getText().toString()
                                    , bitmapPaths
                                    , new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult)
                                {
                                    dismissProgressDialog();
                                    if(taskResult==null|| taskResult.retObj==null)
                                    {
                                        showToast("数据提交出现问题，请重试");
                                        return;
                                    }
                                    BaseResponse responseObject = (BaseResponse)taskResult.retObj;
                                    // On success the server message is shown and the screen
                                    // closes; on failure the message is shown and the form stays
                                    // open for another try.
                                    if(responseObject.getCode())
                                    {
                                        showToast(responseObject.getMsg());
                                        finish();
                                    }
                                    else
                                    {
                                        showToast( responseObject.getMsg());
                                    }
                                }
                            });
                        }
                    });
                    cBuilder.show();
                }
                else {
                    // Pictures exist, so the request is sent at once without confirmation.
                    String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                    showProgressDialog("数据提交中 ...");
                    NetworkController.PostZizhirenzheng(ZiZhiRenZhengActivity.this, userid
                            , fuwuleixing.getText().toString()
                            , fuwupinpai.getText().toString()
                            , ruhangshijian.getText().toString()
                            , bitmapPaths
                            , new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult)
                        {
                            dismissProgressDialog();
                            if(taskResult==null|| taskResult.retObj==null)
                            {
                                showToast("数据提交出现问题，请重试");
                                return;
                            }
                            BaseResponse responseObject = (BaseResponse)taskResult.retObj;
                            // Same handling as the confirmed branch: close only when getCode is
                            // true.
                            if(responseObject.getCode())
                            {
                                showToast(responseObject.getMsg());
                                finish();
                            }
                            else
                            {
                                showToast( responseObject.getMsg());
                            }
                        }
                    });
                }
                break;
        }
    }
}
