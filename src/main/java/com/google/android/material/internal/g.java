/*
 * An ImageButton that remembers the last visibility set through setVisibility. Internal callers
 * can pass fromUser false to change visibility without overwriting that record.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

public class g extends ImageButton {
    /**
     * Stays 0, which is View.VISIBLE, until a change is recorded.
     */
    private int userSetVisibility;

    protected g(Context context) {
        super(context);
    }

    /**
     * Changes visibility, recording it as the user's choice only when fromUser is true.
     */
    public final void internalSetVisibility(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.userSetVisibility = visibility;
        }
    }

    public void setVisibility(int visibility) {
        internalSetVisibility(visibility, true);
    }

    public final int getUserSetVisibility() {
        return this.userSetVisibility;
    }
}
