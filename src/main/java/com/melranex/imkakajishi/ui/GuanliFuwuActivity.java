/*
 * The two boxes are first set from the driver's current push settings, where a status of 1 means
 * checked. The submit button sends both boxes as 1 or 0 in one call and closes the screen on
 * success. The hub's receive-type boxes send their changes through the same update call.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.widget.CheckBox;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.DriverStatus;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 管理服务：选择接收哪些业务的订单（快车、拼车）。
 */
public class GuanliFuwuActivity extends BaseNewActivity {

    private CheckBox kuaiche;
    private CheckBox pinche;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanlifuwu);
        initTopBar("管理服务");
        kuaiche = findViewById(R.id.kuaiche);
        pinche = findViewById(R.id.pinche);
        findViewById(R.id.submit).setOnClickListener(view -> submit());
        // Runs once on creation; the boxes keep their layout defaults until the reply arrives, and
        // a failed read leaves them that way.
        initData();
    }

    private void initData() {
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.CheckDriverStatus(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(GuanliFuwuActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<DriverStatus> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<DriverStatus>>() {
                }.getType());
                if (baseResponse.isResult() && baseResponse.getData() != null) {
                    // Any status other than 1 leaves a box unchecked; e.g. 0 and 2 both show as
                    // off.
                    kuaiche.setChecked(baseResponse.getData().getReceive_order_push_status_1() == 1);
                    pinche.setChecked(baseResponse.getData().getReceive_order_push_status_2() == 1);
                } else {
                    ToastUtil.error(GuanliFuwuActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    private void submit() {
        WaitDialog.show(this, getString(R.string.submitting));
        // Both boxes go in one request, so leaving both unchecked submits 0 and 0.
        NetworkController.update_driver_setting_biz_type(this, kuaiche.isChecked() ? 1 : 0, pinche.isChecked() ? 1 : 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(GuanliFuwuActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                // On success the screen closes; on a refusal it stays open with the choices as
                // they were, so the driver can submit again.
                if (baseResponse.isResult()) {
                    ToastUtil.success(GuanliFuwuActivity.this, baseResponse.getMessage());
                    finish();
                } else {
                    ToastUtil.error(GuanliFuwuActivity.this, baseResponse.getMessage());
                }
            }
        });
    }
}
