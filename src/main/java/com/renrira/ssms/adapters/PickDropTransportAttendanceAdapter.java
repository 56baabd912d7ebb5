/*
 * Shows a flat list that mixes pick-point headers with student rows for transport attendance. An
 * entry without a student name is drawn as a header showing its pick point. Student rows show
 * name, class, photo, an optional gender-and-father line and an overlay for pickup status. Tapping
 * a student card flips the status on the model object in the list passed to the constructor and
 * rebinds that row, so the caller's list holds the toggled values.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentTransportAttendance;

import java.util.List;

public class PickDropTransportAttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder to choose the
     * header or item layout.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;
    private List<StudentTransportAttendance> attendances;

    public PickDropTransportAttendanceAdapter(Activity context, List<StudentTransportAttendance> studentList) {
        this.context = context;
        this.attendances = studentList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_pick_point_header, parent, false);
            return new PickDropHeaderVH(view);
        }
        View superView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_transport_attendance_item, parent, false);
        return new PickDropVH(superView);
    }

    // Entries without a student name are pick point headers
    @Override
    public int getItemViewType(int position) {
        if (attendances.get(position).getName() == null) {
            return HEADER;
        }
        return ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, int position) {
        StudentTransportAttendance student = attendances.get(position);
        // The instanceof checks guard the casts, so a holder is only cast to the kind it actually
        // is.
        if ((getItemViewType(position) == HEADER) && (genericHolder instanceof PickDropHeaderVH)) {
            PickDropHeaderVH holder = (PickDropHeaderVH) genericHolder;
            holder.pickPoint.setText(student.getPickPoint());
        } else if (genericHolder instanceof PickDropVH) {
            PickDropVH holder = (PickDropVH) genericHolder;
            holder.studentName.setText(student.getName());

            if (student.isStatus()) {
                holder.pickedUpView.setVisibility(View.VISIBLE);
            } else {
                holder.pickedUpView.setVisibility(View.GONE);
            }

            String fatherName = student.getFatherName();
            if (!TextUtils.isEmpty(fatherName)) {
                String gender = student.getGender();
                holder.fatherNameView.setVisibility(View.VISIBLE);
                // For gender "X" and father "Y", the text is "X Y". Only the first gender.length()
                // characters, the gender part, are styled bold and black.
                SpannableStringBuilder fatherNameText = new SpannableStringBuilder(gender + " " + fatherName);
                fatherNameText.setSpan(new StyleSpan(Typeface.BOLD), 0, gender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fatherNameText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, gender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.fatherNameView.setText(fatherNameText);
            } else {
                // The text is cleared and the view hidden when there is no father name, so a
                // recycled row does not keep an earlier name.
                holder.fatherNameView.setText("");
                holder.fatherNameView.setVisibility(View.GONE);
            }

            holder.className.setText(student.getClassName());
            // A new listener is set on every bind. It toggles the model's status and asks for a
            // rebind, which updates the overlay's visibility.
            holder.cardView.setOnClickListener(v -> {
                student.setStatus(!student.isStatus());
                notifyItemChanged(position);
            });
            Glide.with(context).load(student.getImage()).placeholder(R.drawable.default_student).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    class PickDropVH extends RecyclerView.ViewHolder {
        MaterialCardView cardView;
        View superView;
        TextView studentName;
        TextView fatherNameView;
        ImageView imageView;
        TextView pickPoint;
        TextView className;
        View pickedUpView;

        public PickDropVH(View root) {
            super(root);
            // cardView is set only when the item layout's root is a MaterialCardView and stays
            // null otherwise.
            if (root instanceof MaterialCardView) {
                this.cardView = (MaterialCardView) root;
            }
            this.superView = root;
            this.studentName = root.findViewById(R.id.student_name);
            this.imageView = root.findViewById(R.id.image);
            this.fatherNameView = root.findViewById(R.id.father_name);
            this.pickPoint = root.findViewById(R.id.pick_point_name);
            this.pickedUpView = root.findViewById(R.id.overlay);
            this.className = root.findViewById(R.id.class_name);
        }
    }

    class PickDropHeaderVH extends RecyclerView.ViewHolder {

        TextView pickPoint;

        public PickDropHeaderVH(View v) {
            super(v);
            this.pickPoint = v.findViewById(R.id.pick_point_name);
        }
    }
}
