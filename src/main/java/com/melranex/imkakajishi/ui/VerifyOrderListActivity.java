/*
 * Shows a paged list of orders fetched from the server for verification, using the adapter's
 * load-more hook to request further pages. Refresh and LoadMore set the shared page counter, then
 * both call getData. Its callbacks replace or append rows, stop further loading once a page holds
 * fewer than 10 items, and undo the page increment when a later page fails. An unsuccessful first
 * page closes this screen and opens the QR-code screen instead.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.VerifyOrderListsAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrder;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class VerifyOrderListActivity extends BaseNewActivity {
    private String mobile;
    private VerifyOrderListsAdapter mAdapter;
    /**
     * The 1-based page number of the latest request. Refresh resets it and LoadMore advances it
     * before fetching.
     */
    private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_order_lists);
        initTopBar("订单验证");

        // mobile stays empty in this class, so every request sends an empty string for that
        // parameter.
        mobile = "";
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new VerifyOrderListsAdapter();
        // Scrolling to the end calls LoadMore while load-more is enabled, and each response
        // decides whether it stays enabled.
        mAdapter.setOnLoadMoreListener(this::LoadMore);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        //此处配置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //设置分割线
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
        this.Refresh();
    }

    private void  getData(){
        NetworkController.getVerifyOrderLists(this, mobile, page,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.dismiss();
                ToastUtil.error(VerifyOrderListActivity.this, getString(R.string.network_error));
                // A failed later page steps page back, so the next load-more asks for the same
                // page again. A failed first page only shows the toast and keeps the current rows.
                if (page > 1) {
                    page--;
                    mAdapter.loadMoreFail();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                WaitDialog.dismiss();

                BaseResponse result = JsonUtils.fromJson(response,new TypeToken<BaseResponse<ArrayList<ChuxingOrder>>>(){}.getType());
                if (result.isResult()){
                    ArrayList<ChuxingOrder> list = (ArrayList<ChuxingOrder>)result.getData();
                    // The first page replaces the whole list. Later pages append their rows and
                    // mark the load-more step complete.
                    if (page == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        if (list.size() > 0) {
                            mAdapter.addData(list);
                        }
                        mAdapter.loadMoreComplete();
                    }

                    // A short page ends paging. For example, 7 rows on page 2 disable load-more,
                    // while exactly 10 keep it on and the next scroll asks for page 3.
                    if (list.size() < 10) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.setEnableLoadMore(true);
                    }
                }
                else{
                    // An unsuccessful result on page 1 empties the list, finishes this screen and
                    // opens the QR-code screen with a fade. On a later page it only rolls page
                    // back and reports the failure to the adapter.
                    if (page == 1) {
                        mAdapter.setNewData(null);
                        finish();
                        Intent intent = new Intent(VerifyOrderListActivity.this, AddOrderShowQrCodeActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        page--;
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    public void Refresh() {
        page = 1;
        WaitDialog.show(this,this.getString(R.string.loading));
        // Load-more is off while page 1 loads, so a scroll cannot request page 2 before the first
        // response arrives. The response turns it back on if the page was full.
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    public void LoadMore() {
        // page is advanced before the request, and getData's failure paths undo the increment.
        page++;
        mAdapter.setEnableLoadMore(true);
        getData();
    }


}
