/*
 * Shows a series' header details and its seasons and episodes, and starts playback of a chosen
 * episode. onCreate reads the header fields from the intent extras and fills the text views,
 * poster and rating from them, then requests the series info. The response becomes one Group per
 * season, each holding its episodes as Genre items. showSeasons fills the season list and selects
 * the first season; picking a season copies its episodes into the shared selectedEpisodes list,
 * and picking an episode launches VodActivity with that episode's file name as the link.
 */
package com.britetro.ottplus2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.ottplus2.adapter.GroupListAdapter;
import com.britetro.ottplus2.adapter.LiveGroupAdapter;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;
import com.britetro.ottplus2.model.Genre;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.utils.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesDetailsActivity extends AppCompatActivity {

    private TextView nameView, genreView, castView, plotView, yearView, directorView;

    private RequestQueue requestQueue;
    /**
     * Rebuilt from scratch on each response; its positions match the rows of the season list.
     */
    private ArrayList<Group> seasons;
    private Group selectedSeason;
    private GroupListAdapter seasonAdapter;
    private LiveGroupAdapter episodeAdapter;
    /**
     * One list object is cleared and refilled for every season rather than replaced, because
     * showEpisodes hands a list to the episode adapter only on its first call and afterwards only
     * calls notifyDataSetChanged.
     */
    private List<Genre> selectedEpisodes = new ArrayList<>();

    /**
     * Reassigned for every season key while parsing, so each season keeps its own list.
     */
    private List<Genre> episodes;
    private String imageUrl, seriesName, seriesId, cast, plot, rating, director, date, genre;

    private ListView seasonsList, episodesList;
    private RatingBar ratingBar;
    private ImageView backgroundImage;

    /**
     * The process's shared request queue serves every call.
     */
    public void loadSeries(String id){
        // The request runs asynchronously, so the seasons appear only when the response arrives.
        requestQueue = RequestManager.getInstance(this).getRequestQueue();

        String url = UrlBuilder.buildSeriesInfoUrl(AppConfig.seriesInfoAction, id);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null){
                            try {
                                seasons = new ArrayList<>();

                                // The "episodes" object maps each season key to an array of
                                // episode entries; without it getJSONObject throws, the catch
                                // skips showSeasons and no season is listed.
                                JSONObject episodeObj = response.getJSONObject("episodes");

                                Iterator<String> keys = episodeObj.keys();
                                while(keys.hasNext()) {
                                    String keyValue = keys.next();

                                    episodes = new ArrayList<>();

                                    JSONArray jsonArray = episodeObj.getJSONArray(keyValue);

                                    Group season = new Group();
                                    season.setId(keyValue);
                                    // The key becomes both id and title, so key "2" gives "Season
                                    // 2".
                                    season.setTitle("Season " + keyValue);

                                    for (int i = 0; i < jsonArray.length(); i++){
                                        JSONObject item = jsonArray.optJSONObject(i);
                                        // An entry that is no object or has no id is skipped, so
                                        // the other episodes still show.
                                        if (item == null || !item.has("id")) {
                                            continue;
                                        }

                                        Genre episode = new Genre();
                                        // The number is the entry's 1-based position in the array,
                                        // not a count of kept entries, so if the first entry is
                                        // skipped the first listed episode is number 2.
                                        episode.setId(Integer.toString(i + 1));
                                        episode.setName(item.optString("title") + " " + Integer.toString(i + 1));
                                        // The image field carries the playback file name, the id
                                        // plus the extension: id 501 with "mkv" gives "501.mkv",
                                        // and with no extension it gives "501.".
                                        episode.setImage(item.getString("id") + "." + item.optString("container_extension"));
                                        episodes.add(episode);
                                    }

                                    season.setGenres(episodes);
                                    seasons.add(season);
                                }

                                // Update view
                                showSeasons();

                            }catch (Exception e){
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors inside the response handler never reach here; they end silently in its
                // catch.
                Toast.makeText(SeriesDetailsActivity.this, "Could not load the seasons", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }

    /***
     * Show all episodes in adapter
     */
    public void showEpisodes(List<Genre> items){
        // The items argument is used only when the adapter is created; later calls just refresh,
        // relying on items being the same selectedEpisodes list.
        if (episodeAdapter == null) {
            episodeAdapter = new LiveGroupAdapter(getApplicationContext(), items);
            episodesList.setAdapter(episodeAdapter);
        } else {
            episodeAdapter.notifyDataSetChanged();
        }

        // Dropping and then requesting focus moves focus onto the episode list and selects its
        // first row after every season change.
        episodesList.clearFocus();
        episodesList.requestFocus();
        episodesList.requestFocusFromTouch();
        episodesList.setSelection(0);
    }

    public void readExtras(){
        Bundle bundle = getIntent().getExtras();
        // Each extra is read only when its key is present; absent keys leave the field null, and a
        // null seriesId is still sent to loadSeries.
        if (bundle != null && bundle.containsKey("1")){
            seriesId = bundle.getString("1", seriesId);
        }

        if (bundle != null && bundle.containsKey("SERIES")){
            seriesName = bundle.getString("SERIES", seriesName);
        }

        if (bundle != null && bundle.containsKey("http")){
            imageUrl = bundle.getString("http", imageUrl);
        }

        if (bundle != null && bundle.containsKey("ABC")){
            plot = bundle.getString("ABC", plot);
        }

        if (bundle != null && bundle.containsKey("CAST")){
            cast = bundle.getString("CAST", cast);
        }

        if (bundle != null && bundle.containsKey("DIRECTOR")){
            director = bundle.getString("DIRECTOR", director);
        }

        if (bundle != null && bundle.containsKey("GENRE")){
            genre = bundle.getString("GENRE", genre);
        }

        if (bundle != null && bundle.containsKey("DATE")){
            date = bundle.getString("DATE", date);
        }

        if (bundle != null && bundle.containsKey("RATING")){
            rating = bundle.getString("RATING", rating);
        }
    }

    /***
     * Initialize views
     */
    public void initViews(){
        nameView = findViewById(R.id.md_movie_name);
        genreView = findViewById(R.id.md_movie_genre);
        castView = findViewById(R.id.md_movie_cast);
        plotView = findViewById(R.id.md_movie_plot);
        directorView = findViewById(R.id.md_movie_director);
        yearView = findViewById(R.id.md_movie_year);
        ratingBar = findViewById(R.id.md_movie_rating);
        backgroundImage = findViewById(R.id.imageBackground);

        seasonsList = findViewById(R.id.seasons_list);
        seasonsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Before the first response seasons is still null, so get throws, the catch
                    // takes it and the click does nothing.
                    selectedSeason = seasons.get(position);

                    selectedEpisodes.clear();
                    selectedEpisodes.addAll(selectedSeason.getGenres());
                    showEpisodes(selectedEpisodes);
                }catch (Exception ex){
                }
            }
        });

        // Open video player when we select the episode
        episodesList = findViewById(R.id.episodes_list);
        episodesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The name joins the series name and episode number with three spaces, e.g.
                    // "Show   3", and the link is the id-plus-extension file name built in
                    // loadSeries.
                    Genre genre = (Genre) episodeAdapter.getItem(position);

                    Intent intent = new Intent(SeriesDetailsActivity.this, VodActivity.class);
                    intent.putExtra("name", seriesName + "   " + genre.getId());
                    intent.putExtra("movie", AppConfig.seriesType);
                    intent.putExtra("image", imageUrl);
                    intent.putExtra("link", genre.getImage());
                    startActivity(intent);
                }catch (Exception ex){
                }
            }
        });
    }

    public void populateViews(){
        // Every value here comes from the intent extras; the server response fills only the season
        // and episode lists.
        nameView.setText(seriesName);
        yearView.setText(date);
        genreView.setText(genre);
        castView.setText(cast);
        directorView.setText(director);
        plotView.setText(plot);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // Glide with the activity ties this load to the activity's lifecycle.
        Glide.with(this)
                .load(imageUrl)
                .apply(options)
                .into(backgroundImage);

        try {
            // The rating is halved for the bar, so "8" shows 4.0; a null or non-numeric value
            // throws and leaves 0.
            float rat = Float.parseFloat(rating);
            ratingBar.setRating(rat / 2);
        }catch (Exception ex){
            ratingBar.setRating(0.0f);
        }
    }

    public void showSeasons() {
        try {
            if (seasonAdapter != null) {
                seasonAdapter.notifyDataSetChanged();
            } else {
                seasonAdapter = new GroupListAdapter(getApplicationContext(), seasons);
                seasonsList.setAdapter(seasonAdapter);
            }

            // The first season is shown by default; with no seasons, get(0) throws and the catch
            // leaves the episode list as it was.
            selectedSeason = seasons.get(0);

            selectedEpisodes.clear();
            selectedEpisodes.addAll(selectedSeason.getGenres());
            showEpisodes(selectedEpisodes);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);

        // readExtras must come first because populateViews and loadSeries use its fields, and
        // initViews must run before populateViews writes into the views.
        readExtras();
        initViews();
        populateViews();
        loadSeries(seriesId);
    }
}
