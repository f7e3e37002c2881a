/*
 * Connects ChuxingOrderInfoActivity to its layout: the constructor looks up each view by id inside
 * a source view and stores it in the activity's fields. It also attaches click listeners that call
 * the activity's handler methods, and btn_nav additionally gets a long-click listener. unbind
 * reverses all of that. It clears the activity fields, detaches every listener it added and drops
 * its own reference to the activity, so it can run only once per binding.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.view.OverviewButtonView;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.ScrollHorizontalRightButton;

public class ChuxingOrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * The binding keeps this reference only until unbind runs; a null value here means the bindings
   * were already cleared.
   */
  private ChuxingOrderInfoActivity target;

  /**
   * Each of these five view fields keeps a view that received a listener, so unbind can detach it
   * later. Views that are only stored in the activity need no such reference, because unbind just
   * nulls the activity field.
   */
  private View view2131296396;

  private View view2131296409;

  private View view2131296395;

  private View view2131296394;

  private View view2131296958;

  public ChuxingOrderInfoActivity_ViewBinding(ChuxingOrderInfoActivity target) {
    // The search root is the window's decor view, so every lookup covers the whole activity
    // layout. This only works after the activity has set its content view, because otherwise the
    // required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public ChuxingOrderInfoActivity_ViewBinding(final ChuxingOrderInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error message.
    target.nav_address = Utils.findRequiredViewAsType(source, R.id.nav_address, "field 'nav_address'", TextView.class);
    target.nav_desc = Utils.findRequiredViewAsType(source, R.id.nav_desc, "field 'nav_desc'", TextView.class);
    target.order_remark = Utils.findRequiredViewAsType(source, R.id.order_remark, "field 'order_remark'", TextView.class);
    target.action_need_pay = Utils.findRequiredViewAsType(source, R.id.action_need_pay, "field 'action_need_pay'", RelativeLayout.class);
    target.wait_pay_txt = Utils.findRequiredViewAsType(source, R.id.wait_pay_txt, "field 'wait_pay_txt'", TextView.class);
    target.pay_notify_content = Utils.findRequiredViewAsType(source, R.id.pay_notify_content, "field 'pay_notify_content'", TextView.class);
    // btn_need_pay serves both as a field and as a click source, so it is found once with a plain
    // lookup and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_need_pay, "field 'btn_need_pay' and method 'btn_need_pay_click'");
    target.btn_need_pay = Utils.castView(view, R.id.btn_need_pay, "field 'btn_need_pay'", TextView.class);
    view2131296396 = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // pending, so a quick double tap calls btn_need_pay_click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_need_pay_click();
      }
    });
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.start_address = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'start_address'", TextView.class);
    target.end_address = Utils.findRequiredViewAsType(source, R.id.end_address, "field 'end_address'", TextView.class);
    target.order_amount = Utils.findRequiredViewAsType(source, R.id.order_amount, "field 'order_amount'", TextView.class);
    target.btn_main_action = Utils.findRequiredViewAsType(source, R.id.btn_main_action, "field 'btn_main_action'", ScrollHorizontalRightButton.class);
    target.bottom_action_view = Utils.findRequiredViewAsType(source, R.id.bottom_action_view, "field 'bottom_action_view'", RelativeLayout.class);
    target.btn_over_view = Utils.findRequiredViewAsType(source, R.id.btn_over_view, "field 'btn_over_view'", OverviewButtonView.class);
    target.mAMapNaviView = Utils.findRequiredViewAsType(source, R.id.navi_view, "field 'mAMapNaviView'", AMapNaviView.class);
    view = Utils.findRequiredView(source, R.id.btn_tel, "method 'btn_tel_click'");
    view2131296409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_tel_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nav, "method 'btn_nav_click' and method 'btn_nav_long_click'");
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_nav_click();
      }
    });
    // The handler's return value is passed straight back to Android. When it returns false the
    // long press is not consumed, and lifting the finger still fires btn_nav_click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.btn_nav_long_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_message, "method 'btn_message_click'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_message_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_view, "method 'top_view_click'");
    view2131296958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.top_view_click();
      }
    });
  }

  @Override
  public void unbind() {
    ChuxingOrderInfoActivity target = this.target;
    // A second unbind call reaches this check with target already null and throws, instead of
    // calling methods on views that were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields lets the views be collected even while the activity object is
    // still referenced elsewhere.
    target.nav_address = null;
    target.nav_desc = null;
    target.order_remark = null;
    target.action_need_pay = null;
    target.wait_pay_txt = null;
    target.pay_notify_content = null;
    target.btn_need_pay = null;
    target.mobile = null;
    target.start_address = null;
    target.end_address = null;
    target.order_amount = null;
    target.btn_main_action = null;
    target.bottom_action_view = null;
    target.btn_over_view = null;
    target.mAMapNaviView = null;

    // Removing the listeners matters because each anonymous listener captures the activity, so a
    // view that outlives the screen would otherwise keep it alive.
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    // btn_nav is the only view with two listeners, so both the click and the long-click listener
    // must be cleared.
    view2131296395.setOnClickListener(null);
    view2131296395.setOnLongClickListener(null);
    view2131296395 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
  }
}
