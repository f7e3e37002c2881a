/*
 * Shown when no matching order was found. It announces this through MainActivity speech, then
 * fetches the driver's QR code and displays it. onCreate shows a wait dialog before getData, and
 * both network callbacks close it. On success the image URL is loaded with Glide, with
 * default_code as the placeholder and error image. The add_order button only closes the screen,
 * and onDestroy passes null to SpeechText.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.DriverQrcode;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddOrderShowQrCodeActivity extends BaseNewActivity {
    private DriverQrcode mDriverQrcode;
    private ImageView driver_qr_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_show_qr_code);
        initTopBar("订单验证");
        driver_qr_code = findViewById(R.id.driver_qr_code);
        ((Button)findViewById(R.id.add_order)).setOnClickListener(v -> AddOrderShowQrCodeActivity.this.finish());
        // MainActivity's instance may be absent, in which case speech is skipped.
        if(MainActivity.getInstance()!=null)MainActivity.getInstance().SpeechText("抱歉，没有找到匹配的订单，请扫码关注“小程序”重新下单!");
        WaitDialog.show(AddOrderShowQrCodeActivity.this, getString(R.string.loading));
        getData();
    }
    private void getData(){
        NetworkController.getDriverQrcode(AddOrderShowQrCodeActivity.this, new StringCallback() {
            @Override
            public void onError(Call call, final Exception e, final int id) {
                // A network failure leaves the image view as the layout defines it.
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(final String response, final int id) {
                WaitDialog.dismiss();
                BaseResponse bs = JsonUtils.fromJson(response, new TypeToken<BaseResponse<DriverQrcode>>() {
                }.getType());
                // Glide is not started for a destroyed activity, because Glide.with rejects one
                // and the response can arrive after the user has left.
                if (bs.isResult() && !AddOrderShowQrCodeActivity.this.isDestroyed()) {
                    mDriverQrcode = (DriverQrcode) bs.getData();
                    Glide.with(AddOrderShowQrCodeActivity.this).load(mDriverQrcode.getQr_code()).placeholder(R.drawable.default_code).error(R.drawable.default_code).into(driver_qr_code);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(MainActivity.getInstance()!=null)MainActivity.getInstance().SpeechText(null);
    }
}
