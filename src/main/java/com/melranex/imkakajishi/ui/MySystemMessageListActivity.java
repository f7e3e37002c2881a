/*
 * Lists either system messages or merchant offers in a pull-to-refresh list fetched one page at a
 * time; the position extra picks which. That choice sets the title, the level sent to the server,
 * and the unread and read icons that DataAdapter uses. Refresh and restart go back to page 1,
 * empty arrayList and increment requestSeq, while load-more only advances the page. Each fetch's
 * callback keeps the requestSeq value from when the fetch was made. It drops its result if a
 * refresh or restart has happened since. Tapping a row opens its url in a web view.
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
import com.melranex.imkakajishi.model.SystemMessage;
import com.melranex.imkakajishi.model.SystemMessageResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class MySystemMessageListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView MessgaeList;
	private DataAdapter adapter = new DataAdapter();
	private View progressBar;
	private ArrayList<SystemMessage> arrayList = new ArrayList<SystemMessage>();

	/**
	 * Defaults to 2 (system messages) when the launching intent has no extra. A value of 3 selects
	 * merchant offers.
	 */
	private int position = 2;
	private String level = "";
	private int logo = 0;
	private int logoisread = 0;
	private int page = 1;
	private int pagesize = 20;
	private String uid = "";
	/**
	 * Generation counter for fetches. It goes up on refresh and restart, so responses from earlier
	 * generations are ignored.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysystemmessage_list);
		position = getIntent().getIntExtra("position", 2);
		uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		initTopBar();
		initView();
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		page = 1;
		requestSeq++;
		arrayList = new ArrayList<SystemMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}

	private void initView() {
		// Any value other than 2 or 3 leaves the title, level and icons at their defaults.
		if (position == 2) {
			((TextView) findViewById(R.id.title)).setText("系统消息");
			level = "system";
			logo = R.drawable.systemmessage;
			logoisread = R.drawable.systemmessage_isread;
		} else if (position == 3) {
			((TextView) findViewById(R.id.title)).setText("商家特惠");
			level = "shangjia";
			logo = R.drawable.shangjiatehui;
			logoisread = R.drawable.shangjiamessage_isread;
		}
		MessgaeList = (XListView) findViewById(R.id.pull_refresh_list);

		MessgaeList.setPullRefreshEnable(true);
		MessgaeList.setPullLoadEnable(false);
		MessgaeList.setAutoLoadEnable(false);
		MessgaeList.setXListViewListener(this);
		MessgaeList.setOnItemClickListener(this);
		MessgaeList.setAdapter(adapter);
		MessgaeList.setDivider(getResources().getDrawable(R.color.white));
		progressBar = findViewById(R.id.rl_progress);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Captured so the callback can compare it with the current counter. For example, a fetch
		// sent at seq 0 is pending when the user pulls to refresh, and requestSeq becomes 1. The
		// old callback then sees 0 != 1 and returns without touching the list.
		final int seq = requestSeq;
		NetworkController.Getsystemmessagelist(this, level, uid, page,
				pagesize, new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult result) {
						if (seq != requestSeq) {
							return;
						}
						// The indicators are stopped only for the current generation. A stale
						// callback leaves them running for the newer fetch.
						progressBar.setVisibility(View.GONE);
						MessgaeList.stopRefresh();
						MessgaeList.stopLoadMore();
						MessgaeList.setRefreshTime(TimeUtils
								.getShowTime(System.currentTimeMillis()));
						if (result != null && result.retObj != null) {
							SystemMessageResponse response = (SystemMessageResponse) result.retObj;
							if (response.getCode()) {
								// Pages are appended, so after load-more brings page 2 the list
								// holds both pages.
								arrayList.addAll(response.getData());
								adapter.notifyDataSetChanged();
								MessgaeList.setPullLoadEnable(true);
								MessgaeList.setAutoLoadEnable(true);
							} else {
								showToast("没有新的数据");
							}
						} else {
							// After a network failure load-more is turned off. Pull-to-refresh
							// stays available for another try.
							MessgaeList.setPullLoadEnable(false);
							MessgaeList.setAutoLoadEnable(false);
							showToast(R.string.network_error);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestSeq++;
		arrayList = new ArrayList<SystemMessage>();
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onLoadMore() {
		// requestSeq does not change here, so a load-more response still applies as long as no
		// refresh or restart came first.
		page++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(MySystemMessageListActivity.this,
				WebViewActivity.class);
		Bundle bundle = new Bundle();
		// The title is the same string in both modes. The url is read at position minus one, so
		// row position 1 maps to element 0.
		bundle.putString("title", "系统消息");
		bundle.putString("url", arrayList.get(position - 1).getUrl());
		intent.putExtras(bundle);
		startActivity(intent);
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
				view = LayoutInflater.from(MySystemMessageListActivity.this)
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

			SystemMessage msg = arrayList.get(position);
			// The icons come from the fields set in initView, so one row layout serves both kinds
			// of message. An isread of 0 picks logo, 1 picks logoisread, and any other value sets
			// no image.
			if (msg.getIsread() == 0) {
				holder.isread.setImageResource(logo);
			} else if (msg.getIsread() == 1) {
				holder.isread.setImageResource(logoisread);
			}
			holder.sendtime.setText(msg.getAddtime());
			holder.content.setText(msg.getContent());
			return view;
		}
	}

}
