/*
 * Shows the logged-in student's pick-up and drop transport details from the Transport object of
 * Util.getStudent. Both sections are built the same way. A section is shown only when its point is
 * non-empty; it then gets one operator_row per operator, holding the name, the designation and,
 * when a mobile number exists, a call chip, followed by the bus registration number, the location
 * and an optional time row. When neither point is set, both sections are hidden and only the
 * self-transport label shows.
 */
package com.renrira.ssms.student.fragments;

import android.annotation.SuppressLint;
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
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.util.Util;

public class SProfileTransportTabFragment extends Fragment {


    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.s_profile_transport_fragment,
                container, false);

        Student student = Util.getStudent(getContext());
        Transport transport = student.getTransport();

        View pickOperatorDetailContainer = rootView.findViewById(R.id.pick_operator_detail_container);
        TextView selfTransportView = rootView.findViewById(R.id.self_transport);

        // The point is tested without trimming, so a value made only of spaces still counts as
        // present and shows the section.
        if (transport.getPick_point() != null && transport.getPick_point().length() > 0) {

            pickOperatorDetailContainer.setVisibility(View.VISIBLE);

            Transport.Operator[] pickOperators = transport.getPick_operators();

            LinearLayout pickOperatorDetails = rootView.findViewById(R.id.pick_operator_details);

            for (Transport.Operator operator : pickOperators) {
                // Inflating with container but attachToRoot false resolves the row's layout
                // attributes against container without attaching it there; the row is added to
                // pickOperatorDetails instead.
                View operatorView = inflater.inflate(R.layout.operator_row, container, false);

                TextView operatorNameView = operatorView.findViewById(R.id.operator_name);
                TextView operatorDesignationView = operatorView.findViewById(R.id.operator_designation);
                Chip callActionView = operatorView.findViewById(R.id.call_action);

                // The call chip is hidden when the operator's mobile number is null or empty;
                // otherwise a tap passes the number to Util.dial with the container's context.
                if (TextUtils.isEmpty(operator.getMobile())) {
                    callActionView.setVisibility(View.GONE);
                } else {
                    callActionView.setVisibility(View.VISIBLE);
                    callActionView.setOnClickListener(v -> Util.dial(container.getContext(),operator.getMobile()));
                }

                operatorNameView.setText(operator.getName());
                // The designation gets a trailing colon and space, so "Driver" is shown as
                // "Driver: ".
                operatorDesignationView.setText(String.format("%s: ", operator.getDesignation()));
                pickOperatorDetails.addView(operatorView);
            }

            TextView pick_bus_no = rootView.findViewById(R.id.pick_bus_no);
            TextView pick_location = rootView.findViewById(R.id.pick_location_view);

            // The time row has its own check, so the section still shows, without a time, when
            // pick_time is null or empty.
            if (transport.getPick_time() != null && transport.getPick_time().length() > 0) {
                View pick_time_view = rootView.findViewById(R.id.pick_time_container);
                pick_time_view.setVisibility(View.VISIBLE);
                TextView pick_time = rootView.findViewById(R.id.pick_time);
                pick_time.setText(transport.getPick_time());
            } else{
                View pick_time_view = rootView.findViewById(R.id.pick_time_container);
                pick_time_view.setVisibility(View.GONE);
            }

            pick_bus_no.setText(transport.getPick_registration_no());
            pick_location.setText(transport.getPick_point() != null ? transport.getPick_point() : "");
        } else {
            pickOperatorDetailContainer.setVisibility(View.GONE);
        }

        View dropOperatorDetailContainer = rootView.findViewById(R.id.drop_operator_detail_container);

        // Same structure as the pick section, using the drop point, drop operators, drop
        // registration number and drop time.
        if (transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {

            dropOperatorDetailContainer.setVisibility(View.VISIBLE);

            Transport.Operator[] dropOperators = transport.getDrop_operators();

            LinearLayout dropOperatorDetails = rootView.findViewById(R.id.drop_operator_details);
            // Each drop operator gets its own inflated row, and the call chip follows the same
            // mobile-number rule as in the pick section.
            for (Transport.Operator operator : dropOperators) {
                View operatorView = inflater.inflate(R.layout.operator_row, container, false);

                TextView operatorNameView = operatorView.findViewById(R.id.operator_name);
                TextView operatorDesignationView = operatorView.findViewById(R.id.operator_designation);
                Chip callActionView = operatorView.findViewById(R.id.call_action);

                if (TextUtils.isEmpty(operator.getMobile())) {
                    callActionView.setVisibility(View.GONE);
                } else {
                    callActionView.setVisibility(View.VISIBLE);
                    callActionView.setOnClickListener(v -> Util.dial(container.getContext(),operator.getMobile()));
                }

                operatorNameView.setText(operator.getName());
                operatorDesignationView.setText(String.format("%s: ", operator.getDesignation()));
                dropOperatorDetails.addView(operatorView);
            }

            TextView drop_bus_no = rootView.findViewById(R.id.drop_bus_no);
            TextView drop_location = rootView.findViewById(R.id.drop_location_view);

            if (transport.getDrop_time() != null && transport.getDrop_time().length() > 0) {
                View drop_time_view = rootView.findViewById(R.id.drop_time_container);
                drop_time_view.setVisibility(View.VISIBLE);
                TextView drop_time = rootView.findViewById(R.id.drop_time);
                drop_time.setText(transport.getDrop_time());
            } else{
                View drop_time_view = rootView.findViewById(R.id.drop_time_container);
                drop_time_view.setVisibility(View.GONE);
            }

            drop_bus_no.setText(transport.getDrop_registration_no());
            drop_location.setText(transport.getDrop_point() != null ? transport.getDrop_point() : "");
        } else {
            dropOperatorDetailContainer.setVisibility(View.GONE);
        }

        // The self-transport label is the opposite of the two section checks: it shows only when
        // both the pick and drop points are null or empty. For example, pick point "Gate" hides it
        // even when there is no drop point.
        if ((transport.getPick_point() != null && !transport.getPick_point().isEmpty()) || (transport.getDrop_point() != null && !transport.getDrop_point().isEmpty())) {
            selfTransportView.setVisibility(View.GONE);
        } else {
            selfTransportView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }
}
