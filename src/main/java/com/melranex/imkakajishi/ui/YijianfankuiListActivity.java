/*
 * Lists the current user's feedback entries twenty per page, with pull-to-refresh and load-more.
 * Requests go through NetworkController with this activity as the listener, and each reply reaches
 * onTaskFinished, which appends it to yijianlists. The inner adapter reads that field on every
 * call. page and yijianlists are the shared state: refresh and a return from the submit form reset
 * both, while load-more only advances page. A row tap opens the entry's detail screen, and the
 * top-bar button opens the submit form for a result.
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
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.YIjianfankui;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class YijianfankuiListActivity extends BaseActivity implements ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener {

    /**
     * Rows shown by the adapter. Restarting swaps in a fresh list instead of clearing this one.
     */
    private ArrayList<YIjianfankui> yijianlists;
    private DataAdapter adapter;
    private XListView listView;
    /**
     * One-based page sent with each request: starting from 1, one load-more makes it 2.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 20;
    private View progressbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
   	 	super.onCreate(savedInstanceState);
        setContentView(R.layout.activityyijianlist);
        findViewById(R.id.top_bar_publish_btn).setOnClickListener(this);
        progressbar	= findViewById(R.id.rl_progress);

        listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		// Loading more is disabled until a first page has been appended.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter = new DataAdapter());
        
        initTopBar();
        // The list is created after setAdapter; until then getCount reports 0 through its null
        // check.
        yijianlists=new ArrayList<YIjianfankui>();
        page=1;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted from the row position before indexing, so tapping position 1 opens
		// entry 0.
		YIjianfankui myijianfankui = yijianlists.get(position-1);
		Intent infoIntent=new Intent(YijianfankuiListActivity.this, YijianfankuiInfoActivity.class);
		// The id travels as a string and is read back with getStringExtra("id") in
		// YijianfankuiInfoActivity.
		infoIntent.putExtra("id", myijianfankui.getId()+"");
		startActivity(infoIntent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bar_publish_btn:
			Intent publish=new Intent(YijianfankuiListActivity.this,TousujianyiActivity.class);
			// onActivityResult matches this request code 30001 to reload after a submission.
			startActivityForResult(publish, 30001);
			break;
		}
	}
	private void getYijianFankuiData(){
		MelranexApplication.getLatitude();
		MelranexApplication.getLongitude();
		// A user must be present in getdUserInfo(); its uid, the page and PAGE_SIZE go into the
		// request.
		String userid=MelranexApplication.getdUserInfo().getUid();
		NetworkController.getYijianlists(YijianfankuiListActivity.this,YijianfankuiListActivity.this, userid,page,PAGE_SIZE);
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Whatever the outcome, the spinner is hidden, both pull animations stop and the refresh
		// time is updated.
		progressbar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			@SuppressWarnings("unchecked")
			ArrayList<YIjianfankui> response = (ArrayList<YIjianfankui>) taskResult.retObj;
			// New entries are added to the end, which is why restarting paths install an empty
			// list before fetching.
			yijianlists.addAll(response);
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(true);
		    listView.setAutoLoadEnable(true);
		}else{
			// With no result, load-more is switched off, and fetching resumes only through a pull
			// to refresh.
			listView.setPullLoadEnable(false);
		    listView.setAutoLoadEnable(false);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
	   	// The adapter reads this field on every call, so swapping the list and notifying the
	   	// adapter is enough. The rows fill again in onTaskFinished.
	   	yijianlists = new ArrayList<YIjianfankui>();
	   	adapter.notifyDataSetChanged();
		getYijianFankuiData();
	}

	@Override
	public void onLoadMore() {
		// Incrementing first makes the fetch ask for the page after the last one loaded.
		page++;
		getYijianFankuiData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The reload runs only when the form returned an Intent; rows appear after onTaskFinished
		// appends them and notifies the adapter.
		if (data != null) {
			switch (requestCode) {
			case 30001:
				yijianlists = new ArrayList<YIjianfankui>();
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
			// Returns 0 while the list is still null, before onCreate assigns it.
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
			YIjianfankui mYijianfankui = yijianlists.get(position);
			ViewHolder holder;
			// Rows are inflated, and their text views cached in a ViewHolder, only when nothing is
			// offered for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(YijianfankuiListActivity.this).inflate(R.layout.view_item_yijianfankui_list,
						null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mYijianfankui.getContent());
			// Html.fromHtml interprets the joined time and status text as HTML, so any tags in
			// those values are rendered.
			holder.des.setText(Html.fromHtml("提交时间："+mYijianfankui.getAddtime()+ "    状态：" + mYijianfankui.getZhuangtai()));
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView des;
		}
	}

}
