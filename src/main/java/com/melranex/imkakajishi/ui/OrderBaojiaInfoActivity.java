/*
 * Shows the details of one quote, identified by the "baojiaid" intent extra. onCreate shows a
 * progress dialog, and getData requests the quote while the content stays hidden. On success
 * setData fills the text views and the avatar; on failure a toast appears and the activity closes.
 * Tapping the attachment count opens a web page that lists the quote's images for the current
 * user.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.NewBaojia;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;

public class OrderBaojiaInfoActivity extends BaseNewActivity implements View.OnClickListener 
{
	private TextView mTitle,jishimingcheng,weizhixinxi,baojiashijian
	,baojiajine,fujiancailiao;
	private SyncCircleImageView jishitouxiang;
	private ScrollView contentbox;
	private NewBaojia mOrderBaojiadan;
	private String baojiaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baojiainfo);
		initTopBar("报价详情");
		initView();
		// Read after initView but before getData, which passes it as the request's last argument.
		baojiaid = getIntent().getStringExtra("baojiaid");
		showProgressDialog("数据载入中，请稍后 ...");
		getData();
	}

	private void getData() {
		// Hidden so the empty views are not shown while the request is pending.
		contentbox.setVisibility(View.GONE);
		NetworkController.getOrderBaojiaInfo(OrderBaojiaInfoActivity.this,new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				dismissProgressDialog();

				// A null result or a null retObj ends the screen, because there is nothing to
				// display.
				if (taskResult != null && taskResult.retObj != null) {
					contentbox.setVisibility(View.VISIBLE);
					mOrderBaojiadan = (NewBaojia) taskResult.retObj;
					setData();
				}else{
					showToast("数据载入出错");
					finish();
				}

			}
		}, baojiaid);

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		jishimingcheng = (TextView) findViewById(R.id.jishimingcheng);
		weizhixinxi = (TextView) findViewById(R.id.weizhixinxi);
		baojiashijian = (TextView) findViewById(R.id.baojiashijian);
		jishitouxiang = (SyncCircleImageView) findViewById(R.id.jishitouxiang);
		fujiancailiao = (TextView) findViewById(R.id.fujiancailiao);
		baojiajine = (TextView) findViewById(R.id.baojiajine);
		contentbox = (ScrollView) findViewById(R.id.contentbox);
	}

	private void setData() {
		jishimingcheng.setText(mOrderBaojiadan.getJishirealname());
		weizhixinxi.setText(mOrderBaojiadan.getAddress());
		// Fields are joined to their labels as returned, so a null value shows as the text "null".
		baojiajine.setText("报价金额：￥"+mOrderBaojiadan.getPrice()+"元");
		baojiashijian.setText("报价时间："+mOrderBaojiadan.getAddtime());
		mTitle.setText("报价备注："+mOrderBaojiadan.getContent());
		// R.drawable.avatar is passed as the default image for the avatar.
		jishitouxiang.loadImageFromURL(mOrderBaojiadan.getJishitouxiang(), R.drawable.avatar);
		fujiancailiao.setText("查看附件材料（共"+mOrderBaojiadan.getImagescounts()+"个）");
		fujiancailiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderBaojiaInfoActivity.this,
						WebViewActivity.class);
				// Open the quote attachments page in a web view
				intent.putExtra("title", "报价附件");
				// The page address carries baojiaid and the current user id as path segments.
				intent.putExtra("url", "http://wap.vendor.example/Portal/App/baojiaimageslist/baojiaid/"+ baojiaid+"/userid/"+MelranexApplication.getdUserInfo().getUserid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the default case exists, so clicks routed here do nothing.
		switch (view.getId()) {

		default:
			break;
		}

	}
}
