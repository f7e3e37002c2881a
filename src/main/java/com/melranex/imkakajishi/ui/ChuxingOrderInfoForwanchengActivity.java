/*
 * Shows one finished trip for the driver: a map with the planned driving route, the passenger,
 * both addresses and the fee split. onCreate binds the views and hides the controls this screen
 * does not use, then init obtains the map once and setUpMap registers the route listener before
 * GetOrderinfo fetches the order by orderid. The fetch callback stores mChuxingOrder, fills the
 * views, chooses which number the phone button dials and calls Planningpath. Planningpath's
 * asynchronous result comes back to onDriveRouteSearched, which draws the route. The MapView
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.DriveRouteColorfulOverLay;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChuxingOrderInfoForwanchengActivity extends BaseNewActivity implements RouteSearch.OnRouteSearchListener {

    /**
     * Order id from the launching intent's orderid extra, 0 when the extra is absent; it is used
     * both for the order fetch and for the fee-detail page address.
     */
    private int orderid;

    private TextView xingming;

    private TextView kaishidizhi;
    private TextView jieshudizhi;
    private ImageView daohanganniu;
    private ImageView telbtn;
    private TextView dingdanjiage;

    private ImageView mylocaltionbtn;

    private TextView lichengfeiyong;
    private TextView shijianfeiyong;
    private TextView zongjine;

    private TextView sijicaozuoanniu;


    /**
     * Taken from mapView once, in init; it stays null until then, which is what the guard in init
     * tests.
     */
    private AMap aMap;
    private MapView mapView;

    private RelativeLayout bottom_bar;

    private Timer timer0;
    /**
     * Created in setUpMap and used by Planningpath, so it has to exist before the order fetch
     * completes.
     */
    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;
    /**
     * Set only by the order-fetch callback; the dial listeners read the passenger mobile from it
     * at click time, not when the listener is attached.
     */
    private ChuxingOrder mChuxingOrder;

    private LinearLayout feiyongxinxilan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("行程信息");
        orderid = this.getIntent().getIntExtra("orderid", 0);
        setContentView(R.layout.activity_chuxing_order_info);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView is driven through the activity lifecycle: this call and the forwarding in
        // onResume, onPause, onSaveInstanceState and onDestroy keep it in step with the activity.
        mapView.onCreate(savedInstanceState);

        xingming = (TextView) findViewById(R.id.xingming);
        kaishidizhi = (TextView) findViewById(R.id.kaishidizhi);
        jieshudizhi = (TextView) findViewById(R.id.jieshudizhi);

        daohanganniu = (ImageView) findViewById(R.id.daohanganniu);
        // Navigation, price, my-location button, driver action text and bottom bar are taken from
        // the layout but hidden or blanked on this screen.
        daohanganniu.setVisibility(View.GONE);

        telbtn = (ImageView) findViewById(R.id.telbtn);
        dingdanjiage = (TextView) findViewById(R.id.dingdanjiage);
        dingdanjiage.setVisibility(View.GONE);

        mylocaltionbtn = (ImageView) findViewById(R.id.mylocaltionbtn);
        mylocaltionbtn.setVisibility(View.GONE);
        sijicaozuoanniu = (TextView) findViewById(R.id.sijicaozuoanniu);
        sijicaozuoanniu.setText("");
        bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottom_bar.setVisibility(View.GONE);

        feiyongxinxilan = (LinearLayout) findViewById(R.id.feiyongxinxilan);

        lichengfeiyong = (TextView) findViewById(R.id.lichengfeiyong);
        shijianfeiyong = (TextView) findViewById(R.id.shijianfeiyong);
        zongjine = (TextView) findViewById(R.id.zongjine);

        init();

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard keeps a repeated init from fetching the map again and from issuing a second
        // order request through setUpMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }


    private void setUpMap() {

        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(false);


        // 注册监听

        mRouteSearch = new RouteSearch(this);
        // The listener is attached before GetOrderinfo runs, because the fetch callback ends in
        // Planningpath, whose result is delivered to this activity's onDriveRouteSearched.
        mRouteSearch.setRouteSearchListener(this);

        GetOrderinfo();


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

        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }
    }


    private void GetOrderinfo() {
        // The dialog is dismissed first thing in the callback, so it closes whether or not the
        // fetch returned an order.
        showProgressDialog("订单信息获取中 ...");
        NetworkController.getCurrentOrderInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                // With no result or no retObj, nothing is filled in and no route is planned, so
                // the screen keeps the state set in onCreate.
                if (taskResult != null && taskResult.retObj != null) {

                    ChuxingOrder response = (ChuxingOrder) taskResult.retObj;

                    if (response != null) {
                        mChuxingOrder = response;

                        // Statuses 5 and 6, both inclusive, dial the passenger's mobile, and every
                        // other status dials the fixed service number. The list screen opens this
                        // activity for statuses 5 through 9, so an order with status 7, for
                        // example, reaches the else branch.
                        if ((mChuxingOrder.getStatus() >= 5 && mChuxingOrder.getStatus() <= 6)) {
                            telbtn.setOnClickListener(view -> {
                                AlertDialog.Builder cBuilder = new AlertDialog.Builder(ChuxingOrderInfoForwanchengActivity.this );
                                cBuilder.setMessage("拨打 " + mChuxingOrder.getUserinfo().getMobile() + "？");
                                cBuilder.setTitle("打电话");
                                cBuilder.setNegativeButton("取消", null);
                                cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; the user still places the call.
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mChuxingOrder.getUserinfo().getMobile()));
                                        startActivity(intent);
                                    }
                                });
                                cBuilder.show();
                            });
                        } else {
                            telbtn.setOnClickListener(view -> {
                                AlertDialog.Builder cBuilder = new AlertDialog.Builder(ChuxingOrderInfoForwanchengActivity.this);
                                cBuilder.setMessage("拨打客服 0000-00000000？");
                                cBuilder.setTitle("打电话");
                                cBuilder.setNegativeButton("取消", null);
                                cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:0000-00000000"));
                                        startActivity(intent);
                                    }
                                });
                                cBuilder.show();
                            });
                        }

                        // Amounts are concatenated as the getters return them, between the
                        // currency sign and the unit; for example, a trip fee of 12.5 shows as
                        // 行程费用：￥12.5元.
                        lichengfeiyong.setText("行程费用：￥" + mChuxingOrder.getXingchengamount() + "元");
                        shijianfeiyong.setText("额外费用：￥" + mChuxingOrder.getEwaiamount() + "元");
                        zongjine.setText("订单总额：￥" + mChuxingOrder.getTotalamount() + "元");

                        // The label shows getSmobile while the dial button uses getMobile, and the
                        // whole string goes through Html.fromHtml before display.
                        xingming.setText(Html.fromHtml("乘客：" + mChuxingOrder.getUserinfo().getNickname() + "（" + mChuxingOrder.getUserinfo().getSmobile() + "）"));

                        kaishidizhi.setText(mChuxingOrder.getSaddress());
                        jieshudizhi.setText(mChuxingOrder.getEaddress());

                        // Shown only once an order has loaded. Tapping opens the fee-detail page
                        // for this orderid in WebViewActivity.
                        feiyongxinxilan.setVisibility(View.VISIBLE);
                        feiyongxinxilan.setOnClickListener((View v) -> {
                            Intent intent = new Intent(ChuxingOrderInfoForwanchengActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "费用详情");
                            intent.putExtra("url", "https://api.host.example/Portal/Chuxing/orderfee/orderid/" + orderid);
                            startActivity(intent);
                        });




                        // Route planning starts only after mChuxingOrder is set, since
                        // Planningpath reads its coordinates.
                        Planningpath();

                    }


                }
            }
        }, orderid);
    }

    /**
     * 路径规划
     */
    private void Planningpath(){
        // Returns without a query when no order has been loaded.
        if (mChuxingOrder != null) {
            List<LatLonPoint> StartPoint = new ArrayList<>();
            // The waypoint list holds a single point equal to the start coordinate and is passed
            // as the third query argument.
            StartPoint.add(new LatLonPoint(mChuxingOrder.getSlat(), mChuxingOrder.getSlng()));
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mChuxingOrder.getSlat(), mChuxingOrder.getSlng()), new LatLonPoint(mChuxingOrder.getElat(), mChuxingOrder.getElng()));
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, StartPoint, null, "");
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }


    /**
     * Only drive queries are issued here, so the bus, walk and ride callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Clearing first means every callback, including one that reports an error, leaves no
        // earlier overlay on the map.
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first returned path is drawn; any alternatives are ignored.
                    final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                    DriveRouteColorfulOverLay drivingRouteOverlay = new DriveRouteColorfulOverLay(
                            aMap, drivePath, mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    // Moves the camera so the drawn route fits on screen.
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    // An empty path list and a null result both show the same no-result toast.
                    showToast("没有规划结果");
                }

            } else {
                showToast("没有规划结果");
            }
        } else {
            // Any non-success code is handed to showToast as a number.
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
