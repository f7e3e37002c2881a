/*
 * An Android screen for a two-image health report. Tapping either image view records which slot is
 * being filled in actionimage, asks for camera and storage permissions and opens a single-image
 * picker. The picker result returns through onActivityResult, where the chosen image is compressed
 * into the private cache, uploaded, and the server's file reference is kept in jiankangma_val or
 * hesuanbaogao_val while its thumbnail is shown in the matching view. The submit button sends both
 * references, but only jiankangma_val must be non-empty. The pending slot name is saved across
 * activity recreation so a result arriving after a restart still reaches the right slot.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.UploadFile;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;
import com.nanchen.compresshelper.CompressHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

/**
 * Each slot keeps three things: the view that shows the uploaded thumbnail, the server file
 * reference from the last successful upload, and the last picked ImageBean.
 */
public class HealthReportActivity extends BaseNewActivity {

    /**
     * The same code is passed to the picker's start and checked in onActivityResult, so results
     * from other launches are ignored.
     */
    private static int REQUEST_CODE_CHOOSE = 801;

    private ImageView jiankangma;
    /**
     * Stays empty until an upload for this slot succeeds, and submission is blocked while it is
     * empty.
     */
    private String jiankangma_val = "";
    private ImageBean jiankangmaBean;

    private ImageView hesuanbaogao;
    /**
     * May still be empty at submit time, in which case the empty string is sent as the second
     * reference.
     */
    private String hesuanbaogao_val = "";
    private ImageBean hesuanbaogaoBean;

    /**
     * Holds "jiankangma" or "hesuanbaogao" to tell onActivityResult which slot the picked image
     * belongs to, and stays null until either view is tapped.
     */
    private String actionimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("健康上报");
        setContentView(R.layout.activity_health_report);
        // The picker is a separate activity, so this one may be recreated before the result
        // arrives. Without this restore the result would be routed by a null slot name and
        // dropped.
        if (savedInstanceState != null) {
            actionimage = savedInstanceState.getString("actionimage");
        }

        jiankangma = findViewById(R.id.jiankangma);
        hesuanbaogao = findViewById(R.id.hesuanbaogao);

        jiankangma.setOnClickListener(v -> {
            // This must be set before the picker opens, because the result handler switches on
            // this value.
            actionimage = "jiankangma";
            SelectImages(ImagePickType.SINGLE, false, true);
        });

        hesuanbaogao.setOnClickListener(v -> {
            actionimage = "hesuanbaogao";
            SelectImages(ImagePickType.SINGLE, false, true);
        });

        findViewById(R.id.submit).setOnClickListener(v -> {
            // Only the jiankangma slot is required here.
            if (TextUtils.isEmpty(jiankangma_val)) {
                ToastUtil.error(this, "请上传健康码");
                return;
            }
            // The wait dialog is dismissed in both the error and response callbacks, so it closes
            // whichever way the request ends.
            WaitDialog.show(this, getString(R.string.submitting));
            NetworkController.HealthReport(this, jiankangma_val, hesuanbaogao_val, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(HealthReportActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    // The response body is parsed into a BaseResponse whose isResult flag picks
                    // between the success path and the dialog path.
                    final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    if (baseResponse.isResult()) {
                        showToast(baseResponse.getMessage());
                        // On success the server message is spoken through the shared MainActivity
                        // instance as well as shown as a toast. The screen then closes with a
                        // fade.
                        MainActivity.getInstance().SpeechText(baseResponse.getMessage());
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        // On failure the screen stays open with both references intact, so the
                        // user can retry without picking the images again.
                        MessageDialog.show(HealthReportActivity.this, "提示信息", baseResponse.getMessage(), "确定")
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        baseDialog.doDismiss();
                                        return false;
                                    }
                                });
                    }
                }
            });

        });

        // This is not gated on savedInstanceState, so the tip is spoken and shown again every time
        // the activity is recreated.
        showTipDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the restore in onCreate so that the pending slot name survives
        // recreation.
        outState.putString("actionimage", actionimage);
    }

    /**
     * RxPermissions emits true only if all three permissions are granted, and only then is the
     * picker started. It is limited to one image and caches into the external cache directory.
     * requireNonNull throws if that directory is unavailable.
     */
    private void SelectImages(ImagePickType type, boolean doCrop, boolean needCamera) {
        RxPermissions permissions = new RxPermissions(this);
        permissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The crop branch differs only by passing
                            // MelranexApplication.screenWidth for both of the last two doCrop
                            // arguments. On a 1080-pixel-wide screen, for example, both are 1080.
                            if (doCrop) {
                                new ImagePicker()
                                        .pickType(type)
                                        .maxNum(1)
                                        .needCamera(needCamera)
                                        .doCrop(0, 0, MelranexApplication.screenWidth, MelranexApplication.screenWidth)
                                        .cachePath(Objects.requireNonNull(HealthReportActivity.this.getExternalCacheDir()).getAbsolutePath())
                                        .displayer(new GlideImagePickerDisplayer())
                                        .start(HealthReportActivity.this, REQUEST_CODE_CHOOSE);
                            } else {
                                new ImagePicker()
                                        .pickType(type)
                                        .maxNum(1)
                                        .needCamera(needCamera)
                                        .cachePath(Objects.requireNonNull(HealthReportActivity.this.getExternalCacheDir()).getAbsolutePath())
                                        .displayer(new GlideImagePickerDisplayer())
                                        .start(HealthReportActivity.this, REQUEST_CODE_CHOOSE);
                            }
                        } else {
                            // If any permission is refused, the user gets a toast and the picker
                            // is not opened. onError and onComplete do nothing.
                            ToastUtil.error(HealthReportActivity.this, "缺少权限");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK check, so the previously uploaded reference and
        // thumbnail stay as they were.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            // The picked images arrive as a parcelable list under the "ImageBeans" key. A null
            // list is skipped.
            List<ImageBean> imagePaths = data.getParcelableArrayListExtra("ImageBeans");
            if (imagePaths != null) {
                for (ImageBean imageBean : imagePaths) {
                    // String.valueOf turns a null actionimage into "null", which matches no case
                    // and falls to default, so the image is ignored.
                    switch (String.valueOf(actionimage)) {
                        case "jiankangma":
                            // The picker is capped at one image, so this loop normally runs once
                            // and the slot's bean is replaced by the new pick.
                            jiankangmaBean = imageBean;
                            if (jiankangmaBean != null) {
                                File file = new File(jiankangmaBean.getImagePath());
                                String filename = file.getName();
                                // Scales the image to fit within 1000 x 1000 and saves it as JPEG
                                // at quality 95 in the app's private cache directory. For example,
                                // IMG_1.png becomes thumb_IMG_1.png with JPEG content. The copy
                                // is deleted once the upload finishes.
                                File newFile = new CompressHelper.Builder(this)
                                        .setMaxWidth(1000)
                                        .setMaxHeight(1000)
                                        .setQuality(95)
                                        .setFileName(String.format("thumb_%s", filename)) // 设置你需要修改的文件名
                                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置默认压缩为jpg格式
                                        .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                                        .build()
                                        .compressToFile(file);
                                // The compressed copy is deleted in both callbacks, so only the
                                // server keeps the uploaded image.
                                WaitDialog.show(HealthReportActivity.this, getString(R.string.submitting));
                                NetworkController.UploadFile(HealthReportActivity.this,
                                        newFile.getPath(),
                                        new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                WaitDialog.dismiss();
                                                newFile.delete();
                                                ToastUtil.error(HealthReportActivity.this, getString(R.string.network_error));
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                WaitDialog.dismiss();
                                                newFile.delete();
                                                // The UploadFile payload carries two values. getFile
                                                // is the reference later sent on submit, and
                                                // getThumb is the image URL shown in the slot's
                                                // view.
                                                final BaseResponse<UploadFile> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UploadFile>>() {
                                                }.getType());
                                                if (baseResponse.isResult()) {
                                                    UploadFile fileObject = baseResponse.getData();
                                                    jiankangma_val = fileObject.getFile();
                                                    Glide.with(HealthReportActivity.this).load(fileObject.getThumb()).fitCenter().into(jiankangma);
                                                } else {
                                                    // On a failed upload jiankangma_val keeps its
                                                    // previous value, so an earlier successful upload
                                                    // still counts for submission.
                                                    ToastUtil.error(HealthReportActivity.this, baseResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                            break;
                        // This uses the same compress, upload and store steps as the jiankangma
                        // case, but targets hesuanbaogao_val and its view.
                        case "hesuanbaogao":
                            hesuanbaogaoBean = imageBean;
                            if (hesuanbaogaoBean != null) {
                                File file = new File(hesuanbaogaoBean.getImagePath());
                                String filename = file.getName();
                                // These are the same 1000 x 1000, quality 95 JPEG settings with a
                                // thumb_ prefix as the jiankangma branch.
                                File newFile = new CompressHelper.Builder(this)
                                        .setMaxWidth(1000)
                                        .setMaxHeight(1000)
                                        .setQuality(95)
                                        .setFileName(String.format("thumb_%s", filename)) // 设置你需要修改的文件名
                                        .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置默认压缩为jpg格式
                                        .setDestinationDirectoryPath(getCacheDir().getAbsolutePath())
                                        .build()
                                        .compressToFile(file);
                                WaitDialog.show(HealthReportActivity.this, getString(R.string.submitting));
                                NetworkController.UploadFile(HealthReportActivity.this,
                                        newFile.getPath(),
                                        new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                WaitDialog.dismiss();
                                                newFile.delete();
                                                ToastUtil.error(HealthReportActivity.this, getString(R.string.network_error));
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                WaitDialog.dismiss();
                                                newFile.delete();
                                                final BaseResponse<UploadFile> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<UploadFile>>() {
                                                }.getType());
                                                if (baseResponse.isResult()) {
                                                    UploadFile fileObject = baseResponse.getData();
                                                    // A successful upload replaces any earlier reference
                                                    // for this slot, so only the latest image is
                                                    // submitted.
                                                    hesuanbaogao_val = fileObject.getFile();
                                                    Glide.with(HealthReportActivity.this).load(fileObject.getThumb()).fitCenter().into(hesuanbaogao);
                                                } else {
                                                    ToastUtil.error(HealthReportActivity.this, baseResponse.getMessage());
                                                }
                                            }
                                        });
                            }
                            break;
                        // This is reached when actionimage is null or holds any other name, and
                        // the result is then discarded.
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * The same notice is both spoken through MainActivity and shown in a dialog. The OK listener
     * returns false and does nothing else.
     */
    private void showTipDialog() {
        MainActivity
                .getInstance()
                .SpeechText("亲爱的驾驶员，请按当地疫情管理要求上传健康码、核酸报告截图！");
        MessageDialog.show(this, "温馨提示", "亲爱的驾驶员，请按当地疫情管理要求上传健康码、核酸报告截图！", "我知道了")
                .setOnOkButtonClickListener((baseDialog, v) -> false);
    }
}
