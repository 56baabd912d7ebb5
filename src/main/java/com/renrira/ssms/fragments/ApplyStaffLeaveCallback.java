/*
 * Handles the server's answer to a staff leave application and works directly on the fields of
 * StaffLeaveApplyTabFragment. Both failure methods only hide the fragment's progress. Success also
 * clears the form, resets both date pickers to today's bounds and selects the first tab, where the
 * leave list is reset. The Calendar passed in supplies "today" for those resets.
 */
package com.renrira.ssms.fragments;

import android.content.Context;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.util.CallbackHandler;

import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Response;

class ApplyStaffLeaveCallback extends CallbackHandler<JsonObject> {
    final StaffLeaveApplyTabFragment fragment;
    final Calendar todayDateInstance;

    ApplyStaffLeaveCallback(StaffLeaveApplyTabFragment fragment, Context context, boolean flag, Class type,
            Calendar todayDateInstance) {
        super(context, flag, type);
        this.fragment = fragment;
        this.todayDateInstance = todayDateInstance;
    }

    @Override
    protected void failure(Throwable t) {
        this.fragment.showProgress(false);
    }

    @Override
    protected void failure(Response<ResponseBody> body) {
        this.fragment.showProgress(false);
    }

    @Override
    protected void success(JsonObject body) {
        this.fragment.showProgress(false);
        Toast.makeText(this.fragment.getContext(), "Leave Applied Successfully", Toast.LENGTH_LONG).show();
        this.fragment.fromDateText.setText("");
        this.fragment.toDateText.setText("");
        // The leave model's dates are cleared as well as the text shown on screen.
        this.fragment.leave.setFromDate(null);
        this.fragment.leave.setToDate(null);
        this.fragment.reasonTextView.setText("");
        this.fragment.fromSpinner.setSelection(0);
        this.fragment.toSpinner.setSelection(0);
        this.fragment.fromSpinner.setEnabled(false);
        this.fragment.toSpinner.setEnabled(false);
        // A static flag of the fragment class, cleared here together with the form.
        StaffLeaveApplyTabFragment.setListener = false;
        this.fragment.noOfLeaves = 0.0;
        // The to-picker's earliest date goes back to today and the from-picker's latest date goes
        // back to mMaxDate; each bound is first set to 0 and then to its real value.
        this.fragment.toDatePicker.getDatePicker().setMinDate(0);
        this.fragment.toDatePicker.getDatePicker().setMinDate(this.todayDateInstance.getTimeInMillis());
        this.fragment.fromDatePicker.getDatePicker().setMaxDate(0);
        this.fragment.fromDatePicker.getDatePicker().setMaxDate(this.fragment.mMaxDate);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, which matches
        // the year, month, day order that updateDate takes.
        this.fragment.fromDatePicker.updateDate(this.todayDateInstance.get(1), this.todayDateInstance.get(2),
                this.todayDateInstance.get(5));
        this.fragment.toDatePicker.updateDate(this.todayDateInstance.get(1), this.todayDateInstance.get(2),
                this.todayDateInstance.get(5));
        this.fragment.leaveTypeContainer.removeAllViews();
        TabLayout tabLayout = this.fragment.getActivity().findViewById(R.id.tab_layout);
        // The leave list is reset only when the tab layout and its first tab both exist.
        if (tabLayout != null && tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
            this.fragment.leaveRequestFragment.resetLeaves();
        }
    }
}
