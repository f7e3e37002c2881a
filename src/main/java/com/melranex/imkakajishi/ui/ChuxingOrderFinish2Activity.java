/*
 * Shows the settlement screen for one ride order. It loads the current order, fills the route and
 * amount labels, and only then wires up the buttons. The driver can open a stepper dialog to set
 * four extra fees, and their sum replaces the order's extra amount and total on screen. The send
 * button asks for confirmation and then posts the order id with the last submitted fees, closing
 * the screen on success. The working fee values live in activity fields shared by the stepper
 * dialog, its total label and the final request.
 */
package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.ToastUtils;

public class ChuxingOrderFinish2Activity  extends BaseNewActivity {
    private TextView sn, kaishidizhi, jieshudizhi, telbtn,fasongbtn, lichengfeiyong, fujiafei, zongjine;
    private int orderid;
    private ChuxingOrder mChuxingOrder;
    /**
     * Working fee values changed by the stepper buttons. They stay on the activity, so reopening
     * the dialog, even after cancelling it, starts from the last stepped values.
     */
    private float tingchefee=0f;
    private float xichefee=0f;
    private float guolufee=0f;
    private float qitafee=0f;
    /**
     * Fees committed by the fee dialog's submit button and sent by the confirm request. They stay
     * 0 until the driver submits that dialog at least once.
     */
    private float f_tingchefee=0f;
    private float f_xichefee=0f;
    private float f_guolufee=0f;
    private float f_qitafee=0f;
    /**
     * Labels inside the fee dialog. They are reassigned each time the dialog layout is inflated,
     * and the total label must be set before the sum method runs.
     */
    private TextView tingchefei;
    private TextView xichefei;
    private TextView guolufei;
    private TextView qitafei;
    private TextView hejifeiyong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initTopBar("订单结算");
        // Defaults to 0 when the extra is absent. The same id is used for the order lookup, the
        // fee request and the fee detail page.
        orderid = getIntent().getIntExtra("orderid", 0);

        setContentView(R.layout.activity_chuxing_order_jiesuan2);

        sn = findViewById(R.id.sn);
        kaishidizhi = findViewById(R.id.kaishidizhi);
        jieshudizhi = findViewById(R.id.jieshudizhi);
        telbtn = findViewById(R.id.telbtn);
        fasongbtn= findViewById(R.id.fasongbtn);
        lichengfeiyong = findViewById(R.id.lichengfeiyong);
        fujiafei = findViewById(R.id.fujiafei);
        zongjine = findViewById(R.id.zongjine);

        // Listeners are attached only in the load callback, so the buttons do nothing until the
        // order arrives.
        this.GetOrderinfo();
    }

    private void GetOrderinfo() {
        this.showProgressDialog("订单信息获取中 ...");

        NetworkController.getCurrentOrderInfo(this, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                dismissProgressDialog();

                // Both the result and its payload must be present. Otherwise the screen closes
                // with a warning toast about the order state, so nothing below runs against a null
                // order.
                if((taskResult!=null)&&(taskResult.retObj!=null)){
                    mChuxingOrder = (ChuxingOrder) taskResult.retObj;

                    lichengfeiyong.setText(String.format("行程费用：￥%s元",mChuxingOrder.getXingchengamount()));
                    fujiafei.setText(String.format("额外费用：￥%s元",mChuxingOrder.getEwaiamount()));
                    zongjine.setText(String.format("订单总额：￥%s元",mChuxingOrder.getTotalamount()));

                    kaishidizhi.setText(mChuxingOrder.getSaddress());
                    jieshudizhi.setText(mChuxingOrder.getEaddress());

                    sn.setText(String.format("编号：%s",mChuxingOrder.getSn()));
                    fasongbtn.setOnClickListener(v -> {
                        AlertDialog.Builder cBuilder = new AlertDialog.Builder(ChuxingOrderFinish2Activity.this);

                        cBuilder.setTitle("确认金额");
                        // Reads the amounts from the order object, so after a fee dialog submit it
                        // shows the updated extra amount and total.
                        cBuilder.setMessage("当前订单行程费￥"+mChuxingOrder.getXingchengamount()+"元，额外费用￥"+mChuxingOrder.getEwaiamount()+"元，合计￥"+mChuxingOrder.getTotalamount()+"元。");

                        cBuilder.setNegativeButton("取消", null);
                        cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showProgressDialog("提交中 ...");

                                // Sends the committed fee fields, not the working ones. Values
                                // stepped without pressing submit in the fee dialog are left out
                                // of the request.
                                NetworkController.DriverConfirmFee2(ChuxingOrderFinish2Activity.this, orderid, f_tingchefee, f_xichefee, f_guolufee, f_qitafee ,new ITaskFinishListener() {
                                    @Override
                                    public void onTaskFinished(TaskResult fee_response) {
                                        dismissProgressDialog();

                                        if((fee_response!=null)&&(fee_response.retObj!=null)){
                                            BaseResponse editfeerep = (BaseResponse) fee_response.retObj;
                                            // A true code closes the screen. A false code shows
                                            // the server message, and a missing response shows a
                                            // network error toast; in both cases the screen stays
                                            // open.
                                            if(editfeerep.getCode()){
                                                finish();
                                            }else{
                                                ToastUtils.warning(ChuxingOrderFinish2Activity.this,editfeerep.getMsg());
                                            }
                                        }else{
                                            ToastUtils.error(ChuxingOrderFinish2Activity.this,"网络通讯异常");
                                        }
                                    }
                                });

                            }
                        });
                        cBuilder.show();
                    });

                    // Asks first, then opens the dialer with the number filled in. ACTION_DIAL
                    // only prepares the call, and the user places it.
                    telbtn.setOnClickListener(view -> {
                        AlertDialog.Builder cBuilder = new AlertDialog.Builder(ChuxingOrderFinish2Activity.this);
                        cBuilder.setMessage("拨打 000-00000000？");
                        cBuilder.setTitle("打电话");
                        cBuilder.setNegativeButton("取消", null);
                        cBuilder.setPositiveButton("确认", (dialogInterface, i) -> {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:000-00000000"));
                            startActivity(intent);
                        });
                        cBuilder.show();
                    });

                    fujiafei.setOnClickListener(v -> {
                        setOtherFee();
                    });

                    // Opens a web page with the fee breakdown for this order id, using the title
                    // extra as its heading.
                    lichengfeiyong.setOnClickListener(v -> {
                        Intent att_intent = new Intent(ChuxingOrderFinish2Activity.this, WebViewActivity.class);
                        att_intent.putExtra("title", "费用详情");
                        att_intent.putExtra("url", "https://api.example/Portal/Chuxing/orderfee/orderid/" + orderid);
                        startActivity(att_intent);
                    });
                }else{
                    finish();
                    ToastUtils.warning(ChuxingOrderFinish2Activity.this,"订单状态异常，请在我的行程中查看订单");
                }
            }
        },orderid);
    }

    /**
     * Builds and shows the extra fee dialog. Four pairs of minus and plus buttons step four fees
     * by 1 each, and the total label is refreshed after every change.
     */
    @SuppressLint("SetTextI18n")
    private void setOtherFee(){
        View layout=LayoutInflater.from(ChuxingOrderFinish2Activity.this).inflate(R.layout.activity_chuxing_order_jiesuanfeiyong, null);

        ImageView btn11 = layout.findViewById(R.id.btn11);
        ImageView btn12 = layout.findViewById(R.id.btn12);
        ImageView btn13 = layout.findViewById(R.id.btn13);
        ImageView btn14 = layout.findViewById(R.id.btn14);
        ImageView btn15 = layout.findViewById(R.id.btn15);
        ImageView btn16 = layout.findViewById(R.id.btn16);
        ImageView btn17 = layout.findViewById(R.id.btn17);
        ImageView btn18 = layout.findViewById(R.id.btn18);

        tingchefei = layout.findViewById(R.id.tingchefei);
        xichefei = layout.findViewById(R.id.xichefei);
        guolufei = layout.findViewById(R.id.guolufei);
        qitafei = layout.findViewById(R.id.qitafei);
        hejifeiyong = layout.findViewById(R.id.hejifeiyong);

        // Seeds the labels from the working values, so the dialog reopens in its previous state.
        tingchefei.setText(String.valueOf(tingchefee));
        xichefei.setText(String.valueOf(xichefee));
        guolufei.setText(String.valueOf(guolufee));
        qitafei.setText(String.valueOf(qitafee));
        jisuanhejifeiyong();

        btn11.setOnClickListener(v -> {
            // Minus clamps at zero: from 1.0 it goes to 0.0, and a further press leaves 0.0.
            if (tingchefee > 0){
                tingchefee -= 1f;
            }else{
                tingchefee = 0f;
            }
            tingchefei.setText(String.valueOf(tingchefee));
            jisuanhejifeiyong();
        });
        btn12.setOnClickListener(v -> {
            // Plus stops at 100: from 99.0 it reaches 100.0, and further presses leave it there.
            if(tingchefee<100)
                tingchefee += 1f;
            tingchefei.setText(String.valueOf(tingchefee));
            jisuanhejifeiyong();
        });
        btn13.setOnClickListener(v -> {
            if (xichefee > 0){
                xichefee -= 1f;
            }else{
                xichefee = 0f;
            }
            xichefei.setText(String.valueOf(xichefee));
            jisuanhejifeiyong();
        });
        btn14.setOnClickListener(v -> {
            if(xichefee<100)
                xichefee += 1f;
            xichefei.setText(String.valueOf(xichefee));
            jisuanhejifeiyong();
        });
        btn15.setOnClickListener(v -> {
            if (guolufee > 0){
                guolufee -= 1f;
            }else{
                guolufee = 0f;
            }
            guolufei.setText(String.valueOf(guolufee));
            jisuanhejifeiyong();
        });
        btn16.setOnClickListener(v -> {
            if(guolufee<100)
                guolufee += 1f;
            guolufei.setText(String.valueOf(guolufee));
            jisuanhejifeiyong();
        });
        btn17.setOnClickListener(v -> {
            if (qitafee > 0){
                qitafee -= 1f;
            }else{
                qitafee = 0f;
            }
            qitafei.setText(String.valueOf(qitafee));
            jisuanhejifeiyong();
        });
        btn18.setOnClickListener(v -> {
            if(qitafee<100)
                qitafee += 1f;
            qitafei.setText(String.valueOf(qitafee));
            jisuanhejifeiyong();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(ChuxingOrderFinish2Activity.this);
        builder.setTitle("设置费用");
        builder.setView(layout);
        builder.setPositiveButton("提交", (dialog, whichButton) -> {
            // Parses the label text back into floats. String.valueOf of a float writes text such
            // as 3.0, which Float.valueOf reads back as the same value.
            f_tingchefee = Float.valueOf(tingchefei.getText().toString());
            f_xichefee = Float.valueOf(xichefei.getText().toString());
            f_guolufee = Float.valueOf(guolufei.getText().toString());
            f_qitafee = Float.valueOf(qitafei.getText().toString());

            // Example: fees of 3, 0, 5 and 0 give an extra amount of 8.0, and with a trip amount
            // of 25.0 the total becomes 33.0. The trip amount itself is not changed here.
            final float ewaiamount = f_tingchefee + f_xichefee + f_guolufee + f_qitafee;
            mChuxingOrder.setEwaiamount(ewaiamount);
            mChuxingOrder.setTotalamount(mChuxingOrder.getXingchengamount()+ewaiamount);
            lichengfeiyong.setText("行程费用：￥"+mChuxingOrder.getXingchengamount()+"元");
            fujiafei.setText("额外费用：￥"+mChuxingOrder.getEwaiamount()+"元");
            zongjine.setText("订单总额：￥"+mChuxingOrder.getTotalamount()+"元");
        });
        // Cancel closes the dialog without touching the committed fees or the order, though the
        // stepped working values remain.
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    /**
     * Sums the working fees into the dialog's total label. It depends on hejifeiyong from the most
     * recently inflated layout, so it is only called from setOtherFee and its buttons.
     */
    private void jisuanhejifeiyong(){
        final float heji = tingchefee + xichefee + guolufee + qitafee;
        hejifeiyong.setText(String.format("合计：￥%s元", String.valueOf(heji)));
    }
}
