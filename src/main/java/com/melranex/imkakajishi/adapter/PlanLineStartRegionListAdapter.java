/*
 * Binds each PlanStartRegion to a view_item_plan_line_region row, writing its start region and
 * start address. Both pass through String.format("%s"), so a null value appears as the text
 * "null".
 */
package com.melranex.imkakajishi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.PlanStartRegion;

public class PlanLineStartRegionListAdapter extends BaseQuickAdapter<PlanStartRegion, BaseViewHolder> {

    public PlanLineStartRegionListAdapter() {
        super(R.layout.view_item_plan_line_region, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanStartRegion item) {

        helper.setText(R.id.start_region, String.format("%s", item.getStart_region()));
        helper.setText(R.id.start_address, String.format("%s", item.getStart_address()));
    }
}
