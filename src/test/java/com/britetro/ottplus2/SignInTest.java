/*
 * Drives the sign-in screen, home screen and settings through the Device rule, against the panel
 * reachable through device.panel. Each test checks what its steps leave in AppConfig, the shared
 * preferences and the screen. A successful sign-in fills the static live, movie and series group
 * lists and marks the server as known. A refused sign-in stores nothing, and an empty field stops
 * it before any request is sent. Later tests use signIn to reach home, then check the expiry line,
 * the close dialog with its clock thread, and the boot broadcast, which opens the sign-in screen
 * only once the setting is on.
 */
package com.britetro.ottplus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.model.Group;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own Device;
     * the base URL of its panel is what gets typed as the server.
     */
    @Rule
    public final Device device = new Device();

    /**
     * Collects group titles in list order, so the assertions check both the names and the order of
     * the categories.
     */
    private static List<String> titles(List<Group> groups) {
        List<String> titles = new ArrayList<>();
        for (Group group : groups) {
            titles.add(group.getTitle());
        }
        return titles;
    }

    @Test
    public void signInLoadsTheCatalogueAndOpensHome() {
        assertTrue(device.signIn("demo", "demo") instanceof MainActivity);
        // Favourites leads the live list, ahead of the other three categories.
        assertEquals(Arrays.asList("Favourites", "News", "Sports", "Music"), titles(AppConfig.liveGroups));
        // A channel's url holds just the stream id "101", not a full address.
        assertEquals("101", AppConfig.liveGroups.get(1).getChannels().get(0).getUrl());
        assertEquals(Arrays.asList("Action", "Documentary"), titles(AppConfig.movieGroups));
        // A movie's url is its id joined to its container extension, here 201 and wav.
        assertEquals("201.wav", AppConfig.movieGroups.get(0).getMovies().get(0).getUrl());
        assertEquals(2, AppConfig.seriesGroups.get(0).getStreams().size());
        assertTrue(ActivateActivity.isKnownServer());
        // The next start offers the last successful sign-in.
        device.launch();
        assertEquals(device.panel.baseUrl(), device.text(R.id.server_url));
        assertEquals("demo", device.text(R.id.user_name));
    }

    @Test
    public void signInRefusesAnEmptyFieldAndAWrongPassword() {
        device.launch();
        // Only the server is filled, so the empty-field check stops the sign-in; the empty request
        // list shows that nothing reached the panel.
        device.type(R.id.server_url, device.panel.baseUrl());
        device.click(R.id.login_button);
        assertEquals("Please fill in the server, username and password", Device.toast());
        assertTrue(device.panel.requests().isEmpty());

        device.type(R.id.user_name, "demo");
        device.type(R.id.password, "wrong");
        device.click(R.id.login_button);
        // The wrong password still reaches player_api.php; the expected target has no leading
        // slash and no action parameter, which marks the plain sign-in call.
        assertTrue(device.waitForRequest("player_api.php?username=demo&password=wrong"));
        // The request only proves the call was sent; the short wait lets the reply be handled
        // before the toast is read.
        device.waitMs(300);
        assertEquals("Wrong username or password", Device.toast());
        // A refusal keeps the sign-in screen open, leaves the server unknown and saves no
        // username.
        assertTrue(device.current() instanceof ActivateActivity);
        assertFalse(ActivateActivity.isKnownServer());
        assertFalse(AppConfig.prefs.contains("username"));
    }

    /** The live threads that home screens started for their clocks. */
    private static long clockThreads() {
        // getEnclosingClass matches only threads whose own class is declared inside MainActivity,
        // so a plain Thread given a Runnable would not be counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == MainActivity.class).count();
    }

    @Test
    public void homeShowsTheAccountAndBackAsksBeforeClosing() {
        // The count is a baseline because threads from earlier tests in the same JVM may still be
        // running; signing in must add exactly one.
        long clocks = clockThreads();
        MainActivity home = (MainActivity) device.signIn("demo", "demo");
        assertEquals(clocks + 1, clockThreads());
        // Three days ahead, counted down in whole days.
        assertTrue(device.text(R.id.expDate_txt_view).matches("Your Account will Expire in: [23] days"));
        assertEquals("Welcome to the demo panel", device.text(R.id.messages_txt_view));

        // The first back opens the close dialog; cancel dismisses it and home keeps running.
        device.back();
        device.click(R.id.cancel_button);
        assertFalse(home.isFinishing());
        device.back();
        assertEquals("Do you want to close the app?", device.text(R.id.dialog_text));
        device.click(R.id.yes_button);
        assertTrue(home.isFinishing());
        // The closed screen's clock stops.
        assertTrue(device.waitUntil(() -> clockThreads() == clocks, 3000));
    }

    @Test
    public void expiryLineShowsADateDaysLeftOrNothingForever() {
        // An account without an expiry is stored as Forever and gets an empty expiry line rather
        // than a date or a count.
        MainActivity home = (MainActivity) device.signIn("forever", "forever");
        assertEquals("Forever", AppConfig.prefs.getString("exp_date", ""));
        assertEquals("", device.text(R.id.expDate_txt_view));

        // Seconds since the epoch, the unit of the stored exp_date_long.
        long now = System.currentTimeMillis() / 1000L;
        // With eleven days left, the line shows the stored exp_date text as written, not a count.
        AppConfig.prefsEditor.putString("exp_date", "01 Jan 2030")
                .putString("exp_date_long", String.valueOf(now + 11 * 86400L)).commit();
        // Called directly so that home reads the edited preferences again.
        home.updateExpiryText();
        assertEquals("Your Account will Expire in: 01 Jan 2030", device.text(R.id.expDate_txt_view));

        // Ten days less 100 s is 863900 s, or 9.9988 days, which is expected to show as 9 days.
        AppConfig.prefsEditor.putString("exp_date_long", String.valueOf(now + 10 * 86400L - 100)).commit();
        home.updateExpiryText();
        assertEquals("Your Account will Expire in: 9 days", device.text(R.id.expDate_txt_view));
    }

    @Test
    public void runOnStartUpFromSettingsMakesBootOpenTheSignIn() {
        device.signIn("demo", "demo");
        // The same boot intent is sent before and after the setting is turned on.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        Device.app().sendBroadcast(boot);
        // Idling the main looper for four seconds also runs work the receiver posted with a delay
        // of up to that long; with the setting off, nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        device.click(R.id.btn_settings);
        assertTrue(device.current() instanceof SettingsActivity);
        device.click(R.id.run_on_startup);
        // The setting is read straight from the user_info file in private mode, apart from
        // AppConfig.prefs.
        SharedPreferences prefs = Device.app().getSharedPreferences("user_info", 0);
        assertTrue(prefs.getBoolean("runOnStartUp", false));
        device.back();
        // Reopening settings shows the checkbox restored from the saved value.
        device.click(R.id.btn_settings);
        assertTrue(((CheckBox) device.view(R.id.run_on_startup)).isChecked());

        Device.app().sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // With runOnStartUp on, the boot broadcast starts the sign-in screen, ActivateActivity.
        assertEquals(ActivateActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
