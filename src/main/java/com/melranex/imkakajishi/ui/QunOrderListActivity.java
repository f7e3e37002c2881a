/*
 * Lists the orders of one group, taken from the group_id intent extra, fetched with
 * NetworkController.GetGroupOrder in pages of pagesize and shown in a pull-to-refresh XListView.
 * onCreate builds the views and asks for page 1. onRefresh resets page and the list and asks
 * again, and onTaskFinished fills orders and shows or hides the empty-state box. OrdersAdapter
 * binds each Order to a row with a type badge, an address area that opens PositionActivity, and an
 * avatar menu to view the location, dial or text the contact. It also sets the two action buttons,
 * which are wired only for orders with status 5 to 15.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.Order;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;

import java.util.ArrayList;

public class QunOrderListActivity extends BaseActivity implements XListView.IXListViewListener, ITaskFinishListener {

    private XListView listView;
    /**
     * Starts as an empty list so getCount works before the first reply. onRefresh replaces it and
     * onTaskFinished appends to it.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    private OrdersAdapter adapter;

    /**
     * -1 when the intent carries no group_id extra, and sent to the server as the string "-1" in
     * that case.
     */
    private int group_id;

    /**
     * Empty-state box, hidden until the first reply and shown when a reply is missing or holds no
     * orders.
     */
    private LinearLayout wushujubox;
    private int page = 1;
    /**
     * Page size sent with every request. The value is fixed and nothing here changes it.
     */
    private int pagesize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qunorderlist);
        initTopBar();
        group_id = getIntent().getIntExtra("group_id", -1);
        initView();
        initData();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.list_listview);
        wushujubox = (LinearLayout) findViewById(R.id.wushujubox);
        // Hidden at start so the empty box does not flash before data has been asked for.
        wushujubox.setVisibility(View.GONE);
        listView.setPullRefreshEnable(true);
        // Load-more is turned off here, so only pull-to-refresh and the first load ask for data
        // unless it is turned on again.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new OrdersAdapter();
        listView.setAdapter(adapter);
    }

    private void initData() {
        // The numbers become strings by joining them with an empty string, so page 1 and pagesize
        // 20 go out as "1" and "20". Passing this as the listener sends the reply to
        // onTaskFinished.
        NetworkController.GetGroupOrder(this, "" + group_id, "" + page, "" + pagesize, this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The adapter reads the orders field on each call, so replacing it and notifying the adapter
        // is enough. The list shows no rows until the reply arrives.
        orders = new ArrayList<Order>();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. No reply handling lowers it again.
        page = page + 1;
        initData();
    }

    @Override
    public void onTaskFinished(TaskResult taskResult) {
        // Both indicators are stopped on every reply, because the reply does not say whether a
        // refresh or a load-more started it.
        listView.stopRefresh();
        listView.stopLoadMore();
        // Results are appended to orders, and a first-page reply replaces them.
        if (taskResult != null && taskResult.retObj != null) {
            if (page == 1) {
                orders.clear();
            }
            orders.addAll((ArrayList<Order>) taskResult.retObj);
            adapter.notifyDataSetChanged();
            if (orders.size() > 0) {
                wushujubox.setVisibility(View.GONE);
            } else {
                wushujubox.setVisibility(View.VISIBLE);
            }
        } else {
            // A missing reply shows the empty box but leaves orders and the list visibility as
            // they were.
            wushujubox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps one row's child views, so findViewById runs once per inflated row and not on every
     * bind.
     */
    static final class ViewHolder {
        LinearLayout btn_2;
        LinearLayout btn_1;
        SyncCircleImageView touxiang;
        TextView dingdanbianhao;
        TextView leixing;
        TextView fabushijian;
        TextView zhuangtaitxt;
        TextView dizhixinxi;
        TextView jishimingcheng;
        TextView jine;
        TextView jishidizhixinxi;
        TextView btntext_1;
        RelativeLayout jishixinxibox;
    }

    private class OrdersAdapter extends BaseAdapter {
        /**
         * A single holder field is shared by all getView calls. Each call sets it before using it,
         * so it always points at the row being bound.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Final so that the click listeners made below capture this row's order.
            final Order order = orders.get(i);
            if (view == null) {
                view = LayoutInflater.from(QunOrderListActivity.this).inflate(R.layout.view_item_neworderlistitem2, null);
                holder = new ViewHolder();
                holder.dingdanbianhao = (TextView) view.findViewById(R.id.dingdanbianhao);
                holder.leixing = (TextView) view.findViewById(R.id.leixing);
                holder.fabushijian = (TextView) view.findViewById(R.id.fabushijian);
                holder.zhuangtaitxt = (TextView) view.findViewById(R.id.zhuangtaitxt);
                holder.dizhixinxi = (TextView) view.findViewById(R.id.dizhixinxi);
                holder.btn_1 = (LinearLayout) view.findViewById(R.id.btn_1);
                holder.btn_2 = (LinearLayout) view.findViewById(R.id.btn_2);
                holder.touxiang = (SyncCircleImageView) view.findViewById(R.id.touxiang);
                holder.jishimingcheng = (TextView) view.findViewById(R.id.jishimingcheng);
                holder.jine = (TextView) view.findViewById(R.id.jine);
                holder.jishidizhixinxi = (TextView) view.findViewById(R.id.jishidizhixinxi);
                holder.btntext_1 = (TextView) view.findViewById(R.id.btntext_1);
                holder.jishixinxibox = (RelativeLayout) view.findViewById(R.id.jishixinxibox);
                view.setTag(holder);
            } else {
                // A recycled row gets its holder back from the tag set when it was inflated.
                holder = (ViewHolder) view.getTag();
            }
            holder.dingdanbianhao.setText("编号：" + order.getSn());
            holder.leixing.setText(order.getType());
            holder.fabushijian.setText("发布：" + order.getAddtime());
            holder.zhuangtaitxt.setText("状态：" + order.getStatustext());

            // The badge is blue for "预约" and red for "急救", and hidden for any other type. Every
            // branch sets visibility, so a recycled row never keeps an earlier row's badge.
            if (order.getType().equals("预约")) {
                holder.leixing.setBackgroundColor(Color.parseColor("#008be9"));
                holder.leixing.setVisibility(View.VISIBLE);
            } else if (order.getType().equals("急救")) {
                holder.leixing.setBackgroundColor(Color.parseColor("#FF0000"));
                holder.leixing.setVisibility(View.VISIBLE);
            } else {
                holder.leixing.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, replacing the one from the row's earlier order,
            // so a tap always uses the order now shown.
            holder.jishixinxibox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QunOrderListActivity.this, PositionActivity.class);
                    intent.putExtra("lat", order.getLat());
                    intent.putExtra("lng", order.getLng());
                    intent.putExtra("address", order.getAddress());
                    intent.putExtra("isShowPos", true);
                    startActivity(intent);
                }
            });

            holder.touxiang.loadImageFromURL(order.getProfile_image_url(), R.drawable.avatar);
            holder.jishimingcheng.setText(order.getJishiname());
            holder.jine.setText("金额：￥" + order.getPrice() + "元");
            // The address is followed by the distance in full-width parentheses, with the distance
            // text taken as given by the order.
            holder.jishidizhixinxi.setText(order.getAddress() + "（距离：" + order.getDistance() + "）");

            // The avatar opens the same three-choice menu that btn_1 opens for orders with status
            // 5 to 15, but the avatar gets it on every row.
            holder.touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The positions in this array match the switch cases below: 0 shows the
                    // location, 1 dials and 2 sends a text.
                    final CharSequence[] xuanxiang = {"查看位置", "打电话", "发短信"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(QunOrderListActivity.this);
                    builder.setTitle("选择操作").
                            setItems(xuanxiang, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            Intent intent = new Intent(QunOrderListActivity.this, PositionActivity.class);
                                            // CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // PositionActivity and drops the activities above
                                            // it. The jishixinxibox tap starts the same screen
                                            // without these flags.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("lat", order.getLat());
                                            intent.putExtra("lng", order.getLng());
                                            intent.putExtra("address", order.getAddress());
                                            intent.putExtra("isShowPos", true);
                                            startActivity(intent);
                                            break;

                                        case 1:
                                            AlertDialog.Builder cBuilder = new AlertDialog.Builder(QunOrderListActivity.this);
                                            // The call needs a second confirmation, and the
                                            // negative button with a null listener only closes
                                            // that dialog.
                                            cBuilder.setMessage("打电话给【" + order.getMobile() + "】？");
                                            cBuilder.setNegativeButton("取消", null);
                                            cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in and does not place the call itself.
                                                    Intent phoneintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + order.getMobile()));
                                                    startActivity(phoneintent);
                                                }
                                            });
                                            cBuilder.show();
                                            break;

                                        case 2:
                                            AlertDialog.Builder cBuilder2 = new AlertDialog.Builder(QunOrderListActivity.this);
                                            cBuilder2.setMessage("发短信给【" + order.getMobile() + "】？");
                                            cBuilder2.setNegativeButton("取消", null);
                                            cBuilder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // ACTION_VIEW on an smsto: URI opens a messaging app
                                                    // addressed to the mobile number, and sms_body fills
                                                    // in a message that quotes the order's sn.
                                                    Intent smsintent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + order.getMobile()));
                                                    smsintent.putExtra("sms_body", "您好，您的卡卡爱车订单【" + order.getSn() + "】需要和您联系确定或沟通处理，收到请回电或短信。");
                                                    startActivity(smsintent);
                                                }
                                            });
                                            cBuilder2.show();
                                            break;
                                    }
                                    // The menu is dismissed after any choice. The confirmation
                                    // dialogs are separate and stay open.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });

            // Contact and detail actions are wired only for status 5 to 15 inclusive, so 5 and 15
            // qualify while 4 and 16 do not. Rows outside the range have the button text and
            // listeners cleared.
            if (order.getStatus() >= 5 && order.getStatus() <= 15) {
                holder.btntext_1.setText("联系车主");
                // btn_1 repeats the avatar menu, so the two copies must be kept in step when one
                // of them changes.
                holder.btn_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final CharSequence[] xuanxiang = {"查看位置", "打电话", "发短信"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(QunOrderListActivity.this);
                        builder.setTitle("选择操作").
                                setItems(xuanxiang, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                Intent intent = new Intent(QunOrderListActivity.this, PositionActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                intent.putExtra("lat", order.getLat());
                                                intent.putExtra("lng", order.getLng());
                                                intent.putExtra("address", order.getAddress());
                                                intent.putExtra("isShowPos", true);
                                                startActivity(intent);
                                                break;

                                            case 1:
                                                AlertDialog.Builder cBuilder = new AlertDialog.Builder(QunOrderListActivity.this);
                                                cBuilder.setMessage("打电话给【" + order.getMobile() + "】？");
                                                cBuilder.setNegativeButton("取消", null);
                                                cBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        Intent phoneintent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + order.getMobile()));
                                                        startActivity(phoneintent);
                                                    }
                                                });
                                                cBuilder.show();
                                                break;

                                            case 2:
                                                AlertDialog.Builder cBuilder2 = new AlertDialog.Builder(QunOrderListActivity.this);
                                                cBuilder2.setMessage("发短信给【" + order.getMobile() + "】？");
                                                cBuilder2.setNegativeButton("取消", null);
                                                cBuilder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        Intent smsintent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + order.getMobile()));
                                                        smsintent.putExtra("sms_body", "您好，您的卡卡爱车订单【" + order.getSn() + "】需要和您联系确定或沟通处理，收到请回电或短信。");
                                                        startActivity(smsintent);
                                                    }
                                                });
                                                cBuilder2.show();
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                });
                holder.btn_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Details open in OrderDetailsActivity, keyed by the order id passed as a
                        // string under "orderid".
                        Intent intent = new Intent(QunOrderListActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("orderid", String.valueOf(order.getId()));
                        startActivity(intent);
                    }
                });
            } else {
                // Clearing the text and both listeners stops a recycled row from keeping a status
                // 5 to 15 row's button actions.
                holder.btntext_1.setText("");
                holder.btn_1.setOnClickListener(null);
                holder.btn_2.setOnClickListener(null);
            }
            return view;
        }

    }
}
