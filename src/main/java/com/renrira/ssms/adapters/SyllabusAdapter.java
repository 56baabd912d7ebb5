/*
 * Feeds a sticky-header list: getView fills a syllabus row with start day, start month, title and
 * an attachment marker. getHeaderView shows that item's start month as its header. Items share a
 * header whenever getHeaderId returns the same number, so the list has to be ordered by start
 * month for each month to appear as one block.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Syllabus;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The staff's list of syllabus, under a header of the month each starts in.
 */
public class SyllabusAdapter extends ArrayAdapter<Syllabus> implements StickyListHeadersAdapter {
    private final LayoutInflater mInflater;

    public SyllabusAdapter(Context context, List<Syllabus> syllabusList) {
        super(context, R.layout.syllabus_item, syllabusList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as given; every field, including the attachment icon's
        // visibility, is set on each call, so nothing from a former item stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.syllabus_item, parent, false);
        }
        Syllabus syllabus = getItem(position);
        ((TextView) convertView.findViewById(R.id.syllabus_date)).setText(syllabus.getStart_day());
        ((TextView) convertView.findViewById(R.id.syllabus_month)).setText(syllabus.getStart_month());
        ((TextView) convertView.findViewById(R.id.syllabus_title)).setText(syllabus.getTitle());
        convertView.findViewById(R.id.syllabus_attachment).setVisibility(syllabus.isAttachment() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_test_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.class_test_list_title)).setText(getItem(position).getStart_month());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String month = getItem(position).getStart_month();
        // Header ids are the month text's hashCode, so equal month texts always share a header; a
        // null month gets id 0.
        return month == null ? 0 : month.hashCode();
    }
}
