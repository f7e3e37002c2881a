/*
 * Shows the signed-in user's messages, fetched page by page from the network, in a pull-to-refresh
 * list whose rows open each message's URL in WebViewActivity. onCreate wires the list and asks for
 * page 1. onRefresh and onLoadMore set page and call getMyMessageData, and the reply comes back
 * through onTaskFinished. That method appends to MyMessageLists, stops the list's indicators and
 * switches between the list and the nodata view. The flags loadingMore and refreshPending hold
 * back a refresh that arrives during a page load until that load has finished.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Message;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 我的消息
 *
 */
public class PushMessageListActivity extends BaseNewActivity implements ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

    private DataAdapter adapter;
    private XListView listView;
    /**
     * Replaced by a new list on each refresh, so the adapter has to read it through this field and
     * never keep its own reference.
     */
    private ArrayList<Message> MyMessageLists;
    private RelativeLayout nodata;
    /**
     * The page number, starting at 1, sent with every request. onLoadMore raises it before asking,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * True from onLoadMore until the next onTaskFinished, and used to tell a load-more reply from
     * a refresh reply.
     */
    private boolean loadingMore;
    /**
     * Set only while loadingMore is true, when a pull-to-refresh arrives and has to wait.
     */
    private boolean refreshPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        initTopBar("我的消息");
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        MyMessageLists = new ArrayList<>();
        page = 1;
        getMyMessageData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home button closes this screen and brings up SplashAcitvity. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance and drops the activities above it, and the method
        // then returns false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(PushMessageListActivity.this, SplashAcitvity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            result = false;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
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
        // The click position is shifted down by one to index MyMessageLists, so clicking position
        // 1 opens the first message.
        Message mMyMessage = MyMessageLists.get(position - 1);
        Intent intent = new Intent(PushMessageListActivity.this, WebViewActivity.class);
        intent.putExtra("url", mMyMessage.getUrl());
        intent.putExtra("title", "详细详情");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 列表数据适配
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while the list is null, so the adapter never reads a missing list.
            return MyMessageLists != null ? MyMessageLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return MyMessageLists != null ? MyMessageLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            final Message mMyMessage = MyMessageLists.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(PushMessageListActivity.this).inflate(R.layout.view_item_mymessage_list, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.message_type);
                holder.des = (TextView) convertView.findViewById(R.id.brief_message);
                convertView.setTag(holder);
            }
            // The holder is read from the tag for both new and recycled rows, since a new row has
            // already been tagged above.
            holder = (ViewHolder) convertView.getTag();
            holder.title.setText(mMyMessage.getTypename() + " "+mMyMessage.getAddtime());
            holder.des.setText(Html.fromHtml(mMyMessage.getContent()));
            // Unread messages (isread "0") get a bold title. The else branch resets the typeface
            // so a recycled row does not stay bold.
            if (mMyMessage.getIsread().equals("0")) {
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                holder.title.setTypeface(Typeface.DEFAULT);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView des;
        }
    }

    /**
     * 获取我的消息数据
     */
    private void getMyMessageData() {
        String userid = MelranexApplication.getdUserInfo().getUid();
        // Passing this as the listener means the reply arrives in onTaskFinished, which reads page
        // and loadingMore as they stand then.
        NetworkController.getMyMessageList(PushMessageListActivity.this, this, userid, page);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // A refresh asked for while a page was loading runs now, and that page is dropped.
        if (loadingMore && refreshPending) {
            loadingMore = false;
            refreshPending = false;
            listView.stopLoadMore();
            onRefresh();
            return;
        }
        // A failed load-more rolls the page back. For example, if page 2 fails then page returns
        // to 1, and the next load-more asks for 2 again.
        if (loadingMore && (taskResult == null || taskResult.retObj == null)) {
            page = page - 1;
        }
        loadingMore = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        // The reply is always appended. Clearing for page 1 happens earlier, when onRefresh
        // replaces the list.
        if (taskResult != null && taskResult.retObj != null) {
            ArrayList<Message> response = (ArrayList<Message>) taskResult.retObj;
            MyMessageLists.addAll(response);
            adapter.notifyDataSetChanged();
        }
        // An empty list after any reply, including a failed one, hides the list and shows nodata.
        if (MyMessageLists == null || MyMessageLists.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a page load is only recorded here, and onTaskFinished runs it once that
        // load finishes.
        if (loadingMore) {
            refreshPending = true;
            return;
        }
        page = 1;
        // The adapter reads this field on every call, so it is told of the new list at once.
        MyMessageLists = new ArrayList<Message>();
        adapter.notifyDataSetChanged();
        getMyMessageData();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        // The flag is set before the request so the reply is handled as a load-more.
        loadingMore = true;
        getMyMessageData();
    }
}
