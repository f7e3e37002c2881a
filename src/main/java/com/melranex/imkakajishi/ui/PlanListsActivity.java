/*
 * Shows a list of Plan items and lets the user delete one or change its seat count. onCreate
 * builds the RecyclerView and pull-to-refresh, then calls getData. getData fetches the list
 * through NetworkController and either fills the adapter or shows the empty view. Tapping a row
 * opens a bottom menu whose actions each send a request and then call getData again. The toolbar's
 * add action starts PlanAddActivity for a result, and an OK return also reloads through getData.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.PlanListAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.Plan;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlanListsActivity extends BaseNewActivity {
    /**
     * These three views are filled by ButterKnife.bind through PlanListsActivity_ViewBinding and
     * are null before that call in onCreate.
     */
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout empty;
    private PlanListAdapter planListAdapter;
    /**
     * Request code for PlanAddActivity. onActivityResult matches on it to tell that a result came
     * from the add screen.
     */
    public static final int PUBLISH = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingcheng_lists);
        initTopBar("我的行程");
        // Must follow setContentView, because the binding searches the window's decor view; the
        // recyclerView setup below depends on it.
        ButterKnife.bind(this);
        planListAdapter = new PlanListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider between rows uses this drawable in place of the default one.
        Drawable drawable_line = getResources().getDrawable(R.drawable.list_deliver_touming10);
        itemDecoration.setDrawable(drawable_line);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(planListAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taken as a final local for two reasons: the delete and seat callbacks run later,
                // and the inner menu listener's own position parameter hides this one.
                final Plan plan = (Plan) adapter.getData().get(position);
                String[] items = new String[]{
                        "删除行程",
                        "修改可载人数"
                };
                BottomMenu.show(PlanListsActivity.this, items, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int position) {
                        // Index 0 is the first entry of items (delete) and index 1 the second
                        // (seat count); any other index does nothing.
                        if (position == 0) {
                            //删除行程
                            MessageDialog.show(PlanListsActivity.this, "确认提醒", "确定删除当前行程？",
                                    "确定", "取消")
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // Runs only after the user confirms in the dialog; the
                                            // plan's id identifies which trip to delete.
                                            NetworkController.deletePlan(PlanListsActivity.this, plan.getId(), new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    showToast(getString(R.string.network_error));
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    // Parsed with a String payload, since only the
                                                    // result flag and message are read. A null result is
                                                    // reported the same way as a network error.
                                                    BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                                                    }.getType());
                                                    if (baseResponse != null) {
                                                        // On success the whole list is reloaded instead of
                                                        // removing the row locally, so the screen reflects
                                                        // the server's state.
                                                        if (baseResponse.isResult()) {
                                                            //删除成功
                                                            getData();
                                                        } else {
                                                            showToast(baseResponse.getMessage());
                                                        }
                                                    } else {
                                                        showToast(getString(R.string.network_error));
                                                    }
                                                }
                                            });
                                            return false;
                                        }
                                    });
                        } else if (position == 1) {
                            //修改可载人数
                            List<CharSequence> lists = new ArrayList<>();
                            // Builds the labels 1人 through 6人; the bound 7 is exclusive, giving
                            // six entries.
                            for (int i = 1; i < 7; i++) {
                                lists.add(String.format("%d人", i));
                            }
                            BottomMenu.show(PlanListsActivity.this, lists, new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int i) {
                                    // The menu index starts at zero while the labels start at one,
                                    // so i + 1 is the seat count. Tapping the third entry, 3人,
                                    // gives i = 2 and sends 3.
                                    NetworkController.editSeatNumber(PlanListsActivity.this, plan.getId(), i + 1, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            showToast(getString(R.string.network_error));
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            BaseResponse baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                                            }.getType());
                                            if (baseResponse != null) {
                                                if (baseResponse.isResult()) {
                                                    //修改成功
                                                    getData();
                                                } else {
                                                    showToast(baseResponse.getMessage());
                                                }
                                            } else {
                                                showToast(getString(R.string.network_error));
                                            }
                                        }
                                    });
                                }
                            }).setTitle("行程可提供的座位总数");
                        }
                    }
                }).setTitle("行程操作");
            }
        });
        // Load-more is off because getData has no paging; each call replaces the adapter's data
        // with the fetched list.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // First load. Later loads come from pull-to-refresh, a successful edit or delete, or an OK
        // return from the add screen.
        getData();
    }

    /**
     * Replaces the adapter's data with the server's list. finishRefresh is called in both
     * callbacks so the spinner stops on failure and on success. On error the previous rows and
     * empty-view state are left as they were.
     */
    private void getData() {
        NetworkController.getPlanLists(this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishRefresh();
                BaseResponse<ArrayList<Plan>> baseResponse = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ArrayList<Plan>>>() {
                }.getType());
                // A null parse result and a false result flag are handled alike: the list is
                // cleared and the empty view is shown.
                if (baseResponse != null && baseResponse.isResult()) {
                    ArrayList<Plan> planArrayList = baseResponse.getData();
                    planListAdapter.setNewData(planArrayList);
                    empty.setVisibility(View.GONE);
                } else {
                    planListAdapter.setNewData(null);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.chuxing_plan, menu);
        // Returning true shows the inflated menu whatever the superclass returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        // There is no return here, so the add check below still runs, and every item is reported
        // as handled by the final return true.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_add_plan) {
            Intent intent = new Intent(this, PlanAddActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing PlanAddActivity in this task is brought
            // forward and the activities above it are closed, instead of a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, PUBLISH);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the add screen's request code with an OK result; a cancelled add leaves
        // the list unchanged.
        if (resultCode == RESULT_OK && requestCode == PUBLISH) {
            getData();
        }
    }
}
