/*
 * Collects the appeal text for one order and submits it, and lets the user call the service phone
 * number. The order id comes in as an intent extra and is sent with the typed text through
 * NetworkController.ChuxingTijiaoTousu. The server's BaseResponse decides the outcome: success
 * closes the screen, and failure keeps it open with the server's message so the text can be edited
 * and sent again.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChuxingShensuActivity extends BaseNewActivity {

    private EditText edittext;
    /**
     * Read from the "order_id" extra. It is 0 when the caller passed no such extra, and that 0 is
     * then submitted as is.
     */
    private int order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_shensu);
        initTopBar("申诉");
        order_id = getIntent().getIntExtra("order_id", 0);
        edittext = (EditText) findViewById(R.id.edittext);
        Button tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
        TextView kefuanniu = (TextView) findViewById(R.id.kefuanniu);
        // The number is read from MelranexApplication.UserChuxingConfig each time it is used. The
        // label, the confirm dialog and the tel: URI therefore all show the same current value.
        kefuanniu.setText(String.format("如有疑问，请致电客服：%s", MelranexApplication.UserChuxingConfig.getServicephone()));
        kefuanniu.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChuxingShensuActivity.this);
            builder.setMessage(String.format("拨打 %s？", MelranexApplication.UserChuxingConfig.getServicephone()));
            builder.setTitle("提示");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", (dialog, which) -> {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. That is why no call permission is needed here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", MelranexApplication.UserChuxingConfig.getServicephone())));
                startActivity(intent);
            });
            builder.show();
        });
        tijiaoanniu.setOnClickListener(v -> {
            HideKeyboard(edittext);
            String content = edittext.getText().toString();
            // Only an exactly empty string is rejected. Whitespace-only text passes this check and
            // is sent.
            if (content.equals("")) {
                showToast("请填写申诉内容");
                return;
            }
            NetworkController.ChuxingTijiaoTousu(this, order_id, content, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(ChuxingShensuActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    // isResult() alone picks the branch. On success, finish() returns to the
                    // previous screen; on failure the typed text stays in place.
                    if (baseResponse.isResult()) {
                        ToastUtil.success(ChuxingShensuActivity.this, baseResponse.getMessage());
                        finish();
                    } else {
                        ToastUtil.error(ChuxingShensuActivity.this, baseResponse.getMessage());
                    }
                }
            });

        });
    }
}
