/*
 * Runs a driver's in-progress ride-hailing order screen: it shows the passenger's contact,
 * addresses and remark, drives GPS navigation toward the pickup or drop-off point, and moves the
 * order forward through slide-to-confirm actions. Startup is a callback chain: onCreate configures
 * the shared AMapNavi, onInitNaviSuccess loads the order, SetOrderStatus picks the screen state
 * and calls InitNav, and onCalculateRouteSuccess starts navigation and uploads the planned path.
 * Each navigation fix is stored as the application-wide ChuxingLocation, which the route start and
 * the status actions read. A ten-second timer polls order status for the fare label, and a
 * one-second timer shows how long payment has been awaited. onDestroy stops timers and navigation
 * before optionally opening the navigation-only order screen.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.OverviewButtonView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.model.ChuxingOrderStatus;
import com.melranex.imkakajishi.ui.view.ScrollHorizontalRightButton;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.LogUtil;
import com.melranex.imkakajishi.utils.NumberToChina;
import com.melranex.imkakajishi.utils.StringUtils;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The activity is its own navigation, navigation-view and parallel-road listener, so most
 * callbacks near the end are required overrides and many of them are empty.
 */
public class ChuxingOrderInfoActivity extends BaseNewActivity implements AMapNaviListener, AMapNaviViewListener,
        ParallelRoadListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points to that object; getInstance returns null after the registered screen is
     * destroyed.
     */
    private static ChuxingOrderInfoActivity instance;
    public static ChuxingOrderInfoActivity getInstance() {
        return instance;
    }

    /**
     * Order id read from the launching intent, 0 when the extra is absent; it keys every network
     * call and every child screen started from here.
     */
    private int order_id;

    public int getOrder_id() {
        return order_id;
    }

    /**
     * Full order last returned by the server; null until GetOrderInfo succeeds, and replaced by
     * each successful status-change response, which then re-renders the screen.
     */
    private ChuxingOrder mChuxingOrder;

    /**
     * Latest result of the ten-second status poll; supplies the amount shown in order_amount and
     * the breakdown in ShowPriceInfo, which does nothing while this is still null.
     */
    private ChuxingOrderStatus chuxingOrderStatus;

    /**
     * Passenger contact, addresses and remark are filled by GetOrderInfo; order_amount is set by
     * SetOrderStatus and the status poll.
     */
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.start_address)
    TextView start_address;
    @BindView(R.id.end_address)
    TextView end_address;
    @BindView(R.id.order_amount)
    TextView order_amount;
    @BindView(R.id.order_remark)
    TextView order_remark;

    @BindView(R.id.map)
    AMapNaviView mAMapNaviView;
    @BindView(R.id.btn_over_view)
    OverviewButtonView btn_over_view;

    /**
     * Bottom slide-action bar; visible only for statuses 1 to 3, and btn_main_action gets a new
     * scroll listener on every render.
     */
    @BindView(R.id.bottom_action_view)
    RelativeLayout bottom_action_view;
    @BindView(R.id.btn_main_action)
    ScrollHorizontalRightButton btn_main_action;
    @BindView(R.id.nav_address)
    TextView nav_address;

    @BindView(R.id.nav_desc)
    TextView nav_desc;

    /**
     * Payment panel views, shown by SetOrderStatus when payment is due or a payment reminder may
     * be sent.
     */
    @BindView(R.id.pay_amount)
    RelativeLayout action_need_pay;
    @BindView(R.id.pay_text)
    TextView wait_pay_txt;
    @BindView(R.id.pay_button)
    TextView btn_need_pay;
    @BindView(R.id.pay_desc)
    TextView pay_notify_content;

    /**
     * Drives the once-per-second waited-for-payment label; created lazily in SetOrderStatus and
     * cancelled when need_pay is no longer 1 or the screen is destroyed.
     */
    private Timer timerOrderPay;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Keeps the display on while the screen is visible, in addition to the navigation setting
        // applied further down.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_chuxing_order_info);
        initTopBar("详情");
        // Binding must follow setContentView so the annotated views exist; every bound view field
        // is null until this call.
        ButterKnife.bind(this);

        instance = this;

        Intent intent = getIntent();
        order_id = intent.getIntExtra("order_id", 0);
        // The navigation view needs the activity lifecycle forwarded to it; this call pairs with
        // the forwards in onResume, onPause, onSaveInstanceState and onDestroy.
        mAMapNaviView.onCreate(icicle);
        try {
            // AMapNavi is a process-wide singleton; the order is only loaded from
            // onInitNaviSuccess, so nothing on screen is filled until the engine reports it is
            // ready.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.addParallelRoadListener(this);//添加平行路监听
            // Turns off the engine's built-in voice.
            mAMapNavi.setUseInnerVoice(false, true);
            // Starts in the transport hailing type; InitNav switches to pickup when the loaded
            // order has status 1.
            mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
            mAMapNaviView.setAMapNaviViewListener(this);//添加view的监听器

            //屏幕常亮保持开启
            mAMapNavi.getNaviSetting().setScreenAlwaysBright(true);

            mAMapNaviView.setShowMode(2);
            mAMapNaviView.setNaviMode(1);
            // Hands the layout's own overview button to the navigation view so the view can drive
            // it.
            mAMapNaviView.setLazyOverviewButtonView(btn_over_view);

            AMapNaviViewOptions mAMapNaviViewOptions = mAMapNaviView.getViewOptions();
            mAMapNaviViewOptions.setAutoLockCar(false);//设置是否自动锁车
            mAMapNaviViewOptions.setAutoDisplayOverview(true);//设置是否自动显示路线全览
            mAMapNaviViewOptions.setLockMapDelayed(0);//设置锁车延迟时间，单位毫秒
            mAMapNaviViewOptions.setSettingMenuEnabled(false);//设置菜单按钮是否显示
            mAMapNaviViewOptions.setRealCrossDisplayShow(false);//设置是否显示路口放大图(实景图)
            mAMapNaviViewOptions.setModeCrossDisplayShow(false);//设置是否显示路口模型图
            mAMapNaviViewOptions.setRouteListButtonShow(true);//设置是否显示路线全览按钮
            mAMapNaviViewOptions.setAfterRouteAutoGray(true);//设置走过的路线是否置灰
            mAMapNaviViewOptions.setAutoChangeZoom(true);//设置是否自动缩放
            mAMapNaviViewOptions.setAutoDrawRoute(true);//设置是否自动绘制路线
            mAMapNaviViewOptions.setCarBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bts_icon_map_driver));//自定义车标
            mAMapNaviViewOptions.setCompassEnabled(false);//设置是否显示指南针
            mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dgp_map_icon_destination));//自定义终点图标
            mAMapNaviViewOptions.setFourCornersBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.touming));
            mAMapNaviViewOptions.setLaneInfoShow(true);//设置是否显示车道信息
            // With the SDK's own layout hidden, the controls come from this activity's layout, and
            // remaining distance and time are written into nav_desc by onNaviInfoUpdate.
            mAMapNaviViewOptions.setLayoutVisible(false);//设置是否显示界面
            mAMapNaviViewOptions.setNaviArrowVisible(false);
            mAMapNaviViewOptions.setPointToCenter(0.0D, 0.0D);
            mAMapNaviViewOptions.setStartPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.touming));//设置自定义起点图标
            mAMapNaviViewOptions.setTilt(0);//设置地图倾斜度
            mAMapNaviViewOptions.setTrafficBarEnabled(false);
            mAMapNaviViewOptions.setTrafficLayerEnabled(true);
            mAMapNaviViewOptions.setTrafficLine(true);
            mAMapNaviViewOptions.setWayPointBitmap(null);//设置自定义途径点图标
            mAMapNaviView.setViewOptions(mAMapNaviViewOptions);//将设置部分内容同步到view之上

            // If MainActivity still holds this same order as its last back-assigned order, that
            // reference is cleared now that the order's own screen is open.
            if(MainActivity.getInstance() !=null && MainActivity.getInstance().lastBackAssignOrderIndex != null &&
                    MainActivity.getInstance().lastBackAssignOrderIndex.getId() == order_id) {
                MainActivity.getInstance().lastBackAssignOrderIndex = null;
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The navigation view saves its own map state alongside the activity's.
        mAMapNaviView.onSaveInstanceState(outState);
    }

    // 起点终点列表
    protected List<NaviLatLng> sList = new ArrayList<>();
    /**
     * Start and end point lists passed to calculateDriveRoute; InitNav replaces both with fresh
     * single-point lists on every call.
     */
    protected List<NaviLatLng> eList = new ArrayList<>();

    /**
     * Shared navigation engine, assigned in onCreate; onDestroy stops it and destroys the
     * singleton.
     */
    protected AMapNavi mAMapNavi;

    /**
     * Builds a route from the current shared location to the pickup point (status 1) or the
     * drop-off point (any other status), then starts route calculation; onCalculateRouteSuccess
     * then begins GPS navigation. Nothing happens until an order is loaded and the shared
     * ChuxingLocation is set.
     */
    private void InitNav(){
        if(mChuxingOrder != null && MelranexApplication.getmChuxingLocation() != null){
            // Stays 0 if strategyConvert throws, and that value then goes to calculateDriveRoute
            // as it is.
            int navStrategy = 0; // 导航策略
            try {
                navStrategy = mAMapNavi.strategyConvert(true, false, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The start point is the driver's last stored location, written by onLocationChange.
            sList = new ArrayList<NaviLatLng>();
            //起点
            sList.add(new NaviLatLng(MelranexApplication.getmChuxingLocation().getLat(), MelranexApplication.getmChuxingLocation().getLng()));
            //终点
            eList = new ArrayList<NaviLatLng>();

            // Status 1 targets the pickup coordinates with the origin marker; every other status,
            // including those that SetOrderStatus then redirects away from this screen, targets
            // the drop-off with the destination marker.
            AMapNaviViewOptions mAMapNaviViewOptions = mAMapNaviView.getViewOptions();
            if(mChuxingOrder.getStatus() == 1) {
                mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.PICKUP);
                eList.add(new NaviLatLng(mChuxingOrder.getSlat(), mChuxingOrder.getSlng()));
                nav_address.setText(mChuxingOrder.getSaddress());
                mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dgp_map_icon_origin));//自定义终点图标
            }else{
                mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
                eList.add(new NaviLatLng(mChuxingOrder.getElat(), mChuxingOrder.getElng()));
                nav_address.setText(mChuxingOrder.getEaddress());
                mAMapNaviViewOptions.setEndPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dgp_map_icon_destination));//自定义终点图标
            }
            mAMapNaviView.setViewOptions(mAMapNaviViewOptions);//将设置部分内容同步到view之上

            // The plate number is handed to the engine only when present; otherwise the engine
            // keeps whatever car info it already had.
            if(StringUtils.isNotEmpty(mChuxingOrder.getChepaihao())) {
                AMapCarInfo carInfo = new AMapCarInfo();
                carInfo.setCarNumber(mChuxingOrder.getChepaihao());
                mAMapNavi.setCarInfo(carInfo);
            }

            // No waypoints; success arrives in onCalculateRouteSuccess(AMapCalcRouteResult) and
            // failure in the empty onCalculateRouteFailure overloads, so a failed plan leaves
            // navigation idle.
            mAMapNavi.calculateDriveRoute(sList, eList, null, navStrategy);
        }
    }

    /**
     * Loads the full order behind a wait dialog, fills the contact, address and remark fields,
     * then renders the status-specific state and starts the status poll. Called after navigation
     * init, after address or billing edits and after a payment reminder succeeds; an error or an
     * unsuccessful response leaves the screen as it was.
     */
    public void GetOrderInfo() {
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCurrentOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String s, int id) {
                WaitDialog.dismiss();
                // The TypeToken keeps the generic type so Gson builds the data field as
                // ChuxingOrder rather than a generic map; the cast below depends on it.
                BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ChuxingOrder>>() {
                }.getType());
                if (mBaseResponse != null) {
                    if (mBaseResponse.isResult()) {
                        mChuxingOrder = (ChuxingOrder) mBaseResponse.getData();
                        mobile.setText(mChuxingOrder.getUserinfo().getSmobile());
                        start_address.setText(mChuxingOrder.getSaddress());
                        end_address.setText(mChuxingOrder.getEaddress());
                        // An empty remark hides the remark line entirely; a non-empty one is shown
                        // after the passenger-remark prefix.
                        if(!mChuxingOrder.getBeizhu().equals("")) {
                            order_remark.setText(String.format("乘客备注：%s", mChuxingOrder.getBeizhu()));
                            order_remark.setVisibility(View.VISIBLE);
                        }else{
                            order_remark.setVisibility(View.GONE);
                        }
                        // Must come after mChuxingOrder is assigned, because InitNav and every
                        // status branch read it.
                        SetOrderStatus();
                        // startTimer0 does nothing while the timer exists, so repeated reloads
                        // never add extra polls.
                        startTimer0();
                    }
                }
            }
        });
    }

    /**
     * Two-decimal formatter shared by the fare label, the price breakdown and the
     * remaining-distance text; for example 2.5 becomes 2.50.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread; it
     * turns timer ticks with what equal to 1 into getOrderStatus calls, which touch views.
     */
    Handler handler0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getOrderStatus();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the Timer's background thread, which must not touch views, so it only posts a
     * message to handler0. A TimerTask can be scheduled only once; startTimer0's null check keeps
     * it to a single schedule.
     */
    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler0.sendMessage(msg);
        }
    };

    /**
     * Polls the status endpoint; errors are ignored, so a failed poll just waits for the next tick
     * ten seconds later.
     */
    private void getOrderStatus(){
        NetworkController.getOrderStatus(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String s, int id) {
                BaseResponse mBaseChuxingOrderStatusResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ChuxingOrderStatus>>() {
                }.getType());
                if (mBaseChuxingOrderStatusResponse != null) {
                    if (mBaseChuxingOrderStatusResponse.isResult() && mBaseChuxingOrderStatusResponse.getData() != null) {
                        chuxingOrderStatus = (ChuxingOrderStatus) mBaseChuxingOrderStatusResponse.getData();
                        // Fare visibility follows the full order's status, not the polled one:
                        // below 3 the amount is hidden, from 3 upward the polled amount is shown,
                        // for example 23.5 as 23.50元, and tapping it opens the breakdown.
                        if(mChuxingOrder.getStatus() < 3) {
                            order_amount.setVisibility(View.GONE);
                        }else{
                            order_amount.setVisibility(View.VISIBLE);
                            order_amount.setText(String.format("%s元", df.format(chuxingOrderStatus.getAmount())));
                            order_amount.setOnClickListener(view -> {
                                ShowPriceInfo();
                            });
                        }
                        // A polled status of 10 closes the screen whatever the full order's status
                        // is.
                        if (chuxingOrderStatus.getStatus() == 10) {
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Renders the current order: recalculates the route, shows or hides the payment panel, then by
     * status either wires the slide button to the next server-side change (1, 2, 3) or opens
     * another screen and finishes (4, 5, anything else). Each successful change response replaces
     * mChuxingOrder and calls this again, so the screen advances one step per slide.
     */
    private void SetOrderStatus(){
        // Called first so every re-render, for example after arriving at pickup, replans toward
        // the target that matches the new status.
        InitNav();
        if(mChuxingOrder != null) {
            // The panel appears when payment is required or a reminder may be sent; the reminder
            // button itself needs can_notify_pay.
            if(mChuxingOrder.getNeed_pay() == 1 || mChuxingOrder.isCan_notify_pay() == true){
                action_need_pay.setVisibility(View.VISIBLE);

                wait_pay_txt.setText("等待支付");
                pay_notify_content.setText(mChuxingOrder.getPay_notify_content());
                if(mChuxingOrder.isCan_notify_pay() == true){
                    btn_need_pay.setVisibility(View.VISIBLE);
                }else{
                    btn_need_pay.setVisibility(View.GONE);
                }
                // The elapsed-wait ticker runs only when need_pay is 1; with just can_notify_pay
                // set, the label keeps the plain waiting text and any running ticker is cancelled.
                if(mChuxingOrder.getNeed_pay() == 1){
                    if(timerOrderPay == null){
                        timerOrderPay = new Timer();
                    }
                    TimerTask payTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // pay_notify_time is in seconds and is scaled to milliseconds before
                            // subtracting: a notify time of 500 and a clock of 590,000 ms give
                            // 90,000 ms, passed to TimeUtils.getTime as 90 seconds.
                            long diffTime = (new Date().getTime()) - mChuxingOrder.getPay_notify_time() * 1000L;
                            // 计时线程不能直接更新界面
                            runOnUiThread(() -> wait_pay_txt.setText(String.format("等待支付（已等%s）", TimeUtils.getTime((diffTime /1000)))));
                        }
                    };
                    // First tick after one second, then every second on the timer thread.
                    timerOrderPay.schedule(payTimerTask, 1000, 1000);
                }else {
                    if (timerOrderPay != null) {
                        timerOrderPay.cancel();
                        timerOrderPay = null;
                    }
                }
            }else{
                action_need_pay.setVisibility(View.GONE);
            }

            // Status 1: the slide reports arrival at the pickup point using the current stored
            // location.
            if(mChuxingOrder.getStatus() == 1){
                initTopBar("去接乘客");
                bottom_action_view.setVisibility(View.VISIBLE);
                // Before the trip starts the fare text is reset to 0.00.
                order_amount.setText("0.00");
                btn_main_action.setText("抵达上车点");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        // Without a stored location nothing is sent; the driver can instead
                        // confirm a dialog that restarts MainActivity's location by calling
                        // deactivate then activate.
                        if(MelranexApplication.getmChuxingLocation() != null) {
                            WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.submitting));
                            NetworkController.ChangeOrderToArrivals(ChuxingOrderInfoActivity.this, order_id, MelranexApplication.getmChuxingLocation(),  new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                    ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                                }

                                @Override
                                public void onResponse(String s, int id) {
                                    WaitDialog.dismiss();
                                    BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                    }.getType());
                                    if (mBaseResponse != null) {
                                        // The server's message is spoken whether or not the change
                                        // succeeded.
                                        MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                        if (mBaseResponse.isResult()) {
                                            mChuxingOrder =  (ChuxingOrder)mBaseResponse.getData();
                                            // Re-render with the returned order so the title,
                                            // button and route move to the next step.
                                            SetOrderStatus();
                                        } else {
                                            ToastUtil.error(ChuxingOrderInfoActivity.this,mBaseResponse.getMessage());
                                        }
                                    } else {
                                        ToastUtil.error(ChuxingOrderInfoActivity.this,getString(R.string.network_error));
                                    }
                                }
                            });
                        }else{
                            MessageDialog.show(ChuxingOrderInfoActivity.this, "提示", "尚未定位当前位置，确定重新定位？", "确定", "取消")
                                    .setOnOkButtonClickListener((baseDialog, v) -> {
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().deactivate();
                                    MainActivity.getInstance().activate();
                                }
                                return false;
                            });
                        }
                    }

                    @Override
                    public void onScrollingLessThanCriticalX() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }

                    @Override
                    public void onSlideFinishCancel() {

                    }
                });
            }else if(mChuxingOrder.getStatus() == 2){
                // Status 2: the slide starts the trip; the location is read once into a local so
                // the null check and the request use the same object.
                initTopBar("抵达上车点");
                bottom_action_view.setVisibility(View.VISIBLE);
                order_amount.setText("0.00");
                btn_main_action.setText("开始行程");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        ChuxingLocation location = MelranexApplication.getmChuxingLocation();
                        if(location != null) {
                            WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.submitting));
                            NetworkController.ChangeOrderToStart(ChuxingOrderInfoActivity.this, order_id, location,  new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                    ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                                }

                                @Override
                                public void onResponse(String s, int id) {
                                    WaitDialog.dismiss();
                                    BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                    }.getType());
                                    if (mBaseResponse != null) {
                                        if (mBaseResponse.isResult()) {
                                            mChuxingOrder =  (ChuxingOrder)mBaseResponse.getData();

                                            // On success a greeting is spoken that includes the
                                            // passenger's mobile number as formatted by
                                            // NumberToChina.foematInteger.
                                            MainActivity.getInstance().SpeechText(String.format("乘客%s您好，欢迎您乘坐安途出行，车辆即将出发，请系好安全带，祝您旅途愉快。", NumberToChina.foematInteger(mChuxingOrder.getUserinfo().getSmobile())));
                                            SetOrderStatus();
                                        } else {
                                            MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                            ToastUtil.error(ChuxingOrderInfoActivity.this, mBaseResponse.getMessage());
                                        }
                                    }
                                }
                            });
                        }else{
                            MessageDialog.show(ChuxingOrderInfoActivity.this, "提示", "尚未定位当前位置，确定重新定位？", "确定", "取消")
                                    .setOnOkButtonClickListener((baseDialog, v) -> {
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().deactivate();
                                    MainActivity.getInstance().activate();
                                }
                                return false;
                            });
                        }
                    }

                    @Override
                    public void onScrollingLessThanCriticalX() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }

                    @Override
                    public void onSlideFinishCancel() {

                    }
                });
            }else if(mChuxingOrder.getStatus() == 3){
                // Status 3: the slide ends the trip, with stricter location checks than the
                // earlier steps.
                initTopBar("行程中");
                bottom_action_view.setVisibility(View.VISIBLE);
                btn_main_action.setText("结束行程");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        // Besides being non-null, the location must have a positive latitude; a
                        // latitude of zero or below is treated like a missing location.
                        if(MelranexApplication.getmChuxingLocation() != null && MelranexApplication.getmChuxingLocation().getLat()>0) {
                            // 定位数据需在一分钟内
                            if(System.currentTimeMillis() - MelranexApplication.getmChuxingLocation().getTime() < 60*1000){
                                WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.submitting));
                                NetworkController.ChangeOrderToFinished(ChuxingOrderInfoActivity.this, order_id, MelranexApplication.getmChuxingLocation(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        WaitDialog.dismiss();
                                        ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                                    }

                                    @Override
                                    public void onResponse(String s, int id) {
                                        WaitDialog.dismiss();
                                        BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                        }.getType());
                                        if (mBaseResponse != null) {
                                            MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                            if (mBaseResponse.isResult()) {
                                                mChuxingOrder =  (ChuxingOrder)mBaseResponse.getData();
                                                SetOrderStatus();
                                            } else {
                                                ToastUtil.error(ChuxingOrderInfoActivity.this, mBaseResponse.getMessage());
                                            }
                                        }
                                    }
                                });
                            }else{
                                // This dialog has a single button, so the driver re-locates and
                                // then slides again.
                                MessageDialog.show(ChuxingOrderInfoActivity.this, "提示", "定位数据太旧，点击“确定”自动定位后继续！", "确定")
                                        .setOnOkButtonClickListener((baseDialog, v) -> {
                                    if (MainActivity.getInstance() != null) {
                                        MainActivity.getInstance().deactivate();
                                        MainActivity.getInstance().activate();
                                    }
                                    return false;
                                });
                            }
                        }else{
                            MessageDialog.show(ChuxingOrderInfoActivity.this, "提示", "尚未定位当前位置，确定重新定位？", "确定", "取消")
                                    .setOnOkButtonClickListener((baseDialog, v) -> {
                                if (MainActivity.getInstance() != null) {
                                    MainActivity.getInstance().deactivate();
                                    MainActivity.getInstance().activate();
                                }
                                return false;
                            });
                        }
                    }

                    @Override
                    public void onScrollingLessThanCriticalX() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }

                    @Override
                    public void onSlideFinishCancel() {

                    }
                });
            }else if(mChuxingOrder.getStatus() == 4){
                // Status 4 opens the finish screen with this order_id and closes this one.
                initTopBar("详情");
                bottom_action_view.setVisibility(View.GONE);
                Intent intent = new Intent(this,
                        ChuxingOrderFinishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                this.finish();
                // overridePendingTransition follows startActivity and finish so the fade pair
                // replaces the default animation; every hand-off in this class does the same.
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else if(mChuxingOrder.getStatus() == 5){
                bottom_action_view.setVisibility(View.GONE);
                Intent intent = new Intent(this,
                        ChuxingOrderInfoForPayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Passes the id from the loaded order rather than the intent's order_id.
                intent.putExtra("order_id", mChuxingOrder.getId());
                startActivity(intent);
                this.finish();
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else {
                // Any other status opens the driver-side order details page in a web view with
                // sharing turned off, and closes this screen.
                bottom_action_view.setVisibility(View.GONE);
                Intent intent = new Intent(this,
                        WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "订单详情");
                intent.putExtra("url", String.format("https://data.rideservice.example/user/chuxing/orderinfofordriver/order_id/%d",order_id));
                intent.putExtra("canShare",false);
                startActivity(intent);
                this.finish();
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Shows fare details from the last poll; nothing happens before the first poll succeeds.
     * Billing mode 1 gets the itemized real-time view, any other mode a single total.
     */
    private void ShowPriceInfo(){
        if(chuxingOrderStatus != null) {
            if (chuxingOrderStatus.getJifeifangshi() == 1) {
                MessageDialog.show(this, "费用信息", "实时计费，以实际结算为准", "确定")
                        .setCustomView(R.layout.view_chuxing_price, (dialog, v) -> {
                            TextView qibujia = v.findViewById(R.id.qibujia);
                            TextView lichengfei = v.findViewById(R.id.lichengfei);
                            TextView shichangfei = v.findViewById(R.id.shichangfei);
                            TextView yuanchengfei = v.findViewById(R.id.yuanchengfei);
                            TextView yejianfei = v.findViewById(R.id.yejianfei);
                            TextView gaofengfei = v.findViewById(R.id.gaofengfei);
                            TextView hongbao = v.findViewById(R.id.hongbao);
                            TextView zhekou = v.findViewById(R.id.zhekou);
                            TextView zongfeiyong = v.findViewById(R.id.zongfeiyong);

                            // Money and distance values go through df; the duration is printed as
                            // returned.
                            qibujia.setText(String.format("起步价格：¥%s（含%s公里）", df.format(chuxingOrderStatus.getStartprice()), df.format(chuxingOrderStatus.getStartdistance())));
                            lichengfei.setText(String.format("里程费用：¥%s（%s公里）", df.format(chuxingOrderStatus.getDistanceamount()), df.format(chuxingOrderStatus.getDistance())));
                            shichangfei.setText(String.format("时长费用：¥%s（%s分钟）", df.format(chuxingOrderStatus.getTimeamount()), chuxingOrderStatus.getDuration()));
                            yuanchengfei.setText(String.format("远程费用：¥%s", df.format(chuxingOrderStatus.getLongdistanceamount())));
                            yejianfei.setText(String.format("夜间费用：¥%s", df.format(chuxingOrderStatus.getNightamount())));
                            gaofengfei.setText(String.format("高峰费用：¥%s", df.format(chuxingOrderStatus.getPeaktimeamount())));
                            hongbao.setText(String.format("红包金额：¥%s", df.format(chuxingOrderStatus.getDispatchingamount())));
                            zhekou.setText(String.format("折扣金额：¥%s", df.format(chuxingOrderStatus.getDiscount())));
                            zongfeiyong.setText(String.format("合计用费：¥%s", df.format(chuxingOrderStatus.getAmount())));
                        });
            } else {
                // The fixed-price total is inserted without df, so it prints the raw value from
                // getAmount.
                MessageDialog.show(this, "费用信息", String.format("固定计费方式，总金额￥%s元", chuxingOrderStatus.getAmount()), "确定");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxing_order, menu);
        return true;
    }

    /**
     * Routes toolbar items. Both address editors use request code 20001, and onActivityResult
     * reloads the order when either returns RESULT_OK.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen; onDestroy then releases navigation and timers.
        if (id == android.R.id.home) {
            this.finish();
            return false;
        } else if (id == R.id.cancel_action) {
            CancelOrder();
            return true;
        } else if (id == R.id.edit_start_address_action) {
            // 修改起点地址
            Intent intent = new Intent(this, CarpoolingOrderEditStartAddressActivity.class);
            intent.putExtra("order_id", order_id);
            startActivityForResult(intent, 20001);
            return true;
        } else if (id == R.id.edit_end_address_action) {
            // 修改终点地址
            Intent intent = new Intent(this, CarpoolingOrderEditEndAddressActivity.class);
            intent.putExtra("order_id", order_id);
            startActivityForResult(intent, 20001);
            return true;
        } else if (id == R.id.edit_fee_type) {
            // 修改费用计费方式
            EditOrderJifeifangshi();
            return true;
        } else if (id == R.id.action_order_info) {
            // 订单详情
            Intent intent = new Intent(this,
                    WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "订单详情");
            intent.putExtra("url", String.format("https://data.rideservice.example/user/chuxing/orderinfofordriver/order_id/%d",order_id));
            intent.putExtra("canShare",false);
            startActivity(intent);
            return true;
        } else if (id == R.id.shensu_action) {
            // 申诉
            Intent intent = new Intent(this, ChuxingShensuActivity.class);
            intent.putExtra("order_id", order_id);
            startActivity(intent);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else if (id == R.id.kefu_action) {
            // The service-center page opens without the clear-top flags used for the order-details
            // page above.
            Intent intent = new Intent(this,
                    WebViewActivity.class);
            intent.putExtra("title", "客服中心");
            intent.putExtra("url", "https://data.rideservice.example/User/Chuxing/servicecenter");
            intent.putExtra("canShare",false);
            startActivity(intent);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Switches the order to fixed-price billing through three dialogs: pick the option, confirm,
     * enter the amount. The request sends mode 2, the value the menu's single fixed-price option
     * maps to, and success reloads the full order. Orders whose source matches one fixed string
     * are refused with a toast and a spoken message.
     */
    private void EditOrderJifeifangshi(){
        if(mChuxingOrder != null) {
            if (mChuxingOrder.getOrder_from().equals("遵行无忧")){
                showToast("抱歉，订单不支持修改计费方式");
                MainActivity.getInstance().SpeechText("抱歉，订单不支持修改计费方式");
            }else {
                BottomMenu.show(ChuxingOrderInfoActivity.this, "修改计费方式", new String[]{"按【一口价】计费"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            MessageDialog.show(ChuxingOrderInfoActivity.this, "提示信息", "确定修改订单计费方式为一口价计费？", "确定", "取消")
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            InputDialog.show(ChuxingOrderInfoActivity.this, "订单费用", "请填写订单金额", "确定", "取消")
                                                    .setHintText("金额")
                                                    .setInputInfo(new InputInfo()
                                                            .setMAX_LENGTH(10)
                                                            .setInputType(InputType.TYPE_CLASS_NUMBER)
                                                            .setMultipleLines(false))
                                                    .setOnOkButtonClickListener((baseDialog2, v2, inputStr) -> {
                                                        // The number input class gives digits only, at most
                                                        // 10, so parseFloat receives whole numbers such as
                                                        // 35; an empty entry sends nothing.
                                                        if (StringUtils.isNotEmpty(inputStr)) {
                                                            float yikoujiamount = Float.parseFloat(inputStr);
                                                            WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.posting));
                                                            NetworkController.editOrderJifeifangshi(order_id, 2, yikoujiamount, new StringCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                    WaitDialog.dismiss();
                                                                    ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                                                                }

                                                                @Override
                                                                public void onResponse(String s, int id) {
                                                                    WaitDialog.dismiss();
                                                                    BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<String>>() {
                                                                    }.getType());
                                                                    if (mBaseResponse != null) {
                                                                        MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                                                        if (mBaseResponse.isResult()) {
                                                                            GetOrderInfo();
                                                                        } else {
                                                                            showToast(mBaseResponse.getMessage());
                                                                        }
                                                                    } else {
                                                                        ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                                                                    }
                                                                }
                                                            });
                                                        }
                                                        return false;
                                                    });
                                            return false;
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for a cancel reason from the configured list, confirms, then sends order_id with the
     * chosen reason text. With no configured reasons the menu opens with no options. Success
     * toasts and speaks the server message, then closes the screen.
     */
    private void CancelOrder(){
        List<String> reasonList = new ArrayList<>();
        if(MelranexApplication.UserChuxingConfig != null && MelranexApplication.UserChuxingConfig.getOrdercancelreason() != null){
            reasonList = MelranexApplication.UserChuxingConfig.getOrdercancelreason();
        }
        if(reasonList != null) {
            BottomMenu.show(ChuxingOrderInfoActivity.this, reasonList.toArray(new String[0]), (text, index) -> {
                MessageDialog.show(ChuxingOrderInfoActivity.this, "提示", "确定取消本行程订单？", "确定取消", "暂不取消")
                        .setOnOkButtonClickListener((baseDialog, v) -> {
                            WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.submitting));
                            NetworkController.ChuxingCancelOrderDriver(ChuxingOrderInfoActivity.this, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String s, int id) {
                                    WaitDialog.dismiss();
                                    BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<String>>() {
                                    }.getType());
                                    if (mBaseResponse != null) {
                                        MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                        if (mBaseResponse.isResult()) {
                                            ToastUtil.success(ChuxingOrderInfoActivity.this, mBaseResponse.getMessage());
                                            finish();
                                        } else {
                                            ToastUtil.error(ChuxingOrderInfoActivity.this, mBaseResponse.getMessage());
                                        }
                                    }
                                }
                            }, order_id, text);
                            return false;
                        });
            }).setTitle("请选择取消原因").setCancelButtonText("暂不取消");
        }
    }

    /**
     * Calls the passenger: after CALL_PHONE is granted, asks the server for the number to dial for
     * this order and user, shows it in a confirmation, and dials it directly with ACTION_CALL,
     * which needs that permission. Does nothing before the order is loaded.
     */
    @OnClick(R.id.btn_tel)
    public void btn_tel_click(){
        if(mChuxingOrder != null) {
            RxPermissions RxPermissions = new RxPermissions(this);
            RxPermissions.requestEachCombined(
                    Manifest.permission.CALL_PHONE
            ).subscribe(permission -> {
                if (permission.granted) {
                    WaitDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.submitting));
                    NetworkController.TeltoUser(ChuxingOrderInfoActivity.this, order_id, mChuxingOrder.getUser_id(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            WaitDialog.dismiss();
                            ToastUtil.error(ChuxingOrderInfoActivity.this, getString(R.string.network_error));
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            WaitDialog.dismiss();
                            BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<String>>() {
                            }.getType());
                            if (mBaseResponse != null) {
                                if (mBaseResponse.isResult()) {
                                    // The number to dial arrives in the response's message field,
                                    // not in data.
                                    MessageDialog.show(ChuxingOrderInfoActivity.this, getString(R.string.message_title), String.format("确定拨打乘客电话：%s", mBaseResponse.getMessage()), "呼叫", "取消")
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                                            Uri.parse(String.format("tel:%s", mBaseResponse.getMessage())));//直接拨号
                                                    startActivity(intent);
                                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    return false;
                                                }
                                            });
                                } else {
                                    ToastUtil.error(ChuxingOrderInfoActivity.this, mBaseResponse.getMessage());
                                }
                            }
                        }
                    });
                } else {
                    showToast("需要授权拨打电话权限才能够使用");
                }
            });
        }
    }

    /**
     * Switches to the navigation-only order screen by flagging isOpenNavActivity and finishing;
     * onDestroy starts that screen only after this one has stopped navigation and destroyed the
     * engine.
     */
    @OnClick(R.id.btn_nav)
    public void btn_nav_click(){
        isOpenNavActivity = true;
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens a separate navigation screen to the pickup point (index 0) or the drop-off point
     * (index 1), passing coordinates and plate number. Returning true consumes the long press so
     * the plain click handler does not also run.
     */
    @OnLongClick(R.id.btn_nav)
    public boolean btn_nav_long_click(){
        BottomMenu.show(ChuxingOrderInfoActivity.this, new String[]{"导航到上车点", "导航到下车点"}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (mChuxingOrder == null) {
                    return;
                }
                Intent intent = new Intent(ChuxingOrderInfoActivity.this,
                        ChuxingNavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (index == 0){
                    intent.putExtra("lat", mChuxingOrder.getSlat());
                    intent.putExtra("lng", mChuxingOrder.getSlng());
                }else{
                    intent.putExtra("lat", mChuxingOrder.getElat());
                    intent.putExtra("lng", mChuxingOrder.getElng());
                }
                intent.putExtra("carNumber",mChuxingOrder.getChepaihao());
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * These two click bindings have empty bodies, so taps on the message button and the top view
     * do nothing.
     */
    @OnClick(R.id.btn_message)
    public void btn_message_click() {
    }

    @OnClick(R.id.top_view)
    public void top_view_click() {
    }

    /**
     * Sends a payment reminder. The button is disabled while the request runs to block repeat taps
     * and re-enabled on any failure; on success the order is reloaded instead, refreshing the
     * payment panel.
     */
    @OnClick(R.id.btn_need_pay)
    public void btn_need_pay_click() {
        if(mChuxingOrder != null) {
            btn_need_pay.setEnabled(false);
            NetworkController.OrderNotifyToPay(mChuxingOrder.getId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast(getString(R.string.network_error));
                    btn_need_pay.setEnabled(true);
                }

                @Override
                public void onResponse(String s, int id) {
                    BaseResponse mBaseResponse = JsonUtils.fromJson(s, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    if (mBaseResponse != null) {
                        if(MainActivity.getInstance() != null) {
                            MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                        }
                        if (mBaseResponse.isResult()) {
                            GetOrderInfo();
                        } else {
                            btn_need_pay.setEnabled(true);
                        }
                    } else {
                        showToast(getString(R.string.network_error));
                        btn_need_pay.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is forwarded to the navigation view, matching the other lifecycle forwards.
        mAMapNaviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Skips pausing the map view once the static instance has been cleared, and logs any
            // exception instead of letting it propagate.
            if (ChuxingOrderInfoActivity.getInstance() != null) {
                mAMapNaviView.onPause();
            }
        } catch (Exception es) {
            LogUtil.i("ChuxingOrderInfoActivityonPause", es.getMessage());
        }
    }

    /**
     * Re-activates MainActivity whenever this screen stops, pairing with the deactivate call in
     * onInitNaviSuccess.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(MainActivity.getInstance() != null) {
            MainActivity.getInstance().activate();
        }
    }

    /**
     * Ten-second status poll timer; null while not running.
     */
    private Timer timer0;
    /**
     * First poll after one second, then every 10,000 ms; a second timer is never created while
     * timer0 is non-null.
     */
    private void startTimer0(){
        if(timer0 == null){
            timer0 = new Timer();
            timer0.schedule(task0,1000,10000);
        }
    }
    /**
     * Cancels both the task and the timer; startTimer0 must not run after this, because task0
     * cannot be scheduled again once cancelled.
     */
    private void cancelTimer0(){
        if(task0 != null){
            task0.cancel();
        }
        if(timer0 != null){
            timer0.cancel();
            timer0 = null;
        }
    }
    /**
     * Set only by btn_nav_click; read in onDestroy to decide whether to open the navigation-only
     * screen.
     */
    private boolean isOpenNavActivity = false;
    /**
     * Tears down in order: re-activate MainActivity, release the static instance, stop both
     * timers, destroy the map view, stop navigation and destroy the engine, then optionally open
     * the navigation screen. All steps share one try block, so an exception in any step skips the
     * ones after it without notice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(MainActivity.getInstance() != null) {
                MainActivity.getInstance().activate();
            }
            // Cleared only while still pointing here, so a newer instance created before this one
            // is destroyed keeps its registration.
            if (instance == this) {
                instance = null;
            }
            if (timerOrderPay != null) {
                timerOrderPay.cancel();
                timerOrderPay = null;
            }
            cancelTimer0();
            mAMapNaviView.onDestroy();
            mAMapNavi.stopNavi();
            // Releases the shared navigation engine; the navigation-only screen is started only
            // after this point.
            AMapNavi.destroy();
            if(isOpenNavActivity) {
                Intent intent = new Intent(this,
                        ChuxingOrderInfoNavActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception es) {

        }
    }

    /**
     * A failed init is only logged, so the order is never loaded and the screen stays unfilled.
     */
    @Override
    public void onInitNaviFailure() {
        Log.i("onInitNaviFailure", "导航初始化失败时的回调函数");
    }

    /**
     * Start of the loading chain: once the engine is ready, MainActivity is deactivated and the
     * order is requested.
     */
    @Override
    public void onInitNaviSuccess() {
        Log.i("onInitNaviSuccess", "导航初始化成功时的回调函数");
        if(MainActivity.getInstance() != null) {
            MainActivity.getInstance().deactivate();
        }
        GetOrderInfo();
    }

    @Override
    public void onStartNavi(int type) {
        Log.i("onStartNavi", "启动导航后的回调函数");
    }

    /**
     * Copies each navigation fix into a ChuxingLocation and stores it on the application; istrace
     * is 1 when the fix is matched to the planned path. InitNav and the slide actions read this
     * stored value, and its time is what the one-minute freshness check compares against.
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        LogUtil.i("ChuxingOrderInfoActivity==>", "onLocationChanged");

        ChuxingLocation locationData = new ChuxingLocation();
        locationData.setSpeed(location.getSpeed());
        locationData.setBearing(location.getBearing());
        locationData.setAccuracy(location.getAccuracy());
        locationData.setLat(location.getCoord().getLatitude());
        locationData.setLng(location.getCoord().getLongitude());
        locationData.setIstrace(location.isMatchNaviPath() ? 1 : 0);
        locationData.setAltitude(location.getAltitude());
        locationData.setTime(location.getTime());
        MelranexApplication.getInstance().setmChuxingLocation(locationData);
    }

    /**
     * Converts remaining path length from metres to kilometres and remaining time from seconds to
     * whole minutes: 2500 m and 605 s become 2.50 km and 10 minutes, the leftover seconds dropped.
     * Both values go to nav_desc and to the server on every update, with the response and errors
     * ignored.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo != null) {
            try {
                // 剩余距离（公里）与剩余时间（分钟）
                float distatns = (float)(naviInfo.getPathRetainDistance() / 1000.0);
                int times = naviInfo.getPathRetainTime() / 60;
                nav_desc.setText(Html.fromHtml("剩余<font color='#0084ED' size='20'>" + df.format(distatns) + "</font>公里  约<font color='#0084ED' size='20'>" + times + "</font>分钟"));

                NetworkController.updateOrderDt(this, order_id, distatns, times, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String s, int id) {
                    }
                });
            } catch (Exception es) {

            }
        }
    }

    /**
     * Starts GPS navigation before the error code is checked, then, for error code 0, uploads the
     * planned path. Each point is written longitude first with six decimals and points are joined
     * by semicolons, for example 120.100000,30.200000;120.100500,30.200500.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        mAMapNavi.startNavi(NaviType.GPS);

        if (aMapCalcRouteResult.getErrorCode() == 0) {
            try {
                // 驾车路径规划成功获取路径信息
                if (mAMapNavi.getNaviPath() != null) {
                    String starts = String.format("%.6f,%.6f", mAMapNavi.getNaviPath().getStartPoint().getLongitude(), mAMapNavi.getNaviPath().getStartPoint().getLatitude());
                    String ends = String.format("%.6f,%.6f", mAMapNavi.getNaviPath().getEndPoint().getLongitude(), mAMapNavi.getNaviPath().getEndPoint().getLatitude());

                    String coords = "";
                    // 路线坐标串
                    List<NaviLatLng> latLngArr = mAMapNavi.getNaviPath().getCoordList();
                    if (latLngArr != null && latLngArr.size() > 0) {
                        ArrayList<String> locations = new ArrayList<String>();
                        for (NaviLatLng latLng : latLngArr) {
                            locations.add(String.format("%.6f,%.6f", latLng.getLongitude(), latLng.getLatitude()));
                        }
                        coords = String.join(";", locations);
                    }

                    // JSON payload: the polyline string, total length and total time from the
                    // path, plus a fixed restriction of 0. Any exception here is swallowed and the
                    // upload is not retried.
                    Map<String, String> pathData = new HashMap<>();
                    pathData.put("restriction", "0");
                    pathData.put("polyline", coords);//坐标串
                    pathData.put("distance", String.valueOf(mAMapNavi.getNaviPath().getAllLength()));//总里程
                    pathData.put("duration", String.valueOf(mAMapNavi.getNaviPath().getAllTime()));//总耗时

                    NetworkController.updateOrderPaths(order_id, starts, ends, "1", new Gson().toJson(pathData), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String s, int id) {

                        }
                    });
                }
            } catch (Exception es) {
            }
        }
    }

    /**
     * Reloads the order when either address editor (request code 20001) returns RESULT_OK;
     * cancelled edits change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 20001) {
            GetOrderInfo();
        }
    }
    /**
     * The remaining callbacks are required by the three listener interfaces; most have empty
     * bodies.
     */
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

    }
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }
    /**
     * Route planning failures are not handled: navigation does not start and no message is shown.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }
    @Override
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * Guidance text reaching these callbacks is discarded; with the built-in voice switched off in
     * onCreate, this screen speaks no turn prompts itself.
     */
    @Override
    public void onGetNavigationText(String s) {

    }
    @Override
    public void onGetNavigationText(int i, String s) {

    }
    @Override
    public void onEndEmulatorNavi() {

    }
    /**
     * Arrival is not acted on; the order status advances only through the slide button.
     */
    @Override
    public void onArriveDestination() {

    }
    @Override
    public void onArrivedWayPoint(int i) {

    }
    @Override
    public void onGpsOpenStatus(boolean b) {

    }
    @Override
    public void onLockMap(boolean b) {

    }
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }
    @Override
    public void onGpsSignalWeak(boolean b) {

    }
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfo) {

    }
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }
    @Override
    public void showModeCross(AMapModelCross aMapNaviModelCross) {

    }
    @Override
    public void hideCross() {

    }
    @Override
    public void hideModeCross() {

    }
    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfoArray, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }
    /**
     * Only the AMapCalcRouteResult overload above acts on a successful plan; this route-id
     * overload does nothing.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }
    /**
     * Parallel-road notifications are registered for in onCreate but ignored in both overloads.
     */
    @Override
    public void notifyParallelRoad(int mode) {

    }
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus mode) {

    }
    @Override
    public void onMapTypeChanged(int i) {

    }
    @Override
    public void onTrafficStatusUpdate() {

    }
    @Override
    public void onReCalculateRouteForYaw() {

    }
    @Override
    public void onReCalculateRouteForTrafficJam() {

    }
    @Override
    public void onPlayRing(int i) {

    }
    @Override
    public void onNaviSetting() {

    }
    @Override
    public void onNaviCancel() {

    }
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }
    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }
    /**
     * Nothing happens when the navigation view finishes loading; startup is driven by
     * onInitNaviSuccess instead.
     */
    @Override
    public void onNaviViewLoaded() {

    }
    @Override
    public void onNaviViewShowMode(int i) {

    }
}
