/*
 * Looks up four views of a PlanStartRegionActivity by resource id and stores them in that
 * activity's fields, then clears those fields again on unbind. The one-argument constructor
 * searches the activity's whole window, and unbind may be called only once.
 */
package com.melranex.imkakajishi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PlanStartRegionActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the fields can be nulled; null here marks the bindings as already
   * cleared, which makes a second unbind throw.
   */
  private PlanStartRegionActivity target;

  public PlanStartRegionActivity_ViewBinding(PlanStartRegionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlanStartRegionActivity_ViewBinding(PlanStartRegionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so the
    // activity never receives a null or wrongly typed field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PlanStartRegionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.empty = null;
    target.empty_text = null;
  }
}
