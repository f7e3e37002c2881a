/*
 * Converts dp to pixels by rounding to nearest: 12dp at density 1.5 gives 18.5, which truncates to
 * 18.
 */
package com.melranex.imkakajishi.ui.sortlistview;

import android.content.Context;

public class DensityUtil {

    /** dp转像素 */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
