/*
 * Shows the user's four verification statuses as success or overdue icons and opens the matching
 * verification screen for each row. onResume refetches the statuses through NetworkController each
 * time the screen becomes visible, so changes made in a verification screen appear on return. A
 * successful response replaces mRenzhengStatus, and the callback redraws all four icons from it; a
 * separate text link opens an explanation page in WebViewActivity.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.RenzhengStatus;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

/*
 * 认证中心
 */
public class RenZhengZhongxinActivity extends BaseNewActivity implements View.OnClickListener{

	private RelativeLayout renzheng_1;//实名认证
	private RelativeLayout renzheng_2;//绑定手机
	private RelativeLayout renzheng_3;//资质认证
	private RelativeLayout renzheng_4;//场地认证

	private ImageView renzheng_icon_1;
	private ImageView renzheng_icon_2;
	private ImageView renzheng_icon_3;
	private ImageView renzheng_icon_4;

	private TextView renzhengshuoming;
	/**
	 * Created in onCreate so the callback always has a status to draw from. A failed request keeps
	 * whatever is held, either this empty object or the last status received.
	 */
	private RenzhengStatus mRenzhengStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_renzheng);
		initTopBar("认证中心");
		mRenzhengStatus = new RenzhengStatus();
		initView();

	}
	private void initData(){
		showProgressDialog("数据载入中 ...");
		String userid =MelranexApplication.getdUserInfo().getUid();
		NetworkController.RenzhengStatusInfoParser(this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				dismissProgressDialog();
				// On failure the held status is kept, and the icons below are still redrawn from
				// it.
				if (result == null || result.retObj == null) {
				}else {
					mRenzhengStatus = (RenzhengStatus)result.retObj;
				}
				// Only a value of exactly 1 counts as verified; any other value shows the overdue
				// icon. The same rule holds for all four rows.
				if(mRenzhengStatus.getShiming_status()==1){
					renzheng_icon_1.setImageResource(R.drawable.time_success);
				}else{
					renzheng_icon_1.setImageResource(R.drawable.time_overdue);
				}

				if(mRenzhengStatus.getMobile_status()==1){
					renzheng_icon_2.setImageResource(R.drawable.time_success);
				}else{
					renzheng_icon_2.setImageResource(R.drawable.time_overdue);
				}

				if(mRenzhengStatus.getZizhi_status()==1){
					renzheng_icon_3.setImageResource(R.drawable.time_success);
				}else{
					renzheng_icon_3.setImageResource(R.drawable.time_overdue);
				}

				if(mRenzhengStatus.getChangdi_status()==1){
					renzheng_icon_4.setImageResource(R.drawable.time_success);
				}else{
					renzheng_icon_4.setImageResource(R.drawable.time_overdue);
				}

			}
		},userid);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume rather than once in onCreate, so returning from a verification
		// screen refreshes the icons; each call shows a progress dialog until the callback
		// dismisses it.
		initData();

	}

	/**
	 * Runs in onCreate, which the lifecycle calls before onResume, so the icon fields are set
	 * before initData's callback uses them.
	 */
	private void initView(){

		renzheng_1 = (RelativeLayout)findViewById(R.id.renzheng_1);
		renzheng_2 = (RelativeLayout)findViewById(R.id.renzheng_2);
		renzheng_3 = (RelativeLayout)findViewById(R.id.renzheng_3);
		renzheng_4 = (RelativeLayout)findViewById(R.id.renzheng_4);

		renzheng_icon_1 = (ImageView)findViewById(R.id.renzheng_icon_1);
		renzheng_icon_2 = (ImageView)findViewById(R.id.renzheng_icon_2);
		renzheng_icon_3 = (ImageView)findViewById(R.id.renzheng_icon_3);
		renzheng_icon_4 = (ImageView)findViewById(R.id.renzheng_icon_4);

		renzheng_1.setOnClickListener(this);
		renzheng_2.setOnClickListener(this);
		renzheng_3.setOnClickListener(this);
		renzheng_4.setOnClickListener(this);

		renzhengshuoming = (TextView)findViewById(R.id.renzhengshuoming);


		renzhengshuoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RenZhengZhongxinActivity.this, WebViewActivity.class);
				intent.putExtra("title", "认证说明");
                intent.putExtra("url", "http://wap.portal.example/index.php/portal/page/index/id/10");
                startActivity(intent);
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Each row id opens one screen, started without a result; the refreshed statuses come from
		// onResume on return.
		switch (v.getId()) {
		case R.id.renzheng_1://实名认证
			Intent intent = new Intent(this, ShiMingRenZhengActivity.class);
			startActivity(intent);break;
		case R.id.renzheng_2://绑定手机
			intent = new Intent(this, BangdingshoujiActivity.class);
			startActivity(intent);break;
		case R.id.renzheng_3://资质认证
			intent = new Intent(this, ZiZhiRenZhengActivity.class);
			startActivity(intent);break;
		case R.id.renzheng_4://场地认证
			intent = new Intent(this, ChangDiRenZhengActivity.class);
			startActivity(intent);break;
		default:
			break;
		}
	}
	
}
