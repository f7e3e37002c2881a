/*
 * Loads one message by the "id" Intent extra and shows its title and content. onCreate binds the
 * views and shows the spinner before sending the request. onTaskFinished hides the spinner, then
 * either fills both text views or shows a network error toast.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.MyMessage;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class MyMessageInfoActivity extends BaseActivity implements ITaskFinishListener {

    private MyMessage mMyMessage;
    private String id;
    private TextView title, content;
    private View progressbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessageinfo);
        initTopBar();
        // Views are bound before the request so they exist when onTaskFinished runs.
        initView();
        id = getIntent().getStringExtra("id");
        getInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        progressbar = findViewById(R.id.rl_progress);
        progressbar.setVisibility(View.VISIBLE);
    }

    private void getInfo() {
        MelranexApplication.getLatitude();
        MelranexApplication.getLongitude();
        NetworkController.getMyMessageInfo(this, this, id);
    }


    @Override
    public void onTaskFinished(TaskResult result) {
        progressbar.setVisibility(View.GONE);
        if (result != null && result.retObj != null) {
            mMyMessage = (MyMessage) result.retObj;
            // Title and content are set as plain text here, not parsed as HTML.
            title.setText(mMyMessage.getTitle());
            content.setText(mMyMessage.getContent());
        } else {
            showToast(R.string.network_error);
        }
    }
}
