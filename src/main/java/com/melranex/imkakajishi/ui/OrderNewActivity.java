/*
 * Shows one pushed ride order that a driver can grab or ignore, closing itself by itself once time
 * runs out or the order is taken. onCreate reads order_id and calls getPushOrderInfo, whose
 * response is stored in chuxingOrderIndex, plays the alert voice through MainActivity and fills
 * the views in setData. setData then starts a one-second Timer that counts down from 30 and polls
 * the grab status. The grab and ignore handlers send requests keyed by the loaded order's id.
 * onDestroy stops the timer and clears the static instance.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class OrderNewActivity extends BaseNewActivity {

    //单例模式
    private static OrderNewActivity instance = null;

    /**
     * These view fields are filled by OrderNewActivity_ViewBinding during ButterKnife.bind and
     * must not be used before onCreate has bound them.
     */
    TextView biz_type_text;
    TextView passenger_count;
    TextView yuyueshijian;
    TextView julitext;
    TextView saddress;
    TextView eaddress;
    TextView jiangli;
    TextView jiedan_time;
    TextView user_beizhu;
    TextView share_text;
    TextView amount;
    LinearLayout amount_sys;
    TextView amount_txt;
    TextView price_type;
    LinearLayout btn_jiedan;
    TextView btn_hulue;

    /**
     * Taken from the "order_id" intent extra, which defaults to 0 when absent, and sent to the
     * server to load the order.
     */
    private int order_id;
    private Timer timer;
    /**
     * Stays null until the order request succeeds, and is replaced by the grab response's data
     * when that succeeds; the click handlers do nothing while it is null.
     */
    private ChuxingOrderIndex chuxingOrderIndex;

    /**
     * Seconds left for the countdown, lowered by one on each timer tick; the screen closes when it
     * reaches 0.
     */
    private int order_refresh_timer = 30;
    /**
     * Cleared once a grab response arrives, so onDestroy leaves the spoken result playing instead
     * of cutting it off.
     */
    private boolean needStopVoice = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the order is shown, so the countdown and buttons stay visible
        // without the driver touching the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_new);
        // Published before binding so getInstance works even while the order is still loading.
        instance=this;
        ButterKnife.bind(this);

        order_id = getIntent().getIntExtra("order_id", 0);
        getPushOrderInfo();
    }

    public int getOrder_id() {
        return order_id;
    }

    //static 方法
    public static OrderNewActivity getInstance(){
        return instance;
    }

    /**
     * Loads the order for order_id and the current location; any network error, unreadable reply
     * or reply with a false result closes the screen, so nothing is shown for a bad order.
     */
    public void getPushOrderInfo(){
        try{
            NetworkController.getPushOrderInfo(this, MelranexApplication.getmChuxingLocation(), order_id, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderIndex>>(){}.getType());
                    if (app_response !=null && app_response.isResult()){
                        chuxingOrderIndex = (ChuxingOrderIndex) app_response.getData();
                        // The alert sound and order voice only play if the main screen exists;
                        // setData runs either way.
                        if (MainActivity.getInstance()!=null)
                        MainActivity.getInstance().SpeechText(R.raw.ding,chuxingOrderIndex.getVoice());
                        setData();
                    }else{
                        finish();
                    }
                }
            });
        }catch (Exception e){
            finish();
        }
    }
    /**
     * Shows or hides each row by whether its field has a value, then starts the countdown; a null
     * order leaves every view untouched and starts no timer.
     */
    private void setData() {
        if (chuxingOrderIndex !=null){

            //类型
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getBiz_type_text())){
                biz_type_text.setVisibility(View.VISIBLE);
                biz_type_text.setText(chuxingOrderIndex.getBiz_type_text());
            }else{
                biz_type_text.setVisibility(View.GONE);
            }

            //乘客人数
            if (chuxingOrderIndex.getPassenger_count()>0){
                passenger_count.setText(Html.fromHtml(String.format("乘客%d人",chuxingOrderIndex.getPassenger_count())));
                passenger_count.setVisibility(View.VISIBLE);
            }else{
                passenger_count.setVisibility(View.GONE);
            }
            passenger_count.setVisibility(View.GONE);

            //预约时间
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getReservationtime())){
                yuyueshijian.setVisibility(View.VISIBLE);
                yuyueshijian.setText(chuxingOrderIndex.getReservationtime());
            }else{
                yuyueshijian.setVisibility(View.GONE);
            }

            //距离
            if (chuxingOrderIndex.getDistance()>0){
                julitext.setVisibility(View.VISIBLE);
                julitext.setText(String.format("距离%s公里",chuxingOrderIndex.getDistance()));
            }else{
                julitext.setVisibility(View.GONE);
            }

            //起点
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getSaddress())){
                saddress.setVisibility(View.VISIBLE);
                saddress.setText(chuxingOrderIndex.getSaddress());
            }else{
                saddress.setVisibility(View.GONE);
            }

            //终点
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getEaddress())){
                eaddress.setText(chuxingOrderIndex.getEaddress());
                eaddress.setVisibility(View.VISIBLE);
            }else{
                eaddress.setVisibility(View.GONE);
            }

            //奖励
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getJiangli())){
                jiangli.setText(String.format("%s",chuxingOrderIndex.getJiangli()));
                jiangli.setVisibility(View.VISIBLE);
            }else{
                jiangli.setVisibility(View.GONE);
            }

            //用户备注
            if (StringUtils.isNotEmpty(chuxingOrderIndex.getUser_beizhu())){
                user_beizhu.setText(String.format("备注：%s", chuxingOrderIndex.getUser_beizhu()));
                user_beizhu.setVisibility(View.VISIBLE);
            }

            //价格
            if (chuxingOrderIndex.getJifeifangshi() == 2 && chuxingOrderIndex.getAmount()==0.00f){ //如果是平台计费，起优惠费用无，则司机自填
                // Here the editable amount field replaces the server price box, and
                // btn_jiedan_click runs the same test to read the price from that field, so both
                // conditions must stay the same.
                amount_sys.setVisibility(View.GONE);
                amount.setVisibility(View.VISIBLE);
            }else{
                amount_sys.setVisibility(View.VISIBLE);
                amount.setVisibility(View.GONE);
                // With an amount of 25.5 the box reads "25.5元", and the price type text from the
                // order goes beside it.
                amount_txt.setText(String.format("%s元",chuxingOrderIndex.getAmount()));
                price_type.setText(chuxingOrderIndex.getJiageleixing());
            }

            //分销标识
            if (!chuxingOrderIndex.getShare_text().equals("")){
                share_text.setText(chuxingOrderIndex.getShare_text());
                share_text.setVisibility(View.VISIBLE);
            }else{
                share_text.setVisibility(View.GONE);
            }
            // The countdown starts only after the views are filled, and setTimer creates at most
            // one timer even if setData runs again.
            setTimer();
        }
    }

    /**
     * Ticks every 1000 ms, starting 1000 ms after the call. From 30, the first tick shows 29 and
     * the 29th shows 1; the 30th reaches 0 and closes the screen, giving about 30 seconds and 29
     * status polls.
     */
    private void setTimer(){
        if (timer ==null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The decrement runs on the Timer's background thread, so the label update and
                    // request are posted to the UI thread through runOnUiThread.
                    order_refresh_timer--;
                    if (order_refresh_timer >0){
                        runOnUiThread(()->{
                            jiedan_time.setText(String.format("%d",order_refresh_timer));
                            jiedan_time.setVisibility(View.VISIBLE);

                            // Asks the server about this order's grab state every second; a true
                            // result closes the screen, while errors and false results are ignored
                            // until the next tick.
                            NetworkController.getJiedanStauts(OrderNewActivity.this, chuxingOrderIndex.getId(), new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                                    if (app_response !=null){
                                        if (app_response.isResult()){
                                            finish();
                                        }
                                    }
                                }
                            });
                        });
                    }else{
                        finish();
                    }

                }
            },1000,1000);
        }
    }

    /**
     * Grabs the order with either the server amount or, for the self-priced case, the number typed
     * into the amount field.
     */
    public void btn_jiedan_click(){
        HideKeyboard(amount);
        try{
            if (chuxingOrderIndex != null){
                float price = chuxingOrderIndex.getAmount();
                if (chuxingOrderIndex.getJifeifangshi() == 2 && chuxingOrderIndex.getAmount()==0.00f){ //如果是平台计费，起优惠费用无，则司机自填
                    try{
                        if (StringUtils.isNotEmpty(amount.getText().toString())){
                            // "12.5" gives 12.5; empty text or text that fails to parse sends 0.00
                            // instead.
                            price = Float.parseFloat(amount.getText().toString()) ;
                        }else{
                            price = 0.00f;
                        }
                    }catch (Exception e){
                        price = 0.00f;
                    }
                }
                // Disabled so repeated taps cannot send a second grab; every failure path enables
                // it again.
                btn_jiedan.setEnabled(false);
                NetworkController.VieOrder(this, chuxingOrderIndex.getId(), price, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (MainActivity.getInstance()!=null)showToast(getString(R.string.network_error));
                        btn_jiedan.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderIndex>>(){}.getType());
                        if (app_response !=null){
                            // Any parsed reply has its message spoken, and the screen closes
                            // whether or not the grab succeeded.
                            needStopVoice = false;
                            if (MainActivity.getInstance()!=null)MainActivity.getInstance().SpeechText(app_response.getMessage());
                            if (app_response.isResult()){
                                chuxingOrderIndex = (ChuxingOrderIndex) app_response.getData();
                                // Open order screens are closed first, so the new
                                // ChuxingOrderInfoActivity, started with SINGLE_TOP and CLEAR_TOP,
                                // is the only order view for the grabbed id.
                                if (ChuxingOrderInfoActivity.getInstance() !=null){
                                    ChuxingOrderInfoActivity.getInstance().finish();
                                }
                                if (CarpoolingOrderCodeActivity.getInstance() !=null){
                                    CarpoolingOrderCodeActivity.getInstance().finish();
                                }
                                if (ChuxingOrderInfoNavActivity.getInstance() !=null){
                                    ChuxingOrderInfoNavActivity.getInstance().finish();
                                }
                                Intent i = new Intent(OrderNewActivity.this, ChuxingOrderInfoActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("order_id", chuxingOrderIndex.getId());
                                startActivity(i);
                                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                            }
                            finish();
                        }else{
                            btn_jiedan.setEnabled(true);
                            if (MainActivity.getInstance()!=null)showToast(getString(R.string.network_error));
                        }
                    }
                });

            }
        }catch (Exception e){
            // An exception thrown while building the request enables the button again so the
            // driver can retry.
            btn_jiedan.setEnabled(true);
        }

    }

    /**
     * Sends an ignore request for the loaded order; success closes the screen, while failure
     * enables the button again and speaks the server message or shows a network toast.
     */
    public void btn_hulue_click(){
        if (chuxingOrderIndex !=null){
            btn_hulue.setEnabled(false);
            NetworkController.ChuxingHuluedingdan(this, chuxingOrderIndex.getId(), new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (MainActivity.getInstance()!=null)showToast(getString(R.string.network_error));
                    btn_hulue.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    BaseResponse app_response = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>(){}.getType());
                    if (app_response !=null){

                        if (app_response.isResult()){
                            finish();
                        }else{
                            btn_hulue.setEnabled(true);
                            if (MainActivity.getInstance()!=null)MainActivity.getInstance().SpeechText(app_response.getMessage());
                        }

                    }else{
                        btn_hulue.setEnabled(true);
                        if (MainActivity.getInstance()!=null)showToast(getString(R.string.network_error));
                    }
                }
            });
        }

    }

    /**
     * Runs after super.onDestroy, and the try block keeps a failure in cleanup from crashing the
     * app.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if (needStopVoice){
                if (MainActivity.getInstance() !=null)MainActivity.getInstance().StopSpeechText();
            }
            // Cancelling stops future ticks and polls; setting the field to null lets a later
            // setTimer call create a new timer.
            if (timer !=null){
                timer.cancel();
                timer = null;
            }
            instance = null;
        }catch (Exception e){
        }

    }
}
