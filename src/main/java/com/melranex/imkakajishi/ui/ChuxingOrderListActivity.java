/*
 * Lists the current user's trips page by page and opens a detail screen when one is tapped.
 * getData requests the page held in page for the application's user id. onTaskFinished receives
 * that result in this activity, ends the refresh and load indicators, and merges the rows into
 * ChuxingOrderLists, which DataAdapter renders. Pull-to-refresh resets page to 1 before fetching,
 * while onLoadMore advances it. onItemClick chooses the target screen by status and, for statuses
 * 1 to 4, by leixing.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class ChuxingOrderListActivity extends BaseNewActivity implements ITaskFinishListener,
        XListView.IXListViewListener,AdapterView.OnItemClickListener {


    /**
     * One-based page number: a page 1 result replaces the list, and any higher page is appended to
     * it.
     */
    private int page = 1;

    private XListView listView;
    private DataAdapter adapter;
    /**
     * Assigned after the adapter is attached, which is why the adapter methods check it for null.
     */
    private ArrayList<ChuxingOrder> ChuxingOrderLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxing_orderlists);
        initTopBar("我的行程");
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.nodata));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        ChuxingOrderLists = new ArrayList<>();

        page = 1;

        showProgressDialog("数据载入中 ...");
        getData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getData()
    {
        // Passes this activity as both the context and the listener, so every page result arrives
        // in onTaskFinished.
        NetworkController.getChuxingOrderList(this,this, MelranexApplication.getInstance().getUserid(),page);
    }


    @Override
    public void onTaskFinished(TaskResult taskResult) {

        this.dismissProgressDialog();

        // Both indicators are stopped and the refresh time is updated before the result is
        // checked, so they end even when the request returns nothing.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if (taskResult != null && taskResult.retObj != null) {

            // The result is cast unchecked to a list of orders.
            ArrayList<ChuxingOrder> response = (ArrayList<ChuxingOrder>) taskResult.retObj;
            // Appends rather than replaces, so a page 1 result clears the old rows first to keep
            // a refresh from duplicating them.
            if (page == 1) {
                ChuxingOrderLists.clear();
            }
            ChuxingOrderLists.addAll(response);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advancing page before getData makes onTaskFinished append the result, since only page 1
        // clears the list.
        page++;
        getData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracts one from the click position to index ChuxingOrderLists, treating position 0 as
        // a row ahead of the data; tapping position 3, for example, reads the order at index 2.
        ChuxingOrder mChuxingOrder = ChuxingOrderLists.get(position-1);

        if (mChuxingOrder != null) {
            // Statuses 5 to 9 open the completed-trip screen with the id under orderid, and
            // statuses 1 to 4 depend on leixing. Anything else, such as 0 or 10, only shows the
            // cancelled toast.
            if ((mChuxingOrder.getStatus() >= 5 && mChuxingOrder.getStatus() < 10)) {
                Intent intent = new Intent(ChuxingOrderListActivity.this, ChuxingOrderInfoForwanchengActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an instance of the target already in
                // the task and removes the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("orderid",mChuxingOrder.getId());
                startActivity(intent);
            }else if ((mChuxingOrder.getStatus() >= 1 && mChuxingOrder.getStatus() < 5)){
                // Orders whose leixing equals 打表计费 go to ChuxingOrderInfo2Activity with orderid.
                // The rest go to ChuxingOrderInfoActivity, which takes the id under the extra key
                // order_id instead.
                if(mChuxingOrder.getLeixing().equals("打表计费")) {
                    Intent intent = new Intent(ChuxingOrderListActivity.this, ChuxingOrderInfo2Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("orderid", mChuxingOrder.getId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ChuxingOrderListActivity.this, ChuxingOrderInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("order_id", mChuxingOrder.getId());
                    startActivity(intent);
                }
            }else{
                showToast("行程被取消");
            }
        }
    }

    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ChuxingOrderLists != null ? ChuxingOrderLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ChuxingOrderLists != null ? ChuxingOrderLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ChuxingOrder mChuxingOrder = ChuxingOrderLists.get(position);

            // Inflates and builds a ViewHolder only for a new row; a recycled convertView already
            // carries its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChuxingOrderListActivity.this).inflate(R.layout.view_item_chuxing_order, null);
                ViewHolder holder = new ViewHolder();

                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
                holder.kaishidizhi = (TextView) convertView.findViewById(R.id.kaishidizhi);
                holder.jieshudizhi = (TextView) convertView.findViewById(R.id.jieshudizhi);


                convertView.setTag(holder);

            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Every field is rebound on each call, so a recycled row never keeps the previous
            // order's text.
            holder.shijian.setText(mChuxingOrder.getAddtime());
            holder.zhuangtai.setText(mChuxingOrder.getFormat_status());
            holder.kaishidizhi.setText(mChuxingOrder.getSaddress());
            holder.jieshudizhi.setText(mChuxingOrder.getEaddress());

            return convertView;
        }

        private class ViewHolder {
            private TextView shijian;
            private TextView zhuangtai;
            private TextView kaishidizhi;
            private TextView jieshudizhi;

        }
    }

}
