/*
 * Runs turn-by-turn driving navigation for one ride-hailing order and moves the order through its
 * stages with a slide button. Startup is chained: onCreate registers this activity on the shared
 * AMapNavi instance, onInitNaviSuccess loads the order, SetOrderStatus picks the stage and calls
 * InitNav, and onCalculateRouteSuccess starts GPS guidance and uploads the planned path. While
 * open, a Timer polls the order status every ten seconds through a main-thread Handler, each
 * navigation update posts the remaining distance and time, and each location fix is stored
 * application-wide for the slide actions to read. onDestroy releases the navigator and may open
 * the order detail screen.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ChuxingOrderInfoNavActivity extends BaseNewActivity implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {
    /**
     * Its lifecycle methods are forwarded by hand from onCreate, onResume, onPause and onDestroy.
     */
    AMapNaviView mAMapNaviView;
    /**
     * Obtained from AMapNavi.getInstance in onCreate and torn down by AMapNavi.destroy in
     * onDestroy; the listeners registered on it are this activity.
     */
    protected AMapNavi mAMapNavi;
    /**
     * Origin list for route planning; InitNav replaces it with one point taken from the last
     * stored location.
     */
    protected List<NaviLatLng> sList = new ArrayList();
    /**
     * Destination list; InitNav fills it with exactly one point, either the pickup or the drop-off
     * coordinates depending on the order status.
     */
    protected List<NaviLatLng> eList = new ArrayList();
    private Timer timer0;
    /**
     * Latest result of the ten-second poll; it stays null until the first poll succeeds, so
     * order_amount_click shows nothing before then.
     */
    private ChuxingOrderStatus chuxingOrderStatus;
    /**
     * Read from the "order_id" intent extra; it defaults to 0 when the extra is missing, and every
     * network call uses it.
     */
    private int order_id;
    TextView order_amount;
    ScrollHorizontalRightButton btn_main_action;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
     * points at this object, so a newer instance is not cleared by an older one.
     */
    private static ChuxingOrderInfoNavActivity instance;
    private ChuxingOrder mChuxingOrder;
    /**
     * Set only after the trip is ended successfully; onDestroy checks it to decide whether to open
     * the order detail screen.
     */
    private boolean isOpenOrderInfoActivity = false;
    /**
     * Two fixed decimals, so an amount of 12.5 is shown as "12.50".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public static ChuxingOrderInfoNavActivity getInstance() {
        return instance;
    }

    public int getOrder_id() {
        return this.order_id;
    }

    /**
     * Only sets up the view and navigator; the order itself is not loaded here but after the
     * navigator reports successful initialization through onInitNaviSuccess.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, alongside the navigator's own
        // always-bright setting below.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_chuxing_order_nav_info);
        this.initTopBar("");
        ButterKnife.bind(this);
        // The map view needs this forwarded call before it can draw.
        this.mAMapNaviView.onCreate(savedInstanceState);
        this.order_id = this.getIntent().getIntExtra("order_id", 0);
        // Published before navigator setup so other screens can reach this activity through
        // getInstance.
        instance = this;

        try {
            this.mAMapNavi = AMapNavi.getInstance(this.getApplicationContext());
            this.mAMapNavi.addAMapNaviListener(this);
            this.mAMapNavi.addParallelRoadListener(this);

            // Built-in voice is turned off while text callbacks stay on, so spoken guidance
            // reaches onGetNavigationText and is voiced by MainActivity instead.
            mAMapNavi.setUseInnerVoice(false, true);


            // Initial hailing mode; InitNav switches it to PICKUP or TRANSPORT once the order
            // status is known.
            mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);

            mAMapNaviView.setAMapNaviViewListener(this);
            mAMapNavi.getNaviSetting().setScreenAlwaysBright(true);
            AMapNaviViewOptions mapNaviViewOptions = mAMapNaviView.getViewOptions();
            mapNaviViewOptions.setAfterRouteAutoGray(true); //设置走过的路线置灰
            mapNaviViewOptions.setRouteListButtonShow(true); //设置是否展示为路线选择按钮
            mAMapNaviView.setViewOptions(mapNaviViewOptions);

            // Paired with the activate calls in onStop and onDestroy.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().deactivate();
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the full order once with a blocking wait dialog; on success with a non-null order it
     * applies the stage through SetOrderStatus and only then starts the status poll, so polling
     * never begins without an order.
     */
    public void GetOrderInfo() {

        WaitDialog.show(this, getString(R.string.loading));

        NetworkController.getCurrentOrderInfo(this, this.order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String gsonString, int id) {
                WaitDialog.dismiss();
                BaseResponse<ChuxingOrder> mBaseResponse = JsonUtils.fromJson(gsonString, new TypeToken<BaseResponse<ChuxingOrder>>() {
                }.getType());

                // A null parse result means the body could not be read as an order response; a
                // response whose result flag is false is ignored without a message.
                if (mBaseResponse == null) {
                    showToast("载入订单信息失败");
                    return;
                }

                if (mBaseResponse.isResult()) {
                    mChuxingOrder = mBaseResponse.getData();

                    if (mChuxingOrder != null) {
                        SetOrderStatus();
                        startTimer0();
                    }
                }
            }
        });
    }

    /**
     * Plans a drive from the last stored location to the stage's target point; the result arrives
     * asynchronously in onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    private void InitNav() {
        if (mChuxingOrder == null) {
            return;
        }

        // Stays 0 if strategyConvert throws, so route planning still runs with the default
        // strategy.
        int strategy = 0;
        try {
            // Only the first of the five strategy flags is enabled.
            strategy = this.mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*起点位置*/
        this.sList = new ArrayList();
        // Reads the application-wide location written by onLocationChange; a location must already
        // be stored before this runs.
        this.sList.add(new NaviLatLng(MelranexApplication.getmChuxingLocation().getLat(), MelranexApplication.getmChuxingLocation().getLng()));

        /*终点位置*/
        this.eList = new ArrayList();
        // Status 1 means driving to the passenger, so the target is the pickup point (slat, slng);
        // every other status routes to the drop-off point (elat, elng).
        if (mChuxingOrder.getStatus() == 1) {
            mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.PICKUP);
            this.eList.add(new NaviLatLng(mChuxingOrder.getSlat(), mChuxingOrder.getSlng()));
        } else {
            mAMapNavi.setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType.TRANSPORT);
            this.eList.add(new NaviLatLng(mChuxingOrder.getElat(), mChuxingOrder.getElng()));
        }

        // The plate number is passed to the navigator only when the order has one; otherwise the
        // navigator's car info is left as it was.
        if (StringUtils.isNotEmpty(mChuxingOrder.getChepaihao())) {
            AMapCarInfo aMapCarInfo = new AMapCarInfo();
            aMapCarInfo.setCarNumber(mChuxingOrder.getChepaihao());   //设置车牌
            mAMapNavi.setCarInfo(aMapCarInfo);
        }

        // Passing null waypoints plans a direct route from the single origin to the single
        // destination.
        this.mAMapNavi.calculateDriveRoute(this.sList, this.eList, null, strategy);
    }

    /**
     * Called every ten seconds by the poll; it updates the fare label and closes the screen if the
     * server reports status 10. Network errors are ignored, so the next tick simply retries.
     */
    private void getOrderStatus() {
        NetworkController.getOrderStatus(this, this.order_id, new StringCallback() {
            public void onError(Call call, Exception e, int id) {
            }

            public void onResponse(String gsonString, int id) {
                BaseResponse<ChuxingOrderStatus> mBaseResponse = JsonUtils.fromJson(gsonString, new TypeToken<BaseResponse<ChuxingOrderStatus>>() {
                }.getType());
                if (mBaseResponse != null && mBaseResponse.isResult() && mBaseResponse.getData() != null) {
                    chuxingOrderStatus = mBaseResponse.getData();
                    // Visibility is decided by the locally loaded order's status, not the polled
                    // one: below 3 the fare is hidden, from 3 on the polled amount is shown, e.g.
                    // 23.4 becomes "23.40元".
                    if (mChuxingOrder.getStatus() < 3) {
                        order_amount.setVisibility(View.GONE);
                    } else {
                        order_amount.setVisibility(View.VISIBLE);
                        order_amount.setText(String.format("%s元", df.format(chuxingOrderStatus.getAmount())));
                    }

                    // Status 10 closes the screen after announcing the cancellation by voice; this
                    // is how a cancellation made elsewhere reaches the driver mid-route.
                    if (chuxingOrderStatus.getStatus() == 10) {
                        MainActivity.getInstance().SpeechText("订单已被取消");
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });
    }

    /**
     * Maps the order status to a screen stage: 1 heads to the pickup, 2 waits at the pickup, 3 is
     * the trip itself, 4 to 8 are finished trips, 10 is cancelled, and any other value closes the
     * screen. Stages 1 to 3 replan the route and rebind the slide button, and a successful slide
     * swaps in the server's new order and calls this method again, so each slide advances one
     * stage.
     */
    private void SetOrderStatus() {
        if (mChuxingOrder != null) {
            if (mChuxingOrder.getStatus() == 1) {
                initTopBar("去接乘客");
                InitNav();
                btn_main_action.setText("抵达上车点");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        // Stage 1 only needs some stored location; stages 2 and 3 also require a
                        // positive latitude.
                        if (MelranexApplication.getmChuxingLocation() != null) {
                            WaitDialog.show(ChuxingOrderInfoNavActivity.this, getString(R.string.posting));
                            NetworkController.ChangeOrderToArrivals(ChuxingOrderInfoNavActivity.this, order_id, MelranexApplication.getmChuxingLocation(), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String gsonString, int id) {
                                    WaitDialog.dismiss();

                                    BaseResponse<ChuxingOrder> mBaseResponse = JsonUtils.fromJson(gsonString, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                    }.getType());

                                    if (mBaseResponse == null) {
                                        showToast(getString(R.string.network_error));
                                        return;
                                    }

                                    // The server message is spoken whether or not the change
                                    // succeeded.
                                    MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());

                                    if (mBaseResponse.isResult()) {
                                        // The returned order replaces the local one, and
                                        // re-entering SetOrderStatus re-plans the route from the
                                        // pickup toward the drop-off.
                                        mChuxingOrder = mBaseResponse.getData();
                                        SetOrderStatus();
                                    } else {
                                        showToast(mBaseResponse.getMessage());
                                    }
                                }
                            });
                        } else {
                            MessageDialog.show(ChuxingOrderInfoNavActivity.this, "提示",
                                    "尚未定位当前位置，确定重新定位？",
                                    "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
                                // On confirmation the location source in MainActivity is stopped
                                // and restarted so a fresh fix can be stored before the driver
                                // slides again.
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
                    public void onSlideFinishCancel() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }
                });
            } else if (mChuxingOrder.getStatus() == 2) {
                initTopBar("抵达上车点");
                InitNav();
                btn_main_action.setText("开始行程");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        // A latitude of 0 or below is treated as no usable fix, as is a missing
                        // location.
                        if(MelranexApplication.getmChuxingLocation() != null && MelranexApplication.getmChuxingLocation().getLat() > 0) {
                            WaitDialog.show(ChuxingOrderInfoNavActivity.this, getString(R.string.posting));
                            NetworkController.ChangeOrderToStart(ChuxingOrderInfoNavActivity.this, order_id, MelranexApplication.getmChuxingLocation(), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String gsonString, int id) {
                                    WaitDialog.dismiss();

                                    BaseResponse<ChuxingOrder> mBaseResponse = JsonUtils.fromJson(gsonString, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                    }.getType());

                                    if (mBaseResponse == null) {
                                        showToast(getString(R.string.network_error));
                                    } else {
                                        if (mBaseResponse.isResult()) {
                                            mChuxingOrder = mBaseResponse.getData();
                                            SetOrderStatus();
                                            // The passenger's mobile number from the returned
                                            // order is turned into words through NumberToChina
                                            // before being spoken in the welcome message.
                                            MainActivity.getInstance().SpeechText(String.format("乘客%s您好，欢迎您乘坐云帆约车，车辆即将出发，请系好安全带，祝您旅途愉快。",
                                                    NumberToChina.foematInteger(mChuxingOrder.getUserinfo().getSmobile())));
                                        } else {
                                            MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                            showToast(mBaseResponse.getMessage());
                                        }
                                    }
                                }
                            });
                        } else {
                            MessageDialog.show(ChuxingOrderInfoNavActivity.this, "提示",
                                    "尚未定位当前位置，确定重新定位？",
                                    "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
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
                    public void onSlideFinishCancel() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }
                });
            } else if (mChuxingOrder.getStatus() == 3) {
                initTopBar("行程中");
                InitNav();
                btn_main_action.setText("结束行程");
                btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
                    @Override
                    public void onSlideFinishSuccess() {
                        // Ending the trip adds a freshness check: with a fix taken 70 s ago, 70
                        // 000 ms is not under 60 000 ms, so the stale-location dialog is shown
                        // instead of posting the finish request.
                        if(MelranexApplication.getmChuxingLocation() != null && MelranexApplication.getmChuxingLocation().getLat() > 0) {
                            /*判断定位数据时间是否超过1分钟*/
                            if (System.currentTimeMillis() - MelranexApplication.getmChuxingLocation().getTime() < 60 * 1000) {
                                WaitDialog.show(ChuxingOrderInfoNavActivity.this, getString(R.string.posting));
                                NetworkController.ChangeOrderToFinished(ChuxingOrderInfoNavActivity.this, order_id, MelranexApplication.getmChuxingLocation(), new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        WaitDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(String gsonString, int id) {
                                        WaitDialog.dismiss();

                                        BaseResponse<ChuxingOrder> mBaseResponse = JsonUtils.fromJson(gsonString, new TypeToken<BaseResponse<ChuxingOrder>>() {
                                        }.getType());

                                        if (mBaseResponse == null) {
                                            showToast(getString(R.string.network_error));
                                        } else {
                                            MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                            if (mBaseResponse.isResult()) {
                                                // Must be set before finish so onDestroy opens the
                                                // order detail screen once this activity is gone.
                                                isOpenOrderInfoActivity = true;
                                                ChuxingOrderInfoNavActivity.this.finish();
                                                ChuxingOrderInfoNavActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                            } else {
                                                showToast(mBaseResponse.getMessage());
                                            }
                                        }
                                    }
                                });
                            } else {
                                MessageDialog.show(ChuxingOrderInfoNavActivity.this, "提示",
                                        "定位数据太旧，点击“确定”自动定位后继续！",
                                        "确定").setOnOkButtonClickListener((dialog, v) -> {
                                    if (MainActivity.getInstance() != null) {
                                        MainActivity.getInstance().deactivate();
                                        MainActivity.getInstance().activate();
                                    }
                                    return false;
                                });
                            }
                        } else {
                            MessageDialog.show(ChuxingOrderInfoNavActivity.this, "提示",
                                    "尚未定位当前位置，确定重新定位？",
                                    "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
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
                    public void onSlideFinishCancel() {

                    }

                    @Override
                    public void onScrollingMoreThanCritical() {

                    }
                });
            } else if (mChuxingOrder.getStatus() >= 4 && mChuxingOrder.getStatus() <= 8) {
                // A finished trip is not navigated; the driver is told to continue in the order
                // details and the screen closes when the dialog is confirmed.
                initTopBar("详情");

                MessageDialog.show(this, "提示信息", "行程已经结束，请在订单详情中进行操作！").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        ChuxingOrderInfoNavActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return false;
                    }
                });

            } else if (mChuxingOrder.getStatus() == 10) {
                showToast("订单已取消");
                this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Creates the timer only once; later calls while it exists are ignored, so repeated
     * GetOrderInfo results do not stack polls. The first tick runs after 1 s, then every 10 s.
     */
    private void startTimer0() {
        if (this.timer0 == null) {
            this.timer0 = new Timer();
            this.timer0.schedule(this.task0, 1000L, 10000L);
        }
    }

    /**
     * Cancels both the task and the timer and clears the timer reference; called from onDestroy so
     * no poll reaches a destroyed screen.
     */
    private void cancelTimer0() {
        if (this.task0 != null) {
            this.task0.cancel();
        }

        if (this.timer0 != null) {
            this.timer0.cancel();
            this.timer0 = null;
        }
    }

    /**
     * Runs on the timer's background thread, so it only posts a message; the network call and view
     * updates happen in handler0.
     */
    TimerTask task0 = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler0 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getOrderStatus();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Activity 向前台切换
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mAMapNaviView.onResume();
    }

    /**
     * Activity 挂起的时候
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            // The view is paused only while a screen instance is published, and any exception is
            // logged rather than thrown.
            if (getInstance() != null) {
                mAMapNaviView.onPause();
            }
        } catch (Exception e) {
            LogUtil.i("ChuxingOrderInfoNavActivityonPause", e.getMessage());
        }
    }

    /**
     * Activity 不可见的时候
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Restores what onCreate deactivated as soon as this screen stops being visible.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().activate();
        }
    }

    /**
     * Activity 会退出或者被杀死的时候
     */
    @Override
    protected void onDestroy() {
        // Releases everything in order: static handle, MainActivity reactivation, poll, map view,
        // guidance and the shared navigator, then opens the detail screen if the trip ended here.
        // All steps share one try, so an exception in an earlier step skips the later ones,
        // including the detail screen.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }

        try {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().activate();
            }
            this.cancelTimer0();
            this.mAMapNaviView.onDestroy();
            this.mAMapNavi.stopNavi();
            // Destroys the shared navigator, so a later screen must obtain a new one through
            // getInstance.
            AMapNavi.destroy();

            if (this.isOpenOrderInfoActivity) {
                Intent orderInfoIntent = new Intent(this, ChuxingOrderInfoActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen in the task if
                // present instead of stacking another copy.
                orderInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                orderInfoIntent.putExtra("order_id", this.order_id);
                this.startActivity(orderInfoIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onInitNaviFailure() {
        // Without a working navigator the screen cannot do its job, so the only option offered
        // closes it.
        MessageDialog.show(ChuxingOrderInfoNavActivity.this, "提示信息", "导航初始化失败！",
                "确定").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                ChuxingOrderInfoNavActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return false;
            }
        });
    }

    @Override
    public void onInitNaviSuccess() {
        // The order is loaded only after the navigator is ready, because loading it leads straight
        // to route planning.
        this.GetOrderInfo();
    }

    @Override
    public void onStartNavi(int type) {
        Log.v("onStartNavi", String.format("%d", type));
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        LogUtil.i("ChuxingOrderInfoNavActivity==>", "onLocationChanged");

        ChuxingLocation location0 = new ChuxingLocation();
        location0.setSpeed(location.getSpeed());
        location0.setBearing(location.getBearing());
        location0.setAccuracy(location.getAccuracy());
        location0.setLat(location.getCoord().getLatitude());
        location0.setLng(location.getCoord().getLongitude());
        location0.setIstrace(location.isMatchNaviPath() ? 1 : 0);
        location0.setAltitude(location.getAltitude());
        // The fix time kept here is what the one-minute freshness check before ending a trip
        // compares against.
        location0.setTime(location.getTime());

        MelranexApplication.getInstance().setmChuxingLocation(location0);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        LogUtil.i("onGetNavigationText==>", text);
        MainActivity.getInstance().SpeechText(text);
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().SpeechText("抵达终点，本次导航结束，请提醒乘客带好随身物品，开门请注意后方来车。");
        }
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    /**
     * Only this error-code form of the failure callback gives spoken feedback; the result-object
     * form above does nothing.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().SpeechText("路线规划失败，请重试。");
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     * Cancelling guidance from the navigation view closes the whole screen, which also runs the
     * cleanup in onDestroy.
     */
    @Override
    public void onNaviCancel() {
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onNaviSetting() {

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

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Reports the remaining distance and time to the server on every navigation update; failures
     * are ignored.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo != null) {
            try {
                /*更新订单参数*/
                double d1 = naviInfo.getPathRetainDistance() / 1000.0;//到目的地的距离，单位为公里
                // Seconds to whole minutes by integer division, so 605 s becomes 10 and anything
                // under 60 s becomes 0.
                int d2 = naviInfo.getPathRetainTime() / 60;//到目的地的时间，单位为分钟

                NetworkController.updateOrderDt(this, order_id, (float) d1, d2, new StringCallback() {
                    @Override public void onError(Call call, Exception e, int id) {}
                    @Override public void onResponse(String response, int id) {}
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts GPS guidance first, before the error code is checked, then uploads the planned path
     * only when planning reports code 0.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        this.mAMapNavi.startNavi(NaviType.GPS);

        if (result.getErrorCode() == 0) {//路径规划成功

            /*更新路径参数*/
            try {
                if (mAMapNavi.getNaviPath() != null) {

                    //起点经纬度，格式 lng,lat
                    String origin = String.format("%.6f,%.6f", mAMapNavi.getNaviPath().getStartPoint().getLongitude(), mAMapNavi.getNaviPath().getStartPoint().getLatitude());

                    //终点经纬度，格式 lng,lat
                    String destination = String.format("%.6f,%.6f", mAMapNavi.getNaviPath().getEndPoint().getLongitude(), mAMapNavi.getNaviPath().getEndPoint().getLatitude());

                    String strPolyLine = "";
                    List<NaviLatLng> tlls = mAMapNavi.getNaviPath().getCoordList();
                    if (tlls != null && tlls.size() > 0) {
                        List<String> strings = new ArrayList<>();
                        for (NaviLatLng point : tlls) {
                            // Each point is written longitude first with six decimals and points
                            // are joined by semicolons, e.g. two points give
                            // "120.000000,30.000000;120.100000,30.050000"; an empty or null
                            // coordinate list leaves the polyline as an empty string.
                            strings.add(String.format("%.6f,%.6f", point.getLongitude(), point.getLatitude()));
                        }
                        strPolyLine = String.join(";", strings);
                    }

                    // The path details are bundled into one JSON object string: a fixed
                    // restriction of "0", the polyline, the total length and the total time as
                    // reported by the navigation path.
                    Map<String, String> configDict = new HashMap<>();
                    configDict.put("restriction", "0");
                    configDict.put("polyline", strPolyLine);
                    configDict.put("distance", String.valueOf(mAMapNavi.getNaviPath().getAllLength()));//预估行驶距离
                    configDict.put("duration", String.valueOf(mAMapNavi.getNaviPath().getAllTime()));//预估行驶时间

                    String config_str = new Gson().toJson(configDict);

                    NetworkController.updateOrderPaths(this.order_id, origin, destination, "1", config_str, new StringCallback() {
                        @Override public void onError(Call call, Exception e, int id) {}
                        @Override public void onResponse(String response, int id) {}
                    });
                }
            } catch (Exception ignored) {
            }

        }
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    /**
     * Shows the last polled amount as its raw value, without the two-decimal formatting used on
     * the label; before the first successful poll it does nothing.
     */
    public void order_amount_click() {
        if (this.chuxingOrderStatus != null) {
            MessageDialog.show(this, "订单费用", String.format("订单实时计费金额：￥%s元", this.chuxingOrderStatus.getAmount()));
        }
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }
}
