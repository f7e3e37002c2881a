/*
 * Binds each CallLog to a view_item_call_log row through BaseQuickAdapter. It fills in the number,
 * username and call time, and hides the username view when the name is null or empty.
 */
package com.melranex.imkakajishi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.CallLog;

/**
 * 历史记录列表
 */
public class CallLogListAdapter extends BaseQuickAdapter<CallLog, BaseViewHolder> {

    public CallLogListAdapter() {
        super(R.layout.view_item_call_log, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLog item) {
        helper.setText(R.id.number, item.getNumber());
        // String.format("%s") turns a null username into the text "null", but the visibility check
        // below hides that view in the same case.
        helper.setText(R.id.username, String.format("%s", item.getUsername()));
        helper.setText(R.id.call_time, String.format("%s", item.getCalltime()));
        TextView username = helper.getView(R.id.username);

        if (!TextUtils.isEmpty(item.getUsername())) {
            username.setVisibility(View.VISIBLE);
        } else {
            username.setVisibility(View.GONE);
        }

    }
}
