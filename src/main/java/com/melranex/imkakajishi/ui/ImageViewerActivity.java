/*
 * Shows a list of images full screen in a swipeable pager, starting at the position passed by the
 * caller. Each page is an ImageFragment that loads the large image URL of its Image. A counter of
 * the form "current/total" is set at start and updated whenever a page is selected.
 */
package com.melranex.imkakajishi.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.ui.fragment.ImageFragment;

import java.util.ArrayList;

/**
 * 图片浏览
 */
public class ImageViewerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    public static final String INTENT_URLS = "intent_urls";
    public static final String INTENT_POSITION = "intent_position";
    /**
     * Counter format: with index 2 of five images it shows "3/5".
     */
    private static final String INDEX_FORMATER = "%d/%d";

    private int index;
    private TextView indexTxt;
    private ViewPager viewPager;
    private ArrayList<Image> urls;

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        HideActionBar();
        // The caller must pass an ArrayList of Image; the cast is unchecked, so any other
        // Serializable fails only when it is first used.
        urls = (ArrayList<Image>) getIntent().getSerializableExtra(INTENT_URLS);
        indexTxt = (TextView) findViewById(R.id.image_viewer_txt);
        // Defaults to the first page when no position is passed.
        index = getIntent().getIntExtra(INTENT_POSITION, 0);
        viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setOnPageChangeListener(this);
        ImagePageAdapter adapter = new ImagePageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // urls must be non-null here, since its size is read directly for the counter.
        indexTxt.setText(String.format(INDEX_FORMATER, index + 1, urls.size()));
    }

    protected void HideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // getActionBar returns null under themes that have no action bar, so hiding it is
            // skipped in that case.
            actionBar.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that the counter is always built from the selected page, shown 1-based.
        index = position;
        indexTxt.setText(String.format(INDEX_FORMATER, index + 1, urls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class ImagePageAdapter extends FragmentPagerAdapter{
        public ImagePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists in the
            // manager yet, so the image URL is handed over once per created fragment.
            String url = urls.get(position).getBigImg();
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.loadImage(url);
            return imageFragment;
        }

        @Override
        public int getCount() {
            // A missing list gives an empty pager rather than an exception.
            return urls != null ? urls.size() : 0;
        }
    }
}
