/*
 * Shows one checkbox that reads and writes the boolean runOnStartUp in the shared preferences set
 * up by the launcher.
 */
package com.britetro.ottplus2;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.britetro.ottplus2.data.AppConfig;

/**
 * The one setting: "run on start-up", stored as runOnStartUp in the "user_info" preferences that
 * BootUpReceiver reads.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        CheckBox runOnStartUp = findViewById(R.id.run_on_startup);
        // Defaults to false until the user has ticked the box once.
        runOnStartUp.setChecked(AppConfig.prefs.getBoolean("runOnStartUp", false));
        runOnStartUp.setOnCheckedChangeListener((view, checked) -> {
            AppConfig.prefsEditor.putBoolean("runOnStartUp", checked);
            // Each toggle is committed at once, so the stored value follows the box even if the
            // screen is closed right away.
            AppConfig.prefsEditor.commit();
        });
    }
}
