/*
 * Shows a paged list of nearby pets fetched for the device's stored coordinates, with
 * pull-to-refresh and load-more on an XListView. onCreate makes this activity the list's refresh,
 * load-more and network listener, then requests page 1. onRefresh and onLoadMore only adjust the
 * page field and call getNearbyData, and onTaskFinished either replaces or appends to nearbyPets.
 * On a failed or empty later page it steps the page back. The inner adapter reads nearbyPets
 * directly, so every change reaches the screen through adapter.notifyDataSetChanged().
 */
package com.melranex.imkakajishi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.NearbyResponse;
import com.melranex.imkakajishi.model.Pet;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity implements ITaskFinishListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    /**
     * Number of pets asked for per request, sent together with the page number.
     */
    private static final int PAGE_SIZE = 20;
    private XListView listView;
    private NearbyAdapter adapter;
    /**
     * Null until the first response; page 1 replaces the reference with the response list, which
     * may itself be null, and later pages append to it.
     */
    private ArrayList<Pet> nearbyPets;
    /**
     * Set by onLoadMore and cleared by onTaskFinished for any result, so only one load-more
     * request is pending at a time.
     */
    private boolean isLoadingMore;
    /**
     * 1-based page of the latest request. Example: with page 2 shown, load-more sets 3, and an
     * empty reply steps it back to 2 so the next load-more asks for page 3 again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nearby);
        listView = (XListView) findViewById(R.id.nearby_pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // The adapter exists before any data arrives; getCount reports 0 while nearbyPets is null.
        adapter = new NearbyAdapter();
        listView.setAdapter(adapter);
        initTopBar();
        getNearbyData();
    }

    //重载页面生命周期函数
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void getNearbyData() {
        String lat = MelranexApplication.getLatitude();
        String lng = MelranexApplication.getLongitude();
        // This activity is passed as both context and listener, so the reply arrives in
        // onTaskFinished.
        NetworkController.getNearbyPets(this, this, lat, lng, page, PAGE_SIZE);
    }

    @Override
    public void onTaskFinished(TaskResult result) {
        // The header and footer indicators are stopped before any result check, so they never keep
        // spinning after a failure.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        isLoadingMore = false;
        // On failure a later page is stepped back and the list is left as it was; on page 1
        // nothing is rolled back.
        if (result == null || result.retObj == null) {
            showToast(R.string.network_error);
            if (page > 1) {
                page--;
            }
            return;
        }
        NearbyResponse nearbyResponse = (NearbyResponse) result.retObj;
        // Page 1 comes from the first load or a refresh and drops all earlier items.
        if (page == 1) {
            nearbyPets = nearbyResponse.getPets();
        } else if (nearbyResponse.getPets() != null && nearbyResponse.getPets().size() > 0) {
            if (nearbyPets == null) {
                nearbyPets = new ArrayList<Pet>();
            }
            nearbyPets.addAll(nearbyResponse.getPets());
        } else {
            // An empty later page is treated as the end of the data, so the page counter is
            // undone.
            page--;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onTaskFinished replace the list instead of appending.
        page = 1;
        getNearbyData();
    }

    @Override
    public void onLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // The page is advanced before the request, and onTaskFinished undoes this on failure or an
        // empty reply.
        page++;
        getNearbyData();
    }

    private class NearbyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nearbyPets != null ? nearbyPets.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return nearbyPets != null ? nearbyPets.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No null check is needed here because the list only asks for rows while getCount is
            // above 0, which means nearbyPets is non-null.
            Pet nearbyPet = nearbyPets.get(position);
            if (convertView == null) {
                // The row is inflated once and its child views are cached in a ViewHolder tag, so
                // recycled rows skip findViewById.
                convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.view_item_nearby, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.headImg = (SyncCircleImageView) convertView.findViewById(R.id.nearby_item_head_img);
                viewHolder.sexImg = (ImageView) convertView.findViewById(R.id.nearby_item_head_sex_img);
                viewHolder.distanceTxt = (TextView) convertView.findViewById(R.id.nearby_item_distance_txt);
                viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.nearby_item_name_txt);
                viewHolder.singnatureTxt = (TextView) convertView.findViewById(R.id.nearby_item_signature_txt);
                viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.nearby_item_time_txt);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A null or empty URL shows the default icon. Otherwise the URL is loaded with the
            // same icon resource passed along. Either branch overwrites a recycled row's old
            // image.
            if (nearbyPet.getProfile_url() == null || nearbyPet.getProfile_url().length() == 0) {
                holder.headImg.setImageResource(R.drawable.icon);
            } else {
                holder.headImg.loadImageFromURL(nearbyPet.getProfile_url(), R.drawable.icon);
            }
            // Gender is matched case-insensitively against "male"; any other value gets the female
            // icon.
            holder.sexImg.setImageResource(nearbyPet.getGender().equalsIgnoreCase("male") ? R.drawable.nearby_sexicon_male : R.drawable.nearby_sexicon_female);
            holder.nameTxt.setText(nearbyPet.getName());
            holder.timeTxt.setText(nearbyPet.getLast_time());
            holder.distanceTxt.setText(nearbyPet.getDistance());

            String pet_signature = nearbyPet.getSignature();
            if (pet_signature != null && pet_signature.length() > 0) {
                holder.singnatureTxt.setText(pet_signature);
            } else {
                // recycled rows must not keep a previous pet's signature
                holder.singnatureTxt.setText("");
            }
            return convertView;
        }

        /**
         * Child views of one row, looked up once when the row is inflated.
         */
        private class ViewHolder {
            public SyncCircleImageView headImg;
            public ImageView sexImg;
            public TextView distanceTxt;
            public TextView nameTxt;
            public TextView singnatureTxt;
            public TextView timeTxt;
        }
    }
}
