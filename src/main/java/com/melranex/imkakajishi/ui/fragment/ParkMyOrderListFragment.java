/*
 * Lists the user's parking orders page by page in a pull-to-refresh list and opens an order page
 * in WebViewActivity when a row is tapped. Each onResume and onRefresh starts over at page 1 with
 * an empty ParkOrderLists. onLoadMore asks for the next page, and onTaskFinished appends whatever
 * arrives and toggles the empty view. getParkOrderData tags each request with requestGeneration,
 * so replies from an earlier page-1 sequence are dropped instead of being mixed into the new list.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.ParkOrder;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.WebViewActivity;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.TimeUtils;

import java.util.ArrayList;

public class ParkMyOrderListFragment extends Fragment implements ITaskFinishListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    private DataAdapter adapter;
    private XListView listView;
    private int page = 1;
    private ProgressDialog progressDialog = null;
    /**
     * Rows read directly by DataAdapter; replaced with a new list on resume and on refresh.
     */
    private ArrayList<ParkOrder> ParkOrderLists;
    private RelativeLayout nodata;
    /**
     * Section number read from the arguments that newInstance sets.
     */
    private int type;
    /**
     * Counts page-1 requests; a reply is applied only if no newer page-1 request has started since
     * it was sent.
     */
    private int requestGeneration = 0;


    /**
     * Stores sectionNumber under the "type" argument that onCreateView reads back. Without this
     * factory getArguments() returns null and that read fails.
     */
    public static ParkMyOrderListFragment newInstance(int sectionNumber) {
        ParkMyOrderListFragment fragment = new ParkMyOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_parkmyorder, container, false);

        nodata = (RelativeLayout) rootView.findViewById(R.id.nodata);

        listView = (XListView) rootView.findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listView.setAutoLoadEnable(true);

        listView.setXListViewListener(this);

        listView.setOnItemClickListener(this);

        ParkOrderLists = new ArrayList<>();

        adapter = new DataAdapter();
        listView.setAdapter(adapter);


        page = 1;

        type = this.getArguments().getInt("type");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        showProgressDialog("正在更新数据，请稍后 ...");
        page = 1;
        // The fresh list means the reply replaces, rather than extends, the previous contents.
        ParkOrderLists = new ArrayList<ParkOrder>();
        getParkOrderData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are offset by one from the data index. The order id is appended to a fixed
        // page address and passed to WebViewActivity with the title 订单详情.
        ParkOrder mParkOrder = ParkOrderLists.get(position - 1);
        Intent intent = new Intent(getActivity(),
                WebViewActivity.class);
        intent.putExtra("title", "订单详情");
        intent.putExtra("url", "http://wap.parking.example/Portal/Index/parkorderinfo2/orderid/" + String.valueOf(mParkOrder.getId()) + "");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            default:
                break;
        }
    }


    private void getParkOrderData() {
        String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid()); //用户ID

        // Only page-1 requests start a new generation, so load-more pages share the generation of
        // the list they extend. For example, a refresh goes out as generation 3 and then onResume
        // sends generation 4; when the generation-3 reply arrives, 3 != 4 and it is discarded.
        if (page == 1) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        // A wrapper listener is passed instead of the fragment, so stale replies never reach
        // onTaskFinished and leave the dialog and indicators for the newer request to close.
        NetworkController.getMyParkOrderList(getActivity(), new ITaskFinishListener() {
                    @Override
                    public void onTaskFinished(TaskResult taskResult) {
                        if (generation == requestGeneration) {
                            ParkMyOrderListFragment.this.onTaskFinished(taskResult);
                        }
                    }
                },
                userid, page);
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Runs for every reply that passes the generation check, closing the dialog and both
        // indicators.
        dismissProgressDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils
                .getShowTime(System.currentTimeMillis()));

        if (taskResult != null) {
            if (taskResult.retObj != null) {
                // retObj is assumed to be an ArrayList of ParkOrder, which is appended to the
                // current list.
                ArrayList<ParkOrder> response = (ArrayList<ParkOrder>) taskResult.retObj;
                ParkOrderLists.addAll(response);
                adapter.notifyDataSetChanged();
            }
        }

        // The empty view shows whenever no rows are held.
        if (ParkOrderLists == null || ParkOrderLists.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Clearing and notifying before the request empties the list on screen while page 1 loads;
        // getParkOrderData then starts a new generation.
        ParkOrderLists = new ArrayList<ParkOrder>();
        adapter.notifyDataSetChanged();
        getParkOrderData();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current generation, so this page is accepted unless a refresh or resume starts
        // first.
        page++;
        getParkOrderData();
    }

    protected void showProgressDialog(String text) {
        // Replaces any earlier dialog reference, so only the latest dialog is dismissed later.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads ParkOrderLists on each call, so a replaced list is picked up on the next
     * notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ParkOrderLists.size();
        }

        @Override
        public Object getItem(int position) {
            return ParkOrderLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final ParkOrder mParkOrder = (ParkOrder) ParkOrderLists.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_item_park_order_list, null);
                viewHolder = new ViewHolder();
                viewHolder.addtime = (TextView) convertView.findViewById(R.id.addtime);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.des = (TextView) convertView.findViewById(R.id.des);
                viewHolder.jiage = (TextView) convertView.findViewById(R.id.jiage);
                viewHolder.zhuangtaitxt = (TextView) convertView.findViewById(R.id.zhuangtaitxt);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(mParkOrder.getChexing());
            viewHolder.addtime.setText(mParkOrder.getAddtime());


            // Text is built from begin time, hours, price and sn; for example, hours 3 and price
            // 15 give 停车：3小时 and 费用：￥15元.
            viewHolder.des.setText("达到：" + mParkOrder.getBegin_time() + "  停车：" + mParkOrder.getHours() + "小时");
            viewHolder.jiage.setText("费用：￥" + mParkOrder.getPrice() + "元");
            viewHolder.address.setText("编号：" + mParkOrder.getSn());


            //状态
            switch (mParkOrder.getStatus()) {
                case 5:  //5代表待付款　10代表已付款 15代表待评价 100 代表已取消',
                    viewHolder.zhuangtaitxt.setText(Html.fromHtml("<font color='#33cc99'>待付款</font>"));
                    break;
                case 10:  //5代表待付款　10代表已付款 15代表待评价 100 代表已取消',
                    viewHolder.zhuangtaitxt.setText(Html.fromHtml("<font color='#3399cc'>已付款</font>"));
                    break;
                case 15:  //5代表待付款　10代表已付款 15代表待评价 100 代表已取消',
                    viewHolder.zhuangtaitxt.setText(Html.fromHtml("<font color='#cc9933'>待评价</font>"));
                    break;
                case 100:  //5代表待付款　10代表已付款 15代表待评价 100 代表已取消',
                    viewHolder.zhuangtaitxt.setText(Html.fromHtml("<font color='#999999'>已取消</font>"));
                    break;
                default:
                    break;
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView addtime;
            public TextView title;
            public TextView des;
            public TextView jiage;
            public TextView address;
            public TextView zhuangtaitxt;
        }
    }

}
