/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its label
 * and value pairs. groupList fixes the order of the groups, and childList is looked up by title
 * for their contents. A title with no entry in the map gives a group with no children.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * Qualifications: a group per qualification (its class group's name), its details (label and value) as children.
 */
public class QualificationListViewAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private final List<String> groupList;
    private final HashMap<String, List<Pair>> childList;

    public QualificationListViewAdapter(Activity activity, List<String> groupList, HashMap<String, List<Pair>> childList) {
        this.inflater = activity.getLayoutInflater();
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Pair> children = childList.get(groupList.get(groupPosition));
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are found through the group's title, so duplicate titles in groupList share one
        // child list.
        return childList.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which change whenever the lists change; this is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only a null one is inflated, but the title is set
        // on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qualification_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.qualification_title)).setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.qualification_list_item, parent, false);
        }
        Pair pair = (Pair) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.qualification_label)).setText(String.valueOf(pair.first));
        ((TextView) convertView.findViewById(R.id.qualification_value)).setText(pair.second != null ? String.valueOf(pair.second) : "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are for display only and cannot be selected.
        return false;
    }
}
