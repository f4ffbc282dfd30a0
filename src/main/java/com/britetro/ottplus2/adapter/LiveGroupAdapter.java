/*
 * Supplies list rows for a list of Genre objects, reusing the live_group_item layout. Each row
 * shows the genre's name and, in the number column, its id rather than its position. Child views
 * are kept in a holder stored as the row's tag so reused rows skip the lookups. Unlike the other
 * row adapters, it makes no database check and loads no image.
 */
package com.britetro.ottplus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britetro.ottplus2.R;
import com.britetro.ottplus2.model.Genre;

import java.util.List;

public class LiveGroupAdapter extends BaseAdapter {

    private List<Genre> groups = null;
    LiveGroupHolder holder = null;
    private LayoutInflater inflater;
    private Genre currentGroup;

    public LiveGroupAdapter(Context context, List<Genre> cats) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = cats;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly. The adapter keeps no copy, so changes
        // made to that list change the count.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup world) {

        // Reuse the tagged holder when possible
        if ((v == null) || (v.getTag() == null)) {
            // The tag test also catches views made elsewhere without a holder. Those are inflated
            // afresh rather than cast.
            v = inflater.inflate(R.layout.live_group_item, null);
            holder = new LiveGroupHolder(v);
            v.setTag(holder);
        } else
            holder = (LiveGroupHolder) v.getTag();

        // Bind UI with data...
        currentGroup = (Genre) getItem(position);
        holder.nameView.setText(currentGroup.getName());
        // The number column shows the genre's id as returned by getId, so the numbers need not run
        // in order.
        holder.numView.setText(currentGroup.getId());

        return v;
    }


    class LiveGroupHolder {
        TextView numView;
        TextView nameView;

        public LiveGroupHolder(View base) {
            numView = (TextView) base.findViewById(R.id.group_num);
            nameView = (TextView) base.findViewById(R.id.group_name);
        }
    }
}
