// Stand-in for the lwkandroid image picker's builder: start() opens ImagePickerActivity, which answers with
// the "ImageBeans" extra (an ArrayList of ImageBean) and RESULT_OK.
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;

public class ImagePicker {

    private boolean needCamera;
    private int[] crop;
    private String cachePath;

    public ImagePicker pickType(ImagePickType pickType) {
        // SINGLE is the only pick type: one image comes back.
        return this;
    }

    public ImagePicker maxNum(int maxNum) {
        // A single pick returns one image, which is within any maximum.
        return this;
    }

    public ImagePicker needCamera(boolean needCamera) {
        this.needCamera = needCamera;
        return this;
    }

    public ImagePicker doCrop(int aspectX, int aspectY, int outputX, int outputY) {
        this.crop = new int[]{aspectX, aspectY, outputX, outputY};
        return this;
    }

    public ImagePicker cachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public ImagePicker displayer(GlideImagePickerDisplayer displayer) {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_NEED_CAMERA, needCamera);
        intent.putExtra(ImagePickerActivity.EXTRA_CROP, crop);
        intent.putExtra(ImagePickerActivity.EXTRA_CACHE_PATH, cachePath);
        activity.startActivityForResult(intent, requestCode);
    }
}
