package com.melranex.imkakajishi.ui.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.Paihang;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.ImageViewerActivity;
import com.melranex.imkakajishi.ui.MyMessageListActivity;
import com.melranex.imkakajishi.ui.OfferDetailsActivity;
import com.melranex.imkakajishi.ui.OrderDetailsActivity;
import com.melranex.imkakajishi.ui.PushMessageListActivity;
import com.melranex.imkakajishi.ui.RenwuDatingActivity;
import com.melranex.imkakajishi.ui.ShezhiActivity;
import com.melranex.imkakajishi.ui.StorePositionActivity;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class IndexFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, ITaskFinishListener,
		PopupMenu.OnMenuItemClickListener {

	private XListView listView;
	private DataAdapter adapter;
	private ProgressDialog progressDialog;
	private ArrayList<Paihang> PaihangLists;
	private int page = 1;
	private TextView xingming;
	private TextView xingming2;
	private RelativeLayout gengduoanniu;
	private SyncCircleImageView touxiang;
	private DUserInfo mDUserInfo;
	private TextView fujinrenwu;
	private RelativeLayout nodatabox;
	private static final String lancherActivityClassName = PushMessageListActivity.class
			.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index, container, false);
		mDUserInfo = MelranexApplication.getdUserInfo();
		touxiang = (SyncCircleImageView) view
				.findViewById(R.id.touxiang);
		fujinrenwu = (TextView) view.findViewById(R.id.fujinrenwu);
		touxiang.loadImageFromURL(mDUserInfo.getAvatar(),
				R.drawable.avatar);
		xingming = (TextView) view.findViewById(R.id.xingming);
		xingming2 = (TextView) view.findViewById(R.id.xingming2);
		listView = (XListView) view.findViewById(R.id.pull_refresh_list);
		nodatabox = (RelativeLayout) view.findViewById(R.id.nodatabox);

		gengduoanniu = (RelativeLayout) view.findViewById(R.id.gengduoanniu);
		gengduoanniu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showPopup(v);
			}
		});
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		PaihangLists = new ArrayList<Paihang>();
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
		setEventdata();
		PushAgent mPushAgent = PushAgent.getInstance(getActivity());
		mPushAgent.onAppStart();
		MelranexApplication.getInstance().activate();
		return view;
	}

	private void getIndexMessageCount() {
		String userid = String
				.valueOf(MelranexApplication.getdUserInfo().getUserid());
		NetworkController.getIndexMessageCount(getActivity(),
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(final TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {
							final BaseResponse response = (BaseResponse) taskResult.retObj;
							if (Integer.valueOf(response.getMsg()) > 0) {
								sendBadgeNumber(response.getMsg());
							}
						}
					}
				}, userid);

	}

	public void showPopup(final View v) {
		final PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.index);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case R.id.shezhi:
			final Intent shezhi = new Intent(getActivity(), ShezhiActivity.class);
			startActivity(shezhi);
			break;
		case R.id.kefu:
			final Intent mScheckInIntent = new Intent(getActivity(),
					MyMessageListActivity.class);
			startActivity(mScheckInIntent);
			break;
		case R.id.weizhi:
			final Intent intent = new Intent(getActivity(),
					StorePositionActivity.class);
			startActivity(intent);
			break;
		default:
			b = false;
		}
		return b;
	}

	private void getData() {
		final String userid = MelranexApplication.getdUserInfo().getUid();
		final String lat = MelranexApplication.getLatitude();
		final String lng = MelranexApplication.getLongitude();
		NetworkController.getIndexOrder(getActivity(), this, userid, page,lat,lng);
	}

	@Override
	public void onTaskFinished(final TaskResult taskResult) {
		dismissProgressDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System
				.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {
			final ArrayList<Paihang> mPaihang = (ArrayList<Paihang>) taskResult.retObj;
			PaihangLists.addAll(mPaihang);
			adapter.notifyDataSetChanged();
		}
		if(PaihangLists!=null&&PaihangLists.size()!=0){
			listView.setVisibility(View.VISIBLE);
			nodatabox.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			nodatabox.setVisibility(View.VISIBLE);
		}
	}

	private void setEventdata() {
		fujinrenwu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent mCheckTabIntent = new Intent(getActivity(),
						RenwuDatingActivity.class);
				startActivity(mCheckTabIntent);
			}
		});
		xingming.setText(mDUserInfo.getNickname());
		xingming2.setVisibility(View.GONE);
		touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final ArrayList<Image> Images = new ArrayList<Image>();
				final Image mImage = new Image();
				mImage.setBigImg(mDUserInfo.getAvatar());
				mImage.setSmallImg(mDUserInfo.getAvatar());
				Images.add(mImage);
				startImageViewer(0, Images);
			}
		});
	}

	private void startImageViewer(final int position,
			final ArrayList<Image> ImageList) {
		final Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}

	@Override
	public void onClick(final View v) {
	}

	@Override
	public void onRefresh() {
		page = 1;
		PaihangLists = new ArrayList<Paihang>();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (PaihangLists != null && PaihangLists.size() > 0) {
			final Paihang mPaihang = PaihangLists.get(position - 1);
			final Intent mDetailIntent = new Intent(getActivity(), OrderDetailsActivity.class);
			mDetailIntent.putExtra("orderid", String.valueOf(mPaihang.getId()));
			startActivity(mDetailIntent);
		}
	}

	protected void showProgressDialog(final String text) {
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

	private void sendBadgeNumber(String number) {
		String badge;
		if (TextUtils.isEmpty(number)) {
			badge = "0";
		} else {
			badge = String.valueOf(Math.max(0, Math.min(Integer.valueOf(number), 99)));
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			sendToXiaoMi(badge);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			sendToSamsumg(badge);
		} else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
			sendToSony(badge);
		}
	}

	private void sendToXiaoMi(String number) {
		NotificationManager nm = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		boolean isMiUIV6 = true;
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
			builder.setContentTitle("您有" + number + "条未读消息");
			builder.setTicker("您有" + number + "条未读消息");
			builder.setAutoCancel(true);

			builder.setSmallIcon(R.drawable.push);

			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			notification = builder.build();
			Class<?> miuiNotificationClass = Class
					.forName("android.app.MiuiNotification");
			Object miuiNotification = miuiNotificationClass.newInstance();
			Field field = miuiNotification.getClass().getDeclaredField(
					"messageCount");
			field.setAccessible(true);
			field.set(miuiNotification, Integer.valueOf(number));
			field = notification.getClass().getField("extraNotification");
			field.setAccessible(true);
			field.set(notification, miuiNotification);
		} catch (Exception e) {
			e.printStackTrace();
			isMiUIV6 = false;
			Intent intent = new Intent(
					"android.intent.action.APPLICATION_MESSAGE_UPDATE");
			intent
					.putExtra("android.intent.extra.update_application_component_name",
							getActivity().getPackageName() + "/"
									+ lancherActivityClassName);
			intent.putExtra(
					"android.intent.extra.update_application_message_text",
					number);
			getActivity().sendBroadcast(intent);
		} finally {
			// 仅在成功设置 MIUI 角标字段后发出通知
			if (notification != null && isMiUIV6) {
				nm.notify(101010, notification);
			}
		}

	}

	private void sendToSony(String number) {
		boolean isShow = true;
		if ("0".equals(number)) {
			isShow = false;
		}
		Intent intent = new Intent();
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
				isShow);// 是否显示
		intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
		intent
				.putExtra(
						"com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
						lancherActivityClassName);//启动页
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);//数字
		intent.putExtra(
				"com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getActivity()
						.getPackageName());//包名
		getActivity().sendBroadcast(intent);
	}

	private void sendToSamsumg(String number) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", number);//数字
		intent.putExtra("badge_count_package_name", getActivity()
				.getPackageName());//包名
		intent.putExtra("badge_count_class_name", lancherActivityClassName);//启动页
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog("正在努力加载数据 ...");
		PaihangLists = new ArrayList<Paihang>();
		adapter.notifyDataSetChanged();
		page = 1;
		getData();
		getIndexMessageCount();
	}

	private class DataAdapter extends BaseAdapter {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			return PaihangLists.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(final int position) {
			if (PaihangLists != null && PaihangLists.size() > 0) {
				return PaihangLists.get(position);
			}
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final Paihang mPaihang = PaihangLists.get(position);
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getActivity()).inflate(
								R.layout.view_item_paihang2_list, null);
				final ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.des = (TextView) convertView.findViewById(R.id.des);
				holder.comments = (TextView) convertView
						.findViewById(R.id.comments);
				holder.quote = (TextView) convertView.findViewById(R.id.quote);
				holder.typeicon = (SyncCircleImageView) convertView.findViewById(R.id.typeicon);
				holder.baojia = (TextView) convertView.findViewById(R.id.baojia);
				holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
				holder.yuyueshijian = (TextView) convertView.findViewById(R.id.yuyueshijian);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);

				convertView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(mPaihang.getChexing());
			holder.des.setText(Html.fromHtml(mPaihang.getBeizhu()));
			holder.comments.setText(String.valueOf(mPaihang.getComment_num()));
			holder.quote.setText(String.valueOf(mPaihang.getBaojia_num()));
			holder.distance.setText("距离："+String.valueOf(mPaihang.getDistance())+"公里");
			switch (mPaihang.getGongzhong()) {
			case "美容":
				holder.typeicon.setImageResource(R.drawable.types_1);
				break;
			case "保养":
				holder.typeicon.setImageResource(R.drawable.types_2);
				break;
			case "喷漆":
				holder.typeicon.setImageResource(R.drawable.types_3);
				break;
			case "修理":
				holder.typeicon.setImageResource(R.drawable.types_4);
				break;
			case "轮胎":
				holder.typeicon.setImageResource(R.drawable.types_5);
				break;
			case "急救":
				holder.typeicon.setImageResource(R.drawable.types_6);
				break;
			default:
				holder.typeicon.setImageDrawable(null);
				break;
			}

			holder.baojia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Intent mDetailIntent = new Intent(getActivity(),
							OfferDetailsActivity.class);
					mDetailIntent.putExtra("orderid",
							String.valueOf(mPaihang.getId()));
					startActivity(mDetailIntent);
				}
			});
			holder.addtime.setText("发布于:"+mPaihang.getAddtime());

			if(mPaihang.getYuyueriqi()!=null&&!mPaihang.getYuyueriqi().equals("")){
				holder.yuyueshijian.setText("预约时间:"+mPaihang.getYuyueriqi());
				holder.yuyueshijian.setVisibility(View.VISIBLE);
			}else{
				holder.yuyueshijian.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public TextView comments;
			public TextView des;
			public TextView quote;
			public SyncCircleImageView typeicon;
			public TextView baojia;
			public TextView addtime;
			public TextView yuyueshijian;
			public TextView distance;
		}
	}
}
