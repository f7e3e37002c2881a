/*
 * Displays a title and message passed in as intent extras. An optional action button opens the
 * passed url in WebViewActivity, and a sign-out link clears the current user and returns to
 * LoginActivity.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.utils.PreferencesManager;

public class ChuxingShowMessageActivity extends BaseNewActivity {

    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_showmessage);
        initTopBar(getString(R.string.message_title));
        title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");
        url = getIntent().getStringExtra("url");
        // Defaults to false, so the action button stays hidden unless the caller sets
        // "isshowaction".
        boolean isshowaction = getIntent().getBooleanExtra("isshowaction", false);
        TextView titleview = (TextView) findViewById(R.id.titleview);
        TextView messageview = (TextView) findViewById(R.id.messageview);
        titleview.setText(title);
        messageview.setText(message);
        TextView actionbtn = (TextView) findViewById(R.id.actionbtn);
        if (isshowaction) {
            actionbtn.setVisibility(View.VISIBLE);
        } else {
            actionbtn.setVisibility(View.GONE);
        }
        // The listener is attached either way, but it can only be tapped when the button is
        // visible.
        actionbtn.setOnClickListener(v -> {
            Intent intent = new Intent(ChuxingShowMessageActivity.this, WebViewActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a WebViewActivity already in the task and removes
            // anything above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("canShare", false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        TextView qiehuanzhanghao = (TextView) findViewById(R.id.qiehuanzhanghao);
        qiehuanzhanghao.setOnClickListener(v -> {
            // The screen finishes first. Then the in-memory user is set to null and 0 is stored as
            // the login user id before the login screen is started.
            ChuxingShowMessageActivity.this.finish();
            MelranexApplication.setUserInfo(null);
            PreferencesManager.getInstance(ChuxingShowMessageActivity.this).setLoginUserid(0);
            Intent intent = new Intent(ChuxingShowMessageActivity.this, LoginActivity.class);
            // If a LoginActivity is already in the task, it is brought forward and every activity
            // above it is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }
}
