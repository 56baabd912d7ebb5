/*
 * Builds a fixed list of leave balances for one staff member when the view is created. The staff
 * record comes from the "staff" argument, or from the logged-in user returned by Util.getUser when
 * that argument is absent. Each LeaveType in the record's balance array becomes one inflated row
 * with a coloured initial badge, the trimmed type name and the balance. Nothing reloads the rows
 * after creation.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.common.model.Staff;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.util.Util;

public class StaffLeaveBalTabFragment extends Fragment {
    /**
     * Badge backgrounds are picked by row index in a cycle, so a list with more than ten leave
     * types reuses colours from the start.
     */
    private int[] backgrounds = new int[] {
            R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
            R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_lime,
            R.drawable.text_bg_pink, R.drawable.text_bg_brown, R.drawable.text_bg_teal,
            R.drawable.text_bg_orange
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_leave_bal_fragment, container, false);

        Staff staff = null;
        if(this.getArguments() != null) {
            staff = this.getArguments().getParcelable("staff");
        }

        if(staff == null) {
            staff = (Staff) Util.getUser(getActivity());
        }

        LinearLayout listContainer = view.findViewById(R.id.list_container);

        // With no staff record at all, an empty array makes the loop below add no rows.
        LeaveType[] leaves = staff != null ? staff.getLeave_bal() : new LeaveType[0];

        TextView icon;

        for(int i = 0; i < leaves.length; i++) {
            View item = inflater.inflate(R.layout.profile_tab_list_item, listContainer, false);

            icon = item.findViewById(R.id.icon);
            // The index wraps with the modulo, so row 12 uses 12 % 10 = 2, the indigo background.
            icon.setBackgroundResource(backgrounds[i % backgrounds.length]);

            TextView header = item.findViewById(R.id.header);
            TextView value = item.findViewById(R.id.value);

            // The badge shows the first character of the trimmed, upper-cased name, so " casual "
            // shows "C". A name that is empty or all spaces makes charAt(0) throw.
            icon.setText(leaves[i].getLeave_type_name().trim().toUpperCase().charAt(0) + "");
            header.setText(leaves[i].getLeave_type_name().trim());
            value.setText(String.valueOf(leaves[i].getLeave_balance()));

            listContainer.addView(item);
        }

        return view;
    }
}
