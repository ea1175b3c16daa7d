package com.ck.health.util;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {

    /** dp to pixels at the device's density. */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
