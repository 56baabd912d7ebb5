/*
 * Shows a student's siblings in a RecyclerView, one row per sibling with name, class, registration
 * number and photo. The list passed in is stored as given, and its size drives getItemCount, so
 * the owner must call a notify method after changing it.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Student;

import java.util.List;

public class StudentSiblingsTabAdapter extends RecyclerView.Adapter<StudentSiblingsTabAdapter.ViewHolder> {

    /**
     * Used only as the Glide request context.
     */
    private final Context context;
    private List<Student.Sibling> siblings;

    public StudentSiblingsTabAdapter(Context context, List<Student.Sibling> data) {
        this.context = context;
        this.siblings = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_siblings_tab_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Student.Sibling sibling = siblings.get(position);
        holder.siblingName.setText(sibling.getSibling_name());
        // Class and registration number share one line, e.g. class "V-A" and number "1234" show
        // "V-A (1234)".
        holder.siblingClass.setText(String.format("%s (%s)", sibling.getClass_name(), sibling.getRegisteration_no()));
        // ic_user shows while the sibling's image loads, and also if nothing loads.
        Glide.with(context).load(sibling.getSibling_image())
                .placeholder(R.drawable.ic_user)
                .into(holder.siblingImage);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; size() is called on it directly.
        return siblings.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView siblingName, siblingClass;
        ImageView siblingImage;

        /**
         * Views are looked up once per holder and reused on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.siblingName = (TextView) itemView.findViewById(R.id.name);
            this.siblingClass = (TextView) itemView.findViewById(R.id.sibling_class_name);
            this.siblingImage = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
