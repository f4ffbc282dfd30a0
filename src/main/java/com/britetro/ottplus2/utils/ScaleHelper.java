package com.britetro.ottplus2.utils;

import android.util.TypedValue;

import com.britetro.ottplus2.App;

/**
 * Lazy holder singleton. The instance is created on the first getInstance call, and class
 * initialisation keeps that thread-safe.
 */
public class ScaleHelper {
    private static class InstanceHolder {
        private final static ScaleHelper INSTANCE = new ScaleHelper();
    }

    private ScaleHelper() {
    }

    public static ScaleHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public float spToPx(float spValue) {
        // Converts as points (1/72 inch), whatever the name says. E.g. 10 at 160 dpi gives about
        // 22 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                spValue,
                App.getInstance().getResources().getDisplayMetrics());
    }
}
