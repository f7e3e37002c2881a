/*
 * Shows cities fetched from the server as an expandable list grouped by index key, and returns the
 * tapped city's name to the caller as the "city" extra with RESULT_OK. getCity fills CityLists
 * (key to city list) and indexs (sorted keys); the inner adapter reads those two outer fields on
 * every call, so replacing them and calling notifyDataSetChanged is enough to refresh the list. A
 * group position maps to a key through indexs, and a child position indexes that key's list.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.City;
import com.melranex.imkakajishi.model.RegionCity;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;

public class SelectCityActivity extends BaseNewActivity {
    /**
     * Sorted keys of CityLists, where position i is group i; it must hold exactly the keys of
     * CityLists, or the requireNonNull lookups in the adapter and click listener throw.
     */
    private ArrayList<String> indexs;
    private ExpandableListView listView;
    private RegionCity mRegionCity;
    /**
     * Maps each index key to its cities; the empty key, when present, holds the hot cities.
     */
    private HashMap<String, ArrayList<City>> CityLists;
    private ExPandableListViewAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择城市");
        setContentView(R.layout.activity_select_city);
        // Both start empty so the adapter reports zero groups until the server answers.
        CityLists=new HashMap<>();
        indexs=new ArrayList<>();
        listView=findViewById(R.id.listView);
        viewAdapter=new ExPandableListViewAdapter();
        listView.setAdapter(viewAdapter);
        // Resolves the tapped row through indexs and CityLists, the same lookup the adapter uses
        // to draw it, so the name returned matches the row shown.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String index=indexs.get(groupPosition);
            City mCity= Objects.requireNonNull(CityLists.get(index)).get(childPosition);
            Intent data=new Intent();
            data.putExtra("city",mCity.getName());
            setResult(RESULT_OK,data);
            finish();
            return false;
        });
        getCity();
    }

    private void getCity() {
        WaitDialog.show(this,getString(R.string.loading));
        NetworkController.getCity(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(SelectCityActivity.this,getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<RegionCity> regionCityBaseResponse= JsonUtils.fromJson(response, new TypeToken<BaseResponse<RegionCity>>(){}.getType());
                // On a false result nothing is shown and the previous list stays as it was.
                if (regionCityBaseResponse.isResult()){
                    mRegionCity=regionCityBaseResponse.getData();
                    // Both collections are rebuilt from scratch rather than appended to, so a
                    // repeated load does not duplicate groups.
                    CityLists=new HashMap<>();
                    // Hot cities get the empty key only when that list is non-empty; the empty
                    // string sorts before every other key, so this group comes first and
                    // getGroupView titles it 热门城市.
                    if (mRegionCity.getHot()!=null&&mRegionCity.getHot().size()>0){
                        CityLists.put("",mRegionCity.getHot());
                    }
                    // Regions are added after the hot list, so a region under the same empty key
                    // would replace it.
                    CityLists.putAll(mRegionCity.getRegions());
                    indexs=new ArrayList<>();
                    indexs.addAll(CityLists.keySet());
                    // Natural String order, e.g. keys B, A and the empty key sort to empty, A, B.
                    Collections.sort(indexs);
                    viewAdapter.notifyDataSetChanged();
                    // Groups are expanded only after the adapter is notified, so getGroupCount
                    // already reflects the new indexs.
                    for (int i = 0; i < viewAdapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                }
            }
        });
    }

    public class ExPandableListViewAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Same key lookup as the click listener; requireNonNull throws if indexs and CityLists
            // ever disagree.
            return Objects.requireNonNull(CityLists.get(indexs.get(groupPosition))).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            HolderView holder;
            // Recycled rows reuse the HolderView stored in the tag, avoiding another inflate and
            // findViewById per row.
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.view_item_region, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            holder.name.setText((Objects.requireNonNull(CityLists.get(indexs.get(groupPosition))).get(childPosition).getName()));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return Objects.requireNonNull(CityLists.get(indexs.get(groupPosition))).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return indexs.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return indexs.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            HodlerViewFather holder;
            if (convertView == null) {
                holder = new HodlerViewFather();
                convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.view_item_region_title, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (HodlerViewFather) convertView.getTag();
            }
            // The empty key marks the hot-cities group; any other key is shown as it is.
            holder.title.setText(indexs.get(groupPosition).equals("") ? "热门城市" : indexs.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class HolderView {
            TextView name;
        }

        private class HodlerViewFather {
            TextView title;
        }
    }
}
