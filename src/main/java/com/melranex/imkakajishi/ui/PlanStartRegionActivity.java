/*
 * Lets the user pick a PlanStartRegion from a server-fetched list and returns it as the activity
 * result. onCreate binds the views and configures the list and pull-to-refresh, then calls
 * getData. getData requests regions only when MelranexApplication holds a location; otherwise it
 * just stops the refresh spinner. Tapping a row sets RESULT_OK with the chosen region in the
 * result Intent and finishes the activity.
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
import com.melranex.imkakajishi.adapter.PlanLineStartRegionListAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.PlanStartRegion;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class PlanStartRegionActivity extends BaseNewActivity {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout empty;
    public TextView empty_text;
    private PlanLineStartRegionListAdapter planLineStartRegionListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the trip-list layout; the binding also requires empty_text in it.
        setContentView(R.layout.activity_xingcheng_lists);
        initTopBar("选择地区");
        ButterKnife.bind(this);
        planLineStartRegionListAdapter = new PlanLineStartRegionListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable_line = getResources().getDrawable(R.drawable.list_deliver_touming10);
        itemDecoration.setDrawable(drawable_line);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(planLineStartRegionListAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds only the PlanStartRegion list that getData put there, so this
                // cast matches.
                PlanStartRegion planStartRegion = (PlanStartRegion) adapter.getData().get(position);
                Intent intent = new Intent();
                // The result key is plan_start_region, which differs from the planStartRegion
                // extra that PlanListsSelectActivity reads. A caller passing the region on must
                // use each key in its own place.
                intent.putExtra("plan_start_region", planStartRegion);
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
        // With no stored location the request is skipped and only the refresh spinner is stopped,
        // leaving the rows and empty view unchanged.
        if (MelranexApplication.getmChuxingLocation() != null) {
            NetworkController.getPlanStartRegions(this, "", new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // An error only ends the refresh; rows from an earlier load stay on screen.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String response, int id) {
                    refreshLayout.finishRefresh();
                    BaseResponse<ArrayList<PlanStartRegion>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<PlanStartRegion>>>() {
                    }.getType());
                    // A null parse result and a false flag both clear the list and show the empty
                    // view with the message set below.
                    if (baseResponse != null && baseResponse.isResult()) {
                        ArrayList<PlanStartRegion> planStartRegionArrayList = baseResponse.getData();
                        planLineStartRegionListAdapter.setNewData(planStartRegionArrayList);
                        empty.setVisibility(View.GONE);
                    } else {
                        planLineStartRegionListAdapter.setNewData(null);
                        empty.setVisibility(View.VISIBLE);
                        empty_text.setText("亲，分公司暂无线路信息！");
                    }
                }
            });
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
