/*
 * Feeds a sticky-header list of staff birthdays. Item rows show a photo, name and description, and
 * header rows show the item's group label. Header and item views are both recycled through holders
 * kept in the view's tag. getHeaderId decides which adjacent items share a header by hashing the
 * group name, so items must arrive ordered by group for each group to get a single header.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StaffBirthday;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StaffBirthdayStickyListAdapter extends ArrayAdapter<StaffBirthday> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;

    public StaffBirthdayStickyListAdapter(Context context, List<StaffBirthday> data) {
        super(context, R.layout.birthday_list_item, data);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        BirthdayHeaderVH viewHolder;
        if (convertView == null) {
            // The header layout's root must be a TextView, because both the holder and the next
            // line cast the whole view to TextView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.birthday_list_group_item, parent, false);
            viewHolder = new BirthdayHeaderVH(convertView);
            viewHolder.title = (TextView) convertView;
            // The holder is stored in the tag so a recycled header skips inflation and lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BirthdayHeaderVH) convertView.getTag();
        }

        StaffBirthday birthday = getItem(position);
        // A null item leaves the view showing whatever text it had from earlier use.
        if (birthday == null) {
            return convertView;
        }

        viewHolder.title.setText(birthday.getGroup());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        StaffBirthday birthday = getItem(position);
        if (birthday == null) {
            // A null item falls back to its position as its id instead of joining a group.
            return position;
        }

        // headers are grouped by the item's group name
        return birthday.getGroup().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BirthdayItemVH mViewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.birthday_list_item, parent, false);
            mViewHolder = new BirthdayItemVH(convertView);
            mViewHolder.mName = convertView.findViewById(R.id.name);
            mViewHolder.subTitle = convertView.findViewById(R.id.sub_title);
            mViewHolder.mImage = convertView.findViewById(R.id.image);
            mViewHolder.birthDate = convertView.findViewById(R.id.birth_date);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (BirthdayItemVH) convertView.getTag();
        }

        StaffBirthday birthday = getItem(position);
        if (birthday == null) {
            return convertView;
        }

        // reset the recycled image before loading the new one
        Glide.with(mContext)
                .load("")
                .dontAnimate()
                .into(mViewHolder.mImage);

        Glide.with(mContext)
                .load(birthday.getImage())
                .placeholder(R.drawable.default_staff)
                .dontAnimate()
                .into(mViewHolder.mImage);

        mViewHolder.mName.setText(birthday.getName());
        // The %s pattern renders a null description as the text null.
        mViewHolder.subTitle.setText(String.format(Util.getDefaultLocale(), "%s", birthday.getDes()));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold views; these holders live in view tags, not in
     * a RecyclerView.
     */
    public class BirthdayHeaderVH extends RecyclerView.ViewHolder {
        TextView title;

        public BirthdayHeaderVH(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }

    /**
     * The constructor does not fill birthDate; getView looks it up along with the other fields.
     */
    public class BirthdayItemVH extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mName;
        TextView birthDate;
        TextView subTitle;

        public BirthdayItemVH(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.name);
            subTitle = itemView.findViewById(R.id.sub_title);
            mImage = itemView.findViewById(R.id.image);
        }
    }
}
