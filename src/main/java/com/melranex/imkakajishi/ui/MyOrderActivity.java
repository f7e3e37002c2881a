/*
 * Shows a fixed three-row menu of order categories, each row with a title, a description, an icon
 * and a count badge. The constructor sets up the row texts and icons as arrays indexed by row.
 * getData fetches comma-separated counts from the server into mNotRead and then redraws through
 * DataAdapter. Tapping a row opens the order list screen with that row's type index. Pull gestures
 * are switched off in onCreate, and both list callbacks only rerun the same count request.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncCircleImageView;
import com.melranex.imkakajishi.ui.view.xlistview.XListView;

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    /**
     * mTypeMessage, mLogo, mLogoPressed, mBriefText and mNotRead run in parallel: index i holds
     * row i's title, icon, pressed icon, description and count.
     */
    private String[] mTypeMessage;
    private int[] mLogo;
    private int[] mLogoPressed;
    private String[] mBriefText;
    private int[] mNotRead;
    private DataAdapter adapter;

    /**
     * The arrays hold only string literals and resource ids, so they can be built before onCreate
     * without a Context.
     */
    public MyOrderActivity(){
        mTypeMessage = new String[3];
        mTypeMessage[0] = "待付款订单";
        mTypeMessage[1] = "进行中订单" ;
        mTypeMessage[2] = "全部订单" ;

        mLogo = new int[]{R.drawable.ordermessage, R.drawable.systemmessage,
                R.drawable.shangjiatehui};

        mLogoPressed = new int[]{R.drawable.ordermessage_pressed, R.drawable.systemmessage_pressed,
                R.drawable.shangjiatehui_pressed};

        mBriefText = new String[3];
        mBriefText[0] = "查看已确认待付款的服务订单";
        mBriefText[1] = "查看正在维修中的服务订单" ;
        mBriefText[2] = "查看我的全部服务订单" ;

        // Counts read 0 until a count request succeeds.
        mNotRead = new int[]{0, 0, 0};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders_list);

        listView = (XListView) findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh and load-more are both off, so the list acts as a static menu.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.color.white));

        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        initTopBar();
        getData();
    }

    private void getData() {
        // The dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog("正在更新数据，请稍后 ...");
        String userid = String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        NetworkController.getMyOrderCounts(MyOrderActivity.this, userid, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult result) {
                dismissProgressDialog();

                if (result != null && result.retObj != null) {
                    BaseResponse baseResponse = (BaseResponse) result.retObj;
                    // getCode is a success flag; on failure the counts keep their previous values.
                    if (baseResponse.getCode()) {
                        // 逗号分隔的各类订单数量
                        String[] res = baseResponse.getMsg().split(",");
                        // Field i fills count i; a message of "2,5,12" shows 2, 5 and 12 on the
                        // three rows. The message must hold numeric fields, one per row.
                        if (res != null && res.length > 0) {
                            for (int i = 0; i < res.length; i++) {
                                int s = Integer.valueOf(res[i]);
                                mNotRead[i] = s;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        // There are no further pages, so load-more just repeats the count request.
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyOrderDaibaojiaActivity.class);
        // List positions run one ahead of the rows, so the first row (position 1) sends type 0.
        intent.putExtra("type", position - 1);//0待付款订单   1进行中订单  2全部订单
        startActivity(intent);
    }

    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows mLogo, which has the same length (3) as the other row arrays.
            return mLogo.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderActivity.this).inflate(
                        R.layout.view_item_mymessage_list, null);
                holder = new ViewHolder();
                holder.logo = (SyncCircleImageView) convertView.findViewById(R.id.logo);
                holder.smallpoint = (ImageView) convertView.findViewById(R.id.smallpoint);
                holder.smallpointwithnumber = (TextView) convertView.findViewById(R.id.smallpointwithnumber);
                holder.type = (TextView) convertView.findViewById(R.id.message_type);
                holder.brief = (TextView) convertView.findViewById(R.id.brief_message);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row reads its texts, icon and count from the arrays at its own position.
            holder.type.setText(mTypeMessage[position]);
            holder.brief.setText(mBriefText[position]);
            holder.logo.setImageResource(mLogo[position]);

            holder.smallpointwithnumber.setText(mNotRead[position] + "");
            // The count is shown on every row, even when it is 0.
            holder.smallpointwithnumber.setVisibility(View.VISIBLE);
            return convertView;
        }

        private class ViewHolder {
            public SyncCircleImageView logo;
            public ImageView smallpoint;
            public TextView smallpointwithnumber;
            public TextView type;
            public TextView brief;

        }
    }
}
