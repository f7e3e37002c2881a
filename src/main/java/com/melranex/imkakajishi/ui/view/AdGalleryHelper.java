/*
 * Builds an image carousel entirely in code: a RelativeLayout holding a ViewPager that fills it,
 * with a centred row of dots along the bottom, one dot per image. The pager's adapter creates one
 * image view per page, and a page-change listener repaints the dots so the selected page's dot is
 * white. Auto-advance is a Runnable posted on the pager itself. startAutoSwitch arms it, and it
 * then re-posts itself every switchTime ms until the pager is detached from its window.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melranex.imkakajishi.model.Image;

import java.util.List;

/**
 * 轮播图：一组图片横向翻页，底部圆点指示当前页，每隔switchTime毫秒自动翻到下一张。
 * getLayout()放进容器里显示；点击图片等同于点击这个容器。
 */
public class AdGalleryHelper {

    private final Context context;
    private final List<Image> images;
    private final int switchTime;
    private final RelativeLayout layout;
    private final ViewPager viewPager;
    private final LinearLayout indicator;

    /**
     * Advances one page and re-posts itself. The modulo wraps the last page back to the first:
     * with 3 images, page 2 goes to (2+1)%3 = 0. Once it stops on detach it stays stopped until
     * startAutoSwitch is called again.
     */
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Stops once the gallery has left the screen, so a closed activity is not kept alive.
            if (!ViewCompat.isAttachedToWindow(viewPager)) {
                return;
            }
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size(), true);
            viewPager.postDelayed(this, switchTime);
        }
    };

    public AdGalleryHelper(Context context, List<Image> images, int switchTime) {
        this.context = context;
        this.images = images;
        this.switchTime = switchTime;

        // The root is what getLayout returns. The pager and the dots are layered in it, and the
        // dots are added after the pager so they draw on top of the images.
        layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new GalleryAdapter());
        layout.addView(viewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        layout.addView(indicator, lp);
        // Dots are 6dp squares with half their size as margin on each side, so neighbouring dots
        // sit 6dp apart. They get their look only from showDot.
        int size = dp(6);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
            dotLp.leftMargin = dotLp.rightMargin = size / 2;
            indicator.addView(dot, dotLp);
        }
        // Page 0 is painted as selected up front, since onPageSelected is not called for the page
        // the pager starts on.
        showDot(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    /** 开始自动翻页；只有一张图时不翻 */
    public void startAutoSwitch() {
        // Removing any pending task first keeps repeated calls from stacking several timers that
        // would advance faster than switchTime.
        viewPager.removeCallbacks(switchTask);
        if (images.size() > 1) {
            viewPager.postDelayed(switchTask, switchTime);
        }
    }

    /**
     * Repaints every dot with a fresh oval drawable: plain white for position, and white at alpha
     * 120 for the rest.
     */
    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(120, 255, 255, 255));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. At density 1.5, dp(8) = (int)(12 + 0.5)
     * = 12 and dp(6) = (int)(9 + 0.5) = 9.
     */
    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, because instantiateItem returns the very view it
            // adds to the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view that fills the container. The big image URL is used,
            // falling back to the small one when the big one is null.
            SYNCImageView imageView = new SYNCImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Image image = images.get(position);
            imageView.loadImageFromURL(image.getBigImg() != null ? image.getBigImg() : image.getSmallImg());
            // A tap on an image is passed on to the view that holds the carousel, so the caller
            // handles taps by setting a listener on that container. Nothing happens while the
            // layout has no parent view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewParent parent = layout.getParent();
                    if (parent instanceof View) {
                        ((View) parent).performClick();
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
