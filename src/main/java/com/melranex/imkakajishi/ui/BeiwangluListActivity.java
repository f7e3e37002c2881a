/*
 * Lists the current user's YIjianfankui records in a pull-to-refresh XListView, PAGE_SIZE at a
 * time. Every fetch goes through getYijianFankuiData to NetworkController.getYijianlists with the
 * page counter. onTaskFinished appends the results to yijianlists, which the inner DataAdapter
 * reads directly. Pull-to-refresh and a return from BeiwangluAddActivity reset page to 1 and
 * replace the list before fetching; load-more increments page. Tapping a row opens
 * BeiwangluInfoActivity with that record's id. The top bar button opens BeiwangluAddActivity for a
 * result.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.YIjianfankui;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView.IXListViewListener;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class BeiwangluListActivity extends BaseActivity implements
		ITaskFinishListener, OnItemClickListener, IXListViewListener,
		OnClickListener {

	/** 列表 */
	private XListView listView;
	/**
	 * Reads the outer yijianlists field on every call, so assigning a new list to that field
	 * changes what it shows after notifyDataSetChanged.
	 */
	private DataAdapter adapter;
	/** 加载进度 */
	private View progressbar;
	private ArrayList<YIjianfankui> yijianlists;
	private static final int PAGE_SIZE = 20;
	/**
	 * Page number sent with each request, starting at 1; it is reset to 1 on refresh or after an
	 * add, and grows by one per load-more.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwanglulist);
		findViewById(R.id.top_bar_publish_btn).setOnClickListener(this);

		// 初始化下拉列表
		progressbar = findViewById(R.id.rl_progress);
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a non-null response turns it on in onTaskFinished.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		initTopBar();
		yijianlists = new ArrayList<YIjianfankui>();
		page = 1;
		progressbar.setVisibility(View.VISIBLE);
		getYijianFankuiData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position to get the yijianlists index, so position 1 reads
		// index 0.
		YIjianfankui myijianfankui = yijianlists.get(position - 1);
		Intent mIntent = new Intent(this, BeiwangluInfoActivity.class);
		// Sent as a string because BeiwangluInfoActivity reads it with getStringExtra.
		mIntent.putExtra("id", myijianfankui.getId() + "");
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_publish_btn:
			Intent mIntent = new Intent(this, BeiwangluAddActivity.class);
			startActivityForResult(mIntent, BeiwangluAddActivity.REQUEST_RESULT);
			break;
		}
	}

	private void getYijianFankuiData() {
		String latitude = MelranexApplication.getLatitude();
		String longitude = MelranexApplication.getLongitude();
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getYijianlists(this, this, userid, page, PAGE_SIZE);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		// Both indicators are stopped whichever request finished, because one callback serves
		// refresh, load-more and the first load.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			@SuppressWarnings("unchecked")
			ArrayList<YIjianfankui> response = (ArrayList<YIjianfankui>) taskResult.retObj;
			// Appends rather than replaces; for example, with 20 records held, a page-2 response
			// of 20 leaves 40. The refresh paths replace the list beforehand so page 1 is not
			// doubled.
			yijianlists.addAll(response);
			adapter.notifyDataSetChanged();

			// Any non-null response turns paging on, and a null one turns it off.
			listView.setPullLoadEnable(true);
			listView.setAutoLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
			listView.setAutoLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// A new list object replaces the old one instead of clearing it; the adapter picks it up
		// because it reads the field on each call.
		yijianlists = new ArrayList<YIjianfankui>();
		adapter.notifyDataSetChanged();
		getYijianFankuiData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getYijianFankuiData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, not the result code, and a null data intent skips the
		// reload entirely.
		if (data != null) {
			switch (requestCode) {
			case BeiwangluAddActivity.REQUEST_RESULT:// 提交成功后重新加载
				yijianlists = new ArrayList<YIjianfankui>();
				adapter.notifyDataSetChanged();
				page = 1;
				progressbar.setVisibility(View.VISIBLE);
				getYijianFankuiData();
				break;
			}
		}
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list, reporting zero rows.
			return yijianlists != null ? yijianlists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return yijianlists != null ? yijianlists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reads yijianlists directly rather than through getItem.
			YIjianfankui mYijianfankui = yijianlists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(
						BeiwangluListActivity.this).inflate(
						R.layout.view_item_yijianfankui_list, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);

				convertView.setTag(holder);
			}
			// The tag is read for both new and recycled rows, so a reused convertView keeps the
			// TextViews found when it was inflated.
			holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mYijianfankui.getContent());
			// The addtime and zhuangtai values are parsed as HTML here, so any markup inside them
			// is rendered rather than shown as text.
			holder.des.setText(Html.fromHtml("提交时间："
					+ mYijianfankui.getAddtime() + "    状态："
					+ mYijianfankui.getZhuangtai()));

			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView des;
		}
	}
}
