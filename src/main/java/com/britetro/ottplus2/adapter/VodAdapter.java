/*
 * RecyclerView adapter that shows a list of Stream objects as movie_item tiles. It sets each
 * tile's name and then has Glide load the stream's cover into the icon at 300 by 250, with
 * no_image as placeholder and on error. The currentItem field only holds the row bound last. The
 * Glide load is not wrapped in a try, so any exception raised while starting it leaves
 * onBindViewHolder.
 */
package com.britetro.ottplus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.ottplus2.R;
import com.britetro.ottplus2.model.Stream;

import java.util.List;

public class VodAdapter extends RecyclerView.Adapter<VodAdapter.VodHolder> {

    private LayoutInflater inflater;
    private List<Stream> items = null;
    private Context context;
    /**
     * Replaced on every bind. After a scroll it refers to whichever row was bound last, not to a
     * selected item.
     */
    private Stream currentItem;

    public VodAdapter(Context context, List<Stream> mediaItems) {
        inflater = LayoutInflater.from(context);
        items = null;
        this.items = mediaItems;
        this.context = context;
    }

    @Override
    public VodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_item, parent, false);
        VodHolder mHolder = new VodHolder(view);
        return mHolder;
    }
    /**
     * Returns Object, so callers must cast to Stream. An index outside the list throws.
     */
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public void onBindViewHolder(VodHolder holder, int position) {
        // Bind Content with UI
        currentItem = (Stream) getItem(position);
        // The name is set before the image request, so the text is already in place if the load
        // fails.
        holder.nameView.setText(currentItem.getName());
            // Unlike the channel adapters, there is no explicit reset to no_image first. Glide's
            // placeholder fills the view until the cover arrives.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(300, 250)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            Glide.with(context)
                    .load(currentItem.getCover())
                    .apply(requestOptions)
                    .into(holder.iconView);

    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list from the constructor must not be null.
        return items.size();
    }

    /**
     * Caches the title and icon views found in a movie_item layout.
     */
    public class VodHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public VodHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.movie_name);
            iconView = (ImageView) itemView.findViewById(R.id.movie_icon);
        }
    }
}
