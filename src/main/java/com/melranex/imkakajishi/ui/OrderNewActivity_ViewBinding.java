/*
 * Wires OrderNewActivity's layout views into its fields and connects the grab and ignore buttons
 * to their click methods. The constructor looks up each id under the given root and then sets
 * listeners. unbind reverses all of this and can run only once.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;

/**
 * Holds the target and both clickable views so unbind can clear the fields and listeners it set.
 */
public class OrderNewActivity_ViewBinding implements Unbinder {
  private OrderNewActivity target;

  private View btnJiedanView;
  private View btnHulueView;

  /**
   * The one-argument form uses the activity window's decor view as the root for every lookup.
   */
  public OrderNewActivity_ViewBinding(OrderNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderNewActivity_ViewBinding(final OrderNewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws at bind time, so the layout must contain
    // every id listed here.
    target.biz_type_text = Utils.findRequiredViewAsType(source, R.id.biz_type_text, "field 'biz_type_text'", TextView.class);
    target.passenger_count = Utils.findRequiredViewAsType(source, R.id.passenger_count, "field 'passenger_count'", TextView.class);
    target.yuyueshijian = Utils.findRequiredViewAsType(source, R.id.yuyueshijian, "field 'yuyueshijian'", TextView.class);
    target.julitext = Utils.findRequiredViewAsType(source, R.id.julitext, "field 'julitext'", TextView.class);
    target.saddress = Utils.findRequiredViewAsType(source, R.id.saddress, "field 'saddress'", TextView.class);
    target.eaddress = Utils.findRequiredViewAsType(source, R.id.eaddress, "field 'eaddress'", TextView.class);
    target.jiangli = Utils.findRequiredViewAsType(source, R.id.jiangli, "field 'jiangli'", TextView.class);
    target.jiedan_time = Utils.findRequiredViewAsType(source, R.id.jiedan_time, "field 'jiedan_time'", TextView.class);
    target.user_beizhu = Utils.findRequiredViewAsType(source, R.id.user_beizhu, "field 'user_beizhu'", TextView.class);
    target.share_text = Utils.findRequiredViewAsType(source, R.id.share_text, "field 'share_text'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.amount_sys = Utils.findRequiredViewAsType(source, R.id.amount_sys, "field 'amount_sys'", LinearLayout.class);
    target.amount_txt = Utils.findRequiredViewAsType(source, R.id.amount_txt, "field 'amount_txt'", TextView.class);
    target.price_type = Utils.findRequiredViewAsType(source, R.id.price_type, "field 'price_type'", TextView.class);
    // The view is found once and used for both the field and the click listener; the description
    // text only appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_jiedan, "field 'btn_jiedan' and method 'btn_jiedan_click'");
    target.btn_jiedan = Utils.castView(view, R.id.btn_jiedan, "field 'btn_jiedan'", LinearLayout.class);
    btnJiedanView = view;
    // DebouncingOnClickListener filters out quick repeat taps before btn_jiedan_click is reached,
    // which adds to the button disabling done inside that method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_jiedan_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hulue, "field 'btn_hulue' and method 'btn_hulue_click'");
    target.btn_hulue = Utils.castView(view, R.id.btn_hulue, "field 'btn_hulue'", TextView.class);
    btnHulueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_hulue_click();
      }
    });
  }

  /**
   * A second call sees the null target and throws IllegalStateException, so callers must unbind
   * exactly once.
   */
  @Override
  public void unbind() {
    OrderNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.biz_type_text = null;
    target.passenger_count = null;
    target.yuyueshijian = null;
    target.julitext = null;
    target.saddress = null;
    target.eaddress = null;
    target.jiangli = null;
    target.jiedan_time = null;
    target.user_beizhu = null;
    target.share_text = null;
    target.amount = null;
    target.amount_sys = null;
    target.amount_txt = null;
    target.price_type = null;
    target.btn_jiedan = null;
    target.btn_hulue = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // the target through click callbacks.
    btnJiedanView.setOnClickListener(null);
    btnJiedanView = null;
    btnHulueView.setOnClickListener(null);
    btnHulueView = null;
  }
}
