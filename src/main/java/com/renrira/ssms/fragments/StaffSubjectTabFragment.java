/*
 * Shows the subjects of the Staff passed under "staff" in a vertical RecyclerView through
 * SubjectAdapter. The list is built once when the view is created and is not reloaded.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.SubjectAdapter;
import com.renrira.ssms.common.model.Staff;

public class StaffSubjectTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_subjects_fragment, container, false);

        // The arguments and the "staff" entry are required, because staff is dereferenced for its
        // subjects without a check.
        Staff staff = this.getArguments().getParcelable("staff");

        RecyclerView subjectList = view.findViewById(R.id.subject_list_rv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subjectList.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not resize the list itself, so it
        // can skip a full relayout.
        subjectList.setHasFixedSize(true);

        subjectList.setAdapter(new SubjectAdapter(staff.getSubjects()));

        return view;
    }
}
