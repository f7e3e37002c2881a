/*
 * Shows a payment screen for one order. Tapping the payment button shows a success toast and
 * closes the screen.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.R;

public class MyOrderPayActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_RESULT = 30002;
    private TextView zhifubaobtn;
    private int orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);
        // The order id comes from the launching intent and is 0 when the extra is absent.
        orderid = getIntent().getIntExtra("orderid",0);
        initTopBar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView(){
        zhifubaobtn = (TextView)findViewById(R.id.zhifubaobtn);
        zhifubaobtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the payment button registers this listener, so the default branch does nothing.
        switch (view.getId()){
            case R.id.zhifubaobtn:
                showToast("支付成功！");
                MyOrderPayActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
