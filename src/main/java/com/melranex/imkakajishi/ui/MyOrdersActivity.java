/*
 * Shows the user's orders in four tabs backed by a ViewPager, each page a MyOrdersFragment created
 * with its tab index. The tab to open first comes from the "status" intent extra. The running
 * activity is kept in a static field, so other code can reach it through getInstance until it is
 * destroyed.
 */
package com.melranex.imkakajishi.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.fragment.MyOrdersFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyOrdersActivity extends BaseNewActivity {
	private ViewPager mViewPager;
	public String selected_day;
	public List<String> tabIndicators;
	private int status;
	public static MyOrdersActivity instance;
	private TabLayout tablayout;

	public static MyOrdersActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so destroying an older
		// instance cannot wipe a newer one's.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("我的订单");
		setContentView(R.layout.activity_orders);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(v -> finish());

		instance = this;
		selected_day = "";
		// Index of the tab to open first, defaulting to 0; values outside 0 to 3 make initTab
		// throw, because getTabAt returns null for them.
		status = getIntent().getIntExtra("status", 0);
		tablayout = (TabLayout) findViewById(R.id.tablayout);
		mViewPager = (ViewPager) findViewById(R.id.container);
		initTab();
	}

	private void initTab() {
		tabIndicators = new ArrayList<>();
		tabIndicators.add("行程中");
		tabIndicators.add("待付款");
		tabIndicators.add("已完成");
		tabIndicators.add("已取消");

		tablayout.setTabMode(TabLayout.MODE_FIXED);
		// Selected and unselected text share one color, so only the indicator marks the current
		// tab.
		tablayout.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
		tablayout.setSelectedTabIndicatorColor(Color.parseColor("#987653"));
		tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

		SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		ViewCompat.setElevation(tablayout, 1);
		// Tab titles come from the adapter's getPageTitle, so the order of tabIndicators sets both
		// the labels and the fragment positions.
		tablayout.setupWithViewPager(mViewPager);
		Objects.requireNonNull(tablayout.getTabAt(status)).select();
	}

	/**
	 * The page count follows tabIndicators, so adding a title adds a page, and getItem passes each
	 * position to MyOrdersFragment.newInstance.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return MyOrdersFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return tabIndicators.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabIndicators.get(position);
		}
	}
}
