package com.britetro.ottplus2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import xtream.PanelServer;

/**
 * Runs the app under Robolectric as a device would: the launcher first, then every activity that
 * the current one starts, back to the previous one when it finishes; user actions go to the
 * screen on top, and waits let the panel's and the player's replies arrive. As a test rule it
 * runs the stub panel around each test.
 */
final class Device extends ExternalResource {
    PanelServer panel;
    /**
     * The top of the stack is the screen in front. Only that screen receives user actions.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Override
    protected void before() throws IOException {
        panel = PanelServer.start();
    }

    @Override
    protected void after() {
        panel.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The screen underneath is paused and stopped before the new one is set up, as on
                // a device.
                stack.peek().pause().stop();
            }
            // Window focus is given so that key handling and focus moves behave as on a device.
            stack.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
            return follow();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Opens what the screen on top started, closes it when it finished. */
    Activity follow() {
        // Idling first lets posted work, such as delivered replies, run before looking for started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = current();
        if (top != null) {
            // Starts made from the activity's context and from the application context are
            // recorded in different places, so both are checked.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app()).getNextStartedActivity();
            }
            if (next != null) {
                // start calls follow again, so a chain of started screens is followed to the end.
                return start(next);
            }
            if (top.isFinishing()) {
                // The finished screen is destroyed, and the one below it is restarted, resumed and
                // focused again.
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume().windowFocusChanged(true);
                }
                return follow();
            }
        }
        return top;
    }

    /** Lets real time pass, running the main looper's due work as it goes. */
    Activity waitMs(long ms) {
        // Real sleeps let network threads make progress. idleFor advances the looper clock by the
        // same 20 ms so delayed posts fire. For example, 4500 ms takes 225 steps.
        for (long waited = 0; waited < ms; waited += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        }
        return current();
    }

    /** Waits until the condition holds, for ms at most; tells whether it held. */
    boolean waitUntil(BooleanSupplier condition, long ms) {
        // The condition is tested before each 50 ms wait. With 10000 ms there are at most 200
        // waits.
        for (long waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited >= ms) {
                return false;
            }
            waitMs(50);
        }
        return true;
    }

    /** Waits until the panel has served a request starting with the prefix, for 10 s at most. */
    boolean waitForRequest(String prefix) {
        // Any request beginning with the prefix counts, so "…/101" also matches "…/1012".
        return waitUntil(() -> panel.requests().stream().anyMatch(request -> request.startsWith(prefix)), 10000);
    }

    /** Fills in the sign-in form (launching the app first unless it shows) and waits for the home screen. */
    Activity signIn(String user, String password) {
        if (!(current() instanceof ActivateActivity)) {
            launch();
        }
        type(R.id.server_url, panel.baseUrl());
        type(R.id.user_name, user);
        type(R.id.password, password);
        click(R.id.login_button);
        // Returns after 10 s even if still on sign-in, so callers must check the screen they get.
        waitUntil(() -> !(current() instanceof ActivateActivity), 10000);
        return current();
    }

    View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open dialog is searched first, so an id found in both the dialog and the screen
        // resolves to the dialog's view.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = current().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + app().getResources().getResourceEntryName(id));
        }
        return view;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    Activity type(int id, String text) {
        ((TextView) view(id)).setText(text);
        return follow();
    }

    Activity click(int id) {
        view(id).performClick();
        return follow();
    }

    /** A tap on an item of a list or grid; a long one when asked. */
    Activity clickItem(int listId, int position, boolean longClick) {
        View list = view(listId);
        if (list instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) list;
            // Scrolling alone does not create the row. Measuring and laying out at the current
            // size does, and without it the view holder for the position is null.
            grid.scrollToPosition(position);
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
            View item = grid.findViewHolderForAdapterPosition(position).itemView;
            if (longClick) {
                item.performLongClick();
            } else {
                item.performClick();
            }
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            // A fresh row is built from the adapter, so rows that are not laid out can be clicked.
            // The long-click listener is called directly.
            View item = adapterView.getAdapter().getView(position, null, adapterView);
            if (longClick) {
                adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, item, position, position);
            } else {
                adapterView.performItemClick(item, position, position);
            }
        }
        return follow();
    }

    Activity key(int keyCode) {
        // Through the window's input stages, as a remote's keys arrive: they also move the focus.
        android.view.ViewRootImpl root = current().getWindow().getDecorView().getViewRootImpl();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        // Idling between down and up lets the down handling finish before the up arrives.
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        return follow();
    }

    Activity back() {
        return key(KeyEvent.KEYCODE_BACK);
    }

    /** The visible texts of the screen, then of the open dialog. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Both GONE and INVISIBLE views are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a PNG of the screen, or of the open dialog, under target/. */
    File screenshot(String name, boolean ofDialog) throws IOException {
        View root = (ofDialog ? ShadowDialog.getLatestDialog().getWindow() : current().getWindow()).getDecorView();
        // At least 1×1, because Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
