/*
 * Connects a SeriesFragment to its inflated layout: the constructor fills listView and
 * mRecyclerView and forwards group-list item clicks to onGroupItemClick. unbind reverses this,
 * clearing the fields and the click listener, and may be called only once.
 */
package com.britetro.ottplus2.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britetro.ottplus2.R;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

public class SeriesFragment_ViewBinding implements Unbinder {
    private SeriesFragment target;

    private View groupListView;

    public SeriesFragment_ViewBinding(final SeriesFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description if the layout lacks R.id.group_list.
        view = Utils.findRequiredView(source, R.id.group_list, "field 'listView' and method 'onGroupItemClick'");
        target.listView = Utils.castView(view, R.id.group_list, "field 'listView'", ListView.class);
        // Kept so that unbind can detach the click listener from this view.
        groupListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only parent and position are forwarded; itemView and id are dropped.
                target.onGroupItemClick(parent, position);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.movies_list_recycler, "field 'mRecyclerView'", TvRecyclerView.class);
    }

    @Override
    public void unbind() {
        SeriesFragment target = this.target;
        // target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.mRecyclerView = null;

        ((AdapterView<?>) groupListView).setOnItemClickListener(null);
        groupListView = null;
    }
}
