/*
 * Shows grouped students in rows under sticky class-name headers and lets a tap on the mobile line
 * reach a contact. getView binds each recycled row and tags the mobile view with its position.
 * onClick reads that position and collects the student's non-blank numbers through getContactNos.
 * One number goes straight to the dialer; several open a chooser dialog. getContactNos also runs
 * on every bind to decide whether the mobile line is shown at all.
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
import com.renrira.ssms.model.GroupWiseStudent;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentsSummaryDetailListAdapter extends ArrayAdapter<GroupWiseStudent> implements StickyListHeadersAdapter, View.OnClickListener {

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Created on the first tap that finds several numbers, then reused for later taps.
     */
    private DialogContactSelectorUtils selectorUtils;

    public StudentsSummaryDetailListAdapter(Context context, List<GroupWiseStudent> objects) {
        super(context, R.layout.stations_absent_student_list_item, objects);
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(final int position) {
        // Row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows. The adapter is the click listener
        // for every mobile view, and the holder lives in the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stations_absent_student_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            holder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = (TextView) convertView.findViewById(R.id.mobile);
            holder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            holder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);

            holder.studentMobileView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on each bind because a recycled row may now show a different position.
        holder.studentMobileView.setTag(position);
        GroupWiseStudent student = getItem(position);

        // Issued before the real load; Glide's into() replaces an earlier request on this view, so
        // a recycled row stops loading the previous picture.
        Glide.with(mContext)
                .load("")
                .dontAnimate()
                .into(holder.imageView);
        Glide
                .with(mContext)
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(holder.imageView);
        holder.studentNameView.setText(student.getName());
        holder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmission_no()));

        // Visible only when getContactNos finds at least one non-blank number, so a tap always has
        // something to offer.
        if(getContactNos(student).size() > 0) {
            holder.studentMobileView.setVisibility(View.VISIBLE);
        }
        else {
            holder.studentMobileView.setVisibility(View.GONE);
        }

        // The new-admission marker is always hidden in this list.
        holder.studentNewAdmissionView.setVisibility(View.GONE);

        String genderLabel = "";
        // A null gender shows the father's name with no prefix. "Male" prefixes "S/O "; any other
        // value prefixes "D/O ".
        if(student.getGender() != null) {
            if (student.getGender().contentEquals("Male")) {
                genderLabel = "S/O ";
                genderLabel = genderLabel + student.getFather_name();
            } else {
                genderLabel = "D/O ";
                genderLabel = genderLabel + student.getFather_name();
            }

        }
        else {
            genderLabel = student.getFather_name();
        }

        holder.studentFatherNameView.setText(genderLabel);
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Only Integer tags, as set in getView, are accepted.
        if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) view.getTag();
        GroupWiseStudent student = getItem(position);
        List<JsonObject> contactNos = getContactNos(student);

        // For example, if only the father's phone is set, the list has size 1 and the dialer opens
        // with "tel:" plus that number. ACTION_DIAL pre-fills the number without placing the call.
        // With zero numbers nothing happens.
        if (contactNos.size() == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (contactNos.get(0).getAsJsonObject().get("mobile").getAsString())));
            mContext.startActivity(intent);
        } else if (contactNos.size() > 1) {
            if (selectorUtils == null) {
                selectorUtils = new DialogContactSelectorUtils(mContext);
            }
            selectorUtils.showDialog(contactNos);
        }
    }

    /**
     * Builds one JsonObject per non-blank number, in the fixed order Primary, Father, Mother, each
     * with "mobile" and "type" keys. Whitespace-only values are skipped, and a number repeated in
     * two fields appears twice.
     */
    private List<JsonObject> getContactNos(GroupWiseStudent student) {
        List<JsonObject> contactNos = new ArrayList<>();

        if (student.getMobile() != null && student.getMobile().trim().length() > 0) {
            JsonObject entity = new JsonObject();
            entity.addProperty("mobile", student.getMobile());
            entity.addProperty("type", "Primary");
            contactNos.add(entity);
        }
        if (student.getFather_phone() != null && student.getFather_phone().trim().length() > 0) {
            JsonObject entity = new JsonObject();
            entity.addProperty("mobile", student.getFather_phone());
            entity.addProperty("type", "Father");
            contactNos.add(entity);
        }
        if (student.getMother_phone() != null && student.getMother_phone().trim().length() > 0) {
            JsonObject entity = new JsonObject();
            entity.addProperty("mobile", student.getMother_phone());
            entity.addProperty("type", "Mother");
            contactNos.add(entity);
        }
        return contactNos;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Header rows are inflated once and reuse their holder through the view tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //set header text as the student's class name
        GroupWiseStudent student = getItem(position);
        // Each header shows the class name of the first row in its group.
        holder.classNameView.setText(student.getClass_name());

        return convertView;
    }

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
        public TextView classNameView;
    }

    private static class ViewHolder {
        private CircularImageView imageView;
        private TextView studentNameView;
        private TextView studentFatherNameView;
        private TextView studentAdmissionNoView;
        private TextView studentMobileView;
        private TextView studentNewAdmissionView;
    }
}
