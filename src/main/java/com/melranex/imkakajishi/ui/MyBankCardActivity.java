/*
 * Shows the signed-in user's withdrawal cards in a swipeable list, lets the user delete a card by
 * swiping and confirming, and opens AddBankCardActivity from the time_label view. The card list
 * lives in the cards field, which the adapter reads directly. initData replaces that list from the
 * server, then refreshes the adapter and shows or hides the empty-state box. A successful delete
 * calls initData again rather than editing the list locally. Because onResume also calls initData,
 * returning from the add screen reloads the list.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BankCard;
import com.melranex.imkakajishi.model.BankCardResponse;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.sortlistview.DensityUtil;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;

import java.util.ArrayList;

public class MyBankCardActivity extends BaseNewActivity {
	
	private DataAdapter adapter;
	private SwipeMenuListView mylist;
	private RelativeLayout nodatabox;
	private DUserInfo Info;
	/**
	 * Starts empty so the adapter reports zero rows before the first response arrives; initData
	 * swaps in the server's list object rather than filling this one.
	 */
	private ArrayList<BankCard> cards = new ArrayList<BankCard>();
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("提现方式");
		setContentView(R.layout.activity_my_bankcard);
		nodatabox = (RelativeLayout) findViewById(R.id.nodatabox);
		nodatabox.setVisibility(View.GONE);
		mylist = (SwipeMenuListView) findViewById(R.id.my_contacts_list);
		Info =MelranexApplication.getdUserInfo();
		adapter = new DataAdapter();
		mylist.setAdapter(adapter);
		// The dialog opened here is closed inside initData's callback whatever the outcome; since
		// onResume also calls initData, a first launch sends two requests and the first reply
		// closes it.
		showProgressDialog("数据载入中，请稍候 ...");
		Info =MelranexApplication.getdUserInfo();
		// uid must be set before initData runs, because both the load request and the delete
		// request send it.
		uid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		initData();
		
		// Each row gets one red delete button 90 dp wide, converted to pixels for this screen; as
		// the only item it reaches the click listener as index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(DensityUtil.dip2px(MyBankCardActivity.this, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		findViewById(R.id.time_label).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
				startActivity(intent);
			}
		});
		mylist.setMenuCreator(creator);
		mylist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Only index 0 does anything; cases 1 and 2 are empty because the creator adds a
				// single item.
				switch (index) {
				case 0:
					new AlertDialog.Builder(MyBankCardActivity.this)
							.setTitle("提示信息").setMessage("确定删除该提现方式？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								// The card id is read from cards when the user confirms, using the
								// row position captured when the menu was clicked. Success
								// triggers a full reload, a failed code shows the server's
								// message, and a null result shows the network error string.
								public void onClick(DialogInterface dialog, int which) {
									// 点击后的逻辑
									NetworkController.RemoveBankInfo(MyBankCardActivity.this, uid, cards.get(position).getId(), new ITaskFinishListener() {
										
										@Override
										public void onTaskFinished(TaskResult taskResult) {
											if (taskResult != null && taskResult.retObj != null) {
												BaseResponse response = (BaseResponse)taskResult.retObj;
												if(response.getCode()){
													initData();
												}else{
													MyBankCardActivity.this.showToast(response.getMsg());
												}
											}else{
												MyBankCardActivity.this.showToast(R.string.network_error);
											}
										}
									});
								}

							}).setPositiveButton("取消", null).show();
					break;
				case 1:
					break;
				case 2:
					break;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	private void initData(){
		NetworkController.Getbankinfo(MyBankCardActivity.this, uid, new ITaskFinishListener() {
			
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Dismissed first so the dialog closes on success, server error and network
				// failure alike.
				dismissProgressDialog();
				if (taskResult != null && taskResult.retObj != null) {
					BankCardResponse response = (BankCardResponse)taskResult.retObj;
					// A failed code keeps the previous list, and the empty box below is still set
					// from it; for example, an earlier list of 2 cards stays shown and the box
					// stays hidden.
					if(response.getCode()){
						cards = response.getData();
						adapter.notifyDataSetChanged();
					}
					if(cards.size() > 0){
						nodatabox.setVisibility(View.GONE);
					}else{
						nodatabox.setVisibility(View.VISIBLE);
					}
				}else{
					MyBankCardActivity.this.showToast(R.string.network_error);
				}
			}
		});
	}
	
	/**
	 * Caches the four views of one bankcard_list_item row so getView can skip findViewById when a
	 * row is recycled.
	 */
	static final class ViewHolder {
		public SyncScaleImageView logo;
		public TextView name;
		public TextView zhanghao;
		public TextView kaihuhang;
	}
	
	class DataAdapter extends BaseAdapter {
		/**
		 * Scratch reference reassigned on each getView call; it only holds the right row's views
		 * during that call.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			  return cards.size();
		}

		@Override
		public Object getItem(int position) {
			
			  return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a fresh row, so it is inflated and its holder is stored as
			// the tag; a recycled row reads that tag back instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyBankCardActivity.this).inflate(
						R.layout.bankcard_list_item, null);
				holder.logo = (SyncScaleImageView) convertView.findViewById(R.id.logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zhanghao = (TextView) convertView.findViewById(R.id.zhanghao);
				holder.kaihuhang = (TextView) convertView.findViewById(R.id.kaihuhang);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// signin_local_gallry is the placeholder image passed along with the card's logo URL.
			holder.logo.loadImageFromURL(cards.get(position).getLogo(), R.drawable.signin_local_gallry);
			holder.name.setText(cards.get(position).getRealname());
			holder.zhanghao.setText(cards.get(position).getCardnumber());
			holder.kaihuhang.setText(cards.get(position).getBankname());
			
			return convertView;
		}

	}

}
