/*
 * Lists the subjects from the "student" argument in a two-line system row, with the subject name
 * above the teacher.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

/**
 * The subjects of a student's profile seen by staff, each with its teacher.
 */
public class StudentProfileSubjectTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_profile_subjects_fragment, container, false);
        StudentProfile student = getArguments().getParcelable("student");

        ListView subjectsListView = rootView.findViewById(R.id.subject_list);
        // text1 is the field that ArrayAdapter fills with each subject's toString; getView then
        // overwrites it and fills text2, which the base adapter leaves untouched.
        subjectsListView.setAdapter(new ArrayAdapter<StudentProfile.Subject>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, student.getSubjects()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base call handles inflation and view recycling, so only the texts change
                // here.
                View view = super.getView(position, convertView, parent);
                StudentProfile.Subject subject = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(subject.getSubject_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText(subject.getTeacher());
                return view;
            }
        });

        return rootView;
    }
}
