/*
 * Checks the URLs that UrlBuilder forms from the base URL and the static AppConfig username and
 * password, first with plain credentials and then with ones holding a space, an ampersand and a
 * hash.
 */
package com.britetro.ottplus2;

import static org.junit.Assert.assertEquals;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;

import org.junit.Test;

public class UrlBuilderTest {

    @Test
    public void buildsThePanelsUrls() {
        // These static fields are shared by the whole JVM, so they stay set after this test.
        AppConfig.username = "u";
        AppConfig.password = "p";
        // The base ends with a slash, and every expected URL appends its path directly after it.
        UrlBuilder.setBaseUrl("http://host:8080/");
        assertEquals("http://host:8080/player_api.php?username=u&password=p", UrlBuilder.buildApiUrl(AppConfig.playerApiPath));
        assertEquals("http://host:8080/player_api.php?username=u&password=p&action=get_vod_info&vod_id=7",
                UrlBuilder.buildVodInfoUrl(AppConfig.vodInfoAction, "7"));
        assertEquals("http://host:8080/player_api.php?username=u&password=p&action=get_series_info&series_id=9",
                UrlBuilder.buildSeriesInfoUrl(AppConfig.seriesInfoAction, "9"));
        assertEquals("http://host:8080/movie/u/p/7.mp4", UrlBuilder.buildPlayUrl(AppConfig.movieType, "7.mp4"));
        // The timeshift path puts the duration, 1200, before the start time and ends with the
        // stream id and .m3u8.
        assertEquals("http://host:8080/timeshift/u/p/1200/2024-01-01:10-00/42.m3u8",
                UrlBuilder.buildStreamUrl("42", "2024-01-01:10-00", "1200"));

        // An account's reserved characters reach the panel as written.
        AppConfig.username = "a b";
        AppConfig.password = "p&w#1";
        // A space becomes %20, not +, and & and # become %26 and %23, in the query and in path
        // segments alike.
        assertEquals("http://host:8080/player_api.php?username=a%20b&password=p%26w%231", UrlBuilder.buildApiUrl(AppConfig.playerApiPath));
        assertEquals("http://host:8080/live/a%20b/p%26w%231/101", UrlBuilder.buildPlayUrl(AppConfig.liveType, "101"));
        assertEquals("http://host:8080/timeshift/a%20b/p%26w%231/1200/2024-01-01:10-00/42.m3u8",
                UrlBuilder.buildStreamUrl("42", "2024-01-01:10-00", "1200"));
    }
}
