/*
 * Shows the signed-in user's order messages in a pull-to-refresh list that is fetched from the
 * server one page at a time. onCreate reads the user id, sets up the list and asks for page 1.
 * onRefresh and onRestart go back to page 1 with an empty list, and onLoadMore moves to the next
 * page. Every fetch reports to onTaskFinished, which appends the messages to arrayList, the shared
 * backing list that DataAdapter draws. Tapping a row opens that order's details and then sends a
 * read notice for the message.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.OrderMessage;
import com.melranex.imkakajishi.model.OrderMessageResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class MyOrderMessageListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, ITaskFinishListener {

	/**
	 * Page number sent with each fetch, starting at 1. Refresh and restart set it back to 1, and
	 * load-more adds one.
	 */
	private int page = 1;
	private int pagesize = 20;
	private String uid;

	private XListView MessgaeList;
	private DataAdapter adapter = new DataAdapter();
	private View progressBar;
	private ArrayList<OrderMessage> arrayList = new ArrayList<OrderMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myordermessage_list);
		// Read once here. Every later fetch and read notice reuses this string.
		uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		initTopBar();
		initView();
		initData();
	}

	private void initView() {
		MessgaeList = (XListView) findViewById(R.id.pull_refresh_list);

		MessgaeList.setPullRefreshEnable(true);
		// Load-more stays off until the first successful response turns it on in onTaskFinished.
		MessgaeList.setPullLoadEnable(false);
		MessgaeList.setAutoLoadEnable(false);
		MessgaeList.setXListViewListener(this);
		MessgaeList.setOnItemClickListener(this);
		MessgaeList.setAdapter(adapter);
		MessgaeList.setDivider(getResources().getDrawable(R.color.white));
		progressBar = findViewById(R.id.rl_progress);
		// Stays visible until the first response arrives. onTaskFinished hides it whatever the
		// outcome.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// A new list replaces the old one. DataAdapter reads the field on every call, so notifying
		// it here empties the screen before page 1 returns.
		arrayList = new ArrayList<OrderMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onLoadMore() {
		page++;
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		page = 1;
		arrayList = new ArrayList<OrderMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(MyOrderMessageListActivity.this,
				OrderDetailsActivity.class);
		// Position is reduced by one before indexing arrayList, so row position 1 reads element 0.
		// The details screen starts before the read notice is sent, and the notice's callback only
		// shows a toast when no result comes back.
		intent.putExtra("orderid",arrayList.get(position - 1).getOrderid());
		startActivity(intent);
		NetworkController.Readmessage(this, uid, arrayList.get(position - 1)
				.getId(), new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result == null || result.retObj == null) {
					showToast(R.string.network_error);
				}
			}
		});
	}

	private void initData() {
		// The activity itself is the callback, so the response for every page lands in
		// onTaskFinished.
		NetworkController.Getordermessagelist(this, uid, page, pagesize, this);
	}

	@Override
	public void onTaskFinished(TaskResult result) {
		// The refresh and load-more indicators stop before the result is checked, so they also
		// stop on failure.
		progressBar.setVisibility(View.GONE);
		MessgaeList.stopRefresh();
		MessgaeList.stopLoadMore();
		MessgaeList.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (result != null && result.retObj != null) {
			OrderMessageResponse response = (OrderMessageResponse) result.retObj;
			// On success the page is appended, not replaced. For example, after pages 1 and 2 of
			// 20 items each, arrayList holds 40 entries.
			if (response.getCode()) {
				arrayList.addAll(response.getData());
				adapter.notifyDataSetChanged();
				MessgaeList.setPullLoadEnable(true);
				MessgaeList.setAutoLoadEnable(true);
			} else {
				// A false code only shows a toast and leaves load-more as it was.
				showToast("没有新的数据");
			}
		} else {
			showToast(R.string.network_error);
			// After a network failure load-more is switched off, so only a pull-to-refresh asks
			// again.
			MessgaeList.setPullLoadEnable(false);
			MessgaeList.setAutoLoadEnable(false);
		}
	}

	class ViewHolder {
		SyncCircleImageView isread;
		TextView sendtime;
		TextView content;
	}

	public class DataAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by all getView calls. Each call reassigns it, either to a new
		 * holder or to the recycled view's tag.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MyOrderMessageListActivity.this)
						.inflate(R.layout.view_item_myordermessagelist, null);

				holder.isread = (SyncCircleImageView) view
						.findViewById(R.id.logo);
				holder.sendtime = (TextView) view
						.findViewById(R.id.message_type);
				holder.content = (TextView) view
						.findViewById(R.id.brief_message);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			OrderMessage msg = arrayList.get(position);
			// An isread of 0 shows the unread icon, and any other value shows the read icon.
			if (msg.getIsread() == 0) {
				holder.isread.setImageResource(R.drawable.ordermessage);
			} else {
				holder.isread.setImageResource(R.drawable.ordermessage_isread);
			}
			holder.sendtime.setText(msg.getSendtime());
			holder.content.setText(msg.getContent());
			return view;
		}
	}

}
