/*
 * Shows the user's activity screen with its layout and the shared top bar, with no data loading
 * and no click cases.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;

import com.melranex.imkakajishi.R;

public class MyDongtaiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodedongtai_list);
        initTopBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initView runs on every onStart, so each return to the screen reaches it.
        initView();
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
