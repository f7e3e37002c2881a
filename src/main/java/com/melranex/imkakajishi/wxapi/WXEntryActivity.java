/*
 * Receives the result intent from the WeChat app. IWXAPI.handleIntent turns it into a call to
 * onReq or onResp on this activity. Any intent it cannot handle, and every request or response,
 * ends by closing the page. A successful auth response puts the code in a static field of
 * MelranexApplication and, if the payout screen is alive, asks it to fetch the access token at
 * once.
 */
package com.melranex.imkakajishi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.model.WeixinCode;
import com.melranex.imkakajishi.ui.ShenqingtixianActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页：微信授权后带着结果打开本页。授权成功时记下code，交给工资预支页换取openid，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APPID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this result and not the first
        // one.
        setIntent(intent);
        // An activity that is already open receives later results here, so they pass through the
        // same handling as in onCreate.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from the WeChat app are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 用户拒绝或取消授权时只关闭本页
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeixinCode code = new WeixinCode();
            // The cast relies on the COMMAND_SENDAUTH check above.
            code.setCode(((SendAuth.Resp) resp).code);
            // Stored statically, so the payout screen can read the code later if it is not alive
            // now.
            MelranexApplication.weixincode = code;
            if (ShenqingtixianActivity.getInstent() != null) {
                // Called only when that screen's static instance exists. Otherwise the code just
                // waits in MelranexApplication.weixincode.
                ShenqingtixianActivity.getInstent().getAccessToken();
            }
        }
        // Finishes in every case, success or not.
        finish();
    }
}
