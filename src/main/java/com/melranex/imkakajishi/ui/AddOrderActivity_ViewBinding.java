/*
 * Connects the add_order button and the passenger_count_text view to AddOrderActivity's fields.
 * Their clicks go through DebouncingOnClickListener to add_order_click and
 * passenger_count_text_click. Both views are looked up as required, so a layout missing either id
 * fails at bind time. unbind clears the fields and listeners and may run only once.
 */
package com.melranex.imkakajishi.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranex.imkakajishi.R;

public class AddOrderActivity_ViewBinding implements Unbinder {
    private AddOrderActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View view2131296319;

    private View view2131296754;

    /**
     * Uses the window decor view as the lookup root, so it must run after setContentView, as the
     * ButterKnife.bind call in onCreate does.
     */
    public AddOrderActivity_ViewBinding(AddOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddOrderActivity_ViewBinding(final AddOrderActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_order, "field 'add_order' and method 'add_order_click'");
        target.add_order = Utils.castView(view, R.id.add_order, "field 'add_order'", Button.class);
        view2131296319 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.add_order_click();
            }
        });
        view = Utils.findRequiredView(source, R.id.passenger_count_text, "field 'passenger_count_text' and method 'passenger_count_text_click'");
        target.passenger_count_text = Utils.castView(view, R.id.passenger_count_text, "field 'passenger_count_text'", TextView.class);
        view2131296754 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passenger_count_text_click();
            }
        });
    }

    @Override
    public void unbind() {
        AddOrderActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.add_order = null;
        target.passenger_count_text = null;

        view2131296319.setOnClickListener(null);
        view2131296319 = null;
        view2131296754.setOnClickListener(null);
        view2131296754 = null;
    }
}
