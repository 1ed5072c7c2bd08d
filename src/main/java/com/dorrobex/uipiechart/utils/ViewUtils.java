package com.dorrobex.uipiechart.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtils {

    /**
     * sp 转 px, with the display's scaled density, rounded to the nearest pixel.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
