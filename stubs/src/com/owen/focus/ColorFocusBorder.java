// Stand-in for the FocusBorder library (com.owen.focus), not the library itself;
// written from the calls this app makes.
package com.owen.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A transparent overlay on the activity content that draws a coloured rounded frame, with a
 * soft shadow ring, around the focused view and scales that view up.
 */
public class ColorFocusBorder extends View implements FocusBorder {
    private static final long SCALE_DURATION_MS = 150;
    private static final int SHADOW_STEPS = 6;

    private final float mBorderWidth;
    private final float mShadowWidth;
    private final int mShadowColor;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mFrame = new RectF();
    private final RectF mTmp = new RectF();
    private final int[] mLoc = new int[2];
    private boolean mHasFrame;
    private View mFocusView;
    private float mRoundRadius;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = () -> {
        updateFrame();
        return true;
    };

    private ColorFocusBorder(Context context, int borderColor, float borderWidth,
                             int shadowColor, float shadowWidth) {
        super(context);
        mBorderWidth = borderWidth;
        mShadowWidth = shadowWidth;
        mShadowColor = shadowColor;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderWidth);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        setFocusable(false);
        setClickable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onFocus(View focusView, Options options) {
        if (mFocusView != null && mFocusView != focusView) {
            mFocusView.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION_MS).start();
        }
        mFocusView = focusView;
        if (focusView == null) {
            updateFrame();
            return;
        }
        float sx = options == null ? 1f : options.scaleX;
        float sy = options == null ? 1f : options.scaleY;
        mRoundRadius = options == null ? 0f : options.roundRadius;
        focusView.animate().scaleX(sx).scaleY(sy).setDuration(SCALE_DURATION_MS).start();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && parent.indexOfChild(this) != parent.getChildCount() - 1) {
            bringToFront();
        }
        setVisibility(VISIBLE);
        updateFrame();
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Recomputes the focused view's on-screen bounds (after scaling) in this view's coordinates. */
    private void updateFrame() {
        View v = mFocusView;
        boolean has = v != null && v.isAttachedToWindow() && v.isShown()
                && v.getWidth() > 0 && v.getHeight() > 0;
        if (has) {
            getLocationInWindow(mLoc);
            float ox = mLoc[0];
            float oy = mLoc[1];
            // The view's own scale is included in its window location (top-left corner).
            v.getLocationInWindow(mLoc);
            float left = mLoc[0] - ox;
            float top = mLoc[1] - oy;
            mTmp.set(left, top, left + v.getWidth() * v.getScaleX(),
                    top + v.getHeight() * v.getScaleY());
        }
        if (has != mHasFrame || (has && !mTmp.equals(mFrame))) {
            mHasFrame = has;
            if (has) {
                // The frame jumps to the new bounds at once here, while the FocusBorder library
                // animates the border's move from the old focused view to the new one.
                mFrame.set(mTmp);
            }
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHasFrame) {
            return;
        }
        // Shadow: rings fading outwards, starting at the outer edge of the border.
        if (mShadowWidth > 0) {
            float step = mShadowWidth / SHADOW_STEPS;
            int baseAlpha = Color.alpha(mShadowColor);
            mShadowPaint.setStrokeWidth(step + 0.5f);
            for (int i = 0; i < SHADOW_STEPS; i++) {
                float fade = 1f - (float) i / SHADOW_STEPS;
                mShadowPaint.setColor(mShadowColor);
                mShadowPaint.setAlpha((int) (baseAlpha * 0.6f * fade * fade));
                float out = mBorderWidth + step * (i + 0.5f);
                drawRing(canvas, out, mShadowPaint);
            }
        }
        // Border: a stroke just outside the focused view.
        if (mBorderWidth > 0) {
            drawRing(canvas, mBorderWidth / 2f, mBorderPaint);
        }
    }

    private void drawRing(Canvas canvas, float outset, Paint paint) {
        mTmp.set(mFrame);
        mTmp.inset(-outset, -outset);
        float r = mRoundRadius > 0 ? mRoundRadius + outset : 0f;
        canvas.drawRoundRect(mTmp, r, r, paint);
    }

    public static class Builder {
        private int mBorderColorRes;
        private boolean mHasBorderColor;
        private int mBorderUnit = TypedValue.COMPLEX_UNIT_DIP;
        private float mBorderWidth = 2f;
        private int mShadowColorRes;
        private boolean mHasShadowColor;
        private int mShadowUnit = TypedValue.COMPLEX_UNIT_DIP;
        private float mShadowWidth = 0f;

        public Builder borderColorRes(int colorRes) {
            mBorderColorRes = colorRes;
            mHasBorderColor = true;
            return this;
        }

        public Builder borderWidth(int unit, float width) {
            mBorderUnit = unit;
            mBorderWidth = width;
            return this;
        }

        public Builder shadowColorRes(int colorRes) {
            mShadowColorRes = colorRes;
            mHasShadowColor = true;
            return this;
        }

        public Builder shadowWidth(int unit, float width) {
            mShadowUnit = unit;
            mShadowWidth = width;
            return this;
        }

        public FocusBorder build(Activity activity) {
            int borderColor = mHasBorderColor
                    ? ContextCompat.getColor(activity, mBorderColorRes) : Color.WHITE;
            int shadowColor = mHasShadowColor
                    ? ContextCompat.getColor(activity, mShadowColorRes) : borderColor;
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            ColorFocusBorder border = new ColorFocusBorder(activity, borderColor,
                    TypedValue.applyDimension(mBorderUnit, mBorderWidth, dm), shadowColor,
                    TypedValue.applyDimension(mShadowUnit, mShadowWidth, dm));
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(border, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return border;
        }
    }
}
