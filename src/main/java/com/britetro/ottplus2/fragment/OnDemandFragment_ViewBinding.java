/*
 * Looks up the grid by id into OnDemandFragment.mRecyclerView when constructed and clears that
 * field in unbind.
 */
package com.britetro.ottplus2.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britetro.ottplus2.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class OnDemandFragment_ViewBinding implements Unbinder {
  private OnDemandFragment target;

  public OnDemandFragment_ViewBinding(OnDemandFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.movies_list_recycler, "field 'mRecyclerView'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    OnDemandFragment target = this.target;
    // Calling unbind twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
