/*
 * Lets the user pick a location on an AMap map, or search for one, and returns it to the caller
 * through setResult as "pos_*" string extras. Moving the map drags the marker to the camera
 * centre, and when the move ends the centre is reverse-geocoded. That fills the province, city,
 * district, address and lat/lng fields that the send button returns, and the nearby POIs shown in
 * listView2. Typing in the search box runs a paged POI keyword search whose results fill
 * listView1. The setup in onCreate must run in its order: initData reads isShowPos and the start
 * point, initView creates mapView, and initMap then needs both.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.AMapUtil;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.List;

public class PositionActivity extends BaseActivity  implements AMap.OnCameraChangeListener,AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, XListView.IXListViewListener{

	private View btnReLoc;
	private MapView mapView;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	/**
	 * Read only in onCameraChangeFinish, where a true value skips one reverse-geocode.
	 */
	private boolean isFirst;
	/**
	 * Point of the last reverse-geocode or relocation; stays null when initData finds no start
	 * point, and initMap then only shows an error toast.
	 */
	private LatLonPoint latLonPoint;
	private LatLng latLng;
	private Marker regeoMarker;
	private String address;
	private String province, city, district;
	/**
	 * Boxed so that, when no location is known, the send button returns the text "null" rather
	 * than 0.
	 */
	private Double lat, lng;
	private View topBarSendBtn;
	/**
	 * View-only mode from the intent: the send button is hidden and map moves no longer drag the
	 * marker or trigger geocoding.
	 */
	private boolean isShowPos;
	
	private DataAdapter adapter;
	private DataAdapter2 adapter2;
	/**
	 * Written by onGeocodeSearched, but neither adapter reads it.
	 */
	private List<GeocodeAddress> _GeoItemLists;	
	/**
	 * Nearby POIs from the latest reverse-geocode, shown by DataAdapter in listView2.
	 */
	private List<PoiItem> _PoiItemLists;
	private ListView listView2;
	
	private RelativeLayout jiansuobox;
	private EditText chazhaoweizhi;
	private PoiSearch.Query poiquery;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private String keywordstring;
	/**
	 * Current page of keyword search results, shown by DataAdapter2 in listView1; each search
	 * result replaces it rather than appending.
	 */
	private List<PoiItem> _PoiItems;// poi数据
	private XListView listView1;	
	/**
	 * Zero-based search page; doPoiSearch sends page + 1.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position);
		initTopBar();
		initData();
		initView(savedInstanceState);
		initMap();
	}	
	
	/**
	 * Points at the spinner in the most recently inflated info window, because getInfoWindow
	 * reassigns it on every inflate.
	 */
	private ProgressBar progressBar = null;
	private void initView(Bundle savedInstanceState){
		
		btnReLoc = findViewById(R.id.position_re_location);
		btnReLoc.setOnClickListener(this);
		
		topBarSendBtn = findViewById(R.id.top_bar_send_btn);
		topBarSendBtn.setOnClickListener(this);
		if(isShowPos) topBarSendBtn.setVisibility(View.GONE);
		
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 必须调用
		
		listView2 = (ListView) findViewById(R.id.listView2);
		// 地址列表
		adapter = new DataAdapter();
		listView2.setAdapter(adapter);
		listView2.setOnItemClickListener(this);
		
		
		//地点列表
		page = 0;
		jiansuobox = (RelativeLayout)findViewById(R.id.jiansuobox);
		
        listView1 = (XListView)findViewById(R.id.listView1);
        listView1.setPullRefreshEnable(true);
		listView1.setPullLoadEnable(true);
		listView1.setAutoLoadEnable(true);
		listView1.setXListViewListener(this);
		// 搜索列表
        adapter2 = new DataAdapter2();
        listView1.setAdapter(adapter2);
		listView1.setOnItemClickListener(this);
		
		chazhaoweizhi = (EditText)findViewById(R.id.chazhaoweizhi);
		chazhaoweizhi.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				jiansuobox.setVisibility(View.VISIBLE);
			}
		});
		
		// Registering this listener replaces the setOnItemClickListener(this) call above, so the
		// activity's own onItemClick only serves listView2.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 包含 XListView 的头部，点击头部或底部时忽略
				if(_PoiItems!=null&&_PoiItems.size()>0&&position>=1&&position<=_PoiItems.size()){					
					PoiItem _PoiItem = _PoiItems.get(position-1);			
					Intent intent = new Intent();
					intent.putExtra("pos_lat", "" + _PoiItem.getLatLonPoint().getLatitude());
					intent.putExtra("pos_lng", "" + _PoiItem.getLatLonPoint().getLongitude());
					intent.putExtra("pos_province", _PoiItem.getProvinceName());
					intent.putExtra("pos_city", _PoiItem.getCityName());
					intent.putExtra("pos_address", _PoiItem.getSnippet());
					//给上层返回数据
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		chazhaoweizhi.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit that leaves a non-blank keyword restarts the search at page 0;
				// clearing the box leaves the old results in place.
				keywordstring  = chazhaoweizhi.getText().toString().trim();
				if(!keywordstring.equals("")){
					try {
						page = 0;
						doPoiSearch();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	private void doPoiSearch() {
		// Results are limited to MelranexApplication.city, 10 per page; the 1-based page number is
		// the page field plus one.
		poiquery = new PoiSearch.Query(keywordstring, "", MelranexApplication.city);
		// Example: after two onLoadMore calls page is 2, so the query asks for page 3, that is
		// results 21 to 30.
		poiquery.setPageSize(10);
		poiquery.setPageNum(page + 1);
		poiSearch = new PoiSearch(this, poiquery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}		
	
	private void initMap() {
		// The null check keeps the listeners and the marker from being added twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(true);
			if (isShowPos) {
			} else {
				aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
			}
			aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
			
			// The marker is added even when initData found no point; latLng is then (0, 0), or
			// null if parsing failed.
			addMarker(latLng,address);// 添加定位图标
			
		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		if (latLonPoint != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					AMapUtil.convertToLatLng(latLonPoint), 15));
			regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
		} else {
			showToast("定位出错！");
		}
	}

	/**
	 * Intent extras "lat" and "lng" take priority. If either is null or empty, the app's last
	 * known location is used instead, and only that path also fills lat, lng, city and province
	 * for the send button. If both are missing, latLonPoint stays null. A value that cannot be
	 * parsed is caught and only logged.
	 */
	private void initData() {
		Intent intent = getIntent();
		String sLat = intent.getStringExtra("lat");
		String sLng = intent.getStringExtra("lng");
		address = intent.getStringExtra("address");
		isShowPos = intent.getBooleanExtra("isShowPos", false);
		try {
			double latD =0;
			double lngD =0;
			if (sLat != null && !"".equals(sLat) && sLng != null
					&& !"".equals(sLng)) {
				latD = Double.parseDouble(sLat);
				lngD = Double.parseDouble(sLng);
				latLonPoint = new LatLonPoint(latD, lngD);
			} else {
				// 当前位置
				if (MelranexApplication.sLocation != null) {
					latD = Double.parseDouble(MelranexApplication.sLocation.lat);
					lngD = Double
							.parseDouble(MelranexApplication.sLocation.lng);
					lat = Double.valueOf(MelranexApplication.sLocation.lat);
					lng = Double.valueOf(MelranexApplication.sLocation.lng);
					city = MelranexApplication.sLocation.city;
					province = MelranexApplication.sLocation.province;
					latLonPoint = new LatLonPoint(latD, lngD);
				}
			}
			latLng = new LatLng(latD, lngD);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	private void addMarker(LatLng latLng,String desc) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);		
		markerOptions.title("[我的位置]");
		markerOptions.snippet(desc);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
		// The one marker this screen uses; later steps move it and change its snippet instead of
		// adding new ones.
		regeoMarker = aMap.addMarker(markerOptions);
		regeoMarker.showInfoWindow();
	}
	
	
	/**
	 * Jumps back to the app's last known location at zoom 15 and shows its name in the marker
	 * bubble. It does nothing when no location is known. It does not itself update lat, lng or
	 * address.
	 */
	public void relocation(){
		try {
			if (MelranexApplication.sLocation != null) {
				double latD = Double.parseDouble(MelranexApplication.sLocation.lat);
				double lngD = Double.parseDouble(MelranexApplication.sLocation.lng);
				latLonPoint = new LatLonPoint(latD, lngD);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				regeoMarker.setSnippet(MelranexApplication.sLocation.name);
				regeoMarker.showInfoWindow();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * The onResume, onPause, onSaveInstanceState and onDestroy callbacks forward to mapView, which
	 * AMap's MapView requires to manage its map.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}		
	}
	
	/**
	 * Called repeatedly while the map moves, so the marker follows the camera centre; it is
	 * registered only when isShowPos is false.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		if (regeoMarker != null) {
			regeoMarker.setPosition(arg0.target);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// isFirst is never set to true in this class, so every finished move below starts a
		// reverse-geocode.
		if (isFirst) {
			isFirst = false;
		} else {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			try {
			LatLng latLng2;
				latLng2 = arg0.target;
				latLonPoint = new LatLonPoint(latLng2.latitude,latLng2.longitude);
				// Reverse-geocodes the new centre, with 1000 as the query's radius argument; the
				// reply arrives in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 counts as success; any other code just shows a toast and keeps the
		// previous fields.
		if (rCode == 1000) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				
				province = result.getRegeocodeAddress().getProvince();
				city = result.getRegeocodeAddress().getCity();
				district =result.getRegeocodeAddress().getDistrict();
				address = result.getRegeocodeAddress().getFormatAddress();				
				// The full formatted address is kept for the send button and onItemClick, while
				// the shorter form from AMapUtil goes only into the marker bubble.
				String address1 = AMapUtil.getShortAddress(address,result);
				lat = latLonPoint.getLatitude();
				lng = latLonPoint.getLongitude();
				
				regeoMarker.setSnippet(address1);
				regeoMarker.showInfoWindow();
				
				_PoiItemLists = result.getRegeocodeAddress().getPois();
				adapter.notifyDataSetChanged();
			} else {
				// With no usable address, the camera and marker snap back to the queried point,
				// and address, lat and lng keep their earlier values.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				String address = (result != null && result.getRegeocodeAddress() != null) ? result.getRegeocodeAddress().getFormatAddress() : null;
				regeoMarker.setSnippet(address);
				regeoMarker.showInfoWindow();
				showToast("no result");
			}
		} else {
			showToast("解析位置信息出错");
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {				
				
				_GeoItemLists = result.getGeocodeAddressList();
				adapter2.notifyDataSetChanged();
			} else {
				showToast("没有找到结果");
			}
		} else {
			showToast("解析位置信息出错");
		}
	}	
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	/**
	 * Supplies the whole bubble, so getInfoContents returning null is not used. Each
	 * showInfoWindow call inflates a fresh view and hides its spinner, which also replaces the
	 * progressBar reference.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = getLayoutInflater().inflate(
				R.layout.view_custom_info_window, null);
		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		progressBar = (ProgressBar) view.findViewById(R.id.custom_info_window_progressbar);
		progressBar.setVisibility(View.GONE);
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					titleText.length(), 0);
			titleUi.setTextSize(16);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					snippetText.length(), 0);
			snippetUi.setTextSize(14);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_send_btn:
			Intent intent = new Intent();
			// Sent as text, as the list clicks send them ("null" until a location is known).
			intent.putExtra("pos_lat", "" + lat);
			intent.putExtra("pos_lng", "" + lng);
			intent.putExtra("pos_province", province);
			intent.putExtra("pos_city", city);
			intent.putExtra("pos_address", address);
			//给上层返回数据
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.position_re_location:
			relocation();
			break;
		default:
			break;
		}
	}
	
	private class DataAdapter2 extends BaseAdapter {
		
		@Override
		public int getCount() {
			return _PoiItems == null ? 0 : _PoiItems.size();
		}

		@Override
		public Object getItem(int position) {
			return _PoiItems == null ? null : _PoiItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows combine province, city, area name and snippet with no separators.
			PoiItem _PoiItem = _PoiItems.get(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(PositionActivity.this).inflate(R.layout.view_item_poiitem, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(_PoiItem.getTitle());		
			holder.address.setText(_PoiItem.getProvinceName()+_PoiItem.getCityName()+_PoiItem.getAdName()+_PoiItem.getSnippet());
			return convertView;
		}
		private class ViewHolder {
			public TextView title;
			public TextView address;
		}
	}
	private class DataAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return _PoiItemLists == null ? 0 : _PoiItemLists.size();
		}

		@Override
		public Object getItem(int position) {
			return _PoiItemLists == null ? null : _PoiItemLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			
			PoiItem _PoiItem = _PoiItemLists.get(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(PositionActivity.this).inflate(R.layout.view_item_poiitem, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.title.setText(_PoiItem.getTitle());
			// The address line is filled but hidden, so each row shows only the POI title.
			holder.address.setVisibility(View.GONE);
			holder.address.setText(province+city+_PoiItem.getSnippet());
			return convertView;
		}
		private class ViewHolder {
			public TextView title;
			public TextView address;
		}
	}

	/**
	 * Returns a nearby POI from listView2. The POI's own coordinates are sent, with province, city
	 * and district taken from the last reverse-geocode. For pos_address, every occurrence of the
	 * POI title is removed from the formatted address and the title is then appended after a
	 * space. Example: address "A Road B Tower" with title "B Tower" gives "A Road " + " " + "B
	 * Tower".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PoiItem _PoiItem = _PoiItemLists.get(position);			
		Intent intent = new Intent();
		intent.putExtra("pos_lat", "" + _PoiItem.getLatLonPoint().getLatitude());
		intent.putExtra("pos_lng", "" + _PoiItem.getLatLonPoint().getLongitude());
		
		intent.putExtra("pos_province", province);
		intent.putExtra("pos_city", city);
		intent.putExtra("pos_district", district);
		String address1=address.replace(_PoiItem.getTitle(), "");
		intent.putExtra("pos_address", address1+" "+_PoiItem.getTitle());
		
		//给上层返回数据
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
	}
	
	// 搜索结果
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		HideKeyboard(chazhaoweizhi);//关闭键盘		
		listView1.stopRefresh();
		listView1.stopLoadMore();
		listView1.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		
		// Success is code 1000; any other code is shown to the user in the toast text.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {
				// Replies whose query no longer equals the latest poiquery are dropped, so an
				// older search cannot overwrite newer results.
				if (result.getQuery().equals(poiquery)) {
					_PoiItems = result.getPois();
					adapter2.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(PositionActivity.this, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rcode,Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Pull-to-refresh and load-more both reuse the current keyword. Load-more shows the next page
	 * in place of the current one rather than adding to it.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		doPoiSearch();
	}

	@Override
	public void onLoadMore() {
		page++;
		doPoiSearch();
	}

}
