/*
 * Binds each PlanLine to a view_item_plan_lines row. The start and end regions are joined by an
 * arrow in one view. Through regions and remark appear only when non-empty.
 */
package com.melranex.imkakajishi.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.PlanLine;

public class PlanLineListAdapter extends BaseQuickAdapter<PlanLine, BaseViewHolder> {

    public PlanLineListAdapter() {
        super(R.layout.view_item_plan_lines, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanLine item) {

        // Start region A and end region B render as "A → B".
        helper.setText(R.id.start_region, String.format("%s → %s", item.getStart_region(), item.getEnd_region()));

        TextView through_regions = helper.getView(R.id.through_regions);
        // getThrough_regions() and getRemark() are compared with equals without a null check, so
        // both must be non-null; an empty string hides the matching view.
        if (!item.getThrough_regions().equals("")) {
            helper.setText(R.id.through_regions, String.format("途径：%s", item.getThrough_regions()));
            through_regions.setVisibility(View.VISIBLE);
        } else {
            through_regions.setVisibility(View.GONE);
        }

        TextView remark = helper.getView(R.id.remark);
        if (!item.getRemark().equals("")) {
            helper.setText(R.id.remark, String.format("%s", item.getRemark()));
            remark.setVisibility(View.VISIBLE);
        } else {
            remark.setVisibility(View.GONE);
        }
    }
}
