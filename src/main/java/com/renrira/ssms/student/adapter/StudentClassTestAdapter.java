/*
 * Feeds class tests into a sticky-header list, grouped under one header per test month. getView
 * fills each row from a ClassTest with the rank, a status badge or the marks and percentage, the
 * teacher and the date. The subject is shown only when the adapter was built for recent tests.
 * getHeaderView and getHeaderId both format the test date with the same month pattern, so rows
 * with the same month text share one header. Item ids come from each test's key, and hasStableIds
 * declares them stable.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.ClassTestOverviewActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassTest;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudentClassTestAdapter extends ArrayAdapter<ClassTest> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Set once in the constructor. When true each row shows its subject name; otherwise the
     * subject view is hidden.
     */
    private boolean isRecentTests;

    public StudentClassTestAdapter(Context context, List<ClassTest> testsList, boolean recent) {
        super(context, R.layout.class_test_item, testsList);
        this.mContext = context;
        this.isRecentTests = recent;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Uses the test's key as the row id, which hasStableIds promises will not change for an
        // item.
        return getItem(position).getTestPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // On first use a row is inflated and its child views are cached in a ViewHolder tag, so
        // later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_item, parent, false);
            holder = new ViewHolder();
            holder.testName = convertView.findViewById(R.id.test_name);
            holder.subject = convertView.findViewById(R.id.subject);
            holder.teacher = convertView.findViewById(R.id.teacher_name);
            holder.status = convertView.findViewById(R.id.status);
            holder.dateView = convertView.findViewById(R.id.date_view);
            holder.rankLayout = convertView.findViewById(R.id.rank_view_layout);
            holder.marksPercentLayout = convertView.findViewById(R.id.marks_percent_layout);
            holder.rank = convertView.findViewById(R.id.rank_view);
            holder.percentage = convertView.findViewById(R.id.percentage);
            holder.marks = convertView.findViewById(R.id.marks);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassTest test = getItem(position);
        holder.testName.setText(test.getTestName());
        // The marks layout is hidden by default and shown again only for a present student with a
        // declared result. This stops a recycled row from showing another test's marks.
        holder.marksPercentLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(test.getRank())) {
            holder.rankLayout.setVisibility(View.VISIBLE);
            holder.rank.setText(test.getRank());
        } else {
            // INVISIBLE rather than GONE keeps the rank's space in the layout when there is no
            // rank.
            holder.rankLayout.setVisibility(View.INVISIBLE);
        }
        // A declared result shows either the marks or the attendance status. Any other test status
        // is shown as a lime badge. getTestStatus must be non-null because trim is called on it.
        if (test.getTestStatus().trim().equalsIgnoreCase("Result Declared")) {
            if ("Present".equalsIgnoreCase(test.getStatus())) {
                holder.status.setVisibility(View.INVISIBLE);
                holder.marksPercentLayout.setVisibility(View.VISIBLE);
                // Cleared first so that, if a parse below throws, the row shows blanks instead of
                // a recycled row's values.
                holder.marks.setText("");
                holder.percentage.setText("");
                try {
                    // marksFormatter.parse turns each stored string into a Number before it is
                    // printed, so 18 out of 20 at 90 shows as 18 / 20 and (90 %). A failed parse
                    // skips every setText after it.
                    holder.marks.setText(String.format("%s / %s", ClassTestOverviewActivity.marksFormatter.parse(test.getMarkObtained()),
                            ClassTestOverviewActivity.marksFormatter.parse(test.getMaxMarks())));
                    holder.percentage.setText(String.format("(%s %%)",  ClassTestOverviewActivity.marksFormatter.parse(test.getPercentage())));
                } catch (Exception ignored) {

                }

            } else if (!TextUtils.isEmpty(test.getStatus())) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(test.getStatus());
                holder.status.setBackgroundResource(R.drawable.square_view_red);
            } else {
                holder.status.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(test.getTestStatus());
            holder.status.setBackgroundResource(R.drawable.square_view_lime);
        }
        if (isRecentTests) {
            holder.subject.setText(test.getSubjectName());
        } else {
            // The subject view is never made visible again here. This holds because isRecentTests
            // is fixed for the adapter's life.
            holder.subject.setVisibility(View.GONE);
        }
        holder.teacher.setText(String.format("By: %s", test.getStaffName()));
        // Shows the test date in dd MMM yyyy form.
        holder.dateView.setText(Util.formatDate(test.getTestDate(), "dd MMM yyyy"));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.weekly_test_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.title = convertView.findViewById(R.id.weekly_test_list_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as the month of the test
        String headerText = Util.formatDate(getItem(position).getTestDate(), "MMMM yyyy");
        holder.title.setText(headerText);
        return convertView;
    }

    /**
     * Must use the same MMMM yyyy pattern as getHeaderView, so that rows sharing a header id also
     * share header text.
     */
    @Override
    public long getHeaderId(int position) {
        //headers are grouped by the month of the test
        return Util.formatDate(getItem(position).getTestDate(), "MMMM yyyy").hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Cached child views of one test row, stored as that row's tag.
     */
    public static class ViewHolder {
        TextView testName;
        TextView subject;
        TextView teacher;
        TextView status;
        TextView dateView;
        TextView rank;
        TextView percentage;
        TextView marks;
        View marksPercentLayout;
        View rankLayout;
    }

    /**
     * Holds the month title view of a recycled header.
     */
    private static class HeaderViewHolder {
        public TextView title;
    }
}
