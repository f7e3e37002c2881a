/*
 * Sends the stored location to NetworkController.ReceiveOrderCheck when the submit button is
 * pressed and shows the outcome in the title and desc views. A reply is parsed as
 * BaseResponse<String>. Its message goes to MainActivity's SpeechText and into desc, and isResult
 * picks the title text and color.
 */
package com.melranex.imkakajishi.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class ReceiveOrderCheckActivity extends BaseNewActivity {
    private TextView title, desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is showing, so the result stays visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_receive_order_check);
        initTopBar("接单检测");
        title = findViewById(R.id.title);
        desc = findViewById(R.id.desc);
        Button do_submit = findViewById(R.id.do_submit);
        // Each tap starts a new request; the wait dialog stays up until the reply or the error
        // arrives.
        do_submit.setOnClickListener(v->{
            ReceiveOrderCheck();
        });
    }

    //接单检测
    private void ReceiveOrderCheck() {
        WaitDialog.show(this,getString(R.string.loading));
        NetworkController.ReceiveOrderCheck(this, MelranexApplication.getmChuxingLocation().getLat(),
                MelranexApplication.getmChuxingLocation().getLng(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On network failure the dialog closes and title and desc show that the
                        // check failed.
                        WaitDialog.dismiss();
                        title.setTextColor(Color.parseColor("#e60000"));
                        title.setText("检测失败");
                        desc.setText("网络请求失败，请重试");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        WaitDialog.dismiss();
                        // The TypeToken keeps the String type argument, which Gson would otherwise
                        // lose to erasure.
                        Type type = new TypeToken<BaseResponse<String>>(){}.getType();
                        BaseResponse baseResponse = JsonUtils.fromJson(response, type);
                        // The message goes to MainActivity before the views change, so it is
                        // passed on whether isResult is true or false.
                        MainActivity.getInstance().SpeechText(baseResponse.getMessage());
                        // The failure branch uses the same color as the network-error path.
                        if(baseResponse.isResult()){
                            title.setTextColor(Color.parseColor("#02c350"));
                            title.setText("接单正常");
                            desc.setText(baseResponse.getMessage());
                        }else{
                            title.setTextColor(Color.parseColor("#e60000"));
                            title.setText("接单异常");
                            desc.setText(baseResponse.getMessage());
                        }
                    }
                });
    }
}
