/*
 * Shows one image loaded from a URL, with a progress bar while it loads and a long-press menu. The
 * caller must call loadImage before the view is created, because onCreateView passes the stored
 * URL to SyncScaleImageView.loadImageFromURL with this fragment as the listener. The loader
 * callbacks show the bar when loading starts and hide it on failure, completion or cancellation. A
 * long press offers two choices: copy the displayed bitmap into the device's image collection, or
 * share.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageFragment extends Fragment implements ImageLoadingListener, View.OnLongClickListener {
    private SyncScaleImageView imageView;
    private ProgressBar progressBar;
    /**
     * Set by loadImage and read only in onCreateView.
     */
    private String imageUrl;

    public void loadImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_image, null);
        imageView = (SyncScaleImageView) view.findViewById(R.id.image_item_img);
        imageView.setOnLongClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.image_item_progressbar);
        imageView.loadImageFromURL(imageUrl, this, 0);
        return view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onLongClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The index of each label is the "which" value handled in the switch below.
        final String[] menus = {"保存到本地", "分享"};
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        // The cast expects a BitmapDrawable; a null drawable, as before any image
                        // has loaded, makes the save step do nothing.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                        if (bitmapDrawable == null) {
                            break;
                        }
                        Bitmap bitmap1 = bitmapDrawable.getBitmap();
                        // A millisecond timestamp gives each save a distinct title.
                        String picFileFullName = System.currentTimeMillis() + ".jpg";
                        savePicture(bitmap1, picFileFullName, "示例应用");
                        break;
                    case 1:
                        openShare();
                        break;
                }
            }
        });
        builder.show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }

    private void savePicture(Bitmap bmp, String strFileName, String jpegName) {
        // insertImage takes the title first and the description second, so strFileName becomes the
        // title and jpegName the description.
        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bmp, strFileName, jpegName);
    }

    private void openShare() {

    }
}
