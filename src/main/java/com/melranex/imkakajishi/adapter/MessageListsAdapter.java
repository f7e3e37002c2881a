/*
 * Renders each Message into a view_item_message row. The title goes into the type view, the
 * content into the title view and the creation time into addtime, and the row is styled by its
 * read state.
 */
package com.melranex.imkakajishi.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.Message;

public class MessageListsAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public MessageListsAdapter() {
        super(R.layout.view_item_message, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {

        helper.setText(R.id.type, item.getTitle());
        helper.setText(R.id.addtime, item.getCreate_time());
        helper.setText(R.id.title, item.getContent());

        // Only is_read 0 counts as unread: darker text with the hongdian view shown. Every other
        // value gets lighter greys and hides hongdian. Both branches set all three views, so
        // recycled rows never keep the other state.
        if (item.getIs_read() == 0) {
            TextView title1 = helper.getView(R.id.type);
            title1.setTextColor(Color.parseColor("#333333"));

            TextView title2 = helper.getView(R.id.title);
            title2.setTextColor(Color.parseColor("#555555"));

            helper.getView(R.id.hongdian).setVisibility(View.VISIBLE);
        } else {

            TextView title1 = helper.getView(R.id.type);
            title1.setTextColor(Color.parseColor("#777777"));

            TextView title2 = helper.getView(R.id.title);
            title2.setTextColor(Color.parseColor("#888888"));

            helper.getView(R.id.hongdian).setVisibility(View.GONE);
        }

    }
}
