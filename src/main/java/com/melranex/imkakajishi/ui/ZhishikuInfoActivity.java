/*
 * Loads one message by the string id in the "id" extra through NetworkController and shows its
 * title and content. The spinner is made visible in initView, which runs before the request.
 * onTaskFinished hides it, then fills both views, or shows a network-error toast when no result
 * came back.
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

public class ZhishikuInfoActivity extends BaseActivity implements ITaskFinishListener  {

    private TextView title,content;
    private MyMessage mMyMessage;
    private String id;
    private View progressbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
   	 	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhishikuinfo);
        initTopBar();
        initView();
        // A missing extra leaves id null, and it is passed on to the request unchanged.
        id=getIntent().getStringExtra("id");
        getInfo();
    }
    
    @Override
    protected void onStart() {
   	 	super.onStart();
    }
    
	private void initView() {
		title=(TextView)findViewById(R.id.title);
		content=(TextView)findViewById(R.id.content);
		
		progressbar	= findViewById(R.id.rl_progress);
		progressbar.setVisibility(View.VISIBLE);
	}
	
	
	private void getInfo() {
		MelranexApplication.getLatitude();
		MelranexApplication.getLongitude();
		NetworkController.getMyMessageInfo(ZhishikuInfoActivity.this, ZhishikuInfoActivity.this, id);
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		if (taskResult != null && taskResult.retObj != null) {
			// retObj is cast straight to MyMessage, so getMyMessageInfo must deliver that type; a
			// different object would throw here.
			mMyMessage = (MyMessage) taskResult.retObj;
			title.setText(mMyMessage.getTitle());
			content.setText(mMyMessage.getContent());
		}else{
			showToast(R.string.network_error);
		}
	}

}
