/*
 * Shows the payment-collection screen for one ride order whose id arrives as an intent extra.
 * onCreate binds the views, loads the order once with GetOrderinfo and fills the price and address
 * views from the reply. It then starts a Timer that every three seconds posts a message to
 * handler0. The handler calls getOrderStatus on its own thread, and that method closes the screen
 * once the server reports a paid status. The three buttons send a payment reminder, submit a
 * payment or simply close the screen. onDestroy stops the timer so polling ends with the activity.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.model.ChuxingOrderStatus;
import com.melranex.imkakajishi.ui.view.LoaderTextView;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ChuxingOrderInfoForPayActivity extends BaseNewActivity {
    /**
     * These views are assigned by ChuxingOrderInfoForPayActivity_ViewBinding through
     * ButterKnife.bind and are written only by the GetOrderinfo callback.
     */
    LoaderTextView passenger_name,biz_type_text,reservationtime,start_address,end_address,order_sn,xingcheng_amount,ewai_amount,total_amount;

    TextView yingfu_amount;

    LinearLayout jiage_box;
    Button btn_xianjinzhifu;

    /**
     * Read once in onCreate and used by every server request and menu link, so all of them refer
     * to the same order.
     */
    private int order_id;
    private ChuxingOrder mChuxingOrder;
    /**
     * Always shows two decimals with at least one integer digit, for example 12.5 becomes 12.50
     * and 0.5 becomes 0.50.
     */
    private final DecimalFormat decimalFormat_2=new DecimalFormat("0.00");

    private Timer timer0; //用于执行定时操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("订单收款");
        // A missing extra gives 0, which is then sent to the server as the order id.
        order_id=getIntent().getIntExtra("order_id",0);

        setContentView(R.layout.activity_chuxing_order_pay_info);
        // Binding must come before GetOrderinfo, whose callback writes into the bound views.
        ButterKnife.bind(this);
        GetOrderinfo();


        // The null check keeps a second timer from being started. schedule(task0, 3000, 3000)
        // makes the first check at three seconds and the following ones at six, nine and so on.
        if(timer0 == null) { //启动定时器
            timer0 = new Timer();
            timer0.schedule(task0, 3000, 3000);// 延后3秒执行task0,之后每隔3秒执行一次
        }
    }

    /**
     * 问询服务器订单状态，是否付款
     */
    Handler handler0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 triggers a status check, and that is the only value task0 sends. The
            // handler was created while the activity object was built, so it runs on that thread's
            // looper and not on the Timer thread.
            if (msg.what == 1) {
                getOrderStatus();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * run executes on the Timer's background thread, so it only posts a message and leaves the
     * request to handler0.
     */
    TimerTask task0 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler0.sendMessage(message);
        }
    };

    /**
     * Silent on errors and on replies that fail to parse; the next timer tick simply asks again.
     */
    private void getOrderStatus(){
        NetworkController.getOrderStatus(ChuxingOrderInfoForPayActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                BaseResponse<ChuxingOrderStatus> resposne=JsonUtils.<BaseResponse<ChuxingOrderStatus>>fromJson(response,new TypeToken<BaseResponse<ChuxingOrderStatus>>(){}.getType());
                if(resposne!=null && resposne.isResult() && resposne.getData()!=null){
                    ChuxingOrderStatus cos=resposne.getData();
                    // The screen closes only for statuses 6 through 9: a status of 7 speaks the
                    // paid notice and finishes, while 5 or 10 keeps the polling going.
                    if(cos.getStatus()>=6 && cos.getStatus()<10){
                        MainActivity.getInstance().SpeechText("订单已付款");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Runs once per screen. The wait dialog is dismissed on both the error and the response path,
     * so a failed request never leaves it showing.
     */
    private void GetOrderinfo() {
        WaitDialog.show(ChuxingOrderInfoForPayActivity.this,getString(R.string.loading));
        NetworkController.getCurrentOrderInfo(ChuxingOrderInfoForPayActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<ChuxingOrder> resposne=JsonUtils.<BaseResponse<ChuxingOrder>>fromJson(response,new TypeToken<BaseResponse<ChuxingOrder>>(){}.getType());
                // If the reply does not parse or reports failure, the views keep whatever the
                // layout shows.
                if(resposne!=null && resposne.isResult() ){
                    mChuxingOrder=resposne.getData();


                    biz_type_text.setText(String.format("%s#%s",mChuxingOrder.getShare_text(),mChuxingOrder.getBiz_type_text()));
                    reservationtime.setText(String.format("用车：%s",mChuxingOrder.getReservationtime()));
                    // Fills the passenger name and the passenger count, for example a name with 3
                    // passengers becomes one line with both values.
                    passenger_name.setText(String.format("乘客：%s（共%s人）",mChuxingOrder.getPassenger_name(),mChuxingOrder.getPassenger_count()));
                    order_sn.setText(String.format("单号：%s",mChuxingOrder.getSn()));

                    start_address.setText(mChuxingOrder.getSaddress());
                    end_address.setText(mChuxingOrder.getEaddress());

                    // total_amount and yingfu_amount both come from getAmount, so they always show
                    // the same figure.
                    xingcheng_amount.setText(String.format("行程费用：¥%s",decimalFormat_2.format(mChuxingOrder.getXingchengamount())));
                    total_amount.setText(String.format("订单总额：¥%s",decimalFormat_2.format(mChuxingOrder.getAmount())));
                    yingfu_amount.setText(String.format("¥%s",decimalFormat_2.format(mChuxingOrder.getAmount())));

                    // The extra-fee line appears only for a positive amount; zero or a negative
                    // value hides it and leaves no gap.
                    if(mChuxingOrder.getEwaiamount()>0){
                        ewai_amount.setText(String.format("额外费用：¥%s",decimalFormat_2.format(mChuxingOrder.getEwaiamount())));
                        ewai_amount.setVisibility(View.VISIBLE);
                    }else {
                        ewai_amount.setVisibility(View.GONE);
                    }


                    // jiage_box is shown only when getJifeifangshi returns exactly 1; every other
                    // value hides it.
                    if(mChuxingOrder.getJifeifangshi()==1){//平台计价
                        jiage_box.setVisibility(View.VISIBLE);
                    }else{
                        jiage_box.setVisibility(View.GONE);
                    }

                    // The btn_xianjinzhifu button is offered only when the order reports
                    // getCash_pay as true.
                    if(mChuxingOrder.getCash_pay()){//现金支付
                        btn_xianjinzhifu.setVisibility(View.VISIBLE);
                    }else {
                        btn_xianjinzhifu.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Sends the server request for this order. The server message is spoken whenever the reply
     * parses, then shown as a success or error toast depending on the result flag. A reply that
     * does not parse only closes the dialog.
     */
    public void  btn_fasongfukuantongzhi_click(){
        WaitDialog.showWait(ChuxingOrderInfoForPayActivity.this,getString(R.string.loading));
        NetworkController.OrderFukuantixing(ChuxingOrderInfoForPayActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ChuxingOrderInfoForPayActivity.this,getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> resposne=JsonUtils.<BaseResponse<String>>fromJson(response,new TypeToken<BaseResponse<String>>(){}.getType());
                if(resposne!=null){
                    MainActivity.getInstance().SpeechText(resposne.getMessage());
                    if(resposne.isResult()){
                        ToastUtil.success(ChuxingOrderInfoForPayActivity.this,resposne.getMessage());
                    }else {
                        ToastUtil.error(ChuxingOrderInfoForPayActivity.this,resposne.getMessage());
                    }
                }
            }
        });
    }

    /**
     * On success the screen closes. A parsed failure shows the server message, and an unparsable
     * reply only dismisses the dialog.
     */
    public  void btn_xianjinzhifu_click(){
        WaitDialog.show(ChuxingOrderInfoForPayActivity.this,getString(R.string.submitting));
        NetworkController.Xianjinzhifu(ChuxingOrderInfoForPayActivity.this, order_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(ChuxingOrderInfoForPayActivity.this,getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<String> resposne=JsonUtils.<BaseResponse<String>>fromJson(response,new TypeToken<BaseResponse<String>>(){}.getType());
                if(resposne!=null && resposne.isResult()){
                    finish();
                }else if(resposne!=null){
                    ToastUtil.error(ChuxingOrderInfoForPayActivity.this,resposne.getMessage());
                }
            }
        });
    }

    /**
     * Closes the screen without any server call, which also stops polling through onDestroy.
     */
    public  void  btn_jixujiedan_click(){
        finish();
    }

    //右上角菜单显示
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chuxing_order_pay, menu);
        return true;
    }

    //菜单点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i=item.getItemId();
        // Both menu items open WebViewActivity with sharing turned off. Each builds its page
        // address by inserting order_id with %d, for example order 42 ends the path with
        // /order_id/42.
        if (i == R.id.action_order_info) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "订单详情");
            intent.putExtra("url",String.format("https://api.example/user/chuxing/orderinfofordriver/order_id/%d",order_id));
            intent.putExtra("canShare", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else if (i == R.id.action_order_payinfo) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "费用信息");
            intent.putExtra("url",String.format("https://api.example/user/chuxing/orderfee/order_id/%d",order_id));
            intent.putExtra("canShare", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        } else if (i == android.R.id.home) {
            // The home button closes the screen directly.
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the task and the timer are cancelled. Without this the Timer thread would keep
        // posting messages and getOrderStatus would keep querying the server after the screen is
        // gone.
        if (task0 != null) {
            task0.cancel();
        }

        if (timer0 != null) {
            timer0.cancel();
            timer0 = null;
        }

    }
}
