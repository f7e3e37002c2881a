/*
 * Lets the user verify an existing ride order or submit a new one, from a start point, a
 * destination, and an optional passenger phone, fare and head count. onCreate wires picker screens
 * that each use their own request code and are read back in onActivityResult. It then asks for
 * fine location so activate can fill the start address from the AMap location client, with reverse
 * geocoding as the fallback. add_order_click follows yanzhengfangshi: mode 1 verifies by a
 * destination picked from a list, and mode 2 submits a new order built from the start and end
 * addresses.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.CallLog;
import com.melranex.imkakajishi.model.CarpoolingOrderResult;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.model.OrderAddress;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

public class AddOrderActivity extends BaseNewActivity implements AMapLocationListener {
    /**
     * Both views are assigned by AddOrderActivity_ViewBinding during ButterKnife.bind, so they are
     * null before that call in onCreate and after unbind.
     */
    Button add_order;
    TextView passenger_count_text;

    /**
     * Start address, set either by a successful location fix or by the start picker (request
     * 10090); whichever arrives last wins.
     */
    private OrderAddress sOrderAddress;
    /**
     * Destination from the map picker (request 10092); only mode 2 reads it.
     */
    private OrderAddress eOrderAddress;
    private TextView fromaddress;
    private TextView toaddress;
    private EditText amount_label;
    private ImageView chazhaotonghuajilu;
    private String amount_value;
    /**
     * Submit mode: 1 (the default) verifies through selectOrderAddress, 2 creates an order from
     * sOrderAddress and eOrderAddress. The destination menu sets it before its picker opens, so it
     * changes even if the user backs out of that picker.
     */
    private int yanzhengfangshi=1;
    /**
     * Destination returned by the order-address list (request 10093); mode 1 refuses to submit
     * while it is null.
     */
    private OrderAddress selectOrderAddress;
    /**
     * 定位
     */
    private AMapLocationClient mlocationClient;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Head count from 1 to 6, derived from the passenger menu index.
     */
    private int passenger_count = 1;
    /**
     * Passenger phone and time, from the call-log screen (request 10099) or the long-press input;
     * mode 2 replaces a null value with empty strings before sending.
     */
    private CallLog selectedCallLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        initTopBar("订单验证");
        ButterKnife.bind(this);
        amount_value = "";
        fromaddress= findViewById(R.id.fromaddress);
        toaddress= findViewById(R.id.toaddress);
        amount_label= findViewById(R.id.amount_label);
        chazhaotonghuajilu= findViewById(R.id.chazhaotonghuajilu);
        // requestEachCombined emits one combined result, so the call-log picker opens only when
        // both call-log and contacts permissions are granted.
        chazhaotonghuajilu.setOnClickListener(view -> {
            new RxPermissions(this).requestEachCombined(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            Intent intent = new Intent(AddOrderActivity.this, CallLogActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, 10099);
                        } else {
                            ToastUtil.error(AddOrderActivity.this, "需要授权读取通话记录才能使用，请重新授权。");
                        }
                    });
        });
        // Long press is a manual alternative to the call-log picker for entering the passenger
        // number.
        chazhaotonghuajilu.setOnLongClickListener(v -> {
            InputDialog.show(AddOrderActivity.this, "联系电话", "乘客电话", "确定", "取消").setOnOkButtonClickListener((baseDialog, v1, inputStr) -> {
                // An 11-character entry becomes a CallLog stamped with the current local time, so
                // add_order_click sends it exactly like a picked call-log entry. Any other length
                // shows an error and returns true instead of false.
                if(inputStr.length()==11){
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate =new Date(System.currentTimeMillis());
                    String date =formatter.format(curDate);
                    selectedCallLog = new CallLog();
                    selectedCallLog.setNumber(inputStr);
                    selectedCallLog.setCalltime(date);
                    return false;
                }else{
                    ToastUtil.error(AddOrderActivity.this,"请填写11位手机号");
                    return true;
                }
            }).setHintText("11位手机号码").setInputInfo(new InputInfo().setMAX_LENGTH(11).setInputType(InputType.TYPE_CLASS_PHONE).setMultipleLines(false));
            // Returning true consumes the long press so the click does not also fire.
            return true;
        });
        // The fare field's keyboard is hidden before each picker opens; the start picker answers
        // with request 10090.
        fromaddress.setOnClickListener(v -> {
            HideKeyboard(amount_label);
            Intent intent = new Intent(this,PositionStartActivity.class);
            startActivityForResult(intent,10090);
        });
        toaddress.setOnClickListener(v -> {
            HideKeyboard(amount_label);
            List<String> list =new ArrayList<>();
            list.add("-");
            // Index 1 selects mode 1 and opens the order-address list (10093); index 0 selects
            // mode 2 and opens the map destination picker (10092). Both results write to
            // toaddress, so it shows whichever destination came back last.
            BottomMenu.show(AddOrderActivity.this, "订单验证", new String[]{"-", "-"},(text, index) -> {
                if(index==1){
                    yanzhengfangshi=1;

                    startActivityForResult(new Intent(this,OrderEndAddressListsActivity.class), 10093);
                }else if(index==0){
                    yanzhengfangshi=2;
                    Intent intent2 = new Intent(this,PositionEndActivity.class);
                    startActivityForResult(intent2,10092);
                }
            }).setTitle("订单验证");
        });
        // Runs at the end of onCreate, after every view the location callback writes to has been
        // looked up.
        RequestPermission();
    }
    private void RequestPermission() {
        // When permission is refused, no location client starts and sOrderAddress stays null until
        // the start picker is used.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(aBoolean -> {
            if (aBoolean) {
                activate();
            } else {
                ToastUtil.error(AddOrderActivity.this, "需要授权定位权限才能使用，请重新授权。");
            }
        });
    }
    /**
     * Requests high-accuracy updates every 10 s, with address lookup on and mock locations off. It
     * does nothing while a client already exists, so relocating needs deactivate first, as
     * add_order_click does. The wait dialog is closed by the next location callback or by a
     * failure here.
     */
    public void activate() {
        WaitDialog.show(AddOrderActivity.this, "定位中");
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置定位参数
                locationOption.setNeedAddress(true);
                locationOption.setOnceLocation(false);
                locationOption.setOnceLocationLatest(false);
                locationOption.setMockEnable(false);
                locationOption.setInterval(10000);
                locationOption.setHttpTimeOut(20000);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mlocationClient.setLocationOption(locationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
                WaitDialog.dismiss();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Every callback closes the wait dialog. A fix with a non-zero error code leaves the
        // client running, so another attempt follows on the next interval.
        WaitDialog.dismiss();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                sOrderAddress = new OrderAddress();
                //定位成功回调信息，设置相关消息
                sOrderAddress.setProvince(amapLocation.getProvince());
                sOrderAddress.setCity(amapLocation.getCity());
                sOrderAddress.setDistrict(amapLocation.getDistrict());
                sOrderAddress.setAddress(amapLocation.getAddress());
                sOrderAddress.setLat(amapLocation.getLatitude());
                sOrderAddress.setLng(amapLocation.getLongitude());
                // A non-empty POI name becomes the display name directly, with no geocoding.
                if(amapLocation!=null && amapLocation.getPoiName()!=null && !amapLocation.getPoiName().equals("")){
                    sOrderAddress.setName(amapLocation.getPoiName());
                    sOrderAddress.setAddress(amapLocation.getAddress());
                    fromaddress.setText(sOrderAddress.getName());
                }else{
                    // With no POI name, the coordinates are reverse-geocoded. The result arrives
                    // asynchronously and fills this same sOrderAddress, unless a picked start has
                    // replaced it by then.
                    try {
                        // Captured so the asynchronous result can tell whether sOrderAddress is
                        // still this same object.
                        final OrderAddress locatedAddress = sOrderAddress;
                        mGeocodeSearch = new GeocodeSearch(this);
                        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                                // The result is applied only when the search reports code 1000 and
                                // no newer start address has replaced the located one, so a start
                                // picked in the meantime is not overwritten.
                                if (i == 1000 && sOrderAddress == locatedAddress) {
                                    sOrderAddress.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                                    sOrderAddress.setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                                    if(regeocodeResult.getRegeocodeAddress().getPois()!=null && regeocodeResult.getRegeocodeAddress().getPois().size()>0){
                                        sOrderAddress.setName(regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle());
                                    }else{
                                        // With no POIs, a name is derived from the formatted
                                        // address. Everything from the first "(" onward is
                                        // dropped, then the first match of province, city and
                                        // district is removed in turn; for example
                                        // "ProvCityDistMain St 5(near Park)" becomes "Main St 5".
                                        // replaceFirst treats those three parts as regex patterns.
                                        String address_name = regeocodeResult.getRegeocodeAddress().getFormatAddress().replaceAll("\\(.*?$","");
                                        address_name=address_name.replaceFirst(regeocodeResult.getRegeocodeAddress().getProvince(),"");
                                        address_name=address_name.replaceFirst(regeocodeResult.getRegeocodeAddress().getCity(),"");
                                        address_name=address_name.replaceFirst(regeocodeResult.getRegeocodeAddress().getDistrict(),"");
                                        sOrderAddress.setName(address_name);
                                    }
                                    fromaddress.setText(sOrderAddress.getName());
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                            }
                        });
                        // Searches within a 200 metre radius of the fix, using the AMap coordinate
                        // system.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                        mGeocodeSearch.getFromLocationAsyn(query);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }
                // The client is stopped and released after the first successful fix, so each
                // activate call yields one start address; the geocode search may still be running.
                deactivate();
            }
        }
    }

    /**
     * 停止定位
     *
     */
    public void deactivate() {
        // Works whether or not a client exists, so onDestroy and the relocation dialog can both
        // call it.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every address unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The start and destination pickers return the same pos_* extras. pos_lat and
                // pos_lng must be present and numeric: requireNonNull throws on a missing one, and
                // parseDouble throws on a non-number.
                case 10090:
                    //返回搜索结果
                    sOrderAddress = new OrderAddress();
                    sOrderAddress.setProvince(data.getStringExtra("pos_province"));
                    sOrderAddress.setCity(data.getStringExtra("pos_city"));
                    sOrderAddress.setDistrict(data.getStringExtra("pos_district"));
                    sOrderAddress.setAddress(data.getStringExtra("pos_address"));
                    sOrderAddress.setLat(Double.parseDouble(Objects.requireNonNull(data.getStringExtra("pos_lat"))));
                    sOrderAddress.setLng(Double.parseDouble(Objects.requireNonNull(data.getStringExtra("pos_lng"))));
                    sOrderAddress.setName(data.getStringExtra("pos_name"));
                    fromaddress.setText(sOrderAddress.getName());
                    break;
                case 10092:
                    //返回搜索结果
                    eOrderAddress = new OrderAddress();
                    eOrderAddress.setProvince(data.getStringExtra("pos_province"));
                    eOrderAddress.setCity(data.getStringExtra("pos_city"));
                    eOrderAddress.setDistrict(data.getStringExtra("pos_district"));
                    eOrderAddress.setAddress(data.getStringExtra("pos_address"));
                    eOrderAddress.setLat(Double.parseDouble(Objects.requireNonNull(data.getStringExtra("pos_lat"))));
                    eOrderAddress.setLng(Double.parseDouble(Objects.requireNonNull(data.getStringExtra("pos_lng"))));
                    eOrderAddress.setName(data.getStringExtra("pos_name"));
                    toaddress.setText(eOrderAddress.getName());
                    break;
                // A null verifyOrderAddress clears selectOrderAddress but leaves the destination
                // text as it was.
                case 10093:
                    //返回搜索结果
                    selectOrderAddress = (OrderAddress) data.getSerializableExtra("verifyOrderAddress");
                    if(selectOrderAddress!=null)toaddress.setText(selectOrderAddress.getName());
                    break;
                // Replaces any number entered by long press.
                case 10099:
                    selectedCallLog = (CallLog) data.getSerializableExtra("selectedCallLog");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if the activity closes before a fix arrives.
        deactivate();
    }

    /**
     * Bound to the add_order button. The branch follows the last destination menu choice, and mode
     * 1 runs when no choice was made.
     */
    public void add_order_click() {
        if(yanzhengfangshi==1){
            if(selectOrderAddress==null){
                // Mode 1 needs a destination from the list; the prompt is both spoken and shown.
                MainActivity.getInstance().SpeechText("请填写订单关键字");
                MessageDialog.show(AddOrderActivity.this, getString(R.string.message_title), "请填写订单关键字", "知道了");
                return;
            }
            // Disabling the button before the request keeps a second tap from sending a duplicate;
            // every failure path re-enables it.
            add_order.setEnabled(false);
            WaitDialog.show(AddOrderActivity.this, getString(R.string.verifying));
            NetworkController.VerifyOrderByAddress(AddOrderActivity.this, selectOrderAddress, new StringCallback() {
                @Override
                public void onError(Call call, final Exception e, final int id) {
                    WaitDialog.dismiss();
                    add_order.setEnabled(true);
                    ToastUtil.error(AddOrderActivity.this, AddOrderActivity.this.getString(R.string.network_error));
                }

                @Override
                public void onResponse(final String response, final int id) {
                    WaitDialog.dismiss();
                    BaseResponse bs = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrder>>() {
                    }.getType());
                    // On success the button stays disabled, and the activity finishes after
                    // opening the verification screen with the returned order id.
                    if (bs.isResult()) {
                        add_order.setEnabled(false);
                        ChuxingOrder chuxingOrder = (ChuxingOrder)bs.getData();
                        MainActivity.getInstance().SpeechText(bs.getMessage());

                        Intent intent = new Intent(AddOrderActivity.this,CarpoolingOrderCodeForVerifyActivity.class);
                        intent.putExtra("order_id", chuxingOrder.getId());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    } else {
                        add_order.setEnabled(true);
                        MainActivity.getInstance().SpeechText(bs.getMessage());
                    }
                }
            });
        }else{
            // The fare is read as trimmed text at submit time and sent unchanged, possibly empty.
            amount_value=amount_label.getText().toString().trim();
            // Checks the visible destination text, which either mode may have filled; the
            // eOrderAddress check below still applies.
            if(toaddress.getText().toString().equals("")){
                ToastUtil.error(AddOrderActivity.this,"请设置终点位置");
                return;
            }

            // Phone and call time are optional; an empty CallLog lets the request go out without
            // them.
            if(selectedCallLog==null){
                selectedCallLog = new CallLog();
                selectedCallLog.setCalltime("");
                selectedCallLog.setNumber("");
            }
            // With no start fix the user is offered a retry. deactivate runs before activate
            // because activate skips setup while a client exists.
            if (sOrderAddress == null) {
                MessageDialog.show(AddOrderActivity.this, "提示", "尚未定位当前位置，确定重新定位？", "确定", "取消").setOnOkButtonClickListener((baseDialog, v) -> {
                    deactivate();
                    activate();
                    return false;
                });
                return;
            }
            if (eOrderAddress == null) {
                MainActivity.getInstance().SpeechText("请填写订单关键字");
                Notification.show(AddOrderActivity.this, "提示", "请填写订单关键字", R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                return;
            }
            add_order.setEnabled(false);
            WaitDialog.show(AddOrderActivity.this, getString(R.string.submitting));
            NetworkController.AddOrder(AddOrderActivity.this, sOrderAddress, eOrderAddress,selectedCallLog.getNumber(),amount_value,selectedCallLog.getCalltime(),passenger_count, new StringCallback() {
                @Override
                public void onError(Call call, final Exception e, final int id) {
                    add_order.setEnabled(true);
                    WaitDialog.dismiss();
                    ToastUtil.error(AddOrderActivity.this, AddOrderActivity.this.getString(R.string.network_error));
                }

                @Override
                public void onResponse(final String response, final int id) {
                    WaitDialog.dismiss();
                    BaseResponse bs = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CarpoolingOrderResult>>() {
                    }.getType());
                    // A response that does not parse into a BaseResponse is reported as a network
                    // error.
                    if (bs != null) {
                        MainActivity.getInstance().SpeechText(bs.getMessage());
                        // On success the order list is brought to the front with CLEAR_TOP and
                        // SINGLE_TOP, which reuses an existing instance, and this screen finishes.
                        if (bs.isResult()) {
                            Intent intent = new Intent(AddOrderActivity.this, CarpoolingOrderListsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            add_order.setEnabled(true);
                        }
                    } else {
                        add_order.setEnabled(true);
                        showToast(AddOrderActivity.this.getString(R.string.network_error));
                    }
                }
            });
        }

    }

    /**
     * Bound to passenger_count_text by the view binding.
     */
    public void passenger_count_text_click() {
        HideKeyboard(amount_label);
        BottomMenu.show(AddOrderActivity.this, "乘车人数",
                new String[]{"1人","2人","3人","4人","5人","6人"}, (text, index) -> {
                    passenger_count_text.setText(text);
                    // The menu index is zero-based, so choosing "3人" at index 2 stores 3.
                    passenger_count = index + 1;
                });
    }

}
