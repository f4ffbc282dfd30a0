/*
 * Plays live TV channels in a PlayerView and handles D-pad, digit and touch input. A channel list
 * comes from a group, or for the group with id "0" from AppConfig.database.getFavourites(). Each
 * selected channel gets a new ExoPlayer built from a UrlBuilder URL, and track parameters carry
 * over from one player to the next. Group and channel positions go to AppConfig.prefs after each
 * change, and initialize() reads them back so the screen reopens on the same channel. One Handler
 * runs both the details overlay's auto-hide and the typed-number countdown, through the single
 * hideDetailsRunnable field.
 */
package com.britetro.ottplus2;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.britetro.ottplus2.adapter.GroupListAdapter;
import com.britetro.ottplus2.adapter.LiveChannelAdapter;
import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.data.AppConfig;
import com.britetro.ottplus2.data.UrlBuilder;

import java.util.List;
import java.util.Locale;

public class LiveActivity extends AppCompatActivity {

    private static final String TAG = LiveActivity.class.getName();

    @BindView(R.id.player_view)
    PlayerView playerView;

    @BindView(R.id.input_key)
    TextView search_key;
    @BindView(R.id.chn_group_list)
    ListView mPackageListView;
    @BindView(R.id.chn_list)
    ListView mChannelListView;
    @BindView(R.id.channelNumber)
    TextView mChannelNumber;
    @BindView(R.id.channelName)
    TextView mChannelName;
    @BindView(R.id.channelGroup)
    TextView mChannelGroup;
    @BindView(R.id.imageBackground)
    ImageView mChannelImage;
    @BindView(R.id.menu_layout)
    LinearLayout menuLayout;
    @BindView(R.id.channelDetails)
    ConstraintLayout channelDetailsLayout;

    private GestureDetector gestureDetector;
    /**
     * Index into groupAdapter, saved under "selectedPackagePosition"; it defaults to 1 both here
     * and in initialize() when nothing is stored.
     */
    private int selectedPackagePosition = 1;
    /**
     * Index into the current channelAdapter, saved under "selectedChannelPosition". Group clicks
     * reset it to 0, and the up and down keys wrap it within the list size.
     */
    private int selectedChannelPosition = 0;
    /**
     * Created while the activity is constructed on the main thread, so every post and countdown
     * tick runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Does two jobs: showChannelDetails stores a Runnable that hides the details overlay, and
     * jumpToTypedChannel stores the digit countdown. showMenu and showChannelDetails cancel
     * whatever it holds, so opening the menu or playing a channel while a countdown is pending
     * stops that countdown.
     */
    private Runnable hideDetailsRunnable;
    /**
     * Digits typed so far. It is emptied after a channel plays through playChannel(int), after a
     * number past the list end and after a countdown that finds no channel.
     */
    private String typedChannelNumber = "";

    private GroupListAdapter groupAdapter;
    private LiveChannelAdapter channelAdapter;

    private DefaultTrackSelector trackSelector;
    /**
     * Track selection settings passed from player to player: built in onCreate, read back from the
     * old selector in releasePlayer and applied to each new selector.
     */
    private DefaultTrackSelector.Parameters trackParameters;
    private MediaSource mediaSource;
    DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;

    /**
     * Countdown ticks since the last digit; see jumpToTypedChannel.
     */
    private int pressCount;
    /**
     * True until the first playGroup call, which alone starts playback; later group changes only
     * refill the list.
     */
    private  boolean initialLoad = true;

    /**
     * Chooses a media source for the URI. A download request that the app's download tracker holds
     * for this URI comes first. Otherwise the type inferred from the URI picks the factory: a path
     * ending in .m3u8 gives HLS, and an unknown extension falls to the progressive source.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DownloadRequest request = ((App) getApplication()).getDownloadTracker().getDownloadRequest(uri);
        if (request != null) {
            return DownloadHelper.createMediaSource(request, dataSourceFactory);
        }

        // content type: C.TYPE_DASH, TYPE_SS, TYPE_HLS or TYPE_OTHER
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                // Any other type (RTSP) stops playback setup with an exception. The exception
                // reaches playChannel(int), which swallows it.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Channel list for the group whose id is "0". showChannelSettings also rebuilds the list from
     * it after removing a favourite.
     */
    private List<Channel> loadChannels() {

        return AppConfig.database.getFavourites();
    }

    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only for source errors with a BehindLiveWindowException somewhere in the cause chain. Walking
     * the whole chain is what lets a wrapped cause still count.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors are checked
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Builds the gesture detector and the group list, then reopens the saved group, which plays
     * the saved channel. onCreate calls it after views are bound and trackParameters is set,
     * because playChannel uses both. Failures while reading prefs or opening the group are
     * swallowed, so a saved position that no longer fits just leaves nothing playing.
     */
    private void initialize() {
        gestureDetector = new GestureDetector(this, new GestureListener());

        // The group list is built from AppConfig.liveGroups. Any position kept in preferences is
        // an index into this list.
        groupAdapter = new GroupListAdapter(this, AppConfig.liveGroups);
        mPackageListView.setAdapter(groupAdapter);

        // Both reads share one try. If the first throws, the second is skipped and
        // selectedPackagePosition keeps its field default of 1.
        try {
            selectedChannelPosition = AppConfig.prefs.getInt("selectedChannelPosition", 0);
            selectedPackagePosition = AppConfig.prefs.getInt("selectedPackagePosition", 1);
        }catch (Exception e){}

        try {
            playGroup(groupAdapter.getGroup(selectedPackagePosition));
        } catch (Exception e) {
        }
    }

    /**
     * Opens the channel menu scrolled to the current channel with focus on its row. The pending
     * run of hideDetailsRunnable is cancelled first; when that holds a digit countdown, the
     * countdown is dropped.
     */
    private void showMenu() {
        handler.removeCallbacks(hideDetailsRunnable);
        channelDetailsLayout.setVisibility(View.GONE);
        mChannelListView.clearFocus();
        menuLayout.setVisibility(View.VISIBLE);
        mChannelListView.smoothScrollToPosition(selectedChannelPosition);
        mChannelListView.setSelection(selectedChannelPosition);
        mChannelListView.requestFocus();
    }

    private void hideMenu() {
        menuLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the channel list for the group: id "0" takes loadChannels(), any other id the group's
     * own channels. Only the first call, while initialLoad is true, plays a channel. Later calls
     * leave the current stream running and only move the list selection to
     * selectedChannelPosition, which group clicks have set to 0.
     */
    private void playGroup(Group group) {

        if(!group.getId().equals("0")){
            channelAdapter = new LiveChannelAdapter(this, group.getChannels());
        }else {
            channelAdapter = new LiveChannelAdapter(this, loadChannels());
        }

        mChannelListView.setAdapter(channelAdapter);

        if(initialLoad){
            playChannel(selectedChannelPosition);
            initialLoad = false;
        }

        mChannelListView.requestFocusFromTouch();
        mChannelListView.smoothScrollToPosition(selectedChannelPosition);
        mChannelListView.setSelection(selectedChannelPosition);
        mChannelListView.requestFocus();
    }

    // Plays the channel at the position, asking for the password if it is locked
    private void playChannel(int position) {
        // Precondition: position must be valid for channelAdapter, since this lookup sits outside
        // both try blocks; onRestart and initialize catch what it throws.
        Channel channel = channelAdapter.getChannel(position);
        boolean isLocked = false;
        // The lock flag is isFavourite(channel, 2). If that call throws, isLocked stays false and
        // the channel plays.
        try {
            isLocked = AppConfig.database.isFavourite(channel, 2);
        } catch (Exception e) {
        }
        if (!isLocked) {
            // On success the details overlay appears, the menu closes and the digit buffer clears.
            // An exception at any step skips the steps after it.
            try {
                playChannel(channelAdapter.getChannel(position));
                showChannelDetails(position);
                hideMenu();
                typedChannelNumber = "";
            } catch (Exception e) {
            }
        } else {
            showChannelPasswordDialog(channel);
        }
    }

    /**
     * Releases any current player and builds a new one for this channel, so every channel change
     * starts a fresh ExoPlayer. releasePlayer always leaves player null, so the block below runs
     * on every call.
     */
    private void playChannel(Channel channel) {

        releasePlayer();
        if (player == null) {

            Uri uri = Uri.parse(UrlBuilder.buildPlayUrl(AppConfig.liveType, channel.getUrl()));
            // The data source factory is rebuilt for each channel. buildMediaSource depends on it
            // being set before buildMediaSource below.
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, AppConfig.appName));

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            RenderersFactory renderersFactory = ((App) getApplication()).createRenderersFactory(true);

            // The selector is created and given the saved trackParameters before the player is
            // built, so the first track selection already uses them.
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            trackSelector.setParameters(trackParameters);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(true);
            // The view is attached to the player only when ActivateActivity.isKnownServer()
            // returns true; the player is prepared either way.
            if (ActivateActivity.isKnownServer()) {
                playerView.setPlayer(player);
            }

            // No on-screen controls; this activity handles keys and taps itself.
            playerView.setUseController(false);
            playerView.setErrorMessageProvider(new ErrorMessageProvider());
            playerView.setKeepScreenOn(true);
            // resize mode fill
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // If the stream type is unsupported, this throws before prepare, leaving the new
            // player created but not prepared.
            mediaSource = buildMediaSource(uri);
            player.prepare(mediaSource);
        }
    }

    /**
     * commit() writes both positions synchronously, so a later initialize() reads the values from
     * the most recent change.
     */
    private void saveSelection() {

        AppConfig.prefsEditor.putInt("selectedChannelPosition", selectedChannelPosition);
        AppConfig.prefsEditor.putInt("selectedPackagePosition", selectedPackagePosition);
        AppConfig.prefsEditor.commit();
    }

    /**
     * Keeps the selector's current parameters so the next player starts with the same track
     * choices. releasePlayer calls it before the selector is dropped.
     */
    private void saveTrackParameters() {
        if (trackSelector != null) {
            trackParameters = trackSelector.getParameters();
        }
    }

    // Event handler for channel selection
    @OnItemClick
    public void onChannelItemClick(AdapterView<?> parent, int position) {
        selectedChannelPosition = position;
        saveSelection();
        playChannel(position);
    }

    @OnItemLongClick
    public boolean onLongChannelItemClick(AdapterView<?> parent, int position) {
        try {
            showChannelSettings(channelAdapter.getChannel(position));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Event handler for group selection
    @OnItemClick
    public void onGroupItemClick(AdapterView<?> parent, int position) {
        // The group position is kept only once the group opens, so a locked group whose password
        // is not given never becomes the one that the screen opens on.
        Group group = groupAdapter.getGroup(position);

        if (!AppConfig.database.isGroupSaved(group)) {
            selectedPackagePosition = position;
            selectedChannelPosition = 0;
            saveSelection();
            playGroup(group);
        } else {
            showGroupPasswordDialog(group);
        }
    }

    @OnItemLongClick
    public boolean onLongGroupItemClick(AdapterView<?> parent, int position) {
        try {
            showGroupSettings(groupAdapter.getGroup(position));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Password prompt for a locked group. A correct, non-empty entry opens the group and saves it
     * as current; a wrong one shows a toast. The dialog closes after a single try either way.
     */
    public void showGroupPasswordDialog(final Group group) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordEditText = layout.findViewById(R.id.password);
        Button enterButton = layout.findViewById(R.id.enter_password);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPass = passwordEditText.getText().toString();
                String password = AppConfig.prefs.getString("user_password", "");
                if (!enteredPass.isEmpty() && enteredPass.equals(password)) {
                    try {
                        // indexOf searches AppConfig.liveGroups, the same list that groupAdapter
                        // was built from. It returns -1 for a group that is not found, and that -1
                        // would then be saved.
                        selectedPackagePosition = AppConfig.liveGroups.indexOf(group);
                        selectedChannelPosition = 0;
                        saveSelection();
                        playGroup(group);
                    } catch (Exception ignored) {
                    }
                } else {
                    Toast.makeText(LiveActivity.this, ("Wrong Password"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The same prompt for a locked channel. On success the stream plays through
     * playChannel(Channel) directly, so the details overlay, the menu and the digit buffer stay as
     * they were.
     */
    public void showChannelPasswordDialog(final Channel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordEditText = layout.findViewById(R.id.password);
        Button enterButton = layout.findViewById(R.id.enter_password);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String enteredPass = passwordEditText.getText().toString();
                String password = AppConfig.prefs.getString("user_password", "");
                if (!enteredPass.isEmpty() && enteredPass.equals(password)) {
                    playChannel(channel);
                } else {
                    Toast.makeText(LiveActivity.this, ("Wrong Password"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for a new password and stores it under "user_password". The checks run in order: either
     * field empty, either field shorter than 4 characters, fields that differ. The first check
     * that fails shows a toast and leaves the dialog open. Only length is checked, so "abcd" twice
     * passes and "123" twice fails. Only a successful save closes the dialog.
     */
    public void showCreatePasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        dialog_title.setText(getResources().getString(R.string.create_pass_to_enable_lock));
        EditText passwordEditText = layout.findViewById(R.id.password);
        EditText confirmPasswordEditText = layout.findViewById(R.id.confirm_password);
        Button saveButton = layout.findViewById(R.id.save_password);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();
        passwordEditText.requestFocus();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = passwordEditText.getText().toString();
                String confirmNewPass = confirmPasswordEditText.getText().toString();
                if (newPass.isEmpty() || confirmNewPass.isEmpty()) {
                    showToast("New password must not be empty!");
                } else {
                    if (newPass.length() < 4 || confirmNewPass.length() < 4) {
                        showToast("New password be 4 numbers!");
                        return;
                    }else {
                        if (!newPass.equals(confirmNewPass)) {
                            showToast(("New password fields must be equal"));
                        } else {
                            showToast(("Password changed successfully"));
                            AppConfig.prefsEditor.putString("user_password", newPass);
                            AppConfig.prefsEditor.commit();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * One countdown tick: counts it, then posts the current hideDetailsRunnable to run one second
     * later.
     */
    private void scheduleChannelJump() {
        pressCount++;
        // uptimeMillis is the clock that postAtTime measures against, so jumpTime falls one second
        // after now.
        long jumpTime = SystemClock.uptimeMillis() + 1000;
        // search_key tags the countdown's posts, so that a new digit cancels them alone.
        handler.postAtTime(hideDetailsRunnable, search_key, jumpTime);
    }

    /**
     * Starts a countdown that jumps to the typed channel number. Each digit press cancels the
     * pending countdown, resets pressCount and replaces the runnable. The first run happens at
     * once with the count at 0.
     * Runs at 1, 2, 3 and 4 seconds push the count to 4. The jump therefore fires about 4 seconds
     * after the last digit.
     */
    private void jumpToTypedChannel() {
        handler.removeCallbacksAndMessages(search_key);
        pressCount = 0;
        // The same lambda serves every tick. While the count is 3 or less it reposts itself
        // through scheduleChannelJump; past 3 it acts once and does not reschedule.
        hideDetailsRunnable = () -> {
            if (pressCount > 3) {
                // Channel numbers are 1-based. Typing "12" selects position 11. A buffer that a
                // refused number emptied, or "0" alone, selects no channel.
                int jumpPosition = typedChannelNumber.isEmpty() ? -1 : Integer.parseInt(typedChannelNumber) - 1;
                // The range check uses the current adapter, which a group change may have replaced
                // since the digits were typed.
                if (jumpPosition >= 0 && jumpPosition < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    selectedChannelPosition = jumpPosition;
                    saveSelection();
                    playChannel(selectedChannelPosition);
                } else {
                    // No channel: the buffer is cleared so the next digit starts a new number.
                    typedChannelNumber = "";
                    search_key.setVisibility(View.GONE);
                }
            } else {
                scheduleChannelJump();
            }
        };
        hideDetailsRunnable.run();
    }

    /**
     * Shows the number, name, group title and image of the channel at position, then hides the
     * overlay after 5 seconds. The number is 1-based and padded to three digits: position 4 shows
     * "005" and position 122 shows "123". Locale.ENGLISH keeps ASCII digits whatever the device
     * locale.
     */
    private void showChannelDetails(int position) {
        channelDetailsLayout.setVisibility(View.GONE);
        // Cancels the pending run of the old hideDetailsRunnable before replacing it; if that was
        // a digit countdown, the countdown ends here.
        handler.removeCallbacks(hideDetailsRunnable);
        String number = String.format(Locale.ENGLISH, "%03d", position + 1);
        mChannelNumber.setText(number);
        mChannelName.setText(channelAdapter.getChannel(position).getTitle());
        mChannelGroup.setText(groupAdapter.getGroup(selectedPackagePosition).getTitle());

        String url = channelAdapter.getChannel(position).getImage();
        // app_logo is shown while the image loads and again if loading fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo);

        Glide.with(getApplicationContext())
                .load(url)
                .apply(options)
                .into(mChannelImage);

        channelDetailsLayout.setVisibility(View.VISIBLE);

        hideDetailsRunnable = new Runnable() {
            @Override
            public void run() {
                channelDetailsLayout.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(hideDetailsRunnable, 5000);
    }

    /**
     * Favourite and lock dialog for one channel. In the database, kind 1 marks a favourite and
     * kind 2 a lock. Both states are read once when the dialog opens, and each button acts on that
     * snapshot.
     */
    public void showChannelSettings(final Channel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_item_settings, null);
        Button favButton = layout.findViewById(R.id.fav_button);
        Button lockButton = layout.findViewById(R.id.lock_button);

        boolean isFav = AppConfig.database.isFavourite(channel, 1);
        boolean isLocked = AppConfig.database.isFavourite(channel, 2);

        favButton.setText(getResources().getString((isFav ? R.string.remove_fav : R.string.add_fav)));
        lockButton.setText(getResources().getString((isLocked ? R.string.remove_lock : R.string.add_lock)));

        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFav) {
                    AppConfig.database.deleteFavourite(channel, 1);
                    // When the group with id "0" is showing, its list comes from loadChannels(),
                    // so the adapter is rebuilt to drop the removed channel at once.
                    if (groupAdapter.getGroup(selectedPackagePosition).getId().equals("0")) {
                        channelAdapter = new LiveChannelAdapter(LiveActivity.this, loadChannels());
                        mChannelListView.setAdapter(channelAdapter);
                    }
                } else {
                    AppConfig.database.insertFavourite(channel, 1);
                }

                // Refreshes the rows: the rebuilt adapter after a removal from group "0", the
                // existing one otherwise.
                channelAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored password, locking or unlocking first asks to create one and this
                // dialog stays open. With a password, locking needs no entry, but unlocking goes
                // through the password prompt.
                String password = AppConfig.prefs.getString("user_password", "");
                if (password.length() == 0) {
                    showCreatePasswordDialog();
                } else {
                    if (isLocked) {
                        unlockChannel(channel);
                    } else {
                        AppConfig.database.insertFavourite(channel, 2);
                        channelAdapter.notifyDataSetChanged();
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Password prompt that removes a channel's lock (kind 2) after a correct, non-empty entry. The
     * dialog closes after one try either way.
     */
    public void unlockChannel(final Channel channel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordEditText = layout.findViewById(R.id.password);
        Button enterButton = layout.findViewById(R.id.enter_password);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String enteredPass = passwordEditText.getText().toString();
                String password = AppConfig.prefs.getString("user_password", "");
                if (!enteredPass.isEmpty() && enteredPass.equals(password)) {
                    AppConfig.database.deleteFavourite(channel, 2);
                    channelAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LiveActivity.this, ("Wrong Password"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Settings dialog for a group: the favourite button is hidden, and the lock is stored through
     * insertGroup, which onGroupItemClick checks through isGroupSaved. Locking needs a stored
     * password but no entry; unlocking goes through unlockGroup.
     */
    public void showGroupSettings(final Group group) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_item_settings, null);
        Button favButton = layout.findViewById(R.id.fav_button);
        Button lockButton = layout.findViewById(R.id.lock_button);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        dialog_title.setText(getResources().getString(R.string.group_settings));
        favButton.setVisibility(View.GONE);

        boolean isLocked = AppConfig.database.isGroupSaved(group);

        lockButton.setText(getResources().getString((isLocked ? R.string.remove_lock : R.string.add_lock)));
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = AppConfig.prefs.getString("user_password", "");
                if (password.length() == 0) {
                    showCreatePasswordDialog();
                } else {
                    if (isLocked) {
                        unlockGroup(group);
                    } else {
                        AppConfig.database.insertGroup(group);
                        groupAdapter.notifyDataSetChanged();
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Removes a group's lock after the correct non-empty password and refreshes the group list.
     * The dialog closes after one try either way.
     */
    public void unlockGroup(final Group group) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText passwordEditText = layout.findViewById(R.id.password);
        Button enterButton = layout.findViewById(R.id.enter_password);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPass = passwordEditText.getText().toString();
                String password = AppConfig.prefs.getString("user_password", "");
                if (!enteredPass.isEmpty() && enteredPass.equals(password)) {
                    AppConfig.database.deleteGroup(group);
                    groupAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LiveActivity.this, ("Wrong Password"), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the track parameters, then releases the player and clears it along with its source and
     * selector. Does nothing when there is no player.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackParameters();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;

        }
    }


    /**
     * Above API 23 the view resumes here and the player is released in onStop; at 23 and below,
     * onPause does the release instead. The two SDK checks exclude each other, so the player is
     * released once per pause/stop cycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    /**
     * Coming back to the screen plays the current channel again, since onStop (or onPause)
     * released the player. As in initialize(), a list without that channel plays nothing.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        try {
            playChannel(selectedChannelPosition);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife must bind the views before initialize uses them, and
        // trackParameters must exist before initialize plays the first channel.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);
        trackParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        initialize();
    }

    /**
     * Left empty so the default back action never runs; back is handled on key-down in
     * dispatchKeyEvent.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every touch goes through the detector. Because GestureListener.onDown returns true, the
     * detector keeps the whole touch sequence, and taps and flings it recognizes are consumed
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector.onTouchEvent(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

    /**
     * Acts on key-down only; key-up events and keys not handled below go to the default dispatch.
     * Back closes the menu if it is open; otherwise it releases the player and finishes. Center or
     * Enter opens a closed menu. With the menu closed, up and down switch channels with
     * wrap-around, and digit keys build a channel number.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isMenuVisible()) {
                    hideMenu();
                    return true;
                } else {
                    if (playerView != null) {
                        releasePlayer();
                    }
                    // After finish() the event is not consumed here and goes on to the default
                    // dispatch below.
                    finish();
                }
            }
            if ((KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && !isMenuVisible()) {
                showMenu();
                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && !isMenuVisible() && channelAdapter.getCount() > 0) {
                // Down steps to the previous channel and wraps from 0 to the last one. An empty
                // list has none, so the key goes on to the default dispatch.
                selectedChannelPosition = (selectedChannelPosition == 0) ? channelAdapter.getCount() - 1 : selectedChannelPosition - 1;
                saveSelection();
                playChannel(selectedChannelPosition);
                return true;
            }

            // Up steps to the next channel and wraps from the last one to 0: with 5 channels,
            // position 4 goes to 0. An empty list lets the key pass through.
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && !isMenuVisible() && channelAdapter.getCount() > 0) {
                selectedChannelPosition = (selectedChannelPosition == channelAdapter.getCount() - 1) ? 0 : selectedChannelPosition + 1;
                saveSelection();
                playChannel(selectedChannelPosition);
                return true;
            }

            // Each digit key follows the same pattern. It appends to the buffer and shows it. If
            // the number is past the list end, it shows a message, clears the buffer and starts
            // no countdown. Otherwise it restarts the jump countdown.
            if (KeyEvent.KEYCODE_0 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "0";
                search_key.setText(typedChannelNumber);
                // Example with 50 channels: "6" gives position 5 and starts the countdown. A
                // following "0" makes "60", and 59 > 49, so the message shows and the buffer
                // clears. Leading zeros parse away, so "05" selects position 4.
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_1 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "1";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_2 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "2";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_3 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "3";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_4 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "4";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_5 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "5";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_6 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "6";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_7 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "7";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_8 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "8";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

            if (KeyEvent.KEYCODE_9 == event.getKeyCode()) {
                if (search_key.getVisibility() == View.GONE) {
                    search_key.setVisibility(View.VISIBLE);
                }
                typedChannelNumber += "9";
                search_key.setText(typedChannelNumber);
                if (Integer.parseInt(typedChannelNumber) - 1 > channelAdapter.getCount() - 1) {
                    search_key.setText(("No exist data"));
                    typedChannelNumber = "";
                } else {
                    jumpToTypedChannel();
                }
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fling hooks called by GestureListener. All four are empty, so a recognized fling is consumed
     * without effect.
     */
    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    /**
     * Turns touch sequences into a menu toggle on a single tap and into the swipe hooks on a
     * fling.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down lets the detector go on to report the tap or fling that follows.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The axis with the larger movement decides the direction, and both the distance and the
         * speed on that axis must exceed 100. Example: -150 in x and 40 in y at -800 per second on
         * x is a left swipe, while 80 in x is not a swipe at all. Any exception is printed, and
         * the fling is reported as not handled.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                        result = true;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isMenuVisible()) {
                showMenu();
            } else {
                hideMenu();
            }
            return true;
        }
    }

    /**
     * Registered on each new player in playChannel(Channel). Apart from the error callback and the
     * two playback-state callbacks, each method hands off to the interface's default.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            isBehindLiveWindow(e);
        }
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            player.getPlaybackState();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override @Deprecated
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }
    }

    /**
     * Supplies the text that PlayerView shows for a playback error. Only renderer errors caused by
     * decoder setup get a specific message; every other error keeps R.string.error_generic. The
     * Integer in the returned pair is always 0.
     */
    private class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            // renderer error
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With codecInfo null, the cases are checked in order: a failed decoder query,
                    // a required secure decoder, or no decoder for the MIME type. With codecInfo
                    // set, the chosen decoder failed to start, and its name goes into the message.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }
}
