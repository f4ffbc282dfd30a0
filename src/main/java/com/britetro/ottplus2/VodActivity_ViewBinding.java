/*
 * Connects a VodActivity's views to its fields and its click handlers, then undoes that on unbind.
 * The constructor finds four required views inside the source view, assigns them to fields on the
 * activity, and attaches click listeners to the exo_ffwd and exo_rew views. It keeps those two
 * views so that unbind can remove their listeners later. Call unbind only once. After that the
 * binding holds no reference to the activity.
 */
package com.britetro.ottplus2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class VodActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null value here means the bindings have already been
     * cleared.
     */
    private VodActivity target;

    /**
     * Kept only so unbind can remove the listener attached in the constructor.
     */
    private View ffwdView;

    private View rewView;

    public VodActivity_ViewBinding(final VodActivity target, View source) {
        this.target = target;

        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
        target.btnPause = Utils.findRequiredViewAsType(source, R.id.exo_pause, "field 'btnPause'", Button.class);
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.imageBackground, "field 'imageBackground'", ImageView.class);
        target.movieNameTxtView = Utils.findRequiredViewAsType(source, R.id.md_movie_name, "field 'movieNameTxtView'", TextView.class);
        View view;
        // Unlike the field lookups, this view is only used for its click handler. The description
        // string names the handler method and appears in the error if the id is missing.
        view = Utils.findRequiredView(source, R.id.exo_ffwd, "method 'onffwdClicked'");
        ffwdView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier click is
        // still being handled, so a quick double press calls onffwdClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onffwdClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.exo_rew, "method 'onRewClicked'");
        rewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VodActivity target = this.target;
        // Clearing target before anything else means a second unbind call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerView = null;
        target.btnPause = null;
        target.imageBackground = null;
        target.movieNameTxtView = null;

        // Removing the listeners stops the views from keeping the anonymous listeners, which in
        // turn refer to the activity.
        ffwdView.setOnClickListener(null);
        ffwdView = null;
        rewView.setOnClickListener(null);
        rewView = null;
    }
}
