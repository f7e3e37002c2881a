/*
 * Binds PlanListsActivity's refresh layout, RecyclerView and empty view, and clears those fields
 * again on unbind. All three ids must exist in the layout, or construction throws.
 */
package com.melranex.imkakajishi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PlanListsActivity_ViewBinding implements Unbinder {
  private PlanListsActivity target;

  public PlanListsActivity_ViewBinding(PlanListsActivity target) {
    // Uses the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PlanListsActivity_ViewBinding(PlanListsActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlanListsActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.empty = null;
  }
}
