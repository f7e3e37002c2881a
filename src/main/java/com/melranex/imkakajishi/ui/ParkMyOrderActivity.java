/*
 * Shows the logged-in user's parking orders in a paged XListView with pull-to-refresh and
 * automatic load-more, and opens an order's detail page in WebViewActivity when a row is tapped.
 * onResume and onRefresh reset to page 1 and install a fresh list, while onLoadMore advances the
 * page. getData requests the current page, and its callback appends the returned orders to the
 * list. The list field is shared with DataAdapter, which reads it on every call. A reply that
 * arrives after the list was replaced is dropped rather than mixed into the new list.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.ParkOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class ParkMyOrderActivity extends BaseNewActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView mListView;
	private RelativeLayout nodata;
	/**
	 * 1-based page number sent with each request: reset to 1 on resume and refresh, raised by
	 * onLoadMore, and lowered again when a load fails.
	 */
	private int page = 1;
	private DataAdapter adapter;

	/**
	 * Replaced with a new list on every reset instead of being cleared, so getData callbacks still
	 * holding the old list can tell that they are stale.
	 */
	private ArrayList<ParkOrder> ParkOrdersDatas;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_my_order);
		initTopBar("全部订单");
		ParkOrdersDatas = new ArrayList<ParkOrder>();

		mListView = (XListView) findViewById(R.id.pull_refresh_list);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		adapter = new DataAdapter();
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		// Read once at creation, so the user id sent with later requests does not change while
		// this screen exists.
		userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		nodata.setVisibility(View.GONE);

	}

	private void getData() {
		// The callback compares the current list against this captured reference to detect a reset
		// that happened while the request was in flight.
		final ArrayList<ParkOrder> target = ParkOrdersDatas;

		NetworkController.getUserParkOrderList(ParkMyOrderActivity.this,
				new ITaskFinishListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// Example: page 2 is loading when the user pulls to refresh; onRefresh
						// installs a new list and requests page 1, and the late page-2 reply
						// returns here without touching the new list or the loading indicators,
						// which the page-1 reply handles.
						if (target != ParkOrdersDatas) {
							return;
						}
						dismissProgressDialog();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.setRefreshTime(TimeUtils.getShowTime(System
								.currentTimeMillis()));
						if (taskResult != null && taskResult.retObj != null) {
							ParkOrdersDatas
									.addAll((ArrayList<ParkOrder>) taskResult.retObj);
							adapter.notifyDataSetChanged();
							if (ParkOrdersDatas.size() > 0) {
								nodata.setVisibility(View.GONE);
							} else {
								nodata.setVisibility(View.VISIBLE);
							}
						} else {
							// A null result undoes onLoadMore's increment so the next load-more
							// asks for the same page again; page 1 is never lowered below 1.
							if (page > 1) {
								page -= 1;
							}
							nodata.setVisibility(View.VISIBLE);
						}
					}
				}, String.valueOf(userid), page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and on every return to this screen, such as coming back from the
		// detail page, so the list is always rebuilt from page 1.
		page = 1;
		ParkOrdersDatas = new ArrayList<ParkOrder>();
		adapter.notifyDataSetChanged();
		showProgressDialog("正在加载数据 ...");
		getData();
	}

	@Override
	public void onRefresh() {
		// The adapter reads this field on every call, so after swapping in a new list it only
		// needs to be notified of the reset.
		page = 1;
		ParkOrdersDatas = new ArrayList<ParkOrder>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// If this load fails, getData's callback moves page back by one.
		page += 1;
		getData();
	}

	/**
	 * Holds no list of its own and always indexes the activity's current ParkOrdersDatas, so
	 * swapping that field plus notifyDataSetChanged is enough to reset the rows.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ParkOrdersDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return ParkOrdersDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ParkOrder mParkOrder = ParkOrdersDatas.get(position);
			ViewHolder holder;
			// Views are inflated and looked up only for a new row; recycled rows reuse the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ParkMyOrderActivity.this)
						.inflate(R.layout.view_item_park_order_list, null);
				holder = new ViewHolder();
				holder.addtime = (TextView) convertView
						.findViewById(R.id.addtime);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
				holder.zhuangtaitxt = (TextView) convertView
						.findViewById(R.id.zhuangtaitxt);
				holder.address = (TextView) convertView
						.findViewById(R.id.address);

				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mParkOrder.getChexing());
			holder.addtime.setText(mParkOrder.getAddtime());
			holder.des.setText("达到：" + mParkOrder.getBegin_time() + "  停车："
					+ mParkOrder.getHours() + "小时");
			holder.jiage.setText("费用：￥" + mParkOrder.getPrice() + "元");
			holder.address.setText("编号：" + mParkOrder.getSn());

			// Maps status codes 5, 10, 15 and 100 to coloured labels built with Html.fromHtml; any
			// other value sets no label text.
			switch (mParkOrder.getStatus()) {
			case 5:
				holder.zhuangtaitxt.setText(Html
						.fromHtml("<font color='#33cc99'>待付款</font>"));
				break;
			case 10:
				holder.zhuangtaitxt.setText(Html
						.fromHtml("<font color='#3399cc'>已付款</font>"));
				break;
			case 15:
				holder.zhuangtaitxt.setText(Html
						.fromHtml("<font color='#cc9933'>已完成</font>"));
				break;
			case 100:
				holder.zhuangtaitxt.setText(Html
						.fromHtml("<font color='#999999'>已取消</font>"));
				break;
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView addtime;
			public TextView title;
			public TextView des;
			public TextView jiage;
			public TextView address;
			public TextView zhuangtaitxt;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表头部占第一个位置
		ParkOrder mParkOrder = ParkOrdersDatas.get(position - 1);
		// The detail URL is formed by appending the order id to a fixed path, and WebViewActivity
		// receives it together with a page title as extras.
		Intent intent = new Intent(ParkMyOrderActivity.this,
				WebViewActivity.class);
		intent.putExtra("title", "订单详情");
		intent.putExtra("url", "http://wap.parking-portal.example/Portal/Index/parkorderinfo2/orderid/"
				+ String.valueOf(mParkOrder.getId()));
		startActivity(intent);
	}
}
