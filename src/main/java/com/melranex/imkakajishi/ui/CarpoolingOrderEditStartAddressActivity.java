/*
 * Lets the user replace an order's pickup point with the device's current position. onCreate loads
 * the order's current start point from the server into mChuxingLocation and, once fine-location
 * permission is granted, starts repeating location updates. Each accepted fix builds
 * newChuxingLocation and names it from the fix's POI name or from a reverse-geocode lookup;
 * locating then stops and UpdateAddress shows both points. After the user confirms, the submit
 * button sends newChuxingLocation for order_id, and on success the screen returns RESULT_OK with
 * the order id. The re-locate button runs the permission request and locating again.
 */
package com.melranex.imkakajishi.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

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
import com.melranex.imkakajishi.model.CarpoolingOrder;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.kongzue.dialog.v3.WaitDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CarpoolingOrderEditStartAddressActivity extends BaseNewActivity implements AMapLocationListener {

    /**
     * Non-null only while a client exists: activate creates one only when this is null, and
     * deactivate destroys it and sets it back to null, so taps on re-locate during a running cycle
     * do not start a second client.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Filled by getInfo and used only to copy its start-point fields into mChuxingLocation.
     */
    private CarpoolingOrder mCarpoolingOrder;
    /**
     * Read from the intent extra "order_id" and defaults to 0 when the extra is absent; the same
     * value goes to both server calls and back to the caller.
     */
    private int order_id;
    private ChuxingLocation mChuxingLocation;
    /**
     * Null until the first accepted fix, and submit refuses to send while it is null; each later
     * accepted fix replaces it.
     */
    private ChuxingLocation newChuxingLocation;
    private TextView name;
    private TextView address;
    private TextView name2;
    private TextView address2;
    private Button do_submit;
    private Button re_location;
    /**
     * Replaced by a new search object on every accepted fix that has no POI name.
     */
    private GeocodeSearch mGeocodeSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_order_edit_start_address);
        initTopBar("确认上车地点");
        order_id = getIntent().getIntExtra("order_id", 0);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        name2 = (TextView) findViewById(R.id.name2);
        address2 = (TextView) findViewById(R.id.address2);
        do_submit = (Button) findViewById(R.id.do_submit);
        re_location = (Button) findViewById(R.id.re_location);

        // Nothing is sent on the button tap itself; the request is built only inside the dialog's
        // OK callback, after the user confirms.
        do_submit.setOnClickListener(view -> MessageDialog.show(CarpoolingOrderEditStartAddressActivity.this, "提示", "确定修改上车地点？", "确定", "取消").setOnOkButtonClickListener((dialog, v) -> {
            // Guards against confirming before any usable fix has arrived: a toast is shown and no
            // request is made.
            if (newChuxingLocation == null) {
                ToastUtil.error(CarpoolingOrderEditStartAddressActivity.this, "尚未获取到定位，请稍后重试。");
                return false;
            }
            WaitDialog.show(CarpoolingOrderEditStartAddressActivity.this, getString(R.string.submitting));

            NetworkController.ChangeCarpoolingOrderStartAddress(CarpoolingOrderEditStartAddressActivity.this, order_id,newChuxingLocation, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(CarpoolingOrderEditStartAddressActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    // Only the result flag and message of the parsed response are used here; the
                    // data part is ignored.
                    BaseResponse<String> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    if (result.isResult()) {
                        Notification.show(CarpoolingOrderEditStartAddressActivity.this, "提示", result.getMessage(), R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                        // Success and failure both show the server message as a notification and
                        // speak it through the MainActivity instance; only success closes the
                        // screen.
                        MainActivity.getInstance().SpeechText(result.getMessage());

                        // The caller gets the order id back with RESULT_OK so it knows which order
                        // changed; finish also leads to onDestroy, which stops locating.
                        Intent itn = new Intent();
                        itn.putExtra("order_id", order_id);
                        setResult(RESULT_OK, itn);
                        finish();
                    } else {
                        Notification.show(CarpoolingOrderEditStartAddressActivity.this, "提示", result.getMessage(), R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                        MainActivity.getInstance().SpeechText(result.getMessage());
                    }
                }
            });

            return false;
        }));
        // A tap starts a new locating cycle only when the previous one has stopped, because
        // activate does nothing while mlocationClient is still set.
        re_location.setOnClickListener(view -> RequestPermission());

        // Both calls complete asynchronously, so the order fetch and the first fix can finish in
        // either order; UpdateAddress null-checks each location to allow this.
        getInfo();
        RequestPermission();
    }


    /**
     * Asks for the permission on every call; a grant starts locating, and a denial only shows an
     * error toast.
     */
    private void RequestPermission() {
        //获取地理位置权限
        new RxPermissions(CarpoolingOrderEditStartAddressActivity.this).request(
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            if (granted) {
                activate();
            } else {
                ToastUtil.error(CarpoolingOrderEditStartAddressActivity.this, "需要授权定位权限才能使用，请重新授权。");
            }
        });
    }

    /**
     * Sets up a repeating client: address details requested, a fix every 10 * 1000 = 10000 ms, a
     * 20000 ms HTTP timeout, mock positions disabled and high-accuracy mode. An exception during
     * setup is only printed.
     */
    public void activate() {
        if (mlocationClient == null) {
            try {
                //初始化定位
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //设置是否只定位一次
                mLocationOption.setOnceLocation(false);
                // Together with setOnceLocation(false), this keeps fixes coming until deactivate
                // is called.
                mLocationOption.setOnceLocationLatest(false);
                //设置是否允许模拟位置
                mLocationOption.setMockEnable(false);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(10 * 1000);
                //设置连接超时时间，单位毫秒
                mLocationOption.setHttpTimeOut(20000);
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //给定位客户端对象设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                //启动定位
                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0 && amapLocation.getAoiName() != null && !amapLocation.getAoiName().equals("")) {
                newChuxingLocation = new ChuxingLocation();
                newChuxingLocation.setProvince(amapLocation.getProvince());
                newChuxingLocation.setCity(amapLocation.getCity());
                newChuxingLocation.setDistrict(amapLocation.getDistrict());
                newChuxingLocation.setAddress(amapLocation.getAddress());
                newChuxingLocation.setLat(amapLocation.getLatitude());
                newChuxingLocation.setLng(amapLocation.getLongitude());

                // A non-empty POI name gives the name directly, so locating stops at once and the
                // new point is shown without a geocode search.
                if (amapLocation.getPoiName() != null && !amapLocation.getPoiName().equals("")) {
                    newChuxingLocation.setName(amapLocation.getPoiName());
                    newChuxingLocation.setAddress(amapLocation.getAddress());

                    deactivate();
                    UpdateAddress();
                } else {
                    try {
                        // Locating keeps running until this search returns, so another fix can
                        // start a further search and replace newChuxingLocation. The callback
                        // writes into the object that was current when this search started.
                        final ChuxingLocation searchedLocation = newChuxingLocation;
                        // With no POI name, the fix's coordinates are reverse-geocoded to find a
                        // name, and locating keeps running until the search succeeds.
                        mGeocodeSearch = new GeocodeSearch(CarpoolingOrderEditStartAddressActivity.this);
                        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                            @Override
                            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                                // 1000 is the AMap search success code. Any other code leaves
                                // searchedLocation without a new name, and locating continues, so
                                // a later fix can try again.
                                if (i == 1000) {
                                    searchedLocation.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                                    searchedLocation.setAddress(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                                    // The first POI returned by the search becomes the name when
                                    // the list is non-empty.
                                    if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                                        searchedLocation.setName(regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle());
                                    } else {
                                        // The fallback name comes from the formatted address.
                                        // Everything from the first "(" to the end is cut, then
                                        // the first occurrences of province, city and district are
                                        // removed. Example: "HubeiWuhanHongshan Luoyu Road(gate)"
                                        // with those three parts becomes " Luoyu Road".
                                        String Name = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                                        Name = Name.replaceAll("\\(.*?$", "");
                                        Name = Name.replaceFirst(regeocodeResult.getRegeocodeAddress().getProvince(), "");
                                        Name = Name.replaceFirst(regeocodeResult.getRegeocodeAddress().getCity(), "");
                                        Name = Name.replaceFirst(regeocodeResult.getRegeocodeAddress().getDistrict(), "");
                                        searchedLocation.setName(Name);
                                    }
                                    // Locating stops only after a successful search, so the name
                                    // shown belongs to this fix's search.
                                    deactivate();
                                    UpdateAddress();
                                }
                            }

                            @Override
                            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                            }
                        });
                        // Searches within 200 metres of the fix, using AMap coordinates.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                        mGeocodeSearch.getFromLocationAsyn(query);
                    } catch (AMapException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * The null check lets this run when no client exists, for example from onDestroy after a fix
     * has already stopped locating.
     */
    public void deactivate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Loads the order's current pickup point. A failed result shows the message and closes the
     * screen; a network error hides the wait dialog and shows a network-error toast.
     */
    private void getInfo() {
        WaitDialog.show(CarpoolingOrderEditStartAddressActivity.this, getString(R.string.loading));
        NetworkController.getCarpoolingOneOrderInfo(CarpoolingOrderEditStartAddressActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(CarpoolingOrderEditStartAddressActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<CarpoolingOrder> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CarpoolingOrder>>() {
                }.getType());
                if (result.isResult()) {
                    mCarpoolingOrder = result.getData();

                    // The order's start fields are copied into a ChuxingLocation so that both
                    // points are shown the same way: the name comes from getSaddress and the
                    // address from getStartaddress.
                    mChuxingLocation = new ChuxingLocation();
                    mChuxingLocation.setName(mCarpoolingOrder.getSaddress());
                    mChuxingLocation.setProvince(mCarpoolingOrder.getSprovince());
                    mChuxingLocation.setCity(mCarpoolingOrder.getScity());
                    mChuxingLocation.setDistrict(mCarpoolingOrder.getSdistrict());
                    mChuxingLocation.setAddress(mCarpoolingOrder.getStartaddress());
                    mChuxingLocation.setLat(mCarpoolingOrder.getSlat());
                    mChuxingLocation.setLng(mCarpoolingOrder.getSlng());

                    UpdateAddress();
                } else {
                    ToastUtil.error(CarpoolingOrderEditStartAddressActivity.this, result.getMessage());
                    // Closing on a failed result leaves no screen without a current pickup point
                    // to compare against.
                    finish();
                }
            }
        });
    }

    /**
     * Fills the top pair of views from the current point and the bottom pair from the new one,
     * skipping either while it is still null. Both getInfo and the location paths call it.
     */
    private void UpdateAddress() {
        if (mChuxingLocation != null) {
            name.setText(mChuxingLocation.getName());
            address.setText(mChuxingLocation.getAddress());
        }
        if (newChuxingLocation != null) {
            name2.setText(newChuxingLocation.getName());
            address2.setText(newChuxingLocation.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any client still running when the screen closes, for example if the user leaves
        // before a fix is accepted.
        deactivate();
    }

}
