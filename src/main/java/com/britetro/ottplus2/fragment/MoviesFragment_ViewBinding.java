/*
 * Connects MoviesFragment to its layout. It finds the group list and the movie grid by id, assigns
 * them to the fragment's fields and forwards group list clicks to onGroupItemClick. unbind
 * reverses each step and may run only once.
 */
package com.britetro.ottplus2.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britetro.ottplus2.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class MoviesFragment_ViewBinding implements Unbinder {
  private MoviesFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field is cleared.
   */
  private View groupListView;

  public MoviesFragment_ViewBinding(final MoviesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.group_list, "field 'listView' and method 'onGroupItemClick'");
    target.listView = Utils.castView(view, R.id.group_list, "field 'listView'", ListView.class);
    groupListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on; the row id is dropped.
        target.onGroupItemClick(parent, position);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.movies_list_recycler, "field 'mRecyclerView'", TvRecyclerView.class);
  }

  @Override
  public void unbind() {
    MoviesFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mRecyclerView = null;

    ((AdapterView<?>) groupListView).setOnItemClickListener(null);
    groupListView = null;
  }
}
