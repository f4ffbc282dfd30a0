package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

public class g extends ImageButton {
    private int a_7;

    protected g(Context context) {
        super(context);
    }

    /**
     * Changes visibility, recording it as the user's choice only when z is true.
     */
    public final void a(int i, boolean z) {
        super.setVisibility(i);
        if (z) {
            this.a_7 = i;
        }
    }

    public void setVisibility(int i) {
        a(i, true);
    }

    public final int getUserSetVisibility() {
        return this.a_7;
    }
}
