/*
 * Shows one row per session that has fees due, with the rupee-formatted due amount, the session
 * name and the student count. Tapping a row opens SchoolFeeDueActivity for that session. Every
 * getView call inflates a new row instead of reusing convertView, so each row gets its own click
 * listener bound to its own DueSessionFee.
 */
package com.renrira.ssms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.SchoolFeeDueActivity;
import com.renrira.ssms.model.FeeDue;
import com.renrira.ssms.util.Util;

import java.util.List;

public class FeeDueListAdapter extends ArrayAdapter<FeeDue.DueSessionFee> {
    /**
     * The Activity is kept so a row click can start the detail screen.
     */
    private Activity context;

    public FeeDueListAdapter(Activity context, int resource, List<FeeDue.DueSessionFee> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FeeDue.DueSessionFee dueSessionFee = getItem(position);

        View dueSessionFeeView = mInflater.inflate(R.layout.fee_due_item, parent, false);
        TextView dueAmount = (TextView) dueSessionFeeView.findViewById(R.id.due_amount);
        TextView session = (TextView) dueSessionFeeView.findViewById(R.id.session);
        TextView studentCount = (TextView) dueSessionFeeView.findViewById(R.id.student_count);

        dueAmount.setText(Util.formatRupee(getContext(), dueSessionFee.getDue_fee()));
        session.setText(dueSessionFee.getSession_name());
        // %s accepts whatever type getCount returns; for example, a count of 12 becomes "12
        // Students".
        studentCount.setText(String.format("%s Students", dueSessionFee.getCount()));

        // The lambda captures this row's DueSessionFee, so the extras carry the tapped session's
        // pk and name. only_selected_session is always set to true.
        dueSessionFeeView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SchoolFeeDueActivity.class);
            intent.putExtra("session_pk", dueSessionFee.getSession_pk());
            intent.putExtra("session_name", dueSessionFee.getSession_name());
            intent.putExtra("only_selected_session", true);
            context.startActivity(intent);
        });

        return dueSessionFeeView;
    }
}
