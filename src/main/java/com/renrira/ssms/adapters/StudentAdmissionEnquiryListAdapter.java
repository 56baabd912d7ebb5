/*
 * Shows admission enquiries in a RecyclerView through a footer adapter base that takes the
 * context, the RecyclerView, the data and a load-more listener; this class supplies the hooks that
 * create and bind basic item rows. Each row shows the student with the class, an enquiry number
 * line and a father name line with styled labels, the address and the status. The call button
 * gathers the enquiry's non-empty numbers into a contact bottom sheet. Tapping a row opens the
 * enquiry detail screen for a result, passing the enquiry key and whether editing is allowed.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.EnquiryDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.fragments.ContactListBottomSheetFragment;
import com.renrira.ssms.model.AdmissionEnquiry;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentAdmissionEnquiryListAdapter extends AbstractRecyclerViewFooterAdapter<AdmissionEnquiry> {

    private Context context;
    /**
     * Forwarded unchanged to the detail screen as the "editEnquiry" extra.
     */
    private final boolean canEditEnquiry;

    public StudentAdmissionEnquiryListAdapter(Context context, RecyclerView recyclerView, List<AdmissionEnquiry> data, OnLoadMoreListener listener, boolean canEditEnquiry) {
        super(context, recyclerView, data, listener);
        this.context = context;
        this.canEditEnquiry = canEditEnquiry;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_enquiry_list_item, parent, false);
        return new StudentAdmissionEnquiryVH(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        // A position of -1 is skipped without binding.
        if(position==-1) {return;}

        AdmissionEnquiry item = getItem(position);
        StudentAdmissionEnquiryVH viewHolder = (StudentAdmissionEnquiryVH) holder;
        viewHolder.callButton.setOnClickListener(null);

        // Rendered as "Student (Class)".
        viewHolder.studentName.setText(String.format("%s (%s)", item.getStudentName(), item.getClassName()));
        setLabeledString(viewHolder.enquiryNo, "Enquiry No", item.getEnquiryNo(), Collections.EMPTY_LIST);

        // Both spans cover only the "Father Name: " prefix, so the label is bold and black while
        // the name keeps the view's own style.
        setLabeledString(viewHolder.fatherName, "Father Name", item.getFatherName(),
                new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(Color.BLACK));

        viewHolder.address.setText(item.getAddress());
        viewHolder.enquiryStatus.setText(item.getEnquiryStatus());
        // The listener captures this bound item; rebinding a recycled row replaces it, so a click
        // always uses the row's current enquiry.
        viewHolder.callButton.setOnClickListener(v -> {
            List<Contact> contacts = getContacts(item);
            // No bottom sheet is shown when the enquiry has no numbers. The context must be an
            // AppCompatActivity for the fragment manager cast.
            if(!contacts.isEmpty()) {
                ContactListBottomSheetFragment.newInstance(contacts).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
            }
        });
    }


    /**
     * Adds, in this order and only when non-null and non-empty: the enquiry mobile, the
     * alternative phone, the father's phone and the mother's phone. The list can hold zero to four
     * entries.
     */
    private List<Contact> getContacts(AdmissionEnquiry enquiry) {
        List<Contact> contacts = new ArrayList<>();
        if(!TextUtils.isEmpty(enquiry.getMobile())) {
            contacts.add(new Contact("Personal Contact", enquiry.getMobile(), Contact.ContactType.PERSONAL));
        }
        if(!TextUtils.isEmpty(enquiry.getPhone())) {
            contacts.add(new Contact("Alternative Contact", enquiry.getPhone(), Contact.ContactType.PERSONAL));
        }
        if(!TextUtils.isEmpty(enquiry.getFatherPhone())) {
            contacts.add(new Contact("Father's Contact", enquiry.getFatherPhone(), Contact.ContactType.FATHER));
        }
        if(!TextUtils.isEmpty(enquiry.getMotherPhone())) {
            contacts.add(new Contact("Mother's Contact", enquiry.getMotherPhone(), Contact.ContactType.MOTHER));
        }
        return contacts;
    }


    /**
     * A null value hides the view; an empty string still shows the label. Spans apply from 0 to
     * the label's end: with "Father Name" and "Ram", str is "Father Name: Ram" (16 chars), so 0 to
     * 13 covers "Father Name: ".
     */
    private void setLabeledString(TextView textView, String label, String value, Object... spanObjects) {
        if (value == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        // recycled views may have been hidden for an earlier item
        textView.setVisibility(View.VISIBLE);
        String str = String.format("%s: %s", label, value);
        CharSequence labeledString = spanString(str, 0, str.length() - value.length(), spanObjects);
        textView.setText(labeledString);
    }

    /**
     * Convenience overload that styles the label in bold only.
     */
    private void setLabeledString(TextView textView, String label, String value) {
        setLabeledString(textView, label, value, new StyleSpan(Typeface.BOLD));
    }

    /**
     * With no spans the plain string is returned as is. Otherwise every span is set on the same
     * range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text inserted at either edge.
     */
    private CharSequence spanString(String original, int start, int end, Object... spans) {
        if (spans.length == 0) {
            return original;
        }

        SpannableStringBuilder spanString = new SpannableStringBuilder(original);
        for (Object span : spans) {
            spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * Declared as an inner class so the click handler can reach the adapter's context, getItem and
     * canEditEnquiry.
     */
    class StudentAdmissionEnquiryVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView studentName;
        private TextView enquiryNo;
        private TextView fatherName;
        private TextView address;
        private TextView enquiryStatus;
        private View callButton;

        public StudentAdmissionEnquiryVH(View itemView) {
            super(itemView);

            studentName = (TextView) itemView.findViewById(R.id.name);
            callButton = itemView.findViewById(R.id.call);
            enquiryNo = (TextView) itemView.findViewById(R.id.enquiry_no);
            fatherName = (TextView) itemView.findViewById(R.id.father_name);
            address = (TextView) itemView.findViewById(R.id.address);
            enquiryStatus = (TextView) itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the row is not bound to a current position;
            // ListView.INVALID_POSITION is also -1.
            final int position = getAdapterPosition();
            if (position == ListView.INVALID_POSITION) {
                return;
            }

            // The detail screen is not launched from a non-Activity context or from an Activity
            // that is finishing.
            if(!(context instanceof Activity) || ((Activity)context).isFinishing()) {
                return;
            }

            // The detail screen receives the enquiry's pk and the edit flag, and its result goes
            // back to the hosting Activity under request code 354.
            Intent intent = new Intent(context, EnquiryDetailActivity.class);
            intent.putExtra("pk", getItem(position).getPk());
            intent.putExtra("editEnquiry", canEditEnquiry);

            ((Activity)context).startActivityForResult(intent, 354);
        }

    }
}
