/*
 * Shows movie groups in a side list and the selected group's movies in a focusable grid.
 * onViewCreated wires the grid listeners, then loads AppConfig.movieGroups and shows the first
 * group. Clicking a group refills the shared movies list and calls showMovies again. Clicking a
 * movie starts MovieDetails with its title, id and url, and the selected grid item is scaled up.
 */
package com.britetro.ottplus2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.britetro.ottplus2.MovieDetails;
import com.britetro.ottplus2.R;
import com.britetro.ottplus2.adapter.GroupListAdapter;
import com.britetro.ottplus2.adapter.MediaTypeAdapter;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.model.Item;
import com.britetro.ottplus2.utils.GridUtils;
import com.britetro.ottplus2.utils.ScaleHelper;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MoviesFragment extends BaseFragment {
    @BindView(R.id.group_list)
    ListView listView;
    @BindView(R.id.movies_list_recycler)
    TvRecyclerView mRecyclerView;
    /**
     * This one list object is handed to the grid adapter. It is cleared and refilled in place, so
     * later notifyDataSetChanged calls on that adapter see the new group.
     */
    private List<Item> movies = new ArrayList<>();
    private GroupListAdapter groupAdapter;
    private MediaTypeAdapter mediaTypeAdapter;

    private void setupGroups(List<Group> groups) {
        groupAdapter = new GroupListAdapter(getContext(), groups);
        listView.setAdapter(groupAdapter);
        // The first group's movies are shown before any click; addAll throws if that group's
        // movies list was never set.
        Group g = groupAdapter.getGroup(0);
        movies.clear();
        movies.addAll(g.getMovies());
        showMovies(movies);
    }

    private void setupRecyclerView() {
        setRecyclerView(mRecyclerView);
        mRecyclerView.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                //open detail activity

                Intent i = new Intent(getActivity(), MovieDetails.class);
                // position indexes movies directly, so the grid must hold items in the same order
                // as this list.
                i.putExtra("movie", movies.get(position).getTitle());
                i.putExtra("123", movies.get(position).getId());
                i.putExtra("http", movies.get(position).getUrl());
                startActivity(i);
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // enlarge the selected item
                final float scale = ScaleHelper.getInstance().ptToPx(5.0F);
                scaleView(itemView,1.1f,scale);


            }});



        mRecyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // focusBorder, from the base class, is shown only while the grid holds focus.
                focusBorder.setVisible(b);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        mRecyclerView.setSpacingWithMargins(10, 10);
        // Groups load last, so the grid's listeners and spacing are set before the first
        // showMovies.
        setupGroups(AppConfig.movieGroups);
    }

    public void showMovies(List<Item> movies) {
        // The layout is set up only on the first call on a view; later calls just refresh the
        // existing adapter.
        if (mediaTypeAdapter == null || mRecyclerView.getAdapter() == null) {
            mediaTypeAdapter = new MediaTypeAdapter(getContext(), movies);
            // requireNonNull throws if the fragment has no context, so this works only while the
            // fragment is attached.
            int intGrid = GridUtils.calculateColumnCount(Objects.requireNonNull(getContext()));
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager mylayoutManager = new GridLayoutManager(getContext(), intGrid);
            mRecyclerView.setLayoutManager(mylayoutManager);
            // Setting the adapter to the recyclerView
            mRecyclerView.setAdapter(mediaTypeAdapter);
        } else mediaTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.movies_fragment;
    }

    @OnItemClick
    public void onGroupItemClick(AdapterView<?> parent, int index) {
        Group g = groupAdapter.getGroup(index);
        movies.clear();
        movies.addAll(g.getMovies());
        showMovies(movies);
    }

}
