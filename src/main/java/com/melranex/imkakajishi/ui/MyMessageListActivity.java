/*
 * Shows the current user's messages in a paged pull-to-refresh list, and lets the user open,
 * delete, mark read or mark all read. MyMessageLists is the shared state. onResume and onRefresh
 * replace it and reset page to 1, and onLoadMore advances page. Every fetch goes through
 * getMyMessageData, and its result lands in onTaskFinished, which appends to the list and toggles
 * the empty-state view. Delete, mark-read and mark-all-read each call the server and, on success,
 * reload from page 1 through onRefresh.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.Message;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.melranex.imkakajishi.utils.ToastUtils;

import java.util.ArrayList;

public class MyMessageListActivity extends BaseNewActivity implements ITaskFinishListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Server page number of the next fetch, starting at 1. It is reset to 1 on resume and refresh,
	 * and stepped back in onTaskFinished when a later page fails.
	 */
	private int page = 1;
	/**
	 * Empty-state layout, shown in place of listView whenever the list holds no messages after a
	 * fetch.
	 */
	private RelativeLayout nodata;

	private XListView listView;
	/**
	 * Backing data for DataAdapter. It is replaced by a new list rather than cleared, and the
	 * adapter reads this field on every call, so the new list is picked up.
	 */
	private ArrayList<Message> MyMessageLists;

	private DataAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		initTopBar("我的消息");

		nodata = findViewById(R.id.nodata);

		listView = findViewById(R.id.pull_refresh_list);

		// Enables pull-to-refresh, load-more and automatic loading; the listener set below routes
		// these to onRefresh and onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		// A long press opens an action dialog. The list position is one past the data index
		// (position 1 is element 0), hence position - 1 in both callbacks.
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyMessageListActivity.this);
			final String[] items = new String[] {"删除消息", "标为已读"};
			builder.setTitle("选择操作");
			builder.setItems(items, (dialog, which) -> {
				// which is the chosen index in items: 0 deletes the message and 1 marks it read.
				switch (which) {
					case 0:
						showProgressDialog("正在提交数据 ...");
						NetworkController.DeleteMessage(MyMessageListActivity.this, MyMessageLists.get(position - 1).getId(),
								MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
									@Override
									public void onTaskFinished(TaskResult taskResult) {
										dismissProgressDialog();
										// A null result or payload shows a toast, while a response
										// whose code is false does nothing.
										if (taskResult != null && taskResult.retObj != null) {
											BaseResponse response = (BaseResponse) taskResult.retObj;
											if (response.getCode()) {
												// Reloads from page 1 so the deleted message drops
												// out of the list.
												onRefresh();
											}
										} else {
											showToast("网络异常");
										}
									}
								});
						break;
					case 1:
						showProgressDialog("正在提交数据 ...");
						NetworkController.ReadMessage(MyMessageListActivity.this, MyMessageLists.get(position - 1).getId(),
								MelranexApplication.getInstance().getUserid(), new ITaskFinishListener() {
									@Override
									public void onTaskFinished(TaskResult taskResult) {
										dismissProgressDialog();
										if (taskResult != null && taskResult.retObj != null) {
											BaseResponse response = (BaseResponse) taskResult.retObj;
											if (response.getCode()) {
												// Reloads so the row is redrawn with the non-bold
												// title used for read messages.
												onRefresh();
											}
										} else {
											showToast("网络异常");
										}
									}
								});
						break;
				}
			});
			builder.show();
			return true;
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground, including coming back from WebViewActivity, restarts from
		// page 1 with an empty list.
		page = 1;
		showProgressDialog("数据载入中 ...");
		MyMessageLists = new ArrayList<>();
		// Notifying before the fetch clears the old rows while the request runs; the progress
		// dialog is dismissed in onTaskFinished.
		adapter.notifyDataSetChanged();
		getMyMessageData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same one-off offset as the long-press handler: position 1 maps to element 0 of
		// MyMessageLists.
		Message mMyMessage = MyMessageLists.get(position - 1);

		Intent intent = new Intent(MyMessageListActivity.this, WebViewActivity.class);
		intent.putExtra("url", mMyMessage.getUrl());
		intent.putExtra("title", "详细详情");
		startActivity(intent);
	}

	/**
	 * Adapter over MyMessageLists; getCount returns 0 while the field is null.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MyMessageLists != null ? MyMessageLists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return MyMessageLists != null ? MyMessageLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Message mMyMessage = MyMessageLists.get(position);

			ViewHolder holder;

			// A row is inflated and its two TextViews are cached in a ViewHolder tag only for new
			// views; recycled views reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyMessageListActivity.this).inflate(R.layout.view_item_mymessage_list, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.message_type);
				holder.des = (TextView) convertView.findViewById(R.id.brief_message);

				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			holder.title.setText(String.format("%s %s", mMyMessage.getTypename(), mMyMessage.getAddtime()));
			// An isread value of "0" marks an unread message, drawn with a bold title; any other
			// value uses the normal face.
			if (mMyMessage.getIsread().equals("0")) {
				holder.title.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				holder.title.setTypeface(Typeface.DEFAULT);
			}

			// Content is parsed as HTML, so tags in it render as formatting instead of showing as
			// text.
			holder.des.setText(Html.fromHtml(mMyMessage.getContent()));

			return convertView;
		}

		private class ViewHolder {
			private TextView title;
			private TextView des;
		}
	}

	/**
	 * Requests the current page with this activity as listener, so the result arrives in
	 * onTaskFinished.
	 */
	private void getMyMessageData() {
		NetworkController.getMyMessageList(this, this,
				MelranexApplication.getInstance().getUserid(), page);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();

		// Both indicators are stopped whichever gesture started the fetch, and the shown refresh
		// time is set to now.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

		if (taskResult != null && taskResult.retObj != null) {
			// Results are appended, so page 1 after a reset fills the emptied list and later pages
			// extend it.
			ArrayList<Message> response = (ArrayList<Message>) taskResult.retObj;
			MyMessageLists.addAll(response);
			adapter.notifyDataSetChanged();
		} else if (page > 1) {
			page--;
		}

		// Visibility follows the list contents, so a failed first page shows nodata.
		if (MyMessageLists != null && MyMessageLists.size() > 0) {
			nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// A new list here means the next onTaskFinished starts from empty instead of appending to
		// the old rows.
		MyMessageLists = new ArrayList<>();
		adapter.notifyDataSetChanged();
		getMyMessageData();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before fetching; onTaskFinished steps it back if the fetch fails.
		page++;
		getMyMessageData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mymessage, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The menu item with id add asks for confirmation, then marks every message read on the
		// server.
		if (id == R.id.add) {
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setTitle("提示信息");
			cBuilder.setMessage("确定全部标记为已读");
			cBuilder.setNegativeButton("取消", null);
			cBuilder.setPositiveButton("确认", (dialogInterface, i) -> NetworkController.MessageAllRead(MyMessageListActivity.this,
					MelranexApplication.getdUserInfo().getUserid(), new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								BaseResponse response = (BaseResponse) taskResult.retObj;
								if (response.getCode()) {
									// This progress dialog is closed when the reload started by
									// onRefresh finishes in onTaskFinished; a null result shows
									// nothing at all.
									showProgressDialog("数据载入中 ...");
									onRefresh();
									ToastUtils.success(MyMessageListActivity.this, "操作成功");
								} else {
									ToastUtils.error(MyMessageListActivity.this, "操作失败");
								}
							}
						}
					}));
			cBuilder.show();
		} else if (id == android.R.id.home) {
			// When ChuxingMainActivity.getInstent() returns null, Up starts AppSplashActivity with
			// CLEAR_TOP and SINGLE_TOP before finishing; otherwise it only finishes.
			if (ChuxingMainActivity.getInstent() == null) {
				Intent intent = new Intent(this, AppSplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				this.finish();
			} else {
				this.finish();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}


		// Both handled branches consume the event; other ids return the superclass result above.
		return true;
	}
}
