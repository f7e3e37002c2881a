/*
 * The amount typed in the field is parsed and refused unless it is above zero. It is then sent
 * with the payment id to the recharge call. The reply's payment parameters go straight to the
 * WeChat launcher shared with ChuxingOrderPayActivity. recharge is private and its only call
 * passes 2.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrderPay;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Tops up the balance: the server makes a recharge order of the amount and WeChat Pay (payment 2)
 * takes the money; the balance rises when the server hears of the payment.
 */
public class ChongzhiActivity extends BaseNewActivity {

    private EditText amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        initTopBar("在线充值");
        amount = findViewById(R.id.amount);
        findViewById(R.id.btn_weixin).setOnClickListener(v -> recharge(2));
    }

    private void recharge(int payment_id) {
        HideKeyboard(amount);
        float money;
        try {
            money = Float.parseFloat(amount.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text becomes 0 and so gets the same refusal as a zero or
            // negative amount; e.g. "abc" gives 0, which shows the fill-in toast.
            money = 0;
        }
        if (money <= 0) {
            ToastUtil.error(this, "请填写充值金额");
            return;
        }
        // Both callback paths dismiss the dialog before anything else, so neither an error nor a
        // refusal leaves it open.
        WaitDialog.show(this, getString(R.string.submitting));
        NetworkController.recharge(this, payment_id, money, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ChongzhiActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<ChuxingOrderPay> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderPay>>() {
                }.getType());
                // A refusal shows the server's message; on success the data is handed on unchanged
                // as the WeChat payment parameters.
                if (base.isResult()) {
                    ChuxingOrderPayActivity.weixinPay(ChongzhiActivity.this, base.getData());
                } else {
                    ToastUtil.error(ChongzhiActivity.this, base.getMessage());
                }
            }
        });
    }
}
