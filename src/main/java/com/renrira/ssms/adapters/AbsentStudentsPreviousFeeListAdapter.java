/*
 * Lists students with fee dues in a sticky-header list grouped by class name. Each header shows
 * the class and a section-wise due amount, and each row shows the photo, name, father's name and
 * the amount in rupees. The adapter itself handles taps on the mobile view. It collects the
 * student's non-blank numbers as JSON objects, then either dials the only one or passes them all
 * to a contact-selector dialog.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.AbsentStudentsPreviousFee;
import com.renrira.ssms.util.DialogContactSelectorUtils;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AbsentStudentsPreviousFeeListAdapter extends ArrayAdapter<AbsentStudentsPreviousFee> implements StickyListHeadersAdapter, View.OnClickListener
{
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created on the first tap that finds several numbers, then reused for later taps.
     */
    private DialogContactSelectorUtils selectorUtils;

    public AbsentStudentsPreviousFeeListAdapter(Context context, List<AbsentStudentsPreviousFee> students)
    {
        super(context, R.layout.absent_students_previous_fee_item, students);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The pk is the row id, which hasStableIds declares stable.
     */
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AbsentStudentsPreviousFee student = getItem(position);
        ViewHolder vh;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.absent_students_previous_fee_item, parent, false);
            vh = new ViewHolder();
            vh.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            vh.nameView = (TextView) convertView.findViewById(R.id.name);
            vh.mobileView = (TextView) convertView.findViewById(R.id.mobile);
            vh.fatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            vh.amountView = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(vh);
        }
        else
            vh = (ViewHolder) convertView.getTag();

        vh.nameView.setText(student.getName());
        vh.fatherNameView.setText(student.getFather_name());
        // The amount is turned into a Long before rupee formatting, so it must be a whole number.
        vh.amountView.setText(Util.formatRupee(mContext, Long.valueOf(student.getAmount())));

        Glide.with(mContext).load("").dontAnimate().into(vh.imageView);
        // The placeholder shows while the student's photo loads.
        Glide.with(mContext).load(student.getImage()).placeholder(R.drawable.default_student).dontAnimate().into(vh.imageView);

        // The position is stored on every bind and the adapter is the single listener, so onClick
        // can find the student whichever recycled row was tapped.
        vh.mobileView.setTag(position);
        vh.mobileView.setOnClickListener(this);
        vh.nameView.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the boxed int position set in getView; any other tag is ignored.
        if(v.getTag() != null && v.getTag() instanceof Number){
            List<JsonObject> contactList = getContactNos(getItem((int)v.getTag()));

            // One number opens the dialer with it filled in. Several show the chooser, and none
            // does nothing.
            if(contactList.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactList.get(0).getAsJsonObject().get("mobile").getAsString()));
                mContext.startActivity(intent);
            }else if(contactList.size() > 1) {
                if(selectorUtils == null){
                    selectorUtils = new DialogContactSelectorUtils(mContext);
                }
                selectorUtils.showDialog(contactList);
            }
        }

    }
    /**
     * Each contact object has a "mobile" number and a "type" label, in the order Primary, Father,
     * Mother. A number is kept only if it is non-null and not whitespace. For example, a blank
     * mobile with both parents' phones set gives two entries, so the chooser opens.
     */
    private List<JsonObject> getContactNos(AbsentStudentsPreviousFee absentStudent){
        List<JsonObject> list = new ArrayList<>();
        if(absentStudent.getMobile() != null && absentStudent.getMobile().trim().length() > 0){
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", absentStudent.getMobile());
            contact.addProperty("type", "Primary");
            list.add(contact);
        }
        if(absentStudent.getFather_phone() != null && absentStudent.getFather_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", absentStudent.getFather_phone());
            contact.addProperty("type", "Father");
            list.add(contact);
        }
        if(absentStudent.getMother_phone() != null && absentStudent.getMother_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", absentStudent.getMother_phone());
            contact.addProperty("type", "Mother");
            list.add(contact);
        }
        return list;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        final HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pending_fee_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.className = (TextView) convertView.findViewById(R.id.class_name);
            holder.classWisePendingFee = (TextView) convertView.findViewById(R.id.class_wise_pending_total);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        AbsentStudentsPreviousFee student = getItem(position);
        holder.className.setTag(position);
        holder.className.setText(student.getClass_name());
        // The total comes from this single item's section-wise due fee, not from a sum over the
        // group's rows.
        holder.classWisePendingFee.setText(Util.formatRupee(mContext, student.getSection_wise_due_fee()));

        return convertView;
    }

    /**
     * Equal class names hash to equal ids. Rows of one class must be adjacent to share a single
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        // headers are grouped by class name
        return getItem(position).getClass_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView className;
        TextView classWisePendingFee;
    }

    private static class ViewHolder {
        CircularImageView imageView;
        TextView nameView;
        TextView mobileView;
        TextView fatherNameView;
        TextView amountView;
    }

}
