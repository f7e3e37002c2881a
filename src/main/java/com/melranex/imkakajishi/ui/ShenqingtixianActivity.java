/*
 * Lets a user request a salary advance: onResume loads the withdrawal info each time the screen
 * shows, filling in the available amount, the linked bank account and a description. Tapping the
 * setup row sends a WeChat auth request through the open SDK, and getAccessToken exchanges the
 * code held in MelranexApplication.weixincode for an openid, then opens ShezhitixianActivity with
 * it. Submit needs an amount, loaded info and a bank account, and sends the amount text with that
 * account's id. A static field exposes the live instance through getInstent.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.AccessToken;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.WithDrawInfo;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShenqingtixianActivity extends BaseNewActivity {

    private EditText jine;
    private TextView desc;
    private LinearLayout tixianxinxibox;
    private TextView zhuanzhangxinxi;
    private TextView tixianyue;
    private IWXAPI api;
    /**
     * Latest successful result of getWithdrawalInfo; it stays null until the first load returns,
     * which the fill-all and submit handlers check for.
     */
    private WithDrawInfo mWithDrawInfo;
    /**
     * Static handle on the current instance, set in onCreate and cleared in onDestroy, so
     * getInstent returns null once no instance holds it.
     */
    private static ShenqingtixianActivity instent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqingtixian);
        instent=this;
        initTopBar("工资预支");
        jine=findViewById(R.id.jine);
        desc=findViewById(R.id.desc);
        tixianxinxibox=findViewById(R.id.tixianxinxibox);
        zhuanzhangxinxi=findViewById(R.id.zhuanzhangxinxi);
        RelativeLayout shezhitixianfangshi=findViewById(R.id.shezhitixianfangshi);
        tixianyue=findViewById(R.id.tixianyue);
        TextView quanbutixian=findViewById(R.id.quanbutixian);
        shezhitixianfangshi.setOnClickListener(v -> {
            HideKeyboard(jine);
            // A new API object is created and registered on every tap before the auth request is
            // sent.
            api= WXAPIFactory.createWXAPI(this,"YOUR_WEIXIN_APPID",false);
            api.registerApp("YOUR_WEIXIN_APPID");
            SendAuth.Req req=new SendAuth.Req();
            req.scope="snsapi_userinfo";
            req.state="kakadriver";
            api.sendReq(req);
        });
        quanbutixian.setOnClickListener(v -> {
            HideKeyboard(jine);
            // The field is filled with the full available amount only when info is loaded and the
            // amount is positive; otherwise the tap does nothing.
            if (mWithDrawInfo!=null&&mWithDrawInfo.getAmount()>0){
                jine.setText(String.valueOf(mWithDrawInfo.getAmount()));
            }
        });
        Button dosubmit=findViewById(R.id.dosubmit);
        dosubmit.setOnClickListener(v -> {
            HideKeyboard(jine);
            // Checks stop at the first failure; the amount is sent as the typed text, never parsed
            // here.
            if (jine.getText().toString().equals("")){
                ToastUtil.error(this,"请填写预支金额");
                return;
            }
            if (mWithDrawInfo==null){
                ToastUtil.error(this,"请设置预支信息");
                return;
            }
            // Loaded info without a bank account gets the same message as no info at all, since
            // both are resolved by the setup step.
            if (mWithDrawInfo.getBankaccount()==null){
                ToastUtil.error(this,"请设置预支信息");
                return;
            }
            WaitDialog.show(this,getString(R.string.submitting));
            // Only the bank account id goes with the amount; on success the screen closes, and on
            // failure the server message is shown and the form stays.
            NetworkController.DoSubmitWithdrawal(this,jine.getText().toString(),mWithDrawInfo.getBankaccount().getId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(ShenqingtixianActivity.this,getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    BaseResponse<String> baseResponse= JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                    if (baseResponse.isResult()){
                        ToastUtil.success(ShenqingtixianActivity.this,baseResponse.getMessage());
                        finish();
                    }else {
                        ToastUtil.error(ShenqingtixianActivity.this,baseResponse.getMessage());
                    }
                }
            });
        });
    }

    public void getAccessToken(){
        // Builds the token exchange request from the app id, the secret and the authorization code
        // in MelranexApplication.weixincode, which must already be set when this runs.
        String URL=String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code","YOUR_WEIXIN_APPID","YOUR_WEIXIN_SECRET",MelranexApplication.weixincode.getCode());
        OkHttpUtils.get().url(URL).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only the openid from the token response is used; it is passed on as the "openid"
                // extra.
                AccessToken accessToken= JsonUtils.fromJson(response,AccessToken.class);
                String openid = accessToken.getOpenid();
                Intent intent=new Intent(ShenqingtixianActivity.this,ShezhitixianActivity.class);
                intent.putExtra("openid",openid);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.error(ShenqingtixianActivity.this,getString(R.string.network_error));
            }
        });
    }
    /**
     * Called from onResume, so the data refreshes whenever the screen returns to the foreground,
     * such as after the setup screen closes.
     */
    private void initData() {
        WaitDialog.show(this,getString(R.string.loading));
        NetworkController.getWithdrawalInfo(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ShenqingtixianActivity.this,getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<WithDrawInfo> baseResponse= JsonUtils.fromJson(response, new TypeToken<BaseResponse<WithDrawInfo>>(){}.getType());
                if (baseResponse.isResult()){
                    mWithDrawInfo=baseResponse.getData();
                    tixianyue.setText(String.format("可预支金额¥%s元",mWithDrawInfo.getAmount()));
                    // The account box is shown only when the info carries a bank account; a failed
                    // load hides it too.
                    if (mWithDrawInfo.getBankaccount()!=null){
                        zhuanzhangxinxi.setText(String.format("%s(%s)",mWithDrawInfo.getBankaccount().getBankname(),mWithDrawInfo.getBankaccount().getXingming()));
                        tixianxinxibox.setVisibility(View.VISIBLE);
                    }else {
                        tixianxinxibox.setVisibility(View.GONE);
                    }
                    // An empty description leaves the layout's text in place; a non-empty one
                    // replaces it.
                    if (!mWithDrawInfo.getDesc().equals("")){
                        desc.setText(mWithDrawInfo.getDesc());
                    }
                }else {
                    ToastUtil.error(ShenqingtixianActivity.this,baseResponse.getMessage());
                    tixianxinxibox.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is cleared only if it still points here, so destroying an older
        // instance does not wipe a newer one that has already set it.
        if (instent==this){
            instent=null;
        }
    }

    /**
     * Returns null when no instance is alive, so callers must check before use.
     */
    public static ShenqingtixianActivity getInstent() {
        return instent;
    }
}
