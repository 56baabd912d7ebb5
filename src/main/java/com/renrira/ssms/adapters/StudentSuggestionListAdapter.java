/*
 * Supplies autocomplete suggestions of students, matched by name prefix, with the typed prefix
 * shown in bold black. A copy of the starting list is taken once, and every filter pass searches
 * that copy. Results go into the live list through clear and add, so narrowing never removes
 * students that a later query needs. The query field links the filter, which sets it, to getView,
 * which uses its length to highlight.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.ArrayList;
import java.util.List;

public class StudentSuggestionListAdapter extends ArrayAdapter<Student> {

    /**
     * items is the same list handed to ArrayAdapter, so clear and add change it. tempItems is the
     * snapshot the filter searches. suggestions holds the latest match list.
     */
    private List<Student> items, tempItems, suggestions;
    private int resourceId;
    /**
     * Starts empty, so no name is bolded before the first filter pass.
     */
    private String query = "";

    public StudentSuggestionListAdapter(Context context, int resourceId, List<Student> items) {
        super(context, resourceId, items);

        this.items = items;
        this.resourceId = resourceId;
        // The snapshot is taken only here, so students added to items later are never searched.
        this.tempItems = new ArrayList<>(items);
        this.suggestions = new ArrayList<>();
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only inflation is skipped for recycled rows; the two views are looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.student_name);
        CircularImageView imageView = (CircularImageView) convertView.findViewById(R.id.student_image);

        Student student = this.getItem(position);

        String image = student.getImage();
        Glide.with(parent.getContext())
                .load(image)
                .placeholder(R.drawable.default_student)
                .into(imageView);

        SpannableStringBuilder str = new SpannableStringBuilder(student.getName());
        // The highlight is the query length capped at the name length, e.g. query "ann" on "Annu"
        // styles the first three characters. Matching is a case-insensitive prefix, so this marks
        // the matched part.
        int end = Math.min(query.length(), str.length());
        str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(str);

        return convertView;
    }


    @Nullable
    @Override
    public Student getItem(int position) {
        // Reads items directly, the list that publishResults fills.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    private Filter studentFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Student) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null constraint leaves count 0 and values null; publishResults treats that as no
            // match and clears the list.
            if (constraint != null) {
                // Written on the filter's worker thread and read later by getView on the UI
                // thread.
                query = constraint.toString();
                // A new list on each pass, so the list already published is not changed while
                // filtering runs.
                suggestions = new ArrayList<>();
                for (Student student : tempItems) {
                    // Case-insensitive prefix test, e.g. "an" matches "Anil" and "anu" but not
                    // "Sanjay".
                    if (student.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(student);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Student> filterList = (ArrayList<Student>) results.values;
            // Matches replace the visible list in snapshot order; a zero count empties it.
            if (results.count > 0) {
                clear();
                for (Student student : filterList) {
                    add(student);
                }
            } else {
                clear();
            }
            notifyDataSetChanged();
        }
    };
}
