/*
 * Replays a plain-text script of user actions on the app, one action per line, and prints what
 * happens. Any {panel} in a line becomes the panel's base URL. Each line is then split into the
 * action word, a view id name and the rest of the line. Blank lines and lines starting with # are
 * skipped, and each executed line is echoed with a > prefix. With no actions file, it prints the
 * first screen and saves one screenshot named start.
 */
package com.britetro.ottplus2;

import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as a device would, against the stub panel, and follows the user actions in the
 * file named by -Dactions (see README.md). Not part of the test run: `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public final Device device = new Device();

    @Test
    public void run() throws Exception {
        device.launch();
        String file = System.getProperty("actions", "");
        // Without a file, the script is the single line "shot start", and only in that case is the
        // state printed first.
        List<String> lines = file.isEmpty() ? Collections.singletonList("shot start") : Files.readAllLines(Paths.get(file));
        if (file.isEmpty()) {
            print(device);
        }
        for (String line : lines) {
            // The split stops at three words, so text typed into a field keeps its spaces.
            String[] words = line.trim().replace("{panel}", device.panel.baseUrl()).split(" ", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            act(device, words);
        }
    }

    private static void act(Device device, String[] words) throws Exception {
        switch (words[0]) {
            case "launch": device.launch(); break;
            // A type line with no third word types an empty string.
            case "type": device.type(id(words[1]), words.length > 2 ? words[2] : ""); break;
            case "click": device.click(id(words[1])); break;
            case "item": device.clickItem(id(words[1]), Integer.parseInt(words[2]), false); break;
            case "longitem": device.clickItem(id(words[1]), Integer.parseInt(words[2]), true); break;
            // Key names are written without the KEYCODE_ prefix, e.g. "key DPAD_RIGHT";
            // keyCodeFromString gives KEYCODE_UNKNOWN for a name it does not know.
            case "key": device.key(KeyEvent.keyCodeFromString("KEYCODE_" + words[1])); break;
            case "wait": device.waitMs(Long.parseLong(words[1])); break;
            case "shot": System.out.println("saved " + device.screenshot(words[1], false)); break;
            case "dialogshot": System.out.println("saved " + device.screenshot(words[1], true)); break;
            case "print": print(device); break;
            // An unknown action throws, which fails the run at that line.
            default: throw new IllegalArgumentException("Unknown action: " + words[0]);
        }
    }

    private static int id(String name) {
        // getIdentifier returns 0 for a name that is not an id in the app's package.
        return Device.app().getResources().getIdentifier(name, "id", Device.app().getPackageName());
    }

    private static void print(Device device) {
        if (device.current() == null) {
            System.out.println("screen: none (the app is closed)");
            return;
        }
        System.out.println("screen: " + device.current().getClass().getSimpleName());
        System.out.println("texts: " + device.texts());
        // True only when the most recent dialog is still showing.
        System.out.println("dialog: " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("toast: " + Device.toast());
    }
}
