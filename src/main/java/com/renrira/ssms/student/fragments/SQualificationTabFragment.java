/*
 * Shows the current student's qualifications as an expandable list, one group per class group name
 * with label/value rows under it. onCreate reads the student once and builds groupList and
 * childList. onCreateView passes both collections to the adapter, so the data is ready before the
 * view exists and is not rebuilt when the view is recreated. Opening a group closes the one opened
 * before it, and the expand indicator sits near the right edge of the screen.
 */
package com.renrira.ssms.student.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.QualificationListViewAdapter;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.util.Pair;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQualificationTabFragment extends Fragment {

    /**
     * Group headers in first-seen order; each entry is also a key in childList.
     */
    private List<String> groupList;
    /**
     * Maps each class group name to its label/value rows; the adapter receives this same map.
     */
    private HashMap<String, List<Pair>> childList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupList = new ArrayList<>();
        childList = new HashMap<>();

        // Read only here, so later changes to the stored student appear only when the fragment is
        // created again.
        Student student = Util.getStudent(getActivity());
        Student.Qualification[] qualifications = student.getQualifications();
        Log.e("MyTag", "");
        // A null or empty array leaves both collections empty, so the list shows no groups.
        if (qualifications != null && qualifications.length > 0) {
            for (Student.Qualification qualification : qualifications) {
                // Builds eight rows for a grade-based record (CGPA only) and nine otherwise
                // (obtained and max marks).
                List<Pair> list = new ArrayList<>();
                list.add(new Pair("Class:", qualification.getClass_name()));
                list.add(new Pair("Board:", qualification.getBoard_name()));
                list.add(new Pair("Year of Passing:", qualification.getSession()));
                list.add(new Pair("Roll No:", qualification.getRoll_no()));
                // Grade-based records show the obtained-marks value under the CGPA label and show
                // no maximum.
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
                // Qualifications that share a class group name merge into one group. For example,
                // two non-grade records in the same group give it 18 rows in array order, and the
                // name enters groupList only once.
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
        View root= inflater.inflate(R.layout.s_qualification_fragment, container, false);
        ExpandableListView expListView = root.findViewById(R.id.expandable_list_view);

        final QualificationListViewAdapter expListAdapter = new QualificationListViewAdapter(getActivity(), groupList, childList);
        expListView.setAdapter(expListAdapter);
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Kept in the anonymous listener across calls; -1 means no group has been expanded
            // yet.
            int lastExpandedPosition = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Skipped on the first expansion and when the same group is expanded again.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


        // Bounds are measured from the right edge. On a 1080 px wide screen at density 3, the
        // indicator spans 1080 - 150 = 930 to 1080 - 60 = 1020.
        DisplayMetrics display = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels;
        expListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(20));
        // On API 18 and above the same bounds are also set in the relative (start/end) form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            expListView.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(20));

        return root;
    }

    /**
     * Treats its argument as dp and rounds half up. For example, 25 at density 1.5 gives 37.5 +
     * 0.5 = 38.
     */
    private int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }
}
