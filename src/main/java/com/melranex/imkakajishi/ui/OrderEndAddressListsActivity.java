/*
 * Shows a paged list of order end addresses from the network and hands the tapped one back to the
 * caller. One page counter is shared by Refresh, LoadMore and the response callback. Refresh sets
 * it to 1 and shows a wait dialog, LoadMore advances it, and getData requests that page. The
 * callback replaces the list for page 1 and appends for later pages. When a later page fails, it
 * steps the counter back so the next load-more asks for the same page again.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.OrderAddressListAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.OrderAddress;
import com.melranex.imkakajishi.ui.view.RecyclerViewEmptySupport;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 待验证订单的终点地址列表，每页10条。点选一个地址后以 "verifyOrderAddress" 返回给调用者并关闭。
 */
public class OrderEndAddressListsActivity extends BaseNewActivity {
    private OrderAddressListAdapter mAdapter;
    /**
     * One-based number of the page last requested; it moves before the request is sent, not after
     * the reply.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_end_address_lists);
        initTopBar("订单终点");

        RecyclerViewEmptySupport recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new OrderAddressListAdapter();
        mAdapter.setOnLoadMoreListener(this::LoadMore);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The empty view appears while the adapter holds no rows, including after a failed first
        // page clears the list.
        recyclerView.setEmptyView(findViewById(R.id.empty));
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderAddress orderAddress = (OrderAddress) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("verifyOrderAddress", orderAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        this.Refresh();
    }

    private void getData() {
        NetworkController.getOrderAddressLists(this, page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(OrderEndAddressListsActivity.this, getString(R.string.network_error));
                // A failed first page leaves the list as it was; only a later page is rolled back
                // and its footer marked failed.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();
                BaseResponse<ArrayList<OrderAddress>> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<OrderAddress>>>() {
                }.getType());
                // A reply that cannot be parsed comes back null and is handled like a rejected
                // one, falling back to the generic network message.
                if (result != null && result.isResult()) {
                    ArrayList<OrderAddress> list = result.getData();
                    // 第1页替换列表，之后的页追加
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                        mAdapter.loadMoreComplete();
                    }
                    // 不足10条即最后一页
                    mAdapter.setEnableLoadMore(list.size() >= 10);
                } else {
                    if (page == 1) {
                        mAdapter.setNewData(null);
                    } else {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                    ToastUtil.error(OrderEndAddressListsActivity.this, result != null ? result.getMessage() : getString(R.string.network_error));
                }
            }
        });
    }

    public void Refresh() {
        page = 1;
        WaitDialog.show(this, getString(R.string.loading));
        // Load more stays off until the first page's reply decides from its size whether more
        // pages may follow.
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    public void LoadMore() {
        // Advanced before the request; the failure paths in getData undo this step.
        page++;
        getData();
    }
}
