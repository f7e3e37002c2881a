/*
 * Binds the four views PlanListsSelectActivity reads (refresh layout, list, empty view and its
 * text) and nulls them on unbind. Construction throws if any id is missing or of another type, and
 * a second unbind throws.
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

public class PlanListsSelectActivity_ViewBinding implements Unbinder {
  private PlanListsSelectActivity target;

  public PlanListsSelectActivity_ViewBinding(PlanListsSelectActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PlanListsSelectActivity_ViewBinding(PlanListsSelectActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    // Unlike PlanListsActivity_ViewBinding, this binding requires empty_text, so the shared layout
    // has to include that id.
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PlanListsSelectActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.empty = null;
    target.empty_text = null;
  }
}
