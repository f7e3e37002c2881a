/*
 * Renders each ChuxingOrder into a view_item_chuxing_order row with type, status, times,
 * passenger, addresses and an optional remark, amount and share badge. Optional views get an
 * explicit visibility in both branches, so recycled rows carry over nothing from the previous
 * order. The btn_1 child is registered for child clicks, so its taps reach the adapter's
 * item-child listener.
 */
package com.melranex.imkakajishi.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChuxingOrder;

public class OrderListsAdapter extends BaseQuickAdapter<ChuxingOrder, BaseViewHolder> {

    public OrderListsAdapter() {
        super(R.layout.view_item_chuxing_order, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChuxingOrder item) {

        // Registering btn_1 on every bind routes its taps to BaseQuickAdapter's
        // OnItemChildClickListener with this row's position.
        helper.addOnClickListener(R.id.btn_1);

        helper.setText(R.id.biz_type_text, String.format("%s", item.getBiz_type_text()));
        helper.setText(R.id.zhuangtai, String.format("%s", item.getFormat_status()));
        helper.setText(R.id.reservationtime, String.format("%s", item.getReservationtime()));
        // Name and passenger count share one line separated by a single space; name A with count 2
        // gives "A 2人".
        helper.setText(R.id.passenger, String.format("%s %s人", item.getPassenger_name(), item.getPassenger_count()));

        helper.setText(R.id.start_address, String.format("%s", item.getSaddress()));
        helper.setText(R.id.end_address, String.format("%s", item.getEaddress()));
        helper.setText(R.id.order_time, String.format("下单:%s", item.getAddtime()));

        if (item.getBeizhu() != null && !item.getBeizhu().equals("")) {
            helper.setText(R.id.order_remark, String.format("%s", item.getBeizhu()));
            helper.getView(R.id.order_remark).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.order_remark).setVisibility(View.GONE);
        }

        // A positive amount shows as paid text when getPay_status() is 1. Any other status shows
        // it as unpaid text colored #fb8d19 through Html.fromHtml. An amount of zero or less hides
        // the line.
        if (item.getAmount() > 0) {
            if (item.getPay_status() == 1) {
                helper.setText(R.id.order_amount, String.format("已支付￥%s元", item.getAmount()));
            } else {
                helper.setText(R.id.order_amount, Html.fromHtml((String.format("<font color='#fb8d19'>待支付￥%s元</font>", item.getAmount()))));
            }
            helper.getView(R.id.order_amount).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.order_amount).setVisibility(View.GONE);
        }

        TextView is_share = helper.getView(R.id.is_share);
        // A null or empty share text hides the badge. Otherwise getJifeifangshi() equal to 1 picks
        // bg_order_share_0 and any other value picks bg_order_share_1, the same rule
        // CarpoolingOrderListAdapter uses.
        if (item.getShare_text() != null && !item.getShare_text().equals("")) {
            is_share.setText(item.getShare_text());
            is_share.setVisibility(View.VISIBLE);
            if (item.getJifeifangshi() == 1) {
                is_share.setBackgroundResource(R.drawable.bg_order_share_0);
            } else {
                is_share.setBackgroundResource(R.drawable.bg_order_share_1);
            }

        } else {
            is_share.setVisibility(View.GONE);
        }
    }
}
