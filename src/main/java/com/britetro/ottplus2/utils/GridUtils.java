/*
 * Derives a grid column count from the screen width in dp, allowing 200 dp per column and never
 * fewer than 2 columns.
 */
package com.britetro.ottplus2.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class GridUtils {

    public static int calculateColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpiWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columnWidth = 200;
        // Truncates: 1920 px at density 2.0 gives 960 dp and 4 columns, while a 360 dp screen
        // gives 1, which is raised to 2.
        int optimal = (int) (dpiWidth / columnWidth);
        return optimal < 2 ? 2 : optimal;
    }
}
