package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R.styleable;

/**
 * Linear layout that paints one extra drawable over its children, positioned by a foreground
 * gravity that defaults to fill.
 */
public class c extends LinearLayoutCompat {
    private Drawable b_6;
    /**
     * Set when the foreground bounds must be recomputed on the next draw, after a size change, a
     * changed layout or a new foreground.
     */
    boolean e_2;
    private int j;
    /**
     * When true the foreground spans the whole view; when false it is inset by the padding.
     */
    protected boolean d_3;
    private final Rect b_7;
    private final Rect a_9;

    public c(Context context) {
        this(context, null);
    }

    public void setForeground(Drawable drawable) {
        Drawable drawable2 = this.b_6;
        // Passing the current drawable again does nothing.
        if (drawable2 != drawable) {
            if (drawable2 != null) {
                // Detach the old drawable so its invalidations no longer reach this view.
                drawable2.setCallback(null);
                unscheduleDrawable(this.b_6);
            }
            this.b_6 = drawable;
            this.e_2 = true;
            if (drawable != null) {
                // Without this the layout may skip draw(), and the foreground would never be
                // painted.
                setWillNotDraw(false);
                // Together with verifyDrawable this lets an animated or stateful foreground
                // invalidate this view.
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.j == 119) {
                    drawable.getPadding(new Rect());
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    public Drawable getForeground() {
        return this.b_6;
    }

    public void setForegroundGravity(int i) {
        if (this.j != i) {
            // Supply START when no horizontal gravity is given, and TOP when no vertical gravity
            // is given, so Gravity.apply always has both axes.
            if ((8388615 & i) == 0) {
                i |= 8388611;
            }
            if ((i & 112) == 0) {
                i |= 48;
            }
            this.j = i;
            if (i == 119 && this.b_6 != null) {
                Rect rect = new Rect();
                this.b_6.getPadding(rect);
            }
            requestLayout();
        }
    }

    public int getForegroundGravity() {
        return this.j;
    }

    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // OR keeps a pending recompute from being cleared by a later layout that reports no
        // change.
        this.e_2 = z | this.e_2;
    }

    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.e_2 = true;
    }

    public void draw(Canvas canvas) {
        // Children draw first so the foreground lands on top of them.
        super.draw(canvas);
        Drawable drawable = this.b_6;
        if (drawable != null) {
            if (this.e_2) {
                this.e_2 = false;
                Rect rect = this.a_9;
                Rect rect2 = this.b_7;
                int right = getRight() - getLeft();
                int bottom = getBottom() - getTop();
                if (this.d_3) {
                    rect.set(0, 0, right, bottom);
                } else {
                    rect.set(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
                }
                // With FILL and a 200x100 container the bounds are the whole container; with
                // TOP|START and a 40x20 drawable they are 0,0,40,20.
                Gravity.apply(this.j, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), rect, rect2);
                drawable.setBounds(rect2);
            }
            drawable.draw(canvas);
        }
    }

    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == this.b_6;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.b_6;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.b_6;
        if (drawable != null && drawable.isStateful()) {
            this.b_6.setState(getDrawableState());
        }
    }

    @TargetApi(21)
    public void drawableHotspotChanged(float f, float f2) {
        super.drawableHotspotChanged(f, f2);
        Drawable drawable = this.b_6;
        if (drawable != null) {
            drawable.setHotspot(f, f2);
        }
    }

    public c(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public c(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.a_9 = new Rect();
        this.b_7 = new Rect();
        // Defaults are set before attributes are read so they act as fallbacks.
        this.j = 119;
        this.d_3 = true;
        this.e_2 = false;
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.j = a.getInt(styleable.ForegroundLinearLayout_android_foregroundGravity, this.j);
        Drawable drawable = a.getDrawable(styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            // Bounds are computed lazily in draw(), so reading the padding flag after this call
            // still takes effect.
            setForeground(drawable);
        }
        this.d_3 = a.getBoolean(styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once all values are read.
        a.recycle();
    }
}
