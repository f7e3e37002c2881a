/*
 * Shows the user's pending-item messages in a pull-to-refresh list that pages through the server
 * 20 rows at a time. onCreate, onRefresh, onLoadMore and onActivityResult each set the shared page
 * counter and then call getMyMessageData. The single onTaskFinished callback appends whatever page
 * arrives to yijianlists and redraws through DataAdapter. Every reset to page 1 first swaps in a
 * new empty list, so a reload never mixes with old rows. Tapping a row opens its detail screen,
 * and the top-bar publish button opens a submission screen whose returned result triggers a full
 * reload.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.MyMessage;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 待办列表
 */
public class MyDaibanListActivity extends BaseActivity implements ITaskFinishListener,
AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

    /**
     * Rows asked for per request; sent together with page on every list request.
     */
    private static final int PAGE_SIZE = 20;

    private View progressbar;
    private XListView listView;
    private DataAdapter adapter;
    /**
     * Rows drawn by DataAdapter; replaced by a new empty list on each reset to page 1 and grown by
     * addAll on each result.
     */
    private ArrayList<MyMessage> yijianlists;
    /**
     * 1-based number of the page to request next; onLoadMore raises it before asking.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydaiban);
        progressbar = findViewById(R.id.rl_progress);
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a page arrives; onTaskFinished switches it on or off depending
        // on the result.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        initTopBar();

        // The list starts empty and the first page is requested here. Later rows come from
        // pull-to-refresh, load-more or a reload from onActivityResult.
        yijianlists = new ArrayList<MyMessage>();
        page = 1;

        // The spinner is hidden again in onTaskFinished, whatever the result.
        progressbar.setVisibility(View.VISIBLE);
        getMyMessageData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions run one ahead of yijianlists, so 1 is subtracted: a tap at position 1
        // opens the first message.
        MyMessage mMyMessage = (MyMessage) yijianlists.get(position-1);
        Intent intent = new Intent(MyDaibanListActivity.this, ZhishikuInfoActivity.class);
        intent.putExtra("id", mMyMessage.getId() + "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.top_bar_publish_btn:
                Intent intent = new Intent(this, TousujianyiActivity.class);
                // Request code 30001 is matched in onActivityResult, which reloads the list from
                // page 1.
                startActivityForResult(intent, 30001);

                break;
        }
    }

    private void getMyMessageData() {
        MelranexApplication.getLatitude();
        MelranexApplication.getLongitude();
        String userid = MelranexApplication.getdUserInfo().getUid();
        // This activity is passed as the finish listener, so the response arrives in
        // onTaskFinished.
        NetworkController.getMyMessageList(this, this, userid, page, PAGE_SIZE);
    }


    @Override
    public void onTaskFinished(TaskResult result) {
        // Both the refresh and the load-more indicators are stopped on every result, since either
        // gesture may have started the request.
        progressbar.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        // Any non-null list, even an empty one, re-enables load-more; a null result turns it off
        // so no further pages are asked for.
        if (result != null && result.retObj != null) {
            ArrayList<MyMessage> response = (ArrayList<MyMessage>) result.retObj;
            // For page 1 the list was already replaced with an empty one, so appending makes that
            // page the whole list.
            yijianlists.addAll(response);
            adapter.notifyDataSetChanged();
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The adapter reads the yijianlists field on every call, and it is notified once the
        // list is replaced.
        yijianlists = new ArrayList<MyMessage>();
        adapter.notifyDataSetChanged();
        getMyMessageData();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; after pages 1 and 2, a load-more asks for page 3.
        page++;
        getMyMessageData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned Intent, such as when the opened screen closes without setting a result,
        // no reload happens.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 30001:
                yijianlists = new ArrayList<MyMessage>();
                adapter.notifyDataSetChanged();
                page = 1;
                progressbar.setVisibility(View.VISIBLE);
                getMyMessageData();
                break;
        }
    }

    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return yijianlists != null ? yijianlists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return yijianlists != null ? yijianlists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Here position indexes yijianlists directly, with no offset.
            MyMessage mMyMessage = (MyMessage) yijianlists.get(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyDaibanListActivity.this).inflate(R.layout.view_item_mymessage_list, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.des = (TextView) convertView.findViewById(R.id.des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Title and content are parsed as HTML, so markup in the message shows as formatted
            // text.
            holder.title.setText(Html.fromHtml(mMyMessage.getTitle()));
            holder.des.setText(Html.fromHtml(mMyMessage.getContent()));

            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView des;
        }
    }
}
