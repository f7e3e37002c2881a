/*
 * Shows a paged, pull-to-refresh list of order settlements loaded over the network, and opens
 * either a web detail page or a payment screen for one of them. Refresh and load-more both set the
 * shared page counter and then call getData, whose callback fills the list that the inner adapter
 * reads. A request sequence number lets only the newest request's reply touch the page counter,
 * the list or the list view. Every time the screen resumes, it starts a fresh first-page load.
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

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.OrderSettlement;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.TimeUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class JiesuanListActivity extends BaseNewActivity
        implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView listView;
    /**
     * Page number sent with the next request. onRefresh resets it to 1, onLoadMore increments it,
     * and a failed load of a later page steps it back.
     */
    private int page = 1;
    /**
     * Incremented by each getData call. A callback whose captured number no longer matches belongs
     * to a superseded request and is ignored.
     */
    private int requestSeq;
    private DataAdapter adapter;

    /**
     * Backing list for the adapter. It stays null until the first successful page-1 reply, and the
     * adapter reports that state as zero rows.
     */
    private ArrayList<OrderSettlement> OrderSettlementLists;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_settlement_list);
        initTopBar("结算信息");

        listView = findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.nodata));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
    }

    private void getData() {
        // Page and sequence are captured now because both fields may change before the reply
        // arrives, for example when a refresh is issued while page 3 is still loading.
        final int requestPage = page;
        final int seq = ++requestSeq;
        NetworkController.OrderSettlementList(JiesuanListActivity.this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (seq != requestSeq) {
                    return;
                }
                // Undoes the increment from onLoadMore so the next pull retries the same page: a
                // failed page 3 leaves page at 2. Page 1 needs no rollback.
                if (requestPage > 1) {
                    page = requestPage - 1;
                }
                WaitDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onResponse(String response, int id) {
                if (seq != requestSeq) {
                    return;
                }
                WaitDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();

                listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
                BaseResponse<ArrayList<OrderSettlement>> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<OrderSettlement>>>() {
                }.getType());
                if (base.isResult()) {

                    // A first page replaces the whole list instead of appending, so refreshing
                    // never duplicates rows.
                    if (requestPage == 1) {
                        OrderSettlementLists = new ArrayList<>();
                        adapter.notifyDataSetChanged();
                    }

                    OrderSettlementLists.addAll(base.getData());
                    adapter.notifyDataSetChanged();


                    // Exactly 10 items counts as a full page that may have more after it. Any
                    // other count, for example 7, turns further loading off.
                    if (base.getData().size() == 10) {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The click position is lowered by one before indexing, so position 1 maps to the first
        // settlement.
        OrderSettlement item_data = OrderSettlementLists.get(position - 1);
        if (item_data != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "结算单详情");
            intent.putExtra("canShare", false);
            intent.putExtra("url", String.format("https://api.driver.example/user/chuxing/jiesuaninfo/id/%d", item_data.getId()));
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded from page 1, for example
        // after coming back from the payment screen.
        WaitDialog.show(this, getString(R.string.loading));
        onRefresh();
    }

    /**
     * Adapter over the shared settlement list. It reuses row views through a ViewHolder stored as
     * each row's tag.
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (OrderSettlementLists != null) {
                return OrderSettlementLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (OrderSettlementLists != null) {
                return OrderSettlementLists.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only called for positions below getCount, so the list is non-null here.
            OrderSettlement item_data = OrderSettlementLists.get(position);

            // A new row is inflated and its child views are looked up once. Recycled rows reuse
            // the holder taken from their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(JiesuanListActivity.this).inflate(R.layout.view_item_order_jiesuan, null);
                ViewHolder vh = new ViewHolder();
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.status = (TextView) convertView.findViewById(R.id.status);
                vh.payable_amount = (TextView) convertView.findViewById(R.id.payable_amount);
                vh.paid_amount = (TextView) convertView.findViewById(R.id.paid_amount);
                vh.btn_1 = (TextView) convertView.findViewById(R.id.btn_1);
                vh.btn_2 = (TextView) convertView.findViewById(R.id.btn_2);
                convertView.setTag(vh);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();

            vh.title.setText(item_data.getTitle());

            vh.status.setText(item_data.getStatus_format());
            vh.payable_amount.setText(String.format("应付金额：¥%s元", item_data.getPayable_amount()));
            vh.paid_amount.setText(String.format("已付金额：¥%s元", item_data.getPaid_amount()));

            // Listeners are reassigned on every bind because a recycled row would otherwise still
            // act on the settlement it showed before.
            vh.btn_1.setOnClickListener(v -> {
                Intent intent = new Intent(JiesuanListActivity.this, WebViewActivity.class);
                intent.putExtra("title", "结算单详情");
                intent.putExtra("canShare", false);
                intent.putExtra("url", String.format("https://api.driver.example/User/Chuxing/jiesuaninfo/id/%d", item_data.getId()));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
            vh.btn_2.setOnClickListener(v -> {
                Intent intent = new Intent(JiesuanListActivity.this, ChuxingOrderPayActivity.class);
                intent.putExtra("order_id", item_data.getId());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });

            // Both branches set the visibility, so a recycled row never keeps the pay button from
            // a previous item. The status is compared as the string "0".
            if (item_data.getStatus().equals("0")) { // 待付款
                vh.btn_2.setVisibility(View.VISIBLE);
            } else {
                vh.btn_2.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Cached child views of one row.
         */
        private class ViewHolder {
            private TextView title;
            private TextView status;
            private TextView payable_amount;
            private TextView paid_amount;

            private TextView btn_1;
            private TextView btn_2;

        }
    }
}
