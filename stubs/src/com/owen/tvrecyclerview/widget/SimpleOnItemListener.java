// Stand-in for the TvRecyclerView library (com.owen.tvrecyclerview), not the library itself;
// written from the calls this app makes.
package com.owen.tvrecyclerview.widget;

import android.view.View;

/** Empty implementation so callers override only what they need. */
public class SimpleOnItemListener implements TvRecyclerView.OnItemListener {
    @Override
    public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
    }

    @Override
    public void onItemClick(TvRecyclerView parent, View itemView, int position) {
    }
}
