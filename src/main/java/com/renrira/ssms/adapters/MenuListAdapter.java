/*
 * Lists quick-menu entries with sticky section headers taken from each entry's menu group name.
 * getHeaderId hashes the group name so that consecutive entries in the same group share one
 * header. Both getView and getHeaderView recycle passed-in views through holders cached in the
 * view tag. Each row shows the entry's icon text, tinted with its colour resource, next to its
 * name.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.model.QuickMenu;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MenuListAdapter extends ArrayAdapter<QuickMenu> implements StickyListHeadersAdapter {

    public MenuListAdapter(Context context, List<QuickMenu> menuList) {
        super(context, R.layout.fragment_menu_list_header, menuList);
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        HeaderViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.fragment_menu_list_header, parent, false);

            holder = new HeaderViewHolder();
            holder.mHeaderName = (TextView) view.findViewById(R.id.section_name);
            view.setTag(holder);

        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        QuickMenu item = getItem(position);

        // In case of null, set empty string to avoid crashes
        if (item.getMenuGroupName() == null) {
            item.setMenuGroupName("");
        }

        holder.mHeaderName.setText(item.getMenuGroupName());

        return view;
    }
    /**
     * ArrayAdapter returns the position as the ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Consecutive entries with the same group name share a header. A missing name maps to (long)
     * '0', which is 48.
     */
    @Override
    public long getHeaderId(int position) {
        // Menu group name is used for headers here
        String headerText = getItem(position).getMenuGroupName();
        // return the hash of the menu group name, or '0' when it is missing
        return headerText == null ? (long) '0' : headerText.hashCode();
    }

    /**
     * To keep View Holder remember the states
     */
    private static class ViewHolder {

        private TextView mMenuName;
        private TextView mMenuIcon;

    }

    private static class HeaderViewHolder {
        TextView mHeaderName;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated and its holder created only when no view is passed in; otherwise the
        // holder is read back from the tag.
        if (view == null) {

            // Inflate a new View only when there is none to reuse
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_menu_list_item, parent, false);

            holder = new ViewHolder();
            holder.mMenuName = (TextView) view.findViewById(R.id.menu_name);
            holder.mMenuIcon = (TextView) view.findViewById(R.id.menu_icon);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final QuickMenu item = getItem(position);

        // Set the Menu name and Icon
        holder.mMenuIcon.setText(item.getMenuIcon());
        holder.mMenuName.setText(item.getMenuName());
        // getMenuColor is used as a colour resource ID and resolved through ContextCompat.
        holder.mMenuIcon.setTextColor(ContextCompat.getColor(parent.getContext(), item.getMenuColor()));

        return view;
    }

    /**
     * Reports IDs as stable to the list.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
}
