/*
 * Defines a RecyclerView adapter for staff birthdays with two row kinds, header rows and item
 * rows, each with its own layout and ViewHolder. onCreateViewHolder picks the layout from the view
 * type. onBindViewHolder passes a holder to bindHeaderViewHolder or bindItemViewHolder only when
 * the holder's class matches.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StaffBirthday;

import java.util.List;

public class UserBirthdayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type codes compared in onCreateViewHolder and onBindViewHolder; any viewType other than
     * HEADER gets the item layout.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;
    private List<StaffBirthday> birthdayList;
    private Activity context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_list_group_item,
                    parent, false);

            BirthdayHeaderVH holder = new BirthdayHeaderVH(view);
            return holder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_list_item,
                    parent, false);

            return new BirthdayItemVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks stop a holder from being cast to the wrong class if the view type
        // and the holder disagree.
        if (getItemViewType(position) == HEADER && holder instanceof BirthdayHeaderVH ) {
            bindHeaderViewHolder((BirthdayHeaderVH) holder, position);
        } else if (holder instanceof BirthdayItemVH) {
            bindItemViewHolder((BirthdayItemVH) holder, position);
        }
    }

    private void bindHeaderViewHolder(BirthdayHeaderVH holder, final int position) {

        StaffBirthday staffBirthday = birthdayList.get(position);

    }

    private void bindItemViewHolder(BirthdayItemVH holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Reports zero rows, so RecyclerView asks this adapter to create or bind no rows.
        return 0;
    }

    public class BirthdayHeaderVH extends RecyclerView.ViewHolder {
        TextView title;

        public BirthdayHeaderVH(@NonNull View view) {
            super(view);
            // The header layout's root view serves directly as the title, so
            // birthday_list_group_item must have a TextView at its root.
            title = (TextView) view;
        }
    }

    public class BirthdayItemVH extends RecyclerView.ViewHolder {
        TextView mName;
        TextView subTitle;
        ImageView mImage;

        public BirthdayItemVH(@NonNull View view) {
            super(view);
            mName = view.findViewById(R.id.name);
            subTitle = view.findViewById(R.id.sub_title);
            mImage = view.findViewById(R.id.image);
        }
    }
}
