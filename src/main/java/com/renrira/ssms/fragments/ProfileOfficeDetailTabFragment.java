/*
 * Fills the official-details profile tab with the staff member's joining date, department,
 * designation, PAN number and PF number. Each row is shown only when its value is neither null nor
 * empty. The logged-in user is cast to Staff, so this tab assumes a staff login.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.util.Util;

public class ProfileOfficeDetailTabFragment extends Fragment {
    public ProfileOfficeDetailTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_official_detail_fragment, container, false);
        // Throws ClassCastException if the stored user is not a Staff instance.
        Staff user = (Staff) Util.getUser(getContext());

        // The local names reuse those of the personal-details tab, but going by their ids they
        // hold the joining date, department, designation, PAN and PF fields.
        TextView dob = view.findViewById(R.id.doj);
        TextView fatherName = view.findViewById(R.id.department);
        TextView address = view.findViewById(R.id.designation);
        TextView email = view.findViewById(R.id.pan_no);
        TextView contact = view.findViewById(R.id.pf_no);

        View dobView = view.findViewById(R.id.doj_view);
        View fatherNameView = view.findViewById(R.id.department_view);
        View addressView = view.findViewById(R.id.designation_view);
        View emailView = view.findViewById(R.id.pan_no_view);
        View contactView = view.findViewById(R.id.pf_no_view);

        // The joining date is shown exactly as stored, with no date formatting applied.
        if (user.getDoj() != null && !user.getDoj().isEmpty()) {
            dob.setText(user.getDoj());
            dobView.setVisibility(View.VISIBLE);
        } else
            dobView.setVisibility(View.GONE);


        if (user.getDepartment() != null && !user.getDepartment().isEmpty()) {
            fatherName.setText(user.getDepartment());
            fatherNameView.setVisibility(View.VISIBLE);
        } else
            fatherNameView.setVisibility(View.GONE);

        if (user.getDesignation() != null && !user.getDesignation().isEmpty()) {
            address.setText(user.getDesignation());
            addressView.setVisibility(View.VISIBLE);
        } else
            addressView.setVisibility(View.GONE);

        if (user.getPan_no() != null && !user.getPan_no().isEmpty()) {
            email.setText(user.getPan_no());
            emailView.setVisibility(View.VISIBLE);
        } else
            emailView.setVisibility(View.GONE);

        // Like the other rows, a whitespace-only value is not empty and still shows as a blank
        // row.
        if (user.getPf_no() != null && !user.getPf_no().isEmpty()) {
            contact.setText(user.getPf_no());
            contactView.setVisibility(View.VISIBLE);
        } else
            contactView.setVisibility(View.GONE);

        return view;
    }
}
