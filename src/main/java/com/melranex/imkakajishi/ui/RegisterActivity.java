/*
 * Registers a new account from a phone number, SMS code and password, and also lets the user ask
 * for that SMS code. GetCode requests the code and on success starts a Timer whose MyTask
 * decrements the shared time field each second and posts to handler, which renders the countdown
 * on getcode and re-enables it at zero. The submit button checks the fields in order, sends them
 * through NetworkController.Register, and on success stores the returned User locally and in the
 * application before moving on to MainActivity. onDestroy stops the timer and clears pending
 * messages.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.User;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class RegisterActivity extends BaseNewActivity {

    /**
     * Countdown length in seconds, loaded into time each time a code request succeeds.
     */
    private static final int MAX_RESEND_TIME = 120;
    private static final int HANDLER_TIMER = 100;

    private EditText mobile, code, user_pass, confirm_password, tuijianrenid;
    private TextView getcode;
    private CheckBox checkbox;

    private Timer timer;
    private MyTask timerTask;
    /**
     * Seconds left before another code may be requested; written by GetCode's callback and
     * decremented by MyTask on the timer thread.
     */
    private int time;
    /**
     * Built during activity construction, so this Handler is bound to the main looper and its
     * callback may touch getcode, which MyTask on the timer thread must not do directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // At zero the countdown is over: the timer is stopped here and the button is restored
            // for another request.
            if (time < 1) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                getcode.setEnabled(true);
                getcode.setText("获取验证码");
                getcode.setTextColor(Color.parseColor("#333333"));
            } else {
                // Shows the remaining seconds and keeps the button disabled so no second request
                // starts mid-countdown.
                getcode.setText(String.format("%d秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });

    // Counts down the resend delay once per second and stops itself when it runs out
    class MyTask extends TimerTask {

        @Override
        public void run() {
            // Starting from 120, the first tick runs at once and shows 119; the 120th tick, after
            // about 119 seconds, brings time to 0 and the handler re-enables the button.
            time--;
            // Only goes below zero if the timer was not cancelled by the handler; the task then
            // stops itself instead of posting again.
            if (time < 0) {
                cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("注册");
        setContentView(R.layout.activity_register);

        mobile = findViewById(R.id.mobile);
        user_pass = findViewById(R.id.user_pass);
        confirm_password = findViewById(R.id.confirm_password);
        tuijianrenid = findViewById(R.id.tuijianrenid);
        code = findViewById(R.id.code);
        checkbox = findViewById(R.id.checkbox);

        getcode = findViewById(R.id.getcode);
        getcode.setOnClickListener(v -> GetCode());

        TextView xieyi = findViewById(R.id.xieyi);
        // Opens the fixed page in WebViewActivity with sharing turned off; the next listener does
        // the same for a second page.
        xieyi.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
            intent.putExtra("url", "https://data.app.example/portal/page/index/id/4.html");
            intent.putExtra("title", "服务协议");
            intent.putExtra("canShare", false);
            RegisterActivity.this.startActivity(intent);
            RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        TextView yinsizhence = findViewById(R.id.yinsizhence);
        yinsizhence.setOnClickListener(v -> {
            Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
            intent.putExtra("url", "https://data.app.example/portal/page/index/id/21.html");
            intent.putExtra("title", "隐私政策");
            intent.putExtra("canShare", false);
            RegisterActivity.this.startActivity(intent);
            RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        Button submit = findViewById(R.id.submit);
        // Keyboards are hidden first so the toast is not covered; each check returns early, so
        // only the first failing rule is reported.
        submit.setOnClickListener(v -> {
            HideKeyboard(mobile);
            HideKeyboard(user_pass);
            HideKeyboard(confirm_password);
            HideKeyboard(code);
            HideKeyboard(tuijianrenid);
            if (TextUtils.isEmpty(mobile.getText())) {
                ToastUtil.error(RegisterActivity.this, getString(R.string.input_mobile));
                return;
            }
            if (TextUtils.isEmpty(code.getText())) {
                ToastUtil.error(RegisterActivity.this, "请填写验证码");
                return;
            }
            if (TextUtils.isEmpty(user_pass.getText())) {
                ToastUtil.error(RegisterActivity.this, "请填写密码");
                return;
            }
            // TextUtils.equals compares the two CharSequences by content, so an empty password
            // cannot get here because the previous check already stopped it.
            if (!TextUtils.equals(user_pass.getText(), confirm_password.getText())) {
                ToastUtil.error(RegisterActivity.this, "两次密码不一致");
                return;
            }
            if (!checkbox.isChecked()) {
                ToastUtil.error(RegisterActivity.this, "继续注册必须同意《服务协议》及《隐私政策》");
                return;
            }
            // The wait dialog is dismissed in both onError and onResponse, so every request path
            // closes it.
            WaitDialog.show(this, getString(R.string.submitting));
            NetworkController.Register(this, mobile.getText().toString(), code.getText().toString(), user_pass.getText().toString(), confirm_password.getText().toString(), tuijianrenid.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    ToastUtil.error(RegisterActivity.this, getString(R.string.network_error));
                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    // The body is parsed into BaseResponse<User>; isResult decides between the
                    // success path and showing the server's message.
                    BaseResponse<User> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<User>>() {
                    }.getType());
                    if (result.isResult()) {
                        User mUserinfo = result.getData();
                        // Persists the registered user in the local "kakadriver" database, then
                        // records its userid in preferences and the application so later screens
                        // see a logged-in user.
                        FinalDb mFinalDb = FinalDb.create(RegisterActivity.this, "kakadriver", false);
                        mFinalDb.save(mUserinfo);
                        PreferencesManager.getInstance(RegisterActivity.this).setLoginUserid(mUserinfo.getUserid());
                        MelranexApplication.setUserInfo(mUserinfo);
                        MelranexApplication.getInstance().DoSaveDUserInfo(mUserinfo.getUserid());

                        // Closes the login screen that is still on the back stack, so back from
                        // MainActivity does not return to it.
                        LoginActivity.getInstance().finish();

                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity forward
                        // instead of creating a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        RegisterActivity.this.startActivity(intent);
                        RegisterActivity.this.finish();
                        RegisterActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        ToastUtil.error(RegisterActivity.this, result.getMessage());
                    }
                }
            });
        });
    }
    /**
     * Requests a registration SMS code for the entered number and, on a successful reply, starts
     * or restarts the resend countdown.
     */
    private void GetCode() {
        HideKeyboard(mobile);
        HideKeyboard(code);
        HideKeyboard(user_pass);
        HideKeyboard(confirm_password);
        HideKeyboard(tuijianrenid);
        String mNumber = mobile.getText().toString();
        // Only emptiness is checked here; any format rules for the number are left to the server's
        // reply.
        if (mNumber.length() == 0) {
            ToastUtil.error(this, getString(R.string.input_mobile));
            return;
        }
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCodeReg(this, mNumber, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only closes the dialog; the button stays enabled so the user
                // can try again.
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (result.isResult()) {
                    ToastUtil.success(RegisterActivity.this, result.getMessage());
                    // Resetting time before scheduling makes the first immediate tick start from
                    // 119.
                    time = MAX_RESEND_TIME;
                    // Cancels a previous countdown so two tasks never decrement the same time
                    // field together.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = new MyTask();
                    // A daemon timer thread does not keep the process alive; ticks start at once
                    // and repeat every 1000 ms.
                    timer = new Timer(true);
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    ToastUtil.error(RegisterActivity.this, result.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops ticking so no new messages are posted after the views are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Passing null drops every pending message, so handleMessage never runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
