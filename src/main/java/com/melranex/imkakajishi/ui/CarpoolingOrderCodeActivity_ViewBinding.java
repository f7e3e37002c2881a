/*
 * Connects a CarpoolingOrderCodeActivity to its layout by filling two of its view fields and
 * routing taps on the tel and nav buttons to its click methods. Construction does every lookup at
 * once. The one-argument constructor searches the window's decor view, while the two-argument one
 * searches a caller-supplied root. unbind detaches both listeners and clears the fields, and it
 * may run only once per binding.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.ScrollHorizontalRightButton;

public class CarpoolingOrderCodeActivity_ViewBinding implements Unbinder {
  private CarpoolingOrderCodeActivity target;

  /**
   * Keeps the btn_tel view so unbind can detach its listener later.
   */
  private View view2131296409;

  /**
   * Keeps the btn_nav view for the same reason.
   */
  private View view2131296395;

  public CarpoolingOrderCodeActivity_ViewBinding(CarpoolingOrderCodeActivity target) {
    // Using the decor view as the root lets the lookups reach any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public CarpoolingOrderCodeActivity_ViewBinding(final CarpoolingOrderCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is absent or not of the given type, and the quoted text names the field
    // in that error.
    target.btn_main_action = Utils.findRequiredViewAsType(source, R.id.btn_main_action, "field 'btn_main_action'", ScrollHorizontalRightButton.class);
    target.bottom_bar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottom_bar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_tel, "method 'btn_tel_click'");
    view2131296409 = view;
    // Wraps the tap in ButterKnife's debouncing listener, so rapid repeated taps are collapsed
    // before reaching btn_tel_click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_tel_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nav, "method 'btn_nav_click'");
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_nav_click();
      }
    });
  }

  @Override
  public void unbind() {
    CarpoolingOrderCodeActivity target = this.target;
    // Clearing target below makes a second unbind hit this check and throw instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_main_action = null;
    target.bottom_bar = null;

    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
  }
}
