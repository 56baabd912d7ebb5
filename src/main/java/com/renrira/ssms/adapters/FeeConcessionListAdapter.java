/*
 * Lists student fee concessions under sticky headers, one group per class name. Rows reuse views
 * through a tagged ViewHolder and show a Glide-loaded photo, name, father's name, amount and
 * concession head. Each header shows the class name and the section-wise concession total taken
 * from the first item of its group. getItemId returns the pk and hasStableIds is true, so pks must
 * be unique.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentFeeConcession;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FeeConcessionListAdapter extends ArrayAdapter<StudentFeeConcession> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;

    public FeeConcessionListAdapter(Context context, List<StudentFeeConcession> concessions) {
        super(context, R.layout.fee_concession_item, concessions);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentFeeConcession concession = getItem(position);

        View view;
        ViewHolder holder;

        // A reused row already has its ViewHolder tag, so findViewById runs only once per inflated
        // row.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            view = mInflater.inflate(R.layout.fee_concession_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (CircularImageView) view.findViewById(R.id.image);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.fatherNameView = (TextView) view.findViewById(R.id.father_name);
            holder.amountView = (TextView) view.findViewById(R.id.amount);
            holder.concessionHeadView = (TextView) view.findViewById(R.id.concession_head);


            view.setTag(holder);
        }

        holder.nameView.setText(concession.getName());
        holder.fatherNameView.setText(concession.getFather_name());
        // The amount is converted with Long.valueOf before formatting, so it must be a value that
        // converts to a whole number.
        holder.amountView.setText(Util.formatRupee(mContext, Long.valueOf(concession.getAmount())));
        holder.concessionHeadView.setText(concession.getConcession_head());

        // Clear the recycled image before loading the new one
        Glide.with(mContext)
                .load("")
                .dontAnimate()
                .into(holder.imageView);


        // The default student image shows while the photo loads. dontAnimate makes a recycled row
        // switch pictures without a transition.
        Glide.with(mContext)
                .load(concession.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(holder.imageView);

        // The name view is tagged with the row's position; getHeaderView tags the class name view
        // in the same way.
        holder.nameView.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_concession_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.className = (TextView) convertView.findViewById(R.id.class_name);
            holder.classWiseFeeConcession = (TextView) convertView.findViewById(R.id.class_wise_concession);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // StickyListHeaders asks for a header at a group's position, so this item stands for the
        // whole group. Each item is expected to carry the total for its section.
        StudentFeeConcession concession = getItem(position);

        holder.className.setTag(Integer.valueOf(position));
        holder.className.setText(concession.getClass_name());
        holder.classWiseFeeConcession.setText(Util.formatRupee(mContext, concession.getSection_wise_concession()));

        return convertView;

    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows with the same class name share a header, so the list should already be
        // ordered by class. A null class name throws here.
        return getItem(position).getClass_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView className;
        TextView classWiseFeeConcession;
    }

    private static class ViewHolder {
        CircularImageView imageView;
        TextView nameView;
        TextView fatherNameView;
        TextView amountView;
        TextView concessionHeadView;

    }
}
