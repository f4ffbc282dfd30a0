/*
 * RecyclerView adapter that shows a list of Channel objects as movie_item tiles. Binding resets
 * the tile image to no_image, starts a Glide load of the channel's image at 300 by 250 with disk
 * caching and high priority, then sets the title. A failure while starting the image load is
 * swallowed, so the title is still set.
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
import com.britetro.ottplus2.model.Channel;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    private LayoutInflater inflater;
    private List<Channel> channels = null;
    private Context context;

    /**
     * Keeps the caller's list itself, so later changes to it need a notify call on this adapter to
     * appear.
     */
    public MovieAdapter(Context context, List<Channel> channels) {
        inflater = LayoutInflater.from(context);
        this.channels = channels;
        this.context = context;
    }


    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_item, parent, false);
        MovieHolder mHolder = new MovieHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        // Reads straight from the list. A position beyond its size throws here.
        Channel m = channels.get(position);
        // Reset before loading, so a reused holder does not show the previous channel's image
        // while the new one loads.
        holder.imageView.setImageResource(R.drawable.no_image);
        try {
            // The same options as the other tile adapters: centre-cropped 300 by 250, no_image as
            // placeholder and error image, all variants cached on disk, high priority.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .override(300, 250)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            Glide.with(context)
                    .load(m.getImage())
                    .apply(requestOptions)
                    .into(holder.imageView);
        }catch (Exception ignored){}
        holder.nameView.setText(m.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks to bind a row.
        if (channels == null)
            return 0;
        return channels.size();
    }

    /**
     * Caches the image and title views found in a movie_item layout.
     */
    public class MovieHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        public MovieHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.movie_icon);
            nameView = (TextView) itemView.findViewById(R.id.movie_name);
        }

    }
}
