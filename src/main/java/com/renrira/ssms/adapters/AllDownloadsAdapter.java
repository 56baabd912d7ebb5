/*
 * Lists download categories in a paged RecyclerView. Each row shows an icon-font glyph and the
 * category name, and a tap passes the category to the hosting AllDownloadsActivity through
 * openCategory. The glyph is found by name among string resources prefixed "ssms_icon_", with a
 * circle glyph used when no such resource exists.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AllDownloadsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class AllDownloadsAdapter extends AbstractRecyclerViewFooterAdapter<Category> {

    /**
     * Taken from the context once in the constructor and reused for every resource lookup in
     * getIdentifier.
     */
    private String packageName;

    public AllDownloadsAdapter(Context context, RecyclerView recyclerView, List<Category> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
        packageName = this.context.getPackageName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rhHolder, int position) {
        MyViewHolder holder = (MyViewHolder) rhHolder;
        Category category = getItem(position);

        // For example, icon "book" is looked up as string resource "ssms_icon_book"; a name with
        // no matching resource gives 0.
        int iconIdentifier = getIdentifier(category.getIcon());
        if (iconIdentifier == 0) {
            holder.icon.setText(R.string.ssms_icon_circle);
        } else {
            // setText(int) treats the id as a string resource, so the row shows that resource's
            // glyph text rather than the number.
            holder.icon.setText(iconIdentifier);
        }
        holder.name.setText(category.getName());
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SSMSIconsTextView icon;
        private TextView name;
        private LinearLayout hasChildArrow;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.category_name);
            icon = (SSMSIconsTextView) view.findViewById(R.id.category_icon);
            hasChildArrow = (LinearLayout) view.findViewById(R.id.category_arrow);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition(); // gets item position

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The adapter must be created with an AllDownloadsActivity as its context; any other
            // context makes this cast throw ClassCastException on tap.
            final Category category = getItem(position);

            ((AllDownloadsActivity) context).openCategory(category);
        }
    }

    /**
     * Builds "ssms_icon_" plus the category's icon name and resolves it as a string resource in
     * the app's package, returning 0 when none matches.
     */
    private int getIdentifier(String iconName) {
        iconName = "ssms_icon_" + iconName;
        return context.getResources().getIdentifier(iconName, "string", packageName);
    }
}
