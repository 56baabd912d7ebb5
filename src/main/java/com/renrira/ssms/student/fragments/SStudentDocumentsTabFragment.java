package com.renrira.ssms.student.fragments;

import com.renrira.ssms.model.Document;
import com.renrira.ssms.model.StudentProfile;

/**
 * The documents tab of a student's profile seen by staff: the documents of the "student" argument
 * instead of the logged in student's.
 */
public class SStudentDocumentsTabFragment extends StudentDocumentsTabFragment {

    @Override
    public Document[] getStudentDocuments() {
        StudentProfile student = getArguments() != null ? getArguments().getParcelable("student") : null;
        return student != null ? student.getDocuments() : null;
    }
}
