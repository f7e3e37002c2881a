/*
 * Shows the user's messages as a pull-to-refresh, paged list with a swipe menu on each row.
 * Refresh and LoadMore set the page counter and call getData. Its callback either replaces or
 * appends adapter rows and keeps MessageLists in step, since row taps and menu actions look
 * messages up there by adapter position. onResume always starts a refresh, and a successful
 * mark-read or delete also refreshes, so the list reloads from page one after each change.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.MessageListsAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.Message;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class MessageActivity extends BaseNewActivity {
	private MessageListsAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Mirror of the rows shown in the adapter, used to find a message by adapter position; Refresh
	 * replaces it with an empty list and each successful response appends to it.
	 */
	private ArrayList<Message> MessageLists;
	private RelativeLayout nodata;
	/**
	 * Page number of the latest request, starting at 1; getData compares it with the page a
	 * response was requested for.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initTopBar("个人消息");
		MessageLists = new ArrayList<>();
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		SwipeMenuRecyclerView mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_list);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new MessageListsAdapter();
		// Load-more stays off until a response returns a full page of 10 items.
		mAdapter.setOnLoadMoreListener(this::LoadMore);
		mAdapter.setEnableLoadMore(false);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
		mRecyclerView.addItemDecoration(itemDecoration);
		mRecyclerView.setItemViewSwipeEnabled(false);
		mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
		mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
		// Tapping a row opens the message's detail page in WebViewActivity, with a URL built from
		// the message id and sharing turned off.
		mRecyclerView.setSwipeItemClickListener((itemView, adapterPosition) -> {
			Message bean = MessageLists.get(adapterPosition);
			Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
			intent.putExtra("title", "详情");
			intent.putExtra("url", "https://data.example/user/chuxing/messageinfo/id/" + bean.getId());
			intent.putExtra("canShare", false);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		});
		mRecyclerView.setAdapter(mAdapter);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
	}

	/**
	 * requestPage records the page at call time, so the callbacks can tell whether a later Refresh
	 * or LoadMore has changed page since.
	 */
	private void getData() {
		final int requestPage = page;
		NetworkController.getMessageLists(MessageActivity.this, page, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// On a failed request the spinner stops; a failed later page steps the page number
				// back and marks load-more as failed so it can be retried.
				mSwipeRefreshLayout.setRefreshing(false);
				if (requestPage > 1 && requestPage == page) {
					page = requestPage - 1;
					mAdapter.loadMoreFail();
				}
			}

			@Override
			public void onResponse(String response, int id) {
				// Drops stale replies: if a page 3 request is still pending when Refresh sets page
				// back to 1, its reply carries requestPage 3 and is ignored rather than appended
				// to the new list.
				if (requestPage != page) {
					return;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				Type jsonType = new TypeToken<BaseResponse<ArrayList<Message>>>() {
				}.getType();
				BaseResponse<ArrayList<Message>> infoResult = JsonUtils.fromJson(response, jsonType);
				if (infoResult.isResult()) {
					ArrayList<Message> newLists = infoResult.getData();
					// Page 1 replaces all rows; later pages append, and an empty later page ends
					// load-more.
					if (page == 1) {
						mAdapter.setNewData(newLists);
					} else {
						mAdapter.loadMoreComplete();
						if (newLists.size() > 0) {
							mAdapter.addData(newLists);
						} else {
							mAdapter.loadMoreEnd(true);
						}
					}
					// Keeps the position lookup list matching the adapter, which holds only
					// because Refresh empties it before page 1 arrives.
					MessageLists.addAll(newLists);
					if (MessageLists.size() == 0) {
						nodata.setVisibility(View.VISIBLE);
					} else {
						nodata.setVisibility(View.GONE);
					}
					// A short page is taken as the last one: 10 items keep load-more on, while 7
					// items turn it off.
					if (newLists.size() < 10) {
						mAdapter.setEnableLoadMore(false);
					} else {
						mAdapter.setEnableLoadMore(true);
					}
				}
			}

		});
	}

	/**
	 * Resets to page 1 with load-more off, so no append can run while the first page loads.
	 */
	public void Refresh() {
		mAdapter.setEnableLoadMore(false);
		page = 1;
		MessageLists = new ArrayList<>();
		getData();
	}

	/**
	 * Advances the page before fetching; if that request fails, getData's error path moves it back
	 * by one.
	 */
	public void LoadMore() {
		page = page + 1;
		mAdapter.setEnableLoadMore(true);
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the spinner here because Refresh does not, so every return to this screen visibly
		// reloads from page 1.
		mSwipeRefreshLayout.setRefreshing(true);
		Refresh();
	}

	/**
	 * Builds the same two right-side actions for every row, whatever the view type; their order
	 * sets the menu positions that mMenuItemClickListener checks.
	 */
	SwipeMenuCreator mSwipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
		SwipeMenuItem alreadyItem = new SwipeMenuItem(MessageActivity.this)
			.setBackground(R.color.actionbtn_2)
			.setText("标为已读")
			.setTextColor(Color.WHITE)
			.setWidth(250)
			.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		swipeRightMenu.addMenuItem(alreadyItem);
		SwipeMenuItem deleteItem = new SwipeMenuItem(MessageActivity.this)
			.setBackground(R.color.actionbtn_1)
			.setText("删除")
			.setTextColor(Color.WHITE)
			.setWidth(250)
			.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		swipeRightMenu.addMenuItem(deleteItem);
	};

	/**
	 * Closes the open menu first, then acts on the message in the swiped row; both actions reload
	 * the whole list on success and show a toast on failure.
	 */
	private SwipeMenuItemClickListener mMenuItemClickListener = menuBridge -> {
		menuBridge.closeMenu();
		int direction = menuBridge.getDirection();
		int adapterPosition = menuBridge.getAdapterPosition();
		int menuPosition = menuBridge.getPosition();
		// Only the right-side menu has items: 0 = mark as read, 1 = delete
		if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
			if (menuPosition == 0) {
				NetworkController.ReadMessage(MessageActivity.this, MessageLists.get(adapterPosition).getId(),
					new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtil.error(MessageActivity.this, getString(R.string.network_error));
						}

						@Override
						public void onResponse(String response, int id) {
							Type jsonType = new TypeToken<BaseResponse<String>>() {
							}.getType();
							BaseResponse<String> result = JsonUtils.fromJson(response, jsonType);
							if (result.isResult()) {
								Refresh();
							} else {
								ToastUtil.error(MessageActivity.this, result.getMessage());
							}
						}
					});
			}
			if (menuPosition == 1) {
				// Delete asks for confirmation and sends the request only from the dialog's OK
				// button.
				MessageDialog.show(this, getString(R.string.message_title), "确定删除该消息", "确定", "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
					@Override
					public boolean onClick(BaseDialog baseDialog, View v) {
						NetworkController.DeleteMessage(MessageActivity.this, MessageLists.get(adapterPosition).getId(), new StringCallback() {

							@Override
							public void onError(Call call, Exception e, int id) {
								ToastUtil.error(MessageActivity.this, getString(R.string.network_error));
							}

							@Override
							public void onResponse(String response, int id) {
								Type jsonType = new TypeToken<BaseResponse<String>>() {
								}.getType();
								BaseResponse<String> result = JsonUtils.fromJson(response, jsonType);
								if (result.isResult()) {
									Refresh();
								} else {
									ToastUtil.error(MessageActivity.this, result.getMessage());
								}
							}
						});
						return false;
					}
				});

			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// When no MainActivity instance is registered, the up button starts MainActivity before
		// finishing, so leaving this screen lands there; otherwise it only finishes.
		if (id == android.R.id.home) {
			if (MainActivity.getInstance() == null) {
				Intent intent = new Intent(MessageActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
