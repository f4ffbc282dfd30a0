/*
 * Global mutable state held in public static fields: the server account, the database location,
 * fixed request action and path strings, preference handles, and the in-memory group and favourite
 * lists that the fragments read. Host, credentials, paths and preferences get no value here, so
 * they stay null until they are set elsewhere.
 */
package com.britetro.ottplus2.data;

import android.content.SharedPreferences;

import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.model.Group;

import java.util.ArrayList;

public class AppConfig {

    public static String host;
    /**
     * UrlBuilder URL-encodes username and password into every API, stream and play URL it builds.
     */
    public static String username;
    public static String password;
    /**
     * FavouriteDatabase copies these two values into its own static finals when that class is
     * first initialised, so later changes here do not reach it.
     */
    public static String databasePath;
    public static String databaseName;
    public static String liveStreamsAction = "get_live_streams";
    public static String vodStreamsAction = "get_vod_streams";
    public static String seriesAction = "get_series";
    public static String liveCategoriesAction = "get_live_categories";
    public static String vodCategoriesAction = "get_vod_categories";
    public static String seriesCategoriesAction = "get_series_categories";
    public static String seriesInfoAction = "get_series_info";
    public static String vodInfoAction = "get_vod_info";
    public static String playerApiPath = "player_api.php?";
    public static String timeshiftPath = "timeshift/";
    public static String liveType = "live";
    public static String movieType = "movie";
    public static String seriesType = "series";
    public static String onDemandType = "onDemand";
    public static String appName = "ottplus";
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static ArrayList<Group> movieGroups = new ArrayList<>();
    public static ArrayList<Group> liveGroups = new ArrayList<>();
    public static ArrayList<Group> seriesGroups = new ArrayList<>();
    /**
     * OnDemandFragment keeps this same list object as its data.
     */
    public static ArrayList<Channel> favourites = new ArrayList<>();
    public static FavouriteDatabase database;
}
