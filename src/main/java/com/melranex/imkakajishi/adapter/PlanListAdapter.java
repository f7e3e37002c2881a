/*
 * Fills one row of the plan list per Plan. BaseQuickAdapter calls convert for each bound row,
 * which writes the day and time window, the status, the route and the seats with their price, and
 * shows or hides the through-regions and remark lines. Both ends of the route come from
 * locationName, which prefers a location's name over its address.
 */
package com.melranex.imkakajishi.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.Plan;

/**
 * 我的行程列表
 */
public class PlanListAdapter extends BaseQuickAdapter<Plan, BaseViewHolder> {

    /**
     * Uses the item_plan_list layout for every row and starts with no data list of its own.
     */
    public PlanListAdapter() {
        super(R.layout.item_plan_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Plan item) {
        // Day and time window, e.g. "2024-05-01 08:00-09:00".
        helper.setText(R.id.plan_time, String.format("%s %s-%s", item.getDay(), item.getStart_time(), item.getEnd_time()));
        helper.setText(R.id.status_format, String.format("%s", item.getStatus_format()));
        // A start named "A" and an end with no name but address "B" give "A → B"; a null end gives
        // "A → ".
        helper.setText(R.id.start_region, String.format("%s → %s", locationName(item.getStart_location()), locationName(item.getEnd_location())));

        // Empty or missing through regions and remarks hide their views.
        if (!TextUtils.isEmpty(item.getThrough_regions())) {
            helper.setText(R.id.through_regions, String.format("途径：%s", item.getThrough_regions()));
            // Rows are recycled, so a view hidden for an earlier item must be made visible again
            // here.
            helper.getView(R.id.through_regions).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.through_regions).setVisibility(View.GONE);
        }

        helper.setText(R.id.seat_number, String.format("可载%s人  每座￥%s", item.getSeat_number(), item.getSeat_price()));

        if (!TextUtils.isEmpty(item.getRemark())) {
            helper.setText(R.id.remark, item.getRemark());
            helper.getView(R.id.remark).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.remark).setVisibility(View.GONE);
        }
    }

    /** 地点名称，没有名称时用地址 */
    private static String locationName(ChuxingLocation location) {
        if (location == null) {
            return "";
        }
        return !TextUtils.isEmpty(location.getName()) ? location.getName() : String.format("%s", location.getAddress());
    }
}
