/*
 * Lets the user pick a destination place and returns it to the caller as string extras. On start
 * it loads up to 30 places of fixed categories in the current location's city. Typing a keyword
 * replaces that list with paged keyword results, and choosing another city through
 * SelectCityActivity reloads the category list for that city. Every search overwrites the shared
 * poiquery field, and a reply is used only if its query equals the latest one, so replies to
 * earlier, different searches are dropped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.ArrayList;

public class PositionEndActivity extends BaseNewActivity implements PoiSearch.OnPoiSearchListener, XListView.IXListViewListener {

    private XListView listView1;
    /**
     * Zero-based count of keyword pages requested; the page number sent to the search is page + 1.
     */
    private int page;
    /**
     * Shared by the adapter and both search callbacks. A new search replaces it rather than
     * clearing it, and keyword pages are appended to it.
     */
    private ArrayList<PoiItem> _PoiItemLists;
    private DataAdapterPoi adapterpoi;
    private PoiSearch.Query poiquery;
    private PoiSearch poiSearch;
    private EditText chazhaoweizhi;
    private TextView sel_city;
    /**
     * City used by both the category and keyword searches; it starts as the stored location's city
     * and changes only through the city picker result.
     */
    private String city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_end);
        initTopBar("选择地址");
        page = 0;
        _PoiItemLists = new ArrayList<>();
        RelativeLayout top_bar_back_btn = this.findViewById(R.id.top_bar_back_btn);
        sel_city = this.findViewById(R.id.sel_city);
        listView1 = findViewById(R.id.listView1);
        // Pull refresh and load-more start off; load-more is switched on only once the search
        // field is tapped.
        listView1.setPullRefreshEnable(false);
        listView1.setPullLoadEnable(false);
        listView1.setAutoLoadEnable(false);
        listView1.setXListViewListener(this);
        listView1.setEmptyView(findViewById(R.id.nodata0));
        adapterpoi = new DataAdapterPoi();
        listView1.setAdapter(adapterpoi);
        listView1.setOnItemClickListener((parent, view, position, id) -> {
            if(_PoiItemLists!=null&&_PoiItemLists.size()>0){
                // The list index is one less than the clicked position, e.g. clicking position 1
                // returns _PoiItemLists.get(0).
                PoiItem poiItem = _PoiItemLists.get(position - 1);
                Intent intent = new Intent();
                // Coordinates are sent as strings, so the caller must read them with
                // getStringExtra.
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
        chazhaoweizhi = findViewById(R.id.chazhaoweizhi);//根据名称搜索
        chazhaoweizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Each non-blank keystroke starts a fresh keyword search at page number 1 with an
                // emptied list; a field cleared to blank or spaces sends nothing and keeps the
                // current list.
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
        // Tapping the field enables load-more and empties the list, so the category results
        // disappear before any keyword is typed.
        chazhaoweizhi.setOnClickListener(v -> {
            listView1.setPullRefreshEnable(false);
            listView1.setPullLoadEnable(true);
            listView1.setAutoLoadEnable(true);
            _PoiItemLists = new ArrayList<>();
            adapterpoi.notifyDataSetChanged();
        });
        sel_city.setOnClickListener(view -> {
            // Request code 10095 ties this launch to the branch in onActivityResult that reads the
            // chosen city.
            startActivityForResult(new Intent(PositionEndActivity.this, SelectCityActivity.class),10095 );
        });
        city = MelranexApplication.getmChuxingLocation().getCity();
        top_bar_back_btn.setOnClickListener(v -> finish());
        loadinitdata();
    }

    private void loadinitdata() {
        sel_city.setText(city);
        // The keyword is empty and a category filter is set, so the search returns places of the
        // listed kinds in city, at most 30 on the single page requested.
        poiquery = new PoiSearch.Query("", "风景名胜|政府机构及社会团体|交通设施服务|住宿服务|商务住宅|科教文化服务", city);//keyWord表示搜索字符串，
        poiquery.setPageSize(30);// 设置每页最多返回多少条poiitem
        poiquery.setPageNum(1);//设置查询页码
        WaitDialog.show(this,getString(R.string.loading));
        try {
            poiSearch = new PoiSearch(this, poiquery);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    WaitDialog.dismiss();
                    // Only result code 1000 is used. On success the list is replaced rather than
                    // appended, so reloading for a new city never mixes cities; any other code
                    // only closes the dialog.
                    if(i == 1000){
                        if(poiResult != null&&poiResult.getQuery()!= null) {
                            if(poiResult.getQuery().equals(poiquery)){
                                _PoiItemLists = new ArrayList<>();
                                _PoiItemLists.addAll(poiResult.getPois());
                                adapterpoi.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();

        } catch (AMapException e) {
            e.printStackTrace();
            // The dialog is closed here because no callback will arrive to close it.
            WaitDialog.dismiss();
        }
    }

    //列表api
    private void doPoiSearch() {
        // Keyword search within the selected city, 10 items per page. The 1-based page number is
        // the page field plus one; page starts at 0 and grows by one on each load-more.
        poiquery = new PoiSearch.Query(chazhaoweizhi.getText().toString().trim(), "", city);//keyWord表示搜索字符串，
        poiquery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiquery.setPageNum(page + 1);//设置查询页码
        try {
            poiSearch = new PoiSearch(this, poiquery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

        } catch (AMapException e) {
            e.printStackTrace();
            // Undoes the increment from onLoadMore so the same page is requested again, e.g. page
            // raised to 2 (page number 3) fails to start, drops back to 1, and the next load-more
            // asks for page number 3 again.
            if (page > 0) page--;
            listView1.stopRefresh();
            listView1.stopLoadMore();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The indicators stop on every reply, whatever its code, even when the reply is then
        // discarded.
        listView1.stopRefresh();
        listView1.stopLoadMore();
        listView1.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if(i == 1000){
            if(poiResult != null&&poiResult.getQuery()!= null) {
                if(poiResult.getQuery().equals(poiquery)){
                    // Keyword pages are appended: page number 1 gives items 0–9, and number 2 adds
                    // items 10–19, matching the page size of 10.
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
        // Advances one page before searching; doPoiSearch rolls this back if the search cannot
        // start.
        page++;
        doPoiSearch();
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

            // Reads the shared list directly, so notifyDataSetChanged must follow every
            // replacement of _PoiItemLists for the count and the rows to agree.
            PoiItem mSnbean = _PoiItemLists.get(position);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(PositionEndActivity.this).inflate(R.layout.view_item_poiitem, null);
                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);
                holder.address = view.findViewById(R.id.address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(mSnbean.getTitle());
            // The address joins province, city, district and snippet with no separators, e.g. A,
            // B, C and D give ABCD; a null part prints as null.
            holder.address.setText(String.format("%s%s%s%s", mSnbean.getProvinceName(), mSnbean.getCityName(), mSnbean.getAdName(), mSnbean.getSnippet()));
            return view;
        }

        private class ViewHolder {
            TextView title;
            TextView address;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with request code 10095 changes the city; loadinitdata then
        // shows the new city in sel_city and reloads the category list for it.
        if(resultCode == RESULT_OK) {
            if (requestCode == 10095) {
                city = data.getStringExtra("city");
                loadinitdata();
            }
        }
    }

}
