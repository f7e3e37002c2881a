/*
 * Shows each OrderAddress as a view_item_order_address row with its name and address. The address
 * passes through String.format("%s"), so a null address appears as the text "null".
 */
package com.melranex.imkakajishi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.OrderAddress;

public class OrderAddressListAdapter extends BaseQuickAdapter<OrderAddress, BaseViewHolder> {

    public OrderAddressListAdapter() {
        super(R.layout.view_item_order_address, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderAddress item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.address, String.format("%s", item.getAddress()));
    }
}
