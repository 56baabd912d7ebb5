/*
 * Feeds a sticky-header list with exam results, one row per subject. Rows that share an exam name
 * fall under one header showing that name. Each row shows the subject, the marks out of the
 * maximum, and the grade when there is one.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.StudentExamResult;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The student's marks in each subject, under a header of the exam.
 */
public class ExamResultListAdapter extends ArrayAdapter<StudentExamResult> implements StickyListHeadersAdapter {
    /**
     * The inflater is created once and reused for both rows and headers.
     */
    private final LayoutInflater mInflater;

    public ExamResultListAdapter(Context context, List<StudentExamResult> results) {
        // The given list backs the adapter, and getItem reads positions from it.
        super(context, R.layout.exam_result_item, results);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below is set on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exam_result_item, parent, false);
        }
        StudentExamResult result = getItem(position);
        ((TextView) convertView.findViewById(R.id.subject)).setText(result.getSubject());
        ((TextView) convertView.findViewById(R.id.marks)).setText(String.format("%s / %s", result.getMarks(), result.getMax_marks()));
        TextView grade = convertView.findViewById(R.id.grade);
        grade.setText(result.getGrade());
        // Visibility is reset on every bind, so a recycled row does not keep a hidden or shown
        // grade from an earlier result.
        grade.setVisibility(result.getGrade() == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.class_test_list_title)).setText(getItem(position).getExam());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the exam name's hash, and a null exam gives 0. Adjacent rows with equal
        // ids share one header, so results for one exam need to be consecutive.
        String exam = getItem(position).getExam();
        return exam == null ? 0 : exam.hashCode();
    }
}
