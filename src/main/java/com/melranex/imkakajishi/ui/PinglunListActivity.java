/*
 * Shows a paged list of comments for one order and lets the user post a new comment from a dialog.
 * Page fetches go through NetworkController with the activity itself as listener, so each response
 * lands in onTaskFinished, is appended to NewCommentLists and redrawn by the adapter.
 * Pull-to-refresh and a successful post both swap in an empty list and reset page to 1 before
 * fetching, while load-more only increments page so the next response appends. The order comes
 * from the launching intent's "orderid" extra.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.NewComment;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class PinglunListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener, ITaskFinishListener {
	
	/**
	 * Shared by the adapter and the fetch callback; refreshes replace it with a new list instead
	 * of clearing it, so the adapter always reads the current field.
	 */
	private ArrayList<NewComment> NewCommentLists;
	private String orderid;
	private XListView listView;	
	private DataAdapter adapter;
	/**
	 * Starts at 1 on create, refresh or successful post, and grows by one per load-more.
	 */
	private int page;
	private RelativeLayout top_bar_next_btn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglunlist);
		initTopBar();
		
		NewCommentLists = new ArrayList<NewComment>() ;
		
		top_bar_next_btn = (RelativeLayout) findViewById(R.id.top_bar_next_btn);
		top_bar_next_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				
				LayoutInflater factory = LayoutInflater.from(PinglunListActivity.this);
				final View addView = factory.inflate(R.layout.view_addpinglun, null);
				
				final TextView pingluntext = (TextView) addView.findViewById(R.id.pingluntext);

				AlertDialog.Builder builder = new AlertDialog.Builder(PinglunListActivity.this);
				builder.setTitle("添加留言");
				builder.setView(addView);
				builder.setCancelable(false);
				builder.setPositiveButton("提交", new DialogInterface.OnClickListener()
				{
		
					public void onClick(DialogInterface dialog, int whichButton)
					{
						HideKeyboard(pingluntext);
						
						// Blank text sends nothing and only shows a toast.
						if(!pingluntext.getText().toString().equals(""))
						{
							showProgressDialog("数据提交中 ...");
							String userid =	MelranexApplication.getdUserInfo().getUid();
							
							// Uses its own listener rather than the activity, so this response is
							// read as a BaseResponse, not as a comment page.
							NetworkController.add_order_comment(PinglunListActivity.this,userid,orderid,pingluntext.getText().toString(), new ITaskFinishListener() {
								public void onTaskFinished(TaskResult taskResult)
								{
									dismissProgressDialog();
									if (taskResult == null || taskResult.retObj == null)
									{
										
									}
									else
									{
										BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
										if (mBaseResponse.getCode())
										{
											showToast(mBaseResponse.getMsg());
											
											//重新载入留言列表
											showProgressDialog("数据载入中，请稍后 ...");
											// Without the fresh list, page 1 would be appended
											// onto rows already shown and duplicate them.
											NewCommentLists = new ArrayList<NewComment>();
											page = 1;
											getData();
										}
										else
										{
											showToast(mBaseResponse.getMsg());
										}

									}
								}
							});
							
						}
						else
						{
							showToast("请填写评论内容");
						}
					}
				});
		
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		
		listView = (XListView) findViewById(R.id.pull_refresh_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		

		// Read before the first fetch; the dialog reads orderid only when its button is pressed,
		// so setting it after the listener is fine.
		orderid = getIntent().getStringExtra("orderid");
		
		showProgressDialog("数据载入中，请稍后 ...");
		page = 1;
		getData();
	}
	
	private void getData() 
	{
		// The activity is passed both as context and as the listener, which routes the page into
		// onTaskFinished.
		NetworkController.getOrderCommentLists(this, this,orderid, page);
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		dismissProgressDialog();
		
        // Both indicators are stopped because the same callback serves refresh and load-more.
        listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult == null || taskResult.retObj == null) {

		} else {
			// Each page is appended, so after two pages of 10 comments the list holds 20 rows.
			ArrayList<NewComment> mNewComment = (ArrayList<NewComment>) taskResult.retObj;
			NewCommentLists.addAll(mNewComment);
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private class DataAdapter extends BaseAdapter 
	{

		@Override
		public int getCount() 
		{
			// Guards against a null list by reporting zero rows.
			return (NewCommentLists != null) ? NewCommentLists.size() : 0;
		}

		@Override
		public Object getItem(int position) 
		{
			return (NewCommentLists != null) ? NewCommentLists.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			 
			NewComment mNewComment = NewCommentLists.get(position);
			ViewHolder holder;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(PinglunListActivity.this).inflate(R.layout.view_item_pinglun_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.fuwu = (TextView) convertView.findViewById(R.id.fuwu);
				holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
				holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
				convertView.setTag(holder);
			} 
			else
				holder = (ViewHolder) convertView.getTag();
		
			holder.name.setText(mNewComment.getUsername());
			// Content and time are parsed as HTML, so markup in them is rendered rather than shown
			// as text.
			holder.fuwu.setText(Html.fromHtml(mNewComment.getContent()));
			holder.dizhi.setText(Html.fromHtml("发布于："+mNewComment.getAddtime()));
			
			holder.touxiang.loadImageFromURL(mNewComment.getUsertouxiang(), R.drawable.avatar);
			
			return convertView;
		}

		private class ViewHolder {
			public TextView name;//留言者名称
			public TextView fuwu;//内容
			public SyncCircleImageView touxiang;
			public TextView dizhi;//时间
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
			break;
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Swapping the list and notifying first empties the screen at once, before the page 1
		// response arrives.
		NewCommentLists = new ArrayList<NewComment>();
		adapter.notifyDataSetChanged();
		page = 1;
		getData();
	}
	@Override
	public void onLoadMore() {
		// Increments before fetching, so the next page's items are added after the ones already
		// loaded.
		page ++;
		getData();
	}
	
}
