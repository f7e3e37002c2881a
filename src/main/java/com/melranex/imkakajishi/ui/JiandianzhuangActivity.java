/*
 * Shows the activity_shezhi layout with the top bar. It registers no click listeners, and its
 * onClick switch has no cases, so clicks on its views do nothing.
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.melranex.imkakajishi.R;

public class JiandianzhuangActivity extends BaseActivity
		implements
			OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		initTopBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initView();
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
