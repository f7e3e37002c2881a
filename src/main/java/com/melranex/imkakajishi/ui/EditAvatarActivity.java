/*
 * Lets the user pick one image as a new avatar, previews a compressed copy of it, uploads it, and
 * then reloads the user from the server to show the stored avatar. Tapping the avatar requests
 * permissions and launches ImagePicker. Its result arrives in onActivityResult, which keeps the
 * chosen ImageBean in mImageItems and calls RefreshImage for the preview. Submit uploads that
 * image's path with EditAvatar; on success it calls onRefresh, which calls getData. getData
 * fetches the user, stores it in MelranexApplication and the local FinalDb table, and reloads the
 * ImageView. mImageItems is the state shared between picking and submitting, and it stays null
 * until a pick returns.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.User;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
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
import java.util.ArrayList;
import java.util.Objects;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class EditAvatarActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code that links onActivityResult back to the picker launch in the avatar click
     * handler.
     */
    private static int REQUEST_CODE_CHOOSE = 801;

    /**
     * The most recently picked image. While it is null, submit refuses with an error toast.
     */
    private ImageBean mImageItems;
    private ImageView avatar;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editavatar);
        initTopBar("修改头像");
        avatar = (ImageView) findViewById(R.id.avatar);

        final Button subscmit = (Button) findViewById(R.id.submit);
        subscmit.setOnClickListener(v -> {
            if (mImageItems != null) {
                WaitDialog.show(EditAvatarActivity.this, getString(R.string.submitting));
                // The upload sends the path of the originally picked file, not the compressed
                // preview file written by RefreshImage.
                NetworkController.EditAvatar(EditAvatarActivity.this, mImageItems.getImagePath(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        WaitDialog.dismiss();
                        ToastUtil.error(EditAvatarActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WaitDialog.dismiss();
                        final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        if (baseResponse.isResult()) {
                            ToastUtil.success(EditAvatarActivity.this, baseResponse.getMessage());
                            // Calling setRefreshing(true) from code does not fire the
                            // OnRefreshListener. So onRefresh() is called directly on the next
                            // line to actually reload the user.
                            mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
                            onRefresh();
                        } else {
                            ToastUtil.error(EditAvatarActivity.this, baseResponse.getMessage());
                        }
                    }
                });
            } else {
                ToastUtil.error(EditAvatarActivity.this, "头像尚未修改，无法提交更新");
            }
        });
        avatar.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(EditAvatarActivity.this); // 其中activity为当前Activity，弹出的对话框也属于该Activity
            // RxPermissions emits a single true only when all three permissions are granted. If
            // any one is denied, it emits false.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // The picker takes a single image, offers the camera, and crops
                                // with the screen width passed for both of the last two crop
                                // values. requireNonNull throws if getExternalCacheDir() returns
                                // null, which happens when external storage is unavailable.
                                ImagePicker imagePicker = new ImagePicker()
                                        .pickType(ImagePickType.SINGLE)
                                        .maxNum(1)
                                        .needCamera(true)
                                        .doCrop(0, 0, MelranexApplication.screenWidth, MelranexApplication.screenWidth)
                                        .cachePath(Objects.requireNonNull(getExternalCacheDir()).getAbsolutePath())
                                        .displayer(new GlideImagePickerDisplayer());
                                imagePicker.start(EditAvatarActivity.this, REQUEST_CODE_CHOOSE);
                            } else {
                                // On denial no picker opens, and mImageItems keeps whatever was
                                // picked before.
                                ToastUtil.error(EditAvatarActivity.this, "缺少权限");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        });

        // The layout must be assigned before the onRefresh() call below. The getData callbacks and
        // the submit callback both dereference mSwipeRefreshLayout.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner is posted to the view's queue, and onRefresh() is called explicitly for the
        // same reason as after a successful upload.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));

        onRefresh();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Both callbacks stop the spinner first. A network error shows nothing else, and the
        // avatar keeps its current image.
        NetworkController.GetUserinfo(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                final BaseResponse<User> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                }.getType());
                // On success the fetched user replaces the application's user. The local
                // "kakadriver" row whose userid equals the current id is then updated. The id is
                // appended to the where clause as text, for example "userid = 42".
                if (baseResponse.isResult()) {
                    User user = baseResponse.getData();
                    MelranexApplication.setUserInfo(user);
                    FinalDb db = FinalDb.create(EditAvatarActivity.this, "kakadriver", false);
                    db.update(user, "userid = " + MelranexApplication.getInstance().getUserid());

                    // The image loads from the avatar URL of the user that was just stored.
                    // R.drawable.avatar is shown if the load fails.
                    RequestBuilder be = Glide.with(EditAvatarActivity.this).load(MelranexApplication.getUserInfo().getAvatar()).error(R.drawable.avatar);
                    be = (RequestBuilder) be.fitCenter();
                    be.into(avatar);
                }
            }
        });
    }

    /**
     * Compresses the picked file to JPEG at quality 90, within 1000 by 1000, into the public
     * Pictures directory. The output is named "thumb_" plus the source name, so IMG_1.jpg becomes
     * thumb_IMG_1.jpg. It then shows that compressed file in the avatar view. It does nothing when
     * no image has been picked.
     */
    private void RefreshImage() {
        if (mImageItems != null) {
            File file = new File(mImageItems.getImagePath());
            String sourcename = file.getName();
            File newFile = new CompressHelper.Builder(EditAvatarActivity.this)
                    .setMaxWidth(1000)
                    .setMaxHeight(1000)
                    .setQuality(90)
                    .setFileName(String.format("thumb_%s", sourcename)) // 设置你需要修改的文件名
                    .setCompressFormat(Bitmap.CompressFormat.JPEG) // 压缩为jpg格式
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .build()
                    .compressToFile(file);
            RequestBuilder be = Glide.with(EditAvatarActivity.this).load(newFile.getPath());
            be = (RequestBuilder) be.fitCenter();
            be.into(avatar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves mImageItems and the preview
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE) {
            ArrayList<ImageBean> list = data.getParcelableArrayListExtra("ImageBeans");
            // The loop leaves the last bean in mImageItems. With maxNum(1) that is the single
            // pick. An empty list keeps the earlier value, and RefreshImage still runs.
            for (ImageBean infos : list) {
                mImageItems = infos;
            }
            RefreshImage();
        }
    }
}
