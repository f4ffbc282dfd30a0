/*
 * RecyclerView adapter that shows a list of Item objects as tiles. Each tile uses the movie_item
 * layout with an image and a title. Every view type inflates the same layout. Binding first resets
 * the image to no_image, and Glide loads the item's picture only when its group is MOVIE.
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
import com.britetro.ottplus2.model.Item;

import java.util.List;

public class MediaTypeAdapter extends RecyclerView.Adapter<MediaTypeAdapter.MediaTypeHolder> {

    private LayoutInflater inflater;
    private List<Item> items = null;
    private Context context;

    public MediaTypeAdapter(Context context, List<Item> mediaItems) {
        inflater = LayoutInflater.from(context);
        items = null;
        this.items = mediaItems;
        this.context = context;
    }

    @Override
    public MediaTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.movie_item, parent, false);
        MediaTypeHolder mHolder = new MediaTypeHolder(view);
        return mHolder;
    }

    /**
     * Returns the element as Object, so onBindViewHolder casts it back to Item. An out-of-range
     * index throws from List.get.
     */
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public void onBindViewHolder(MediaTypeHolder holder, int position) {
        // Bind Content with UI
        Item currentItem = (Item) getItem(position);
        // The reset comes before the switch so that a reused holder never keeps the previous
        // item's picture. Items that are not MOVIE keep no_image.
        holder.imageView.setImageResource(R.drawable.no_image);
        // Show the image
        switch(currentItem.getGroup()) {
            case MOVIE:
               try {
                    // Crops to 300 by 250 and caches both the original and the resized image on
                    // disk. HIGH priority puts these loads ahead of normal Glide requests.
                    RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .override(300, 250)
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH);

                    Glide.with(context)
                            .load(currentItem.getImage())
                            .apply(requestOptions)
                            .into(holder.imageView);
                }catch (Exception ignored){}
                break;
        }

        // Bind the name
        holder.nameView.setText(currentItem.getTitle());
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list from the constructor must not be null.
        return items.size();
    }

    /**
     * Caches the image and title views found in a movie_item layout.
     */
    public class MediaTypeHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;

        public MediaTypeHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.movie_icon);
            nameView = (TextView) itemView.findViewById(R.id.movie_name);
        }
    }
}
