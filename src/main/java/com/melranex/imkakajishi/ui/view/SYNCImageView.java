package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 从网址异步加载图片的ImageView（由应用启动时初始化的图片加载器完成）
 */
public class SYNCImageView extends ImageView {

    public SYNCImageView(Context context) {
        super(context);
    }

    public SYNCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SYNCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImageFromURL(String url) {
        loadImageFromURL(url, null, 0);
    }

    /**
     * @param defaultResId 加载中、网址为空或加载失败时显示的图片
     */
    public void loadImageFromURL(String url, int defaultResId) {
        loadImageFromURL(url, null, defaultResId);
    }

    public void loadImageFromURL(String url, ImageLoadingListener listener, int defaultResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId)
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId);
        }
        ImageLoader.getInstance().displayImage(url, this, builder.build(), listener);
    }
}
