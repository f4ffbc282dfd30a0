/*
 * Supplies list rows for a list of Channel objects. Each row gets a 100 by 100 thumbnail loaded by
 * Glide, a three-digit number based on its position, the title, and two icons. Each icon is
 * switched on by a separate AppConfig.database.isFavourite check. Rows reuse a holder stored as
 * the view's tag. The holder and currentChannel fields only hold the row bound last.
 */
package com.britetro.ottplus2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.britetro.ottplus2.R;
import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.data.AppConfig;

import java.util.List;
import java.util.Locale;

public class LiveChannelAdapter extends BaseAdapter {

	private List<Channel> channels = null;
	private LayoutInflater inflater = null;
	ChannelViewHolder holder = null;
	private Context context;

	public LiveChannelAdapter(Context context, List<Channel> channels) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.channels = channels;
		this.context = context;
	}

	class ChannelViewHolder {
		TextView numView;
		TextView nameView;
		 ImageView menuView;
		ImageView favView;
		ImageView lockView;

		public ChannelViewHolder(View base) {
			nameView = (TextView) base.findViewById(R.id.chnl_name);
			numView = (TextView) base.findViewById(R.id.chnl_num);
			 menuView = (ImageView) base.findViewById(R.id.chnl_menu);
			favView = (ImageView) base.findViewById(R.id.chnl_fav);
			lockView = (ImageView) base.findViewById(R.id.chnl_lock);
		}
	}

	/**
	 * Returns null only when no list was given. Any index outside the list throws.
	 */
	public Channel getChannel(int idx) {
		if (channels == null)
			return null;
		return channels.get(idx);
	}

	@Override
	public int getCount() {
		// Both branches return the list size, so an empty list gives 0 either way.
		if (channels.size() == 0)
			return 0;
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Shared by all rows and replaced on each getView call. It only makes sense during a single
	 * bind.
	 */
	private Channel currentChannel;

	@Override
	@SuppressLint("DefaultLocale") public View getView(int position, View v, ViewGroup world) {

		// Reuse the tagged holder when possible
		if ((v == null) || (v.getTag() == null)) {
			v = inflater.inflate(R.layout.live_item, null);
			holder = new ChannelViewHolder(v);
			v.setTag(holder);
		} else
			holder = (ChannelViewHolder) v.getTag();

		currentChannel = (Channel) getItem(position);
		// If starting the image load throws, the exception is dropped and the row still gets its
		// number, name and icons.
		try {
			// Crops the image to 100 by 100 and shows the app logo both while loading and when the
			// load fails.
			RequestOptions requestOptions = new RequestOptions()
					.centerCrop()
					.override(100, 100)
					.placeholder(R.drawable.app_logo)
					.error(R.drawable.app_logo);
			Glide.with(context)
					.load(currentChannel.getImage())
					.apply(requestOptions)
					.into(holder.menuView);
		}catch (Exception ignored){}

		// The number is padded to at least three digits, so position 6 shows "007". Position 999
		// shows "1000", because the width is a minimum. Locale.ENGLISH keeps the digits ASCII
		// whatever the device locale.
		String numStr = String.format(Locale.ENGLISH,"%03d", position+1);
		holder.numView.setText(numStr);
		holder.nameView.setText(currentChannel.getTitle());
		// Second argument 1 decides whether favView is shown. Argument 2 drives lockView below, so
		// each icon follows its own stored flag.
		if (AppConfig.database.isFavourite(currentChannel, 1))
			holder.favView.setVisibility(View.VISIBLE);
		else
			holder.favView.setVisibility(View.GONE);

		if (AppConfig.database.isFavourite(currentChannel, 2))
			holder.lockView.setVisibility(View.VISIBLE);
		else
			holder.lockView.setVisibility(View.GONE);

		return v;
	}
}
