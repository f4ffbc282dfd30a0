// Stand-in for the TvRecyclerView library (com.owen.tvrecyclerview), not the library itself;
// written from the calls this app makes.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener mOnItemListener;
    private ItemDecoration mSpacingDecoration;

    public TvRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            hookItem(getChildAt(i));
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        hookItem(child);
    }

    private void hookItem(View item) {
        if (mOnItemListener == null) {
            return;
        }
        item.setFocusable(true);
        item.setClickable(true);
        item.setOnClickListener(v -> {
            int position = getChildAdapterPosition(v);
            if (mOnItemListener != null && position != NO_POSITION) {
                mOnItemListener.onItemClick(this, v, position);
            }
        });
        item.setOnFocusChangeListener((v, hasFocus) -> {
            int position = getChildAdapterPosition(v);
            if (mOnItemListener == null || position == NO_POSITION) {
                return;
            }
            if (hasFocus) {
                mOnItemListener.onItemSelected(this, v, position);
            } else {
                mOnItemListener.onItemPreSelected(this, v, position);
            }
        });
    }

    public void setSpacingWithMargins(int verticalSpace, int horizontalSpace) {
        if (mSpacingDecoration != null) {
            removeItemDecoration(mSpacingDecoration);
        }
        final int halfV = verticalSpace / 2;
        final int halfH = horizontalSpace / 2;
        mSpacingDecoration = new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                outRect.set(halfH, halfV, horizontalSpace - halfH, verticalSpace - halfV);
            }
        };
        addItemDecoration(mSpacingDecoration);
    }

    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return NO_POSITION;
        }
        return getChildAdapterPosition(getChildAt(0));
    }
}
