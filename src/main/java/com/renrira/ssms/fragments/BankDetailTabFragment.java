/*
 * Fills the bank section of a student profile screen from the StudentProfile parcelled under
 * "student". The show helper sets each value and hides its row when the value is null or only
 * whitespace.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

/**
 * The bank details of a student's profile (the "student" argument); a detail the profile lacks is hidden.
 */
public class BankDetailTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bank_detail_fragment, container, false);
        // Requires arguments that hold a "student" parcelable, since the lines below use it
        // without a null check.
        StudentProfile student = getArguments().getParcelable("student");

        show(rootView, R.id.bank_name_view, R.id.bank_name, student.getBank_name());
        show(rootView, R.id.bank_account_no_view, R.id.bank_account_no, student.getBank_account_no());
        show(rootView, R.id.ifsc_code_view, R.id.ifsc_code, student.getIfsc_code());

        return rootView;
    }

    private static void show(View rootView, int containerId, int valueId, String value) {
        // A value of "  " counts as missing: trim leaves a length of 0, so the row is set to GONE,
        // although its text is still set.
        boolean present = value != null && value.trim().length() > 0;
        ((TextView) rootView.findViewById(valueId)).setText(value);
        rootView.findViewById(containerId).setVisibility(present ? View.VISIBLE : View.GONE);
    }
}
