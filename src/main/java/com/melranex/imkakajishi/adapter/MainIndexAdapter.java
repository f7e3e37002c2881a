/*
 * Binds each IndexItem to a view_item_index row. Title and content appear only when non-empty, and
 * the title color comes from the item when one is given. The thumbnail is loaded by Glide into a
 * rounded image, with default_image as both placeholder and error image.
 */
package com.melranex.imkakajishi.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.IndexItem;
import com.melranex.imkakajishi.utils.CommonUtils;

public class MainIndexAdapter extends BaseQuickAdapter<IndexItem, BaseViewHolder> {
    public MainIndexAdapter() {
        super(R.layout.view_item_index, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexItem item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.title, item.getTitle());
            helper.getView(R.id.title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setText(R.id.content, item.getContent());
            helper.getView(R.id.content).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.content).setVisibility(View.GONE);
        }

        // The title's original ColorStateList is saved once, in a tag keyed by R.id.title, on the
        // view's first bind. A recycled row that showed a custom color can then return to the
        // layout's default color when the next item has none.
        TextView title = helper.getView(R.id.title);
        if (title.getTag(R.id.title) == null) {
            title.setTag(R.id.title, title.getTextColors());
        }
        if (!TextUtils.isEmpty(item.getColor())) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException otherwise, so the item color must be in such a form.
            title.setTextColor(Color.parseColor(item.getColor()));
        } else {
            title.setTextColor((ColorStateList) title.getTag(R.id.title));
        }

        ImageView thumb = helper.getView(R.id.thumb);

        // Corners are rounded by 10dp converted with CommonUtils.dip2px, using the mContext
        // inherited from BaseQuickAdapter.
        RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 10f)));

        Glide.with(mContext).load(item.getThumb())
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .apply(options)
                .into(thumb);
    }
}
