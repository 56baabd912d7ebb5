/*
 * Builds the institute header card from the logged-in user returned by Util.getUser rather than
 * from accountData. It shows the school logo, the upper-cased name, and optionally the board and
 * affiliation number. Both affiliation lines stay hidden unless options sets "affiliation" to true
 * and the matching school field is present. The card has no click action.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.util.Util;

public class InstituteInfoDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject accountData) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_d_school_profile, parent, false);
        User user = Util.getUser(context);

        ImageView imageView = view.findViewById(R.id.imageView);
        // The logo is loaded only when the school and its logo exist; otherwise the image view
        // keeps whatever the layout gives it. R.drawable.logo is shown while loading.
        if (user.getSchool() != null && user.getSchool().getLogo() != null) {
            Glide.with(context).load(user.getSchool().getLogo()).placeholder(R.drawable.logo).into(imageView);
        }

        TextView schoolName = view.findViewById(R.id.school_name);
        if (user.getSchool() != null && user.getSchool().getName() != null) {
            // toUpperCase without an argument uses the device's default locale for case mapping.
            schoolName.setText(user.getSchool().getName().toUpperCase());
        }

        TextView affiliation = view.findViewById(R.id.affiliation);
        // A missing "affiliation" option counts as false, and options itself must be non-null.
        boolean schoolAffiliation = options.has("affiliation") && options.get("affiliation").getAsBoolean();
        // The board line and the number line are decided separately, so either one can appear
        // without the other.
        if (schoolAffiliation && user.getSchool() != null && user.getSchool().getBoard() != null) {
            affiliation.setText(String.format("(Affiliated to %s)", user.getSchool().getBoard()));
            affiliation.setVisibility(View.VISIBLE);
        } else {
            affiliation.setVisibility(View.GONE);
        }

        TextView affiliationCode = view.findViewById(R.id.affiliation_code);
        if (schoolAffiliation && user.getSchool() != null && user.getSchool().getAffiliation_no() != null) {
            affiliationCode.setText(String.format("(Affiliation no. %s)", user.getSchool().getAffiliation_no()));
            affiliationCode.setVisibility(View.VISIBLE);
        } else {
            affiliationCode.setVisibility(View.GONE);
        }
        return view;
    }
}
