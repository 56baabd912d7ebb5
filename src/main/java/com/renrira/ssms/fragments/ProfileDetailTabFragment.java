/*
 * Fills the personal-details profile tab for the logged-in staff member, showing each labelled row
 * only when its value is present and hiding it otherwise. The user returned by Util.getUser is
 * cast to Staff, so this tab assumes a staff login. The username and password rows of the shared
 * layout are always hidden here.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.util.Util;

public class ProfileDetailTabFragment extends Fragment {

    public ProfileDetailTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_detail_fragment, container, false);
        // The cast throws ClassCastException if the stored user is not a Staff instance.
        Staff user = (Staff) Util.getUser(getContext());

        TextView dob = view.findViewById(R.id.dob);
        TextView fatherName = view.findViewById(R.id.father_name);
        TextView address = view.findViewById(R.id.visitor_address);
        TextView email = view.findViewById(R.id.email);
        TextView contact = view.findViewById(R.id.contact);
        TextView aadharNo = view.findViewById(R.id.aadhar_no);
        TextView qualification = view.findViewById(R.id.qualification);
        TextView spouseName = view.findViewById(R.id.spouse_name);

        View dobView = view.findViewById(R.id.dob_view);
        View fatherNameView = view.findViewById(R.id.father_name_view);
        View addressView = view.findViewById(R.id.address_view);
        View emailView = view.findViewById(R.id.email_view);
        View contactView = view.findViewById(R.id.contact_view);
        View aadharNoView = view.findViewById(R.id.aadhar_no_view);
        View qualificationView = view.findViewById(R.id.qualification_view);
        View spouseNameView = view.findViewById(R.id.spouse_name_view);

        // These rows belong to the layout but never apply to this tab, so they are hidden
        // unconditionally.
        view.findViewById(R.id.username_view).setVisibility(View.GONE);
        view.findViewById(R.id.password_view).setVisibility(View.GONE);

        // Spouse is shown only when marital status equals "married" ignoring case and the spouse
        // name is non-blank after trimming; otherwise the row is hidden even if a name is stored.
        // The untrimmed name is displayed.
        if(user.getMarital_status() != null && user.getMarital_status().equalsIgnoreCase("married") && user.getSpouse_name() != null && user.getSpouse_name().trim().length() > 0){
            spouseName.setText(user.getSpouse_name());
            spouseNameView.setVisibility(View.VISIBLE);
        }else
            spouseNameView.setVisibility(View.GONE);

        // Rows using this null-or-empty check hide only for null or ""; a whitespace-only value
        // still shows as a blank row.
        if (user.getFormatted_dob() != null && !user.getFormatted_dob().isEmpty()) {
            dob.setText(user.getFormatted_dob());
            dobView.setVisibility(View.VISIBLE);
        } else
            dobView.setVisibility(View.GONE);


        if (user.getAddress() != null && !user.getAddress().isEmpty()) {
            address.setText(user.getAddress());
            addressView.setVisibility(View.VISIBLE);
        } else
            addressView.setVisibility(View.GONE);

        if (user.getQualification() != null && !user.getQualification().isEmpty()) {
            qualification.setText(user.getQualification());
            qualificationView.setVisibility(View.VISIBLE);
        } else
            qualificationView.setVisibility(View.GONE);

        // TextUtils.isEmpty covers both null and ""; the name is trimmed and any salutation is
        // prepended with a space, so "Mr" with " Smith " displays "Mr Smith".
        if (!TextUtils.isEmpty(user.getFather_name())) {
            String name = user.getFather_name().trim();
            name = !TextUtils.isEmpty(user.getFather_salutation()) ? user.getFather_salutation() + " " + name : name;
            fatherName.setText(name);
            fatherNameView.setVisibility(View.VISIBLE);
        } else
            fatherNameView.setVisibility(View.GONE);


        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
            email.setText(user.getEmail());
            emailView.setVisibility(View.VISIBLE);
        } else
            emailView.setVisibility(View.GONE);

        // Shown exactly as stored, without formatting or masking.
        if (user.getAdhaar_card_no() != null && !user.getAdhaar_card_no().isEmpty()) {
            aadharNo.setText(user.getAdhaar_card_no());
            aadharNoView.setVisibility(View.VISIBLE);
        } else
            aadharNoView.setVisibility(View.GONE);

        if (user.getMobile() != null && !user.getMobile().isEmpty()) {
            contact.setText(user.getMobile());
            contactView.setVisibility(View.VISIBLE);
        } else
            contactView.setVisibility(View.GONE);

        return view;
    }

}
