/*
 * Binds the five home-screen buttons of MainActivity to its click handlers through ButterKnife,
 * and undoes that binding on request. The constructor looks up each button in the source view,
 * keeps a reference to it and attaches a debouncing listener that forwards the click to the
 * matching target method. unbind later detaches the same five listeners and drops every reference,
 * and it may run only once.
 */
package com.britetro.ottplus2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; a null value marks the bindings as already cleared.
     */
    private MainActivity target;

    private View liveButton;

    private View moviesButton;

    private View seriesButton;

    private View onDemandButton;

    private View settingsButton;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming the description string when the
        // layout lacks this id, so a missing button fails at bind time rather than on click.
        view = Utils.findRequiredView(source, R.id.btn_live, "method 'onLiveClicked'");
        liveButton = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run its
        // posted reset, so a quick double press opens only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLiveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_movies, "method 'onMoviesClicked'");
        moviesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoviesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_series, "method 'onSeriesClicked'");
        seriesButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeriesClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_onDemand, "method 'onDemandClicked'");
        onDemandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDemandClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onSettingsClicked'");
        settingsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call finds target already null and throws, so unbind may run only once per
        // binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The anonymous listeners capture the activity, so removing each one and nulling each
        // field leaves the buttons holding nothing that points back at it.
        liveButton.setOnClickListener(null);
        liveButton = null;
        moviesButton.setOnClickListener(null);
        moviesButton = null;
        seriesButton.setOnClickListener(null);
        seriesButton = null;
        onDemandButton.setOnClickListener(null);
        onDemandButton = null;
        settingsButton.setOnClickListener(null);
        settingsButton = null;
    }
}
