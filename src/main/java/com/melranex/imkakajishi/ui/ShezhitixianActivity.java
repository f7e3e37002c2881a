/*
 * Collects withdrawal-account details for the logged-in user's mobile number: a verification code
 * and two text fields. It submits them together with an openid passed in by the caller. A
 * successful code request starts a one-second Timer that counts a shared time field down from 60.
 * Each tick posts to a main-thread Handler, which redraws the code button and keeps it disabled
 * until the count reaches 0. onDestroy cancels the timer so ticks stop with the screen.
 */
package com.melranex.imkakajishi.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ShezhitixianActivity extends BaseNewActivity {

    private TextView mobile;
    private TextView getcode;
    private EditText code;
    private EditText xingming;
    private EditText shenfenzheng;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("提现账户信息");
        setContentView(R.layout.activity_shezhitixian);

        // openid comes from the starting intent and is forwarded unchanged to the submit request
        // only.
        openid = getIntent().getStringExtra("openid");

        mobile = findViewById(R.id.mobile);
        xingming = findViewById(R.id.xingming);
        shenfenzheng = findViewById(R.id.shenfenzheng);
        code = findViewById(R.id.code);

        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener((view) -> {
            GetCode();
        });

        // The mobile number is shown from the cached user info rather than typed. Both the code
        // request and the submit read it back from this view.
        mobile.setText(MelranexApplication.getUserInfo().getMobile());

        TextView submit = findViewById(R.id.submit);
        submit.setOnClickListener((view) -> {
            HideKeyboard(code);
            HideKeyboard(xingming);
            HideKeyboard(shenfenzheng);
            // Fields are checked in order, and the first empty one stops the submit with its own
            // toast. Nothing is sent until all three hold text.
            if (TextUtils.isEmpty(code.getText())){
                ToastUtil.error(this,"请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(xingming.getText())){
                ToastUtil.error(this,"请填写密码");
                return;
            }
            if (TextUtils.isEmpty(shenfenzheng.getText())){
                ToastUtil.error(this,"请填写真实姓名");
                return;
            }
            // The wait dialog is dismissed in both the error and the response callbacks.
            WaitDialog.show(this,this.getString(R.string.submitting));
            NetworkController.AddBankAccount(this, mobile.getText().toString(),code.getText().toString(),xingming.getText().toString(),shenfenzheng.getText().toString(),openid,new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(ShezhitixianActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    // The reply is parsed as a BaseResponse with String data, and isResult decides
                    // success. The server message is toasted either way, but the screen closes
                    // only on success.
                    BaseResponse result = JsonUtils.fromJson(response,new TypeToken<BaseResponse<String>>(){}.getType());
                    if(result.isResult()){
                        ToastUtil.success(ShezhitixianActivity.this,result.getMessage());
                        finish();
                    }
                    else{
                        ToastUtil.error(ShezhitixianActivity.this,result.getMessage());
                    }

                }
            });
        });


    }

    private Timer timer;
    private MyTask timerTask;
    private int time;
    /**
     * Serves only as a message tag, since handleMessage reads time directly and ignores the
     * message contents.
     */
    private static final int HANDLER_TIMER = 100;
    /**
     * Countdown length in seconds before another code can be requested.
     */
    private static final int MAX_RESEND_TIME = 60;

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Created as a field while the activity is built on the main thread, so its callback runs
     * there. That lets it touch getcode even though MyTask sends messages from the timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A time below 1 restores the button. Otherwise, for example at time 59, it shows 59秒,
            // grey and disabled, so a second code request cannot start while counting.
            if (time < 1) {
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                getcode.setText(String.format("%d秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    private void GetCode() {
        HideKeyboard(code);
        HideKeyboard(xingming);
        HideKeyboard(shenfenzheng);
        String t_mobile = mobile.getText().toString();
        // Only emptiness is checked here; the number's format is not validated on this screen.
        if(t_mobile.length() == 0){
            ToastUtil.error(this,this.getString(R.string.input_mobile));
            return;
        }
        WaitDialog.show(this,this.getString(R.string.loading));
        NetworkController.getCode(this,t_mobile,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ShezhitixianActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse result = JsonUtils.fromJson(response,new TypeToken<BaseResponse<String>>(){}.getType());
                if(result.isResult()){
                    ToastUtil.success(ShezhitixianActivity.this,result.getMessage());
                    // 先设置倒计时，再启动计时任务
                    time = MAX_RESEND_TIME;
                    // Cancelling any previous timer stops two tasks from decrementing the shared
                    // time at once, which would make the countdown run twice as fast.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = new MyTask();
                    // Passing true makes the timer thread a daemon. A delay of 0 and a period of
                    // 1000 give the first tick at once and later ones every second.
                    timer = new Timer(true);
                    timer.schedule(timerTask, 0, 1000);
                }
                else{
                    ToastUtil.error(ShezhitixianActivity.this,result.getMessage());
                }

            }
        });
    }

    /**
     * Runs on the timer thread once a second. From 60, the first run shows 59, the run at 59s
     * reaches 0 and restores the button, and the run at 60s drops to -1 and cancels this task
     * and its timer.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) {
                cancel();
                timer.cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

}
