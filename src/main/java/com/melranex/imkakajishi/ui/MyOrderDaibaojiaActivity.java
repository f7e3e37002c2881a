/*
 * Shows the signed-in user's orders as a list, filtered by the integer "type" extra (0, 1 or 2),
 * which picks the title and is sent with each request. getDatas asks NetworkController for one
 * page using the user id, the current page, latitude and longitude. The result comes back in
 * onTaskFinished, which replaces the rows for page 1 and appends them for later pages. The fields
 * page, OrdersDatas and loadtimes are shared by onCreate, onResume, onRefresh, onLoadMore and the
 * response handler. OrdersAdapter binds each order to a row whose avatar, location box and two
 * buttons start map, dial, SMS or detail screens.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.Order;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 我的订单-待报价、维修中、全部订单列表
 */

public class MyOrderDaibaojiaActivity extends BaseNewActivity implements
		OnClickListener, ITaskFinishListener, OnItemClickListener,
		XListView.IXListViewListener {

	/**
	 * Empty-state box; onTaskFinished shows it when a response is null or leaves no rows.
	 */
	private LinearLayout wushujubox;
	private XListView listView;
	private OrdersAdapter adapter;
	/**
	 * The adapter reads this field on every call, so assigning a new list (onResume, onRefresh)
	 * changes what the list shows once it is notified.
	 */
	private ArrayList<Order> OrdersDatas;
	/**
	 * 1-based page number sent with each request; onTaskFinished checks page == 1 to choose
	 * between replacing and appending.
	 */
	private int page = 1;
	private String uid;
	/**
	 * Counts finished responses; onResume reloads only when it is above zero, so a resume before
	 * any response has arrived does not send a second request.
	 */
	private int loadtimes;
	private String pid;
	/**
	 * Value of the "type" extra, default 0; it chooses the title here and is sent as a string by
	 * getDatas.
	 */
	private int type;
	private TextView Title;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeyuyue_list);
		// For example, type 1 gives the title "维修中订单"; a value outside 0–2 keeps the initial
		// typename.
		type = getIntent().getIntExtra("type", 0);
		String typename = "";
		if(type == 0){
			typename = "待报价订单";
		}else if(type == 1){
			typename = "维修中订单";
		}else if(type == 2){
			typename = "全部订单";
		}
		initTopBar(typename);
		OrdersDatas = new ArrayList<Order>();
		wushujubox = (LinearLayout) findViewById(R.id.wushujubox);
		listView = (XListView) findViewById(R.id.list_listview);
		// Pull-to-refresh is enabled, while false is passed to setPullLoadEnable and
		// setAutoLoadEnable.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new OrdersAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		uid = MelranexApplication.getdUserInfo().getUid();

		// Stays hidden until the first response decides whether there is anything to show.
		wushujubox.setVisibility(View.GONE);
		
		page=1;
		getDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 from an empty list on every resume after the first response, so the list
		// picks up changes made in screens opened from its rows.
		if(loadtimes>0){
			page=1;
			OrdersDatas = new ArrayList<Order>();
			adapter.notifyDataSetChanged();
			getDatas();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private class OrdersAdapter extends BaseAdapter {

		/**
		 * One holder field is reused by all rows and reassigned in each getView call, so it refers
		 * to whichever row was bound most recently.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return OrdersDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return OrdersDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Order order = OrdersDatas.get(position);
			// A new row view is inflated and its looked-up children cached in the tag; a recycled
			// view reuses its cached holder, so all fields below must be set again for every row.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyOrderDaibaojiaActivity.this)
						.inflate(R.layout.view_item_neworderlistitem2, null);
				holder = new ViewHolder();
				holder.dingdanbianhao = (TextView) convertView
						.findViewById(R.id.dingdanbianhao);
				holder.leixing = (TextView) convertView
						.findViewById(R.id.leixing);
				holder.fabushijian = (TextView) convertView
						.findViewById(R.id.fabushijian);
				holder.zhuangtaitxt = (TextView) convertView
						.findViewById(R.id.zhuangtaitxt);
				holder.dizhixinxi = (TextView) convertView
						.findViewById(R.id.dizhixinxi);
				holder.btn_1 = (LinearLayout) convertView
						.findViewById(R.id.btn_1);
				holder.btn_2 = (LinearLayout) convertView
						.findViewById(R.id.btn_2);
				holder.touxiang = (SyncCircleImageView) convertView
						.findViewById(R.id.touxiang);
				holder.jishimingcheng = (TextView) convertView
						.findViewById(R.id.jishimingcheng);
				holder.jine = (TextView) convertView.findViewById(R.id.jine);
				holder.jishidizhixinxi = (TextView) convertView
						.findViewById(R.id.jishidizhixinxi);
				holder.btntext_1 = (TextView) convertView
						.findViewById(R.id.btntext_1);
				
				holder.jishixinxibox=(RelativeLayout) convertView.findViewById(R.id.jishixinxibox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.dingdanbianhao.setText("编号：" + order.getSn());
			holder.leixing.setText(order.getType());
			holder.fabushijian.setText("发布：" + order.getAddtime());
			holder.zhuangtaitxt.setText("状态：" + order.getStatustext());
			//如果有预约/急救
			if(order.getType().equals("预约")) {
				holder.leixing.setBackgroundColor(Color.parseColor("#008be9"));
				holder.leixing.setVisibility(View.VISIBLE);
			}else if(order.getType().equals("急救")){
				holder.leixing.setBackgroundColor(Color.parseColor("#FF0000"));
				holder.leixing.setVisibility(View.VISIBLE);
			}else{
				holder.leixing.setVisibility(View.GONE);
			}
			
			//点击技师信息进地图
			holder.jishixinxibox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MyOrderDaibaojiaActivity.this, PositionActivity.class);
					intent.putExtra("lat", order.getLat());
					intent.putExtra("lng", order.getLng());
					intent.putExtra("address",order.getAddress());
					intent.putExtra("isShowPos", true);
					startActivity(intent);

				}
			});
			
			// Shows R.drawable.avatar while loading or when no image is available.
			holder.touxiang.loadImageFromURL(
					order.getProfile_image_url(), R.drawable.avatar);
			holder.jishimingcheng.setText(order.getJishiname());
			holder.jine.setText("金额：￥" + order.getPrice()
					+ "元");
			holder.jishidizhixinxi.setText(order.getAddress() + "（距离："+order.getDistance()+"）");
			
			//点击头像弹出事件
			holder.touxiang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dialog positions 0, 1 and 2 map to the switch cases below: position, call
					// and message.
					final CharSequence[] xuanxiang = { "查看位置","打电话", "发短信" };
					new AlertDialog.Builder(MyOrderDaibaojiaActivity.this)
							.setTitle("选择操作")
							.setItems(xuanxiang,new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												Intent intent = new Intent(MyOrderDaibaojiaActivity.this, PositionActivity.class);
												// CLEAR_TOP with SINGLE_TOP reuses a
												// PositionActivity already in the task and
												// delivers this intent to it, instead of creating
												// another.
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
												intent.putExtra("lat", order.getLat());
												intent.putExtra("lng", order.getLng());
												intent.putExtra("address", order.getAddress());
												intent.putExtra("isShowPos", true);
												startActivity(intent);
												break;
											case 1:
												AlertDialog.Builder cBuilder1 = new AlertDialog.Builder(MyOrderDaibaojiaActivity.this);
												// The user confirms first; ACTION_DIAL only opens
												// the dialer with the number filled in and does not
												// place the call.
												cBuilder1.setMessage("打电话给【"+ order.getMobile() + "】？");
												cBuilder1.setNegativeButton("取消", null);
												cBuilder1.setPositiveButton("确认",new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialogInterface, int position) {
																Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getMobile()));
																startActivity(intent);
															}
														});
												cBuilder1.show();
												break;
											case 2:
												AlertDialog.Builder cBuilder2 = new AlertDialog.Builder(MyOrderDaibaojiaActivity.this);
												cBuilder2.setMessage("发短信给【"+ order.getMobile() + "】？");
												cBuilder2.setNegativeButton("取消", null);
												cBuilder2.setPositiveButton("确认",new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialogInterface, int position) {
																// The smsto URI addresses the order's mobile number,
																// and sms_body pre-fills a message quoting the order
																// number.
																Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"+ order.getMobile()));
																intent.putExtra("sms_body","您好，您的路安养车订单【"+ order.getSn()+ "】需要和您联系确定或沟通处理，收到请回电或短信。");
																startActivity(intent);
															}
														});
												cBuilder2.show();
												break;
											default:
												break;
											}
											// Runs after every choice, so the picker closes
											// whichever option was taken.
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消", null).show();
				}
			});
			
			// Statuses 5 to 15 inclusive get the contact and details actions; for example, status
			// 5 or 15 wires both buttons, while 4 or 16 falls to the else branch.
			if(order.getStatus()>=5 && order.getStatus()<=15){
				holder.btntext_1.setText("联系车主");
				holder.btn_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						final CharSequence[] xuanxiang = {"查看位置", "打电话", "发短信" };
						new AlertDialog.Builder(MyOrderDaibaojiaActivity.this)
								.setTitle("选择操作")
								.setItems(xuanxiang,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
												case 0:
													Intent intent = new Intent(MyOrderDaibaojiaActivity.this, PositionActivity.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													intent.putExtra("lat", order.getLat());
													intent.putExtra("lng", order.getLng());
													intent.putExtra("address", order.getAddress());
													intent.putExtra("isShowPos", true);
													startActivity(intent);
													break;
												case 1:
													AlertDialog.Builder cBuilder1 = new AlertDialog.Builder(MyOrderDaibaojiaActivity.this);
													cBuilder1.setMessage("打电话给【"+ order.getMobile() + "】？");
													cBuilder1.setNegativeButton("取消", null);
													cBuilder1.setPositiveButton("确认",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialogInterface, int position) {
																	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getMobile()));
																	startActivity(intent);
																}
															});
													cBuilder1.show();
													break;
												case 2:
													AlertDialog.Builder cBuilder2 = new AlertDialog.Builder(MyOrderDaibaojiaActivity.this);
													cBuilder2.setMessage("发短信给【"+ order.getMobile() + "】？");
													cBuilder2.setNegativeButton("取消", null);
													cBuilder2.setPositiveButton("确认",new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialogInterface, int position) {
																	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"+ order.getMobile()));
																	intent.putExtra("sms_body","您好，您的路安养车订单【"+ order.getSn()+ "】需要和您联系确定或沟通处理，收到请回电或短信。");
																	startActivity(intent);
																}
															});
													cBuilder2.show();
													break;
												default:
													break;
												}
												dialog.dismiss();
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});
				//查看订单详情
				holder.btn_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(MyOrderDaibaojiaActivity.this, OrderDetailsActivity.class);
						// The order id is passed as a String under the key "orderid".
						intent.putExtra("orderid", String.valueOf(order.getId()));
						startActivity(intent);
					}
				});
			} else {
				// The label and both listeners are cleared so that a recycled row cannot keep
				// actions bound to a previous order.
				holder.btntext_1.setText("");
				holder.btn_1.setOnClickListener(null);
				holder.btn_2.setOnClickListener(null);
			}

			return convertView;
		}

	}

	static final class ViewHolder {
		LinearLayout btn_1;
		LinearLayout btn_2;
		SyncCircleImageView touxiang;
		RelativeLayout jishixinxibox;
		TextView dingdanbianhao;
		TextView leixing;
		TextView fabushijian;
		TextView dizhixinxi;
		TextView zhuangtaitxt;
		TextView jishimingcheng;
		TextView jine;
		TextView jishidizhixinxi;
		TextView btntext_1;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	/**
	 * This activity is passed both as the context and as the listener, so each response arrives in
	 * onTaskFinished with the page value current at that time.
	 */
	private void getDatas() {
		String userid=String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		String lat=MelranexApplication.getLatitude();
		String lon=MelranexApplication.getLongitude();
		NetworkController.getOrderslist(this, this, userid,page,lat,lon,String.valueOf(type));
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Counted for every response, including failed ones, which enables the reload in onResume.
		loadtimes++;
		// The refresh and load indicators are stopped and the refresh time stamped whether or not
		// data came back.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		
		if (null != taskResult && null != taskResult.retObj) {
			// Page 1 results replace the list; later pages are appended.
			if (page == 1) {
				OrdersDatas.clear();
			}
			// retObj is cast to ArrayList<Order>; for example, after page 1 has filled the list, a
			// page-2 response adds its orders after those rows.
			OrdersDatas.addAll((ArrayList<Order>) taskResult.retObj);
			adapter.notifyDataSetChanged();
			// An empty page 1 leaves no rows and shows the empty box; a non-empty list hides it.
			if (OrdersDatas.size() > 0) {
				wushujubox.setVisibility(View.GONE);
			} else {
				wushujubox.setVisibility(View.VISIBLE);
			}
		} else {
			// On a null result the empty box is shown, but any rows already in OrdersDatas are
			// kept.
			wushujubox.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The list is replaced and the adapter notified, so old rows vanish until the response
		// fills page 1 and notifies.
		OrdersDatas = new ArrayList<Order>();
		adapter.notifyDataSetChanged();
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page, whose orders onTaskFinished appends because page is no longer 1.
		page = page + 1;
		getDatas();
	}

	private void startImageViewer(final int idx, ArrayList<Image> ImageList) {
		Intent i = new Intent(this, ImageViewerActivity.class);
		i.putExtra("intent_position", idx);
		i.putExtra("intent_urls", ImageList);
		startActivity(i);
	}

}
