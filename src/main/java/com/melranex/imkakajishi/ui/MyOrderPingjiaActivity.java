/*
 * Collects a text review and three star ratings for the order given by the "orderid" extra, then
 * posts them through NetworkController.PostOrderPingjia. Submission requires non-empty text and a
 * non-zero value on every rating bar. A progress dialog covers the request, and a response whose
 * code is true sets the result and closes the screen. The quick-reply row offers canned phrases
 * that replace the text field.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

/**
 * 订单评价
 */
public class MyOrderPingjiaActivity extends BaseNewActivity implements
		OnClickListener {

	/**
	 * Passed as the result code to setResult after a successful submission.
	 */
	public static final int REQUEST_RESULT = 30002;
	private EditText edittext;
	private Button tijiaoanniu;
	private int orderid;
	private RatingBar ratingBar1,ratingBar2,ratingBar3;
	private RelativeLayout kuaisuhuifu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpingjia);
		// Read as an int and defaults to 0 when the extra is absent.
		orderid = getIntent().getIntExtra("orderid", 0);
		initTopBar("订单评价");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		tijiaoanniu = (Button) findViewById(R.id.tijiaoanniu);
		tijiaoanniu.setOnClickListener(this);
		ratingBar1=(RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2=(RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3=(RatingBar) findViewById(R.id.ratingBar3);
		
		kuaisuhuifu = (RelativeLayout) findViewById(R.id.kuaisuhuifu);
		kuaisuhuifu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tijiaoanniu:
			String tijiaoneirong = edittext.getText().toString();
			// Only the exact empty string is rejected; text made only of spaces passes.
			if (tijiaoneirong.equals("")) {
				showToast("评价内容不能为空");
				return;
			}
			float pingjia1 = ratingBar1.getRating();
			float pingjia2 = ratingBar2.getRating();
			float pingjia3 = ratingBar3.getRating();
			// A rating of 0 means a bar was left untouched; for example, ratings 5, 4, 0 stop here
			// with a toast.
			if(pingjia1 == 0 || pingjia2 == 0 ||pingjia3 == 0){
				showToast("还有未完成的评分");
				return;
			}
			String address = MelranexApplication.getAddress();
			String lat = MelranexApplication.getLatitude();
			String lng = MelranexApplication.getLongitude();
			int jishiid = 0;
			// The dialog opens before the request, and the callback dismisses it first on every
			// path.
			showProgressDialog("数据提交中，请稍后...");
			NetworkController.PostOrderPingjia(MyOrderPingjiaActivity.this,
					MelranexApplication.getdUserInfo().getUid(), tijiaoneirong, orderid, jishiid, pingjia1, pingjia2, pingjia3,	new ITaskFinishListener() {
						@Override
						public void onTaskFinished(TaskResult taskResult) {
							// The progress dialog closes before any check, and a null result shows
							// a failure message.
							dismissProgressDialog();
							if (taskResult == null || taskResult.retObj == null) {
								showToast("提交失败，请稍后重试");
								return;
							}
							if (taskResult != null) {
								if (taskResult != null && taskResult.retObj != null) {
									BaseResponse baseResponse = (BaseResponse) taskResult.retObj;
									// A true code shows the server message, returns REQUEST_RESULT
									// to the caller and finishes; otherwise the screen stays open
									// with that message.
									if (baseResponse.getCode()) {
										showToast(baseResponse.getMsg());
										Intent intent = new Intent();
										setResult(REQUEST_RESULT, intent);
										MyOrderPingjiaActivity.this.finish();
									}else{
										showToast(baseResponse.getMsg());
									}
								}
							}
						}
					});
			break;
			
			case R.id.kuaisuhuifu:
				final CharSequence[] huifuneironglists = {
						"这个师傅技术很不错，服务周到。",
						"师傅很认真，维修很满意。",
						"赞一个，下次还找这这个师傅。",
						"感谢师傅，辛苦了！",
						"路安的服务很不错，支持下！"};
				new AlertDialog.Builder(this)
						.setTitle("快速回复")
						.setIcon(android.R.drawable.ic_menu_more)
						.setSingleChoiceItems(huifuneironglists, 0, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										edittext.setText(huifuneironglists[which].toString());
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			break;
		}
	}

}
