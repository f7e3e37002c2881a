/*
 * Loads one category of the driver's orders page by page into a pull-to-refresh list. The tab
 * position from the arguments picks the category. A page counter shared by the refresh and
 * load-more listeners picks the page. The callback in getData replaces or appends rows and decides
 * whether more pages remain. Each reply stops the refresh spinner and settles the load-more
 * footer, since either a pull or a scroll to the end may have started the request.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.OrderListsAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * One tab of MyOrdersActivity: the driver's orders of that tab (行程中, 待付款, 已完成, 已取消), ten a page;
 * tapping one opens it.
 */
public class MyOrdersFragment extends Fragment {

    /**
     * Zero-based tab index; a missing arguments bundle falls back to 0, the first category.
     */
    private int position;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private OrderListsAdapter adapter;

    public static MyOrdersFragment newInstance(int position) {
        MyOrdersFragment fragment = new MyOrdersFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        refreshLayout = view.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderListsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, i) -> {
            Intent intent = new Intent(getActivity(), ChuxingOrderInfoActivity.class);
            intent.putExtra("order_id", adapter.getItem(i).getId());
            startActivity(intent);
        });
        // A pull resets to the first page, whose reply replaces the whole list.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            getData();
        });
        // The counter moves before the request so getData asks for the next page.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            getData();
        });
        getData();
        return view;
    }

    // 第几个标签就查哪一类订单：1行程中 2待付款 3已完成 4已取消
    private void getData() {
        NetworkController.getChuxingOrderList(getActivity(), page, position + 1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the load-more step so the next scroll asks for the same page; a failed
                // first page stays at 1.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                adapter.loadMoreComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishRefresh();
                BaseResponse<List<ChuxingOrder>> base = JsonUtils.fromJson(response, new TypeToken<BaseResponse<List<ChuxingOrder>>>() {
                }.getType());
                // An unparsed reply, a rejected one, or one without data ends paging, and the rows
                // already shown stay.
                if (base == null || !base.isResult() || base.getData() == null) {
                    adapter.loadMoreEnd(false);
                    return;
                }
                if (page == 1) {
                    adapter.setNewData(base.getData());
                } else {
                    adapter.addData(base.getData());
                }
                // A short page is the last one: 10 rows allow another request, while 3 rows end
                // it.
                if (base.getData().size() < 10) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}
