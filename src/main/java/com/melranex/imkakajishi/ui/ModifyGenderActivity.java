/*
 * Shows a two-choice gender picker and hands the choice back to the caller. The incoming "gender"
 * extra marks the current value, with "1" for male and any other value for female. Tapping either
 * row sets the check marks, returns "1" or "0" under the same key with RESULT_OK, and closes the
 * screen at once with no confirmation step.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melranex.imkakajishi.R;

public class ModifyGenderActivity extends BaseNewActivity {

    private ImageView mCheckedMale,mCheckedFemale;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gender);

        initTopBar("性别");

        mCheckedMale = (ImageView) findViewById(R.id.check_male);
        mCheckedFemale = (ImageView) findViewById(R.id.check_female);

        String gender = getIntent().getStringExtra("gender");

        // Only the exact string "1" selects male; every other value, including "0", falls through
        // to the female check.
        if(gender.equals("1")){
            mCheckedMale.setVisibility(View.VISIBLE);
            mCheckedFemale.setVisibility(View.GONE);
        }else {
            mCheckedFemale.setVisibility(View.VISIBLE);
            mCheckedMale.setVisibility(View.GONE);
        }


        // Each row both updates the check marks and finishes the activity, so the visible change
        // lasts only until the screen closes.
        findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedMale.setVisibility(View.VISIBLE);
                mCheckedFemale.setVisibility(View.GONE);
                intent = new Intent();
                intent.putExtra("gender","1");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedFemale.setVisibility(View.VISIBLE);
                mCheckedMale.setVisibility(View.GONE);
                intent = new Intent();
                intent.putExtra("gender","0");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }
}
