/*
 * Drives Live TV end to end through the Device rule, against the stub panel. Each test signs in as
 * demo, opens Live TV and checks which live streams the panel was asked for, using request counts
 * taken before an action. The tests cover zapping with keys and typed numbers, favourites, channel
 * and group locks with the 4-digit password, the messages the error provider gives for player
 * failures, and playback from a finished download.
 */
package com.britetro.ottplus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.model.Channel;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * The rule starts a new stub panel before each test and stops it afterwards.
     */
    @Rule
    public final Device device = new Device();

    /** Signs in as demo, stores the download if given, opens Live TV and waits for channel 101. */
    private LiveActivity openLive(Download download) throws Exception {
        device.signIn("demo", "demo");
        if (download != null) {
            // The download is stored after sign-in but before Live TV opens, so it is already in
            // the index when channel 101 starts.
            new DefaultDownloadIndex(new ExoDatabaseProvider(Device.app())).putDownload(download);
        }
        device.click(R.id.btn_live);
        // Channel 101 is the first stream played, and every test waits for it before going on.
        assertTrue(device.waitForRequest("live/demo/demo/101"));
        return (LiveActivity) device.current();
    }

    /** Waits up to ms for the panel to serve live stream id among requests made after the first `from`. */
    private boolean served(int from, int id, long ms) {
        // Only requests after index from are counted, so an earlier play of the same id does not
        // satisfy the wait.
        return device.waitUntil(() -> {
            List<String> requests = device.panel.requests();
            return requests.subList(from, requests.size()).contains("live/demo/demo/" + id);
        }, ms);
    }

    private String firstListed() {
        return ((Channel) ((ListView) device.view(R.id.chn_list)).getAdapter().getItem(0)).getTitle();
    }

    private void enterPassword(String password) {
        device.type(R.id.password, password);
        device.click(R.id.enter_password);
    }

    private void createPassword(String password, String confirm) {
        device.type(R.id.password, password);
        device.type(R.id.confirm_password, confirm);
        device.click(R.id.save_password);
    }

    /** Long press on a channel (or group) row and a tap on the dialog's lock button. */
    private void lock(int listId, int position) {
        device.clickItem(listId, position, true);
        device.click(R.id.lock_button);
    }

    @Test
    public void zapsWithKeysAndTypedNumbers() throws Exception {
        openLive(null);
        // The number is zero-padded to three digits.
        assertEquals("001", device.text(R.id.channelNumber));
        assertEquals("Metro News 24", device.text(R.id.channelName));
        assertEquals("News", device.text(R.id.channelGroup));

        // Takes the request count before each key press, so each assertion sees only the plays
        // that press caused.
        int from = device.panel.requests().size();
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(served(from, 103, 3000));
        assertEquals("003", device.text(R.id.channelNumber));
        from = device.panel.requests().size();
        device.key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(served(from, 101, 3000));

        // A number past the list is refused and forgotten, so the next digit starts a new number.
        device.key(KeyEvent.KEYCODE_9);
        // The 9 is refused straight away, with the message shown in the number box.
        assertEquals("No exist data", device.text(R.id.input_key));
        from = device.panel.requests().size();
        device.key(KeyEvent.KEYCODE_2);
        // The digit 2 does not play at once. Channel 102 is not requested within 1 s but is
        // requested within 5 s, so a countdown comes first.
        assertFalse(served(from, 102, 1000));
        assertTrue(served(from, 102, 5000));
        assertEquals("World Report HD", device.text(R.id.channelName));
        // Channel 0 does not exist: its countdown ends with nothing played.
        device.key(KeyEvent.KEYCODE_0);
        // 4.5 s is long enough for the countdown of the 0 to end and the number box to hide.
        device.waitMs(4500);
        assertEquals(View.GONE, device.view(R.id.input_key).getVisibility());

        // Leaving the app and coming back plays the channel again.
        from = device.panel.requests().size();
        // Launching puts the sign-in screen on top and stops Live TV. Back finishes it, and Device
        // restarts Live TV, which has to request 102 again.
        device.launch();
        device.back();
        assertTrue(served(from, 102, 3000));

        // OK and a tap open the channel menu, Back closes it, then leaves Live TV.
        View menu = device.view(R.id.menu_layout);
        device.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, menu.getVisibility());
        device.back();
        assertEquals(View.GONE, menu.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A down and up 50 ms apart at the same point form a tap on the screen.
        device.current().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        device.current().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, menu.getVisibility());
        device.back();
        // The first Back closes the menu again, and the second leaves Live TV for MainActivity.
        assertTrue(device.back() instanceof MainActivity);
    }

    @Test
    public void favouritesAndLocks() throws Exception {
        openLive(null);
        // Index 0 of liveGroups is the Favourites group the launcher adds, so index 1 is the first
        // server category and channel 1 is its second channel.
        Channel worldReport = AppConfig.liveGroups.get(1).getChannels().get(1);
        device.clickItem(R.id.chn_list, 1, true);
        device.click(R.id.fav_button);
        assertTrue(AppConfig.database.isFavourite(worldReport, 1));
        // Group row 0 is Favourites, which now lists World Report HD first.
        device.clickItem(R.id.chn_group_list, 0, false);
        assertEquals("World Report HD", firstListed());
        device.clickItem(R.id.chn_list, 0, true);
        device.click(R.id.fav_button);
        assertFalse(AppConfig.database.isFavourite(worldReport, 1));
        // Removing the only favourite leaves the list empty while Favourites is still shown.
        assertEquals(0, ((ListView) device.view(R.id.chn_list)).getAdapter().getCount());
        // Down on an empty list has no channel to step to.
        device.key(KeyEvent.KEYCODE_DPAD_DOWN);

        device.clickItem(R.id.chn_group_list, 1, false);
        // With no password stored, the first lock only opens the create-password form. The channel
        // is locked again once the password is saved.
        lock(R.id.chn_list, 2);
        createPassword("1234", "1234");
        lock(R.id.chn_list, 2);
        int from = device.panel.requests().size();
        device.clickItem(R.id.chn_list, 2, false);
        // The locked channel is not requested until the right password is entered.
        assertFalse(served(from, 103, 500));
        enterPassword("1234");
        assertTrue(served(from, 103, 3000));

        lock(R.id.chn_group_list, 2);
        device.clickItem(R.id.chn_group_list, 2, false);
        // Tapping the locked group keeps the previous list until the password is accepted.
        assertEquals("Metro News 24", firstListed());
        enterPassword("1234");
        assertEquals("Sport Arena 1", firstListed());
    }

    @Test
    public void passwordRulesAndWrongPasswords() throws Exception {
        openLive(null);
        lock(R.id.chn_list, 1);
        createPassword("", "");
        assertEquals("New password must not be empty!", Device.toast());
        createPassword("123", "1234");
        assertEquals("New password be 4 numbers!", Device.toast());
        createPassword("1234", "1243");
        assertEquals("New password fields must be equal", Device.toast());
        // Refused attempts store nothing; the password is saved under user_password only when both
        // fields match and have four characters.
        assertEquals("", AppConfig.prefs.getString("user_password", ""));
        createPassword("1234", "1234");
        assertEquals("Password changed successfully", Device.toast());
        assertEquals("1234", AppConfig.prefs.getString("user_password", ""));

        lock(R.id.chn_list, 1);
        int from = device.panel.requests().size();
        device.clickItem(R.id.chn_list, 1, false);
        enterPassword("4321");
        assertEquals("Wrong Password", Device.toast());
        // A wrong password does not play the locked channel.
        assertFalse(served(from, 102, 1000));

        lock(R.id.chn_group_list, 2);
        device.clickItem(R.id.chn_group_list, 2, false);
        enterPassword("4321");
        assertEquals("Wrong Password", Device.toast());
        assertEquals("Metro News 24", firstListed());
        // The refused group is not the one that Live TV opens on next time.
        device.back();
        device.click(R.id.btn_live);
        assertEquals("Metro News 24", firstListed());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void errorMessagesOfPlayerErrors() throws Exception {
        LiveActivity live = openLive(null);
        // The provider is an inner class of LiveActivity, so its constructor takes the activity as
        // an argument and is reached by reflection.
        Constructor<?> make = Class.forName(LiveActivity.class.getName() + "$ErrorMessageProvider")
                .getDeclaredConstructor(LiveActivity.class);
        make.setAccessible(true);
        ErrorMessageProvider<ExoPlaybackException> provider = (ErrorMessageProvider<ExoPlaybackException>) make.newInstance(live);
        // This constructor is not public, so the test makes it accessible to build a decoder query
        // failure.
        Constructor<DecoderQueryException> query = DecoderQueryException.class.getDeclaredConstructor(Throwable.class);
        query.setAccessible(true);
        Format format = new Format.Builder().setSampleMimeType("video/avc").build();
        // A codec info whose name shows up in the "unable to instantiate" message.
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c2.test.avc", "video/avc", "video/avc", null, false, true, false, false, false);

        // Source errors, and renderer errors that are not decoder failures, both give the generic
        // text.
        assertEquals("Playback failed", message(provider, ExoPlaybackException.createForSource(new IOException())));
        assertEquals("Playback failed", message(provider, ExoPlaybackException.createForRenderer(new IllegalStateException())));
        assertEquals("Unable to query device decoders", message(provider, ExoPlaybackException.createForRenderer(
                new DecoderInitializationException(format, query.newInstance(new RuntimeException()), false, 0))));
        assertEquals("This device does not provide a secure decoder for video/avc", message(provider,
                ExoPlaybackException.createForRenderer(new DecoderInitializationException(format, null, true, 0))));
        assertEquals("This device does not provide a decoder for video/avc", message(provider,
                ExoPlaybackException.createForRenderer(new DecoderInitializationException(format, null, false, 0))));
        assertEquals("Unable to instantiate decoder c2.test.avc", message(provider,
                ExoPlaybackException.createForRenderer(new DecoderInitializationException(format, null, false, codec))));
    }

    private static String message(ErrorMessageProvider<ExoPlaybackException> provider, ExoPlaybackException e) {
        // The provider returns a pair, and the message is its second element.
        return provider.getErrorMessage(e).second;
    }

    @Test
    public void downloadedStreamPlaysFromItsDownload() throws Exception {
        // The download's URI is the exact URL the panel serves for channel 101, and its id
        // "offline-101" shows up as the media id.
        DownloadRequest request = new DownloadRequest.Builder("offline-101", Uri.parse(device.panel.baseUrl() + "live/demo/demo/101")).build();
        long now = System.currentTimeMillis();
        LiveActivity live = openLive(new Download(request, Download.STATE_COMPLETED, now, now, 0, 0, 0));
        // The media id is the download's id, so channel 101 plays from the download and not from
        // the network.
        assertEquals("offline-101", live.playerView.getPlayer().getCurrentMediaItem().mediaId);

        int from = device.panel.requests().size();
        device.key(KeyEvent.KEYCODE_DPAD_UP);
        // Channel 102 has no download, so it is fetched from the panel and gets a different media
        // id.
        assertTrue(served(from, 102, 3000));
        assertNotEquals("offline-101", live.playerView.getPlayer().getCurrentMediaItem().mediaId);
    }
}
