/*
 * Collects a task to publish: requirement text, date, car type and location, plus up to four
 * photos. The four text fields are filled from sub-activities returning through onActivityResult,
 * or from the date dialog. Photos come from the camera or the gallery and are rescaled to screen
 * size. They are saved as new JPEG files, with their paths kept in bitmapPaths and their bitmaps
 * in bitmaps, and both lists are indexed by the tapped slot clickAddPos. DoSava checks the fields
 * and sends everything through NetworkController.Faburenwu with this activity as listener.
 * onTaskFinished then reports the result and, on success, moves to MyOrderActivity.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.Location;
import com.melranex.imkakajishi.model.CarType;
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

public class TaskAddActivity extends BaseActivity implements View.OnClickListener, ITaskFinishListener {

    public static final int REQUEST_RESULTADD = 8201;//请求发布任务
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int CODE_XUQIU = 8901;//填写需求
    public static final int CODE_TUPIAN = 8902;//相册取得图片
    public static final int CODE_SHIJIAN = 8903;//设置时间
    public static final int CODE_CHEXING = 8904;//获取车型
    public static final int CODE_DIZHI = 8905;//获取地址


    /**
     * Holds the most recent camera bitmap after rescaling.
     */
    private Bitmap avatarBitmap;//上传图片用
    /**
     * bitmaps and bitmapPaths are kept in step by slot index 0 to 3; paths are what get uploaded.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<String> bitmapPaths = new ArrayList<>();
    /**
     * Set only when PositionActivity returns; until then lat and lng are sent as empty strings.
     */
    private Location location;//定位信息
    private ImageView image1, image2, image3, image4;
    private TextView textView12;
    private TextView textView32;
    private TextView textView42;
    private TextView textView52;
    private RelativeLayout top_bar_send_btn;
    //选择日期的对话框
    private Calendar c = null;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;

//图片
    private static final int REQUEST_IMAGE = 1000;
    private static final int REQUEST_PHOTO = 1003;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Stays set from the slot tap through the dialog choice and the activity result, so the new
     * image lands in that slot.
     */
    private int clickAddPos;//每次点击要添加图片的位置
    /**
     * Saved in onSaveInstanceState and restored in onCreate, because the camera app may cause this
     * activity to be recreated before REQUEST_PHOTO returns.
     */
    private String tempPhotoPath;//相机拍照图片
    private OnAddImageClicked onAddImageClicked = new OnAddImageClicked();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faburenwu);
        if (savedInstanceState != null) {
            // Restores the camera output path so the REQUEST_PHOTO branch can still read the
            // captured file.
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
        }
        initTopBar();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化View
     */
    private void initView() {
        findViewById(R.id.tianxiewenti).setOnClickListener(this);//填写问题
        findViewById(R.id.xuanzeshijian).setOnClickListener(this);//选择时间
        findViewById(R.id.xuanzeweizhi).setOnClickListener(this);//选择位置
        findViewById(R.id.xuanzechexing).setOnClickListener(this);//选择车型
        // These four TextViews hold the form values that DoSava reads back and checks.
        textView12= (TextView) findViewById(R.id.textView12);//任务
        textView32= (TextView) findViewById(R.id.textView32);//时间
        textView42= (TextView) findViewById(R.id.textView42);//车型
        textView52= (TextView) findViewById(R.id.textView52);//位置
        image1= (ImageView) findViewById(R.id.publish_img_1);
        // All four slots share one listener, which works out the slot from the view id.
        image1.setOnClickListener(onAddImageClicked);
        image2= (ImageView) findViewById(R.id.publish_img_2);
        image2.setOnClickListener(onAddImageClicked);
        image3= (ImageView) findViewById(R.id.publish_img_3);
        image3.setOnClickListener(onAddImageClicked);
        image4= (ImageView) findViewById(R.id.publish_img_4);
        image4.setOnClickListener(onAddImageClicked);
        top_bar_send_btn = (RelativeLayout) findViewById(R.id.top_bar_send_btn);
        top_bar_send_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_send_btn:
                DoSava();
                break;
            case R.id.tianxiewenti://填写问题
                Intent intent_tianxie = new Intent(this, TaskSetTextActivity.class);
                startActivityForResult(intent_tianxie, CODE_XUQIU);
                break;
            case R.id.xuanzeshijian://选择时间
                // Activity caches the managed dialog, so onCreateDialog runs only on the first
                // call; later calls reuse that dialog.
                showDialog(DATE_DIALOG);
                break;
            case R.id.xuanzechexing://选择车型
                Intent intent = new Intent(this, SelectChexingActivity.class);
                // CLEAR_TOP is set on the car-type picker intent before it is started for a
                // result.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, CODE_CHEXING);
                break;
            case R.id.xuanzeweizhi://选择位置
                Intent intent_didian=new Intent(this,PositionActivity.class);
                startActivityForResult(intent_didian,CODE_DIZHI);
                break;
        }
    }

    private void DoSava() {
        String xuqiu = textView12.getText().toString();
        // An empty field stops the send with a toast; getText().toString() gives an empty string
        // rather than null for an empty field.
        if (xuqiu == null || xuqiu.length() == 0) {
            showToast("请填写要发布的内容！");
            return;
        }
        String diddian = textView52.getText().toString();
        if (diddian == null || diddian.length() == 0) {
            showToast("请选择您的位置！");
            return;
        }
        // The progress dialog appears before the time and car-type checks, so those branches must
        // dismiss it before returning.
        showProgressDialog("发布中，请稍候...");
        String lat="";
        String lng="";
        if(location!=null){
            lat=location.lat;
            lng=location.lng;
        }
        String stime = textView32.getText().toString();
        if (stime == null || stime.length() == 0) {
            dismissProgressDialog();
            showToast("请选择您希望完成的时间！");
            return;
        }
        String chexing = textView42.getText().toString();
        if (chexing == null || chexing.length() == 0) {
            dismissProgressDialog();
            showToast("请选择您的车型！");
            return;
        }
        if(bitmapPaths.size()==0){}
        // The user id comes from MelranexApplication's stored user info.
        String uid = MelranexApplication.getdUserInfo().getUid();
        // Sends the request with this as listener, and the result arrives in onTaskFinished; stime
        // is given in two argument positions.
        NetworkController.Faburenwu(this,uid,bitmapPaths,xuqiu,diddian,lat,lng,stime,stime,chexing,this);
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // Always dismisses the progress dialog, whatever the outcome.
        dismissProgressDialog();
        // A missing result or payload is reported as a network error.
        if (result == null || result.retObj == null) {
            showToast(R.string.network_error);
        } else {

            BaseResponse response = (BaseResponse) result.retObj;
            // On success, shows the server message, opens the order list, closes this form and
            // applies a slide transition; on failure only the message is shown.
            if (response.getCode()) {
                showToast(response.getMsg());
                Intent intent=new Intent(TaskAddActivity.this,MyOrderActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out);
            } else {
                showToast(response.getMsg());
            }
        }
    }

    private class OnAddImageClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Defaults to slot 0 if the id matches none of the four views.
            clickAddPos = 0;
            switch (v.getId()) {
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
            }
            startChosePhotoDialog();
        }
    }

    /**
     * 启动拍照或相册对话框
     */
    private void startChosePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items;
        // Delete is offered only when the tapped slot already holds a bitmap; for example, with
        // two images, slot 1 gets three items and slot 2 gets two.
        if (bitmaps.size() > 0 && clickAddPos < bitmaps.size()) {
            items = new String[]{"照相", "从相册选择", "删除"};
        } else {
            items = new String[]{"照相", "从相册选择"};
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the index in items, so case 2 exists only when the delete item was
                // added.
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
     * 处理删除图片
     */
    private void dealDeleteImage() {
        // Removes the slot from both lists, then clears all views, hides slots 2 to 4 and lays the
        // remaining bitmaps out again from slot 0, so later images shift left.
        bitmaps.remove(clickAddPos);
        bitmapPaths.remove(clickAddPos);
        image1.setImageBitmap(null);
        image2.setImageBitmap(null);image2.setVisibility(View.GONE);
        image3.setImageBitmap(null);image3.setVisibility(View.GONE);
        image4.setImageBitmap(null);image4.setVisibility(View.GONE);
        // Each filled slot also reveals the next view as the next add target; for example,
        // deleting from three images leaves two shown, image3 visible and empty, and image4
        // hidden.
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bm = bitmaps.get(i);
            switch (i) {
                case 0:
                    image1.setImageBitmap(bm);image1.setVisibility(View.VISIBLE);image2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    image2.setImageBitmap(bm);image2.setVisibility(View.VISIBLE);image3.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    image3.setImageBitmap(bm);image3.setVisibility(View.VISIBLE);image4.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    image4.setImageBitmap(bm);image4.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 开启相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture reuses the same temp.jpg path in directory type 5, overwriting the
        // previous capture.
        tempPhotoPath = StorageUtil.getDirByType(5) + "/temp.jpg";
        // EXTRA_OUTPUT makes the camera write the full image to that file, so the REQUEST_PHOTO
        // branch reads the file, not the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath)));
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 开启相册
     */
    private void openPhotoAlbum() {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, REQUEST_IMAGE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up arrow as handled; other items go to super.
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE://以下为相册获取图片返回的参数
                    Uri originalUri = data.getData();
                    // Turns the content URI into a file path so BitmapUtil can decode it.
                    String path = BitmapUtil.getRealPathFromURI(this, originalUri);
                    String s = path;
                    try {
                        // Decodes the picked image scaled against the screen width and height.
                        Bitmap newBitmap = BitmapUtil.getBitmapByPath(s, BitmapUtil.getOptions(s),
                                MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
                        // A millisecond timestamp name keeps each saved copy distinct in directory
                        // type 1.
                        String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";

                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        try {
                            // Re-encodes as JPEG at quality 80; the finally block closes the
                            // stream even if compress or flush throws.
                            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                            fOut.flush();
                        } finally {
                            fOut.close();
                        }
                        // Copies EXIF data from the source file onto the new copy.
                        BitmapUtil.setExif(s, newPath);

                        // The path is stored before updateImage stores the bitmap, keeping both
                        // lists aligned at the same slot.
                        CommonUtils.putAt(bitmapPaths, clickAddPos, newPath);
                        updateImage(newBitmap);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_PHOTO:
                    try {
                        // Same pipeline as the gallery branch, but the source is the camera's temp
                        // file.
                        avatarBitmap = BitmapUtil.getBitmapByPath(tempPhotoPath, BitmapUtil.getOptions(tempPhotoPath),
                                MelranexApplication.getScreenWidth(), MelranexApplication.getScreenHeigth());
                        String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + ".jpg";

                        File f = new File(newPath);
                        f.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(f);
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();

                        BitmapUtil.setExif(tempPhotoPath, newPath);
                        Uri.parse("file://" + newPath);

                        CommonUtils.putAt(bitmapPaths, clickAddPos, newPath);
                        updateImage(avatarBitmap);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case CODE_XUQIU:
                    // A missing result intent leaves the requirement text unchanged.
                    if(data==null)return;
                    String text=data.getStringExtra("data");
                    textView12.setText(text);
                    break;
                case CODE_CHEXING://获取车型
                    // The chosen car type arrives as a Serializable under selchexing, and its getU
                    // value is shown.
                    CarType v = (CarType) data.getSerializableExtra("selchexing");
                    textView42.setText(v.getU());
                    break;
                case CODE_DIZHI://地址
                     // The address is shown in the location field, and the same address with its
                     // lat and lng extras is stored in a new Location that DoSava sends.
                     String pos_address=data.getStringExtra("pos_address");//地址
                     textView52.setText(pos_address);
                     String lat=data.getStringExtra("pos_lat");//纬度
                     String lng=data.getStringExtra("pos_lng");//经度
                    location=new Location();
                            location.lat=lat;
                            location.lng=lng;
                            location.name=pos_address;
                    break;


            }
        }
    }

    /**
     * 更新图片位置
     */
    private void updateImage(Bitmap bitmap) {
        // Shows the bitmap in the tapped slot and reveals the next view as the next add target;
        // slot 3 has no next view.
        switch (clickAddPos) {
            case 0:
                image1.setImageBitmap(bitmap); image2.setVisibility(View.VISIBLE);
                break;
            case 1:
                image2.setImageBitmap(bitmap); image3.setVisibility(View.VISIBLE);
                break;
            case 2:
                image3.setImageBitmap(bitmap); image4.setVisibility(View.VISIBLE);
                break;
            case 3:
                image4.setImageBitmap(bitmap);
                break;
        }
        // The bitmap is stored at the same index as its path was in onActivityResult.
        CommonUtils.putAt(bitmaps, clickAddPos, bitmap);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG builds a dialog; any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                /* 取得现在的年、月、日 */
                c = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so month 0 is shown as 1; the text
                        // reads as year年month月day日.
                        textView32.setText(new StringBuilder().append("").append(year).append("年").append(month + 1).append("月").append(day).append("日"));
                    }
                };

                /* 显示日期对话框 */
                int mYear = c.get(Calendar.YEAR);   // 获取当前年份
                int mMonth = c.get(Calendar.MONTH);   // 获取当前月份
                int mDay = c.get(Calendar.DAY_OF_MONTH);   // 获取当前月份的日期号码

                dialog = new DatePickerDialog(this, dateListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

}
