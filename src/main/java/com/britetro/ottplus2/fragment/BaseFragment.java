/*
 * Base class for fragments: onCreateView inflates the layout named by getLayoutResId and binds its
 * views with ButterKnife, keeping the Unbinder until onDestroyView. onAttach takes the focus
 * border from a host activity that implements ConfigProvider, and scaleView zooms views through
 * it. setRecyclerView attaches one shared scroll listener that writes the first visible position,
 * child count and scroll state into three TextViews. Each of those updates is skipped while its
 * TextView is null.
 */
package com.britetro.ottplus2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.focus.FocusBorder;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

/**
 * Inflates the subclass layout, binds its views, and picks up focusBorder from the host
 * activity when it offers one.
 */
public abstract class BaseFragment extends Fragment {

    protected FocusBorder focusBorder;
    private RecyclerView recyclerView;
    private Unbinder unbinder;
    private TextView firstPositionView;
    private TextView countView;
    private TextView stateView;

    /**
     * One listener instance serves whichever recycler was last passed to setRecyclerView, so it
     * can be removed by reference when the recycler changes.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            updateScrollState(newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             // The cast requires every recycler given to setRecyclerView to be a TvRecyclerView; a
             // plain RecyclerView would throw ClassCastException here.
             updateScrollInfo((TvRecyclerView) recyclerView);
        }
    };

    private void updateScrollInfo(TvRecyclerView rv) {
        if (firstPositionView != null && countView != null) {
            // getChildCount counts the item views currently attached to the recycler, not the
            // adapter's total items.
            int count = rv.getChildCount();
            int pos = rv.getFirstVisiblePosition();
            firstPositionView.setText("First: " + pos);
            countView.setText("Count: " + count);
        }
    }

    private void updateScrollState(int state) {
        if (stateView != null) {
            String info;
            switch (state) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    info = "Idle";
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    info = "Dragging";
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // SETTLING, the state after a fling or a programmatic smooth scroll, is shown
                    // as "Flinging".
                    info = "Flinging";
                    break;
                default:
                    info = "Undefined";
            }
            stateView.setText(info);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would add it twice.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // The returned Unbinder must be kept so onDestroyView can release the bound view
        // references.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity implementing ConfigProvider supplies focusBorder; otherwise it stays
        // null.
        if (getActivity() instanceof ConfigProvider) {
            focusBorder = ((ConfigProvider) getActivity()).getFocusBorder();
        }
    }

    /**
     * Does nothing when focusBorder is null, that is, when the host activity is not a
     * ConfigProvider. The same zoomFactor is applied to both width and height.
     */
    protected void scaleView(View mOldView, float zoomFactor, float radius) {
        if (focusBorder != null) {
            focusBorder.onFocus(mOldView,
                    FocusBorder.OptionsFactory.get(zoomFactor, zoomFactor, radius));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every new view, so the state label starts at "Idle" before any scrolling
        // happens.
        updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * recyclerView must be non-null. Passing the current recycler again does nothing, which
     * prevents registering the listener twice. Switching recyclers first detaches the listener
     * from the old one, so only one recycler reports at a time.
     */
    protected void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView.addOnScrollListener(scrollListener);
            this.recyclerView = recyclerView;
        }
    }

    public abstract int getLayoutResId();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields while the fragment itself may outlive its view;
        // calling it a second time throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Contract the host activity implements to share its focus border.
     */
    public interface ConfigProvider {
        FocusBorder getFocusBorder();
    }
}
