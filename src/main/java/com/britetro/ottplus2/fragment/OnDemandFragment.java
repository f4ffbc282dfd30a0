/*
 * Shows the favourite channels from AppConfig.favourites in a focusable grid, and selecting an
 * item scales it up. Clicking an item opens VodActivity with its title, its image and a timeshift
 * link. buildStreamLink derives that link from the item's id and the current time. Grid setup
 * mirrors MoviesFragment: the adapter is created once per view and afterwards only notified.
 */
package com.britetro.ottplus2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.britetro.ottplus2.R;
import com.britetro.ottplus2.VodActivity;
import com.britetro.ottplus2.adapter.MovieAdapter;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;
import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.utils.GridUtils;
import com.britetro.ottplus2.utils.ScaleHelper;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class OnDemandFragment extends BaseFragment {
    @BindView(R.id.movies_list_recycler)
    TvRecyclerView mRecyclerView;
    private List<Channel> favourites;
    private MovieAdapter movieAdapter;

    private String buildStreamLink(String streamId) {

        // The start time is now minus 20 hours, formatted with kk, the hour of day from 1 to 24.
        // At 14:30 now, the start is 18:30 on the previous day, written as that date followed by
        // ":18-30".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
        Date currentDate = cal.getTime();
        // 3,600,000 ms per hour times 20 gives 72,000,000 ms.
        Long startTimeShift = 3600000L * 20; //20 hours
        Long utc = currentDate.getTime();
        Date startTime = new Date(
                utc - startTimeShift);
        String startTimeString = DateFormat.format("yyyy-MM-dd:kk-mm", startTime).toString();
        String duration = "1200";
        return UrlBuilder.buildStreamUrl(streamId, startTimeString, duration);
    }

    private void setupRecyclerView() {
        setRecyclerView(mRecyclerView);
        mRecyclerView.setOnItemListener(new SimpleOnItemListener() {

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                Intent i = new Intent(getActivity(), VodActivity.class);
                // Here the "movie" extra carries onDemandType, while MoviesFragment puts a title
                // under the same key.
                i.putExtra("movie", AppConfig.onDemandType);
                i.putExtra("name", favourites.get(position).getTitle());
                i.putExtra("image", favourites.get(position).getImage());
                // The channel id is used as the stream id in the timeshift path.
                i.putExtra("link", buildStreamLink(favourites.get(position).getId()));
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
                // The border is shown only while the grid has focus.
                focusBorder.setVisible(b);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        mRecyclerView.setSpacingWithMargins(10, 10);
        // This is the same list object as AppConfig.favourites, so adding to or removing from that
        // list changes what position indexes in the click handler.
        favourites = AppConfig.favourites;
        showChannels(favourites);
    }

    /**
     * Like showMovies, only the first call on a view sets up the grid; later calls refresh the
     * adapter.
     */
    public void showChannels(List<Channel> favouriteChannels) {
        if (movieAdapter == null || mRecyclerView.getAdapter() == null) {
            movieAdapter = new MovieAdapter(getContext(), favouriteChannels);
            // As in MoviesFragment, requireNonNull throws unless the fragment is attached.
            int intGrid = GridUtils.calculateColumnCount(Objects.requireNonNull(getContext()));
            mRecyclerView.setHasFixedSize(true);
            GridLayoutManager mylayoutManager = new GridLayoutManager(getContext(), intGrid);
            mRecyclerView.setLayoutManager(mylayoutManager);
            // Setting the adapter to the recyclerView
            mRecyclerView.setAdapter(movieAdapter);
        } else movieAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ondemand_fragment;
    }

}
