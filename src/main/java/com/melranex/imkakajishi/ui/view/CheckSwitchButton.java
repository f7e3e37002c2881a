/*
 * A plain Switch under its own type for on-line/off-line toggles. Its three constructors only pass
 * their arguments through and add no behaviour.
 */
package com.melranex.imkakajishi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（在线/下线），选中状态和回调与CompoundButton相同
 */
public class CheckSwitchButton extends Switch {

    public CheckSwitchButton(Context context) {
        super(context);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
