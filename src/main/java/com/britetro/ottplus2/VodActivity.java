/*
 * Plays a single video with a fresh ExoPlayer that exists only between onStart and onStop.
 * onCreate works out the play URL from the extras and shows the title and artwork. onStart builds
 * the player from the App's renderers and cache factories, and onStop releases it. The two seek
 * methods move playback 10 seconds either way.
 */
package com.britetro.ottplus2;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays one movie, episode or catch-up stream handed over in the extras "movie" (its type),
 * "name", "image" and "link".
 */
public class VodActivity extends AppCompatActivity {

    /**
     * The step for both seek methods, in milliseconds.
     */
    private static final long SEEK_STEP_MS = 10000;

    PlayerView playerView;
    Button btnPause;
    ImageView imageBackground;
    TextView movieNameTxtView;

    private SimpleExoPlayer player;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // Fills the view fields above from the layout; they are null until this call.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        String type = extras.getString("movie");
        String link = extras.getString("link");
        // On demand hands a whole timeshift URL; movies and episodes hand "<id>.<extension>".
        url = AppConfig.onDemandType.equals(type) ? link : UrlBuilder.buildPlayUrl(type, link);

        movieNameTxtView.setText(extras.getString("name"));
        Glide.with(this)
                .load(extras.getString("image"))
                .apply(new RequestOptions().placeholder(R.drawable.no_image).error(R.drawable.no_image))
                .into(imageBackground);
    }

    /**
     * A new player is built on each start, since onStop releases the previous one; the URL is
     * already set by onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        App app = (App) getApplication();
        player = new SimpleExoPlayer.Builder(this, app.createRenderersFactory(true))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(app.createCacheDataSourceFactory()))
                .build();
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Detaching the view before release keeps it from holding a released player; the field is
     * nulled to match.
     */
    @Override
    protected void onStop() {
        super.onStop();
        playerView.setPlayer(null);
        player.release();
        player = null;
    }

    public void onffwdClicked() {
        player.seekTo(player.getCurrentPosition() + SEEK_STEP_MS);
    }

    public void onRewClicked() {
        // Clamped at zero, so rewinding from 4000 ms goes to 0 and not to -6000.
        player.seekTo(Math.max(0, player.getCurrentPosition() - SEEK_STEP_MS));
    }
}
