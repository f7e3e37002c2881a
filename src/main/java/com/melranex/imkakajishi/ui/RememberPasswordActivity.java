/*
 * Lets a user reset a forgotten password by phone: GetCode asks the server for a verification code
 * and, on success, starts a countdown, while the submit button checks the form and sends phone,
 * code and both password fields in one request. The countdown spans two threads: MyTask runs once
 * a second on a Timer thread and decrements the shared time field, then posts to handler, which
 * runs on the main thread and redraws getcode from that same field. onDestroy stops the timer and
 * drops queued messages so no tick reaches the views afterwards.
 */
package com.melranex.imkakajishi.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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

public class RememberPasswordActivity extends BaseNewActivity {

    private static final int MAX_RESEND_TIME = 120;//秒
    private static final int HANDLER_TIMER = 100;
    private TextView getcode;
    private EditText mobile;
    private EditText code;
    private EditText user_pass;
    private EditText confirm_password;
    private Timer timer;
    private MyTask timerTask;
    /**
     * Seconds left before getcode is re-enabled; written by MyTask on the timer thread and read by
     * handler on the main thread.
     */
    private int time;
    /**
     * Built while the activity is constructed on the main thread, so it delivers there and may
     * touch views. Each message redraws getcode from time alone, e.g. 119 shows 119秒 in grey and
     * disabled, while 0 or less restores the enabled dark 获取验证码 label.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (time<1){
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            }else {
                getcode.setText(String.format("%d秒",time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("找回密码");
        setContentView(R.layout.activity_remeberpassword);
        getcode=findViewById(R.id.getcode);
        mobile=findViewById(R.id.mobile);
        code=findViewById(R.id.code);
        user_pass=findViewById(R.id.user_pass);
        confirm_password=findViewById(R.id.confirm_password);
        Button submit=findViewById(R.id.submit);
        getcode.setOnClickListener(v -> GetCode());
        submit.setOnClickListener(v -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            // Checks run in this order and stop at the first failure, so one tap shows at most one
            // toast.
            if (TextUtils.isEmpty(mobile.getText())){
                showToast(getString(R.string.input_mobile));
                return;
            }
            if (TextUtils.isEmpty(code.getText())){
                showToast("请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())){
                showToast("请填写密码");
                return;
            }
            // TextUtils.equals compares the two texts by content; since user_pass is already known
            // to be non-empty, a match also means confirm_password is filled.
            if (!TextUtils.equals(user_pass.getText(),confirm_password.getText())){
                showToast("两次密码不一致");
                return;
            }
            WaitDialog.show(this,getString(R.string.submitting));
            // All four values are sent as typed, without trimming.
            NetworkController.Getpasword(this, mobile.getText().toString(), code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(RememberPasswordActivity.this,getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    // Only the result flag and message of the parsed response are used; on success
                    // the screen closes.
                    BaseResponse<String> baseResponse= JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                    if (baseResponse.isResult()){
                        ToastUtil.success(RememberPasswordActivity.this,baseResponse.getMessage());
                        finish();
                    }else {
                        ToastUtil.error(RememberPasswordActivity.this,baseResponse.getMessage());
                    }
                }
            });
        });
    }

    private void GetCode() {
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);
        String phone=mobile.getText().toString();
        // Only an empty field is rejected here; any other text goes to the server as the phone
        // number.
        if (phone.length()==0){
            ToastUtil.error(RememberPasswordActivity.this,getString(R.string.input_mobile));
            return;
        }
        WaitDialog.show(this,getString(R.string.loading));
        NetworkController.getCode(this, phone, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(RememberPasswordActivity.this,getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> baseResponse= JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                if (baseResponse.isResult()){
                    ToastUtil.success(RememberPasswordActivity.this,baseResponse.getMessage());
                    // start the countdown before the task can run its first tick
                    time=MAX_RESEND_TIME;
                    timerTask =  new MyTask();
                    // A second successful request replaces the running countdown; without this
                    // cancel, two tasks would each decrement time and the count would drop by two
                    // per second.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Daemon timer, so its thread does not keep the process alive; the first tick
                    // runs at once, then every 1000 ms, so the button comes back about 120 s after
                    // a successful request.
                    timer =new Timer(true);
                    timer.schedule(timerTask,0,1000);
                }else {
                    ToastUtil.error(RememberPasswordActivity.this,baseResponse.getMessage());
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stopping the timer first ends new ticks; clearing the handler then drops any update
        // already queued, so neither touches views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Decrementing before the check lets the tick that reaches 0 still post a message,
            // which re-enables the button; only the next tick, at -1, cancels the task.
            time--;
            if (time<0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }
}
