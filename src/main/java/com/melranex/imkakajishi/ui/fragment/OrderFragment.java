/*
 * Lists the technician's orders in a pull-to-refresh list that loads more rows page by page. Every
 * request goes through getData with the current page, uid and location. The single onTaskFinished
 * callback appends whatever comes back to PaihangLists and switches between the list and an
 * empty-state panel. onRefresh restarts at page 1 with a fresh list before fetching, while
 * onLoadMore only advances the page, so results accumulate. Tapping a row opens its order details,
 * and the overflow button offers a quote-history web page.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Paihang;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.OrderDetailsMyActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView.IXListViewListener;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * Acts as its own network callback, list listener and popup menu handler, so every request started
 * by getData ends in onTaskFinished.
 */
public class OrderFragment extends Fragment implements OnClickListener,IXListViewListener,ITaskFinishListener,android.widget.AdapterView.OnItemClickListener,OnMenuItemClickListener{
	private XListView listView;
	private DataAdapter adapter;
	/**
	 * 1-based page number sent with each request; onCreateView and onRefresh reset it, and
	 * onLoadMore increments it.
	 */
	private int page = 1;
	/**
	 * Backing list for DataAdapter, which reads this field on every call, so the adapter sees the
	 * replacement made in onRefresh at once.
	 */
	private ArrayList<Paihang> PaihangLists;
	private ProgressDialog progressDialog;
	private RelativeLayout nodata,gengduoanniu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order, container, false);
		
		PaihangLists = new ArrayList<Paihang>();
		//无数据提示
		nodata= (RelativeLayout)view.findViewById(R.id.nodata);
		
		//更多按钮
		gengduoanniu = (RelativeLayout)view.findViewById(R.id.gengduoanniu);
		gengduoanniu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup(v);
			}
		});
		
		listView = (XListView)view.findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		
		showProgressDialog("正在载入数据，请稍后 ...");
		// Page is set to 1 before the first fetch, so a rebuilt view starts from the first page.
		page = 1; 
		getData();
		
		// Reports an app start to the Umeng push agent each time the view is built.
		PushAgent.getInstance(getActivity()).onAppStart();
		return view;
	}
	
	//更多弹窗
	public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.order);
        popup.show();
    }
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Only the quote-history item is handled; returning false for any other item tells the
		// menu the click was not consumed.
		switch (item.getItemId()) {
			case R.id.baojia:
				//跳转至报价历史
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
		   		intent.putExtra("title", "报价历史");
		   		// Opens the quote-history page in WebViewActivity, with the user's userid appended
		   		// as the last path segment.
		   		intent.putExtra("url", "http://wap.app.example/Portal/App/baojialishi/userid/"+MelranexApplication.getdUserInfo().getUserid());
		   		startActivity(intent);
				return true;
			default:
				return false;
		}
	}
	
	protected void showProgressDialog(String text) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Sends the uid, the current page, and the latitude and longitude cached in
	 * MelranexApplication; the response arrives in onTaskFinished.
	 */
	private void getData()
	{
		String userid = MelranexApplication.getdUserInfo().getUid();
		String lat = MelranexApplication.getLatitude();
		String lng = MelranexApplication.getLongitude();
		NetworkController.getJishiOrder(getActivity(), this, userid,page,lat,lng);
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// The dialog and both list indicators are stopped before the null check, so a failed
		// request still ends the spinner and the pull states.
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null ) {
			ArrayList<Paihang> mPaihang = (ArrayList<Paihang>)taskResult.retObj;
			// Appends rather than replaces. Page 1 after a refresh fills the emptied list, and
			// each later page goes on the end; for example, two pages of 10 give 20 rows.
			PaihangLists.addAll(mPaihang);
			adapter.notifyDataSetChanged();
		}
		// The empty state depends on the whole list, so an empty later page keeps the earlier rows
		// visible.
		if(PaihangLists==null||PaihangLists.size()==0){
			nodata.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			nodata.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// The list is replaced and the adapter notified at once, so old rows disappear before page
		// 1 is fetched and appended.
		page = 1;
		PaihangLists = new ArrayList<Paihang>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Advances before fetching; after the first load the page is 1, so the first load-more
		// requests page 2.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list reports positions one ahead of PaihangLists indices, so tapping position 1
		// opens element 0; the order id travels as a string extra.
		Paihang mPaihang = PaihangLists.get(position - 1);
		Intent intent = new Intent(getActivity(), OrderDetailsMyActivity.class);
		intent.putExtra("orderid",String.valueOf(mPaihang.getId()));
	    startActivity(intent);
	}
	
	//++++++++++++内容数据适配器−−−−−−−−−−−−
	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return PaihangLists.size();
		}
		@Override
		public Object getItem(int position) {
			return PaihangLists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Paihang mPaihang = PaihangLists.get(position);
			if(convertView==null)
			{
				// Inflated only for a new row; recycled rows reuse the ViewHolder stored in the
				// tag, so findViewById is not repeated.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_paihang3_list, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.des = (TextView)convertView.findViewById(R.id.des);
				holder.comments = (TextView)convertView.findViewById(R.id.comments);
				holder.dingdanjine = (TextView)convertView.findViewById(R.id.dingdanjine);
				holder.typeicon = (SyncCircleImageView)convertView.findViewById(R.id.typeicon);
				convertView.setTag(holder);
			}
			ViewHolder holder= (ViewHolder)convertView.getTag();
			
			holder.title.setText(mPaihang.getChexing());
			holder.des.setText(mPaihang.getBeizhu());
			holder.comments.setText(String.valueOf(mPaihang.getComment_num()));
			// The price is converted with String.valueOf and shown after the amount prefix.
			holder.dingdanjine.setText("金额：￥"+String.valueOf(mPaihang.getPrice()));
			// 添加图标
			switch (mPaihang.getGongzhong()) {
				// Each of the six known service types picks its own icon; any other text falls
				// through to the default case.
				case "保养":
					holder.typeicon.setImageResource(R.drawable.types_2);
					break;
				case "美容":
					holder.typeicon.setImageResource(R.drawable.types_1);
					break;
				case "修理":
					holder.typeicon.setImageResource(R.drawable.types_4);
					break;
				case "喷漆":
					holder.typeicon.setImageResource(R.drawable.types_3);
					break;
				case "急救":
					holder.typeicon.setImageResource(R.drawable.types_6);
					break;
				case "轮胎":
					holder.typeicon.setImageResource(R.drawable.types_5);
					break;
				default:
					// Clears the icon so a recycled row never keeps the icon of the order it
					// showed before.
					holder.typeicon.setImageDrawable(null);
					break;
			}
			return convertView;
		}
		/**
		 * Caches a row's child views, so getView looks them up only when it inflates the row.
		 */
		private class ViewHolder {
			public TextView title,des,comments,dingdanjine;
			public SyncCircleImageView typeicon;
		}
	}
}
