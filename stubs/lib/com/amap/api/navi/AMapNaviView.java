// Stand-in for the AMap navigation SDK's AMapNaviView: a plain FrameLayout that keeps its options,
// modes and listener (the stand-in draws no navigation map).
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.navi.view.OverviewButtonView;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private OverviewButtonView overviewButton;
    private int showMode = 1;
    private int naviMode;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public void setNaviMode(int mode) {
        naviMode = mode;
    }

    public void setLazyOverviewButtonView(OverviewButtonView button) {
        overviewButton = button;
    }
}
