/*
 * Final step of password recovery: the user types a new password twice, and both entries must be
 * non-empty and equal before anything is sent. The phone number from the calling step and both
 * passwords are then posted to the server. On success the login screen is brought up and this
 * screen closes; otherwise the server's message or a network error is shown.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class ForgotStep3Activity extends  BaseNewActivity implements View.OnClickListener {

    /**
     * Extra key under which ForgotStep2Activity passes the phone number.
     */
    public static final String INTENT_PHONE = "intent_phone";

    private EditText pwdEdt;
    private EditText pwdVerifyEdt;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("忘记密码");

        setContentView(R.layout.activity_forgot_modify);
        phone = getIntent().getStringExtra(INTENT_PHONE);
        pwdEdt = (EditText) findViewById(R.id.forget_pwd_edt);
        pwdVerifyEdt = (EditText) findViewById(R.id.forget_pwd_verify_edt);

        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                String pwd = pwdEdt.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    showToast("请输入新密码~");
                    return;
                }

                String pwdVerify = pwdVerifyEdt.getText().toString();
                if(TextUtils.isEmpty(pwdVerify)){
                    showToast("请确认新密码~");
                    return;
                }

                // The comparison is exact and case-sensitive: "abc123" and "abc123 " count as
                // different and block the submit.
                if(!pwd.equals(pwdVerify)){
                    showToast("两次密码输入不一样");
                    return;
                }
                showProgressDialog("正在提交数据，请稍候...");
                // Both entries are sent even though they are equal at this point.
                NetworkController.forgotModifyPwd(this, phone, pwd, pwdVerify, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dismissProgressDialog();
                        if(taskResult != null && taskResult.retObj != null){
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if(response.getCode()){
                                Intent intent = new Intent(ForgotStep3Activity.this, LoginActivity.class);
                                // If a LoginActivity is already on the back stack, every activity
                                // above it, including this reset flow, is removed and that
                                // instance is shown.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                            }else {
                                showToast(response.getMsg());
                            }
                        }else {
                            // A missing result or payload is shown as a network error.
                            showToast(R.string.network_error);
                        }
                    }
                });
                break;
        }
    }
}
