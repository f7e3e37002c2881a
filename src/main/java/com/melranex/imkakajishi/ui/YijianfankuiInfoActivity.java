/*
 * Loads one feedback entry by the string id passed in the "id" extra and shows its time, its text
 * and, when present, the reply. initView must run before getInfo so the spinner and views exist
 * when the result arrives. onTaskFinished then hides the spinner and either fills the views or, on
 * a null result, shows a network-error toast.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.YIjianfankui;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class YijianfankuiInfoActivity extends BaseActivity implements ITaskFinishListener  {

    private TextView title,content,recontent;
    private LinearLayout chulijieguo;
    private String id;
    private View progressbar;
    private YIjianfankui mYIjianfankui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
   	 	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankuiinfo);
        initTopBar();
        initView();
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
		chulijieguo=(LinearLayout)findViewById(R.id.chulijieguo);
		recontent=(TextView)findViewById(R.id.recontent);
		
		progressbar	= findViewById(R.id.rl_progress);
		progressbar.setVisibility(View.VISIBLE);
	}
	
	
	private void getInfo() {
		MelranexApplication.getLatitude();
		MelranexApplication.getLongitude();
		NetworkController.getYIjianfankuiInfo(YijianfankuiInfoActivity.this, YijianfankuiInfoActivity.this, id);
	}
	
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		if (taskResult != null && taskResult.retObj != null) {
			// retObj is cast directly, so getYIjianfankuiInfo must deliver a YIjianfankui here;
			// any other object would throw.
			mYIjianfankui = (YIjianfankui) taskResult.retObj;
			content.setText(mYIjianfankui.getContent());
			// The title view shows the submission time, not a heading.
			title.setText(mYIjianfankui.getAddtime());
			content.setText(mYIjianfankui.getContent());
			// The reply section is shown only for a non-null, non-empty reply and is hidden
			// otherwise.
			if(mYIjianfankui.getRecontent()!=null&&!mYIjianfankui.getRecontent().equals("")){
				recontent.setText(mYIjianfankui.getRecontent());
				chulijieguo.setVisibility(View.VISIBLE);
			}else{
				chulijieguo.setVisibility(View.GONE);
			}
		}else{
			showToast(R.string.network_error);
		}
	}

}
