/*
 * Binds student fee discount records to rows of a sticky-header list, grouped under headers by
 * class name. Each row shows the student's photo, name, father's name and rupee-formatted
 * discount. Each header shows the class name and a section-wise discount, both read from the item
 * at the position the list asks about. Rows and headers use separate layouts, and each layout
 * caches its child views in its own holder stored as the view's tag. The list must therefore give
 * each method back only the kind of view it created.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentFeeDiscount;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FeeDiscountListAdapter extends ArrayAdapter<StudentFeeDiscount> implements StickyListHeadersAdapter {
    private final Context mContext;
    private LayoutInflater mInflater;

    public FeeDiscountListAdapter(@NonNull Context context, @NonNull List<StudentFeeDiscount> objects) {
        super(context, R.layout.fee_discount_item, objects);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each record's primary key. That is what lets hasStableIds return true: the
        // list can match rows by pk across data changes.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentFeeDiscount discount = getItem(position);

        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The layout is then inflated and
        // its child views are looked up once and cached in a ViewHolder tag. Recycled rows reuse
        // that tag and skip the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fee_discount_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.fatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(discount.getName());
        viewHolder.fatherNameView.setText(discount.getFather_name());
        viewHolder.amountView.setText(Util.formatRupee(mContext, discount.getAmount()));

        Glide.with(mContext).load("")
                .dontAnimate()
                .into(viewHolder.imageView);

        // The default student drawable shows while the photo loads. dontAnimate turns off the
        // fade-in, so a recycled row does not animate each time it is rebound.
        Glide.with(mContext).load(discount.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(viewHolder.imageView);

        viewHolder.nameView.setTag(position);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Headers use their own layout and holder, cached on the header view's tag the same
            // way rows are.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_discount_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.className = (TextView) convertView.findViewById(R.id.class_name);
            holder.classWiseFeeDiscount = (TextView) convertView.findViewById(R.id.class_wise_discount);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //header shows the class name and its section-wise discount
        StudentFeeDiscount discount = getItem(position);
        holder.className.setTag(position);
        holder.className.setText(discount.getClass_name());
        // The amount comes from the item at this position, so the header shows whatever
        // section-wise discount that item carries.
        holder.classWiseFeeDiscount.setText(Util.formatRupee(mContext, discount.getSection_wise_discount()));
        return convertView;
    }

    /**
     * The list puts adjacent rows with equal header ids under one header. Items therefore need to
     * be ordered by class for each class to appear as a single block.
     */
    @Override
    public long getHeaderId(int position) {
        //headers are grouped by class name
        return getItem(position).getClass_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView className;
        TextView classWiseFeeDiscount;
    }


    private static class ViewHolder {
        CircularImageView imageView;
        TextView nameView;
        TextView fatherNameView;
        TextView amountView;
    }
}
