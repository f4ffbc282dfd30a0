/*
 * A LinearLayoutCompat that draws an optional foreground drawable on top of its children.
 * setForeground, layout passes and size changes only mark the bounds as stale. draw then
 * recomputes the bounds from the view's size, padding and foregroundGravity, and draws the
 * drawable after the children. The remaining overrides keep the drawable's callback, state,
 * hotspot and animations in step with the view. The constructor reads the gravity, the drawable
 * and the inside-padding flag from the ForegroundLinearLayout styleable.
 */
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

public class c extends LinearLayoutCompat {
    private Drawable foreground;
    /**
     * Set when the foreground bounds must be recomputed on the next draw, after a size change, a
     * changed layout or a new foreground.
     */
    boolean foregroundBoundsChanged;
    /**
     * setForegroundGravity normalizes this to hold both a horizontal and a vertical part. It
     * defaults to FILL.
     */
    private int foregroundGravity;
    /**
     * When true, the foreground covers the whole view including padding; when false, it covers
     * only the padded content area.
     */
    protected boolean foregroundInPadding;
    /**
     * Reused by draw so that recomputing the bounds allocates nothing.
     */
    private final Rect overlayBounds;
    private final Rect selfBounds;

    public c(Context context) {
        this(context, null);
    }

    /**
     * Before switching, detaches the old drawable's callback and any frames it has scheduled. A
     * non-null drawable needs setWillNotDraw(false), otherwise draw is skipped and the foreground
     * never appears. With no foreground, the view goes back to not drawing.
     */
    public void setForeground(Drawable drawable) {
        Drawable oldForeground = this.foreground;
        if (oldForeground != drawable) {
            if (oldForeground != null) {
                oldForeground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }
            this.foreground = drawable;
            this.foregroundBoundsChanged = true;
            if (drawable != null) {
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (this.foregroundGravity == Gravity.FILL) {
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
        return this.foreground;
    }

    /**
     * Fills in a missing axis before storing. For example, Gravity.CENTER_HORIZONTAL has
     * horizontal bits but no vertical ones, so it becomes CENTER_HORIZONTAL | TOP. Passing a value
     * equal to the stored one does nothing.
     */
    public void setForegroundGravity(int gravity) {
        if (this.foregroundGravity != gravity) {
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.foregroundGravity = gravity;
            if (gravity == Gravity.FILL && this.foreground != null) {
                Rect rect = new Rect();
                this.foreground.getPadding(rect);
            }
            requestLayout();
        }
    }

    public int getForegroundGravity() {
        return this.foregroundGravity;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass can only set the flag; it never clears a pending recompute.
        this.foregroundBoundsChanged = changed | this.foregroundBoundsChanged;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.foregroundBoundsChanged = true;
    }

    /**
     * super.draw draws the children first, so the foreground sits on top. Example: a 200 by 100
     * view with padding 10 on each side and foregroundInPadding false gives a container of (10,
     * 10, 190, 90). With FILL, Gravity.apply makes that whole rectangle the drawable's bounds,
     * whatever its intrinsic size.
     */
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            if (this.foregroundBoundsChanged) {
                this.foregroundBoundsChanged = false;
                Rect rect = this.selfBounds;
                Rect rect2 = this.overlayBounds;
                // Width and height, in the view's own coordinates.
                int right = getRight() - getLeft();
                int bottom = getBottom() - getTop();
                if (this.foregroundInPadding) {
                    rect.set(0, 0, right, bottom);
                } else {
                    rect.set(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
                }
                Gravity.apply(this.foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), rect, rect2);
                drawable.setBounds(rect2);
            }
            drawable.draw(canvas);
        }
    }

    /**
     * Lets the foreground invalidate this view and schedule animation frames through it.
     */
    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || drawable == this.foreground;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.foreground;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    /**
     * Passes states such as pressed and focused on to a stateful foreground.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.foreground;
        if (drawable != null && drawable.isStateful()) {
            this.foreground.setState(getDrawableState());
        }
    }

    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable drawable = this.foreground;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    public c(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Defaults are set before the attributes are read, so they act as fallbacks. Gravity read from
     * XML is stored as given, without the normalization that setForegroundGravity applies.
     */
    public c(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.selfBounds = new Rect();
        this.overlayBounds = new Rect();
        this.foregroundGravity = Gravity.FILL;
        this.foregroundInPadding = true;
        this.foregroundBoundsChanged = false;
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, styleable.ForegroundLinearLayout, defStyleAttr, 0);
        this.foregroundGravity = a.getInt(styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
        Drawable drawable = a.getDrawable(styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null) {
            setForeground(drawable);
        }
        this.foregroundInPadding = a.getBoolean(styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }
}
