/*
 * Shows a pick section when a pick point exists and a drop section when a drop point exists, each
 * with its time, bus number, point and operator rows, and shows the self-transport notice only
 * when neither exists. Every value comes from the Transport inside the "student" argument.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.util.Util;

/**
 * The transport of a student's profile seen by staff: pick and drop point, time, bus and operators
 * (an operator with a mobile can be called), or self transport when the student has neither.
 */
public class StudentProfileTransportTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_transport_fragment, container, false);
        StudentProfile student = getArguments().getParcelable("student");
        Transport transport = student.getTransport();

        // Only the point decides whether a section shows; a missing time merely hides that
        // section's time row.
        boolean hasPick = !TextUtils.isEmpty(transport.getPick_point());
        boolean hasDrop = !TextUtils.isEmpty(transport.getDrop_point());

        rootView.findViewById(R.id.pick_operator_detail_container).setVisibility(hasPick ? View.VISIBLE : View.GONE);
        // Section details are filled only when the section is shown, so a hidden section keeps its
        // layout defaults.
        if (hasPick) {
            addOperators(inflater, container, rootView.findViewById(R.id.pick_operator_details), transport.getPick_operators());
            showTime(rootView, R.id.pick_time_container, R.id.pick_time, transport.getPick_time());
            ((TextView) rootView.findViewById(R.id.pick_bus_no)).setText(transport.getPick_registration_no());
            ((TextView) rootView.findViewById(R.id.pick_location_view)).setText(transport.getPick_point());
        }

        rootView.findViewById(R.id.drop_operator_detail_container).setVisibility(hasDrop ? View.VISIBLE : View.GONE);
        if (hasDrop) {
            addOperators(inflater, container, rootView.findViewById(R.id.drop_operator_details), transport.getDrop_operators());
            showTime(rootView, R.id.drop_time_container, R.id.drop_time, transport.getDrop_time());
            ((TextView) rootView.findViewById(R.id.drop_bus_no)).setText(transport.getDrop_registration_no());
            ((TextView) rootView.findViewById(R.id.drop_location_view)).setText(transport.getDrop_point());
        }

        // A student with neither a pick nor a drop point is shown as using self transport.
        rootView.findViewById(R.id.self_transport).setVisibility(hasPick || hasDrop ? View.GONE : View.VISIBLE);
        return rootView;
    }

    /**
     * Appends one inflated row per operator to the section's container, with the designation shown
     * as "Driver: " style text; a null array adds nothing.
     */
    private void addOperators(LayoutInflater inflater, ViewGroup container, LinearLayout operatorDetails, Transport.Operator[] operators) {
        if (operators == null) {
            return;
        }
        for (Transport.Operator operator : operators) {
            // Inflated against the fragment container for its layout params but not attached; the
            // row is added to operatorDetails instead.
            View operatorView = inflater.inflate(R.layout.operator_row, container, false);
            Chip callActionView = operatorView.findViewById(R.id.call_action);
            // Without a mobile number the call chip is hidden, so no row can dial an empty number.
            if (TextUtils.isEmpty(operator.getMobile())) {
                callActionView.setVisibility(View.GONE);
            } else {
                callActionView.setVisibility(View.VISIBLE);
                callActionView.setOnClickListener(v -> Util.dial(container.getContext(), operator.getMobile()));
            }
            ((TextView) operatorView.findViewById(R.id.operator_name)).setText(operator.getName());
            ((TextView) operatorView.findViewById(R.id.operator_designation)).setText(String.format("%s: ", operator.getDesignation()));
            operatorDetails.addView(operatorView);
        }
    }

    /**
     * Hides the time row when the time is null or empty; the text is set either way.
     */
    private void showTime(View rootView, int containerId, int timeId, String time) {
        boolean hasTime = !TextUtils.isEmpty(time);
        rootView.findViewById(containerId).setVisibility(hasTime ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(timeId)).setText(time);
    }
}
