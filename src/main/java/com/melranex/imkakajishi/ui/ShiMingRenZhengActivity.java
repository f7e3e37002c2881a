/*
 * Runs a real-name identity verification screen: it asks the server for the user's verification
 * status, and the reply's message picks one of three panels: the entry form, the approved panel or
 * the pending panel. Tapping either photo slot records the slot index in clickAddPos and opens a
 * chooser for camera, album or delete. The chosen image returns through onActivityResult, which
 * scales it to screen size, re-encodes it as a JPEG in a new timestamped file, then calls
 * updateImage and setImagesPath to store the bitmap and path under that slot. Submitting checks
 * the name, type, number and two stored paths before posting them.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;
import com.melranex.imkakajishi.utils.BitmapUtil;
import com.melranex.imkakajishi.utils.CommonUtils;
import com.melranex.imkakajishi.utils.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles clicks for the submit button only; the two photo slots use the separate
 * OnAddImageClicked listener.
 */
public class ShiMingRenZhengActivity extends BaseNewActivity implements View.OnClickListener {


    public static final int REQUEST_RESULT = 200;
    /**
     * Distinguishes album picks (1000) from camera captures (1005) when results come back in
     * onActivityResult.
     */
    private final static int REQUEST_IMAGE = 1000;
    private final static int REQUEST_PHOTO = 1005;
    private EditText xingming;
    private EditText zhengjianleibie;
    private EditText zhengjianhaoma;
    private SyncScaleImageView zhaopian1;
    private SyncScaleImageView zhaopian2;
    private TextView tijiaoanniu;
    private ScrollView neirongbox;
    private RelativeLayout shenehzhong;
    private RelativeLayout shenehtongguo;
    /**
     * Slot being edited: 0 for zhaopian1 and 1 for zhaopian2. It is set before the chooser opens
     * and read after the picker returns, so it is saved with the instance state.
     */
    private int clickAddPos;
    private String idcard_type;
    /**
     * bitmaps and bitmapPaths are kept in parallel by slot index; submitting needs at least two
     * paths.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<String> bitmapPaths = new ArrayList<String>();
    private final String IMAGE_TYPE = "image/*";
    private final static int REQUEST_PHOTO_ZOOM = 1002;
    private Bitmap avatarBitmap;
    private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();
    private int caozuotouxiang;
    private String uid;
    /**
     * Camera output file. It is saved across recreation because the activity can be destroyed
     * while the camera app runs.
     */
    private String tempPhotoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimingrenzheng);

        initTopBar("实名认证");

        caozuotouxiang = 0;
        // Restoring these lets a camera result that arrives after recreation still find its file
        // and target slot.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
            clickAddPos = savedInstanceState.getInt("clickAddPos");
        }

        uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());

        initView();
        setValue();
        LoadData();
    }

    private void initView() {

        tijiaoanniu = (TextView) findViewById(R.id.tijiaoanniu);
        zhaopian1 = (SyncScaleImageView) findViewById(R.id.zhaopian1);
        zhaopian2 = (SyncScaleImageView) findViewById(R.id.zhaopian2);


        findViewById(R.id.tijiaoanniu).setOnClickListener(this);


        xingming = (EditText) findViewById(R.id.xingming);
        zhengjianleibie = (EditText) findViewById(R.id.zhengjianleibie);
        // Not focusable, so no keyboard opens. The setOnClickListener call in setValue makes the
        // view clickable again, so a tap opens the type dialog instead of editing text.
        zhengjianleibie.setClickable(false);
        zhengjianleibie.setFocusable(false);
        zhengjianhaoma = (EditText) findViewById(R.id.zhengjianhaoma);

        neirongbox = (ScrollView) findViewById(R.id.neirongbox);
        shenehzhong = (RelativeLayout) findViewById(R.id.shenehzhong);
        shenehtongguo = (RelativeLayout) findViewById(R.id.shenehtongguo);

        // All three panels stay hidden until the status request answers. If the server answers
        // with a false code, the screen closes.
        neirongbox.setVisibility(View.GONE);
        shenehzhong.setVisibility(View.GONE);
        shenehtongguo.setVisibility(View.GONE);

        zhaopian1.setOnClickListener(onAddImageClicked);
        zhaopian2.setOnClickListener(onAddImageClicked);


    }

    private void startChosePhotoDialog() {
        AlertDialog.Builder backDialog = new AlertDialog.Builder(this);
        String[] titles = null;
        // Delete is offered only when the tapped slot already has a bitmap. For example, one
        // bitmap with slot 1 tapped gives two items, while two bitmaps with slot 1 tapped give
        // three.
        if (null != bitmaps && 0 < bitmaps.size() && clickAddPos < bitmaps.size()) {
            titles = new String[]{"照相", "从相册选择", "删除"};
        } else {
            titles = new String[]{"照相", "从相册选择"};
        }

        backDialog.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into titles, so case 2 can only arise from the three-item
                // list.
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
        backDialog.show();

    }

    private void openCamera() {

        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // Every capture writes to the same temp.jpg in storage type 5. The REQUEST_PHOTO branch
        // copies it into its own timestamped file, so the next capture does not replace a stored
        // slot image.
        tempPhotoPath = StorageUtil.getDirByType(5) + "/" + "temp.jpg";
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(getImageByCamera, REQUEST_PHOTO);
    }

    /**
     * 打开相册
     */
    private void openPhotoAlbum() {
        // The picker returns a content Uri, which onActivityResult turns into a file path.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    /**
     * 设置证件类型的选择对话框
     */
    private void setValue() {
        zhengjianleibie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"身份证", "军官证", "其他"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ShiMingRenZhengActivity.this);
                builder.setTitle("证件类型");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The label text itself is kept and later posted as the ID type.
                        idcard_type = items[item].toString();
                        zhengjianleibie.setText(idcard_type);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    private void LoadData() {

        showProgressDialog("数据载入中 ...");
        // The status request is keyed by getUid, while onCreate and the submit call use getUserid.
        String userid = MelranexApplication.getdUserInfo().getUid();
        NetworkController.getShimingStatus(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();

                // A null result or a null retObj is handled like a false code: the screen closes
                // with an error toast.
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse response = (BaseResponse) taskResult.retObj;
                    if (response != null && response.getCode()) {
                        // The message carries the status: "0" shows the form, "1" shows the
                        // approved panel, and any other value shows the pending panel.
                        if (response.getMsg().equals("0")) {
                            neirongbox.setVisibility(View.VISIBLE);
                            shenehzhong.setVisibility(View.GONE);
                            shenehtongguo.setVisibility(View.GONE);
                        } else if (response.getMsg().equals("1")) {
                            neirongbox.setVisibility(View.GONE);
                            shenehzhong.setVisibility(View.GONE);
                            shenehtongguo.setVisibility(View.VISIBLE);
                        } else {
                            neirongbox.setVisibility(View.GONE);
                            shenehzhong.setVisibility(View.VISIBLE);
                            shenehtongguo.setVisibility(View.GONE);
                        }

                    } else {
                        finish();
                        showToast("数据载入出错");
                    }

                } else {
                    finish();
                    showToast("数据载入出错");
                }
            }
        }, String.valueOf(userid));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("tempPhotoPath", tempPhotoPath);
        outState.putInt("clickAddPos", clickAddPos);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tijiaoanniu:
                // Checks run in order, and the first failure shows its toast and returns without
                // sending anything.
                String xingmingtxt = xingming.getText().toString();
                if (xingmingtxt.equals("")) {
                    showToast("真实姓名不能为空");
                    return;
                }

                // idcard_type stays null until a type is picked in the dialog.
                if (idcard_type == null || idcard_type.equals("")) {
                    showToast("请选择证件类型");
                    return;
                }

                String zhengjianhaomatxt = zhengjianhaoma.getText().toString();
                if (zhengjianhaomatxt.equals("")) {
                    showToast("请填写证件号码");
                    return;
                }

                // The count of paths is checked, not which slots hold them, because setImagesPath
                // appends when the list is short.
                if (bitmapPaths.size() < 2) {
                    showToast("请上传身份证正反面图片");
                    return;
                }

                String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                showProgressDialog("数据提交中 ...");
                NetworkController.PostShimingrenzheng(ShiMingRenZhengActivity.this,
                        userid,
                        xingmingtxt,
                        idcard_type,
                        zhengjianhaomatxt,
                        bitmapPaths,
                        new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                dismissProgressDialog();
                                if (taskResult != null && taskResult.retObj != null) {

                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    // On a true code the server message is shown and the screen
                                    // closes. Otherwise the message is shown and the inputs stay
                                    // in place for another try.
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

                break;

        }

    }


    /**
     * Asks a crop activity for a square crop scaled to 240 by 240 pixels, with the image returned
     * inside the result Intent under REQUEST_PHOTO_ZOOM.
     */
    public void startPhotoZoom(Uri uri) {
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

    private void dealDeleteImage() {
        // Reached only when clickAddPos is below bitmaps.size(). Removing shifts the later entry
        // down, so deleting slot 0 of two moves the second image to index 0 in both lists.
        bitmaps.remove(clickAddPos);
        bitmapPaths.remove(clickAddPos);
        // Both slots are reset to the add icon, and the loop then redraws the remaining bitmaps in
        // list order. After a slot-0 delete, the surviving image therefore appears in zhaopian1.
        zhaopian1.setImageResource(R.drawable.ic_recharge_replace_add);
        zhaopian2.setImageResource(R.drawable.ic_recharge_replace_add);

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bm = bitmaps.get(i);
            switch (i) {
                case 0:
                    zhaopian1.setImageBitmap(bm);
                    zhaopian1.setVisibility(View.VISIBLE);
                    zhaopian2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    zhaopian2.setImageBitmap(bm);
                    zhaopian1.setVisibility(View.VISIBLE);
                    zhaopian2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the slots unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    Uri originalUri = data.getData();
                    String path = BitmapUtil.getRealPathFromURI(ShiMingRenZhengActivity.this,
                            originalUri);
                    try {
                        // The image is decoded to fit the screen size before re-encoding, which
                        // keeps large photos from being loaded at full resolution.
                        BitmapFactory.Options options = BitmapUtil.getOptions(path);
                        Bitmap newBitmap = BitmapUtil.getBitmapByPath(path, options, MelranexApplication.getScreenWidth(),
                                MelranexApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/"
                                + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        // Re-encoded as JPEG at quality 80 into the new file.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        BitmapUtil.setExif(path, newPath);
                        // updateImage runs first because it can clamp clickAddPos, and
                        // setImagesPath must then use the clamped index. For example, with empty
                        // lists and slot 1 tapped, the index drops to 0, so the image shows in
                        // zhaopian1 and its path goes to index 0.
                        updateImage(newBitmap);
                        setImagesPath(newPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PHOTO:
                    try {
                        // Reads the capture from tempPhotoPath, which may have been restored from
                        // saved state if the activity was recreated.
                        BitmapFactory.Options options = BitmapUtil.getOptions(tempPhotoPath);
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, options, MelranexApplication.getScreenWidth(),
                                MelranexApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/"
                                + System.currentTimeMillis() + ".jpg";
                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        BitmapUtil.setExif(tempPhotoPath, newPath);
                        Uri.parse("file://" + newPath);
                        updateImage(avatarBitmap);
                        setImagesPath(newPath);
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
     * Replaces the path at the slot if that index exists, and otherwise appends. For example, slot
     * 1 with one stored path appends at index 1; any index other than 0 or 1 changes nothing.
     */
    private void setImagesPath(String newPath) {
        switch (clickAddPos) {
            case 0:
                if (bitmapPaths.size() > 0) {
                    bitmapPaths.set(0, newPath);
                } else {
                    bitmapPaths.add(newPath);
                }
                break;
            case 1:
                if (bitmapPaths.size() > 1) {
                    bitmapPaths.set(1, newPath);
                } else {
                    bitmapPaths.add(newPath);
                }
                break;
        }
    }

    /**
     * 更新图片显示
     */
    private void updateImage(Bitmap avatarBitmap) {
        // The index is clamped to the list size so the list never has a gap. For example, with
        // zero bitmaps and slot 1 tapped, clickAddPos becomes 0.
        if (clickAddPos > bitmaps.size()) {
            clickAddPos = bitmaps.size();
        }
        switch (clickAddPos) {
            case 0:
                zhaopian1.setImageBitmap(avatarBitmap);
                zhaopian1.setVisibility(View.VISIBLE);
                zhaopian2.setVisibility(View.VISIBLE);
                break;
            case 1:
                zhaopian2.setImageBitmap(avatarBitmap);
                zhaopian1.setVisibility(View.VISIBLE);
                zhaopian2.setVisibility(View.VISIBLE);
                break;
        }
        // Passes the clamped index and the bitmap to CommonUtils.putAt for the bitmaps list; the
        // matching path is recorded afterwards by setImagesPath.
        CommonUtils.putAt(bitmaps, clickAddPos, avatarBitmap);
    }

    private class OnAddImageClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Defaults to slot 0 for any view other than the two photo slots.
            clickAddPos = 0;
            switch (v.getId()) {
                case R.id.zhaopian1:
                    clickAddPos = 0;
                    break;
                case R.id.zhaopian2:
                    clickAddPos = 1;
                    break;
            }
            startChosePhotoDialog();
        }
    }


}
