/*
 * Sets up a four-tab pager whose pages are built on demand by an inner adapter and whose titles
 * feed a TabLayout. It also keeps a static handle to the live hub so other code can reach it.
 * Creating the hub reports the app start to the push agent, and destroying it stops location
 * through the application.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.fragment.IndexFragment;
import com.melranex.imkakajishi.ui.fragment.MyFragment;
import com.melranex.imkakajishi.ui.fragment.OrderFragment;
import com.melranex.imkakajishi.ui.fragment.PaihangbangFragment;
import com.umeng.message.PushAgent;

/**
 * The technician's hub: tabs for the home page with nearby tasks, my orders, the task ranking and
 * my page. The logged-in technician is MelranexApplication.getdUserInfo().
 */
public class MainTabActivity extends BaseNewActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
	 * older instance finishing after a newer one was created leaves the newer reference in place.
	 */
	@SuppressLint("StaticFieldLeak")
	public static MainTabActivity instent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instent = this;
		setContentView(R.layout.activity_main_tab);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MelranexApplication.stopLocation();
		if (instent == this) {
			instent = null;
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0, and any index outside 1 to 3, falls to the default branch and gets the
			// home fragment.
			switch (position) {
			case 1:
				return new OrderFragment();
			case 2:
				return new PaihangbangFragment();
			case 3:
				return new MyFragment();
			default:
				return new IndexFragment();
			}
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem and getPageTitle; a fifth page would get the home
			// fragment and no title.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "首页";
			case 1:
				return "订单";
			case 2:
				return "排行榜";
			case 3:
				return "我的";
			}
			return null;
		}
	}
}
