/*
 * Shows one YIjianfankui record fetched by the string extra "id". onCreate binds the views and
 * shows the progress view. It then reads the id and calls NetworkController.getYIjianfankuiInfo
 * with this activity as the listener. onTaskFinished hides the progress and fills the addtime and
 * content. It shows the recontent block only when that text is non-empty. A null result shows the
 * network error toast instead.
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

public class BeiwangluInfoActivity extends BaseActivity implements
		ITaskFinishListener {

	private YIjianfankui mYIjianfankui;
	private String id;
	private TextView title, content, recontent;
	private View progressbar;
	private LinearLayout chulijieguo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwangluinfo);
		initTopBar();
		initView();

		// BeiwangluListActivity supplies this as getId() turned into a string; a missing extra
		// gives null, which is passed on as is.
		id = getIntent().getStringExtra("id");
		// Must follow initView, since onTaskFinished writes into the views that initView looks up.
		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		chulijieguo = (LinearLayout) findViewById(R.id.chulijieguo);
		recontent = (TextView) findViewById(R.id.recontent);
		progressbar = findViewById(R.id.rl_progress);
		// Visible from the start; only onTaskFinished hides it, on both success and failure.
		progressbar.setVisibility(View.VISIBLE);
	}

	private void getInfo() {
		String latitude = MelranexApplication.getLatitude();
		String longitude = MelranexApplication.getLongitude();
		NetworkController.getYIjianfankuiInfo(this, this, id);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		progressbar.setVisibility(View.GONE);
		if (taskResult != null && taskResult.retObj != null) {
			mYIjianfankui = (YIjianfankui) taskResult.retObj;
			content.setText(mYIjianfankui.getContent());
			title.setText(mYIjianfankui.getAddtime());
			content.setText(mYIjianfankui.getContent());
			// Null and empty recontent both hide the reply block; for example, "" gives GONE,
			// while "abc" sets the text and makes the block VISIBLE.
			if (mYIjianfankui.getRecontent() == null || mYIjianfankui.getRecontent()
					.equals("")) {
				chulijieguo.setVisibility(View.GONE);
			} else {
				recontent.setText(mYIjianfankui.getRecontent());
				chulijieguo.setVisibility(View.VISIBLE);
			}
		} else {
			showToast(R.string.network_error);
		}
	}
}
