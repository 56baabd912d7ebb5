/*
 * Shows upcoming class tests in a list built on AbstractRecyclerViewFooterAdapter, which receives
 * the data list, RecyclerView and load-more listener and supplies getItem and the context used
 * here. This class only creates and binds the basic item rows. Each row shows subject, test name,
 * teacher, test date and maximum marks. Tapping a row opens WeeklyTestDetailActivity with the
 * test's key under "testPk".
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.ClassTestOverviewActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.util.Util;

import java.util.List;

public class UpcomingClassTestListAdapter extends AbstractRecyclerViewFooterAdapter<ClassTest> {

    private int[] backgrounds = new int[]{
            R.color.blue_texture,
            R.color.green_texture,
            R.color.purple_texture,
            R.color.red_texture,
            R.color.teal_texture,
            R.color.yellow_texture,
            R.color.light_green_texture
    };

    /**
     * Forwards everything to the base class; no state is kept here.
     */
    public UpcomingClassTestListAdapter(Context context, RecyclerView recyclerView, List<ClassTest> dataList, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, dataList, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_class_test_item_2, parent, false);
        return new ClassItemVH(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int position) {
        // The cast holds because onCreateBasicItemViewHolder builds a ClassItemVH for every basic
        // item.
        ClassItemVH holder = (ClassItemVH) rawHolder;
        ClassTest classTest = getItem(position);
        holder.subjectName.setText(classTest.getSubjectName());
        holder.testName.setText(classTest.getTestName());
        holder.teacherName.setText(classTest.getStaffName());

        // The pattern gives a two-digit day, an abbreviated month name and a four-digit year.
        holder.testDate.setText(Util.formatDate(classTest.getTestDate(), "dd MMM yyyy"));
        // Cleared first so that, if parsing the maximum marks throws, the recycled view shows
        // nothing rather than the previous test's value.
        holder.marks.setText("");
        try {
            // The value parsed by ClassTestOverviewActivity.marksFormatter is placed after the
            // "M.M: " label. Any exception is printed and leaves the field blank.
            holder.marks.setText(String.format("M.M: %s",
                    ClassTestOverviewActivity.marksFormatter.parse(classTest.getMaxMarks())));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class ClassItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView subjectName;
        private final TextView testName;
        private final TextView testDate;
        private final TextView marks;
        private final TextView teacherName;

        public ClassItemVH(View view) {
            super(view);

            subjectName = view.findViewById(R.id.subject_name);
            testName = view.findViewById(R.id.class_test_name);
            testDate = view.findViewById(R.id.date);
            marks = view.findViewById(R.id.max_marks);

            teacherName = view.findViewById(R.id.teacher_name);


            // The whole row is the click target, handled by onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the item is being removed or the adapter is awaiting
            // layout, so the tap is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is looked up by current adapter position, so the tap opens the test now
            // shown in that row.
            ClassTest item = getItem(position);

            Intent intent = new Intent(context, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", item.getTestPk());
            context.startActivity(intent);

        }
    }

}
