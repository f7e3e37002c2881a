/*
 * Shows the progress entries of one order, named by the "orderid" extra, in an XListView. onCreate
 * turns off pull refresh, load more and auto load, attaches an adapter over OrderjinduLists, and
 * requests page 1 with PAGE_SIZE entries. onTaskFinished stops the list's indicators, stamps the
 * refresh time and appends any returned entries. onRefresh and onLoadMore, called through the
 * listener set in onCreate, reset or advance page before sending the same request.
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

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.OrderJindu;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class OrderJinduListActivity extends  BaseActivity implements ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,View.OnClickListener{

    /**
     * Sent as the page size on every request.
     */
    private static final int PAGE_SIZE=20;
    private ArrayList<OrderJindu> OrderjinduLists;
    private String orderid;

    private XListView listView;
    private DataAdapter adapter;
    private View progressbar;
    /**
     * 1-based; reset to 1 on refresh and raised by one on each load more.
     */
    private int page = 1;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_orderjindu_list);

        progressbar = this.findViewById(R.id.rl_progress);
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        //设置下拉，是否分段加载
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        this.initTopBar();

        // The list is created after the adapter is attached; getCount returns 0 while it is null.
        OrderjinduLists = new ArrayList<OrderJindu>();

        page = 1;
        // The progress view stays up until the first result, failed or not.
        progressbar.setVisibility(View.VISIBLE);

        orderid=this.getIntent().getStringExtra("orderid");
        getYijianFankuiData();

    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    private void getYijianFankuiData() {
        // The result, for whatever page, comes back through onTaskFinished.
        NetworkController.getOrderjinduLists(this,this, orderid, page, PAGE_SIZE);

    }


    @Override
    public void onTaskFinished(TaskResult taskResult) {

        // The indicators are stopped even on failure; a failed request leaves the list as it was
        // and shows no message.
        progressbar.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

        if (taskResult != null && taskResult.retObj != null) {
            ArrayList<OrderJindu> response = (ArrayList <OrderJindu>) taskResult.retObj;
            // Entries are appended, so page 2's rows follow page 1's 20; entries are not checked
            // for duplicates.
            OrderjinduLists.addAll(response);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A new list object replaces the old one; the adapter reads the field each time, so it
        // shows the new list once the next notify runs.
        OrderjinduLists = new ArrayList<OrderJindu>();
        getYijianFankuiData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so with the first load done this asks for page 2
        // of 20 entries.
        page++;
        getYijianFankuiData();
    }



    /**
     * 数据适配器
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return OrderjinduLists != null ?  OrderjinduLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return OrderjinduLists != null ? OrderjinduLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OrderJindu mOrderjindu=(OrderJindu)OrderjinduLists.get(position);
            ViewHolder holder;

            if (convertView==null){
                convertView = LayoutInflater.from(OrderJinduListActivity.this).inflate(R.layout.view_item_orderjindu1_list, null);
                holder = new ViewHolder();
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
                holder.fengexiaoyuan=(ImageView)convertView.findViewById(R.id.fengexiaoyuan);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.shijian.setText(mOrderjindu.getShijian());
            holder.zhuangtai.setText(mOrderjindu.getJindu());
            // The on or off dot image is picked from the entry's isIsok flag.
            if(mOrderjindu.isIsok())
            {
                holder.fengexiaoyuan.setImageResource(R.drawable.orderjindu_on);
            }else
            {
                holder.fengexiaoyuan.setImageResource(R.drawable.orderjindu_off);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView shijian;
            public TextView zhuangtai;
            public ImageView fengexiaoyuan;

        }
    }

}
