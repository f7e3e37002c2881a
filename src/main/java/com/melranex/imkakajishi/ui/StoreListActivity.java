/*
 * Shows nearby merchants fetched page by page from the server with the stored latitude and
 * longitude, in a list that supports pull-to-refresh and load-more. getData sends one request at a
 * time, guarded by isLoadingMore, and onTaskFinished clears that flag, then either replaces or
 * extends the stores list, or rolls page back on failure. page, stores and the filter flag are
 * shared by refresh, load-more and the popup menu, and each of them resets or advances page before
 * calling getData. Tapping a row opens merchant details or offers to dial the merchant, depending
 * on category.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Shanghu;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.LogUtil;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商家列表
 * 
 */
public class StoreListActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

	public static final String INTENT_CATEGORY = "intent_category";
	private static DecimalFormat decimalFormat = new DecimalFormat("#.##");
	private StoreListAdapter adapter;
	private XListView listView;
	private String category;
	/**
	 * 1-based page sent to the server: reset to 1 on refresh, raised by load-more, lowered again
	 * when a request fails.
	 */
	private int page = 1;
	private static final int PAGE_SIZE = 20;
	/**
	 * When true, the user's chexing is sent with the request as a filter; otherwise an empty
	 * string is sent.
	 */
	private boolean isjiansuowodeche;
	private ArrayList<Shanghu> stores;
	/**
	 * Last tapped merchant; the dial dialog reads it when the user confirms.
	 */
	private Shanghu SelShanghu;
	/**
	 * True from sending a request until onTaskFinished; while set, getData, refresh and load-more
	 * do nothing new.
	 */
	private boolean isLoadingMore;
	private View progressbar;
	
	private RelativeLayout top_bar_more_btn,top_bar_map_btn;
	private TextView titletxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		initView();
		// These must be set before getData, which reads the filter flag, page and category.
		isjiansuowodeche = false;
		page = 1;
		category = "1";
		stores = new ArrayList<Shanghu>();
		progressbar = findViewById(R.id.rl_progress);
		progressbar.setVisibility(View.VISIBLE);
		getData();
		initTopBar();
	}
	private void getData(){
		if(!isLoadingMore){
			String lantitutidv = MelranexApplication.getLatitude();
			String longitudev = MelranexApplication.getLongitude();
			isLoadingMore = true;
			String chexing = isjiansuowodeche?MelranexApplication.getdUserInfo().getChexing():"";
                       NetworkController.getShangjiaList(StoreListActivity.this, StoreListActivity.this, lantitutidv, longitudev, page, category,chexing);
		}
	}
	private void initView() {
		listView = (XListView) findViewById(R.id.store_list_pull_refresh_list);
		listView.setPullRefreshEnable(true);
		// Loading more stays off until the first result arrives; onTaskFinished turns it on until a
		// page comes back empty.
		listView.setPullLoadEnable(false);//暂时没有分页
		listView.setAutoLoadEnable(false);//暂时没有分页
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		adapter = new StoreListAdapter();
		listView.setAdapter(adapter);
		
		top_bar_map_btn = (RelativeLayout) findViewById(R.id.top_bar_map_btn);
		findViewById(R.id.top_bar_map_btn).setOnClickListener(this);
		
		titletxt = (TextView) findViewById(R.id.titletxt);
		titletxt.setText("附近商户");
	}

	/**
	 * Picks the row layout by category: "1" and "2" show image, name, address and distance; "3"
	 * shows name and phone only.
	 */
	private class StoreListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stores != null ? stores.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Layout and holder fields are chosen when a row is first created, so category is
			// expected not to change while rows are recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				if (category.equals("1")||category.equals("2")) {
					convertView = LayoutInflater.from(StoreListActivity.this).inflate(R.layout.view_item_store_list, null);
					holder.descTxt = (TextView) convertView.findViewById(R.id.store_item_desc_txt);
					holder.headImg = (SyncCircleImageView) convertView.findViewById(R.id.store_item_head_img);
					holder.nameTxt = (TextView) convertView.findViewById(R.id.store_item_name_txt);
					holder.distanceTxt = (TextView) convertView.findViewById(R.id.store_item_distance_txt);
				} else if (category.equals("3")) {
					convertView = LayoutInflater.from(StoreListActivity.this).inflate(R.layout.view_item_jiuyuanstore_list, null);
					holder.descTxt = (TextView) convertView.findViewById(R.id.store_item_desc_txt);
					holder.nameTxt = (TextView) convertView.findViewById(R.id.store_item_name_txt);
				} 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Shanghu store = stores.get(position);
			if (category.equals("1")||category.equals("2")) {
				holder.headImg.loadImageFromURL(store.getThumb(), R.drawable.shanghu);
				holder.nameTxt.setText(store.getTitle());
				holder.descTxt.setText(store.getAddress());	
				String distance=store.getDistance();
				LogUtil.d(store.getDistance()+"");
				holder.distanceTxt.setText(distance);
			} else if (category.equals("3")) {
				holder.nameTxt.setText(store.getTitle());
				holder.descTxt.setText("TEL:"+store.getTel());
			} 
			return convertView;
		}

		private class ViewHolder {
			public SyncCircleImageView headImg;
			public TextView nameTxt, descTxt, distanceTxt;
		}
	}
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		isLoadingMore = false;
		listView.stopRefresh();
		listView.stopLoadMore();
		// Load-more stays enabled unless the server returns an empty list; e.g. page 3 coming back
		// with 0 items turns it off, while a null result keeps it on.
		boolean hasMore = taskResult == null || taskResult.retObj == null
				|| !((ArrayList<Shanghu>) taskResult.retObj).isEmpty();
		listView.setPullLoadEnable(hasMore);
		listView.setAutoLoadEnable(hasMore);
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			// For page 1 the returned list itself becomes stores; later pages are appended to it.
			if (stores == null || page == 1) {
				stores = (ArrayList<Shanghu>) taskResult.retObj;
			} else {
				stores.addAll((ArrayList<Shanghu>) taskResult.retObj);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Rolling page back makes the next load-more ask for the same page again, e.g. a
			// failed page 3 becomes 2 and the retry sends 3.
			if (page > 1) {
				page = page - 1;
			}
			showToast(R.string.network_error);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of stores indices, so tapped position 1 maps to stores
		// index 0.
		Shanghu store = stores.get(position-1);
		SelShanghu = store;
		if (category.equals("1")||category.equals("2")) {
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra("intent_store", store);
			startActivity(intent);
		} else {
			// Categories other than "1" and "2" get a confirmation dialog whose positive button
			// opens the dialer, not a detail screen.
			AlertDialog.Builder cBuilder = new AlertDialog.Builder(this);
			cBuilder.setMessage("确定要打电话给["+store.getTitle()+"]吗?");
			cBuilder.setNegativeButton("取消", null);
			cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The number is built from SelShanghu as it stands when the button is pressed.
					Uri uri = Uri.parse("tel:"+SelShanghu.getTel());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			});
			cBuilder.show();
		}
	}

	@Override
	public void onRefresh() {
		// A request is already running, so only the pull animation is ended and its result still
		// arrives via onTaskFinished.
		if (isLoadingMore) {
			listView.stopRefresh();
			return;
		}
		page = 1;
		// Emptying the list first keeps stale rows from showing while page 1 reloads.
		stores = new ArrayList<Shanghu>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		if (isLoadingMore) {
			listView.stopLoadMore();
			return;
		}
		// page is advanced before the request; onTaskFinished steps it back if no result arrives.
		page = page + 1;
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_map_btn:
			showPopup(v);		
			break;

		default:
			break;
		}
	}
	// popupMenu事件
	public void showPopup(View v) {
	
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.ditu);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		// Clears the chexing filter and reloads from page 1 with an empty list, as a refresh does.
		case R.id.quanbuche_action:
			isjiansuowodeche = false;
			page = 1;
			stores = new ArrayList<Shanghu>();
			adapter.notifyDataSetChanged();
			getData();
			return true;
		case R.id.ditu_action:
			Intent intent = new Intent(this, StoreMapActivity.class);
			// Hands the currently loaded merchants, all fetched pages so far, to the map screen.
			intent.putExtra("intent_data", stores);
			startActivity(intent);
			return true;
		default:
			return false;
		}
	}

}
