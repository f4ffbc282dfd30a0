/*
 * Connects LiveActivity's fields to views inside the given root. It also forwards clicks and long
 * clicks from the group and channel lists to the activity's handler methods. The constructor needs
 * the activity's layout to be in place, because every lookup is required. unbind clears each field
 * and listener so the activity and its views can be released, and it may run only once.
 */
package com.britetro.ottplus2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binds LiveActivity's views and list listeners; unbind() undoes the binding.
 */
public class LiveActivity_ViewBinding
        implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields. It becomes null once unbound, which is how a
     * second unbind is detected.
     */
    private LiveActivity target;
    /**
     * Kept so unbind can detach this list's item listeners; channelListView plays the same role
     * for the channel list.
     */
    private View groupListView;

    private View channelListView;

    public LiveActivity_ViewBinding(LiveActivity livePlayerActivity, View view) {
        target = livePlayerActivity;

        // A required lookup throws an exception naming the field when the id is missing or the
        // view has another type, instead of leaving the field null.
        livePlayerActivity.playerView = Utils.findRequiredViewAsType(view, R.id.player_view, "field 'playerView'", PlayerView.class);

        livePlayerActivity.mChannelNumber = Utils.findRequiredViewAsType(view, R.id.channelNumber, "field 'mChannelNumber'", TextView.class);
        livePlayerActivity.mChannelName = Utils.findRequiredViewAsType(view, R.id.channelName, "field 'mChannelName'", TextView.class);
        livePlayerActivity.mChannelGroup = Utils.findRequiredViewAsType(view, R.id.channelGroup, "field 'mChannelGroup'", TextView.class);
        livePlayerActivity.menuLayout = Utils.findRequiredViewAsType(view, R.id.menu_layout, "field 'menuLayout'", LinearLayout.class);
        livePlayerActivity.channelDetailsLayout = Utils.findRequiredViewAsType(view, R.id.channelDetails, "field 'channelDetailsLayout'", ConstraintLayout.class);

        // The list view is kept in a field so its listeners can be removed in unbind().
        View view1 = Utils.findRequiredView(view, R.id.chn_group_list, "field 'mPackageListView', method 'onGroupItemClick', and method 'onLongGroupItemClick'");
        livePlayerActivity.mPackageListView = Utils.castView(view1, R.id.chn_group_list, "field 'mPackageListView'", ListView.class);
        this.groupListView = view1;
        ((AdapterView) view1).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the adapter view and the position reach the activity; the clicked item view
                // and the row id are dropped.
                livePlayerActivity.onGroupItemClick(parent, position);
            }
        });
        ((AdapterView) view1).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The activity's boolean is returned unchanged, so the activity decides whether
                // the long click counts as handled.
                return livePlayerActivity.onLongGroupItemClick(parent, position);
            }
        });

        View view2 = Utils.findRequiredView(view, R.id.chn_list, "field 'mChannelListView', method 'onChannelItemClick', and method 'onLongChannelItemClick'");
        livePlayerActivity.mChannelListView = Utils.castView(view2, R.id.chn_list, "field 'mChannelListView'", ListView.class);
        this.channelListView = view2;
        ((AdapterView) view2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                livePlayerActivity.onChannelItemClick(parent, position);
            }
        });
        ((AdapterView) view2).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                return livePlayerActivity.onLongChannelItemClick(parent, position);
            }
        });

        livePlayerActivity.mChannelImage = Utils.findRequiredViewAsType(view, R.id.imageBackground, "field 'mChannelImage'", ImageView.class);
        livePlayerActivity.search_key = Utils.findRequiredViewAsType(view, R.id.input_key, "field 'search_key'", TextView.class);
    }

    /**
     * Nulls the activity's bound fields first, then removes the list listeners so the anonymous
     * classes no longer reach the activity through the views.
     */
    @Override
    public void unbind() {
        LiveActivity livePlayerActivity = this.target;
        if (livePlayerActivity != null) {
            // Cleared before anything else, so a repeated call falls through to the exception
            // below.
            this.target = null;
            livePlayerActivity.playerView = null;

            livePlayerActivity.mChannelNumber = null;
            livePlayerActivity.mChannelName = null;
            livePlayerActivity.mChannelGroup = null;
            livePlayerActivity.menuLayout = null;
            livePlayerActivity.channelDetailsLayout = null;
            livePlayerActivity.mPackageListView = null;
            livePlayerActivity.mChannelListView = null;
            livePlayerActivity.mChannelImage = null;
            livePlayerActivity.search_key = null;
            ((AdapterView) this.groupListView).setOnItemClickListener(null);
            ((AdapterView) this.groupListView).setOnItemLongClickListener(null);
            this.groupListView = null;
            ((AdapterView) this.channelListView).setOnItemClickListener(null);
            ((AdapterView) this.channelListView).setOnItemLongClickListener(null);
            this.channelListView = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
