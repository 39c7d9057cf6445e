package com.megvii.livenesslib.util;

import android.content.Context;

/** The screen's density, for sizes given in dp. */
public class Screen {
    private static float density = 1;

    public static void initialize(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * density + 0.5f);
    }
}
