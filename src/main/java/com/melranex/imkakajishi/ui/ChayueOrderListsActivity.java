/*
 * Shows a pull-to-refresh list of pending orders, fetched with NetworkController.getPendingOrder
 * for the current location and reloaded on every onResume and every swipe. Tapping a row opens one
 * of two full-screen popups. If the order has status 1 and its duser_id equals the logged-in user
 * id, it opens an assignment popup with confirm and cancel actions. Otherwise it opens a grab
 * popup that sends VieOrder. Both popups fill the same order fields, read the quote through
 * quote(), and on a successful reply open ChuxingOrderInfoActivity with the returned order id.
 * Each popup's dismiss listener stops speech in MainActivity and calls getData, so closing a popup
 * reloads the list.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.ChayueOrderListsAdapter;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.ui.view.CommonPopupWindow;
import com.melranex.imkakajishi.ui.view.RecyclerViewEmptySupport;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.StringUtils;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Holds at most one grab popup and one assignment popup at a time, one in each field. Opening
 * either kind first dismisses and drops the earlier popup of the same kind. Both popups anchor on
 * the swipe layout, so they can only be shown after onCreate has set that field.
 */
public class ChayueOrderListsActivity extends BaseNewActivity {
    /**
     * Set in onCreate, so getInstance returns the most recently created instance until it is
     * destroyed.
     */
    private static ChayueOrderListsActivity instance;
    /**
     * Besides the refresh gesture, this view is the anchor that both popups are shown against with
     * showAtLocation. Every getData callback turns its refresh indicator off.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Each field is non-null only while its popup exists and is set back to null after dismissal.
     * A null field tells the next Jiedan or ShowAssignOrderDialog call that there is nothing to
     * close first.
     */
    private PopupWindow popupWindowPeidan, popupWindowAssign;
    /**
     * Rows are replaced wholesale by setNewData on each reply, never appended. Passing null clears
     * the rows shown.
     */
    private ChayueOrderListsAdapter mAdapter;

    /**
     * Returns null before the first onCreate and after onDestroy of the instance it points to, so
     * callers must check the result.
     */
    public static ChayueOrderListsActivity getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_carpooling_order_list);
        // Set before the login check below, so even an instance that finishes at once is briefly
        // exposed here until its onDestroy clears it.
        instance = this;
        initTopBar("订单广场");

        // A user id of 0 means no one is logged in, so this opens the login screen and finishes.
        // The rest of onCreate still runs, but Android skips onResume for an activity finished in
        // onCreate, so no list request is sent.
        if (MelranexApplication.getInstance().getUserid() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            // REORDER_TO_FRONT brings an existing LoginActivity in the task forward instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // Held only as a local variable; after setup it is reached through the adapter, the
        // divider and the touch listener attached below.
        RecyclerViewEmptySupport mRecyclerView = findViewById(R.id.rv_list);

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //布局方向 纵向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //平滑计算滚动条
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        //add divider
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_deliver));
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new ChayueOrderListsAdapter();

        // The empty view is registered before the adapter is attached, so an empty first result
        // already has a view to fall back on.
        mRecyclerView.setEmptyView(findViewById(R.id.empty));

        mRecyclerView.setAdapter(mAdapter);
        //订单选择
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which the latest getData reply
                // has just replaced.
                List<ChuxingOrderIndex> curr_List = adapter.getData();
                ChuxingOrderIndex selectedOrder = curr_List.get(position);
                if (selectedOrder != null) {
                    if (selectedOrder.getStatus() == 1 && selectedOrder.getDuser_id() == MelranexApplication.getInstance().getUserid()) {
                        ShowAssignOrderDialog(selectedOrder);
                    } else {
                        Jiedan(selectedOrder);
                    }
                }
            }
        });

        // Swiping takes the same path as onResume, but here the gesture itself shows the
        // indicator.
        mSwipeRefreshLayout.setOnRefreshListener(this::Refresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the view's message queue so the indicator is set after the current pass. The
        // getData callbacks reached through Refresh turn it off again.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        Refresh();
    }


    /**
     * Public entry point for reloading, used by the swipe listener and onResume. Load-more is
     * switched off first, so the list is only the single page that getData returns.
     */
    public void Refresh() {
        mAdapter.setEnableLoadMore(false);
        getData();
    }

    /**
     * Both callbacks end the refresh indicator. A reply that parses and has isResult true replaces
     * the rows. An unparsable reply, or one with isResult false, clears them. A network error
     * leaves the previous rows on screen.
     */
    private void getData() {
        NetworkController.getPendingOrder(this, MelranexApplication.getmChuxingLocation(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String s, int i) {
                mSwipeRefreshLayout.setRefreshing(false);
                BaseResponse<ArrayList<ChuxingOrderIndex>> response = JsonUtils.fromJson(s, new TypeToken<BaseResponse<ArrayList<ChuxingOrderIndex>>>() {
                }.getType());
                if (response != null && response.isResult() == true) {
                    mAdapter.setNewData(response.getData());
                } else {
                    mAdapter.setNewData(null);
                }
            }
        });
    }

    /**
     * The typed quote, 0 when the box is blank, or null after a toast when it is not a number.
     */
    private Float quote(EditText edt_amount) {
        try {
            // For example, "12.5" gives 12.5, an empty box gives 0, and "abc" raises
            // NumberFormatException. That shows the toast and returns null, and both callers then
            // return without sending a request.
            return StringUtils.isNotEmpty(edt_amount.getText().toString()) ? Float.parseFloat(edt_amount.getText().toString()) : 0f;
        } catch (NumberFormatException e) {
            showToast("报价格式不正确");
            return null;
        }
    }

    /**
     * @param item 点击列表接单
     */
    private void Jiedan(ChuxingOrderIndex item) {
        if (item != null) {
            // Dismissing the old popup runs its dismiss listener, which stops speech and reloads
            // the list, before the new popup is built.
            if (popupWindowPeidan != null) {
                if (popupWindowPeidan.isShowing()) {
                    popupWindowPeidan.dismiss();
                }
                popupWindowPeidan = null;
            }
            //在当前页面弹出接单布局
            View view_pudan = LayoutInflater.from(this).inflate(R.layout.view_item_chuxingindex_order_jiedan, null);

            TextView tv_biz_type_text = view_pudan.findViewById(R.id.biz_type_text); //订单类型
            TextView passenger_count = view_pudan.findViewById(R.id.passenger_count); //乘客人数
            TextView yuyueshijian = view_pudan.findViewById(R.id.yuyueshijian);//预约时间

            TextView julitext = view_pudan.findViewById(R.id.julitext);
            TextView saddress = view_pudan.findViewById(R.id.saddress); //起点
            TextView eaddress = view_pudan.findViewById(R.id.eaddress); //终点
            TextView jiangli = view_pudan.findViewById(R.id.jiangli); //奖励

            TextView btn_hulue = view_pudan.findViewById(R.id.btn_hulue); //忽略
            TextView btn_jiedan = view_pudan.findViewById(R.id.btn_jiedan); //接单

            TextView user_beizhu = view_pudan.findViewById(R.id.user_beizhu); //订单说明
            EditText edt_amount = view_pudan.findViewById(R.id.amount); //报价
            LinearLayout LinPrice_sys = view_pudan.findViewById(R.id.amount_sys);
            TextView tv_amount = view_pudan.findViewById(R.id.amount_txt);
            TextView price_type = view_pudan.findViewById(R.id.price_type);

            // The close button's layout text is replaced here, so this popup only offers closing,
            // not ignoring the order.
            btn_hulue.setText("关闭");
            // Closing runs the dismiss listener set further down, so the confirm voice stops and
            // the list reloads.
            btn_hulue.setOnClickListener(v -> {
                if (popupWindowPeidan != null) {
                    if (popupWindowPeidan.isShowing()) {
                        popupWindowPeidan.dismiss();
                    }
                    popupWindowPeidan = null;
                }
            });

            btn_jiedan.setOnClickListener(view -> {
                // The box is read even when it is hidden. For a fixed price of 30, the box was
                // pre-filled with "30.0" below, so 30.0 is sent. For an amount of 0 that is not
                // editable, the box stays blank and 0 is sent.
                Float amount = quote(edt_amount);
                if (amount == null) {
                    return;
                }
                // Disabled so a second tap cannot send another VieOrder while one is pending. Each
                // failure path below enables it again.
                btn_jiedan.setEnabled(false);
                WaitDialog.show(this, getString(R.string.jiedanzhong));
                // The request carries only the order id and the quote. The reply's data carries
                // the id used to open the detail screen.
                NetworkController.VieOrder(this, item.getId(), amount, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        WaitDialog.dismiss();
                        btn_jiedan.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        WaitDialog.dismiss();
                        BaseResponse<ChuxingOrderIndex> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderIndex>>() {
                        }.getType());
                        if (result != null) {
                            // Any parsed reply is spoken, whether the grab succeeded or not.
                            MainActivity.getInstance().SpeechText(result.getMessage());
                            if (result.isResult() == true) {
                                //如果接单成功
                                ChuxingOrderIndex order = (ChuxingOrderIndex) result.getData();
                                // Closed without its listener, so the success message keeps
                                // speaking and this closing screen does not reload.
                                if (popupWindowPeidan != null) {
                                    popupWindowPeidan.setOnDismissListener(null);
                                    if (popupWindowPeidan.isShowing()) {
                                        popupWindowPeidan.dismiss();
                                    }
                                    popupWindowPeidan = null;
                                }
                                Intent intent = new Intent(ChayueOrderListsActivity.this, ChuxingOrderInfoActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a ChuxingOrderInfoActivity
                                // already in the task and removes the screens above it, instead of
                                // stacking another copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("order_id", order.getId());
                                ChayueOrderListsActivity.this.startActivity(intent);
                                // After a successful grab the list screen closes. The assignment
                                // path below keeps it open instead.
                                ChayueOrderListsActivity.this.finish();
                                ChayueOrderListsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                // On a refused grab the popup stays open and the button can be
                                // pressed again.
                                btn_jiedan.setEnabled(true);
                                MainActivity.getInstance().SpeechText(result.getMessage());
                            }
                        } else {
                            // A null result means the reply could not be parsed into the expected
                            // shape, which is reported as a network error.
                            btn_jiedan.setEnabled(true);
                            showToast(getString(R.string.network_error));
                        }
                    }
                });

            });
            // Spoken as the popup opens. Every dismissal except a successful grab stops it through
            // the dismiss listener.
            if (StringUtils.isNotEmpty(item.getOrder_confirm_voice())) {
                MainActivity.getInstance().SpeechText(item.getOrder_confirm_voice());
            }

            // Only the case of pricing mode 2 with an amount of 0 lets the driver type a quote.
            // For example, mode 2 with amount 0 shows the empty box, while mode 2 with amount 25
            // or mode 1 with any amount shows the system price row.
            if (item.getJifeifangshi() == 2 && item.getAmount() == 0) {
                LinPrice_sys.setVisibility(View.GONE);
                edt_amount.setVisibility(View.VISIBLE);
            } else {
                LinPrice_sys.setVisibility(View.VISIBLE);
                edt_amount.setVisibility(View.GONE);
                // The amount is formatted with %s, so it appears as its plain string form followed
                // by the currency text.
                tv_amount.setText(String.format("%s元", item.getAmount()));
                if (item.getAmount() > 0) {
                    // Pre-fills the hidden box so that quote() returns the order's own amount when
                    // the grab button is pressed. With an amount of 0 the box stays blank and
                    // quote() gives 0.
                    edt_amount.setText(String.valueOf(item.getAmount()));
                }
                //价格类型
                price_type.setText(item.getJiageleixing());
            }
            //预约时间
            yuyueshijian.setText(Html.fromHtml(item.getReservationtime()));
            //距离
            if (item.getDistance() > 0) {
                // Shown only for a positive distance. A distance of 0 or below hides the line
                // rather than showing zero.
                julitext.setText(String.format("距离%s公里", item.getDistance()));
                julitext.setVisibility(View.VISIBLE);
            } else {
                julitext.setVisibility(View.GONE);
            }
            //奖励
            if (!item.getJiangli().equals("")) {
                // The reward line is shown only for a non-empty reward text and is hidden
                // otherwise.
                jiangli.setVisibility(View.VISIBLE);
                jiangli.setText(item.getJiangli());
            } else {
                jiangli.setVisibility(View.GONE);
            }
            // Start and end addresses are set as plain text, unlike the reservation time and
            // passenger count, which pass through Html.fromHtml.
            saddress.setText(item.getSaddress());
            eaddress.setText(item.getEaddress());
            //乘客人数
            if (item.getPassenger_count() > 0) {
                // Only a positive passenger count is shown; 0 hides the line. For example, 3
                // becomes the passenger text with the number 3 inserted.
                passenger_count.setText(Html.fromHtml(String.format("乘客%d人", item.getPassenger_count())));
                passenger_count.setVisibility(View.VISIBLE);
            } else {
                passenger_count.setVisibility(View.GONE);
            }

            // An empty remark hides the remark line. Otherwise the remark is shown after the
            // remark label.
            if (item.getUser_beizhu().equals("")) {
                user_beizhu.setVisibility(View.GONE);
            } else {
                user_beizhu.setText(String.format("备注：%s", item.getUser_beizhu()));
                user_beizhu.setVisibility(View.VISIBLE);
            }
            // With share text present, the order-type line reads share text, then "#", then the
            // business type text. Without it, only the business type text is shown.
            if (!item.getShare_text().equals("")) {
                tv_biz_type_text.setText(String.format("%s#%s", item.getShare_text(), item.getBiz_type_text()));
            } else {
                tv_biz_type_text.setText(item.getBiz_type_text());
            }
            //创建并显示popWindow
            popupWindowPeidan = new CommonPopupWindow.Builder(this)
                    .setView(view_pudan)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .create();

            // Every dismissal runs this except the one after a successful grab: the close button,
            // replacing the popup, or code. It stops the confirm voice and reloads the list.
            popupWindowPeidan.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MainActivity.getInstance().StopSpeechText();
                    getData();
                }
            });
            // Touches outside do not close the popup, so it closes only through its buttons or
            // through code.
            popupWindowPeidan.setOutsideTouchable(false);
            //显示PopupWindow
            popupWindowPeidan.showAtLocation(mSwipeRefreshLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Builds the popup for an order that, as the row click checks, has status 1 and belongs to
     * this user. It offers confirm, sent with ConfirmAssignOrder, and cancel, sent with
     * CancelAssignOrder plus a chosen reason. The pricing and quote handling match Jiedan.
     */
    private void ShowAssignOrderDialog(ChuxingOrderIndex order) {
        if (order != null) {
            // Dismissing an earlier assignment popup runs its listener, so speech stops and the
            // list reloads before the new popup is built.
            if (popupWindowAssign != null) {
                if (popupWindowAssign.isShowing()) {
                    popupWindowAssign.dismiss();
                }
                popupWindowAssign = null;
            }
            View AssignView = LayoutInflater.from(this).inflate(R.layout.view_item_chuxingindex_order_assign, null);

            TextView yuyueshijian = AssignView.findViewById(R.id.yuyueshijian);//预约时间
            TextView julitext = AssignView.findViewById(R.id.julitext);//距离
            TextView saddress = AssignView.findViewById(R.id.saddress); //起点
            TextView eaddress = AssignView.findViewById(R.id.eaddress); //终点

            TextView passenger_count = AssignView.findViewById(R.id.passenger_count);
            TextView jiangli = AssignView.findViewById(R.id.jiangli);

            TextView user_beizhu = AssignView.findViewById(R.id.user_beizhu); //订单说明
            TextView biz_type_text = AssignView.findViewById(R.id.biz_type_text); //订单类型
            EditText edt_amount = AssignView.findViewById(R.id.amount); //报价
            TextView btn_cancel = AssignView.findViewById(R.id.btn_cancel); //取消接单
            LinearLayout btn_confirm = AssignView.findViewById(R.id.btn_confirm); //确认接单
            LinearLayout LinPrice_sys = AssignView.findViewById(R.id.amount_sys);
            TextView tv_amount = AssignView.findViewById(R.id.amount_txt);
            TextView price_type = AssignView.findViewById(R.id.price_type);
            // Unlike the grab popup, which checks for a positive count, the passenger count here
            // depends only on business type 2. For other types it is hidden whatever the count is.
            if (order.getBiz_type() == 2) {
                passenger_count.setText(Html.fromHtml(String.format("乘客%d人", order.getPassenger_count())));
                passenger_count.setVisibility(View.VISIBLE);
            } else {
                passenger_count.setVisibility(View.GONE);
            }

            //预约时间
            yuyueshijian.setText(Html.fromHtml(order.getReservationtime()));
            //距离
            if (order.getDistance() > 0) {
                julitext.setText(String.format("距离%s公里", order.getDistance()));
                julitext.setVisibility(View.VISIBLE);
            } else {
                julitext.setVisibility(View.GONE);
            }
            saddress.setText(order.getSaddress());
            eaddress.setText(order.getEaddress());
            if (order.getUser_beizhu().equals("")) {
                user_beizhu.setVisibility(View.GONE);
            } else {
                user_beizhu.setText(String.format("备注：%s", order.getUser_beizhu()));
                user_beizhu.setVisibility(View.VISIBLE);
            }
            if (!order.getShare_text().equals("")) {
                biz_type_text.setText(String.format("%s#%s", order.getShare_text(), order.getBiz_type_text()));
            } else {
                biz_type_text.setText(order.getBiz_type_text());
            }
            if (!order.getJiangli().equals("")) {
                jiangli.setVisibility(View.VISIBLE);
                jiangli.setText(order.getJiangli());
            } else {
                jiangli.setVisibility(View.GONE);
            }
            // Same pricing rule as the grab popup. Only pricing mode 2 with an amount of 0 shows
            // the editable quote box.
            if (order.getJifeifangshi() == 2 && order.getAmount() == 0) {
                LinPrice_sys.setVisibility(View.GONE);
                edt_amount.setVisibility(View.VISIBLE);
            } else {
                LinPrice_sys.setVisibility(View.VISIBLE);
                edt_amount.setVisibility(View.GONE);
                tv_amount.setText(String.format("%s元", order.getAmount()));
                if (order.getAmount() > 0) {
                    // Pre-filled so that quote() sends the order's amount when the box is hidden.
                    edt_amount.setText(String.valueOf(order.getAmount()));
                }
                //价格类型
                price_type.setText(order.getJiageleixing());
            }
            //确认接单
            btn_confirm.setOnClickListener(view -> {
                // An invalid quote stops here after the toast, before the button is disabled.
                Float amount = quote(edt_amount);
                if (amount == null) {
                    return;
                }
                // Disabled while the confirmation request is pending and enabled again on every
                // failure path.
                btn_confirm.setEnabled(false);
                WaitDialog.show(this, getString(R.string.jiedanzhong));
                // The quote from the box, or the pre-filled amount, goes along with the order id.
                NetworkController.ConfirmAssignOrder(this, order.getId(), amount, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        WaitDialog.dismiss();
                        btn_confirm.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        WaitDialog.dismiss();
                        BaseResponse<ChuxingOrderIndex> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<ChuxingOrderIndex>>() {
                        }.getType());
                        if (result != null) {
                            // Spoken before the success check, for both outcomes.
                            MainActivity.getInstance().SpeechText(result.getMessage());
                            if (result.isResult() == true) {
                                //如果接单成功
                                ChuxingOrderIndex order = (ChuxingOrderIndex) result.getData();
                                // The dismiss listener is still attached here, so this dismissal
                                // stops speech and reloads the list, unlike the grab path.
                                if (popupWindowAssign != null) {
                                    if (popupWindowAssign.isShowing()) {
                                        popupWindowAssign.dismiss();
                                    }
                                    popupWindowAssign = null;
                                }
                                Intent intent = new Intent(ChayueOrderListsActivity.this, ChuxingOrderInfoActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("order_id", order.getId());
                                ChayueOrderListsActivity.this.startActivity(intent);
                                // The list activity is not finished here, so it stays beneath the
                                // detail screen.
                                ChayueOrderListsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                // A refused confirmation only enables the button again; the popup
                                // stays open.
                                btn_confirm.setEnabled(true);
                            }
                        } else {
                            btn_confirm.setEnabled(true);
                        }
                    }
                });

            });
            //取消接单
            btn_cancel.setOnClickListener(view -> {
                // Starts empty and is replaced by the configured cancel reasons when the user
                // config and its list both exist. With no config, the menu opens with no reasons
                // to pick.
                List<String> cancelReasons = new ArrayList<>();
                if (MelranexApplication.UserChuxingConfig != null && MelranexApplication.UserChuxingConfig.getOrdercancelreason() != null) {
                    cancelReasons = MelranexApplication.UserChuxingConfig.getOrdercancelreason();
                }
                if (cancelReasons != null) {
                    // Each step waits on the one before. Picking a reason opens a confirmation
                    // dialog, and only its OK button sends CancelAssignOrder with the order id and
                    // the chosen reason text.
                    BottomMenu.show(this, cancelReasons.toArray(new String[]{}), (reason, index3) -> {
                        MessageDialog.show(this, "提示", "确定取消该派单？", "确定取消", "暂不取消")
                                .setOnOkButtonClickListener((baseDialog, v) -> {
                                    // The wait dialog covers the request and is dismissed in both
                                    // callbacks.
                                    WaitDialog.show(this, getString(R.string.submitting));
                                    NetworkController.CancelAssignOrder(this, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            WaitDialog.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String response, int i) {
                                            WaitDialog.dismiss();
                                            BaseResponse<String> result = JsonUtils.fromJson(response, new TypeToken<BaseResponse<String>>() {
                                            }.getType());
                                            // An unparsable reply only shows the network error
                                            // toast; nothing is spoken and the popup stays.
                                            if (result == null) {
                                                showToast(getString(R.string.network_error));
                                                return;
                                            }
                                            MainActivity.getInstance().SpeechText(result.getMessage());
                                            // A successful cancel dismisses the popup, which
                                            // triggers its listener and reloads the list without
                                            // the cancelled order.
                                            if (result.isResult() == true) {
                                                //如果取消成功
                                                if (popupWindowAssign != null) {
                                                    if (popupWindowAssign.isShowing()) {
                                                        popupWindowAssign.dismiss();
                                                    }
                                                    popupWindowAssign = null;
                                                }
                                            } else {
                                                // A refused cancel both speaks the message above and
                                                // shows it as an error toast, leaving the popup
                                                // open.
                                                ToastUtil.error(ChayueOrderListsActivity.this, result.getMessage());
                                            }
                                        }
                                    }, order.getId(), reason);
                                    return false;
                                });
                    }).setTitle("请选择取消原因").setCancelButtonText("暂不取消");
                }

            });

            //创建并显示popWindow
            popupWindowAssign = new CommonPopupWindow.Builder(this)
                    .setView(AssignView)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setViewOnclickListener((view, layoutResId) -> {
                    })
                    .create();

            // Runs on every dismissal of this popup, including after a successful confirm or
            // cancel and when a newer assignment popup replaces it. It stops speech and reloads
            // the list.
            popupWindowAssign.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MainActivity.getInstance().StopSpeechText();
                    getData();
                }
            });
            // Outside touches do not close the popup, so only its buttons or code can dismiss it.
            popupWindowAssign.setOutsideTouchable(false);
            //显示PopupWindow
            popupWindowAssign.showAtLocation(mSwipeRefreshLayout, Gravity.CENTER, 0, 0);

        }
    }

    /**
     * Clears the static reference only if it still points here. For example, if a new instance A2
     * ran onCreate before A1's onDestroy, A1's destroy leaves A2 reachable through getInstance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
