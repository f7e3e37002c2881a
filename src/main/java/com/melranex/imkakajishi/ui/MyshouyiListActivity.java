/*
 * Shows a paged income list with pull-to-refresh and load-more, above a header with the balance
 * figures. onCreate starts two requests: getMyMessageData fetches page into WalletInfoLists
 * through this activity's onTaskFinished, and getYeE fetches the amounts through an anonymous
 * callback. That callback also caches the amount on the shared user info and saves it with
 * FinalDb. Both callbacks dismiss the same progress dialog, so it closes as soon as the first
 * response returns. page is advanced before a load-more and stepped back on failure, and a refresh
 * starts again at page 1 with a new list.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Usermoney;
import com.melranex.imkakajishi.model.WalletInfo;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class MyshouyiListActivity extends BaseNewActivity implements
		ITaskFinishListener, XListView.IXListViewListener, View.OnClickListener {
	private XListView listView;
	private DataAdapter adapter;
	private int times;
	private TextView yuetext;

	private TextView dongjiejine;
	private TextView zongshouyi;

	private TextView tixian;

	/**
	 * The adapter reads this field on every call, so it sees the new list that onRefresh puts
	 * here.
	 */
	private ArrayList<WalletInfo> WalletInfoLists;

	private RelativeLayout wushuju;

	/**
	 * 1-based page number sent with each list request.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshouyi);

		initTopBar("我的收益");

		yuetext = (TextView) findViewById(R.id.yuetext);
		dongjiejine = (TextView) findViewById(R.id.dongjiejine);
		zongshouyi = (TextView) findViewById(R.id.zongshouyi);

		wushuju = (RelativeLayout) findViewById(R.id.nodatabox);
		tixian = (TextView) findViewById(R.id.tixian);
		tixian.setOnClickListener(this);

		// 初始化XListView控件
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);

		// 变量赋初值
		times = 0;
		WalletInfoLists = new ArrayList<WalletInfo>();
		page = 1;
		// Stays hidden until the first list response decides whether there is any data.
		wushuju.setVisibility(View.GONE);
		showProgressDialog("数据载入中 ...");
		getMyMessageData();
		getYeE();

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
	public void onClick(View v) {
		switch (v.getId()) {

		// 提现
		case R.id.tixian:
			Intent intent = new Intent(this, ShenqingtixianActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void getYeE() {
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getUserFundsInfo(this,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult result) {
						dismissProgressDialog();
						if (result != null && result.retObj != null) {
							Usermoney response = (Usermoney) result.retObj;

							yuetext.setText("￥" + response.getAmount() + "元");
							dongjiejine.setText("冻结金额：￥"
									+ response.getFreeze_money() + "元");
							zongshouyi.setText("总流水：￥" + response.getMoney()
									+ "元");
							
							// Caches the fetched amount on the shared user info and saves it to
							// the "kakafuwudb" database, so the failure branch and onTaskFinished
							// can show it later.
							MelranexApplication.getdUserInfo().setAmount(Float.valueOf(response.getAmount()));
							FinalDb db = FinalDb.create(MyshouyiListActivity.this,
									"kakafuwudb", true);
							db.update(MelranexApplication.getdUserInfo());

						} else {

							// On failure the balance falls back to the cached amount, and the
							// other two figures show a dash.
							yuetext.setText("￥"
									+ MelranexApplication.getdUserInfo()
											.getAmount() + "元");
							dongjiejine.setText("冻结金额：-");
							zongshouyi.setText("总流水：-");
							showToast("获取账户金额数据失败！");

						}
					}
				}, userid);
	}

	// 获取收益明细数据
	private void getMyMessageData() {
		String userid = MelranexApplication.getdUserInfo().getUid();
		NetworkController.getMyWalletInfo(this, this, userid, page);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinished(TaskResult result) {

		times++;
		dismissProgressDialog();

		// Both are stopped whichever gesture started the request, so neither the header nor the
		// footer indicator keeps spinning.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));

		if (result != null && result.retObj != null) {

			// Each page's rows are appended: page 1 with 10 items, then page 2 with 10, gives 20
			// rows. An empty page adds nothing and leaves page advanced.
			WalletInfoLists.addAll((ArrayList<WalletInfo>) result.retObj);

			adapter.notifyDataSetChanged();

			// The empty-state box shows only when the whole list is empty, not just the latest
			// page.
			if (WalletInfoLists.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				wushuju.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				wushuju.setVisibility(View.VISIBLE);
			}
		} else {
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; page 1 never drops to 0.
			if (page > 1) {
				page--;
			}
			wushuju.setVisibility(View.VISIBLE);
			Toast.makeText(MyshouyiListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}

		// Redraws the balance from the cached amount, which getYeE also updates on success, so
		// both paths show the same figure.
		yuetext.setText("￥" + MelranexApplication.getdUserInfo().getAmount()
				+ "元");

	}

	@Override
	public void onRefresh() {
		// A new list is used so the refreshed first page is not appended to the old rows;
		// notifying at once clears the list on screen while the request runs.
		page = 1;
		WalletInfoLists = new ArrayList<WalletInfo>();
		adapter.notifyDataSetChanged();
		getMyMessageData();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; onTaskFinished steps it back if the request fails.
		page++;
		getMyMessageData();
	}

	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list by reporting zero rows.
			return WalletInfoLists != null ? WalletInfoLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return WalletInfoLists != null ? WalletInfoLists.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, since the rows have no stable key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final WalletInfo wallet = (WalletInfo) WalletInfoLists
					.get(position);
			// Rows are inflated only when no recycled view is given; a recycled view reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyshouyiListActivity.this)
						.inflate(R.layout.view_item_mywalletinfo_list, null);

				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.message_type);
				holder.des = (TextView) convertView
						.findViewById(R.id.brief_message);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The title view shows the entry's add time, and des shows its remark.
			holder.title.setText(wallet.getAddtime());

			holder.des.setText(wallet.getBeizhu());
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView des;
		}

	}

}
