/*
 * Supplies list rows for a list of Group objects. Each row shows the group's title and its
 * position counted from one. A lock icon is shown only when AppConfig.database reports the group
 * as saved. A row's child views are looked up once and kept in a holder stored as the row's tag,
 * so reused rows skip the lookups. The holder and currentGroup fields are overwritten on every
 * getView call and only reflect the row bound last.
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

import com.britetro.ottplus2.R;
import com.britetro.ottplus2.model.Group;
import com.britetro.ottplus2.data.AppConfig;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private List<Group> groups = null;
	GroupListHolder holder = null;
	private LayoutInflater inflater;
	private Group currentGroup;

	public GroupListAdapter(Context context, List<Group> groups) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	/**
	 * Returns null only when no list was given. An index outside the list still throws from
	 * List.get.
	 */
	public Group getGroup(int index) {
		if (groups == null)
			return null;
		return groups.get(index);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View v, ViewGroup world) {

		// Reuse the tagged holder when possible
		if ((v == null) || (v.getTag() == null)) {
			// A row without a holder tag is treated as new. Passing a null parent means the layout
			// root's own layout parameters are not applied against the list.
			v = inflater.inflate(R.layout.live_group_item, null);
			holder = new GroupListHolder(v);
			v.setTag(holder);
		} else
			holder = (GroupListHolder) v.getTag();

		// Bind UI with data...
		currentGroup = (Group) getItem(position);
		// The number comes from the row position, not the group, so position 0 shows "1" with no
		// zero padding.
		holder.numView.setText(String.format("%d", position + 1));
		holder.nameView.setText(currentGroup.getTitle());

		// Queries the database on every bind, so a change in saved state shows up the next time
		// the row is drawn.
		if (AppConfig.database.isGroupSaved(currentGroup))
			holder.lockView.setVisibility(View.VISIBLE);
		else
			holder.lockView.setVisibility(View.GONE);

		return v;
	}

	class GroupListHolder {
		TextView numView;
		TextView nameView;
		ImageView lockView;

		public GroupListHolder(View base) {
			nameView = (TextView) base.findViewById(R.id.group_name);
			numView = (TextView) base.findViewById(R.id.group_num);
			lockView = (ImageView) base.findViewById(R.id.chnl_lock);
		}
	}
}
