// Stand-in for the pizidea image picker's presenter over Universal Image Loader (initialised by the application).
package com.pizidea.imagepicker;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class UilImagePresenter implements ImagePresenter {

    @Override
    public void onPresentImage(ImageView imageView, String imageUri, int size) {
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imageUri), imageView, new ImageSize(size, size));
    }
}
