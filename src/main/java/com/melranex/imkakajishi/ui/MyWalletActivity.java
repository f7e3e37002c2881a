/*
 * Shows the logged-in user's balance figures and sends taps on its entries to other screens.
 * initData runs in onResume, so the figures are fetched again each time the screen comes back to
 * the front, for example after returning from the withdrawal or recharge screens. The user id
 * comes from MelranexApplication's user info: onCreate reads it into the field and passes it to
 * getUserAccount, while onClick reads it again to build the web page addresses.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Qianbao;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

/**
 * 
 * 我的钱包
 * 
 */
public class MyWalletActivity extends BaseNewActivity implements
		View.OnClickListener {
	// 可用余额
	private TextView keyongyue;
	// 账户明细
	private TextView wallet_detail;
	// 总流水
	private TextView zongjine;
	// 提现记录
	private TextView tixianjilu;
	// 提现
	private TextView tixian;
	// 充值
	private TextView chongzhi;

	/**
	 * Opens MyBankCardActivity when tapped.
	 */
	private TextView mBankCard;

	/**
	 * Captured once in onCreate and used only for the balance request; onClick reads its own copy.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeqianbao);
		userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		initTopBar("我的钱包");
		initView();
	}

	private void initView() {

		keyongyue = (TextView) findViewById(R.id.keyongyue);

		zongjine = (TextView) findViewById(R.id.zongjine);
		mBankCard = (TextView) findViewById(R.id.bank_card);
		mBankCard.setOnClickListener(this);
		wallet_detail = (TextView) findViewById(R.id.wallet_detail);
		wallet_detail.setOnClickListener(this);

		tixian = (TextView) findViewById(R.id.tixian);
		tixian.setOnClickListener(this);

		tixianjilu = (TextView) findViewById(R.id.tixianjilu);
		tixianjilu.setOnClickListener(this);

		chongzhi = (TextView) findViewById(R.id.chongzhi);
		chongzhi.setOnClickListener(this);
	}

	/**
	 * Writes three amounts into two labels: amount goes into keyongyue, and money and freeze_money
	 * together go into zongjine.
	 */
	private void initData() {
		showProgressDialog("数据载入中 ...");
		NetworkController.getUserAccount(this,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult result) {
						dismissProgressDialog();
						if (result != null && result.retObj != null) {
							Qianbao response = (Qianbao) result.retObj;
							// A response that arrives but reports failure shows a generic toast
							// and leaves the labels' previous text in place.
							if (response.isSuccess()) {
								keyongyue.setText("可用余额：￥"
										+ response.getData().getAmount() + "元");
								zongjine.setText("总流水：￥"
										+ response.getData().getMoney() + "元  "
										+ "冻结金额：￥"
										+ response.getData().getFreeze_money()
										+ "元");
							} else {
								showToast("数据载入出错");
							}
						} else {
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(MyWalletActivity.this,
									R.string.network_error, 0).show();
						}
					}
				}, userid);
	}

	@Override
	public void onClick(View v) {

		// Shadows the field and reads the id again on every tap.
		String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		Intent intent;
		switch (v.getId()) {
		case R.id.tixian:
			intent = new Intent(this, ShenqingtixianActivity.class);
			startActivity(intent);
			break;
		case R.id.chongzhi:
			intent = new Intent(this, ChongzhiActivity.class);
			startActivity(intent);
			break;
		case R.id.wallet_detail:
			// Both web entries open WebViewActivity with a "title" and a "url" extra, and the user
			// id is appended as the last path segment of the url.
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "账户明细");
			intent.putExtra("url", "http://wap.company.example/Portal/Chuxing/useraccount/userid/"
					+ userid);
			startActivity(intent);
			break;
		case R.id.tixianjilu:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "提现记录");
			intent.putExtra("url", "http://wap.company.example/Portal/Chuxing/withdrawlog/userid/"
					+ userid);
			startActivity(intent);
			break;
		case R.id.bank_card:
			intent = new Intent(this, MyBankCardActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the balance on every resume, including
		// the first.
		initData();
	}
}
