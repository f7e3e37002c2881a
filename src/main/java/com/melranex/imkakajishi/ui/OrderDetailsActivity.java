/*
 * Loads and shows one order's details. onCreate binds the views, reads the order id from the
 * launching intent and calls getInfo, which hides the content and asks NetworkController for the
 * order with the current user's id. The result comes back through onTaskFinished, which stores it
 * in _Order and calls SetValue to fill the text fields, quote list, comment link, picture gallery
 * and bottom action bar. DataAdapter and the list click listener both read _Order's quote list, so
 * they only work once a load has succeeded. Taps lead on to quote details, comments, the image
 * viewer or the quoting screen.
 */
package com.melranex.imkakajishi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.model.NewBaojia;
import com.melranex.imkakajishi.model.NewOrderInfo;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.AdGalleryHelper;
import com.melranex.imkakajishi.ui.view.MyListView;
import com.melranex.imkakajishi.ui.view.SYNCImageView;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;

import java.util.ArrayList;

/**
 * getInfo passes this activity as the listener, so the network result arrives in onTaskFinished.
 */
public class OrderDetailsActivity extends BaseNewActivity implements ITaskFinishListener {
	private RelativeLayout galleryContainer;
	private ScrollView neirongbox;
	private TextView useraddress;
	private TextView bianhao, leixing, zhuangtai, shijian, yuyueriqi, baojialist, miaoshu, chexing, pinglunlist;
	private Button dingdananniu;
	private SyncCircleImageView usertouxiang;
	private TextView usernickname;
	private LinearLayout yuyueriqibox, bottom_bar;
	private String orderid;
	private MyListView baojialistview;
	private DataAdapter adapter;
	/**
	 * Stays null until the first successful load. The adapter and click handlers read it without a
	 * null check.
	 */
	private NewOrderInfo _Order;
	/**
	 * Created only when the loaded order has at least one picture.
	 */
	private AdGalleryHelper mGalleryHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		initTopBar("订单详情");
		initView();
		// getStringExtra gives null if the extra is absent. The same id is sent to the network
		// call and forwarded to the comment and quoting screens.
		orderid = this.getIntent().getStringExtra("orderid");
		// Must run after initView, because getInfo hides neirongbox.
		getInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		yuyueriqibox = (LinearLayout) this.findViewById(R.id.yuyueriqibox);
		neirongbox = (ScrollView) this.findViewById(R.id.neirongbox);
		useraddress = (TextView) this.findViewById(R.id.useraddress);
		bianhao = (TextView) this.findViewById(R.id.bianhao);
		leixing = (TextView) this.findViewById(R.id.leixing);
		zhuangtai = (TextView) this.findViewById(R.id.zhuangtai);
		shijian = (TextView) this.findViewById(R.id.shijian);
		yuyueriqi = (TextView) this.findViewById(R.id.yuyueriqi);
		miaoshu = (TextView) this.findViewById(R.id.miaoshu);
		chexing = (TextView) this.findViewById(R.id.chexing);
		baojialist = (TextView) this.findViewById(R.id.baojialist);
		pinglunlist = (TextView) this.findViewById(R.id.pinglunlist);
		dingdananniu = (Button) this.findViewById(R.id.dingdananniu);
		baojialistview = (MyListView) this.findViewById(R.id.baojialistview);
		baojialistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list that DataAdapter shows, so each row maps to
				// its own quote.
				NewBaojia mNewBaojia = _Order.getBaojialist().get(position);
				Intent intent = new Intent(OrderDetailsActivity.this, OrderBaojiaInfoActivity.class);
				// The numeric quote id is sent as a string under "baojiaid".
				intent.putExtra("baojiaid", String.valueOf(mNewBaojia.getId()));
				startActivity(intent);
			}
		});
		bottom_bar = (LinearLayout) this.findViewById(R.id.bottom_bar);
		galleryContainer = (RelativeLayout) this.findViewById(R.id.galleryContainer);
		usertouxiang = (SyncCircleImageView) findViewById(R.id.usertouxiang);
		usernickname = (TextView) findViewById(R.id.usernickname);
		useraddress = (TextView) findViewById(R.id.useraddress);
	}

	/**
	 * position picks the first image to show. The gallery click always passes 0.
	 */
	private void startImageViewer(int position, ArrayList<Image> ImageList) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		intent.putExtra("intent_position", position);
		intent.putExtra("intent_urls", ImageList);
		startActivity(intent);
	}

	private void SetValue() {
		useraddress = (TextView) findViewById(R.id.useraddress);
		yuyueriqibox = (LinearLayout) findViewById(R.id.yuyueriqibox);
		bianhao = (TextView) findViewById(R.id.bianhao);
		leixing = (TextView) findViewById(R.id.leixing);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		shijian = (TextView) findViewById(R.id.shijian);
		yuyueriqi = (TextView) findViewById(R.id.yuyueriqi);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		usertouxiang = (SyncCircleImageView) findViewById(R.id.usertouxiang);
		usernickname = (TextView) findViewById(R.id.usernickname);
		useraddress = (TextView) findViewById(R.id.useraddress);
		dingdananniu = (Button) findViewById(R.id.dingdananniu);
		bianhao.setText("订单：" + _Order.getSn());
		leixing.setText(_Order.getGongzhong());
		zhuangtai.setText(_Order.getZh_status());
		shijian.setText(_Order.getAddtime());
		useraddress.setText(_Order.getAddress());
		usertouxiang.loadImageFromURL(_Order.getUserinfo().getTouxiang(), R.drawable.avatar);
		usernickname.setText(_Order.getUserinfo().getUsername());
		useraddress.setText(_Order.getUserinfo().getAddress());
		// A null or empty appointment date hides the whole date row instead of showing a blank
		// value.
		if (_Order.getYuyueriqi() == null || _Order.getYuyueriqi().equals("")) {
			yuyueriqibox.setVisibility(View.GONE);
		} else {
			yuyueriqi.setText(_Order.getYuyueriqi());
			yuyueriqibox.setVisibility(View.VISIBLE);
		}
		miaoshu.setText(_Order.getBeizhu());
		chexing.setText(_Order.getChexing());
		// A new adapter is built on every load, so the list always reflects the current _Order.
		adapter = new DataAdapter();
		baojialistview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// With no list entries only the count line is shown. For example, baojia_count 3 with an
		// empty list gives "当前共有3个服务商报价" and hides the list view.
		if (_Order.getBaojialist() == null || _Order.getBaojialist().size() <= 0) {
			baojialist.setText("当前共有" + _Order.getBaojia_count() + "个服务商报价");
			baojialist.setVisibility(View.VISIBLE);
			baojialistview.setVisibility(View.GONE);
		} else {
			baojialist.setVisibility(View.GONE);
			baojialistview.setVisibility(View.VISIBLE);
		}
		pinglunlist.setText("订单评价，共" + _Order.getComment_count() + "个");
		// Opens the comment list for this order id, even when the count is zero.
		pinglunlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailsActivity.this, PinglunListActivity.class);
				intent.putExtra("orderid", orderid);
				OrderDetailsActivity.this.startActivity(intent);

			}
		});
		// The gallery is added and made visible only when pictures exist. Otherwise the container
		// keeps its layout visibility.
		if (_Order.getPics() != null && _Order.getPics().size() > 0) {
			mGalleryHelper = new AdGalleryHelper(this, _Order.getPics(), 5000);
			galleryContainer.addView(mGalleryHelper.getLayout());
			mGalleryHelper.startAutoSwitch();
			galleryContainer.setVisibility(View.VISIBLE);
			galleryContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping anywhere on the gallery opens the viewer at the first picture,
					// whichever one is currently showing.
					startImageViewer(0, _Order.getPics());
				}
			});
		}
		// Only status 0 shows the bar, with a quote button that opens OfferDetailsActivity.
		// Statuses 5, 10, 15 and 100 hide the bar. Status 15 also changes the button text while
		// hiding it. Any other status leaves the bar as the layout set it.
		if (_Order.getStatus() == 0) {
			dingdananniu.setText("我要报价");
			bottom_bar.setVisibility(View.VISIBLE);
			dingdananniu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OrderDetailsActivity.this, OfferDetailsActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
				}
			});
		} else if (_Order.getStatus() == 5) {
			bottom_bar.setVisibility(View.GONE);
		} else if (_Order.getStatus() == 10) {
			bottom_bar.setVisibility(View.GONE);
		} else if (_Order.getStatus() == 15) {
			dingdananniu.setText("服务评价");
			bottom_bar.setVisibility(View.GONE);
		} else if (_Order.getStatus() == 100) {
			bottom_bar.setVisibility(View.GONE);
		}
	}

	private void getInfo() {
		// The content stays hidden until a usable result arrives.
		neirongbox.setVisibility(View.GONE);
		showProgressDialog("正在加载订单数据，请稍后 ...");
		// Assumes the application holds a logged-in user; the id is converted to a string for the
		// request.
		String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
		NetworkController.getOrderInfoForJishi(this, this, orderid, userid);
	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// The dialog is closed before the null checks, so it is gone on both failure and success.
		dismissProgressDialog();
		// On a missing result the content stays hidden and _Order keeps its previous value.
		if (taskResult == null || taskResult.retObj == null) {
			showToast(R.string.network_error);
			return;
		}
		neirongbox.setVisibility(View.VISIBLE);
		// The cast expects retObj to be a NewOrderInfo.
		_Order = (NewOrderInfo) taskResult.retObj;
		SetValue();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rows come from _Order's quote list. getCount reports 0 for a null list, so getView is never
	 * asked for a row in that case.
	 */
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return _Order.getBaojialist() != null ? _Order.getBaojialist().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return _Order.getBaojialist() != null ? _Order.getBaojialist().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewBaojia mNewBaojia = _Order.getBaojialist().get(position);
			// A recycled row already carries its ViewHolder tag, so inflation and the lookups
			// happen only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.view_item_baojia_list2, null);
				ViewHolder holder = new ViewHolder();
				holder.jishimingcheng = (TextView) convertView.findViewById(R.id.jishimingcheng);
				holder.jishibaojia = (TextView) convertView.findViewById(R.id.jishibaojia);
				holder.fanganneirong = (TextView) convertView.findViewById(R.id.fanganneirong);
				holder.baojiashijian = (TextView) convertView.findViewById(R.id.baojiashijian);
				holder.touxiang = (SyncCircleImageView) convertView.findViewById(R.id.touxiang);
				holder.jishiaddress = (TextView) convertView.findViewById(R.id.jishiaddress);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.jishimingcheng.setText(mNewBaojia.getJishirealname());
			// The price and other quote fields go through Html.fromHtml, so any markup in them is
			// rendered rather than shown as text.
			holder.jishibaojia.setText(Html.fromHtml("金额：￥" + mNewBaojia.getPrice() + "元"));
			holder.fanganneirong.setText(Html.fromHtml("描述：" + mNewBaojia.getContent()));
			// The quote time is also passed through Html.fromHtml before display.
			holder.baojiashijian.setText(Html.fromHtml(mNewBaojia.getAddtime()));
			// The default avatar is given to loadImageFromURL together with the quote's image URL.
			holder.touxiang.loadImageFromURL(mNewBaojia.getJishitouxiang(), R.drawable.avatar);
			holder.jishiaddress.setText(Html.fromHtml(mNewBaojia.getAddress()));
			return convertView;
		}

		/**
		 * Caches one row's child views so binding a recycled row skips the findViewById calls.
		 */
		private class ViewHolder {
			public TextView jishimingcheng;
			public TextView jishibaojia;
			public TextView fanganneirong;
			public TextView baojiashijian;
			public TextView jishiaddress;
			public SyncCircleImageView touxiang;
		}
	}

	/**
	 * Declared abstract and implements only getView from SpinnerAdapter, so a concrete subclass
	 * must supply the rest.
	 */
	private abstract class ImageAdapter implements SpinnerAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SYNCImageView imageView = new SYNCImageView(OrderDetailsActivity.this);
			// The position indexes _Order's picture list and loads each picture's small image,
			// with a default drawable passed alongside.
			imageView.loadImageFromURL(_Order.getPics().get(position).getSmallImg(), R.drawable.feed_image_default);
			// Each item gets fixed Gallery.LayoutParams of 200 by 200, and the image is scaled
			// with FIT_CENTER.
			imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}
	}

}
