/*
 * Takes a share code typed by the user and redeems it for the signed-in user's uid through
 * NetworkController.UserCode, then closes on success or clears the field on failure.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class UseFenXiangCodeActivity extends BaseNewActivity {
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fenxiangcode);
        initTopBar("分享");
        code= (EditText) findViewById(R.id.code);
        findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is refused before any request; spaces count as input.
                if (code.getText().toString() .equals("")){
                    showToast("请输入分享码");
                }else{
                    // The typed code is read again when the request is built, and is passed after
                    // the listener together with the uid.
                    NetworkController.UserCode(UseFenXiangCodeActivity.this, new ITaskFinishListener() {
                        @Override
                        public void onTaskFinished(TaskResult taskResult) {
                            // Success shows the server message and closes the screen; failure
                            // shows it and clears the field for another try. A null result shows
                            // nothing, and no progress dialog is used.
                            if(taskResult != null && taskResult.retObj != null) {
                                BaseResponse response = (BaseResponse) taskResult.retObj;
                                if(response.getCode()) {
                                    showToast(response.getMsg());
                                    finish();
                                } else {
                                    showToast(response.getMsg());
                                    code.setText("");
                                }
                            }
                        }
                    }, MelranexApplication.getdUserInfo().getUid(),code.getText().toString());
                }
            }
        });
    }
}
