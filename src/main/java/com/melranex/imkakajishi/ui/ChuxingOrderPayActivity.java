/*
 * One request, getChuxingOrderPayInfo, serves all three actions, and payment_id decides how its
 * reply is used. Id 0 fills the title and amount when the screen opens, id 1 closes the screen
 * with the server's message, and id 2 passes the reply to weixinPay. weixinPay is static and
 * package-visible, so the recharge screen reuses it with its own reply.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrderPay;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Pays the settlement statement in the "order_id" extra, from the balance (payment 1) or with
 * WeChat Pay (payment 2); payment 0 only reads the amount.
 */
public class ChuxingOrderPayActivity extends BaseNewActivity {

    private int order_id;
    private TextView title;
    private TextView amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_order_pay);
        initTopBar("结算单支付");
        // A missing extra gives order 0, which is still sent to the server.
        order_id = getIntent().getIntExtra("order_id", 0);
        title = findViewById(R.id.title);
        amount = findViewById(R.id.amount);
        findViewById(R.id.btn_yue).setOnClickListener(v -> pay(1));
        findViewById(R.id.btn_weixin).setOnClickListener(v -> pay(2));
        // Loads the statement as soon as the screen opens, before any button is pressed.
        pay(0);
    }

    private void pay(int payment_id) {
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getChuxingOrderPayInfo(this, order_id, payment_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ChuxingOrderPayActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<ChuxingOrderPay> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderPay>>() {
                }.getType());
                // A refusal is shown first whatever the payment id, so the branches below only see
                // successful replies.
                if (!base.isResult()) {
                    ToastUtil.error(ChuxingOrderPayActivity.this, base.getMessage());
                } else if (payment_id == 0) {
                    title.setText(base.getData().getTitle());
                    // The amount is formatted with %s, so it appears as the value prints, followed
                    // by 元, with no rounding.
                    amount.setText(String.format("%s元", base.getData().getAmount()));
                } else if (payment_id == 1) {
                    ToastUtil.success(ChuxingOrderPayActivity.this, base.getMessage());
                    finish();
                } else {
                    // The buttons pass only 1 or 2, so only payment 2 reaches this branch.
                    weixinPay(ChuxingOrderPayActivity.this, base.getData());
                }
            }
        });
    }

    // 调起微信支付，结果由微信回调
    static void weixinPay(Activity activity, ChuxingOrderPay info) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.getAppid(), false);
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        // Every field except this one comes from the server's reply; packageValue is the fixed
        // text that WeChat app payment expects.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // The install check runs first, so sendReq is tried only when WeChat is present; a send
        // that returns false shows the same message.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtil.error(activity, "未安装微信，无法支付");
        }
    }
}
