// Stand-in for the pizidea image picker's presenter: draws an image file into an ImageView.
package com.pizidea.imagepicker;

import android.widget.ImageView;

public interface ImagePresenter {
    void onPresentImage(ImageView imageView, String imageUri, int size);
}
