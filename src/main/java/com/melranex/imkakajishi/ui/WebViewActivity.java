/*
 * Loads one page from the intent in a JavaScript-enabled WebView and lets back walk its history
 * before leaving.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melranex.imkakajishi.R;

/**
 * Shows the page at the "url" extra under the "title" extra; links stay inside the screen.
 */
public class WebViewActivity extends BaseNewActivity {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initTopBar(getIntent().getStringExtra("title"));
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load in this view instead of being handed to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one; only then does the screen close.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
