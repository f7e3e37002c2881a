/*
 * Runs one ride order on this screen: it loads the order by the id passed in the intent, lets the
 * user start or end the trip, and keeps the fare display current. After the first successful load,
 * a Timer fires every three seconds, and its task reaches the main thread through a Handler that
 * fetches the latest status and fare breakdown. Once permissions are granted, the AMap location
 * client also reports a fix every six seconds. The last few fixes are sent for trace correction,
 * and the result is stored on the application object, which the end-trip request later reads as
 * the end point. SetOrderStatus is the one place that maps the order status to the button action
 * or to leaving the screen.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.model.ChuxingOrderStatus;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.LogUtil;
import com.melranex.imkakajishi.utils.NumberToChina;
import com.melranex.imkakajishi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the listener of its own location client in activate(), so onLocationChanged
 * receives every fix; the permission callback handles request code 10009, which onResume issues.
 */
public class ChuxingOrderInfo2Activity extends BaseNewActivity implements AMapLocationListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Asset loaded in onCreate and applied only to the total-amount TextView.
     */
    private static final String FONT_DIGITAL_7 = "digital-7.ttf";
    private RelativeLayout mainbox;
    private TextView dingdanjiage, qibujia, lichengfei, shichangfei, yuanchengfei, sijicaozuoanniu, yejianfei, shishxinxi;
    /**
     * Every amount and distance shown is formatted with exactly two decimals, e.g. 12.5 becomes
     * "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Last order returned by the initial load or by a start or end request; polling writes to
     * mChuxingOrderStatus and never replaces this, so status here changes only through those
     * responses.
     */
    private ChuxingOrder mChuxingOrder;
    private ChuxingOrderStatus mChuxingOrderStatus;
    /**
     * Created in activate() and released in deactivate(); the null check in activate() keeps
     * repeated onResume calls from starting a second client.
     */
    private AMapLocationClient mlocationClient;//定位初始化
    private LBSTraceClient mTraceClient;
    /**
     * Read from the "orderid" intent extra, 0 when absent, and sent with every request made from
     * this screen.
     */
    private int orderid;//订单ID
    /**
     * Sliding window of the most recent fixes, capped at five, that is submitted for trace
     * correction.
     */
    private ArrayList<TraceLocation> mTraceList;
    /**
     * Line id passed to the trace query; starts at 10001 and is replaced by the order id once the
     * order loads, and onFinished ignores results whose line id no longer matches.
     */
    private int mSequenceLineID = 10001;
    /**
     * Passed unchanged as the coordinate type argument of queryProcessedTrace.
     */
    private int mCoordinateType = 1;
    /**
     * Created once after the first successful load and cancelled in onDestroy; non-null means
     * polling is running.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, so the fare and trip readout stay
        // visible during the trip.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuxing_order_info2);
        initTopBar("卡卡出行");
        orderid = getIntent().getIntExtra("orderid", 0);
        mainbox = (RelativeLayout) findViewById(R.id.mainbox);
        dingdanjiage = (TextView) findViewById(R.id.dingdanjiage);
        qibujia = (TextView) findViewById(R.id.qibujia);
        lichengfei = (TextView) findViewById(R.id.lichengfei);
        shichangfei = (TextView) findViewById(R.id.shichangfei);
        yuanchengfei = (TextView) findViewById(R.id.yuanchengfei);
        yejianfei = (TextView) findViewById(R.id.yejianfei);
        sijicaozuoanniu = (TextView) findViewById(R.id.sijicaozuoanniu);
        shishxinxi = (TextView) findViewById(R.id.shishxinxi);

        //加载字体，设置字体
        Typeface font3 = Typeface.createFromAsset(getAssets(), FONT_DIGITAL_7);
        dingdanjiage.setTypeface(font3);


        //友盟的内容
        MobclickAgent.setDebugMode(false);// SDK debug模式，开发者调试使用，Release版本中切记要设置为false
        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式，这样将不会再自动统计Activity
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The first load drives everything else: polling and the button setup only begin from its
        // callback.
        GetOrderinfo();
    }

    /**
     * Fetches the full order under a progress dialog. A null result only closes the dialog,
     * leaving the button unset and polling never started.
     */
    private void GetOrderinfo() {
        showProgressDialog("订单信息获取中 ...");
        NetworkController.getCurrentOrderInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();
                if (taskResult != null && taskResult.retObj != null) {
                    ChuxingOrder response = (ChuxingOrder) taskResult.retObj;
                    if (response != null) {
                        mChuxingOrder = response;
                        SetOrderStatus();

                        // The guard matters because a TimerTask can be scheduled only once, and
                        // scheduling the same task again throws IllegalStateException. The first
                        // tick comes after one second, then one every three seconds.
                        if (timer == null) {
                            timer = new Timer();
                            timer.schedule(task, 1000, 3000);
                        }
                    }
                }
            }
        }, orderid);
    }

    //定义handler
    Handler handler = new Handler() {
        // The handler is created during construction on the main thread, so messages posted from
        // the timer thread are handled there and getOrderStatus can touch the views; only what ==
        // 1 triggers a poll.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getOrderStatus();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Polls status and fare for the current order and rewrites the breakdown and total; a null
     * result leaves the last values on screen. Nothing here calls SetOrderStatus, so polling never
     * rebinds the button or leaves the screen.
     */
    private void getOrderStatus() {
        NetworkController.getOrderStatus(this, taskResult -> {
            if (taskResult != null && taskResult.retObj != null) {
                mChuxingOrderStatus = (ChuxingOrderStatus) taskResult.retObj;
                // The %d conversion needs getShichang to return an integer type; a floating-point
                // value would throw IllegalFormatConversionException.
                shishxinxi.setText(String.format("%s公里  %d分钟", df.format(mChuxingOrderStatus.getDistance()), mChuxingOrderStatus.getShichang()));
                qibujia.setText(String.format("起步价：%s", df.format(mChuxingOrderStatus.getStartprice())));
                lichengfei.setText(String.format("里程费：%s", df.format(mChuxingOrderStatus.getDistanceamount())));
                shichangfei.setText(String.format("时长费：%s", df.format(mChuxingOrderStatus.getTimeamount())));
                yuanchengfei.setText(String.format("远程费：%s", df.format(mChuxingOrderStatus.getLongdistanceamount())));
                yejianfei.setText(String.format("夜间费：%s", df.format(mChuxingOrderStatus.getNightamount())));
                dingdanjiage.setText(String.format("%s", df.format(mChuxingOrderStatus.getTotalamount())));
            }
        }, orderid);
    }

    //定义task
    TimerTask task = new TimerTask() {
        // Runs on the Timer's background thread, so it only posts message 1 to the handler instead
        // of calling getOrderStatus directly.
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Maps the current order's status to the screen: 2 arms the button to start the trip, 3 arms
     * it to end the trip, 4 opens the finish screen and closes this one, and any other value opens
     * the order list and closes this one. Each start or end response replaces mChuxingOrder and
     * calls this again, so a status 2 order that comes back as 3 rebinds the same button to the
     * end action.
     */
    @SuppressLint("SetTextI18n")
    private void SetOrderStatus() {
        if (mChuxingOrder != null) {

            // Ties trace correction to this order: from here on, only onFinished callbacks
            // carrying the order id as line id are applied.
            mSequenceLineID = mChuxingOrder.getId();
            if (mChuxingOrder.getStatus() == 2) {
                //开始行程
                dingdanjiage.setText("0.00");
                sijicaozuoanniu.setText("开始行程");
                sijicaozuoanniu.setOnClickListener(v -> new AlertDialog.Builder(ChuxingOrderInfo2Activity.this).setTitle("提示信息")
                        .setMessage("确定开始本次行程？")
                        .setNegativeButton("取消", (dialogInterface, i) -> {
                        })
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                            showProgressDialog("正在提交数据 ...");
                            NetworkController.ChangeOrderToStart(ChuxingOrderInfo2Activity.this, orderid, new ITaskFinishListener() {
                                @Override
                                public void onTaskFinished(TaskResult taskResult) {
                                    dismissProgressDialog();
                                    if (taskResult != null && taskResult.retObj != null) {
                                        ChuxingOrder response = (ChuxingOrder) taskResult.retObj;
                                        if (response != null) {
                                            // The spoken prompt uses getSmobile from the user info
                                            // of the order as it was before this response, because
                                            // mChuxingOrder is replaced only on the next line.
                                            PlayText("去送尾号" + NumberToChina.foematInteger(mChuxingOrder.getUserinfo().getSmobile()) + "的乘客，请安全驾驶，文明行车");
                                            mChuxingOrder = response;
                                            SetOrderStatus();
                                        }
                                    } else {
                                        ToastUtils.warning(ChuxingOrderInfo2Activity.this, "订单状态异常，请在我的行程中查看订单");
                                    }
                                }
                            });
                        })
                        .show());
            } else if (mChuxingOrder.getStatus() == 3) {
                //结束行程
                sijicaozuoanniu.setText("结束行程");
                sijicaozuoanniu.setOnClickListener(v -> new AlertDialog.Builder(ChuxingOrderInfo2Activity.this).setTitle("提示信息")
                        .setMessage("确定到达目的地，结束本次行程？")
                        .setNegativeButton("取消", (dialogInterface, i) -> {
                        })
                        .setPositiveButton("确定", (dialogInterface, i) -> {
                            showProgressDialog("正在提交数据 ...");
                            // The end point comes from the location that onLocationChanged's trace
                            // callbacks store on the application object; those callbacks only run
                            // here once at least four fixes have been taken. The address is sent
                            // twice, as endaddress and as eaddress.
                            String eprovince = MelranexApplication.getmChuxingLocation().getProvince();
                            String ecity = MelranexApplication.getmChuxingLocation().getCity();
                            String edistrict = MelranexApplication.getmChuxingLocation().getDistrict();
                            String endaddress = MelranexApplication.getmChuxingLocation().getAddress();
                            double elat = MelranexApplication.getmChuxingLocation().getLat();
                            double elng = MelranexApplication.getmChuxingLocation().getLng();
                            String eaddress = MelranexApplication.getmChuxingLocation().getAddress();
                            NetworkController.ChangeOrderToFinished(ChuxingOrderInfo2Activity.this, orderid, eprovince, ecity, edistrict, endaddress, elat, elng, eaddress,
                                    new ITaskFinishListener() {
                                        @Override
                                        public void onTaskFinished(TaskResult taskResult) {
                                            dismissProgressDialog();
                                            // Only the result and its retObj are null-checked
                                            // here; if the cast response were null, SetOrderStatus
                                            // would return without changing anything.
                                            if (taskResult != null && taskResult.retObj != null) {
                                                ChuxingOrder response = (ChuxingOrder) taskResult.retObj;
                                                PlayText("本次行程结束，请确认并提交费用信息");
                                                mChuxingOrder = response;
                                                SetOrderStatus();
                                            } else {
                                                ToastUtils.error(ChuxingOrderInfo2Activity.this, getString(R.string.network_error));
                                            }
                                        }
                                    });
                        })

                        .show());
            } else if (mChuxingOrder.getStatus() == 4) {
                Intent intent = new Intent(ChuxingOrderInfo2Activity.this, ChuxingOrderFinish2Activity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a finish screen already in the task
                // and removes what sits above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
                finish();
            } else {
                // Any status other than 2, 3 or 4, on the initial load as well as after a
                // response, sends the user to the order list and closes this screen.
                Intent intent = new Intent(ChuxingOrderInfo2Activity.this, ChuxingOrderListActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxing_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Home does not close the screen at once: the confirm dialog calls finish() only on the
        // positive button, and this branch returns false rather than true.
        if (id == android.R.id.home) {
            new AlertDialog.Builder(ChuxingOrderInfo2Activity.this)
                    .setTitle("提示信息")
                    .setMessage("正在行程中，确定退出当前页面？")
                    .setNegativeButton("取消", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        finish();
                    })
                    .show();
            return false;
        } else if(id == R.id.cancel_action){
            new AlertDialog.Builder(ChuxingOrderInfo2Activity.this).setTitle("提示信息")
                    .setMessage("确定取消该订单？")
                    .setNegativeButton("取消", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("确定", (dialogInterface, i) -> {

                        // The order id is sent as a string together with the current user id from
                        // the application. A response with a true code closes this screen;
                        // otherwise its message is shown as a warning and the user stays.
                        NetworkController.ChuxingCancelOrderDriver(ChuxingOrderInfo2Activity.this, String.valueOf(orderid), MelranexApplication.getdUserInfo().getUserid(), new ITaskFinishListener() {
                            @Override
                            public void onTaskFinished(TaskResult taskResult) {
                                if (taskResult != null && taskResult.retObj != null) {
                                    BaseResponse response = (BaseResponse) taskResult.retObj;
                                    if (response.getCode()) {
                                        ToastUtils.success(ChuxingOrderInfo2Activity.this, response.getMsg());
                                        finish();
                                    } else {
                                        ToastUtils.warning(ChuxingOrderInfo2Activity.this, response.getMsg());
                                    }
                                }
                            }
                        });
                    })
                    .show();
        } else if(id==R.id.shensu_action){
            // Only opens once the order has loaded, because the sn extra comes from it; the id
            // extra key here is "order_id", not "orderid".
            if (mChuxingOrder != null) {
                Intent intent = new Intent(ChuxingOrderInfo2Activity.this, ChuxingShensuActivity.class);
                intent.putExtra("order_id", orderid);
                intent.putExtra("sn",mChuxingOrder.getSn());
                startActivity(intent);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the screen closes only through the dialog's
        // positive button, the same as for Home.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 拦截返回操作
            new AlertDialog.Builder(ChuxingOrderInfo2Activity.this)
                    .setTitle("提示信息")
                    .setMessage("正在行程中，确定退出当前页面？")
                    .setNegativeButton("取消", (dialogInterface, i) -> {
                    })
                    .setPositiveButton("确定", (dialogInterface, i) -> finish())
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts continuous location once per client lifetime: address lookup is on so province, city,
     * district and address are filled, a fix comes every 6000 ms in high-accuracy mode, and mock
     * locations are disabled. onResume calls this only after all three checked permissions are
     * granted.
     */
    public void activate() {
        if (mlocationClient == null) {
            mlocationClient =new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(6000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Skips failed fixes with a non-zero error code and any fix whose latitude is not above
        // zero, so a zero-filled fix is never stored.
        if (amapLocation != null
                && amapLocation.getErrorCode() == 0
                && amapLocation.getLatitude() > 0) {
            ChuxingLocation mChuxingLocation = new ChuxingLocation();
            mChuxingLocation.setProvince(amapLocation.getProvince());
            mChuxingLocation.setSpeed(amapLocation.getSpeed());
            mChuxingLocation.setBearing(amapLocation.getBearing());
            mChuxingLocation.setAccuracy(amapLocation.getAccuracy());
            mChuxingLocation.setLat(amapLocation.getLatitude());
            mChuxingLocation.setLng(amapLocation.getLongitude());
            mChuxingLocation.setAddress(amapLocation.getAddress());
            mChuxingLocation.setAltitude(amapLocation.getAltitude());
            mChuxingLocation.setCity(amapLocation.getCity());
            mChuxingLocation.setCitycode(amapLocation.getCityCode());
            mChuxingLocation.setDistrict(amapLocation.getDistrict());
            mChuxingLocation.setStreetnumber(amapLocation.getStreetNum());
            mChuxingLocation.setStreet(amapLocation.getStreet());
            // 0 marks the raw fix; onFinished sets 1 after replacing the coordinates with
            // corrected ones.
            mChuxingLocation.setIstrace(0);
            if (mTraceList == null) {
                mTraceList = new ArrayList<>();
            }

            // Dropping the oldest point before adding keeps at most five: with five stored, the
            // next fix removes index 0, and the add brings the list back to five.
            if (mTraceList.size() > 4) {
                mTraceList.remove(0);
            }

            TraceLocation mTraceLocation = new TraceLocation();

            mTraceLocation.setBearing(amapLocation.getBearing());
            mTraceLocation.setLatitude(amapLocation.getLatitude());
            mTraceLocation.setLongitude(amapLocation.getLongitude());
            mTraceLocation.setSpeed(amapLocation.getSpeed());
            mTraceLocation.setTime(amapLocation.getTime());
            mTraceList.add(mTraceLocation);

            // Correction starts from the fourth fix onward; the first three fixes are only
            // collected, and nothing is written to the application until then.
            if (mTraceList != null && mTraceList.size() > 3) {
                LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法处理开始");
                if (mTraceClient == null)
                    mTraceClient = new LBSTraceClient(this);
                // The mChuxingLocation captured by these callbacks is the fix just built, so each
                // callback stores the location of the fix that triggered its own query.
                mTraceClient.queryProcessedTrace(mSequenceLineID, mTraceList, mCoordinateType, new TraceListener() {
                    // On failure the raw fix is stored uncorrected, so the application location
                    // keeps moving even when correction does not succeed.
                    @Override
                    public void onRequestFailed(int lineID, String errorInfo) {
                        //若纠偏失败则返回原始位置信息
                        MelranexApplication.getInstance().setmChuxingLocation(mChuxingLocation);
                        LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onRequestFailed，结果：" + errorInfo);
                    }

                    @Override
                    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
                        LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onTraceProcessing" + segments.toString());
                    }

                    @Override
                    public void onFinished(int lineID, List<LatLng> list, int distance, int waitingtime) {
                        // Drops results for an older line id, e.g. a query sent with 10001 before
                        // the order loaded that finishes after mSequenceLineID became the order
                        // id. The last corrected point is taken as the current position.
                        if (lineID == mSequenceLineID) {
                            //将最后一个点设置为定位点纠偏后的坐标
                            LatLng fLatLng = list.get(list.size() - 1);
                            LogUtil.i(getClass().getCanonicalName(), "进入轨迹纠偏方法onFinished，原始坐标:" + mChuxingLocation.getLat() + "," + mChuxingLocation.getLng() + "，纠偏后的坐标:" + fLatLng.latitude + "，" + fLatLng.longitude);
                            mChuxingLocation.setLat(fLatLng.latitude);
                            mChuxingLocation.setLng(fLatLng.longitude);
                            mChuxingLocation.setIstrace(1);
                            MelranexApplication.getInstance().setmChuxingLocation(mChuxingLocation);
                        }
                    }
                });
            }
        }
    }

    /**
     * Releases location and trace resources and is called from onDestroy; nulling the client lets
     * a later activate() build a new one.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        if (mTraceList != null)
            mTraceList.clear();
        mTraceList = null;
        if (mTraceClient != null) {
            mTraceClient.stopTrace();
            mTraceClient.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in onResume. Clearing IsNeedCheckPermission stops
        // onResume, which runs again after the permission dialog closes, from asking again in a
        // loop.
        if (requestCode == 10009) {
            IsNeedCheckPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the system would not show a rationale for at least one of these and a
                // permission is still missing, an indefinite Snackbar offers the app settings
                // screen, which after a permanent denial is where the permission can still be
                // granted.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        Snackbar.make(mainbox, "需要开启定位、存储权限、获取手机信息权限才能正常使用软件功能，向右滑动取消该提示信息。", Snackbar.LENGTH_INDEFINITE).setAction("设置权限", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                startAppSettings();
                            }
                        }).show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page tracking is done by hand, with onPageStart here and onPageEnd in onPause, because
        // automatic activity tracking is turned off in onCreate.
        MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);

        // All three checked permissions must be granted before location starts; the request asks
        // for four, adding write storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            activate();
        } else {
            if (IsNeedCheckPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 10009);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks; a message already posted to the handler can
        // still run once.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        deactivate();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }
}
