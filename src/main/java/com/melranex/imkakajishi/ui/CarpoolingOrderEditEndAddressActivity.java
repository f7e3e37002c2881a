/*
 * Lets the user change a carpool order's drop-off location. onCreate reads order_id and starts
 * getInfo, which fetches the order and seeds mChuxingLocation from its end-point fields so the
 * current drop-off is shown. Tapping select_address opens PositionEndActivity with request code
 * 10092, and onActivityResult replaces mChuxingLocation with the chosen place. After a
 * confirmation dialog, do_submit sends mChuxingLocation to ChangeCarpoolingOrderEndAddress. On
 * success it returns RESULT_OK with order_id to the caller.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Objects;

import okhttp3.Call;

public class CarpoolingOrderEditEndAddressActivity extends BaseNewActivity {

    private int order_id;
    private LinearLayout select_address;
    private TextView name,address;
    private Button do_submit;
    private CarpoolingOrder mCarpoolingOrder;
    /**
     * Holds the drop-off that will be submitted. It stays null until getInfo succeeds or a place
     * is picked.
     */
    private ChuxingLocation mChuxingLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_order_edit_end_address);
        initTopBar("修改下车地点");
        order_id = getIntent().getIntExtra("order_id", 0);
        select_address = (LinearLayout) findViewById(R.id.select_address);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        do_submit = (Button) findViewById(R.id.do_submit);
        // Nothing is sent until the user confirms in the dialog.
        do_submit.setOnClickListener(view -> {
            MessageDialog.show(this, "提示",
                            "确定修改下车地点？", "确定", "取消")
                    .setOnOkButtonClickListener((baseDialog, v) -> {
                        // This case arises when getInfo failed with a network error, which leaves
                        // the screen open, and no place has been picked yet.
                        if (mChuxingLocation == null) {
                            MessageDialog.show(this, getString(R.string.message_title), "请选择新的下车位置信息", "确定");
                        } else {
                            WaitDialog.show(this, getString(R.string.submitting));
                            NetworkController.ChangeCarpoolingOrderEndAddress(this, order_id, mChuxingLocation, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    WaitDialog.dismiss();
                                    ToastUtil.error(CarpoolingOrderEditEndAddressActivity.this, getString(R.string.network_error));
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    WaitDialog.dismiss();
                                    BaseResponse<String> mBaseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                                    }.getType());
                                    if (mBaseResponse.isResult()) {
                                        // Both branches show and speak the server's message, but
                                        // only a success closes the screen and returns a result.
                                        Notification.show(CarpoolingOrderEditEndAddressActivity.this, "提示", mBaseResponse.getMessage(), R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                                        MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                        Intent intent = new Intent();
                                        intent.putExtra("order_id", order_id);
                                        // Passing order_id back lets the caller tell which order's
                                        // drop-off changed.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        Notification.show(CarpoolingOrderEditEndAddressActivity.this, "提示", mBaseResponse.getMessage(), R.drawable.ic_launcher, DialogSettings.STYLE.STYLE_IOS);
                                        MainActivity.getInstance().SpeechText(mBaseResponse.getMessage());
                                    }
                                }
                            });
                        }
                        return false;
                    });

        });
        select_address.setOnClickListener(view -> {
            //位置选择,用户选择目的地
            Intent intent = new Intent(this, PositionEndActivity.class);
            // The request code 10092 is what onActivityResult matches to recognise this picker's
            // reply.
            startActivityForResult(intent, 10092);
        });
        getInfo();
    }

    private void getInfo() {
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCarpoolingOneOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error keeps the screen open, whereas a non-success response closes it.
                WaitDialog.dismiss();
                ToastUtil.error(CarpoolingOrderEditEndAddressActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();

                BaseResponse<CarpoolingOrder> mBaseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CarpoolingOrder>>() {
                }.getType());
                if (mBaseResponse.isResult()) {
                    mCarpoolingOrder = mBaseResponse.getData();

                    // Copies the order's current end point so it is shown and, if unchanged,
                    // submitted as is. The name comes from getEaddress and the address from
                    // getEndaddress.
                    mChuxingLocation = new ChuxingLocation();
                    mChuxingLocation.setName(mCarpoolingOrder.getEaddress());
                    mChuxingLocation.setProvince(mCarpoolingOrder.getEprovince());
                    mChuxingLocation.setCity(mCarpoolingOrder.getEcity());
                    mChuxingLocation.setDistrict(mCarpoolingOrder.getEdistrict());
                    mChuxingLocation.setAddress(mCarpoolingOrder.getEndaddress());
                    mChuxingLocation.setLat(mCarpoolingOrder.getElat());
                    mChuxingLocation.setLng(mCarpoolingOrder.getElng());

                    UpdateAddress();
                } else {
                    ToastUtil.error(CarpoolingOrderEditEndAddressActivity.this, mBaseResponse.getMessage());
                    finish();
                }
            }
        });
    }

    private void UpdateAddress() {
        // Guards against being called before any location exists.
        if (mChuxingLocation != null) {
            name.setText(mChuxingLocation.getName());
            address.setText(mChuxingLocation.getAddress());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current location untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10092:
                    //选择终点
                    if (mChuxingLocation == null)
                        mChuxingLocation = new ChuxingLocation();

                    mChuxingLocation.setProvince(data.getStringExtra("pos_province"));
                    mChuxingLocation.setCity(data.getStringExtra("pos_city"));
                    mChuxingLocation.setDistrict(data.getStringExtra("pos_district"));
                    mChuxingLocation.setAddress(data.getStringExtra("pos_address"));
                    // Coordinates arrive as strings and are parsed, so "31.5" becomes 31.5. A
                    // missing extra throws NullPointerException, and a non-numeric one throws
                    // NumberFormatException.
                    mChuxingLocation.setLat(Double.valueOf(Objects.requireNonNull(data.getStringExtra("pos_lat"))));
                    mChuxingLocation.setLng(Double.valueOf(Objects.requireNonNull(data.getStringExtra("pos_lng"))));
                    // All seven fields that getInfo set are overwritten, so no values from the old
                    // end point remain.
                    mChuxingLocation.setName(data.getStringExtra("pos_name"));

                    UpdateAddress();
                    break;

            }
        }
    }
}
