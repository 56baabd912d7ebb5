/*
 * Shows students with pending fees in a sticky-header list grouped by class name. Each row shows
 * name, father name, amount, due date, days and photo. getView fills rows through a ViewHolder
 * kept in the view tag. getHeaderView and getHeaderId build a class header that shows the
 * section-wise due total taken from the row at that position. Tapping the mobile field reads the
 * row position stored in its tag and gathers the student's non-blank numbers. One number opens the
 * dialer directly, while several open a contact chooser dialog that is created once and then
 * reused.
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
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.StudentFeeDue;
import com.renrira.ssms.util.DialogContactSelectorUtils;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PendingFeeListAdapter extends ArrayAdapter<StudentFeeDue> implements StickyListHeadersAdapter,View.OnClickListener {
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created on the first click that finds more than one contact, then reused for later clicks.
     */
    private DialogContactSelectorUtils selectorUtils;

    public PendingFeeListAdapter(final Context context, final List<StudentFeeDue> users) {
        super(context, R.layout.pending_fee_item, users);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        StudentFeeDue item = getItem(position);
        // Row ids come from each due record's pk, which is what lets hasStableIds report true.
        return item.getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentFeeDue item = getItem(position);

        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated and its
        // child views are looked up once and stored as the tag, and recycled rows get that holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pending_fee_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.mobileView = convertView.findViewById(R.id.mobile);
            holder.fatherNameView = convertView.findViewById(R.id.father_name);
            holder.amountView = convertView.findViewById(R.id.amount);
            holder.dueDateView = convertView.findViewById(R.id.due_date);
            holder.sinceDaysView = convertView.findViewById(R.id.since_days);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());
        holder.fatherNameView.setText(item.getFather_name());
        holder.sinceDaysView.setText(item.getNo_of_days());
        holder.amountView.setText(Util.formatRupee(mContext, item.getAmount()));
        holder.dueDateView.setText(item.getDue_date());
        Glide.with(mContext).load("").dontAnimate().into(holder.imageView);
        // The default student drawable is shown until the photo has loaded.
        Glide.with(mContext).load(item.getImage()).placeholder(R.drawable.default_student).dontAnimate().into(holder.imageView);

        // onClick reads this position tag to find the record. It is set again on every bind, so a
        // recycled row always points at the item it now shows.
        holder.mobileView.setTag(position);
        holder.mobileView.setOnClickListener(this);

        holder.nameView.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // mobileView click
        if (v.getTag() == null || !(v.getTag() instanceof Number)) {
            return;
        }
        int position = (int) v.getTag();
        StudentFeeDue studentFeeDue = getItem(position);
        List<JsonObject> contacts = getContactNos(studentFeeDue);

        // A single number goes to ACTION_DIAL, which only fills in the dialer and does not place
        // the call. Two or three numbers go to the chooser dialog, and an empty list does nothing.
        if (contacts.size() == 1) {
            Uri mobile = Uri.parse("tel:" + contacts.get(0).getAsJsonObject().get("mobile").getAsString());
            Intent intent = new Intent(Intent.ACTION_DIAL, mobile);
            mContext.startActivity(intent);
        } else if (contacts.size() > 1) {
            if (selectorUtils == null) {
                selectorUtils = new DialogContactSelectorUtils(mContext);
            }
            selectorUtils.showDialog(contacts);
        }
    }

    /**
     * Builds contacts in the fixed order Primary, Father, Mother and skips numbers that are null
     * or only whitespace. Each entry is a JSON object with "mobile" and "type" keys. For example,
     * a blank own mobile with both parent phones set gives two entries, Father then Mother.
     */
    private List<JsonObject> getContactNos(StudentFeeDue student) {
        List<JsonObject> contacts = new ArrayList<>();
        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMobile());
            contact.addProperty("type", "Primary");
            contacts.add(contact);
        }

        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getFather_phone());
            contact.addProperty("type", "Father");
            contacts.add(contact);
        }

        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMother_phone());
            contact.addProperty("type", "Mother");
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * Static counterpart for Student records with the same order, keys and blank skipping,
     * callable without an adapter instance.
     */
    public static List<JsonObject> getContactNos(Student student) {
        List<JsonObject> contacts = new ArrayList<>();
        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMobile());
            contact.addProperty("type", "Primary");
            contacts.add(contact);
        }

        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getFather_phone());
            contact.addProperty("type", "Father");
            contacts.add(contact);
        }

        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            JsonObject contact = new JsonObject();
            contact.addProperty("mobile", student.getMother_phone());
            contact.addProperty("type", "Mother");
            contacts.add(contact);
        }
        return contacts;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Headers are recycled in the same way as rows, with the holder stored in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pending_fee_item_header, parent, false);
            holder = new HeaderViewHolder();
            holder.className = convertView.findViewById(R.id.class_name);
            holder.classWisePendingFee = convertView.findViewById(R.id.class_wise_pending_total);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        StudentFeeDue item = getItem(position);

        holder.className.setTag(position);
        holder.className.setText(item.getClass_name());

        // The total is read from the record at this position; it is not summed over the group's
        // rows.
        holder.classWisePendingFee.setText(Util.formatRupee(mContext, item.getSection_wise_due_fee()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        StudentFeeDue item = getItem(position);
        // Rows whose class names are equal get equal header ids, so adjacent rows of one class
        // share a single header.
        return item.getClass_name().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        TextView className, classWisePendingFee;
    }

    private static class ViewHolder {
        CircularImageView imageView;
        TextView nameView, mobileView, fatherNameView, amountView, dueDateView, sinceDaysView;
    }
}
