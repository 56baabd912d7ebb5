/*
 * Lists the stored student's documents in a RecyclerView with vertical dividers. onCreateView
 * inflates the layout and asks getStudentDocuments for the array. It attaches an adapter only when
 * the inflated root is itself a RecyclerView.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StudentDocumentsTabAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.model.Document;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

public class StudentDocumentsTabFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_documents_tab, container, false);
        Document [] studentDocuments = getStudentDocuments();
        // Set the adapter
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.addItemDecoration(new DividerItemDecoration(container.getContext(), DividerItemDecoration.VERTICAL));
            // With no student or no documents array, the adapter is set to null and the list stays
            // empty.
            recyclerView.setAdapter(studentDocuments != null ? new StudentDocumentsTabAdapter(getContext(),
                    Arrays.asList(studentDocuments)) : null);
        }

        return view;
    }

    /**
     * Returns null when no student is stored; otherwise returns the student's documents array as
     * it is.
     */
    public Document[] getStudentDocuments() {
        Student student = Util.getStudent(getContext());
        if (student != null)
            return student.getDocuments();
        return null;
    }

}
