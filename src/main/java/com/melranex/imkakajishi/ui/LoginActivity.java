/*
 * Sign-in screen with two modes, username with password and mobile number with verification code,
 * switched by a toggle label. Requesting a code starts a 60-second countdown: a daemon Timer
 * thread decrements the shared time field and posts a message to a handler, which updates the code
 * button on the main thread. Both login paths do the same on success. They save the user to the
 * local database, store the id in preferences and publish the user to the application, then open
 * the main screen and finish. onCreate also exposes the activity through a static reference.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.User;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

/**
 * A login screen that offers login via username/password or mobile number and verification code.
 */
public class LoginActivity extends BaseNewActivity {

    // UI references.
    private TextView login_type;
    private EditText username;
    private EditText password;

    private EditText mobile;
    private EditText code;

    /**
     * Button that requests a code. It also shows the resend countdown.
     */
    private TextView getcode;

    private LinearLayout mobile_login;
    private LinearLayout username_login;


    /**
     * Countdown length in seconds after a code is sent.
     */
    private final static int MAX_RESEND_TIME = 60;
    /**
     * Remaining seconds. It is written by the timer thread and read by the handler on the main
     * thread, hence volatile.
     */
    private volatile int time;

    private MyTask timerTask;
    private Timer timer;
    /**
     * Runs once per second. Starting from 60, the first tick shows 59. The tick that reaches 0
     * still posts a message, so the handler re-enables the button. The next tick reaches -1 and
     * cancels the task without posting.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            time--;
            if (time < 0) { // 倒计时结束
                this.cancel();
            } else {
                handler.sendEmptyMessage(HANDLER_TIMER);
            }
        }
    }
    private static final int HANDLER_TIMER = 100;
    /**
     * Created on the thread that constructs the activity, so its callback runs there rather than
     * on the timer thread and may touch views.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {


            // Below 1 second the button returns to its clickable default state.
            if (time < 1) {
                getcode.setEnabled(true);
                getcode.setText("获取验证码"); //重新获取
                getcode.setTextColor(Color.parseColor("#333333"));
            } else { //倒计时
                getcode.setText(String.format("%d 秒", time));
                getcode.setEnabled(false);
                getcode.setTextColor(Color.parseColor("#999999"));
            }
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ImmersionBar.with(this).init();


        // Makes this activity reachable through the static getInstance.
        instance = this;
        // Set up the login form.
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);


        getcode=findViewById(R.id.getcode);
        mobile = findViewById(R.id.mobile);
        code = findViewById(R.id.code);
        login_type = findViewById(R.id.login_type);
        mobile_login = findViewById(R.id.mobile_login);
        username_login = findViewById(R.id.username_login);



        getcode.setOnClickListener(view -> {

            GetCode();
        });

        TextView mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(view -> attemptLogin());

        // Both fields are prefilled with the same stored last login name, because each login path
        // stores its own identifier under that key.
        username.setText(PreferencesManager.getInstance(this).getLastLoginUserName());
        mobile.setText(PreferencesManager.getInstance(this).getLastLoginUserName());



        TextView zhaohuimima_button = (TextView) this.findViewById(R.id.zhaohuimima);
        // Every button handler first hides the keyboard for all four inputs.
        zhaohuimima_button.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);

            HideKeyboard(mobile);
            HideKeyboard(code);

            Intent intent = new Intent(LoginActivity.this, RememberPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        TextView zhucezhanghao_button = (TextView) this.findViewById(R.id.zhucezhanghao);
        zhucezhanghao_button.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);

            HideKeyboard(mobile);
            HideKeyboard(code);
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        Button btn_submit = (Button) this.findViewById(R.id.submit);
        // Submits the mobile login. It checks that both the mobile number and the code are
        // non-empty before any request is made.
        btn_submit.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);

            HideKeyboard(mobile);
            HideKeyboard(code);


            if(TextUtils.isEmpty(mobile.getText())){
                showToast(getString(R.string.input_mobile));
                return;
            }


            if(TextUtils.isEmpty(code.getText())){
                showToast("请填写验证码");
                return;
            }



            // The wait dialog is dismissed in both callbacks, before any error or result is shown.
            WaitDialog.show(LoginActivity.this, getString(R.string.logining));
            NetworkController.MobileLogin(LoginActivity.this, mobile.getText().toString(), code.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    WaitDialog.dismiss();
                    TipDialog.show(LoginActivity.this, getString(R.string.network_error), TipDialog.TYPE.ERROR);

                }

                @Override
                public void onResponse(String response, int id) {
                    WaitDialog.dismiss();
                    BaseResponse<User> base = JsonUtils.fromJson(
                            response, new com.google.gson.reflect.TypeToken<BaseResponse<User>>() {
                            }.getType());
                    if (base.isResult()) {

                        User userinfo = base.getData();

                        // Successful login: store the user locally, record the user id, publish
                        // the user to the application, refresh the device token and keep the
                        // older user record. Then remember the login name and replace this screen
                        // with the main one.
                        FinalDb db = FinalDb.create(LoginActivity.this, "kakadriver",
                                false);
                        db.save(userinfo);

                        PreferencesManager.getInstance(LoginActivity.this).setLoginUserid(userinfo.getUserid());
                        MelranexApplication.setUserInfo(userinfo);

                        MelranexApplication.getInstance().DoUpdateDeviceToken();
                        MelranexApplication.getInstance().DoSaveDUserInfo(userinfo.getUserid());

                        // The mobile number becomes the remembered login name, so it is prefilled
                        // on the next launch.
                        PreferencesManager.getInstance(LoginActivity.this).setLastLoginUserName(mobile.getText().toString());
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // REORDER_TO_FRONT brings an existing MainActivity in the task forward
                        // instead of creating another. finish then removes this screen from the
                        // back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else {
                        ToastUtil.error(LoginActivity.this, base.getMessage());
                    }
                }
            });
        });

        // The label always names the mode not currently shown. When it reads the mobile-login
        // text, the mobile form is shown and the label switches to the password-login text, and
        // the other way round.
        login_type.setOnClickListener(v -> {
            HideKeyboard(username);
            HideKeyboard(password);

            HideKeyboard(mobile);
            HideKeyboard(code);

            if ( login_type.getText().toString().equals("手机登录")){
                login_type.setText("密码登录");
                mobile_login.setVisibility(View.VISIBLE);
                username_login.setVisibility(View.GONE);
            }else{
                login_type.setText("手机登录");
                mobile_login.setVisibility(View.GONE);
                username_login.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Attempts to sign in with the username and password from the login form.
     * If there are form errors (missing username, missing or too short password),
     * an error is shown and no actual login attempt is made.
     */
    private void attemptLogin() {
        HideKeyboard(username);
        HideKeyboard(password);

        HideKeyboard(mobile);
        HideKeyboard(code);


        // Store values at the time of the login attempt.
        String username_str = username.getText().toString();
        String password_str = password.getText().toString();



        // Check for a valid username.
        if (TextUtils.isEmpty(username_str)) {
            ToastUtil.error(LoginActivity.this, "请填写用户名");
            return;
        }

        // A password shorter than 6 characters gets the same message as an empty one, so a
        // 5-character password never reaches the server.
        if (TextUtils.isEmpty(password_str) || password_str.length() < 6) {
            ToastUtil.error(LoginActivity.this, "请填写密码");
            return;
        }

        WaitDialog.show(LoginActivity.this, getString(R.string.logining));
        // On success this follows the same storage and navigation steps as the mobile login.
        NetworkController.UserLogin(LoginActivity.this, username_str, password_str, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                TipDialog.show(LoginActivity.this, getString(R.string.network_error), TipDialog.TYPE.ERROR);

            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<User> base = JsonUtils.fromJson(
                        response, new com.google.gson.reflect.TypeToken<BaseResponse<User>>() {
                        }.getType());
                if (base.isResult()) {
                    User userinfo = base.getData();

                    FinalDb db = FinalDb.create(LoginActivity.this, "kakadriver",
                            false);
                    db.save(userinfo);

                    PreferencesManager.getInstance(LoginActivity.this).setLoginUserid(userinfo.getUserid());
                    MelranexApplication.setUserInfo(userinfo);
                    MelranexApplication.getInstance().DoUpdateDeviceToken();
                    MelranexApplication.getInstance().DoSaveDUserInfo(userinfo.getUserid());

                    // The remembered name here is the username read before the request, not the
                    // field's text at reply time.
                    PreferencesManager.getInstance(LoginActivity.this).setLastLoginUserName(username_str);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {
                    ToastUtil.error(LoginActivity.this, base.getMessage());
                }
            }
        });
    }

    /**
     * Requests a verification code for the typed mobile number and, on success, restarts the
     * resend countdown.
     */
    private void GetCode() {
        HideKeyboard(username);
        HideKeyboard(password);

        HideKeyboard(mobile);
        HideKeyboard(code);

        String phone =  mobile.getText().toString();
        // Only emptiness is checked here. Any non-empty text is sent as the phone number.
        if (phone.length() == 0) {
            ToastUtil.error(LoginActivity.this, getString(R.string.input_mobile));
            return;
        }

        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCode(this, phone, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(LoginActivity.this, getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (base.isResult()) {
                    ToastUtil.success(LoginActivity.this, base.getMessage());
                    // Cancelling the previous timer first keeps two tasks from decrementing the
                    // same counter, which would make the countdown run twice as fast.
                    if (timer != null) {
                        timer.cancel();
                    }
                    time = MAX_RESEND_TIME;
                    timerTask = new MyTask();
                    // Daemon timer. The first tick runs at once and later ticks every 1000 ms.
                    timer = new Timer(true);
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    ToastUtil.error(LoginActivity.this, base.getMessage());
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown and drops queued timer messages, so the handler does not update
        // views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(HANDLER_TIMER);
        super.onDestroy();
    }
    /**
     * Set in onCreate. It holds the most recently created login screen, or null before any has
     * been created.
     */
    private static LoginActivity instance;
    public static LoginActivity getInstance() {
        return instance;
    }
}
