/*
 * Shows series groups in a ListView beside a grid of the selected group's streams. onViewCreated
 * wires the grid's listeners and then loads AppConfig.seriesGroups, opening on the first group.
 * Clicking a group refills the shared seriesList in place and refreshes the grid. Clicking a
 * stream opens SeriesDetailsActivity with that stream's fields as extras, and selecting a stream
 * zooms it through the inherited focus border.
 */
package com.britetro.ottplus2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.britetro.ottplus2.R;
import com.britetro.ottplus2.SeriesDetailsActivity;
import com.britetro.ottplus2.adapter.GroupListAdapter;
import com.britetro.ottplus2.adapter.VodAdapter;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.model.Stream;
import com.britetro.ottplus2.utils.GridUtils;
import com.britetro.ottplus2.utils.ScaleHelper;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SeriesFragment extends BaseFragment {

    private GroupListAdapter groupAdapter;
    /**
     * Cleared and refilled in place, never reassigned. Grid positions index straight into it, so
     * it must stay in the same order the adapter shows.
     */
    private List<Stream> seriesList = new ArrayList<>();
    private VodAdapter moviesAdapter;
    @BindView(R.id.group_list)
    ListView listView;
    @BindView(R.id.movies_list_recycler)
    TvRecyclerView mRecyclerView;

    private void showGroups(List<Group> movieGroups) {
        groupAdapter = new GroupListAdapter(getContext(), movieGroups);
        listView.setAdapter(groupAdapter);
        // Requires movieGroups to hold at least one group, because the view always opens on index
        // 0.
        Group group = groupAdapter.getGroup(0);
        seriesList.clear();
        seriesList.addAll(group.getStreams());
        showSeries(seriesList);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.movies_fragment;
    }

    private void setupListeners() {
        // Registers the inherited scroll listener on the grid before any data is loaded.
        setRecyclerView(mRecyclerView);
        mRecyclerView.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // position comes from the grid, and the grid's adapter was built on seriesList, so
                // position indexes the same stream that was clicked.
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                // The receiving activity reads the same keys ("ABC" carries the plot), so change
                // both sides together.
                intent.putExtra("1", seriesList.get(position).getId());
                intent.putExtra("SERIES", seriesList.get(position).getName());
                intent.putExtra("http", seriesList.get(position).getCover());
                intent.putExtra("ABC", seriesList.get(position).getPlot());
                intent.putExtra("CAST", seriesList.get(position).getCast());
                intent.putExtra("DIRECTOR", seriesList.get(position).getDirector());
                intent.putExtra("GENRE", seriesList.get(position).getGenre());
                intent.putExtra("DATE", seriesList.get(position).getReleaseDate());
                intent.putExtra("RATING", seriesList.get(position).getRating());
                startActivity(intent);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Enlarges the selected card by 10% with a corner radius of 10 units from ptToPx.
                float zoomFactor = 1.1f;
                float radius = ScaleHelper.getInstance().ptToPx(10);
                scaleView(itemView, zoomFactor, radius);
            }
        });
        mRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Relies on the host activity implementing ConfigProvider; otherwise focusBorder
                // is null here.
                focusBorder.setVisible(hasFocus);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired first, so the grid already reports selection and focus when
        // showGroups gives it data.
        setupListeners();
        showGroups(AppConfig.seriesGroups);
    }

    public void showSeries(List<Stream> streamList) {
        // Only the first call on a view uses streamList to build the adapter and layout. Later
        // calls just refresh, so callers must keep passing seriesList itself.
        if (moviesAdapter == null || mRecyclerView.getAdapter() == null) {
            moviesAdapter = new VodAdapter(getContext(),streamList);
            // requireNonNull throws if the fragment is no longer attached to a context.
            int optimal = GridUtils.calculateColumnCount(Objects.requireNonNull(getContext()));
            // Sets 10-unit spacing between grid items.
            mRecyclerView.setSpacingWithMargins(10, 10);
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), optimal);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(moviesAdapter);
        } else {
            // A full data-set change is signalled because clear and addAll can replace every item.
            moviesAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.group_list)
    public void onGroupItemClick(AdapterView<?> parent, int position) {
        // ListView positions follow the adapter's order, so position selects the clicked group.
        Group group = groupAdapter.getGroup(position);
        seriesList.clear();
        seriesList.addAll(group.getStreams());
        showSeries(seriesList);
    }
}
