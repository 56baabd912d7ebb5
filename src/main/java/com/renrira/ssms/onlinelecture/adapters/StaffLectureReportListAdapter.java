package com.renrira.ssms.onlinelecture.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.onlinelecture.model.StudentLectureReport;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The students of a lecture's report, under a header per class: when each viewed the lecture
 * and, for a live lecture, when each joined it.
 */
public class StaffLectureReportListAdapter extends ArrayAdapter<StudentLectureReport.Report> implements StickyListHeadersAdapter {

    private boolean liveLecture;

    public StaffLectureReportListAdapter(Context context, List<StudentLectureReport.Report> reports) {
        super(context, R.layout.lecture_report_list_item, reports);
    }

    public void setLiveLecture(boolean liveLecture) {
        this.liveLecture = liveLecture;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.lecture_report_list_item, parent, false);
        }
        StudentLectureReport.Report report = getItem(position);
        TextView joinedOn = convertView.findViewById(R.id.joined_on);
        ((TextView) convertView.findViewById(R.id.student_name)).setText(report.getStudent_name());
        ((TextView) convertView.findViewById(R.id.viewed_on)).setText(
                TextUtils.isEmpty(report.getViewed_on()) ? "Not viewed" : String.format("Viewed On: %s", report.getViewed_on()));
        joinedOn.setVisibility(liveLecture ? View.VISIBLE : View.GONE);
        joinedOn.setText(TextUtils.isEmpty(report.getJoined_on()) ? "Not joined" : String.format("Joined On: %s", report.getJoined_on()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.online_lecture_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.header)).setText(getItem(position).getClass_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String className = getItem(position).getClass_name();
        return className == null ? 0 : className.hashCode();
    }
}
