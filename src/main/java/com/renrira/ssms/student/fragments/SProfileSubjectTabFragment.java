/*
 * Lists the logged-in student's subjects in a vertical RecyclerView, handing student.getSubjects()
 * from Util.getStudent to StudentSubjectAdapter, which renders the rows. The student is used
 * without a null check.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.student.adapter.StudentSubjectAdapter;
import com.renrira.ssms.util.Util;

public class SProfileSubjectTabFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_subjects_fragment,
                container, false);
        Student student = Util.getStudent(getContext());
        RecyclerView subjectsListView = rootView.findViewById(R.id.subject_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        subjectsListView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size, so it need not re-measure itself when items change.
        subjectsListView.setHasFixedSize(true);

        subjectsListView.setAdapter(new StudentSubjectAdapter(getContext(), student.getSubjects()));

        return rootView;
    }
}
