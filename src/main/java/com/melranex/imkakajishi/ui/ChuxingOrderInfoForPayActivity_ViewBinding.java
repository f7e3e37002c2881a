/*
 * Connects ChuxingOrderInfoForPayActivity to its layout. The constructor finds each required view
 * inside a source view, stores it in the matching activity field and attaches debounced click
 * listeners that call btn_xianjinzhifu_click, btn_fasongfukuantongzhi_click and
 * btn_jixujiedan_click. unbind then nulls those fields and detaches the listeners, and it can run
 * only once per binding.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.LoaderTextView;

public class ChuxingOrderInfoForPayActivity_ViewBinding implements Unbinder {
  private ChuxingOrderInfoForPayActivity target;

  /**
   * These fields keep the three views that got click listeners, so unbind can remove each listener
   * again.
   */
  private View view2131296410;

  private View view2131296385;

  private View view2131296391;

  public ChuxingOrderInfoForPayActivity_ViewBinding(ChuxingOrderInfoForPayActivity target) {
    // The decor view is the search root, so this constructor must run after the activity has set
    // its content view, as onCreate does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public ChuxingOrderInfoForPayActivity_ViewBinding(final ChuxingOrderInfoForPayActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes findRequiredViewAsType throw, and the quoted
    // text names the field in that error.
    target.passenger_name = Utils.findRequiredViewAsType(source, R.id.passenger_name, "field 'passenger_name'", LoaderTextView.class);
    target.biz_type_text = Utils.findRequiredViewAsType(source, R.id.biz_type_text, "field 'biz_type_text'", LoaderTextView.class);
    target.reservationtime = Utils.findRequiredViewAsType(source, R.id.reservationtime, "field 'reservationtime'", LoaderTextView.class);
    target.start_address = Utils.findRequiredViewAsType(source, R.id.start_address, "field 'start_address'", LoaderTextView.class);
    target.end_address = Utils.findRequiredViewAsType(source, R.id.end_address, "field 'end_address'", LoaderTextView.class);
    target.order_sn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'order_sn'", LoaderTextView.class);
    target.xingcheng_amount = Utils.findRequiredViewAsType(source, R.id.xingcheng_amount, "field 'xingcheng_amount'", LoaderTextView.class);
    target.ewai_amount = Utils.findRequiredViewAsType(source, R.id.ewai_amount, "field 'ewai_amount'", LoaderTextView.class);
    target.total_amount = Utils.findRequiredViewAsType(source, R.id.total_amount, "field 'total_amount'", LoaderTextView.class);
    target.yingfu_amount = Utils.findRequiredViewAsType(source, R.id.yingfu_amount, "field 'yingfu_amount'", TextView.class);
    target.jiage_box = Utils.findRequiredViewAsType(source, R.id.jiage_box, "field 'jiage_box'", LinearLayout.class);
    // btn_xianjinzhifu is both a field and a click source, so it is found once and then cast for
    // the field assignment.
    view = Utils.findRequiredView(source, R.id.btn_xianjinzhifu, "field 'btn_xianjinzhifu' and method 'btn_xianjinzhifu_click'");
    target.btn_xianjinzhifu = Utils.castView(view, R.id.btn_xianjinzhifu, "field 'btn_xianjinzhifu'", Button.class);
    view2131296410 = view;
    // The debouncing listener ignores a click that arrives while one is still pending, so a fast
    // double tap sends the payment request only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_xianjinzhifu_click();
      }
    });
    // The remaining two buttons are found only to attach listeners; the activity has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_fasongfukuantongzhi, "method 'btn_fasongfukuantongzhi_click'");
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_fasongfukuantongzhi_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jixujiedan, "method 'btn_jixujiedan_click'");
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_jixujiedan_click();
      }
    });
  }

  @Override
  public void unbind() {
    ChuxingOrderInfoForPayActivity target = this.target;
    // A repeated unbind finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passenger_name = null;
    target.biz_type_text = null;
    target.reservationtime = null;
    target.start_address = null;
    target.end_address = null;
    target.order_sn = null;
    target.xingcheng_amount = null;
    target.ewai_amount = null;
    target.total_amount = null;
    target.yingfu_amount = null;
    target.jiage_box = null;
    target.btn_xianjinzhifu = null;

    // Detaching the listeners removes the views' references to the captured activity, so the views
    // no longer keep it alive.
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
  }
}
