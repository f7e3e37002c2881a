/*
 * Lists the driver's orders for a type string taken from the intent, reloading from the server on
 * every resume and on each pull-to-refresh. getData sends the type, passes the orders from a
 * successful CarpoolingOrderInfo response to the adapter, and clears the list for any other parsed
 * response. Tapping a row opens ChuxingOrderInfoActivity for that order's id.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.CarpoolingOrderListAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.CarpoolingOrder;
import com.melranex.imkakajishi.model.CarpoolingOrderInfo;
import com.melranex.imkakajishi.ui.view.RecyclerViewEmptySupport;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CarpoolingOrderListsActivity extends BaseNewActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CarpoolingOrderListAdapter mAdapter;
    private CarpoolingOrderInfo mCarpoolingOrderInfo;
    /**
     * Sent with every request and never null: a missing or empty extra becomes "".
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpooling_order_list);
        initTopBar("今日订单");

        type = getIntent().getStringExtra("type");
        if (StringUtils.isEmpty(type)) {
            type = "";
        }

        String title = getIntent().getStringExtra("title");
        // The default title set above is replaced only when the intent carries a non-empty title.
        if (title != null && !title.equals("")) {
            initTopBar(title);
        }

        RecyclerViewEmptySupport mRecyclerView = (RecyclerViewEmptySupport) findViewById(R.id.rv_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver_touming10));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        mAdapter = new CarpoolingOrderListAdapter();
        mRecyclerView.setEmptyView(findViewById(R.id.empty));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data list, so this is the order in the
                // tapped row.
                CarpoolingOrder mOrder = (CarpoolingOrder) adapter.getData().get(position);
                Intent intent = new Intent(CarpoolingOrderListsActivity.this, ChuxingOrderInfoActivity.class);
                // If ChuxingOrderInfoActivity is already in the task, the activities above it are
                // cleared and that instance receives the new intent instead of a second copy being
                // created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", mOrder.getId());
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            Refresh();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the layout's queue so the spinner is set after the view is attached. Refresh
        // then reloads on every resume, including when the user returns from the detail screen.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        Refresh();
    }

    public void Refresh() {
        // Load-more is turned off because each request returns the whole list at once.
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    private void getData() {
        NetworkController.getDriverXingchengInfo(CarpoolingOrderListsActivity.this, type, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only hides the spinner, and the list already shown stays as it
                // was.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<CarpoolingOrderInfo> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<CarpoolingOrderInfo>>() {
                }.getType());
                // The null check also covers a response that could not be parsed into a result.
                if (result != null && result.isResult()) {
                    mCarpoolingOrderInfo = result.getData();
                    mAdapter.setNewData(mCarpoolingOrderInfo.getOrders());
                } else {
                    // Passing null empties the list, so a failed result never leaves old orders on
                    // screen.
                    mAdapter.setNewData(null);
                }
            }
        });
    }

}
