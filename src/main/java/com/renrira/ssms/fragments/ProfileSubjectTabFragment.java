/*
 * Lists the logged-in staff member's subjects in a vertical RecyclerView backed by SubjectAdapter,
 * with the user cast to Staff so a staff login is assumed.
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
import com.renrira.ssms.util.Util;

public class ProfileSubjectTabFragment extends Fragment {
    public ProfileSubjectTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_subjects_fragment, container, false);
        Staff user = (Staff) Util.getUser(getContext());

        RecyclerView subjectList = view.findViewById(R.id.subject_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        subjectList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip relayout of the list on item updates.
        subjectList.setHasFixedSize(true);

        // The adapter receives the subject list taken directly from the stored user, and nothing
        // in this tab refreshes it afterwards.
        SubjectAdapter adapter = new SubjectAdapter(user.getSubjects());
        subjectList.setAdapter(adapter);
        return view;
    }
}
