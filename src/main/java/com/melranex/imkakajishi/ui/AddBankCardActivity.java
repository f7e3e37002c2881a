/*
 * Collects a withdrawal bank card for the current user and submits it through NetworkController.
 * The fields are a bank chosen from a spinner, card number, opening branch, holder name and phone.
 * The spinner listener records the chosen bank name in yinhangtext. onClick checks each field in
 * turn and sends the request with this activity as the callback. onTaskFinished closes the screen
 * only when the server reports success.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;

public class AddBankCardActivity extends BaseNewActivity implements
		View.OnClickListener, ITaskFinishListener {
	/**
	 * User id read once from the application's cached user info in onCreate and sent with the card
	 * details.
	 */
	private int uid;
	/**
	 * Bank name last picked in the spinner; it keeps its previous value when a prompt entry is
	 * selected afterwards.
	 */
	private String yinhangtext;
	private EditText cardnumber, kaihuhang, realname, tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		initTopBar("设置提现方式");
		// Starts empty so that submitting before a real bank is picked fails the first check in
		// onClick.
		yinhangtext = "";
		uid = MelranexApplication.getdUserInfo().getUserid();
		initView();
	}

	private void initView() {
		Spinner yinhang = (Spinner) this.findViewById(R.id.yinhang);
		// Bank names come from the spinnername string array resource, each row drawn with the
		// view_xuanzeyinhang layout and its text1 view.
		String mItems[] = getResources().getStringArray(R.array.spinnername);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this,
				R.layout.view_xuanzeyinhang, R.id.text1, mItems);
		yinhang.setAdapter(_Adapter);
		yinhang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {
				String itemtext = parentView.getItemAtPosition(position)
						.toString();
				// 忽略提示项，只记录真实的银行名称
				if (!itemtext.equals("请选择银行") && !itemtext.equals("选择银行")) {
					yinhangtext = itemtext;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		cardnumber = (EditText) this.findViewById(R.id.cardnumber);
        kaihuhang = (EditText) this.findViewById(R.id.kaihuhang);
        realname = (EditText) this.findViewById(R.id.realname);
        tel = (EditText) this.findViewById(R.id.tel);
        this.findViewById(R.id.wancheng).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wancheng:
			// Checks run in order and stop at the first failing one, so each tap shows at most one
			// toast and sends nothing.
			if (yinhangtext.equals("") || yinhangtext.equals("选择银行")) {
				showToast("请选择银行");
				return;
			}
			if (cardnumber.getText().toString().equals("") ) {
				showToast("请填写银行卡账号");
				return;
			}
			
			if (kaihuhang.getText().toString().equals("") ) {
				showToast("请填写开户行");
				return;
			}
			if (realname.getText().toString().equals("") ) {
				showToast("请填写持卡人姓名");
				return;
			}
			if (tel.getText().toString().equals("") ) {
				showToast("请填写联系手机");
				return;
			}
			// Only the length is checked: exactly 11 characters pass whatever they are, while 10
			// or 12 show this toast.
			if (tel.getText().toString().length()!=11) {
				showToast("手机号码须为11位");
				return;
			}
			// Values are read from the fields again here, untrimmed, and the reply arrives in
			// onTaskFinished.
			NetworkController.AddBankInfo(this, uid, cardnumber.getText().toString(), kaihuhang.getText().toString(), realname.getText().toString(), yinhangtext, tel.getText().toString(), this);
			break;
		}
	}
	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// A null retObj is treated as a network failure; otherwise the server's message is shown
		// for both success and failure.
		if (taskResult.retObj != null) {
			BaseResponse response = (BaseResponse) taskResult.retObj;
			if (response.getCode()) {
				showToast(response.getMsg());
				// Hides the keyboard for these fields before the screen closes.
				HideKeyboard(cardnumber);
				HideKeyboard(realname);
				HideKeyboard(tel);
				finish();
			}else {
                showToast(response.getMsg());
            }
		} else {
			showToast(R.string.network_error);
		}
	}

}
