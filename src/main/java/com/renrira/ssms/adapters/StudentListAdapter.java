/*
 * Backs a sticky-header student list from a list it holds directly. Each row shows a photo, name,
 * admission number, new-admission badge and parent line, plus a tappable mobile field in one mode;
 * headers show the class name. The adapter is itself the click listener for every mobile field. On
 * a tap, the row position stored in the field's tag leads back to the student, whose non-blank
 * phone numbers are gathered into JSON objects. One number opens the dialer, and several open a
 * contact selector dialog that is created on first need and then reused.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.DialogContactSelectorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentListAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private CircularImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentNewAdmissionView;
        private TextView studentMobileView;
        private TextView studentFatherNameView;
    }

    private final Context mContext;
    private List<Student> students;
    private LayoutInflater mInflater;
    /**
     * The mobile field is visible only when showContact and studentListForProfile are both true
     * and the student has at least one number. For example, with showContact true and
     * studentListForProfile false, it stays hidden.
     */
    private final boolean showContact;
    private final boolean studentListForProfile;

    /**
     * Created on the first tap that finds several numbers, then kept for later taps.
     */
    private DialogContactSelectorUtils selectorUtils;

    public StudentListAdapter(Context context, List<Student> values, boolean showContact, boolean studentListForProfile) {
        mContext = context;
        students = values;
        this.showContact = showContact;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.studentListForProfile = studentListForProfile;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int i) {
        return students.get(i);
    }

    @Override
    public long getItemId(int position) {
        return ((Student) getItem(position)).getPk();
    }

    /**
     * Appends to the backing list in place without notifying observers, so the caller must refresh
     * the list view afterwards.
     */
    public void addAll(Collection<Student> students) {
        this.students.addAll(students);
    }

    /**
     * Returns the backing list itself, so changes made through it change what the adapter shows.
     */
    public List<Student> getItems() {
        return students;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircularImageView) convertView.findViewById(R.id.image);
            viewHolder.studentNameView = (TextView) convertView.findViewById(R.id.student_name);
            viewHolder.studentAdmissionNoView = (TextView) convertView.findViewById(R.id.admission_no);
            viewHolder.studentMobileView = (TextView) convertView.findViewById(R.id.mobile);
            viewHolder.studentNewAdmissionView = (TextView) convertView.findViewById(R.id.new_student);
            viewHolder.studentFatherNameView = (TextView) convertView.findViewById(R.id.father_name);
            // Every row shares this single listener, which depends on the position tag set below
            // on each bind.
            viewHolder.studentMobileView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.studentMobileView.setTag(position);

        Student student = (Student) getItem(position);
        // Two requests go into the same view in turn; the second one, with the placeholder, is the
        // one meant to show this student's picture.
        Glide.with(mContext).load("").dontAnimate().into(viewHolder.imageView);
        Glide.with(mContext).load(student.getImage()).placeholder(R.drawable.default_student).dontAnimate().into(viewHolder.imageView);
        viewHolder.studentNameView.setText(student.getName());
        viewHolder.studentAdmissionNoView.setText(String.format("(%s)", student.getAdmissionNo()));
        if (getContactNos(student).size() > 0) {
            if (showContact) {
                if (studentListForProfile) {
                    viewHolder.studentMobileView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.studentMobileView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.studentMobileView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.studentMobileView.setVisibility(View.GONE);
        }

        viewHolder.studentNewAdmissionView.setVisibility(student.isNewAdmission() ? View.VISIBLE : View.GONE);

        String fatherName_title = "";

        // Only the exact value "Male" gives "S/O"; any other value gives "D/O", and getGender()
        // must not be null.
        if (student.getGender().contentEquals("Male")) {
            fatherName_title = "S/O " + student.getFather_name();
        } else {
            fatherName_title = "D/O " + student.getFather_name();
        }

        viewHolder.studentFatherNameView.setText(fatherName_title);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Views without an Integer tag are ignored, so only bound mobile fields act on a click.
        if(view.getTag() != null && view.getTag() instanceof Integer) {
            Student student = (Student) getItem((int)view.getTag());

            List<JsonObject> contactNos = getContactNos(student);

            // With zero numbers nothing happens, and in that case the field is hidden anyway.
            if (contactNos.size() == 1) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNos.get(0).getAsJsonObject().get("mobile").getAsString()));
                mContext.startActivity(callIntent);
            } else if (contactNos.size() > 1) {
                if (selectorUtils == null) {
                    selectorUtils = new DialogContactSelectorUtils(mContext);
                }
                selectorUtils.showDialog(contactNos);
            }
        }
    }

    /**
     * Collects numbers in the order Primary, Father, Mother, adding each only when it is non-null
     * and non-blank after trimming. For example, a mobile of spaces with only a father phone set
     * yields one Father entry, so a tap dials it directly. The method is called both at bind time,
     * to decide visibility, and on click, and it builds fresh objects each time.
     */
    private List<JsonObject> getContactNos(Student student) {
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
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Student student = (Student) getItem(position);
        holder.classNameView.setText(student.getClassName());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent students with equal class names share one header, so the list must keep each
        // class's students together.
        return ((Student) getItem(position)).getClassName().hashCode();
    }

    /**
     * Empties the backing list without notifying observers; the caller refreshes the view.
     */
    public void clear() {
        this.students.clear();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
