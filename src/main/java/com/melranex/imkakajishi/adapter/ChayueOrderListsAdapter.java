/*
 * Renders each ChuxingOrderIndex into a view_item_chayue_order_lists row. It writes the
 * reservation time, addresses, remark and type text, plus an optional distance line. A labelled
 * value box changes its label and content with getJifeifangshi() and getBiz_type(). The jiangli
 * view is hidden on every bind.
 */
package com.melranex.imkakajishi.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;

public class ChayueOrderListsAdapter extends BaseQuickAdapter<ChuxingOrderIndex, BaseViewHolder> {

    public ChayueOrderListsAdapter() {
        super(R.layout.view_item_chayue_order_lists, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChuxingOrderIndex item) {

        helper.setText(R.id.yuyueshijian, String.format("%s", item.getReservationtime()));
        // A distance of zero or less hides the distance line; a positive distance is wrapped as
        // 距离…公里.
        if (item.getDistance() > 0) {
            helper.setText(R.id.julitext, String.format("距离%s公里", item.getDistance()));
            helper.getView(R.id.julitext).setVisibility(View.VISIBLE);

        } else {
            helper.getView(R.id.julitext).setVisibility(View.GONE);
        }

        helper.setText(R.id.saddress, String.format("%s", item.getSaddress()));
        helper.setText(R.id.eaddress, String.format("%s", item.getEaddress()));
        helper.setText(R.id.yugujiage, String.format("%s", item.getExpectprice()));
        helper.setText(R.id.user_beizhu, String.format("%s", item.getUser_beizhu()));
        helper.setText(R.id.saddress, String.format("%s", item.getSaddress()));
        helper.getView(R.id.jiangli).setVisibility(View.GONE);

        // The user_beizhu text is set above in every case, and only its visibility depends on
        // emptiness. getUser_beizhu() and getShare_text() are called without null checks, so both
        // must be non-null.
        if (item.getUser_beizhu().equals("")) {
            helper.getView(R.id.user_beizhu).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.user_beizhu).setVisibility(View.VISIBLE);
        }

        // With a share text, the type line joins it to the biz type text with "#"; share text A
        // and type text B give "A#B".
        if (!item.getShare_text().equals("")) {
            helper.setText(R.id.biz_type_text, String.format("%s#%s", item.getShare_text(), item.getBiz_type_text()));
        } else {
            helper.setText(R.id.biz_type_text, String.format("%s", item.getBiz_type_text()));
        }

        // When getJifeifangshi() is 1, the box shows the expected price under the 预估费用 label.
        // Otherwise biz type 2 shows the passenger count under 乘车人数, and every other biz type, 3
        // included, hides the box.
        if (item.getJifeifangshi() == 1) {
            helper.setText(R.id.yugujiage_label, "预估费用");
            helper.setText(R.id.yugujiage, String.format("%s", item.getExpectprice()));
            helper.getView(R.id.yugujiagebox).setVisibility(View.VISIBLE);
        } else {
            if (item.getBiz_type() == 2) {
                helper.setText(R.id.yugujiage_label, "乘车人数");
                helper.setText(R.id.yugujiage, String.format("%s", item.getPassenger_count()));
                helper.getView(R.id.yugujiagebox).setVisibility(View.VISIBLE);
            } else if (item.getBiz_type() == 3) {
                helper.getView(R.id.yugujiagebox).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.yugujiagebox).setVisibility(View.GONE);
            }
        }
    }
}
