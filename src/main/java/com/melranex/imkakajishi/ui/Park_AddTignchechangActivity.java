/*
 * Shows the activity_park__add_tignchechang layout and adds nothing beyond the default
 * AppCompatActivity behaviour.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melranex.imkakajishi.R;

public class Park_AddTignchechangActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park__add_tignchechang);
    }
}
