/*
 * Binds absent students into a sticky-header list. Each row shows a photo, the name, the admission
 * number in parentheses, the father's name and a call button, and rows with the same class and
 * section share one header. Each student's numbers are gathered from mobile, father's phone and
 * mother's phone, and blank ones are skipped. The call button is hidden when there are none, dials
 * at once when there is one, and opens a bottom-sheet chooser when there are several.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.AbsentReportActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.fragments.ContactListBottomSheetFragment;
import com.renrira.ssms.model.AbsentStudent;
import com.renrira.ssms.model.Contact;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AbsentStudentListAdapter extends ArrayAdapter<AbsentStudent> implements StickyListHeadersAdapter
{
        /**
         * Used to start the dial intent and to load images. For several contacts it must be an
         * AbsentReportActivity, because it is cast to reach that activity's fragment manager.
         */
        private final Context mContext;
        private LayoutInflater mInflater;



          public AbsentStudentListAdapter(Context context, List<AbsentStudent> students)
          {
              super(context, R.layout.student_list_item, students);
              this.mContext = context;

              this.mInflater = (LayoutInflater) context.
                      getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          }

    /**
     * Uses the student's pk as the row id, and hasStableIds promises that this id stays with the
     * student when positions shift.
     */
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null)
            {


                convertView = mInflater.inflate(R.layout.absent_student_list_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
                holder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
                holder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
                holder.studentMobileView = (ImageButton) convertView.findViewById(R.id.call);
                holder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);
                // The listener is attached once per inflated row, not on each bind. It reads the
                // position from the button's tag, so a recycled row acts on the student it
                // currently shows.
                holder.studentMobileView.setOnClickListener(view ->{
                    if(view.getTag() != null && view.getTag() instanceof Integer) {
                        List<Contact> contacts = getContactNos(getItem((int) view.getTag()));
                        // ACTION_DIAL only opens the dialer with the number filled in. Two or
                        // three numbers open the bottom sheet instead, and zero does nothing.
                        if(contacts.size() == 1) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(0).getContactNumber()));
                            mContext.startActivity(intent);
                        }else if(contacts.size() > 1) {
                            ContactListBottomSheetFragment fragment =  ContactListBottomSheetFragment.newInstance(contacts);
                            fragment.show(((AbsentReportActivity)mContext).getSupportFragmentManager(), null);
                        }
                    }
                });

                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Refreshed on every bind so that the shared click listener looks up the right
            // student.
            holder.studentMobileView.setTag(position);
            AbsentStudent student = getItem(position);
            if (student != null) {
                Glide.with(mContext).load(student.getImage()).placeholder(R.drawable.default_student).dontAnimate().into(holder.imageView);
                holder.studentNameView.setText(student.getName());
                holder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
                List<Contact> contactList = getContactNos(student);
                // The button is visible only if at least one number is non-blank. For example, if
                // only the mother's phone is set, there is one contact and the button shows.
                if(contactList.size() > 0){
                    holder.studentMobileView.setVisibility(View.VISIBLE);
                }else{
                    holder.studentMobileView.setVisibility(View.GONE);
                }
                holder.studentFatherNameView.setText(student.getFatherName());
            }

            return convertView;
        }

    /**
     * Builds the list in a fixed order: Mobile, Father's Contact, Mother's Contact. A number is
     * added only if it is non-null and not just whitespace.
     */
    private List<Contact> getContactNos(AbsentStudent absentStudent){
        List<Contact> list = new ArrayList<>();

        if(absentStudent.getMobile() != null && absentStudent.getMobile().trim().length() > 0){
            list.add(new Contact("Mobile", absentStudent.getMobile(), Contact.ContactType.PERSONAL));
        }
        if(absentStudent.getFatherPhone() != null && absentStudent.getFatherPhone().trim().length() > 0) {
            list.add(new Contact("Father's Contact", absentStudent.getFatherPhone(), Contact.ContactType.FATHER));
        }
        if(absentStudent.getMotherPhone() != null && absentStudent.getMotherPhone().trim().length() > 0) {
            list.add(new Contact("Mother's Contact", absentStudent.getMotherPhone(), Contact.ContactType.MOTHER));
        }
        return list;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        final HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.absent_student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        AbsentStudent student = getItem(position);
        if(student != null) {
            // Joins class and section with a hyphen. The span starts where the class name ends, so
            // the hyphen and section draw at 12dp. For class "X" and section "A" the text is
            // "X-A", and the span covers indices 1 to 3, which is "-A".
            String text = String.format(Util.getDefaultLocale(),"%s-%s", student.getClassName(), student.getSectionName());
            final SpannableString styledText = new SpannableString(text);
            styledText.setSpan(new AbsoluteSizeSpan(12, true), student.getClassName().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.classNameView.setText(styledText);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // headers are grouped by class and section
        AbsentStudent student = getItem(position);
        if (student != null) {
            // Hashes the same class-section text, so equal class and section give equal ids. Only
            // adjacent equal ids share a header, so the data must be ordered by class and section.
            // A null item falls back to its position.
            return String.format(Util.getDefaultLocale(),"%s-%s", student.getClassName(), student.getSectionName()).hashCode();
        }
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private  CircularImageView imageView;
        private  TextView studentNameView;
        private  TextView studentAdmissionNoView;
        private  ImageButton studentMobileView;
        private  TextView studentFatherNameView;
    }

}
