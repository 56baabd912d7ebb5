/*
 * Binds recent class test results into a RecyclerView whose footer and load-more handling come
 * from AbstractRecyclerViewFooterAdapter; this class supplies only the basic item holder and its
 * binding. Each row shows subject, test name, formatted date, marks over max marks, percentage and
 * an optional rank. Tapping a row opens WeeklyTestDetailActivity with the test's pk in the
 * "testPk" extra.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.ClassTestOverviewActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.util.Util;

import java.util.List;

public class RecentClassTestListAdapter extends AbstractRecyclerViewFooterAdapter<ClassTest> {

    public RecentClassTestListAdapter(Context context, RecyclerView recyclerView, List<ClassTest> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_class_test_item_2, parent, false);
        ClassItemVH vh = new ClassItemVH(view);
        return vh;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ClassItemVH classItemVH = (ClassItemVH) holder;
        ClassTest item = getItem(position);
        // Marks, max marks and percentage are each converted to Double, then formatted with the
        // shared marksFormatter from ClassTestOverviewActivity.
        String marks = ClassTestOverviewActivity.marksFormatter.format(Util.convert(item.getMarkObtained(), Double.class));
        String maxMarks = ClassTestOverviewActivity.marksFormatter.format(Util.convert(item.getMaxMarks(), Double.class));
        String per = ClassTestOverviewActivity.marksFormatter.format(Util.convert(item.getPercentage(), Double.class));
        // Rank icon and rank text are shown together only for a non-empty rank and hidden together
        // otherwise, so a recycled row does not show an old rank.
        if (!TextUtils.isEmpty(item.getRank())) {
            classItemVH.rankIcon.setVisibility(View.VISIBLE);
            classItemVH.rankView.setVisibility(View.VISIBLE);
            classItemVH.rankView.setText(item.getRank());
        } else {
            classItemVH.rankIcon.setVisibility(View.GONE);
            classItemVH.rankView.setVisibility(View.GONE);
        }

        classItemVH.subjectName.setText(item.getSubjectName());
        classItemVH.testName.setText(item.getTestName());
        classItemVH.testDate.setText(Util.formatDate(item.getTestDate(), "dd MMM yyyy"));
        // If the formatter gives "45" and "50", the marks text reads "45 / 50". A percentage
        // formatted as "90" becomes "90 %", because %% prints a literal percent sign.
        classItemVH.marks.setText(String.format(Util.getDefaultLocale(), "%s / %s", marks, maxMarks));
        classItemVH.percentageView.setText(String.format(Util.getDefaultLocale(), "%s %%", per));
    }

    class ClassItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView subjectName;
        private final TextView testName;
        private final TextView testDate;
        private final TextView marks;
        private final TextView percentageView;
        private final ImageView rankIcon;
        private final TextView rankView;

        public ClassItemVH(@NonNull View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.subject_name);
            testName = itemView.findViewById(R.id.test_name);
            testDate = itemView.findViewById(R.id.date);
            marks = itemView.findViewById(R.id.marks);
            percentageView = itemView.findViewById(R.id.percentage);
            rankIcon = itemView.findViewById(R.id.rank_icon);
            rankView = itemView.findViewById(R.id.rank_view);
            // The whole row is clickable. The click handler looks up the item from the holder's
            // current adapter position, not a position captured at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned when the holder is no longer tied to an item, for example
            // after removal, so the click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            // getItem and context come from the enclosing adapter.
            ClassTest test = getItem(position);

            Intent intent = new Intent(context, WeeklyTestDetailActivity.class);
            intent.putExtra("testPk", test.getTestPk());
            context.startActivity(intent);
        }
    }
}
