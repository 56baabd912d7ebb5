/*
 * Fills the shared profile detail layout with one staff member's fields, taken from the "staff"
 * Parcelable argument. The "show_contact" and "show_credential" arguments default to true. When
 * false, they hide the email, contact and address rows or the username and password rows. The
 * spouse row is shown only when the marital status equals "married", ignoring case.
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

public class StaffDetailTabFragment extends Fragment {

    private boolean showContact;
    private boolean showCredential;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_detail_fragment,
                container, false);

        // Requires an arguments bundle set by the host; the staff object is read from it under the
        // key "staff".
        Staff staff = (Staff) getArguments().getParcelable("staff");
        this.showContact = getArguments().getBoolean("show_contact", true);
        this.showCredential = getArguments().getBoolean("show_credential", true);

        View userNameLayout = rootView.findViewById(R.id.username_view);
        View passwordLayout = rootView.findViewById(R.id.password_view);
        TextView userId = rootView.findViewById(R.id.user_id);
        TextView password = rootView.findViewById(R.id.password);

        // Hiding the contact rows only changes their visibility; their text is still filled in
        // further down.
        if(!showContact) {
            rootView.findViewById(R.id.email_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.contact_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.address_view).setVisibility(View.GONE);
        }

        TextView dob = rootView.findViewById(R.id.dob);
        // This and the following null checks show a null staff member or a null field as an empty
        // string.
        if(staff != null && staff.getFormatted_dob() != null) {
            dob.setText(staff.getFormatted_dob());
        } else {
            dob.setText("");
        }

        // The credential rows are shown or hidden according to the flag, and their text is filled
        // in either way.
        if(showCredential) {
            userNameLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            userNameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        }

        if(staff != null && staff.getUser_name() != null) {
            userId.setText(staff.getUser_name());
        } else {
            userId.setText("");
        }
        if(staff != null && staff.getPassword() != null) {
            password.setText(staff.getPassword());
        } else {
            password.setText("");
        }
        TextView fatherName = rootView.findViewById(R.id.father_name);
        if(staff != null && staff.getFather_name() != null) {
            fatherName.setText(staff.getFather_name());
        } else {
            fatherName.setText("");
        }

        // The spouse row is only ever made visible here, so for any other status it keeps the
        // visibility set in the layout.
        if(staff.getMarital_status() != null && staff.getMarital_status().equalsIgnoreCase("married")) {
            rootView.findViewById(R.id.spouse_name_view).setVisibility(View.VISIBLE);
            TextView spouseName = rootView.findViewById(R.id.spouse_name);
            spouseName.setText(staff.getSpouse_name());
        }
        // The remaining fields are set directly from the staff getters without empty-string
        // defaults.
        TextView presentAddress = rootView.findViewById(R.id.visitor_address);
        String address = staff.getAddress();
        presentAddress.setText(address);

        ((TextView) rootView.findViewById(R.id.aadhar_no)).setText(staff.getAdhaar_card_no());
        ((TextView) rootView.findViewById(R.id.qualification)).setText(staff.getQualification());
        ((TextView) rootView.findViewById(R.id.email)).setText(staff.getEmail());
        ((TextView) rootView.findViewById(R.id.contact)).setText(staff.getMobile());

        return rootView;
    }
}
