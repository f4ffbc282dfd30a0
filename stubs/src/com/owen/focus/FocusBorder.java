// Stand-in for the FocusBorder library (com.owen.focus), not the library itself;
// written from the calls this app makes.
package com.owen.focus;

import android.view.View;

public interface FocusBorder {

    /** Scales {@code focusView} and moves the border onto it. */
    void onFocus(View focusView, Options options);

    void setVisible(boolean visible);

    class Builder {
        public ColorFocusBorder.Builder asColor() {
            return new ColorFocusBorder.Builder();
        }
    }

    /** How the focused view is shown: its scale and the border's corner radius in px. */
    class Options {
        public final float scaleX;
        public final float scaleY;
        public final float roundRadius;

        Options(float scaleX, float scaleY, float roundRadius) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.roundRadius = roundRadius;
        }
    }

    class OptionsFactory {
        private OptionsFactory() {
        }

        public static Options get(float scaleX, float scaleY, float roundRadius) {
            return new Options(scaleX, scaleY, roundRadius);
        }
    }
}
