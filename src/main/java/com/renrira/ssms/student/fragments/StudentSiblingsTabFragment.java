/*
 * Shows a list of siblings as a vertical list with dividers. onCreate reads a parcelable list from
 * the fragment arguments under the key "siblings". onCreateView wraps that list in
 * StudentSiblingsTabAdapter, but only when the inflated root is a RecyclerView.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StudentSiblingsTabAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Student;

import java.util.List;

public class StudentSiblingsTabFragment extends BaseFragment {

    /**
     * Null when the fragment has no arguments or the key is absent; onCreateView treats null and
     * empty the same way.
     */
    private List<Student.Sibling> siblings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        siblings = args != null ? args.getParcelableArrayList("siblings") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_siblings_tab, container, false);

        if(view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.addItemDecoration(new DividerItemDecoration(container.getContext(), DividerItemDecoration.VERTICAL));
            // A null or empty list leaves the adapter unset, so the list draws no rows instead of
            // holding an adapter with nothing in it.
            recyclerView.setAdapter(!CollectionUtils.isEmpty(siblings)?  new StudentSiblingsTabAdapter(getContext(), siblings) : null);
        }

        return view;
    }
}
