/*
 * Lets the user pick one PlanLine for a start region passed in by the launching intent, and
 * returns it as the activity result. onCreate reads that region, binds the views and sets up the
 * list and refresh, then calls getData. getData requests the lines for the region only when the
 * application holds a location. A row tap puts the chosen PlanLine into a result Intent with
 * RESULT_OK and finishes; backing out leaves the default cancelled result.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.PlanLineListAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.PlanLine;
import com.melranex.imkakajishi.model.PlanStartRegion;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class PlanListsSelectActivity extends BaseNewActivity {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout empty;
    public TextView empty_text;
    private PlanLineListAdapter planLineListAdapter;
    /**
     * Start region passed to getPlanLines. It is null when the launching intent carries no
     * planStartRegion extra.
     */
    private PlanStartRegion planStartRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the trip-list layout, so that layout must also contain empty_text for the binding
        // to succeed.
        setContentView(R.layout.activity_xingcheng_lists);
        initTopBar("选择行程");
        planStartRegion = (PlanStartRegion) getIntent().getSerializableExtra("planStartRegion");
        ButterKnife.bind(this);
        planLineListAdapter = new PlanLineListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable_line = getResources().getDrawable(R.drawable.list_deliver_touming10);
        itemDecoration.setDrawable(drawable_line);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(planLineListAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds only what getData gave it, so each item is a PlanLine.
                PlanLine planLine = (PlanLine) adapter.getData().get(position);
                Intent intent = new Intent();
                // The caller must read this result under the key planLine. PlanLine has to be
                // Serializable or Parcelable for this putExtra overload to apply.
                intent.putExtra("planLine", planLine);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // Without a stored location no request is made. Only the refresh spinner is stopped, and
        // the list and empty view stay as they were.
        if (MelranexApplication.getmChuxingLocation() != null) {
            NetworkController.getPlanLines(this, planStartRegion, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // An error only ends the refresh, so rows from an earlier load stay visible.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String response, int id) {
                    refreshLayout.finishRefresh();
                    BaseResponse<ArrayList<PlanLine>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<PlanLine>>>() {
                    }.getType());
                    // A null parse result and a false flag both clear the list and show the empty
                    // view with the message set below.
                    if (baseResponse != null && baseResponse.isResult()) {
                        ArrayList<PlanLine> planLineArrayList = baseResponse.getData();
                        planLineListAdapter.setNewData(planLineArrayList);
                        empty.setVisibility(View.GONE);
                    } else {
                        planLineListAdapter.setNewData(null);
                        empty.setVisibility(View.VISIBLE);
                        empty_text.setText("亲，您当前位置暂无可选择的目的地！");
                    }
                }
            });
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
