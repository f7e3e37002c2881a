// Stand-in for the push SDK's notification-open activity: reads the push from plain intent extras
// ("title", "summary", and a Bundle "extMap" of strings) and hands it to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extMap = new HashMap<>();
        Bundle ext = intent.getBundleExtra("extMap");
        if (ext != null) {
            for (String key : ext.keySet()) {
                extMap.put(key, ext.getString(key));
            }
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
