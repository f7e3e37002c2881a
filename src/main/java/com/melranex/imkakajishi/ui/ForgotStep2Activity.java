/*
 * Second step of password recovery: the user enters the SMS code, or it is filled in from an
 * incoming SMS, and the code is sent to the server together with the phone number passed in by the
 * caller. If the server accepts it, the third step is opened with the same phone number and this
 * screen closes. Otherwise the server's message or a network error is shown.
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
import com.melranex.imkakajishi.receiver.SmsReciver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotStep2Activity extends  BaseNewActivity implements View.OnClickListener {
    /**
     * Extra key under which the caller passes the phone number being recovered.
     */
    public static final String INTENT_PHONE = "intent_phone";

    private EditText codeEdt;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("忘记密码");
        setContentView(R.layout.activity_forgot_verify);
        codeEdt = (EditText) findViewById(R.id.forgot_verify_code_edt);
        findViewById(R.id.next).setOnClickListener(this);
        // getStringExtra returns null when the caller supplied no phone number, and that null is
        // then sent with the code.
        phone = getIntent().getStringExtra(INTENT_PHONE);

        /**
         * 收到短信后自动填入验证码
         */
        mSmsReciver = new SmsReciver();
        mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
            @Override
            public void OnReceived(String message) {
                // Only messages containing "卡卡" are used. Only the first run of digits in the
                // message is taken: "卡卡验证码1234，5分钟内有效" yields "1234".
                if(message.indexOf("卡卡") >= 0){
                    String regEx="[0-9]+";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(message);
                    // A message with no digits gives an empty string, which clears the field.
                    String code = m.find() ? m.group() : "";
                    codeEdt.setText(code);
                }
            }
        });
    }
    private SmsReciver mSmsReciver;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                String code = codeEdt.getText().toString();
                // Only emptiness is checked here; the format of the code is left to the server.
                if(TextUtils.isEmpty(code)){
                    showToast("请输入验证码~");
                    return;
                }
                showProgressDialog("正在校验验证码...");
                NetworkController.forgotGetVerify(this, phone, code, new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        dismissProgressDialog();
                        if(taskResult != null && taskResult.retObj != null){
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if(response.getCode()){
                                Intent intent = new Intent(ForgotStep2Activity.this, ForgotStep3Activity.class);
                                intent.putExtra(ForgotStep3Activity.INTENT_PHONE, phone);
                                // If ForgotStep3Activity is already on the back stack, the
                                // activities above it are cleared rather than a second copy being
                                // stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // Finishing means Back from step 3 does not return to code entry;
                                // the transition is set after finish so it applies to this switch.
                                finish();
                                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                            }else {
                                showToast(response.getMsg());
                            }
                        }else {
                            // A missing result or payload is reported as a network error, not as a
                            // rejected code.
                            showToast(R.string.network_error);
                        }
                    }
                });
                break;
        }
    }
}
