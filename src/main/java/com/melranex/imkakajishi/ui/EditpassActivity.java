/*
 * Changes the password after the user verifies a code sent to their mobile. The mobile field is
 * filled from the current user and locked. GetCode asks the server to send a code, and on success
 * it starts a 120-second countdown. A Timer thread decrements the shared time field once a second
 * and posts to handler, which relabels getcode on the main thread and re-enables it at zero.
 * Submit checks the fields and sends the code and both password fields through Editpasword;
 * success closes the screen. onDestroy cancels any running timer.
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

public class EditpassActivity extends BaseNewActivity {

    private TextView getcode;
    private EditText mobile;
    private EditText code;
    private EditText user_pass;
    private EditText confirm_password;

    /**
     * Both fields are replaced on each successful code request, and they stay null until the first
     * one.
     */
    private MyTask timerTask;
    private Timer timer;

    /**
     * Message id posted by MyTask. handleMessage does not inspect it.
     */
    private static final int HANDLER_TIMER = 100;
    /**
     * Number of seconds getcode stays disabled after a code is sent.
     */
    private static final int MAX_RESEND_TIME = 120;

    /**
     * Seconds left in the countdown. MyTask writes it on the Timer thread, and handler reads it on
     * the main thread.
     */
    private int time;
    /**
     * The Handler is built during activity construction on the main thread, so this callback may
     * touch views. With time 120, the first tick decrements to 119 and shows "119秒". When a tick
     * takes 1 down to 0, this branch re-enables the button.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");
        setContentView(R.layout.activity_editpassword);
        getcode = (TextView) findViewById(R.id.getcode);
        mobile = (EditText) findViewById(R.id.mobile);
        code = (EditText) findViewById(R.id.code);
        user_pass = (EditText) findViewById(R.id.user_pass);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        final Button submit = (Button) findViewById(R.id.submit);

        // The mobile number comes from the current user and cannot be edited. The empty-mobile
        // checks therefore fail only when the stored user has no number.
        mobile.setText(MelranexApplication.getUserInfo().getMobile());
        mobile.setFocusable(false);
        mobile.setClickable(false);
        mobile.setFocusableInTouchMode(false);

        getcode.setOnClickListener(v -> GetCode());
        submit.setOnClickListener(v -> {
            HideKeyboard(mobile);
            HideKeyboard(code);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            if (TextUtils.isEmpty(mobile.getText())) {
                showToast(getString(R.string.input_mobile));
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                showToast("请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                showToast("请填写密码");
                return;
            }
            // The password is already known to be non-empty here, so a match also guarantees the
            // confirmation is filled in.
            if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                showToast("两次密码不一致");
                return;
            }
            WaitDialog.show(EditpassActivity.this, getString(R.string.submitting));
            // Only the code, the password and its confirmation are sent. The mobile number is not
            // part of this request.
            NetworkController.Editpasword(EditpassActivity.this, code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(EditpassActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                    }.getType());
                    if (baseResponse.isResult()) {
                        ToastUtil.success(EditpassActivity.this, baseResponse.getMessage());
                        finish();
                    } else {
                        ToastUtil.error(EditpassActivity.this, baseResponse.getMessage());
                    }
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks, so the task does not keep posting to the
        // handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void GetCode() {
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);
        String ms = mobile.getText().toString();
        if (ms.length() == 0) {
            ToastUtil.error(EditpassActivity.this, getString(R.string.input_mobile));
            return;
        }
        WaitDialog.show(EditpassActivity.this, getString(R.string.loading));
        NetworkController.getCode(EditpassActivity.this, ms, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(EditpassActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                final BaseResponse<String> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (baseResponse.isResult()) {
                    ToastUtil.success(EditpassActivity.this, baseResponse.getMessage());
                    // The countdown restarts at the full 120 seconds on every successful request.
                    time = MAX_RESEND_TIME;
                    timerTask = new MyTask();
                    // The previous timer is cancelled so two tasks cannot both decrement time and
                    // halve the wait.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The true argument runs the Timer on a daemon thread. The delay of 0 makes
                    // the first tick fire immediately.
                    timer = new Timer(true);
                    timer.schedule(timerTask, 0, 1000); //立即执行，每1000ms执行一次
                } else {
                    ToastUtil.error(EditpassActivity.this, baseResponse.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the Timer thread. It only changes time and posts a message; view updates happen in
     * handler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            // The tick after the one that reached 0 takes time to -1. That tick stops both the
            // task and the timer without posting.
            if (time < 0) {
                cancel();
                timer.cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }
}
