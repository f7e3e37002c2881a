/*
 * Fills one row of the list of orders awaiting verification from each ChuxingOrder. convert writes
 * the business type (with any share text before it), status, reservation time, passenger and
 * count, both addresses and the order number into the item_verify_order_list layout.
 */
package com.melranex.imkakajishi.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChuxingOrder;

/**
 * 待验证的订单列表
 */
public class VerifyOrderListsAdapter extends BaseQuickAdapter<ChuxingOrder, BaseViewHolder> {

    public VerifyOrderListsAdapter() {
        super(R.layout.item_verify_order_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChuxingOrder item) {
        // A share text is prefixed with '#', so share "A" and type "B" show as "A#B".
        if (!TextUtils.isEmpty(item.getShare_text())) {
            helper.setText(R.id.biz_type_text, String.format("%s#%s", item.getShare_text(), item.getBiz_type_text()));
        } else {
            // With no share text only the type shows, so the row never starts with '#'.
            helper.setText(R.id.biz_type_text, String.format("%s", item.getBiz_type_text()));
        }
        helper.setText(R.id.zhuangtai, String.format("%s", item.getFormat_status()));
        helper.setText(R.id.reservationtime, String.format("%s", item.getReservationtime()));
        // Passenger name P and count 2 give "P  2人"; a count of 0 still prints "0人".
        helper.setText(R.id.passenger, String.format("%s  %s人", item.getPassenger_name(), item.getPassenger_count()));
        helper.setText(R.id.start_address, String.format("%s", item.getSaddress()));
        helper.setText(R.id.end_address, String.format("%s", item.getEaddress()));
        helper.setText(R.id.order_sn, String.format("单号：%s", item.getSn()));
    }
}
