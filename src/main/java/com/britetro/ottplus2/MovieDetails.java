/*
 * Shows the details of one movie and starts its playback. onCreate builds the views, takes the id,
 * name and stream link from the launching intent, and asks the server for the movie's info. The
 * response fills the text views, the poster and the rating, and records the image URL. The play
 * button then hands the name, image URL, link and the movie type to VodActivity.
 */
package com.britetro.ottplus2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;
import com.britetro.ottplus2.utils.RequestManager;

import org.json.JSONObject;

public class MovieDetails extends AppCompatActivity {

    private TextView movieNameView, genreView, castView, plotView, directorView, yearView;
    private RatingBar ratingBar;
    private Button playButton;
    private ImageView backgroundImage;
    /**
     * movieId, movieName and link come from the intent extras; imageUrl is set only when the info
     * response arrives and stays null until then.
     */
    private String movieId, link, movieName, imageUrl;


    /**
     * Runs asynchronously: the request is queued on the shared RequestManager queue and the views
     * change later in the response callback, so initViews must already have run.
     */
    public void loadMovieDetails(String id){
        String url = UrlBuilder.buildVodInfoUrl(AppConfig.vodInfoAction, id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null){
                            try {
                                // optJSONObject gives null when "info" is missing; the first
                                // getString then throws and the catch below ends the update, as
                                // does any missing key, leaving whatever views were already set in
                                // place.
                                JSONObject info = response.optJSONObject("info");

                                // The title comes from the intent extra, not from the response.
                                movieNameView.setText(movieName);
                                yearView.setText(info.getString("releasedate"));
                                genreView.setText(info.getString("genre"));
                                castView.setText(String.format("Cast: %s", info.getString("cast")));
                                directorView.setText(info.getString("director"));
                                plotView.setText(String.format("Plot: %s", info.getString("plot")));
                                imageUrl = info.getString("movie_image");

                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.drawable.no_image)
                                        .error(R.drawable.no_image)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .priority(Priority.HIGH);

                                // Glide with the application context ties this load to the
                                // application's lifecycle instead of the activity's.
                                Glide.with(getApplicationContext())
                                        .load(imageUrl)
                                        .apply(options)
                                        .into(backgroundImage);

                                try {
                                    // The rating string is halved for the bar, so "7.4" shows 3.7;
                                    // a missing or non-numeric value lands in the catch and shows
                                    // 0.
                                    float rating = Float.parseFloat(info.getString("rating"));
                                    ratingBar.setRating(rating / 2);
                                }catch (Exception ex){
                                    ratingBar.setRating(0.0f);
                                }

                            }catch (Exception e){
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A 30 second timeout with one retry; the backoff multiplier of 1.0 keeps the retry on the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        RequestManager.getInstance(this).addToRequestQueue(request);
    }

    //initialize all views
    public void initViews(){
        // These lookups must follow setContentView, and the response handler in loadMovieDetails
        // writes into these views.
        movieNameView = findViewById(R.id.md_movie_name);
        genreView = findViewById(R.id.md_movie_genre);
        castView = findViewById(R.id.md_movie_cast);
        plotView = findViewById(R.id.md_movie_plot);
        directorView = findViewById(R.id.md_movie_director);
        yearView = findViewById(R.id.md_movie_year);
        ratingBar = findViewById(R.id.md_movie_rating);
        backgroundImage = findViewById(R.id.imageBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);

        initViews();

        Bundle bundle = getIntent().getExtras();
        // Each extra is read only when its key is present; otherwise the field keeps its null
        // default, and a null movieId is still passed to loadMovieDetails.
        if (bundle != null && bundle.containsKey("123")){
            movieId = bundle.getString("123", movieId);
        }

        if (bundle != null && bundle.containsKey("movie")){
            movieName = bundle.getString("movie", movieName);
        }

        if (bundle != null && bundle.containsKey("http")){
            link = bundle.getString("http", link);
        }

        loadMovieDetails(movieId);
        //initialize button for playing movie
        playButton = findViewById(R.id.md_play_btn);
        // A click before the info response arrives sends a null image URL to VodActivity.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieDetails.this, VodActivity.class);
                intent.putExtra("movie", AppConfig.movieType);
                intent.putExtra("name", movieName);
                intent.putExtra("image", imageUrl);
                intent.putExtra("link", link);
                startActivity(intent);
            }
        });
    }
}
