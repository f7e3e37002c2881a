/*
 * Renders each CarpoolingOrder into a view_item_pinche_order_lists row. The fixed fields are
 * always written, while the remark, amount and share badge appear only when they carry data.
 * Because BaseQuickAdapter reuses row views, every optional view gets an explicit visibility in
 * both branches. A recycled row therefore never keeps the previous order's remark, amount or
 * badge.
 */
package com.melranex.imkakajishi.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.CarpoolingOrder;

public class CarpoolingOrderListAdapter extends BaseQuickAdapter<CarpoolingOrder, BaseViewHolder> {

    public CarpoolingOrderListAdapter() {
        super(R.layout.view_item_pinche_order_lists, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarpoolingOrder item) {
        // The index is suffixed with "#", so index 3 shows as "3#".
        helper.setText(R.id.xuhao, String.format("%s#", item.getIndex()));
        helper.setText(R.id.biz_type_text, String.format("%s", item.getFormat_order_type()));
        helper.setText(R.id.reservationtime, String.format("%s", item.getReservationtime()));
        // Name and passenger count share one view, separated by two spaces; name A with count 2
        // renders "A  2人".
        helper.setText(R.id.passenger, String.format("%s  %s人", item.getPassenger_name(), item.getPassenger_count()));

        TextView pay_status = helper.getView(R.id.pay_status);

        // Only pay_status 0 shows the 待付款 label; every other value, including unexpected codes,
        // shows 已付款.
        if (item.getPay_status() == 0) {
            pay_status.setText(String.format("%s", "待付款"));
        } else {
            pay_status.setText(String.format("%s", "已付款"));
        }
        helper.setText(R.id.zhuangtai, String.format("%s", item.getFormat_status()));
        helper.setText(R.id.start_address, String.format("%s", item.getSaddress()));
        helper.setText(R.id.end_address, String.format("%s", item.getEaddress()));
        helper.setText(R.id.order_time, String.format("%s", item.getAddtime()));

        if (item.getBeizhu() != null && !item.getBeizhu().equals("")) {
            helper.setText(R.id.order_remark, String.format("%s", item.getBeizhu()));
            helper.getView(R.id.order_remark).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.order_remark).setVisibility(View.GONE);
        }

        // An amount of zero or below hides the amount line; a positive amount is written after the
        // fixed " 金额:￥" prefix.
        if (item.getAmount() > 0) {
            helper.setText(R.id.order_amount, String.format(" 金额:￥%s", item.getAmount()));
            helper.getView(R.id.order_amount).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.order_amount).setVisibility(View.GONE);
        }

        TextView is_share = helper.getView(R.id.is_share);
        // A null or empty share text hides the badge. Otherwise getJifeifangshi() equal to 1 picks
        // bg_order_share_0, and any other value picks bg_order_share_1.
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
