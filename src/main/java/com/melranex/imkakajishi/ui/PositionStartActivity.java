/*
 * Lets the user pick a starting place near the current location and returns it as string extras.
 * On start it reverse-geocodes the stored location and lists the nearby places from that reply,
 * stamped with the address's province, city and district. Typing a keyword replaces that list with
 * paged keyword results in the current city. A keyword reply is used only if its query equals the
 * latest poiquery, so replies to earlier, different searches are dropped. Tapping a row puts the
 * coordinates, region names, address and title into the result and finishes.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.ArrayList;

public class PositionStartActivity extends BaseNewActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener, GeocodeSearch.OnGeocodeSearchListener {
    private XListView listView1;
    /**
     * Zero-based page counter; the page number sent is page + 1.
     */
    private int page;
    /**
     * Filled first by the reverse-geocode reply and then replaced by keyword searches; the adapter
     * and the callbacks share it.
     */
    private ArrayList<PoiItem> _PoiItemLists;
    private DataAdapterPoi adapterpoi;
    private PoiSearch.Query poiquery;
    private EditText chazhaoweizhi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_start);
        initTopBar("");
        page = 0;
        _PoiItemLists = new ArrayList<>();
        listView1 = findViewById(R.id.listView1);
        // Load-more stays off until the search field is tapped.
        listView1.setPullRefreshEnable(false);
        listView1.setPullLoadEnable(false);
        listView1.setAutoLoadEnable(false);
        listView1.setXListViewListener(this);
        listView1.setEmptyView(findViewById(R.id.nodata0));
        adapterpoi = new DataAdapterPoi();
        listView1.setAdapter(adapterpoi);
        listView1.setOnItemClickListener((parent, view, position, id) -> {
            if(_PoiItemLists!=null&&_PoiItemLists.size()>0){
                // The list index is one less than the clicked position, e.g. position 1 returns
                // the first place.
                PoiItem poiItem = _PoiItemLists.get(position - 1);
                Intent intent = new Intent();
                // Coordinates are sent as strings, so the caller reads them with getStringExtra.
                intent.putExtra("pos_lat", String.valueOf(poiItem.getLatLonPoint().getLatitude()));
                intent.putExtra("pos_lng", String.valueOf(poiItem.getLatLonPoint().getLongitude()));
                intent.putExtra("pos_province", poiItem.getProvinceName());
                intent.putExtra("pos_city", poiItem.getCityName());
                intent.putExtra("pos_district", poiItem.getAdName());
                intent.putExtra("pos_address", poiItem.getSnippet());
                intent.putExtra("pos_name", poiItem.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        chazhaoweizhi = (EditText)findViewById(R.id.chazhaoweizhi);//根据名称搜索
        chazhaoweizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // A non-blank keystroke restarts the keyword search at page number 1 with an
                // emptied list; a blank field sends nothing and keeps the nearby list.
                if(!chazhaoweizhi.getText().toString().trim().equals("")) {
                    page = 0;
                    _PoiItemLists = new ArrayList<>();
                    adapterpoi.notifyDataSetChanged();
                    doPoiSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Tapping the field enables load-more and clears the nearby list before any keyword is
        // typed.
        chazhaoweizhi.setOnClickListener(v -> {
            listView1.setPullRefreshEnable(false);
            listView1.setPullLoadEnable(true);
            listView1.setAutoLoadEnable(true);
            _PoiItemLists = new ArrayList<>();
            adapterpoi.notifyDataSetChanged();
        });
        // The loading dialog shown there is closed by either geocode callback or by the exception
        // path.
        Jiexidangqianweizhi();
    }

    //列表api
    private void doPoiSearch() {
        // Keyword search always uses the current location's city; this screen has no city picker.
        // It returns 10 per page; the 1-based page number is the page field plus one.
        poiquery = new PoiSearch.Query(chazhaoweizhi.getText().toString().trim(), "", MelranexApplication.getmChuxingLocation().getCity());//keyWord表示搜索字符串，
        poiquery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiquery.setPageNum(page + 1);//设置查询页码
        try {
            PoiSearch poiSearch = new PoiSearch(this, poiquery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

        } catch (AMapException e) {
            e.printStackTrace();
            // Rolls back the increment from onLoadMore so the failed page is requested again next
            // time, e.g. page 3 failing to start leaves page at 2.
            if (page > 0) page--;
            listView1.stopRefresh();
            listView1.stopLoadMore();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The indicators stop on every reply, even one that is then discarded.
        listView1.stopRefresh();
        listView1.stopLoadMore();
        listView1.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if(i == 1000){
            if(poiResult != null&&poiResult.getQuery()!= null) {
                if(poiResult.getQuery().equals(poiquery)){
                    // Keyword results are appended page by page, 10 items each.
                    _PoiItemLists.addAll(poiResult.getPois());
                    adapterpoi.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onRefresh() {
        page = 0;
        doPoiSearch();
    }

    @Override
    public void onLoadMore() {
        // Advances one page; doPoiSearch undoes this if the search cannot start.
        page++;
        doPoiSearch();
    }

    private void Jiexidangqianweizhi() {
        WaitDialog.show(this,getString(R.string.loading));
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // Uses the application's stored location, not a fresh fix.
            LatLonPoint latLonPoint = new LatLonPoint(MelranexApplication.getmChuxingLocation().getLat(), MelranexApplication.getmChuxingLocation().getLng());
            // Reverse geocode within radius 200 of the point, with the coordinate type given as
            // autonavi.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        } catch (AMapException e) {
            e.printStackTrace();
            WaitDialog.dismiss();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        WaitDialog.dismiss();
        // Only code 1000 with a formatted address replaces the list; any other reply leaves the
        // list as it was, and the dialog is closed either way.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                _PoiItemLists = new ArrayList<>();
                String province = regeocodeResult.getRegeocodeAddress().getProvince();
                String city = regeocodeResult.getRegeocodeAddress().getCity();
                String district = regeocodeResult.getRegeocodeAddress().getDistrict();
                // Copies the address's province, city and district onto each nearby place, so each
                // row's address line, built from those fields, shows the full region. With no
                // places the list stays empty and the empty view shows.
                if(regeocodeResult.getRegeocodeAddress().getPois()!=null){
                    for (int m=0;m<regeocodeResult.getRegeocodeAddress().getPois().size();m++){
                        PoiItem poiItem = regeocodeResult.getRegeocodeAddress().getPois().get(m);
                        poiItem.setProvinceName(province);
                        poiItem.setCityName(city);
                        poiItem.setAdName(district);
                        _PoiItemLists.add(poiItem);
                    }
                }
                adapterpoi.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // This screen starts only reverse geocoding, so this callback just closes the dialog.
        WaitDialog.dismiss();
    }

    private class DataAdapterPoi extends BaseAdapter {
        @Override
        public int getCount() {
            if (_PoiItemLists != null) {
                return _PoiItemLists.size();
            }
            return 0;
        }
        @Override
        public Object getItem(int position) {
            if (_PoiItemLists != null) return _PoiItemLists.get(position);
            return null;
        }
        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Reads the list directly, so every replacement must be followed by
            // notifyDataSetChanged.
            PoiItem mSnbean = _PoiItemLists.get(position);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(PositionStartActivity.this).inflate(R.layout.view_item_poiitem, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.address = (TextView) view.findViewById(R.id.address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mSnbean.getTitle());
            // Province, city, district and snippet are joined without separators, e.g. A, B, C and
            // D give ABCD.
            holder.address.setText(String.format("%s%s%s%s", mSnbean.getProvinceName(), mSnbean.getCityName(), mSnbean.getAdName(), mSnbean.getSnippet()));
            return view;
        }

        private class ViewHolder {
            public TextView title;
            public TextView address;

        }
    }
}
