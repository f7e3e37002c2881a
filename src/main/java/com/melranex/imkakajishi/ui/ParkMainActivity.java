package com.melranex.imkakajishi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.fragment.ParkMyOrderListFragment;

/**
 * The parking-lot operator's hub: the orders of the operator's lot, under a row that opens the
 * lot, its bookable spaces, all orders and the settings.
 */
public class ParkMainActivity extends BaseNewActivity implements View.OnClickListener {

	// The settings screen closes the hub through this on log out.
	@SuppressLint("StaticFieldLeak")
	public static ParkMainActivity instent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instent = this;
		setContentView(R.layout.activity_park_main);
		findViewById(R.id.park_manage).setOnClickListener(this);
		findViewById(R.id.park_chewei).setOnClickListener(this);
		findViewById(R.id.park_orders).setOnClickListener(this);
		findViewById(R.id.park_shezhi).setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, ParkMyOrderListFragment.newInstance(0))
					.commit();
		}
	}

	@Override
	protected void onDestroy() {
		if (instent == this) {
			instent = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.park_manage:
			startActivity(new Intent(this, ParkManageIndexActivity.class));
			break;
		case R.id.park_chewei:
			startActivity(new Intent(this, ParkCheweiSettingActivity.class));
			break;
		case R.id.park_orders:
			startActivity(new Intent(this, ParkMyOrderActivity.class));
			break;
		case R.id.park_shezhi:
			startActivity(new Intent(this, ParkShezhiActivity.class));
			break;
		}
	}
}
