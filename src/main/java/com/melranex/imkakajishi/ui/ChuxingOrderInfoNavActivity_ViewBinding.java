/*
 * The constructor looks up three views in the given root and writes them into the activity's
 * fields. It fails with the quoted field name when a view is missing or has the wrong type. It
 * also wires a debounced click on the fare label. unbind reverses all of this once.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.navi.AMapNaviView;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.ScrollHorizontalRightButton;

/**
 * Binds the navigation screen's map view, fare label and slide button; tapping the fare shows it.
 */
public class ChuxingOrderInfoNavActivity_ViewBinding implements Unbinder {
  private ChuxingOrderInfoNavActivity target;

  private View orderAmountView;

  public ChuxingOrderInfoNavActivity_ViewBinding(ChuxingOrderInfoNavActivity target) {
    // With no explicit root the whole window's decor view is searched, so binding must happen
    // after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public ChuxingOrderInfoNavActivity_ViewBinding(final ChuxingOrderInfoNavActivity target, View source) {
    this.target = target;

    View view;
    target.mAMapNaviView = Utils.findRequiredViewAsType(source, R.id.navi_view, "field 'mAMapNaviView'", AMapNaviView.class);
    target.btn_main_action = Utils.findRequiredViewAsType(source, R.id.btn_main_action, "field 'btn_main_action'", ScrollHorizontalRightButton.class);
    view = Utils.findRequiredView(source, R.id.order_amount, "field 'order_amount' and method 'order_amount_click'");
    target.order_amount = Utils.castView(view, R.id.order_amount, "field 'order_amount'", TextView.class);
    // Kept so unbind can remove the click listener after the activity's field is cleared.
    orderAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order_amount_click();
      }
    });
  }

  @Override
  public void unbind() {
    ChuxingOrderInfoNavActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAMapNaviView = null;
    target.btn_main_action = null;
    target.order_amount = null;

    orderAmountView.setOnClickListener(null);
    orderAmountView = null;
  }
}
