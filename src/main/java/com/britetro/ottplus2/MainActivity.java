/*
 * Home screen that shows a clock updated once a second, an optional scrolling message and the
 * account expiry text, all taken from AppConfig. It opens the live, movies, series, on-demand and
 * settings screens. onCreate sets the layout, binds click handlers, finds views, starts the clock
 * thread and then fills in the message and expiry text, in that order, because each step after
 * setContentView needs the views. Each content button opens its screen only when the matching
 * AppConfig collection is non-empty and shows a toast otherwise. Back asks for confirmation before
 * finishing.
 */
package com.britetro.ottplus2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britetro.ottplus2.data.AppConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    private TextView tvDate;
    private TextView tvTime;
    private TextView tvDay;
    private TextView messagesTextView;
    private TextView expDateTextView;
    private LinearLayout messagesLayout;
    /**
     * Background ticker started in onCreate and interrupted in onDestroy; it posts each clock
     * update to the UI thread.
     */
    private Thread clockThread;

    /**
     * Must run on the UI thread. The kk pattern gives the hour of day as 01 to 24, and the year
     * text starts with a space.
     */
    private void updateClock() {
        Date now = Calendar.getInstance().getTime();
        tvTime.setText(DateFormat.format("kk:mm", now));
        tvDate.setText(DateFormat.format("dd MMM", now));
        tvDay.setText(DateFormat.format(" yyyy", now));
    }


    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing when exp_date is "Forever". Otherwise it shows the stored date text. Once now,
     * in epoch seconds, passes exp_date_long minus 908940, it switches to whole days left,
     * truncated toward zero: 200000 seconds left gives 2 days, and 50000 seconds past expiry gives
     * 0. An empty or unparsable exp_date_long throws NumberFormatException, which the catch
     * swallows, so the text keeps its layout value.
     */
    public void updateExpiryText() {
        try {
            if (!AppConfig.prefs.getString("exp_date", "").equals("Forever")) {
                long now = System.currentTimeMillis() / 1000L;
                long exp_date = Long.parseLong(AppConfig.prefs.getString("exp_date_long", ""));
                expDateTextView.setText(String.format(Locale.ENGLISH, "Your Account will Expire in: %s", AppConfig.prefs.getString("exp_date", "")));
                if (now > exp_date - 908940L) {
                    long daysleft = (Long.parseLong(AppConfig.prefs.getString("exp_date_long", "")) - now) / (24 * 3600);
                    expDateTextView.setText(String.format(Locale.ENGLISH, "Your Account will Expire in: %d days", daysleft));
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * setContentView must have run first, or these lookups return null.
     */
    public void initViews() {
        messagesTextView = findViewById(R.id.messages_txt_view);
        messagesLayout = findViewById(R.id.messages_layout);
        tvTime = findViewById(R.id.tvTime);
        tvDate = findViewById(R.id.tvDate);
        tvDay = findViewById(R.id.tvDay);
        expDateTextView = findViewById(R.id.expDate_txt_view);
        expDateTextView.setVisibility(View.VISIBLE);
        expDateTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while the TextView is selected and single-line.
        expDateTextView.setSelected(true);
        expDateTextView.setSingleLine(true);
    }

    /**
     * Ticks once a second; the first update comes after one second, so the layout's initial text
     * shows until then. onDestroy interrupts it.
     */
    public void startClockThread() {
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateClock();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends the sleep with InterruptedException, which exits the loop, so the
        // ticker stops posting updates.
        clockThread.interrupt();
    }

    /**
     * Replaces the default back action. The activity finishes only when the dialog's yes button is
     * pressed; cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        final Button btn_yes = dialogView.findViewById(R.id.yes_button);
        final Button btn_cancel = dialogView.findViewById(R.id.cancel_button);
        final TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        final TextView dialogText = dialogView.findViewById(R.id.dialog_text);

        btn_yes.setText(this.getResources().getString(R.string.close));
        dialogText.setText(this.getResources().getString(R.string.exit_message));
        dialogTitle.setText(this.getResources().getString(R.string.close_app_title));
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
        startClockThread();
        try {
            // A non-empty message makes its layout visible and scrolls the text without end
            // (repeat limit -1). Any exception is swallowed, and start-up continues to the expiry
            // text.
            if (AppConfig.prefs.getString("message", "").length() != 0) {
                messagesLayout.setVisibility(View.VISIBLE);
                messagesTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                messagesTextView.setMarqueeRepeatLimit(-1);
                messagesTextView.setText(AppConfig.prefs.getString("message", ""));
                messagesTextView.setSelected(true);
                messagesTextView.setSingleLine(true);
            }

        } catch (Exception e) {
        }
        updateExpiryText();
    }

    @OnClick
    public void onDemandClicked() {
        // This check uses favourites rather than a group list, and it opens the shared
        // MoviesActivity in OnDemand mode through the Movies extra.
        if (AppConfig.favourites.size() > 0) {
            Intent moviesIntent = new Intent(this, MoviesActivity.class);
            moviesIntent.putExtra("Movies", "OnDemand");
            startActivity(moviesIntent);
        } else {
            showToast("The Series List is empty");
        }
    }

    @OnClick
    public void onLiveClicked() {
        if (AppConfig.liveGroups.size() > 0) {
            // Unlike the other content screens, LiveActivity is started with no extra.
            startActivity(new Intent(this, LiveActivity.class));
        } else {
            showToast("There is no Channel");
        }
    }

    @OnClick
    public void onMoviesClicked() {
        if (AppConfig.movieGroups.size() > 0) {
            Intent serieIntent = new Intent(this, MoviesActivity.class);
            serieIntent.putExtra("Movies", "Movies");
            startActivity(serieIntent);
        } else {
            showToast("The Movies List is empty");
        }
    }

    @OnClick
    public void onSeriesClicked() {
        if (AppConfig.seriesGroups.size() > 0) {
            startActivity(new Intent(this, MoviesActivity.class).putExtra("Movies", "Series"));
        } else {
            showToast("The Series List is empty");
        }
    }

    @OnClick
    public void onSettingsClicked() {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
