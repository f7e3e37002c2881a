/*
 * Shows one carpool order to the driver and lets the driver finish it, cancel it or edit it. The
 * order number comes from the intent, and getInfo loads the order into mCarpoolingOrder, which
 * SetData then renders. After that, a Timer posts to handler0 every five seconds, so
 * getOrderStatus re-reads the order on the UI thread, refreshes the title and pay label, and
 * closes the screen when status is 10. Finishing by sliding the bottom button needs
 * mChuxingLocation, taken from the application cache or from the AMap client that
 * RequestPermission and activate start. onDestroy stops the timer and location client and clears
 * the static instance.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.CarpoolingOrder;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.ui.view.ScrollHorizontalRightButton;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

// 拼车行程扫码乘车
public class CarpoolingOrderCodeActivity extends BaseNewActivity implements AMapLocationListener {

    /**
     * This holds the most recently created instance, is assigned in onCreate and is cleared when
     * that instance is destroyed.
     */
    private static CarpoolingOrderCodeActivity instance;

    /**
     * Read once from the "order_id" extra and 0 when that extra is absent; every network call in
     * this class except the edit-screen launches sends this value.
     */
    private int order_id;

    /**
     * Null before any instance reaches onCreate and after the registered instance is destroyed, so
     * callers must check for null.
     */
    public static CarpoolingOrderCodeActivity getInstance() {
        return instance;
    }

    public int getOrder_id() {
        return order_id;
    }

    /**
     * Filled in SetData from getSaddress and getEaddress; tapping either speaks its text when that
     * text is non-empty.
     */
    private TextView start_address,end_address;

    /**
     * Same behaviour as the first pair, but fed from getStartaddress and getEndaddress.
     */
    private TextView start_address2,end_address2;

    private TextView biz_type_text;

    private TextView order_index;

    private TextView user_name;

    private TextView paystatus;

    private ImageView erweima;

    /**
     * Null until getInfo succeeds; each successful poll in getOrderStatus replaces it, and every
     * menu action and click handler reads the current object at click time.
     */
    private CarpoolingOrder mCarpoolingOrder;

    /**
     * Location sent when finishing the order; while it is null, a slide shows the retry dialog
     * instead of calling the server.
     */
    private ChuxingLocation mChuxingLocation;

    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.btn_main_action)
    ScrollHorizontalRightButton btn_main_action;

    /**
     * Hidden by SetData once the order status reaches 5 or more, which removes the slide-to-finish
     * control.
     */
    @BindView(R.id.bottom_bar)
    LinearLayout bottom_bar;


    /**
     * Created once in onCreate and cancelled in onDestroy; its single background thread runs
     * task0.
     */
    private Timer timer0;
    /**
     * Bound to the looper of the thread that builds the activity (the main thread), so
     * getOrderStatus and the view updates in its callback run on the UI thread, not the timer
     * thread.
     */
    Handler handler0 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getOrderStatus();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on the timer thread and only posts message 1; a TimerTask can be scheduled only once,
     * which is why a single task0 is scheduled and then cancelled in onDestroy.
     */
    TimerTask task0 = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_chuxing_order_pinche_code);

        initTopBar("行程信息");

        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        instance = this;

        order_id = getIntent().getIntExtra("order_id", 0);

        start_address = findViewById(R.id.start_address);
        end_address = findViewById(R.id.end_address);

        start_address2 = findViewById(R.id.start_address2);
        end_address2 = findViewById(R.id.end_address2);

        erweima = findViewById(R.id.erweima);
        biz_type_text = findViewById(R.id.biz_type_text);

        order_index = findViewById(R.id.order_index);
        user_name = findViewById(R.id.user_name);
        paystatus = findViewById(R.id.paystatus);

        // Only onSlideFinishSuccess does any work; the other three callbacks are left empty.
        btn_main_action.setOnScrollListener(new ScrollHorizontalRightButton.OnScrollRightListener() {
            @Override
            public void onScrollingMoreThanCritical() {

            }

            @Override
            public void onScrollingLessThanCriticalX() {

            }

            @Override
            public void onSlideFinishSuccess() {
                // A location is required. Without one, the dialog's OK button calls
                // RequestPermission, which starts location updates that later fill
                // mChuxingLocation, and the driver must then slide again.
                if (mChuxingLocation!=null){
                    WaitDialog.show(CarpoolingOrderCodeActivity.this,getString(R.string.submitting));

                    NetworkController.ChangeCarpoolingOrderToFinished(CarpoolingOrderCodeActivity.this,
                            order_id, mChuxingLocation, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                    ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    WaitDialog.dismiss();

                                    // A response that cannot be parsed gives null and is reported
                                    // the same way as a network failure.
                                    BaseResponse obj = JsonUtils.fromJson(response,
                                            new TypeToken<BaseResponse<String>>() {
                                            }.getType());

                                    if (obj == null) {
                                        ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                        return;
                                    }

                                    // The server message is spoken through MainActivity before the
                                    // result flag is checked, so failures are spoken as well as
                                    // shown.
                                    MainActivity.getInstance().SpeechText(obj.getMessage());

                                    if (obj.isResult()) {
                                        finish();
                                    } else {
                                        ToastUtil.error(CarpoolingOrderCodeActivity.this, obj.getMessage());
                                    }
                                }
                            });
                }else{
                    MessageDialog.show(CarpoolingOrderCodeActivity.this,getString(R.string.message_title),"没有获取到位置信息，无法完成订单，请检查系统定位权限设置",
                            "重新定位",
                            "取消").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            RequestPermission();

                            return false;
                        }
                    });
                }
            }

            @Override
            public void onSlideFinishCancel() {

            }
        });

        // The blocking first load runs before polling starts; the first poll comes five seconds
        // later.
        getInfo();

        // The first run is at 5000 ms, then every 5000 ms. The null check stops task0 from being
        // scheduled a second time, which Timer would reject with IllegalStateException.
        if (timer0 == null) {
            timer0 = new Timer();
            timer0.schedule(task0, 5000, 5000);
        }

        // A cached location whose latitude is not above zero, such as a default 0, counts as
        // missing and triggers a fresh location request.
        if (MelranexApplication.getmChuxingLocation()!=null && MelranexApplication.getmChuxingLocation().getLat()>0){
            mChuxingLocation=MelranexApplication.getmChuxingLocation();
        }else{
            //定位
            RequestPermission();
        }
    }

    /**
     * Blocks the UI with a wait dialog while the order loads. On success it stores the order and
     * calls SetData. If the server reports failure, it shows the message and closes the screen. If
     * parsing fails, it only shows a toast and the screen stays unfilled. onActivityResult calls
     * it again after an address edit.
     */
    public void getInfo() {
        WaitDialog.show(this, getString(R.string.loading));

        // On a transport error, only the dialog is dismissed and a toast is shown;
        // mCarpoolingOrder keeps its previous value.
        NetworkController.getCarpoolingOneOrderInfo(this,order_id, new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                WaitDialog.dismiss();
                showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();

                BaseResponse obj = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<CarpoolingOrder>>() {
                        }.getType());

                if (obj != null) {
                    if (obj.isResult()) {
                        mCarpoolingOrder=(CarpoolingOrder)obj.getData();

                        SetData();
                    }else{
                        ToastUtil.error(CarpoolingOrderCodeActivity.this, obj.getMessage());
                        finish();
                    }
                } else {
                    showToast(getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * A silent poll: errors and unparsable replies are ignored, and only the title, the pay label
     * and the cancelled check are refreshed. Addresses, the QR image and the bottom bar change
     * only through getInfo.
     */
    private void getOrderStatus(){
        NetworkController.getCarpoolingOneOrderInfo(this,order_id, new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse obj = JsonUtils.fromJson(response,
                        new TypeToken<BaseResponse<CarpoolingOrder>>() {
                        }.getType());

                if (obj != null && obj.isResult()) {
                    mCarpoolingOrder=(CarpoolingOrder)obj.getData();

                    // For example, an amount of 25 gives the title 行程（25）; %s accepts whatever
                    // type getAmount returns.
                    initTopBar(String.format("行程（%s）",mCarpoolingOrder.getAmount()));

                    // Pay status 0 selects the unverified label and shape; any other value counts
                    // as paid.
                    if (mCarpoolingOrder.getPay_status()==0){
                        paystatus.setText("待验证");
                        paystatus.setBackgroundResource(R.drawable.bg_order_type_shape);
                    }else{
                        paystatus.setText("已付款");
                        paystatus.setBackgroundResource(R.drawable.bg_order_type0_shape);
                    }

                    // Status 10 closes the screen. finish leads to onDestroy, which stops the
                    // timer, so no further polls are scheduled.
                    if (mCarpoolingOrder.getStatus()==10){
                        ToastUtil.error(CarpoolingOrderCodeActivity.this,"订单已取消");
                        finish();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Renders the full order and does nothing while mCarpoolingOrder is null. The address checks
     * call equals on the getter results, so those getters must return non-null values here.
     */
    private void SetData() {
        if (mCarpoolingOrder!=null){
            initTopBar(String.format("行程（%s）",mCarpoolingOrder.getAmount()));

            // The index is formatted with %d followed by '#', so index 3 shows as 3#.
            order_index.setText(String.format("%d#",mCarpoolingOrder.getIndex()));

            user_name.setText(mCarpoolingOrder.getPassenger_name());

            start_address.setText(mCarpoolingOrder.getSaddress());
            if (!mCarpoolingOrder.getSaddress().equals("")){
                start_address.setOnClickListener(view -> {
                    MainActivity.getInstance().SpeechText(mCarpoolingOrder.getSaddress());
                });
            }

            end_address.setText(mCarpoolingOrder.getEaddress());
            if (!mCarpoolingOrder.getEaddress().equals("")){
                end_address.setOnClickListener(view -> {
                    MainActivity.getInstance().SpeechText(mCarpoolingOrder.getEaddress());
                });
            }

            start_address2.setText(mCarpoolingOrder.getStartaddress());
            if (!mCarpoolingOrder.getStartaddress().equals("")){
                start_address2.setOnClickListener(view -> {
                    MainActivity.getInstance().SpeechText(mCarpoolingOrder.getStartaddress());
                });
            }

            end_address2.setText(mCarpoolingOrder.getEndaddress());
            if (!mCarpoolingOrder.getEndaddress().equals("")){
                end_address2.setOnClickListener(view -> {
                    MainActivity.getInstance().SpeechText(mCarpoolingOrder.getEndaddress());
                });
            }

            if (mCarpoolingOrder.getPay_status()==0){
                paystatus.setText("待验证");
                paystatus.setBackgroundResource(R.drawable.bg_order_type_shape);
            }else{
                paystatus.setText("已付款");
                paystatus.setBackgroundResource(R.drawable.bg_order_type0_shape);
            }

            // Tapping the pay label offers to dial the passenger; a null or empty mobile number
            // makes the tap do nothing. ACTION_DIAL only opens the dialer with the number filled
            // in, so it needs no call permission.
            paystatus.setOnClickListener(view -> {
                if (mCarpoolingOrder.getPassenger_mobile()==null || mCarpoolingOrder.getPassenger_mobile().equals("")){
                    return;
                }

                MessageDialog.show(this,getString(R.string.message_title),String.format("确定拨打 %s", mCarpoolingOrder.getPassenger_mobile()), "确定", "取消")
                        .setOnOkButtonClickListener((baseDialog, v) -> {
                            // The number is read again when OK is pressed, so a poll that replaced
                            // the order in the meantime supplies the newer number.
                            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s",mCarpoolingOrder.getPassenger_mobile())));
                            startActivity(call);
                            return false;
                        });
            });

            // A status of 5 or more hides the slide bar; a lower status shows it again.
            if (mCarpoolingOrder.getStatus()>=5){
                bottom_bar.setVisibility(View.GONE);
            }else{
                bottom_bar.setVisibility(View.VISIBLE);
            }

            // Only order type 10 shows the QR image, which Glide loads from the order's QR source;
            // every other type hides the image view.
            if (mCarpoolingOrder.getOrder_type()==10){
                Glide.with(this).load(mCarpoolingOrder.getOrder_qrcode()).into(erweima);

                erweima.setVisibility(View.VISIBLE);
            }else{
                erweima.setVisibility(View.GONE);
            }

            // getFormat_order_type must be non-null here; an empty value hides the type badge.
            if (!mCarpoolingOrder.getFormat_order_type().equals("")){
                biz_type_text.setText(String.format("%s",mCarpoolingOrder.getFormat_order_type()));
                biz_type_text.setVisibility(View.VISIBLE);
            }else{
                biz_type_text.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chuxing_pinche_order_code, menu);
        return true;
    }

    /**
     * Home finishes the screen and returns false. The two edit items and the details item do
     * nothing until the order has loaded. Both edit screens use request code 20001, so a
     * successful return from either one reloads the order.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        if (id == android.R.id.home) {
            finish();
            return false;
        } else if (id == R.id.cancel_action) {
            CancelOrder();

            return true;
        }else if (id == R.id.edit_start_address_action) {
            if (mCarpoolingOrder == null) {
                return true;
            }
            Intent intent = new Intent(this, CarpoolingOrderEditStartAddressActivity.class);
            // Sends the id from the loaded order rather than the order_id field.
            intent.putExtra("order_id", mCarpoolingOrder.getId());
            startActivityForResult(intent, 20001);

            return true;
        }else if (id == R.id.edit_end_address_action) {
            if (mCarpoolingOrder == null) {
                return true;
            }
            Intent intent = new Intent(this, CarpoolingOrderEditEndAddressActivity.class);
            intent.putExtra("order_id", mCarpoolingOrder.getId());
            startActivityForResult(intent, 20001);

            return true;
        }else if (id == R.id.clear_pay_user) {

            // Asks for confirmation first, then calls ClearOrderPayUser. Success only shows a
            // notification; the pay label updates at the next poll.
            MessageDialog.show(this,getString(R.string.message_title),"确定清理已扫码乘客信息并重新扫码？", "确定", "取消")
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            WaitDialog.show(CarpoolingOrderCodeActivity.this,getString(R.string.posting));

                            NetworkController.ClearOrderPayUser(CarpoolingOrderCodeActivity.this,
                                    order_id, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            WaitDialog.dismiss();
                                            ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            WaitDialog.dismiss();

                                            BaseResponse obj = JsonUtils.fromJson(response,
                                                    new TypeToken<BaseResponse<String>>() {
                                                    }.getType());

                                            if (obj == null) {
                                                ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                                return;
                                            }

                                            if (obj.isResult()) {
                                                Notification.show(CarpoolingOrderCodeActivity.this,getString(R.string.message_title),
                                                        obj.getMessage(),R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                                            } else {
                                                ToastUtil.error(CarpoolingOrderCodeActivity.this, obj.getMessage());
                                            }
                                        }
                                    });

                            return false;
                        }
                    });

            return true;
        } else if (id == R.id.action_order_info) {
            if (mCarpoolingOrder == null) {
                return true;
            }
            //打开订单详情
            Intent intent = new Intent(this, WebViewActivity.class);
            //设置标志位
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title","订单详情");
            // The page address ends with the loaded order's id.
            intent.putExtra("url",String.format("https://service.carpool.example/user/chuxing/orderinfofordriver/order_id/%d",mCarpoolingOrder.getId()));
            intent.putExtra("canShare",false);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The reason sent with the cancel request. CancelOrder presets it to the first configured
     * reason, and a tap in the menu replaces it with the tapped text.
     */
    private String cancelreason;

    /**
     * The flow runs in order: pick a reason from the bottom menu, confirm in a dialog, send the
     * request, then on success show a notification, speak the message and close.
     */
    private void CancelOrder() {
        List<String> ordercancelreason=new ArrayList<>();

        if (MelranexApplication.UserChuxingConfig!=null && MelranexApplication.UserChuxingConfig.getOrdercancelreason()!=null){
            // Without a loaded config or reason list, the list stays empty, the menu has no
            // entries and the preset reason is "".
            ordercancelreason=MelranexApplication.UserChuxingConfig.getOrdercancelreason();
        }

        String[] cancelreasonArray=ordercancelreason.toArray(new String[0]);

        // With configured reasons ["A", "B"], the preset is "A" until the driver taps one.
        cancelreason=cancelreasonArray.length>0 ? cancelreasonArray[0] : "";

        BottomMenu.show(this, cancelreasonArray, (text, index) -> {
            cancelreason = text;

            MessageDialog.show(CarpoolingOrderCodeActivity.this,"提示","确定取消本行程订单？", "确定取消", "暂不取消")
                    .setOnOkButtonClickListener((baseDialog, v) -> {
                        WaitDialog.show(CarpoolingOrderCodeActivity.this,getString(R.string.submitting));
                        // 取消
                        NetworkController.ChuxingCancelPincheOneOrder(CarpoolingOrderCodeActivity.this, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                    ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    WaitDialog.dismiss();

                                    BaseResponse obj = JsonUtils.fromJson(response,
                                            new TypeToken<BaseResponse<String>>() {
                                            }.getType());

                                    if (obj == null) {
                                        ToastUtil.error(CarpoolingOrderCodeActivity.this,getString(R.string.network_error));
                                        return;
                                    }

                                    if (obj.isResult()) {
                                        Notification.show(CarpoolingOrderCodeActivity.this,"提示",
                                                obj.getMessage(),R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);

                                        MainActivity.getInstance().SpeechText(obj.getMessage());

                                        finish();
                                    } else {
                                        ToastUtil.error(CarpoolingOrderCodeActivity.this, obj.getMessage());
                                    }
                                }
                            },
                            order_id,
                            cancelreason);

                        return false;
                    });
        }).setTitle("取消原因").setCancelButtonText("暂不取消");
    }

    /**
     * Requests fine location through RxPermissions. If granted, activate starts location updates;
     * if denied, a toast explains why. It is called from onCreate when no usable cached location
     * exists, and from the finish dialog's retry button.
     */
    private void RequestPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        activate();
                    } else {
                        ToastUtil.error(this, "需要授权定位权限才能使用，请重新授权。");
                    }
                });
    }

    // 开启定位
    public void activate() {
        // The wait dialog is shown on every call, but a new client is created only when none
        // exists. Repeated calls while locating therefore reuse the running client, and its next
        // callback dismisses the dialog.
        WaitDialog.show(this, "定位中");

        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                // Continuous updates every 10 s in high-accuracy mode, with mock locations
                // disallowed and addresses requested so the province, city and address fields are
                // filled; the HTTP timeout is 20 s.
                mLocationOption.setNeedAddress(true);
                mLocationOption.setOnceLocation(false);
                mLocationOption.setOnceLocationLatest(false);
                mLocationOption.setMockEnable(false);
                mLocationOption.setInterval(10000);
                mLocationOption.setHttpTimeOut(20000);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);

                // 持续定位，获取到位置后在 deactivate() 中停止
                mlocationClient.startLocation();
            }catch (Exception ex){
                // On failure the dialog is dismissed and no location is stored; the driver can
                // retry from the finish dialog.
                ex.printStackTrace();
                WaitDialog.dismiss();
            }
        }
    }

    /**
     * Non-null only while updates are running; deactivate resets it so that activate can build a
     * new client later.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Every callback dismisses the wait dialog. If the error code is not 0, the client keeps
     * running and retries at the next 10 s interval. The first fix with error code 0 replaces
     * mChuxingLocation and stops updates.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        WaitDialog.dismiss();

        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            mChuxingLocation=new ChuxingLocation();
            mChuxingLocation.setProvince(amapLocation.getProvince());
            mChuxingLocation.setCity(amapLocation.getCity());
            mChuxingLocation.setDistrict(amapLocation.getDistrict());
            mChuxingLocation.setAddress(amapLocation.getAddress());
            mChuxingLocation.setLat(amapLocation.getLatitude());
            mChuxingLocation.setLng(amapLocation.getLongitude());

            // The place name is the POI name when one is given, and otherwise the full address.
            if (amapLocation.getPoiName()!=null && !amapLocation.getPoiName().equals("")){
                mChuxingLocation.setName(amapLocation.getPoiName());
            }else{
                mChuxingLocation.setName(amapLocation.getAddress());
            }

            // Stopping after the first good fix ends the updates and releases the client until
            // activate runs again.
            deactivate();
        }
    }

    // 停止定位
    public void deactivate() {
        // The client is stopped before onDestroy releases it. With no client present, nothing is
        // released, which lets onDestroy call this unconditionally.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }

        mlocationClient = null;
    }

    /**
     * Opens the dialer for the passenger's number without the confirmation dialog that the pay
     * label uses; it does nothing until the order has loaded.
     */
    public void btn_tel_click(){
        if (mCarpoolingOrder!=null){
            // 直接跳转到拨号页面
            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s",mCarpoolingOrder.getPassenger_mobile())));
            startActivity(call);
        }
    }

    /**
     * In the navigation menu, index 0 sends the pickup coordinates and any other index sends the
     * drop-off coordinates; both send the car plate and reuse an existing ChuxingNavActivity
     * instance through CLEAR_TOP with SINGLE_TOP.
     */
    public void btn_nav_click(){
        if (mCarpoolingOrder!=null){
            String[] menuitems={"导航到上车位置","导航到下车位置"};

            BottomMenu.show(this,menuitems,
                    new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            if (index==0){
                                Intent intent = new Intent(CarpoolingOrderCodeActivity.this, ChuxingNavActivity.class);
                                //设置标志位
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                //传递参数
                                intent.putExtra("lat",mCarpoolingOrder.getSlat());
                                intent.putExtra("lng",mCarpoolingOrder.getSlng());
                                intent.putExtra("carNumber",mCarpoolingOrder.getChepaihao());
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(CarpoolingOrderCodeActivity.this, ChuxingNavActivity.class);
                                //设置标志位
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                //传递参数
                                intent.putExtra("lat",mCarpoolingOrder.getElat());
                                intent.putExtra("lng",mCarpoolingOrder.getElng());
                                intent.putExtra("carNumber",mCarpoolingOrder.getChepaihao());
                                startActivity(intent);
                            }
                        }
                    }).setTitle("导航");
        }
    }

    /**
     * Cancelling the task and the timer stops future polls, and deactivate releases any running
     * location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (task0 != null) {
            task0.cancel();
            task0 = null;
        }

        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }

        deactivate();

        // The static reference is cleared only when it still points at this instance, so a newer
        // instance registered in its own onCreate is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only RESULT_OK with request code 20001, which both edit screens use, triggers a full reload;
     * a cancelled edit leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20001) {
                getInfo();
            }
        }
    }
}
