/*
 * Connects ChuxingOrderFinishActivity to its layout. The constructor looks up each required view
 * by id, assigns the label and fee-row fields, and attaches click listeners that call the
 * activity's four click methods. A view that is missing or of the wrong type throws at bind time
 * rather than later. unbind clears the same fields and listeners and may run only once.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;

public class ChuxingOrderFinishActivity_ViewBinding implements Unbinder {
  private ChuxingOrderFinishActivity target;

  /**
   * Views kept so unbind can remove their click listeners; btn_amount and btn_submit have no
   * matching field on the activity.
   */
  private View btnLichengfeiyongView;

  private View btnOtherAmountView;

  private View btnAmountView;

  private View btnSubmitView;

  /**
   * Binds against the activity window's decor view, so the activity's content view must already be
   * set.
   */
  public ChuxingOrderFinishActivity_ViewBinding(ChuxingOrderFinishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChuxingOrderFinishActivity_ViewBinding(final ChuxingOrderFinishActivity target,
      View source) {
    this.target = target;

    View view;
    target.order_sn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'order_sn'", TextView.class);
    target.passenger = Utils.findRequiredViewAsType(source, R.id.passenger, "field 'passenger'", TextView.class);
    target.reservationtime = Utils.findRequiredViewAsType(source, R.id.reservationtime, "field 'reservationtime'", TextView.class);
    target.start_address = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'start_address'", TextView.class);
    target.end_address = Utils.findRequiredViewAsType(source, R.id.end_address, "field 'end_address'", TextView.class);
    target.lichengfeiyong = Utils.findRequiredViewAsType(source, R.id.lichengfeiyong, "field 'lichengfeiyong'", TextView.class);
    target.other_amount = Utils.findRequiredViewAsType(source, R.id.other_amount, "field 'other_amount'", TextView.class);
    target.zongjine = Utils.findRequiredViewAsType(source, R.id.zongjine, "field 'zongjine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_lichengfeiyong, "field 'btn_lichengfeiyong' and method 'btn_lichengfeiyong_click'");
    target.btn_lichengfeiyong = Utils.castView(view, R.id.btn_lichengfeiyong, "field 'btn_lichengfeiyong'", RelativeLayout.class);
    btnLichengfeiyongView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main thread has run
    // again after the first, so a quick double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_lichengfeiyong_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other_amount, "field 'btn_other_amount' and method 'btn_other_amount_click'");
    target.btn_other_amount = Utils.castView(view, R.id.btn_other_amount, "field 'btn_other_amount'", RelativeLayout.class);
    btnOtherAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_other_amount_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amount, "method 'btn_amount_click'");
    btnAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_amount_click();
      }
    });
    // This btn_submit is the one in the activity layout; the extra-fee dialog's own btn_submit is
    // looked up separately in the dialog's view.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'btn_submit_click'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_submit_click();
      }
    });
  }

  @Override
  public void unbind() {
    ChuxingOrderFinishActivity target = this.target;
    // A second call throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order_sn = null;
    target.passenger = null;
    target.reservationtime = null;
    target.start_address = null;
    target.end_address = null;
    target.lichengfeiyong = null;
    target.other_amount = null;
    target.zongjine = null;
    target.btn_lichengfeiyong = null;
    target.btn_other_amount = null;

    // Listeners are removed so the views no longer reach the activity through this binding.
    btnLichengfeiyongView.setOnClickListener(null);
    btnLichengfeiyongView = null;
    btnOtherAmountView.setOnClickListener(null);
    btnOtherAmountView = null;
    btnAmountView.setOnClickListener(null);
    btnAmountView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
