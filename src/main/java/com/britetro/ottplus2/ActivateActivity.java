/*
 * Signs in to the panel typed into the form and loads its live, movie and series catalogue into
 * AppConfig's group lists. A click on the login button sends one account request. A good reply
 * saves the account to preferences and sends six catalogue requests at once. Their replies are
 * gathered in the catalogue map, and the last of the six to arrive builds the groups and opens
 * MainActivity. Preferences, the favourites database and the host have to be set in onCreate
 * before any other screen reads them from AppConfig.
 */
package com.britetro.ottplus2;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.FavouriteDatabase;
import com.britetro.ottplus2.data.UrlBuilder;
import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.model.Item;
import com.britetro.ottplus2.model.Stream;
import com.britetro.ottplus2.utils.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: sets up the shared state, signs in to the panel, loads its catalogue into
 * AppConfig and opens the home screen.
 */
public class ActivateActivity extends AppCompatActivity {

    /**
     * The server whose sign-in succeeded in this process, or null.
     */
    private static String signedInHost;

    private EditText serverView, userView, passwordView;
    /**
     * Holds each catalogue reply by its action name until all six have arrived, and fillGroups
     * reads from it. It is cleared on each sign-in.
     */
    private final Map<String, JSONArray> catalogue = new HashMap<>();

    /**
     * True only after a successful sign-in in this process to the server that AppConfig.host still
     * names. A host changed later, or a fresh process, gives false.
     */
    public static boolean isKnownServer() {
        return signedInHost != null && signedInHost.equals(AppConfig.host);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        // These AppConfig fields are shared by every other screen, so the launcher has to set them
        // before it starts any of them.
        AppConfig.prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        AppConfig.prefsEditor = AppConfig.prefs.edit();
        // FavouriteDatabase copies name and path into static finals when it is first loaded.
        AppConfig.databaseName = "favourites.db";
        // The path comes from the app's own databases directory for the given file name, and it is
        // set before the constructor below reads it.
        AppConfig.databasePath = getDatabasePath(AppConfig.databaseName).getPath();
        AppConfig.database = new FavouriteDatabase(this);

        serverView = findViewById(R.id.server_url);
        userView = findViewById(R.id.user_name);
        passwordView = findViewById(R.id.password);
        // Fills the form from the last successful sign-in, so a returning user only has to tap the
        // button.
        serverView.setText(AppConfig.prefs.getString("server_url", ""));
        userView.setText(AppConfig.prefs.getString("username", ""));
        passwordView.setText(AppConfig.prefs.getString("password", ""));
        findViewById(R.id.login_button).setOnClickListener(v -> signIn());
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void signIn() {
        String server = serverView.getText().toString().trim();
        String user = userView.getText().toString().trim();
        String pass = passwordView.getText().toString();
        if (server.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            showToast("Please fill in the server, username and password");
            return;
        }
        AppConfig.host = server.replaceAll("/+$", "") + "/";
        AppConfig.username = user;
        AppConfig.password = pass;
        UrlBuilder.setBaseUrl(AppConfig.host);
        // Volley delivers both callbacks on the main thread, so onAccount and the toast can touch
        // the views and AppConfig directly.
        RequestManager.getInstance(this).addToRequestQueue(new JsonObjectRequest(Request.Method.GET,
                UrlBuilder.buildApiUrl(AppConfig.playerApiPath), null,
                this::onAccount, error -> showToast("Could not reach the server")));
    }

    private void onAccount(JSONObject response) {
        JSONObject userInfo = response.optJSONObject("user_info");
        // The panel accepts the account only when user_info.auth is exactly 1. A missing object or
        // any other value is taken as bad credentials, and nothing is stored.
        if (userInfo == null || userInfo.optInt("auth") != 1) {
            showToast("Wrong username or password");
            return;
        }
        AppConfig.prefsEditor.putString("message", userInfo.optString("message", ""));
        // A JSON null expiry means the account does not expire, so the text "Forever" is saved and
        // exp_date_long is left untouched.
        if (userInfo.isNull("exp_date")) {
            AppConfig.prefsEditor.putString("exp_date", "Forever");
        } else {
            long expiry = userInfo.optLong("exp_date");
            // The panel sends the expiry in seconds, but DateFormat expects milliseconds. The raw
            // seconds are also kept in exp_date_long.
            AppConfig.prefsEditor.putString("exp_date", DateFormat.format("dd MMM yyyy", expiry * 1000L).toString());
            AppConfig.prefsEditor.putString("exp_date_long", String.valueOf(expiry));
        }
        AppConfig.prefsEditor.putString("server_url", AppConfig.host);
        AppConfig.prefsEditor.putString("username", AppConfig.username);
        AppConfig.prefsEditor.putString("password", AppConfig.password);
        // commit writes to disk synchronously, so the credentials are saved before any catalogue
        // request starts.
        AppConfig.prefsEditor.commit();
        signedInHost = AppConfig.host;

        // Clearing the map stops replies from an earlier sign-in attempt from counting towards the
        // six.
        catalogue.clear();
        String[] actions = {AppConfig.liveCategoriesAction, AppConfig.liveStreamsAction,
                AppConfig.vodCategoriesAction, AppConfig.vodStreamsAction,
                AppConfig.seriesCategoriesAction, AppConfig.seriesAction};
        for (String action : actions) {
            RequestManager.getInstance(this).addToRequestQueue(new JsonArrayRequest(Request.Method.GET,
                    UrlBuilder.buildActionUrl(action), null, reply -> {
                        catalogue.put(action, reply);
                        // openCatalogue runs once, when the sixth distinct action arrives. If any
                        // request fails, the map never reaches six, so the screen stays on the
                        // form with a toast, and another tap starts over.
                        if (catalogue.size() == actions.length) {
                            openCatalogue();
                        }
                    }, error -> showToast("Could not load " + action)));
        }
    }

    private void openCatalogue() {
        try {
            // The lists are emptied so that signing in again does not add each group a second
            // time.
            AppConfig.liveGroups.clear();
            AppConfig.movieGroups.clear();
            AppConfig.seriesGroups.clear();
            // LiveActivity reads the channels of the group with id "0" from the database.
            Group favourites = new Group();
            favourites.setId("0");
            favourites.setTitle("Favourites");
            AppConfig.liveGroups.add(favourites);

            fillGroups(AppConfig.liveCategoriesAction, AppConfig.liveStreamsAction, AppConfig.liveGroups, (stream, group) -> {
                Channel channel = new Channel();
                channel.setId(stream.getString("stream_id"));
                // Live channels keep only the stream id as their url; the full play URL is built
                // from it later.
                channel.setUrl(stream.getString("stream_id"));
                channel.setTitle(stream.getString("name"));
                channel.setImage(stream.optString("stream_icon"));
                group.getChannels().add(channel);
            });
            fillGroups(AppConfig.vodCategoriesAction, AppConfig.vodStreamsAction, AppConfig.movieGroups, (stream, group) -> {
                Item movie = new Item();
                movie.setId(stream.getString("stream_id"));
                movie.setImage(stream.optString("stream_icon"));
                // A movie url is "<stream_id>.<container_extension>". For example, stream 42 in an
                // mkv container gives "42.mkv".
                movie.setUrl(stream.getString("stream_id") + "." + stream.optString("container_extension"));
                movie.setTitle(stream.getString("name"));
                movie.setGroup(Item.Kind.MOVIE);
                group.getMovies().add(movie);
            });
            fillGroups(AppConfig.seriesCategoriesAction, AppConfig.seriesAction, AppConfig.seriesGroups, (show, group) -> {
                Stream stream = new Stream();
                stream.setId(show.getString("series_id"));
                stream.setName(show.getString("name"));
                stream.setCover(show.optString("cover"));
                stream.setGenre(show.optString("genre"));
                stream.setPlot(show.optString("plot"));
                stream.setCast(show.optString("cast"));
                stream.setDirector(show.optString("director"));
                stream.setReleaseDate(show.optString("releaseDate"));
                stream.setRating(show.optString("rating"));
                group.getStreams().add(stream);
            });
        } catch (JSONException e) {
            showToast("The server sent an unreadable catalogue");
            return;
        }
        AppConfig.favourites.clear();
        // The favourites list is reloaded from the database, replacing whatever a previous sign-in
        // left behind.
        AppConfig.favourites.addAll(AppConfig.database.getFavourites());
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the launcher from the back stack, so Back on the home screen does not
        // return to the form.
        finish();
    }

    /**
     * Turns one stream object into a model entry inside its group, and may throw on missing
     * fields.
     */
    private interface Filler {
        void fill(JSONObject stream, Group group) throws JSONException;
    }

    /**
     * Adds a Group per category of the first action, and hands each stream of the second action
     * to the filler with the group of its category_id.
     */
    private void fillGroups(String categoriesAction, String streamsAction, List<Group> groups, Filler filler) throws JSONException {
        // Maps category_id to its group, so that each stream finds its group in one lookup.
        Map<String, Group> byId = new HashMap<>();
        JSONArray categories = catalogue.get(categoriesAction);
        // catalogue.get cannot return null here, because openCatalogue runs only once all six
        // actions are present.
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            Group group = new Group();
            group.setId(category.getString("category_id"));
            group.setTitle(category.getString("category_name"));
            // Each group gets all three lists, so any filler can add to its own list without a
            // null check.
            group.setChannels(new ArrayList<>());
            group.setMovies(new ArrayList<>());
            group.setStreams(new ArrayList<>());
            groups.add(group);
            byId.put(group.getId(), group);
        }
        JSONArray streams = catalogue.get(streamsAction);
        for (int i = 0; i < streams.length(); i++) {
            // optString gives "" when category_id is absent. A stream whose category is missing or
            // unknown matches no group and is dropped.
            Group group = byId.get(streams.getJSONObject(i).optString("category_id"));
            if (group != null) {
                filler.fill(streams.getJSONObject(i), group);
            }
        }
    }
}
