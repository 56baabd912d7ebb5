/*
 * Binds weekly test results into rows of a sticky-header list grouped by month and year. Each row
 * shows the test name, the teacher, a day-month-year date and a status badge whose text and colour
 * depend on whether results are declared and whether the student was present. Rows are reused
 * through a ViewHolder kept in the view's tag. Headers are keyed by the same "month year" string
 * that their title shows, so getHeaderId and getHeaderView must build it the same way to stay in
 * step.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.WeeklyTest;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WeeklyTestAdapter  extends ArrayAdapter<WeeklyTest> implements StickyListHeadersAdapter {

    private final Context mContext;
    private LayoutInflater mInflater;

    public WeeklyTestAdapter(Context context, List<WeeklyTest> objects) {
        super(context, R.layout.weekly_test_item, objects);
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public long getItemId(int position) {

        // The test's pk is the row id, which hasStableIds reports as stable.
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled row reads them back
        // from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weekly_test_item, parent, false);
            holder = new ViewHolder();

            holder.testName = convertView.findViewById(R.id.test_name);
            holder.teacher = convertView.findViewById(R.id.teacher);
            holder.status = convertView.findViewById(R.id.status);
            holder.dateView = convertView.findViewById(R.id.date_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeeklyTest item = getItem(position);

        holder.testName.setText(item.getName());
        // Reset on every bind because an earlier bind of this recycled view may have made the
        // badge INVISIBLE.
        holder.status.setVisibility(View.VISIBLE);

        // The test status is trimmed and compared without regard to case, so " result declared "
        // also counts. Any other value is shown as-is on a lime badge.
        if (item.getTest_status().trim().equalsIgnoreCase("Result Declared")) {

            // The literal comes first, so a null student status falls through to the else branch
            // rather than throwing.
            if("Present".equalsIgnoreCase(item.getStatus())){

                // Shows marks over maximum; for example, marks 18 and max_marks 25 give "18/25" on
                // a green badge.
                holder.status.setText(String.format("%s/%s", item.getMarks(), item.getMax_marks()));
                holder.status.setBackgroundResource(R.drawable.square_view_green);
            }else {

                // With results declared, a null or empty status hides the badge but keeps its
                // space; any other status text is shown on a red badge.
                if (item.getStatus() == null || item.getStatus().length() <= 0) {
                    holder.status.setVisibility(View.INVISIBLE);
                } else {
                    holder.status.setText(item.getStatus());
                    holder.status.setBackgroundResource(R.drawable.square_view_red);
                }
            }
        } else {
            holder.status.setText(item.getTest_status());
            holder.status.setBackgroundResource(R.drawable.square_view_lime);
        }

        holder.teacher.setText(item.getTeacher());
        // The date is built from the item's separate day, month and year fields, joined by
        // hyphens.
        holder.dateView.setText(String.format("%s-%s-%s", item.getDay(), item.getMonth(), item.getYear()));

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
        WeeklyTest item = getItem(position);
        // The header title is the month and year joined by a single space.
        String headerText = item.getMonth() + " " + item.getYear();
        holder.title.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        WeeklyTest item = getItem(position);
        // Hashes the same string as the header title, so consecutive rows with equal month and
        // year share one header.
        return (item.getMonth() + " " + item.getYear()).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    public static class ViewHolder {
        TextView testName;
        TextView teacher;
        TextView status;
        TextView dateView;
    }

    private static class HeaderViewHolder {
        public TextView title;
    }
}
