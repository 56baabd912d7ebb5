/*
 * Displays the student's pick-up and drop transport details from the Transport of the locally
 * stored Student. Each of the two sections is shown only when its point string is non-empty. When
 * shown, one operator_row is inflated per operator, with the name, a "designation: " label and a
 * call chip that dials the mobile number when there is one. The section then fills in the bus
 * registration, the location and an optional time. The pick and drop halves repeat the same steps
 * on their own fields and view ids.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.model.Transport;
import com.renrira.ssms.util.Util;

public class TransportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
        setupGenericToolbar("Transport");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        Student student = Util.getStudent(this);
        // The student must already be stored and have a transport object, since both are
        // dereferenced directly.
        Transport transport = student.getTransport();

        View pick_operator_detail_container = findViewById(R.id.pick_operator_detail_container);
        // A null or empty pick point hides the whole pick section, so no operator rows, bus number
        // or time are filled in.
        if (transport.getPick_point() != null && transport.getPick_point().length() > 0) {
            pick_operator_detail_container.setVisibility(View.VISIBLE);
            Transport.Operator[] operator = transport.getPick_operators();
            LinearLayout linearLayoutPick = findViewById(R.id.pick_operator_details);
            for (int i = 0; i < operator.length; i++) {

                // Inflated with no parent, so the row's XML layout_ attributes are not applied and
                // addView supplies default layout params.
                View view = layoutInflater.inflate(R.layout.operator_row, null, false);

                TextView operatorName = view.findViewById(R.id.operator_name);
                TextView operatorDesignation = view.findViewById(R.id.operator_designation);
                Chip callAction = view.findViewById(R.id.call_action);

                // TextUtils.isEmpty treats both null and "" as no number, so the call chip is
                // hidden in either case.
                if (TextUtils.isEmpty(operator[i].getMobile())) {
                    callAction.setVisibility(View.GONE);
                } else {
                    callAction.setVisibility(View.VISIBLE);
                    // The loop index is copied into an effectively final local because the lambda
                    // cannot capture the changing i.
                    int index = i;
                    callAction.setOnClickListener(v -> Util.dial(this, operator[index].getMobile()));
                }

                operatorName.setText(operator[i].getName());
                // A designation of "Driver" is shown as "Driver: ", ahead of the name.
                operatorDesignation.setText(String.format("%s: ", operator[i].getDesignation()));
                linearLayoutPick.addView(view);
            }

            // pick
            TextView busNo = findViewById(R.id.pick_bus_no);
            TextView locationView = findViewById(R.id.pick_location_view);

            // The time row is toggled on its own, so the section can show bus and location with no
            // time.
            if (transport.getPick_time() != null && transport.getPick_time().length() > 0) {
                findViewById(R.id.pick_time_container).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.pick_time)).setText(transport.getPick_time());
            } else {
                findViewById(R.id.pick_time_container).setVisibility(View.GONE);
            }
            busNo.setText(transport.getPick_registration_no());
            locationView.setText(transport.getPick_point() == null ? "" : transport.getPick_point());
        } else {
            pick_operator_detail_container.setVisibility(View.GONE);
        }

        // The drop section mirrors the pick section step for step; keep the two in step when
        // changing either.
        View drop_operator_detail_container = findViewById(R.id.drop_operator_detail_container);
        if (transport.getDrop_point() != null && transport.getDrop_point().length() > 0) {
            drop_operator_detail_container.setVisibility(View.VISIBLE);

            Transport.Operator[] operator = transport.getDrop_operators();
            // Drop
            LinearLayout linearLayoutDrop = findViewById(R.id.drop_operator_details);
            for (int i = 0; i < operator.length; i++) {
                View view = layoutInflater.inflate(R.layout.operator_row, null, false);

                TextView operatorName = view.findViewById(R.id.operator_name);
                TextView operatorDesignation = view.findViewById(R.id.operator_designation);
                Chip callAction = view.findViewById(R.id.call_action);

                if (TextUtils.isEmpty(operator[i].getMobile())) {
                    callAction.setVisibility(View.GONE);
                } else {
                    callAction.setVisibility(View.VISIBLE);
                    int index = i;
                    callAction.setOnClickListener(v -> Util.dial(this, operator[index].getMobile()));
                }

                operatorName.setText(operator[i].getName());
                operatorDesignation.setText(String.format("%s: ", operator[i].getDesignation()));

                linearLayoutDrop.addView(view);
            }

            TextView dropBusNo = findViewById(R.id.drop_bus_no);
            TextView dropLocationView = findViewById(R.id.drop_location_view);

            // As for pick-up, a null or empty drop time hides only the time row.
            if (transport.getDrop_time() != null && transport.getDrop_time().length() > 0) {
                findViewById(R.id.drop_time_container).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.drop_time)).setText(transport.getDrop_time());
            } else {
                findViewById(R.id.drop_time_container).setVisibility(View.GONE);
            }

            dropBusNo.setText(transport.getDrop_registration_no());
            dropLocationView.setText(transport.getDrop_point() == null ? "" : transport.getDrop_point());

        } else {
            drop_operator_detail_container.setVisibility(View.GONE);
        }

    }
}
