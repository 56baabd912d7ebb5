/*
 * Lists either staff or students in one shared row layout; the constructor's tabType decides which
 * list is read for counting, binding and clicks. The lists arrive through setters, so the one that
 * matches tabType has to be set before RecyclerView asks for the item count. Each row shows a
 * name, a subtitle and a photo loaded by Glide. A tap passes that person's user key to the
 * fragment's listener.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.StaffProfile;
import com.renrira.ssms.fragments.UsersListFragment;
import com.renrira.ssms.model.StudentProfile;

import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.MyViewHolder> {

    private Context context;

    private List<StudentProfile> studentProfileList;
    private List<StaffProfile> staffList;
    private UsersListFragment.OnUsersListFragmentInteractionListener listener;

    /**
     * Only the staff and student codes matched in the switches below are handled; any other value
     * makes getItemCount return zero.
     */
    private int tabType;

    public UsersListAdapter(Context context, int tabType, UsersListFragment.OnUsersListFragmentInteractionListener listener) {
        this.context = context;
        this.tabType = tabType;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        switch (tabType) {
            case -62: // staff tab
                StaffProfile staff = staffList.get(position);
                holder.titleView.setText(staff.getName());

                // The subtitle is the designation, with the department added in brackets when
                // there is one: designation "Teacher" and department "Science" give "Teacher
                // (Science)", and an empty department leaves just "Teacher".
                String subtitle = staff.getDesignation();
                subtitle = !TextUtils.isEmpty(staff.getDepartment()) ? subtitle + " (" + staff.getDepartment() + ")" : subtitle;

                holder.subTitleView.setText(subtitle);

                // Glide shows default_student while the staff photo loads.
                Glide.with(context)
                        .load(staff.getImage())
                        .placeholder(R.drawable.default_student)
                        .into(holder.imageView);
                break;
            case -46: // student tab
                StudentProfile student = studentProfileList.get(position);
                holder.titleView.setText(student.getName());
                // Class and section are joined by a hyphen, so class "10" and section "A" give
                // "10-A".
                holder.subTitleView.setText(String.format("%s-%s",
                        student.getClass_name(), student.getSection_name()));

                Glide.with(context)
                        .load(student.getImage())
                        .placeholder(R.drawable.default_student)
                        .into(holder.imageView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        switch (tabType) {
            case -62: // staff tab
                size = staffList.size();
                break;
            case -46: // student tab
                size = studentProfileList.size();
                break;
        }
        return size;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        View itemView;
        TextView titleView;
        TextView subTitleView;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.title);
            this.subTitleView = itemView.findViewById(R.id.sub_title);
            this.imageView = itemView.findViewById(R.id.image_view);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the live adapter position; a tap on a row with no current position is ignored.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            switch (tabType) {
                case -62: // staff tab
                    listener.onSelect( staffList.get(adapterPosition).getUser_pk());
                    break;
                // Any tab type other than staff falls back to the student list here, while
                // getItemCount returns zero for unknown types.
                default:
                    listener.onSelect( studentProfileList.get(adapterPosition).getUser_pk());
                    break;
            }

        }
    }

    public List<StudentProfile> getStudentProfileList() {
        return studentProfileList;
    }

    /**
     * Only stores the reference; no change notification is sent from here.
     */
    public void setStudentProfileList(List<StudentProfile> studentProfileList) {
        this.studentProfileList = studentProfileList;
    }

    public List<StaffProfile> getStaffList() {
        return staffList;
    }

    public void setStaffList(List<StaffProfile> staffList) {
        this.staffList = staffList;
    }
}
