/*
 * Binds MainActivity's layout views to its fields by id and wires six clickable views to its click
 * methods through debouncing listeners. The constructor does all lookups at once, and unbind
 * reverses them: it clears the activity's fields and removes every listener it installed. unbind
 * may be called only once.
 */
package com.melranex.imkakajishi.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The click-bound views are kept here only so that unbind can remove their listeners.
   */
  private View viewBtnXingcheng;

  private View viewMyweizhi;

  private View viewBtnShangxiaxian;

  private View viewChayuedingdan;

  private View viewBtnOnlineDuration;

  private View viewBtnIncome;

  public MainActivity_ViewBinding(MainActivity target) {
    // When only the activity is given, its window decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing from the layout or the view has the wrong
    // type. The quoted text names the field or method in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_xingcheng, "field 'btn_xingcheng' and method 'btn_xingcheng_click'");
    // The view already found is cast to the field's type rather than looked up again, because it
    // serves both as the field and as the click target.
    target.btn_xingcheng = Utils.castView(view, R.id.btn_xingcheng, "field 'btn_xingcheng'", LinearLayout.class);
    viewBtnXingcheng = view;
    // The debouncing listener filters rapid repeated clicks before calling the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_xingcheng_click();
      }
    });
    target.online_duration = Utils.findRequiredViewAsType(source, R.id.online_duration, "field 'online_duration'", TextView.class);
    target.online_duration_unit = Utils.findRequiredViewAsType(source, R.id.online_duration_unit, "field 'online_duration_unit'", TextView.class);
    target.order_count = Utils.findRequiredViewAsType(source, R.id.order_count, "field 'order_count'", TextView.class);
    target.income_amount = Utils.findRequiredViewAsType(source, R.id.income_amount, "field 'income_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.myweizhi, "field 'myweizhi' and method 'myweizhi_click'");
    target.myweizhi = Utils.castView(view, R.id.myweizhi, "field 'myweizhi'", TextView.class);
    viewMyweizhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myweizhi_click();
      }
    });
    target.myweizhidesc = Utils.findRequiredViewAsType(source, R.id.myweizhidesc, "field 'myweizhidesc'", TextView.class);
    target.shangxiaxian = Utils.findRequiredViewAsType(source, R.id.shangxiaxian, "field 'shangxiaxian'", TextView.class);
    // Views bound only for clicks get no field on the activity.
    view = Utils.findRequiredView(source, R.id.btn_shangxiaxian, "method 'btn_shangxiaxian'");
    viewBtnShangxiaxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_shangxiaxian();
      }
    });
    view = Utils.findRequiredView(source, R.id.chayuedingdan, "method 'chayuedingdan_click'");
    viewChayuedingdan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chayuedingdan_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_online_duration, "method 'btn_online_duration_click'");
    viewBtnOnlineDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_online_duration_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_income, "method 'btn_income_click'");
    viewBtnIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btn_income_click();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.btn_xingcheng = null;
    target.online_duration = null;
    target.online_duration_unit = null;
    target.order_count = null;
    target.income_amount = null;
    target.myweizhi = null;
    target.myweizhidesc = null;
    target.shangxiaxian = null;

    // Removing the listeners drops the anonymous listeners that reference the activity.
    viewBtnXingcheng.setOnClickListener(null);
    viewBtnXingcheng = null;
    viewMyweizhi.setOnClickListener(null);
    viewMyweizhi = null;
    viewBtnShangxiaxian.setOnClickListener(null);
    viewBtnShangxiaxian = null;
    viewChayuedingdan.setOnClickListener(null);
    viewChayuedingdan = null;
    viewBtnOnlineDuration.setOnClickListener(null);
    viewBtnOnlineDuration = null;
    viewBtnIncome.setOnClickListener(null);
    viewBtnIncome = null;
  }
}
