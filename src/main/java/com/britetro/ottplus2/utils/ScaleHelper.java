/*
 * Singleton that converts typographic points to pixels using the display metrics of the App
 * instance.
 */
package com.britetro.ottplus2.utils;

import android.util.TypedValue;

import com.britetro.ottplus2.App;

public class ScaleHelper {
    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so INSTANCE is created once and lazily.
     */
    private static class InstanceHolder {
        private final static ScaleHelper INSTANCE = new ScaleHelper();
    }

    private ScaleHelper() {
    }

    public static ScaleHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Requires App.getInstance() to be set before the first call, because the conversion reads its
     * resources.
     */
    public float ptToPx(float ptValue) {
        // Points are 1/72 inch. E.g. 10 at 160 dpi gives about
        // 22 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                ptValue,
                App.getInstance().getResources().getDisplayMetrics());
    }
}
