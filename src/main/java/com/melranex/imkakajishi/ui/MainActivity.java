/*
 * While it lives, this hub serves the whole app: its static instance lets other screens speak
 * through its speech controller and hand it assigned orders. On creation it loads the config and
 * the tile list, opens any unfinished trip and refreshes the device token. It also starts location
 * updates, which it stores on the application for every screen to read. Each resume refreshes the
 * status and message count and replays a stored assignment. Each status reply resets the
 * receive-type boxes, and a change to a box is posted and then read back.
 */
package com.melranex.imkakajishi.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.MainIndexAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingConfig;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.model.DriverStatus;
import com.melranex.imkakajishi.model.IndexItem;
import com.melranex.imkakajishi.model.OnlineStatus;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.TTSController;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import butterknife.ButterKnife;
import okhttp3.Call;

/**
 * The driver's hub: online state and today's figures, the driver's position, the tiles that open
 * the other screens, and the voice that the other screens speak through.
 */
public class MainActivity extends BaseNewActivity implements AMapLocationListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayout btn_xingcheng;
    TextView online_duration;
    TextView online_duration_unit;
    TextView order_count;
    TextView income_amount;
    TextView myweizhi;
    TextView myweizhidesc;
    TextView shangxiaxian;
    // 接单设置：快车、拼车
    private CheckBox receive_type_1, receive_type_2;

    /**
     * Set in onCreate and cleared in onDestroy only if it is still this activity, so a newer hub
     * created before the old one is destroyed keeps its place.
     */
    private static MainActivity instance;
    /**
     * An assigned order that reached the hub while it was in the background: the hub offers it again
     * when it comes back; the order screen clears it when the driver opened that order meanwhile.
     */
    public ChuxingOrderIndex lastBackAssignOrderIndex;
    private MainIndexAdapter adapter;
    private TTSController mTTSController;
    private AMapLocationClient mlocationClient;
    /**
     * The last status reply that had data; showReceiveTypes reads it, so it is set before that
     * call.
     */
    private DriverStatus driverStatus;
    /**
     * True between onResume and onPause; it decides whether an assignment is offered at once or
     * stored for later.
     */
    private boolean resumed;

    /**
     * Returns null when no hub exists, so callers such as the navigation screen check for that.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView so the bound views exist, and before the adapter and
        // refresh setup below use them.
        ButterKnife.bind(this);
        instance = this;
        mTTSController = TTSController.getInstance(getApplicationContext());
        // The hub owns speech: it initialises the shared controller here and destroys it in
        // onDestroy.
        mTTSController.init();

        adapter = new MainIndexAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A tapped tile opens either by URL or by class name, through openItem.
        adapter.setOnItemClickListener((a, view, position) -> openItem(this, adapter.getItem(position)));
        // Pulling to refresh re-reads only the driver status; both callback paths of that request
        // stop the indicator.
        refreshLayout.setOnRefreshListener(layout -> getDriverStatus());
        receive_type_1 = findViewById(R.id.receive_type_1);
        receive_type_2 = findViewById(R.id.receive_type_2);

        // The config loads once per creation; if it fails, the tile list stays empty.
        getChuxingConfig(this, adapter);
        getUnfinishedOrder();
        MelranexApplication.getInstance().DoUpdateDeviceToken();
        // Location starts at once so later requests can send a real position; until the first fix,
        // currentLocation sends an empty one.
        activate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the calls below, so an assignment reply that arrives while this screen is
        // shown is offered at once.
        resumed = true;
        getDriverStatus();
        getMessageCount();
        // 不在前台时收到的派单，回到首页再提醒
        if (lastBackAssignOrderIndex != null) {
            // The assignment is requested again instead of being shown from the stored copy, so a
            // reply saying it is no longer valid drops it.
            getAssignOrderInfo(lastBackAssignOrderIndex.getId());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so any assignment reply handled from now on is stored instead of
        // opening the order square.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client; a later activate would build a new one.
        deactivate();
        if (mTTSController != null) {
            mTTSController.destroy();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    // 我的行程
    void btn_xingcheng_click() {
        startActivity(new Intent(this, CarpoolingOrderListsActivity.class).putExtra("title", "我的行程"));
    }

    // 刷新我的位置，并查看当前位置能否接单
    void myweizhi_click() {
        // Location is restarted before the check screen opens; with a client already present,
        // activate only calls startLocation again.
        activate();
        startActivity(new Intent(this, ReceiveOrderCheckActivity.class));
    }

    // 上线或下线
    void btn_shangxiaxian() {
        // The new state comes back in the reply's online field; the current position goes with the
        // request, or an empty location before the first fix.
        NetworkController.ChangeDriverOnlineStatus(this, currentLocation(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.error(MainActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<OnlineStatus> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<OnlineStatus>>() {
                }.getType());
                // The server's message is spoken on every reply, success or not, before the
                // branches below act on it.
                SpeechText(base.getMessage());
                if (base.isResult()) {
                    // The returned state is shown at once, then the full status is read again for
                    // the figures.
                    showOnline(base.getData().getOnline());
                    getDriverStatus();
                } else if (base.getData() != null && !base.getData().isFacesigned()) {
                    // 上线前需要人脸识别签到
                    startActivity(new Intent(MainActivity.this, FaceLivenessExpActivity.class));
                } else {
                    // Any other refusal, including one without data, also shows the message as a
                    // toast.
                    ToastUtil.error(MainActivity.this, base.getMessage());
                }
            }
        });
    }

    // 订单广场
    void chayuedingdan_click() {
        startActivity(new Intent(this, ChayueOrderListsActivity.class));
    }

    // 我的订单
    void btn_online_duration_click() {
        startActivity(new Intent(this, ChuxingOrderListActivity.class));
    }

    // 我的收入
    void btn_income_click() {
        startActivity(new Intent(this, JiesuanListActivity.class));
    }

    // 打开首页功能：网页或应用内的界面
    public static void openItem(Context context, IndexItem item) {
        // Static and stateless, so any screen with a context can open a tile; a null item or
        // context does nothing.
        if (item == null || context == null) {
            return;
        }
        Intent intent;
        // A URL takes priority over a target; e.g. an item that has both opens the web view.
        if (!TextUtils.isEmpty(item.getUrl())) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", item.getTitle());
            intent.putExtra("url", item.getUrl());
        } else {
            try {
                // The target is a simple class name under the package name's ui package; e.g.
                // ChongzhiActivity becomes <package>.ui.ChongzhiActivity. An unknown name is
                // dropped with no message.
                intent = new Intent(context, Class.forName(context.getPackageName() + ".ui." + item.getTarget()));
            } catch (ClassNotFoundException e) {
                return;
            }
        }
        context.startActivity(intent);
    }

    private void showOnline(int online) {
        // An online value of 1 shows the go-offline label and any other value shows the go-online
        // label, so the button names the action it will take.
        shangxiaxian.setText(online == 1 ? "下线" : "上线");
    }

    private ChuxingLocation currentLocation() {
        ChuxingLocation location = MelranexApplication.getmChuxingLocation();
        // Never returns null: before the first fix the requests get an empty ChuxingLocation.
        return location != null ? location : new ChuxingLocation();
    }

    // 在线时长、接单数、收入和上线状态
    private void getDriverStatus() {
        // Sent with the current position; the status data in the reply fills the day's figures and
        // the online button.
        NetworkController.UpdateOnlineStatus(this, 1, currentLocation(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error only stops the refresh indicator; the figures keep their last values.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishRefresh();
                BaseResponse<DriverStatus> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<DriverStatus>>() {
                }.getType());
                if (base.isResult() && base.getData() != null) {
                    driverStatus = base.getData();
                    online_duration.setText(driverStatus.getOnline_duration());
                    online_duration_unit.setText(driverStatus.getOnline_duration_unit());
                    order_count.setText(driverStatus.getOrder_count());
                    income_amount.setText(driverStatus.getIncome_amount());
                    showOnline(driverStatus.getIsonline());
                    // Runs last, after driverStatus is set, because it reads that field.
                    showReceiveTypes();
                }
            }
        });
    }

    private void showReceiveTypes() {
        // The listeners are removed while the boxes are set from the server; otherwise setChecked
        // would call updateReceiveTypes, which posts the values and reads the status again,
        // looping.
        receive_type_1.setOnCheckedChangeListener(null);
        receive_type_2.setOnCheckedChangeListener(null);
        receive_type_1.setChecked(driverStatus.getReceive_order_push_status_1() == 1);
        receive_type_2.setChecked(driverStatus.getReceive_order_push_status_2() == 1);
        receive_type_1.setOnCheckedChangeListener(this::updateReceiveTypes);
        receive_type_2.setOnCheckedChangeListener(this::updateReceiveTypes);
    }

    // 更改接单类型
    private void updateReceiveTypes(CompoundButton button, boolean checked) {
        // Both boxes are sent together, whichever one changed.
        NetworkController.update_driver_setting_biz_type(this, receive_type_1.isChecked() ? 1 : 0,
                receive_type_2.isChecked() ? 1 : 0, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.error(MainActivity.this, getString(R.string.network_error));
                        // Reading the status again after an error puts the boxes back to the
                        // server's values.
                        getDriverStatus();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseResponse<String> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                        }.getType());
                        SpeechText(base.getMessage());
                        if (!base.isResult()) {
                            ToastUtil.error(MainActivity.this, base.getMessage());
                        }
                        // The status is read again after both success and refusal, so the boxes
                        // end at what the server reports.
                        getDriverStatus();
                    }
                });
    }

    /**
     * 调度派给本司机的订单：在前台时播报并打开订单广场，在那里确认或拒绝；不在前台时记下，回到首页时再提醒。
     * 派单已失效（已确认、已拒绝或已取消）时不再提醒。
     */
    public void getAssignOrderInfo(int order_id) {
        // Errors are ignored, so a stored assignment stays stored for the next resume.
        NetworkController.getAssignOrderInfo(this, currentLocation(), order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingOrderIndex> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderIndex>>() {
                }.getType());
                if (base.isResult() && base.getData() != null) {
                    // resumed is read when the reply arrives, not when the request was sent; e.g.
                    // a request sent just before onPause ends up stored.
                    if (resumed) {
                        // Cleared before the order square opens, so the next resume does not offer
                        // the same order again.
                        lastBackAssignOrderIndex = null;
                        SpeechText(base.getData().getVoice());
                        startActivity(new Intent(MainActivity.this, ChayueOrderListsActivity.class));
                    } else {
                        lastBackAssignOrderIndex = base.getData();
                    }
                } else if (lastBackAssignOrderIndex != null && lastBackAssignOrderIndex.getId() == order_id) {
                    // Only a stored assignment with this id is dropped; a refusal for another id
                    // leaves a different stored assignment in place.
                    lastBackAssignOrderIndex = null;
                }
            }
        });
    }

    // 出行配置：客服电话、取消原因和首页功能列表
    public static void getChuxingConfig(Context context, MainIndexAdapter adapter) {
        // Static and given the adapter, so it needs no hub instance; the config goes into a static
        // application field and replaces any earlier one.
        NetworkController.getChuxingConfig(context, new StringCallback() {
            // A failure changes nothing, so the previous config and tiles stay.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingConfig> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingConfig>>() {
                }.getType());
                if (base.isResult() && base.getData() != null) {
                    MelranexApplication.UserChuxingConfig = base.getData();
                    adapter.setNewData(base.getData().getIndex_items());
                }
            }
        });
    }

    private void getMessageCount() {
        NetworkController.getMessageCount(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<String> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (base.isResult()) {
                    // A count of "0" shows the plain app name, and any other value is added to the
                    // title; e.g. "3" gives the app name followed by (3条新消息).
                    setTitle("0".equals(base.getData()) ? getString(R.string.app_name)
                            : String.format("%s（%s条新消息）", getString(R.string.app_name), base.getData()));
                }
            }
        });
    }

    // 有未完成的行程时直接进入
    private void getUnfinishedOrder() {
        NetworkController.getUnfinishedOrderForDriver(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingOrder> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrder>>() {
                }.getType());
                // The order id from the reply is the only extra the order screen gets; an error or
                // an empty reply leaves the hub as it is.
                if (base.isResult() && base.getData() != null) {
                    Intent intent = new Intent(MainActivity.this, ChuxingOrderInfoActivity.class);
                    intent.putExtra("order_id", base.getData().getId());
                    startActivity(intent);
                }
            }
        });
    }

    public void SpeechText(String text) {
        // Null or empty text is skipped, so a reply without a message speaks nothing.
        if (!TextUtils.isEmpty(text)) {
            mTTSController.startSpeaking(text);
        }
    }

    // 先播放提示音，再朗读文字
    public void SpeechText(int rawId, String text) {
        // create returns null when the resource cannot be played; the text is then spoken with no
        // tone.
        MediaPlayer player = MediaPlayer.create(this, rawId);
        if (player != null) {
            player.setOnCompletionListener(mp -> {
                // Each player is released when it finishes, before the text is spoken, so every
                // call frees its own player.
                mp.release();
                SpeechText(text);
            });
            player.start();
        } else {
            SpeechText(text);
        }
    }

    public void StopSpeechText() {
        // Stops speech that is under way; a tone still playing will finish and then speak its
        // text.
        mTTSController.stopSpeaking();
    }

    // 开始定位，位置随时上报
    public void activate() {
        // The client is built once and reused, so calling activate again only restarts the
        // updates.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Updates every 10000 ms; every other option keeps its default.
            option.setInterval(10000);
            mlocationClient.setLocationOption(option);
            mlocationClient.setLocationListener(this);
        }
        mlocationClient.startLocation();
    }

    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            // Set to null so the next activate builds a fresh client.
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A nonzero error code means no usable fix, and the last stored location stays in place.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            return;
        }
        // A new object is stored on each fix instead of changing the old one, so a location a
        // screen has already read is not altered here.
        ChuxingLocation location = new ChuxingLocation();
        location.setProvince(amapLocation.getProvince());
        location.setCity(amapLocation.getCity());
        location.setDistrict(amapLocation.getDistrict());
        location.setAddress(amapLocation.getAddress());
        location.setLat(amapLocation.getLatitude());
        location.setLng(amapLocation.getLongitude());
        location.setSpeed(amapLocation.getSpeed());
        location.setBearing(amapLocation.getBearing());
        location.setAccuracy(amapLocation.getAccuracy());
        location.setAltitude(amapLocation.getAltitude());
        location.setTime(amapLocation.getTime());
        MelranexApplication.getInstance().setmChuxingLocation(location);
        // When the address is empty the coordinates are shown with six decimals instead; e.g.
        // 30.123456, 120.654321.
        myweizhidesc.setText(TextUtils.isEmpty(amapLocation.getAddress())
                ? String.format("%.6f, %.6f", amapLocation.getLatitude(), amapLocation.getLongitude()) : amapLocation.getAddress());
    }
}
