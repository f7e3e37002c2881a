/*
 * Shows a carpool order's passenger name, addresses and QR code image, then polls the server every
 * five seconds until the passenger is verified. onCreate keeps the screen on and reads order_id
 * from the intent, defaulting to 0. It loads the order through getInfo and starts timer0. On each
 * tick, task0 posts message 1 to handler0, and handler0 calls getUserVerifyStatus on the main
 * thread. A successful status response updates the status text, speaks a prompt through
 * MainActivity and cancels the timer. onDestroy cancels it too, and a failed order load closes the
 * screen.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.CarpoolingOrder;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class CarpoolingOrderCodeForVerifyActivity extends BaseNewActivity {
    private int order_id;
    private CarpoolingOrder mCarpoolingOrder;
    private TextView start_address, end_address,user_name,yanzheng_status;
    private ImageView erweima;
    private Button wancheng;
    private Timer timer0;
    /**
     * Created along with the activity on the main thread, so handleMessage runs where views may be
     * changed. The timer's own thread cannot touch them.
     */
    Handler handler0 = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    getUserVerifyStatus();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Runs on the Timer's background thread and only posts message 1, leaving the network call and
     * view updates to handler0.
     */
    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the driver waits for the passenger to scan.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chuxing_order_pinche_code_yanzheng);
        initTopBar("扫码验证");
        order_id = getIntent().getIntExtra("order_id", 0);

        start_address = (TextView) findViewById(R.id.start_address);
        end_address = (TextView) findViewById(R.id.end_address);
        erweima = (ImageView) findViewById(R.id.erweima);
        yanzheng_status = (TextView) findViewById(R.id.yanzheng_status);
        user_name = (TextView) findViewById(R.id.user_name);
        wancheng = (Button) findViewById(R.id.wancheng);
        wancheng.setOnClickListener(view -> {
            finish();
        });
        // Until verification succeeds, tapping the status replays a spoken prompt.
        // getUserVerifyStatus later replaces this listener.
        yanzheng_status.setOnClickListener(v -> {
            MainActivity.getInstance().SpeechText("请乘客扫码验证");
        });
        getInfo();

        //启动定时器获取乘客是否完成验证
        if (timer0 == null) {
            timer0 = new Timer();
            timer0.schedule(task0, 5000, 5000);
        }
    }

    private void getInfo() {
        // The dialog is dismissed in both callbacks, so it never outlives the request.
        WaitDialog.show(this, getString(R.string.loading));
        NetworkController.getCarpoolingOneOrderInfo(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(CarpoolingOrderCodeForVerifyActivity.this, getString(R.string.network_error));
                // Closes the screen, since it has nothing to show without the order data.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();

                BaseResponse<CarpoolingOrder> mBaseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CarpoolingOrder>>() {
                }.getType());
                if (mBaseResponse.isResult()) {
                    mCarpoolingOrder = mBaseResponse.getData();
                    SetData();
                } else {
                    ToastUtil.error(CarpoolingOrderCodeForVerifyActivity.this, mBaseResponse.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Network errors are ignored here, and the next timer tick simply retries.
     */
    private void getUserVerifyStatus() {
        NetworkController.getUserVerifyStatus(this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<String> mBaseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                }.getType());
                if (mBaseResponse.isResult()) {
                    yanzheng_status.setText("已验证");
                    yanzheng_status.setOnClickListener(v -> {
                        MainActivity.getInstance().SpeechText("订单已完成验证");
                    });
                    MainActivity.getInstance().SpeechText("订单已完成验证");
                    // Stopping the timer ends polling once the server reports the order as
                    // verified.
                    if (timer0 != null) {
                        //如果定时器正在工作，就销毁它
                        timer0.cancel();
                        timer0 = null;
                    }
                } else {
                    // When the order is not yet verified, the server's message is shown and
                    // polling continues.
                    yanzheng_status.setText(mBaseResponse.getMessage());
                }

            }
        });
    }

    private void SetData(){
        // Hides the name when it is empty or equals the listed literal. The text is still set in
        // both branches.
        if (mCarpoolingOrder.getPassenger_name().equals("") || mCarpoolingOrder.getPassenger_name().equals("新建")) {
            user_name.setText(String.format("%s", mCarpoolingOrder.getPassenger_name()));
            user_name.setVisibility(View.GONE);
        } else {
            user_name.setText(String.format("%s", mCarpoolingOrder.getPassenger_name()));
            user_name.setVisibility(View.VISIBLE);
        }


        start_address.setText(mCarpoolingOrder.getStartaddress());
        end_address.setText(mCarpoolingOrder.getEndaddress());

        // Glide fetches the QR image from the order's getOrder_qrcode value asynchronously and
        // places it in erweima when loaded.
        Glide.with(this).load(mCarpoolingOrder.getOrder_qrcode()).into(erweima);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the ticks from calling the server after the screen has been
        // destroyed.
        if (timer0 != null) {
            //如果定时器正在工作，就销毁它
            timer0.cancel();
            timer0 = null;
        }
    }
}
