// Stand-in for the push SDK's in-app splash activity: runs the pretreatment, then opens the main
// activity set on InAppMessageManager and finishes.
package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String path = InAppMessageManager.getInstance(this).getMainActivityPath();
            try {
                startActivity(new Intent(this, Class.forName(path)));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("main activity not found: " + path, e);
            }
            finish();
        }
    }

    /** Return true to take over the start; false lets this activity open the main activity. */
    public boolean onCustomPretreatment() {
        return false;
    }
}
