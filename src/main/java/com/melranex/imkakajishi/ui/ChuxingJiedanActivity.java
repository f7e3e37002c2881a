/*
 * Shows an offered ride order to the driver, who can accept or decline within a 30-second
 * countdown. onCreate sets up the map and calls getData, which loads the order for the driver's
 * location. On success getData fills the views, starts a drive-route search, starts timer0 and
 * wires both buttons. timer0 fires task0 each second, which posts to handler0 so Timeraction runs
 * on the main thread; when the count runs out the order is declined automatically. Accepting stops
 * the countdown first and opens ChuxingOrderInfoActivity on success.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.DriveRouteColorfulOverLay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChuxingJiedanActivity extends BaseNewActivity implements
		RouteSearch.OnRouteSearchListener {
	private RouteSearch mRouteSearch;
	private TextView dingdanleixing,shijian,saddress,eaddress,daohangjuli,jujuejiedan,jiedan;
	private MapView mapView;
	private AMap aMap;
	private ChuxingOrder mChuxingOrder;
	/**
	 * shengyushijian is the countdown in seconds, set to 30 in onCreate; orderid comes from the
	 * launching intent and is 0 when the extra is absent.
	 */
	private int shengyushijian,orderid;
	/**
	 * Non-null only while the countdown runs; every path that stops it also sets it to null, which
	 * Timeraction checks.
	 */
	private Timer timer0;
	
	/**
	 * Receives the tick messages on the main thread so Timeraction can update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler0 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Timeraction();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Scheduled by getData, which is reached once from onCreate, and only while timer0 is null.
	 */
	TimerTask task0 = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler0.sendMessage(message);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_item_jiedan);
		initTopBar("订单详情");
		orderid=getIntent().getIntExtra("orderid", 0);
		dingdanleixing = (TextView) findViewById(R.id.dingdanleixing);
		shijian = (TextView) findViewById(R.id.shijian);
		saddress = (TextView) findViewById(R.id.saddress);
		eaddress = (TextView) findViewById(R.id.eaddress);
		daohangjuli = (TextView) findViewById(R.id.daohangjuli);
		jujuejiedan= (TextView) findViewById(R.id.jujuejiedan);
		jiedan= (TextView) findViewById(R.id.jiedan);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the lifecycle calls forwarded: onCreate here, and onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		shengyushijian = 30;
		init();
	}
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
	}
	private void setUpMap() {
		aMap.setMyLocationEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setCompassEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setAllGesturesEnabled(true);
		aMap.getUiSettings().setScaleControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		// The dialog is dismissed as soon as the order request returns, whatever its outcome.
		showProgressDialog("正在载入订单 ...");
		getData();
	}
	private void getData() {
		// The driver's cached location goes with the request; the reply's distance field is then
		// shown as the distance from the driver.
		double lat = MelranexApplication.getmChuxingLocation().getLat();
		double lng = MelranexApplication.getmChuxingLocation().getLng();
		NetworkController.getOrderInfoWithLocation(this,
				new ITaskFinishListener() {
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						dismissProgressDialog();
						if (taskResult != null && taskResult.retObj != null) {
							mChuxingOrder=(ChuxingOrder) taskResult.retObj;
							// 0 means a real-time order; any other value is shown as a
							// reservation.
							if(mChuxingOrder.getIsreservation()==0){
								dingdanleixing.setText("实时");
							}else {
								dingdanleixing.setText("预约");
							}
							shijian.setText(mChuxingOrder.getReservationtime());
							saddress.setText(mChuxingOrder.getSaddress());
							eaddress.setText(mChuxingOrder.getEaddress());
							daohangjuli.setText(String.format("距您%s公里 / 全程%s公里", mChuxingOrder.getDistance(),
									mChuxingOrder.getExpdistance()));
							Planningpath();
							// The countdown starts only once the order has loaded, with its first
							// tick one second later.
							if (timer0 == null) {
								timer0 = new Timer();
								timer0.schedule(task0, 1000, 1000);
							}
							// Decline sends the loaded order's id and finishes only when the
							// server reports success; the countdown keeps ticking until the reply
							// arrives, then stops whatever the reply says.
							jujuejiedan.setOnClickListener(v -> {
									NetworkController.ChuxingHuluedingdan(ChuxingJiedanActivity.this,
										String.valueOf(mChuxingOrder.getId()), 
										MelranexApplication.getInstance().getUserid(), 
										new ITaskFinishListener() {
											@Override
											public void onTaskFinished(TaskResult taskResult) {
												if (taskResult != null && taskResult.retObj != null) {
													BaseResponse response = (BaseResponse) taskResult.retObj;
													if (response.getCode()) {
														finish();
													}
												} else {
													showToast(R.string.network_error);
												}
												 if (timer0 != null) {
										        	  timer0.cancel();
										        	  timer0 = null;
												  }	
											}
										});
								});
							jiedan.setOnClickListener(v -> {
								// Stopping the countdown before the request keeps Timeraction from
								// declining the order while the accept call is pending.
								if (timer0 != null) {
									timer0.cancel();
									timer0 = null;
								}
								// Uses orderid from the intent, whereas the decline button uses
								// the loaded order's id.
								NetworkController.VieOrder(ChuxingJiedanActivity.this,
										String.valueOf(orderid),
										MelranexApplication.getInstance().getUserid(),
										new ITaskFinishListener() {
											@Override
											public void onTaskFinished(TaskResult taskResult) {
												if (taskResult != null && taskResult.retObj != null) {
													BaseResponse response = (BaseResponse) taskResult.retObj;
													if (response.getCode()) {
														PlayText("接单成功，请及时与乘客联系");
														Intent intent = new Intent(ChuxingJiedanActivity.this,
																ChuxingOrderInfoActivity.class);
														intent.putExtra("orderid", orderid);
														startActivity(intent);
														finish();
													} else {
														// Failure messages are matched exactly: taken and
														// cancelled are spoken aloud, anything else gets a
														// generic toast, and all three close the screen. A
														// missing reply shows only the network toast and
														// leaves the screen open.
														switch (response.getMsg()) {
														case "已被抢单":
															PlayText("已被抢单");
															finish();
															break;
														case "已取消":
															PlayText("订单已被取消");
															finish();
															break;
														default:
															showToast("接单出现错误");
															finish();
															break;
														}
													}
												} else {
													showToast(R.string.network_error);
												}
												 if (timer0 != null) {
										        	  timer0.cancel();
										        	  timer0 = null;
												  }	
											}
									});
							});
						} else {
							// When the order cannot be loaded the screen closes with a toast, and
							// no countdown or button handler is set up.
							finish();
							showToast("载入订单信息出错，请检查网络");
						}
					}
				}, orderid, lat, lng);
	}

	@SuppressLint("DefaultLocale")
	private void Timeraction() {
		// A tick posted just before timer0 was cancelled may still arrive; this guard drops it so
		// it neither counts down nor declines again.
		if (timer0 == null) {
			return;
		}
		// Example: from 30, the first tick shows 29, the 29th shows 1, and the 30th reaches 0 and
		// declines, about 30 seconds after loading.
		shengyushijian--;
		if (shengyushijian > 0) {
			jiedan.setText(String.format("接单（%d秒）", shengyushijian));
		} else {
			timer0.cancel();
			timer0 = null;
			// Auto-decline on timeout; the screen closes whether or not a reply object comes back.
			NetworkController.ChuxingHuluedingdan(ChuxingJiedanActivity.this,
					String.valueOf(orderid), 
					MelranexApplication.getInstance().getUserid(), 
					new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							if (taskResult != null && taskResult.retObj != null) {
								finish();
							} else {
								finish();
							}
						}
					});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    mapView.onDestroy();
	    // Stops the timer so no further ticks are posted after destruction; ticks already queued
	    // hit the null guard in Timeraction.
	    if (timer0 != null) {
    	  timer0.cancel();
    	  timer0 = null;
	    }
	}
	private void Planningpath() {
		if (mChuxingOrder != null) {
			// The start point is also passed as the query's single waypoint.
			List<LatLonPoint> StartPoint = new ArrayList<LatLonPoint>();
			StartPoint.add(new LatLonPoint(mChuxingOrder.getSlat(),mChuxingOrder.getSlng()));	
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					new LatLonPoint(mChuxingOrder.getSlat(),mChuxingOrder.getSlng()),new LatLonPoint(mChuxingOrder.getElat(),mChuxingOrder.getElng()));
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, 0, StartPoint, null, "");
			mRouteSearch.calculateDriveRouteAsyn(query);
		}
	}
	
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// The map is cleared first so an earlier overlay never stays under the new route.
		aMap.clear();
		// Only code 1000 leads to drawing; any other code is passed to showToast unchanged.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					// Only the first path is drawn when several are returned.
					final DrivePath drivePath = result.getPaths().get(0);
					DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(
							aMap, drivePath, result.getStartPos(),
							result.getTargetPos(), null);
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.setIsColorfulline(true);
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					// Moves the camera so the whole drawn route fits on screen.
					drivingRouteOverlay.zoomToSpan();
					drivingRouteOverlay.setThroughPointIconVisibility(true);
				} else {
					showToast("路径规划失败");
				}
			} else {
				showToast("路径规划失败");
			}
		} else {
			showToast(errorCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}
}
