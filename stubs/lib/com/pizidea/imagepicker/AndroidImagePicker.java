// Stand-in for the pizidea image picker's shared state: the pick settings, the selected images and the
// listeners that ImagesGridActivity tells when a pick or a photo is done.
package com.pizidea.imagepicker;

import android.graphics.Bitmap;

import com.pizidea.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily made singleton that holds the pick settings and the selected list, which
 * ImagesGridActivity fills in place. Each listener is kept once until it is deleted. The notify
 * methods loop over a copy of the listener list, so a listener may delete itself during its
 * callback, and each pick listener gets its own copy of the selection. Only getInstance is
 * synchronized.
 */
public class AndroidImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnPictureTakeCompleteListener {
        void onPictureTakeComplete(String picturePath);
    }

    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bmp, float ratio);
    }

    private static AndroidImagePicker instance;

    private int selectMode;
    private boolean shouldShowCamera;
    private final List<ImageItem> selectedImages = new ArrayList<>();
    private final List<OnImagePickCompleteListener> imagePickCompleteListeners = new ArrayList<>();
    private final List<OnPictureTakeCompleteListener> pictureTakeCompleteListeners = new ArrayList<>();

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    /** 0 picks one image, 1 picks several. */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public boolean isShouldShowCamera() {
        return shouldShowCamera;
    }

    public List<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        if (!imagePickCompleteListeners.contains(listener)) {
            imagePickCompleteListeners.add(listener);
        }
    }

    public void deleteOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        imagePickCompleteListeners.remove(listener);
    }

    public void setOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        if (!pictureTakeCompleteListeners.contains(listener)) {
            pictureTakeCompleteListeners.add(listener);
        }
    }

    public void deleteOnPictureTakeCompleteListener(OnPictureTakeCompleteListener listener) {
        pictureTakeCompleteListeners.remove(listener);
    }

    public void removeOnImageCropCompleteListener(OnImageCropCompleteListener listener) {
        // No crop is offered, so no crop listener is ever kept.
    }

    public void notifyImagePickComplete() {
        for (OnImagePickCompleteListener listener : new ArrayList<>(imagePickCompleteListeners)) {
            listener.onImagePickComplete(new ArrayList<>(selectedImages));
        }
    }

    public void notifyPictureTakeComplete(String picturePath) {
        for (OnPictureTakeCompleteListener listener : new ArrayList<>(pictureTakeCompleteListeners)) {
            listener.onPictureTakeComplete(picturePath);
        }
    }
}
