/*
 * Shows a paged, pull-to-refresh list of recommended task orders for the current user and
 * location, and opens an order's details when a row is tapped. onCreate, onResume (once a response
 * has arrived), onRefresh and onLoadMore all reset or advance the shared page counter and then
 * call getData, which passes this activity to NetworkController as the listener. onTaskFinished
 * appends the returned Paihang items to PaihangLists, steps page back when a later page comes back
 * empty, and switches between the list and the empty box. DataAdapter reads PaihangLists directly,
 * so each replace or append of that list is followed by notifyDataSetChanged.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Paihang;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class RenwuDatingActivity extends BaseNewActivity implements ITaskFinishListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView mListView;
    private DataAdapter adapter;
    /**
     * One-based page number sent with each request; onLoadMore raises it before the call and
     * onTaskFinished lowers it again if that page brought nothing.
     */
    private int page;
    /**
     * Counts finished responses, not successful ones; onResume reloads only when this is above 0.
     */
    private int loadtimes; //加载次数
    /**
     * Backing list for DataAdapter; refreshes replace it with a new list, and later pages are
     * appended to it.
     */
    private ArrayList<Paihang> PaihangLists;
    private LinearLayout wushujubox; //无数据框
    private String userid; //用户id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myordersdaibaojia_list);
        initTopBar("推荐任务");
        initView();

        // Dismissed in onTaskFinished, whatever the result.
        showProgressDialog("正在获取数据，请稍后 ...");
        page = 1;
        loadtimes = 0;
        PaihangLists = new ArrayList<>();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the resume that follows onCreate no response has come back yet, so onCreate's request
        // is left alone; on later resumes, such as coming back from OrderDetailsActivity, page 1
        // is fetched again.
        if(loadtimes>0)
        {
            page = 1;
            // The list is emptied and the adapter notified before the request, so old rows are not
            // shown while page 1 loads.
            PaihangLists = new ArrayList<>();
            adapter.notifyDataSetChanged();
            getData();
        }
    }

    //加载数据
    private void getData() {
        // Sends userid, the current page and the app's stored coordinates; the answer comes back
        // to onTaskFinished on this activity.
        String lat = MelranexApplication.getLatitude();
        String lng = MelranexApplication.getLongitude();
        NetworkController.MyTuijianList(RenwuDatingActivity.this, RenwuDatingActivity.this, userid,page,lat,lng);
    }

    private void initView() {

        mListView = (XListView) findViewById(R.id.order_listview);
        wushujubox = (LinearLayout) findViewById(R.id.wushujubox);

        PaihangLists = new ArrayList<>();

        adapter = new DataAdapter();
        mListView.setAdapter(adapter);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // userid is set here, so initView must run before the first getData, as onCreate does.
        userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        page = 1;

        wushujubox.setVisibility(View.GONE);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Both pull indicators are stopped and the refresh time updated on every response,
        // including a failed one.
        ++loadtimes;
        dismissProgressDialog();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
        if (taskResult != null && taskResult.retObj != null) {
            // Appending covers both cases: page 1 lands in the fresh list made by a refresh, and
            // later pages go below the rows already shown.
            PaihangLists.addAll((ArrayList<Paihang>) taskResult.retObj);
            adapter.notifyDataSetChanged();
        }
        // A failed or empty answer to a load-more leaves page pointing past the data; for example,
        // if page 3 is empty, page drops back to 2, so the next onLoadMore asks for page 3 again.
        // Page 1 is never lowered.
        if ((taskResult == null || taskResult.retObj == null
                || ((ArrayList<Paihang>) taskResult.retObj).isEmpty()) && page > 1) {
            --page;
        }
        // The empty box appears only when no rows are held after this response, so an empty later
        // page keeps the earlier rows visible.
        if (PaihangLists != null && PaihangLists.size() > 0) {
            wushujubox.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            wushujubox.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    public void onRefresh() {

            page = 1;
            PaihangLists = new ArrayList<>();
            adapter.notifyDataSetChanged();
            getData();
    }

    /**
     * The request uses the raised page; onTaskFinished undoes the increase if the page brings no
     * items.
     */
    public void onLoadMore() {
            ++page;
            getData();
    }

    /**
     * Reads the outer PaihangLists field on each call, so it always sees the list most recently
     * assigned by a refresh.
     */
    private class DataAdapter extends BaseAdapter {
        public int getCount() {
            return PaihangLists.size();
        }

        public Object getItem(int position) {
            return PaihangLists.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            Paihang mPaihang = PaihangLists.get(position);

            // A row view is inflated and its holder built only once; recycled views reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(RenwuDatingActivity.this).inflate(R.layout.view_item_paihang_list, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.des = (TextView) convertView.findViewById(R.id.des);
                holder.comments = (TextView) convertView.findViewById(R.id.comments);
                holder.quote = (TextView) convertView.findViewById(R.id.quote);
                holder.typeicon = (SyncCircleImageView)convertView.findViewById(R.id.typeicon);
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
                holder.addtime = (TextView)convertView.findViewById(R.id.addtime);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.title.setText(mPaihang.getChexing());
            holder.des.setText(mPaihang.getBeizhu());

            holder.comments.setText(String.valueOf(mPaihang.getComment_num()));
            holder.quote.setText(String.valueOf(mPaihang.getBaojia_num()));

            // A Gongzhong value other than these six clears the icon.
            switch (mPaihang.getGongzhong()) {
                case "美容":
                    holder.typeicon.setImageResource(R.drawable.types_1);
                    break;
                case "保养":
                    holder.typeicon.setImageResource(R.drawable.types_2);
                    break;
                case "喷漆":
                    holder.typeicon.setImageResource(R.drawable.types_3);
                    break;
                case "修理":
                    holder.typeicon.setImageResource(R.drawable.types_4);
                    break;
                case "轮胎":
                    holder.typeicon.setImageResource(R.drawable.types_5);
                    break;
                case "急救":
                    holder.typeicon.setImageResource(R.drawable.types_6);
                    break;
                default:
                    holder.typeicon.setImageDrawable(null);
                    break;
            }

            // Rows with a null or empty thumb hide the image view, so a recycled row does not keep
            // an earlier picture; the banner drawable is the placeholder while loading.
            if (mPaihang.getThumb() != null && !mPaihang.getThumb().equals("")) {
                holder.thumb.setVisibility(View.VISIBLE);
                holder.thumb.loadImageFromURL(mPaihang.getThumb(), R.drawable.banner);
            } else {
                holder.thumb.setVisibility(View.GONE);
            }

            holder.addtime.setText(mPaihang.getAddtime());

            return convertView;
        }

        private class ViewHolder {
            public TextView title, des, quote, comments, addtime;
            public SyncScaleImageView thumb;
            public SyncCircleImageView typeicon;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // 列表带有头部，数据下标需减1
        Paihang mPaihang = PaihangLists.get(position - 1);

        Intent intent = new Intent(RenwuDatingActivity.this, OrderDetailsActivity.class);
        intent.putExtra("orderid", String.valueOf(mPaihang.getId()));
        startActivity(intent);

    }
}
