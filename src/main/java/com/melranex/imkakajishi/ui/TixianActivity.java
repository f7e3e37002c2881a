/*
 * Driver withdrawal menu: one entry opens the withdrawal history in WebViewActivity and the other
 * opens ShenqingtixianActivity.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;

public class TixianActivity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        initTopBar("司机提现");

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        TextView action_1 = findViewById(R.id.action_1);
        TextView action_2 = findViewById(R.id.action_2);

        action_1.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "提现记录");
            // The user id from MelranexApplication is appended to the history URL, so the page
            // loads for the current user.
            intent.putExtra("url", "https://api.service.example/Portal/Chuxing/withdrawlog/userid/"+MelranexApplication.getInstance().getUserid());
            startActivity(intent);
        });

        action_2.setOnClickListener(view -> {
            // Opens the screen for a new withdrawal request; no data is passed in the intent.
            Intent intent = new Intent(this, ShenqingtixianActivity.class);
            startActivity(intent);
        });

    }
}
