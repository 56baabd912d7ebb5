/*
 * Turns the profile's qualifications into labelled rows grouped by class group name and hands them
 * to an expandable list in which expanding a group collapses the one opened before. The groups are
 * built once in onCreate, so a recreated view reuses them.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.QualificationListViewAdapter;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The qualifications of a student's profile seen by staff: one group per qualification, one at a time open.
 */
public class StudentQualificationTabFragment extends Fragment {

    /**
     * Group names in first-seen order; childList maps each name to its rows.
     */
    private final List<String> groupList = new ArrayList<>();
    private final HashMap<String, List<Pair>> childList = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "student" parcelable argument.
        StudentProfile student = getArguments().getParcelable("student");
        Student.Qualification[] qualifications = student.getQualifications();
        // A null array leaves both collections empty, which gives an empty list.
        if (qualifications != null) {
            for (Student.Qualification qualification : qualifications) {
                List<Pair> list = new ArrayList<>();
                list.add(new Pair("Class:", qualification.getClass_name()));
                list.add(new Pair("Board:", qualification.getBoard_name()));
                list.add(new Pair("Year of Passing:", qualification.getSession()));
                list.add(new Pair("Roll No:", qualification.getRoll_no()));
                // Graded results show obt_marks as CGPA with no maximum, while marked results show
                // obtained and max marks, so each qualification adds 8 or 9 rows.
                if (qualification.isIs_grade()) {
                    list.add(new Pair("CGPA:", qualification.getObt_marks()));
                } else {
                    list.add(new Pair("Obtained Marks:", qualification.getObt_marks()));
                    list.add(new Pair("Max. Marks:", qualification.getMax_marks()));
                }
                list.add(new Pair("Percentage:", qualification.getPercentage()));
                list.add(new Pair("Result:", qualification.getResult()));
                list.add(new Pair("Subjects:", qualification.getSubjects()));
                String groupName = qualification.getClass_group_name();
                // Qualifications sharing a group name are merged: two marked entries under one
                // name give one group of 18 rows.
                if (childList.containsKey(groupName)) {
                    childList.get(groupName).addAll(list);
                } else {
                    childList.put(groupName, list);
                    groupList.add(groupName);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.s_qualification_fragment, container, false);
        ExpandableListView expListView = root.findViewById(R.id.expandable_list_view);
        expListView.setAdapter(new QualificationListViewAdapter(getActivity(), groupList, childList));
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means that no group has been expanded yet.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 while group 0 is open collapses group 0; expanding the group
                // already recorded collapses nothing.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        return root;
    }
}
