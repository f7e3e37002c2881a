/*
 * Shows and edits the user's parking-space settings, a space count and an open switch. onCreate
 * wires the submit button and then calls getData, which fills both controls from the server. If
 * the load fails, getData closes the screen. Submit turns an empty count into "0" and sends the
 * values through EditParkSpace; on success the screen closes.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ParkSpace;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class ParkCheweiSettingActivity extends BaseNewActivity {
    private EditText keyuyuecheweishu;
    private Switch switch5;
    private TextView tijiaoshuju;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_chewei_setting);
        initTopBar("车位设置");
        keyuyuecheweishu = (EditText) findViewById(R.id.keyuyuecheweishu);
        switch5 = (Switch) findViewById(R.id.switch5);
        tijiaoshuju = (TextView) findViewById(R.id.tijiaoshuju);

        tijiaoshuju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through both the edit field and the tapped button.
                HideKeyboard(keyuyuecheweishu);
                HideKeyboard(v);
                // An empty count is written back as "0" before it is read, so the server never
                // receives an empty value.
                if(keyuyuecheweishu.getText().toString().equals("")){
                    keyuyuecheweishu.setText("0");
                }
                // The progress dialog is dismissed in the callback whatever the result.
                showProgressDialog("数据提交中 ...");
                String userid=String.valueOf(MelranexApplication.getdUserInfo().getUserid());
                String isOpen;
                // The switch state is sent as "1" or "0".
                if(switch5.isChecked()){
                    isOpen="1";
                }else{
                    isOpen="0";
                }
                String shuliang=keyuyuecheweishu.getText().toString();
                NetworkController.EditParkSpace(ParkCheweiSettingActivity.this,userid,isOpen,shuliang,new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult result) {
                        dismissProgressDialog();
                        // A network failure keeps the screen open so the user can retry.
                        if (result == null || result.retObj == null) {
                            showToast("网络异常，请检查网络设置");
                            return;
                        }
                        BaseResponse baseResponse=(BaseResponse) result.retObj;
                        // On success the server message is shown and the screen closes.
                        if(baseResponse.getCode()){
                            showToast(baseResponse.getMsg());
                            finish();
                        }else{
                            showToast(baseResponse.getMsg());
                        }


                    }
                });
            }
        });
        getData();
    }

    private void getData() {
        showProgressDialog("数据载入中 ...");
        NetworkController.getParkSpaceInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult result) {
                dismissProgressDialog();
                // A missing result is treated as "no parking lot set up yet", so the user is told
                // to set one up first and the screen closes.
                if (result == null || result.retObj == null) {
                    showToast("请先设置停车场信息");
                    finish();
                    return;
                }

                ParkSpace parkSpace=(ParkSpace) result.retObj;

                keyuyuecheweishu.setText(String.valueOf(parkSpace.getShuliang()));
                // Only an isopen value of exactly 1 turns the switch on; any other value leaves it
                // off.
                if(parkSpace.getIsopen()==1){
                    switch5.setChecked(true);
                }else{
                    switch5.setChecked(false);
                }

            }
        },MelranexApplication.getdUserInfo().getUserid());
    }
}
