/*
 * Fills six profile rows through the health tab's show helper, each row hidden when its value is
 * null or blank.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

/**
 * The additional details of a student's profile seen by staff; a detail the profile lacks is hidden.
 */
public class StudentAdditionalDetailTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_additional_detail_fragment, container, false);
        // The profile must be passed as the "student" parcelable argument; there is no fallback
        // when it is absent.
        StudentProfile student = getArguments().getParcelable("student");

        // show sets the text, then hides the row container unless the value has a non-whitespace
        // character.
        StudentProfileHealthTabFragment.show(rootView, R.id.father_occupation_view, R.id.father_occupation, student.getFather_occupation());
        StudentProfileHealthTabFragment.show(rootView, R.id.belongs_to_bpl_view, R.id.belongs_to_bpl, student.getBelongs_to_bpl());
        StudentProfileHealthTabFragment.show(rootView, R.id.aadhaar_no_view, R.id.aadhaar_no, student.getAadhaar_no());
        StudentProfileHealthTabFragment.show(rootView, R.id.religion_view, R.id.religion, student.getReligion());
        StudentProfileHealthTabFragment.show(rootView, R.id.voter_card_no_view, R.id.voter_card_no, student.getVoter_card_no());
        StudentProfileHealthTabFragment.show(rootView, R.id.annual_income_view, R.id.annual_income, student.getAnnual_income());

        return rootView;
    }
}
