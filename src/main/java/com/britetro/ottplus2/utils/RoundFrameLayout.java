/*
 * A FrameLayout that rounds its corners. Radii come from XML attributes, and the shared radius is
 * the default for each corner. onSizeChanged builds a path covering everything outside the rounded
 * rectangle. draw renders the children into an offscreen layer and erases that outside area with a
 * DST_OUT paint. When every radius is zero, drawing falls through to FrameLayout unchanged.
 */
package com.britetro.ottplus2.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.britetro.ottplus2.R;

public class RoundFrameLayout extends FrameLayout {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private boolean clipEnabled;
    private Path clipPath;
    private RectF clipRect;
    private Paint maskPaint;

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout);
            // getDimension returns pixels. With radius 12dp and top_left_radius 0dp, only the
            // top-left corner is square.
            float radius = mTypedArray.getDimension(R.styleable.RoundFrameLayout_radius, 0);
            topLeftRadius = mTypedArray.getDimension(R.styleable.RoundFrameLayout_top_left_radius, radius);
            topRightRadius = mTypedArray.getDimension(R.styleable.RoundFrameLayout_top_right_radius, radius);
            bottomLeftRadius = mTypedArray.getDimension(R.styleable.RoundFrameLayout_bottom_left_radius, radius);
            bottomRightRadius = mTypedArray.getDimension(R.styleable.RoundFrameLayout_bottom_right_radius, radius);
            mTypedArray.recycle();
        }
        // Decided once at construction. Without attributes all radii stay 0, so clipping stays
        // off.
        clipEnabled = topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // DST_OUT clears existing pixels where the path's inverse is drawn, so everything outside
        // the rounded shape becomes transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipEnabled) {
            int saveCount = canvas.save();
            // The offscreen layer confines DST_OUT to this view's pixels. Without it, the mask
            // would also erase what was drawn behind the view.
            int saveLayerCount = canvas.saveLayer(clipRect, null,
                    Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            // clear the pixels outside the rounded path
            canvas.drawPath(clipPath, maskPaint);
            // Restoring the layer composites the erased offscreen pixels onto the canvas; the
            // outer restore then returns the canvas to its earlier state.
            if (saveLayerCount > 0) {
                canvas.restoreToCount(saveLayerCount);
            }
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only when the size actually changes and clipping is enabled.
        if ((w != oldw || h != oldh) && clipEnabled) {
            clipPath = new Path();
            // INVERSE_WINDING makes the path cover the area outside the rounded rectangle, so the
            // mask erases only the corners.
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
            clipRect = new RectF(0, 0, (float) w, (float) h);
            // Radii go in x,y pairs clockwise from top-left: top-left, top-right, bottom-right,
            // then bottom-left.
            clipPath.addRoundRect(clipRect, new float[] {topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
    }
}
