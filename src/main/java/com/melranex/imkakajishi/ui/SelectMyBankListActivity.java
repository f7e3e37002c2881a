/*
 * Shows the signed-in user's bank cards in a list and returns the tapped card to the caller as the
 * activity result. onCreate wires the list to an adapter that reads the shared cards field.
 * initData then asks NetworkController for the current user's cards, and its callback swaps in the
 * new list, refreshes the adapter and shows the empty-state box when no cards remain. onResume
 * runs initData again, so the list is reloaded each time the screen returns to the front.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BankCard;
import com.melranex.imkakajishi.model.BankCardResponse;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.ui.view.SyncScaleImageView;

import java.util.ArrayList;

public class SelectMyBankListActivity extends BaseNewActivity implements AdapterView.OnItemClickListener {
    private RelativeLayout nodatabox;
    private DataAdapter adapter;
    /**
     * Starts empty so getCount returns 0 before the first response arrives; initData replaces the
     * whole list rather than adding to it.
     */
    private ArrayList<BankCard> cards =new ArrayList<BankCard>();
    private ListView mylist;
    private String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("选择提现方式");
        setContentView(R.layout.activity_my_bankcardsel);
        nodatabox=(RelativeLayout)findViewById(R.id.nodatabox);
        nodatabox.setVisibility(View.GONE);
        mylist = (ListView)findViewById(R.id.my_contacts_list);
        mylist.setOnItemClickListener(this);
        adapter = new DataAdapter();
        mylist.setAdapter(adapter);
        showProgressDialog("数据载入中，请稍候 ...");
        // The user id is read once here and reused by every later reload started from onResume.
        userid=String.valueOf(MelranexApplication.getdUserInfo().getUserid());
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    private void initData() {
        NetworkController.Getbankinfo(this, userid, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                // Dismissed on every callback, including reloads from onResume that never showed a
                // dialog.
                dismissProgressDialog();
                if (taskResult != null
                        && taskResult.retObj != null) {
                    BankCardResponse bCold = (BankCardResponse)taskResult.retObj;
                    // When the response code is false the old list is kept, so the empty box below
                    // reflects whatever was last loaded.
                    if(bCold.getCode()){
                        cards=bCold.getData();
                        // The adapter reads the cards field directly, so notifying it after the
                        // reassignment is enough to show the new list.
                        adapter.notifyDataSetChanged();
                    }
                    if(cards.size()>0){
                        nodatabox.setVisibility(View.GONE);
                    }else{
                        nodatabox.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(R.string.network_error);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankCard mInfo=cards.get(position);
        Intent intent =new Intent();
        intent.putExtra("fufangkufanng",mInfo);
        // -1 is the value of Activity.RESULT_OK; the chosen BankCard travels back under the
        // "fufangkufanng" extra key.
        setResult(-1, intent);
        finish();
    }
    /**
     * Binds each BankCard to a row layout; holder is shared and overwritten on every getView call,
     * so it is only meaningful within one call.
     */
    class DataAdapter extends BaseAdapter {
        ViewHolder holder;
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and their child views cached in the tag; recycled rows
            // reuse that tag and skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SelectMyBankListActivity.this).inflate(R.layout.bankcard_list_item, null);
                holder.logo=(SyncScaleImageView)convertView.findViewById(R.id.logo);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.zhanghao=(TextView)convertView.findViewById(R.id.zhanghao);
                holder.kaihuhang=(TextView)convertView.findViewById(R.id.kaihuhang);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.logo.loadImageFromURL(cards.get(position).getLogo(),R.drawable.signin_local_gallry);
            holder.name.setText(cards.get(position).getRealname());
            holder.zhanghao.setText(cards.get(position).getCardnumber());
            holder.kaihuhang.setText(cards.get(position).getBankname());
            return convertView;
        }
    }
    /**
     * Static so it holds no reference to the activity; its fields are filled once per inflated
     * row.
     */
    static final class ViewHolder {
        public SyncScaleImageView logo;
        public TextView name;
        public TextView zhanghao;
        public TextView kaihuhang;
    }
}
