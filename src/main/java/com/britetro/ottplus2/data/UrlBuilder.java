/*
 * Builds every server URL by plain string concatenation. buildActionUrl appends an action to
 * buildApiUrl's credential query, and the series and VOD info builders add one id parameter after
 * that. Stream and play URLs carry the encoded credentials as path segments instead.
 */
package com.britetro.ottplus2.data;

import android.net.Uri;

/**
 * Builds server URLs from a static base URL and the account held in AppConfig, whose values are
 * URL-encoded; setBaseUrl must run first, or "null" is prefixed.
 */
public class UrlBuilder {
    private static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * path must end in "?" or "&" because username follows it directly; with playerApiPath the
     * result is baseUrl + "player_api.php?username=U&password=P".
     */
    public static String buildApiUrl(String path) {
        String res = baseUrl + path;
        res += "username=" + Uri.encode(AppConfig.username) + "&password=" + Uri.encode(AppConfig.password);
        return res;
    }

    public static String buildSeriesInfoUrl(String action, String seriesID) {
        String res;
        res = buildActionUrl(action);
        // The series id is appended without encoding.
        res += "&series_id=" + seriesID;
        return res;
    }

    public static String buildStreamUrl(String streamId, String start, String duration) {
        StringBuilder res = new StringBuilder();
        // The segment order is duration, then start, then stream id, the reverse of the parameter
        // order.
        res.append(baseUrl)
                .append(AppConfig.timeshiftPath)
                .append(Uri.encode(AppConfig.username)).append("/")
                .append(Uri.encode(AppConfig.password)).append("/")
                .append(duration).append("/")
                .append(start).append("/")
                .append(streamId).append(".m3u8");

        return res.toString();
    }

    public static void setBaseUrl(String baseUrl) {
        UrlBuilder.baseUrl = baseUrl;
    }

    public static String buildActionUrl(String action) {
        String res;
        res = buildApiUrl(AppConfig.playerApiPath);
        res += "&action=" + action;
        return res;
    }

    public static String buildPlayUrl(String type, String id) {
        // type, such as liveType or movieType, is the first path segment, and id is appended as
        // given with no extension added.
        return getBaseUrl() +
                type +
                "/" +
                Uri.encode(AppConfig.username) +
                "/" +
                Uri.encode(AppConfig.password) +
                "/" +
                id;
    }

    public static String buildVodInfoUrl(String action, String vodID) {
        String res;
        res = buildActionUrl(action);
        res += "&vod_id=" + vodID;
        return res;
    }
}
