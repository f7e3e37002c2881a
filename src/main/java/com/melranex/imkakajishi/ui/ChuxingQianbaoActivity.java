/*
 * The wallet figures come from YuzhiAccount each time the screen resumes, including its first
 * showing, and are written into six labels. Two buttons open the advance request screen and, as a
 * web page, the advance log for the current user id. Nothing is kept apart from the labels, so
 * each reply replaces everything shown.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.YuzhiAccount;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的钱包：可预支金额、累计预支、订单总额、现金结算和星级奖励，可申请工资预支、查看预支记录。
 */
public class ChuxingQianbaoActivity extends BaseNewActivity {

    /**
     * Filled only by initData; until the first good reply they keep the layout's own text.
     */
    private TextView keyuzhijine;
    private TextView leijiyuzhijine;
    private TextView dingdanzongjine;
    private TextView xianjinjiesuanjine;
    private TextView xingjidengji;
    private TextView xingjijianglibili;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_qianbao);
        initTopBar("我的钱包");
        keyuzhijine = findViewById(R.id.keyuzhijine);
        leijiyuzhijine = findViewById(R.id.leijiyuzhijine);
        dingdanzongjine = findViewById(R.id.dingdanzongjine);
        xianjinjiesuanjine = findViewById(R.id.xianjinjiesuanjine);
        xingjidengji = findViewById(R.id.xingjidengji);
        xingjijianglibili = findViewById(R.id.xingjijianglibili);

        findViewById(R.id.yuzhi).setOnClickListener(view -> {
            Intent intent = new Intent(this, ShenqingtixianActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.yuzhijilu).setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "提现记录");
            // The log is a server page shown in the app's web view under the given title; the user
            // id at the end of the path picks whose records load.
            intent.putExtra("url", "https://api.service.example/Portal/Chuxing/withdrawlog/userid/" + MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });
    }

    // 每次回到钱包都重新读取，预支后的余额随即显示
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // The dialog stays up until the reply or the error arrives, and both paths dismiss it
        // first.
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.YuzhiAccount(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ChuxingQianbaoActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<YuzhiAccount> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<YuzhiAccount>>() {
                }.getType());
                // A refusal and a successful reply with no data both end at the error toast, which
                // shows the server's message.
                if (baseResponse.isResult() && baseResponse.getData() != null) {
                    YuzhiAccount account = baseResponse.getData();
                    // Money is shown after a yuan sign with two decimals; e.g. 1234.5 becomes
                    // ¥1234.50.
                    keyuzhijine.setText(String.format("¥%.2f", account.getKeyuzhijine()));
                    leijiyuzhijine.setText(String.format("¥%.2f", account.getLeijiyuzhijine()));
                    dingdanzongjine.setText(String.format("¥%.2f", account.getDingdanzongjine()));
                    xianjinjiesuanjine.setText(String.format("¥%.2f", account.getXianjinjiesuanjine()));
                    // The star level and the reward ratio are set as they come, with no
                    // formatting.
                    xingjidengji.setText(account.getXingjidengji());
                    xingjijianglibili.setText(account.getXingjijianglibili());
                } else {
                    ToastUtil.error(ChuxingQianbaoActivity.this, baseResponse.getMessage());
                }
            }
        });
    }
}
