/*
 * Wires PlanAddActivity's views to the activity. The constructor stores five display widgets in
 * the activity's fields, then gives five action views click listeners that call the activity's
 * handler methods. Each clicked view is also kept in a private field so that unbind can detach its
 * listener. Construction must come after the layout is set, and unbind may run only once.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;

public class PlanAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks it to detect a second call.
   */
  private PlanAddActivity target;

  private View view7f090038;

  private View view7f09002a;

  private View view7f090039;

  private View view7f090036;

  private View view7f090293;

  public PlanAddActivity_ViewBinding(PlanAddActivity target) {
    // Searches the window's decor view, so setContentView must already have run or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public PlanAddActivity_ViewBinding(final PlanAddActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is of another
    // class; the quoted text names the field in that error.
    target.start_region = Utils.findRequiredViewAsType(source, R.id.start_region, "field 'start_region'", TextView.class);
    target.end_region = Utils.findRequiredViewAsType(source, R.id.end_region, "field 'end_region'", TextView.class);
    target.start_time = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'start_time'", TextView.class);
    target.seat_number = Utils.findRequiredViewAsType(source, R.id.seat_number, "field 'seat_number'", TextView.class);
    target.auto_publish = Utils.findRequiredViewAsType(source, R.id.auto_publish, "field 'auto_publish'", Switch.class);
    view = Utils.findRequiredView(source, R.id.action_start_region, "method 'action_start_region_click'");
    view7f090038 = view;
    // A DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action_start_region_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_end_region, "method 'action_end_region_click'");
    view7f09002a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action_end_region_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_start_time, "method 'action_start_time'");
    view7f090039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action_start_time();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_seat_number, "method 'action_seat_number'");
    view7f090036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.action_seat_number();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view7f090293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    PlanAddActivity target = this.target;
    // target is nulled below on the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start_region = null;
    target.end_region = null;
    target.start_time = null;
    target.seat_number = null;
    target.auto_publish = null;

    // Each anonymous listener holds the activity. Clearing them stops the views from keeping the
    // activity reachable after unbind.
    view7f090038.setOnClickListener(null);
    view7f090038 = null;
    view7f09002a.setOnClickListener(null);
    view7f09002a = null;
    view7f090039.setOnClickListener(null);
    view7f090039 = null;
    view7f090036.setOnClickListener(null);
    view7f090036 = null;
    view7f090293.setOnClickListener(null);
    view7f090293 = null;
  }
}
