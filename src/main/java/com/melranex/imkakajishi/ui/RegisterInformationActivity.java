/*
 * Lets the signed-in user edit profile fields and the avatar. onClick sends each tapped row to one
 * of three places: a modify screen started for a result, a date dialog that fills the time field
 * in place, or a chooser between camera and album. onActivityResult then branches on the request
 * code. The avatar path chains activities: a camera shot is decoded, saved as a new JPEG and sent
 * to the crop action, while an album pick goes straight to crop. The crop result is saved again,
 * shown as a rounded image and uploaded through NetworkController; tempPhotoPath links openCamera
 * to the camera result, so it is kept across recreation in the saved-instance Bundle.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.melranex.imkakajishi.model.DUserInfo;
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
import java.util.Calendar;

/**
 * 个人资料修改
 */
@SuppressLint("ShowToast")
public class RegisterInformationActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Avatar view; tapping it opens the photo-source chooser, and it shows the cropped bitmap
     * before the upload finishes.
     */
    private SyncCircleImageView head;
    private TextView name, gender_name, phone, time, gongzhong, IdCard;
    private ImageView gender;
    /**
     * Current user's id, read in onCreate and sent with the avatar upload.
     */
    private String uid;
    /**
     * These initializers run at construction, before onCreate, so MelranexApplication's user info
     * must already be set when the activity is created.
     */
    private String tempPhotoPath, lat = MelranexApplication.getdUserInfo().getLat(),
            lng = MelranexApplication.getdUserInfo().getLng(),
            address = MelranexApplication.getdUserInfo().getAddress();
    /**
     * Decoded camera image, held between decoding and JPEG compression in the camera-result
     * branch.
     */
    private Bitmap avatarBitmap;
    /**
     * Replaced each time the date dialog opens; the positive-button listener reads this field, so
     * it refers to the picker of the dialog shown last.
     */
    private DatePicker datePicker;

    /**
     * Request codes for the modify screens; onActivityResult switches on them, so they must stay
     * distinct from each other and from the photo codes below.
     */
    public static final int REQUESTCODE_NICKNAME = 2;
    public static final int REQUESTCODE_GENDER = 3;
    public static final int REQUESTCODE_GONGZHONG = 4;
    public static final int REQUESTCODE_IDCARD = 5;


    /**
     * Phone number from the launching intent's intent_phone extra; null when the extra is absent.
     */
    private String phoneNumber;


    public static final int REQUEST_IMAGE = 1000; // 请求系统相册返回标志

    public static final int REQUEST_PHOTO = 1005; // 调用照像返回标志
    private static final int REQUEST_PHOTO_ZOOM = 1002; // 头像修剪处理
    /**
     * MIME filter used both for the album picker and as the data type of the crop input.
     */
    private final String IMAGE_TYPE = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_information);

        uid = MelranexApplication.getdUserInfo().getUid();
        phoneNumber = getIntent().getStringExtra("intent_phone");

        // Restores the camera output path if the activity was recreated while the camera app was
        // in front; without it the field is null when the camera result arrives.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("temp_photo_path");
        }

        initTopBar();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("temp_photo_path", tempPhotoPath);
    }

    private void initView() {
        head = (SyncCircleImageView) findViewById(R.id.register_infomation_imagehead);
        name = (TextView) findViewById(R.id.register_infomation_name);
        gender = (ImageView) findViewById(R.id.image_gender);
        gender_name =  (TextView) findViewById(R.id.text_gender);
        phone = (TextView) findViewById(R.id.phone);
        time = (TextView) findViewById(R.id.time);
        gongzhong = (TextView) findViewById(R.id.gongzhong);
        IdCard = (TextView) findViewById(R.id.idcard);

        head.setOnClickListener(this);
        findViewById(R.id.name_label).setOnClickListener(this);
        findViewById(R.id.gender_label).setOnClickListener(this);
        findViewById(R.id.phone_label).setOnClickListener(this);
        findViewById(R.id.time_label).setOnClickListener(this);
        findViewById(R.id.gongzhong_label).setOnClickListener(this);
        findViewById(R.id.idcard_label).setOnClickListener(this);

        // The top-bar next button only calls finish; nothing is saved from here.
        findViewById(R.id.top_bar_next_btn).setOnClickListener(this);

    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.top_bar_next_btn:
                finish();
                break;
            case R.id.name_label:
                //修改姓名
                intent = new Intent(this, ModifyNameActivity.class);
                // Each modify screen gets an empty current value, and its edited value comes back
                // in onActivityResult under the same extra key.
                intent.putExtra("nickname", "");
                startActivityForResult(intent, REQUESTCODE_NICKNAME);
                break;
            case R.id.gender_label:
                //修改性别
                intent = new Intent(this, ModifyGenderActivity.class);
                intent.putExtra("gender", "");
                startActivityForResult(intent, REQUESTCODE_GENDER);
                break;
            case R.id.time_label:
                //修改注册时间
                getTime();
                break;
            case R.id.register_infomation_imagehead:// 上传头像
                startChosePhotoDialog();// 启动选择头像来源选单
                break;
            case R.id.gongzhong_label:
                intent = new Intent(this, ModifyGongZhongActivity.class);
                intent.putExtra("type", "");
                startActivityForResult(intent, REQUESTCODE_GONGZHONG);

                break;
            case R.id.idcard_label:
                intent = new Intent(this, ModifyIdCardActivity.class);
                intent.putExtra("idcard", "");
                startActivityForResult(intent, REQUESTCODE_IDCARD);
                break;
            default:
                break;
        }
    }

    /**
     * 动态修改注册时间
     */
    private void getTime() {
        // A new picker is built for each dialog, and the calendar part is hidden so only the date
        // fields show.
        datePicker = new DatePicker(this);
        datePicker.setCalendarViewShown(false);
         AlertDialog dialog = new AlertDialog.Builder(this).setTitle("设置注册时间")
                .setView(datePicker).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        Log.d("DatePickerManager", "year:" + datePicker.getYear() + "month:" + datePicker.getMonth() + "day:" + datePicker.getDayOfMonth());
                        // DatePicker months are zero-based, hence the +1: year Y, month index 2
                        // and day 5 show as Y-3-5, with no zero padding.
                        time.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                    }
                }).create();
        dialog.show();
    }

    /**
     * 启动相册与相机来获取头像
     */
    private void startChosePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[]{"拍照", "从相册选择"};
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 is the first entry (camera), 1 the album.
                switch (which) {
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


    /***********************************************************************************************
     *  调用照像处理逻辑
     */
    /**
     * 打开相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to this file instead of returning the image, so the field is how the
        // REQUEST_PHOTO branch finds it; each capture overwrites the same temp.jpg.
        tempPhotoPath = StorageUtil.getDirByType(5)
                + "/temp.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /***********************************************************************************************
     *  调用照相册处理
     */

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    /**
     * 调用图片剪辑程序
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks an activity handling the crop action for a square 180x180 crop; with return-data
        // true the bitmap comes back in the result extras under "data", which the
        // REQUEST_PHOTO_ZOOM branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_PHOTO_ZOOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker, camera or crop changes nothing,
        // and super.onActivityResult is called only in this branch.
        if (resultCode == RESULT_OK) {
            Uri originalUri;
            switch (requestCode) {
                case REQUESTCODE_NICKNAME:
                    // Extras are read with getSerializableExtra and cast, so the modify screen
                    // must put a String under this key.
                    String nickname = (String) data.getSerializableExtra("nickname");
                    name.setText(nickname);
                    if (MelranexApplication.getdUserInfo().getGender() == 1) {

                    } else {

                    }
                    break;
                case REQUESTCODE_GENDER:
                    // Only the string "1" maps to male; any other value, null included, shows the
                    // female icon and label.
                    String gender_a = (String) data.getSerializableExtra("gender");
                    if ("1".equals(gender_a)) {
                        gender.setImageResource(R.drawable.nearby_sexicon_male);
                        gender_name.setText("男");
                    } else {
                        gender.setImageResource(R.drawable.nearby_sexicon_female);
                        gender_name.setText("女");
                    }
                    break;
                case REQUESTCODE_GONGZHONG:
                    // The screen must return an Integer under "type"; the cast or the unboxing
                    // throws on a String or a missing extra.
                    int type = (Integer) data.getSerializableExtra("type");
                    break;
                case REQUESTCODE_IDCARD:
                    String idcard = (String) data.getSerializableExtra("idcard");
                    break;
                case REQUEST_IMAGE:// 读取相册图片
                    // Album picks go to crop first; the crop result, not the picked file, is what
                    // gets saved and uploaded.
                    originalUri = data.getData();
                    startPhotoZoom(originalUri);
                    break;
                case REQUEST_PHOTO_ZOOM:// 裁剪图片
                    Bundle extras = data.getExtras();
                    // With no bitmap in the crop result the branch does nothing, so no file is
                    // written and no upload starts.
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap bmap = (Bitmap) extras.getParcelable("data");
                        // The millisecond timestamp gives each saved avatar its own file name.
                        String dstPath = StorageUtil
                                .getDirByType(1)
                                + "/" + System.currentTimeMillis() + ".jpg";
                        File dstFile = new File(dstPath);
                        try {
                            dstFile.createNewFile();
                            FileOutputStream fOut = new FileOutputStream(
                                    dstFile);
                            // Quality 80 JPEG; the upload sends this file's path, not the bitmap.
                            bmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                            fOut.close();
                            // The preview changes before the upload starts, so it shows the new
                            // avatar even if the upload then fails.
                            head.setImageBitmap(Util
                                    .getRoundedCornerBitmap(bmap,
                                            180));

                            // 进行头像更新通信
                            showProgressDialog("头像更新中，请稍候...");
                            // The listener runs when the upload ends. It always dismisses the
                            // progress dialog, then shows the server message from the NULLResult,
                            // or a network-error toast when the result or its retObj is null.
                            NetworkController.uploadMyProfile(this, uid,
                                    dstPath, new ITaskFinishListener() {
                                        @Override
                                        public void onTaskFinished(
                                                TaskResult result) {
                                            dismissProgressDialog();
                                            if (result != null
                                                    && result.retObj != null) {
                                                NULLResult nullResult = (NULLResult) result.retObj;
                                                String key = ""
                                                        + Math.random();

                                                DUserInfo userInfo = MelranexApplication
                                                        .getdUserInfo();
                                                MelranexApplication
                                                        .setdUserInfo(userInfo);

                                                showToast(nullResult
                                                        .getMsg());
                                            } else {
                                                Toast.makeText(
                                                        RegisterInformationActivity.this,
                                                        R.string.network_error,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });
                        } catch (IOException e) {
                            // An IOException while creating or writing the file lands here before
                            // the preview and upload steps, so neither happens.
                            e.printStackTrace();
                            showToast("头像保存失败");
                        }
                    }
                    break;
                case REQUEST_PHOTO:// 使用照像机拍照
                    try {
                        // Decodes the capture at tempPhotoPath through BitmapUtil, passing options
                        // read from that file and the screen width and height.
                        avatarBitmap = BitmapUtil.getBitmapByPath(
                                tempPhotoPath,
                                BitmapUtil.getOptions(tempPhotoPath),
                                MelranexApplication.getScreenWidth(),
                                MelranexApplication.getScreenHeigth());
                        String dstPath = StorageUtil
                                .getDirByType(1)
                                + "/"
                                + System.currentTimeMillis()
                                + ".jpg";// 创建一个本地文件.
                        File dstFile = new File(dstPath);
                        // The decoded image is re-saved under a new timestamped name, so temp.jpg
                        // is never the file that is cropped.
                        dstFile.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(dstFile);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                fOut);
                        fOut.flush();
                        fOut.close();

                        // Runs after fOut is closed, so the file at dstPath is complete when
                        // BitmapUtil handles it alongside the original capture.
                        BitmapUtil.setExif(tempPhotoPath, dstPath);

                        // 裁剪图片
                        Uri uri = Uri.parse("file://" + dstPath);
                        // Camera and album both reach the REQUEST_PHOTO_ZOOM branch this way, so
                        // saving and uploading happen in one place.
                        startPhotoZoom(uri);
                    } catch (FileNotFoundException e1) {
                        // File errors here are only logged: no crop starts and no message is
                        // shown.
                        e1.printStackTrace();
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
}
