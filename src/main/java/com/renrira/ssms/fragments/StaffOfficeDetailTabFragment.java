/*
 * Fills the office-detail tab's five text fields (joining date, department, designation, PF number
 * and PAN number) from the Staff parcelable passed under "staff".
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

public class StaffOfficeDetailTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_official_detail_fragment, container, false);

        // Both the arguments bundle and the "staff" entry must be present. There is no fallback,
        // and the setText calls below dereference staff directly.
        Staff staff = this.getArguments().getParcelable("staff");

        ((TextView) view.findViewById(R.id.doj)).setText(staff.getDoj());
        ((TextView) view.findViewById(R.id.department)).setText(staff.getDepartment());
        ((TextView) view.findViewById(R.id.designation)).setText(staff.getDesignation());
        ((TextView) view.findViewById(R.id.pf_no)).setText(staff.getPf_no());
        ((TextView) view.findViewById(R.id.pan_no)).setText(staff.getPan_no());

        return view;
    }
}
