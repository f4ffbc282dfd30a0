/*
 * Walks the three video sections after signing in through the Device rule: movies, series, and
 * on-demand, which plays a saved favourite channel from an earlier time. Each test reaches a
 * section from home and reads the grid through the fragment in the activity's content container.
 * It then opens an item and checks both the details shown and the request path the panel received.
 * Playback is checked through the player of VodActivity, with seek steps of ten seconds on a
 * twenty-second stream. The last test empties the static AppConfig lists to check that each home
 * button refuses with a toast.
 */
package com.britetro.ottplus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.fragment.MoviesFragment;
import com.britetro.ottplus2.fragment.OnDemandFragment;
import com.britetro.ottplus2.fragment.SeriesFragment;
import com.britetro.ottplus2.model.Channel;
import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
    @Rule
    public final Device device = new Device();

    private float rating() {
        return ((RatingBar) device.view(R.id.md_movie_rating)).getRating();
    }

    private int gridCount() {
        return ((RecyclerView) device.view(R.id.movies_list_recycler)).getAdapter().getItemCount();
    }

    private Fragment fragment() {
        // All three sections are read as MoviesActivity with their fragment in the R.id.content
        // container.
        return ((MoviesActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Takes the list's view down and builds it again, as a return from the back stack does; the fragment stays. */
    private void rebuildView() {
        FragmentManager fragments = ((MoviesActivity) device.current()).getSupportFragmentManager();
        Fragment fragment = fragment();
        // commitNow runs each transaction at once; detach destroys the fragment's view but keeps
        // the instance, and attach builds the view again, so the grid must be refilled from the
        // fragment's own state.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // The wait lets the rebuilt list lay out before it is counted.
        device.waitMs(100);
    }

    @Test
    public void movieOpensDetailsAndPlaysWithSeeking() {
        device.signIn("demo", "demo");
        device.click(R.id.btn_movies);
        assertTrue(fragment() instanceof MoviesFragment);
        // The first movie group is expected to hold three movies; the second, picked at the end,
        // holds two.
        assertEquals(3, gridCount());
        assertTrue(device.texts().containsAll(List.of("Action", "Documentary", "Harbour Run", "Iron Valley", "Last Signal")));
        // The remote moves the focus onto a movie, which grows.
        device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        device.waitMs(300);
        View focused = device.current().getWindow().getDecorView().findFocus();
        assertEquals(R.id.movies_list_recycler, ((View) focused.getParent()).getId());
        assertEquals(1.1f, focused.getScaleX(), 0.01f);
        // The count must survive a rebuild of the view.
        rebuildView();
        assertEquals(3, gridCount());

        assertTrue(device.clickItem(R.id.movies_list_recycler, 0, false) instanceof MovieDetails);
        // Opening the details asks the panel for vod_id 201, the first movie's id.
        assertTrue(device.waitForRequest("player_api.php?username=demo&password=demo&action=get_vod_info&vod_id=201"));
        // A non-zero rating shows that the info reply has been applied; after five seconds the
        // wait gives up and the assertions below fail instead.
        device.waitUntil(() -> rating() != 0, 5000);
        assertEquals("Harbour Run", device.text(R.id.md_movie_name));
        assertEquals("2018-03-09", device.text(R.id.md_movie_year));
        assertEquals("Action, Thriller", device.text(R.id.md_movie_genre));
        assertEquals("Cast: Ana Reyes, Tom Blake", device.text(R.id.md_movie_cast));
        assertEquals("Lena Holt", device.text(R.id.md_movie_director));
        assertEquals("Plot: A courier has one night to cross a locked-down port city.", device.text(R.id.md_movie_plot));
        assertEquals(3.7f, rating(), 0.01f);

        VodActivity vod = (VodActivity) device.click(R.id.md_play_btn);
        // Pausing straight away keeps the position still, so the seek checks below compare exact
        // steps.
        device.click(R.id.exo_pause);
        assertTrue(device.waitForRequest("movie/demo/demo/201.wav"));
        assertEquals("Harbour Run", device.text(R.id.md_movie_name));
        Player player = vod.playerView.getPlayer();
        // STATE_READY is 3 and STATE_ENDED is 4, so >= also accepts a stream that has already
        // played through.
        device.waitUntil(() -> player.getPlaybackState() >= Player.STATE_READY, 10000);
        assertFalse(player.getPlayWhenReady());
        // the stream may have run to its end (20 s) before the pause
        device.click(R.id.exo_rew);
        // Two ten-second rewinds reach 0 from any position up to the 20 s end, since a seek back
        // stops at zero.
        device.click(R.id.exo_rew);
        assertEquals(0, player.getCurrentPosition());
        // Each fast-forward adds ten seconds, 0 to 10000 and then to 20000 ms at the stream's end,
        // and the rewind after that returns to 10000; the 100 ms tolerance absorbs rounding.
        device.click(R.id.exo_ffwd);
        assertEquals(10000, player.getCurrentPosition(), 100);
        device.click(R.id.exo_ffwd);
        assertEquals(20000, player.getCurrentPosition(), 100);
        device.click(R.id.exo_rew);
        assertEquals(10000, player.getCurrentPosition(), 100);

        // Two backs return to the movie section, where the second group lists two movies.
        device.back();
        device.back();
        device.clickItem(R.id.group_list, 1, false);
        assertEquals(2, gridCount());
    }

    @Test
    public void seriesShowsDetailsSeasonsAndPlaysEpisodes() {
        device.signIn("demo", "demo");
        device.click(R.id.btn_series);
        assertTrue(fragment() instanceof SeriesFragment);
        // The series grid is counted only after a rebuild, so the check covers a list built twice.
        rebuildView();
        assertEquals(2, gridCount());
        assertTrue(device.clickItem(R.id.movies_list_recycler, 0, false) instanceof SeriesDetailsActivity);
        assertEquals("The Lighthouse Keepers", device.text(R.id.md_movie_name));
        assertEquals("Two sisters inherit a lighthouse and the secrets that come with it.", device.text(R.id.md_movie_plot));
        assertEquals("Maria Lind, Jonas Berg", device.text(R.id.md_movie_cast));
        assertEquals("Eva Moreau", device.text(R.id.md_movie_director));
        assertEquals("Drama, Mystery", device.text(R.id.md_movie_genre));
        assertEquals("2019-05-01", device.text(R.id.md_movie_year));
        assertEquals(4.1f, rating(), 0.01f);

        // The season list fills only after the get_series_info reply, so the test waits up to five
        // seconds for its adapter.
        assertTrue(device.waitForRequest("player_api.php?username=demo&password=demo&action=get_series_info&series_id=301"));
        ListView seasons = (ListView) device.view(R.id.seasons_list);
        device.waitUntil(() -> seasons.getAdapter() != null, 5000);
        List<String> texts = device.texts();
        // Episode rows read as title then number, e.g. "The Inheritance 1", and the first season's
        // episodes show before any season is picked.
        assertTrue(texts.toString(), texts.containsAll(List.of("Season 1", "Season 2", "The Inheritance 1", "Low Tide 2")));
        // Choosing the second season replaces the episode list, so a first-season title is no
        // longer shown.
        device.clickItem(R.id.seasons_list, 1, false);
        texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Fog Bank 1", "The Keeper's Log 2")));
        assertFalse(texts.contains("The Inheritance 1"));

        assertTrue(device.clickItem(R.id.episodes_list, 0, false) instanceof VodActivity);
        // The first episode of season 2 is requested as id 4003 with the wav extension.
        assertTrue(device.waitForRequest("series/demo/demo/4003.wav"));
    }

    @Test
    public void onDemandPlaysFavouriteFromTwentyHoursBack() {
        // The app is launched before AppConfig.database is used, and the channel is stored under
        // list 1 before sign-in, so on-demand lists it as its single item.
        device.launch();
        Channel channel = new Channel();
        channel.setId("101");
        channel.setUrl("101");
        channel.setTitle("Metro News 24");
        channel.setImage(device.panel.baseUrl() + "images/ch101.png");
        AppConfig.database.insertFavourite(channel, 1);
        device.signIn("demo", "demo");
        device.click(R.id.btn_onDemand);
        assertTrue(fragment() instanceof OnDemandFragment);
        rebuildView();
        assertEquals(1, gridCount());
        assertTrue(device.texts().contains("Metro News 24"));

        // Two clock readings bracket the click because the link's start time is formatted to the
        // minute; if a minute boundary falls between them, either value is accepted.
        long before = System.currentTimeMillis();
        VodActivity vod = (VodActivity) device.clickItem(R.id.movies_list_recycler, 0, false);
        long after = System.currentTimeMillis();
        String link = vod.getIntent().getStringExtra("link");
        // 1200 is the duration segment expected in the timeshift path.
        String prefix = device.panel.baseUrl() + "timeshift/demo/demo/1200/";
        assertTrue(link, link.equals(prefix + start(before) + "/101.m3u8") || link.equals(prefix + start(after) + "/101.m3u8"));
        // Requests are matched as paths relative to the base URL, so the link's prefix is cut off
        // before waiting.
        assertTrue(device.waitForRequest(link.substring(device.panel.baseUrl().length())));
        assertEquals("Metro News 24", device.text(R.id.md_movie_name));
    }

    /**
     * Twenty hours is 20 × 3600000 = 72000000 ms before the given time, formatted with Android's
     * DateFormat into the date:hour-minute form used in the path.
     */
    private static String start(long now) {
        return DateFormat.format("yyyy-MM-dd:kk-mm", now - 20 * 3600000L).toString();
    }

    @Test
    public void emptySectionsToastAndOpenNothing() {
        MainActivity home = (MainActivity) device.signIn("demo", "demo");
        // Clearing the shared lists after sign-in leaves every section empty while home stays
        // open.
        AppConfig.movieGroups.clear();
        AppConfig.seriesGroups.clear();
        AppConfig.liveGroups.clear();
        AppConfig.favourites.clear();
        int[] buttons = {R.id.btn_movies, R.id.btn_series, R.id.btn_live, R.id.btn_onDemand};
        // The texts pair with the buttons by index; the on-demand button expects the same text as
        // series.
        String[] toasts = {"The Movies List is empty", "The Series List is empty", "There is no Channel", "The Series List is empty"};
        for (int i = 0; i < buttons.length; i++) {
            // Clears the recorded toasts so that one left by the previous button cannot be read.
            ShadowToast.reset();
            // click returning home shows that no other screen opened.
            assertEquals(home, device.click(buttons[i]));
            assertEquals(toasts[i], Device.toast());
        }
    }
}
