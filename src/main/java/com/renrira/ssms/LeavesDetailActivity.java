/*
 * Shows one staff leave request passed in through the intent and lets the user approve, reject or
 * cancel it. onCreate reads the leave and the flag extras, then fills a leave-balance table, a
 * per-approver status table with an overall row, and the applicant's details. The flags set there
 * decide which menu items onCreateOptionsMenu hides, so onCreate ends by invalidating the menu.
 * Picking an action opens a confirmation dialog; on "Yes" the leave is either cancelled (flag 3)
 * or its status is updated to the chosen value. A successful server reply sets RESULT_OK and
 * closes the screen.
 */
package com.renrira.ssms;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.Status;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DialogProgressBarUtils;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LeavesDetailActivity extends BaseActivity {

    /**
     * The leave shown and acted on, read from the "LeaveData" extra. It is dereferenced without a
     * null check everywhere, so callers must always supply it.
     */
    private Leaves data;

    /**
     * Created in onCreate; showProgress does nothing while this is still null.
     */
    private DialogProgressBarUtils dialogProgressBarUtils;

    /**
     * Defaults to true when the extra is absent; false hides all three actions whatever the other
     * flags say.
     */
    private boolean editable;
    /**
     * 0 hides the action matching the current status and 1 hides every action. 3 sends any
     * confirmed action to cancelLeave instead of updateLeave. Other values leave visibility to the
     * hide flags alone.
     */
    private int flag;
    /**
     * Read only in onCreate, where it decides whether an already cancelled leave keeps its cancel
     * option.
     */
    private boolean isCancellable;
    /**
     * The three hide flags default to false and are applied first in onCreateOptionsMenu. Later
     * rules there only hide more items and never show one again.
     */
    private boolean hideApprove;
    private boolean hideReject;
    private boolean hideCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaves_detail);

        setupGenericToolbar("Leave Detail");

        dialogProgressBarUtils = new DialogProgressBarUtils(this);

        TableLayout tlLeavesDetail = findViewById(R.id.leave_detail_table_layout);
        TextView tvStaffName = findViewById(R.id.leave_detail_staff_name);
        TextView tvFatherName = findViewById(R.id.leave_detail_father_name);
        TextView tvClass = findViewById(R.id.leave_detail_class_name);
        TextView tvFromDate = findViewById(R.id.leave_detail_from_date);
        TextView tvToDate = findViewById(R.id.leave_detail_to_date);
        TextView tvRequestedDate = findViewById(R.id.leave_detail_requested_date);
        TextView tvGender = findViewById(R.id.leave_detail_gender);
        TextView tvReason = findViewById(R.id.leave_detail_reason);
        TextView tvLeaveDays = findViewById(R.id.leave_detail_leave_days);

        TableLayout tlLeaveStatus = findViewById(R.id.leave_status_table_layout);

        data = getIntent().getParcelableExtra("LeaveData");
        editable = getIntent().getBooleanExtra("editable", true);
        flag = getIntent().getIntExtra("flag", 0);
        hideApprove = getIntent().getBooleanExtra("hide_approve",false);
        hideReject = getIntent().getBooleanExtra("hide_reject",false);
        hideCancel = getIntent().getBooleanExtra("hide_cancel",false);
        isCancellable = getIntent().getBooleanExtra("is_cancellable",false);

        // A leave that is not cancellable and already cancelled loses the cancel action even if
        // hide_cancel was false. This check ignores case, unlike the exact "Cancelled" comparisons
        // elsewhere.
        if(!isCancellable){

            if(data.getStatus().equalsIgnoreCase("cancelled")){
                hideCancel = true;
            }
        }




        // One row per leave type, labelled "name:" with its balance; nothing is added when the
        // array is null or empty.
        if (data.getLeave_bal() != null && data.getLeave_bal().length > 0) {

            LeaveType[] leaveTypes = data.getLeave_bal();
            for (int i = 0; i < leaveTypes.length; i++) {

                LeaveType leaveType = leaveTypes[i];
                // The parent is passed only for layout params (attachToRoot is false), so the row
                // must be added explicitly below.
                final View tableRowLayout = LayoutInflater.from(this).inflate(R.layout.leave_request_detail_table_row, tlLeavesDetail, false);

                // Even-indexed rows are painted white and odd rows keep the layout's own
                // background, giving alternating stripes: rows 0 and 2 white, row 1 default.
                if (i % 2 == 0) {

                    tableRowLayout.setBackgroundColor(0xFFFFFFFF);//white
                }

                TextView tvLabel = tableRowLayout.findViewById(R.id.label);
                TextView tvValue = tableRowLayout.findViewById(R.id.value);

                tvLabel.setText(leaveType.getLeave_type_name()+":");
                tvValue.setText(String.valueOf(leaveType.getLeave_balance()));

                tlLeavesDetail.addView(tableRowLayout);
            }
        }


        // With approvals there is one row per approver followed by a bold, end-aligned "Overall
        // Status:" row; otherwise a single "Status:" row is shown.
        if (data.getLeave_approval() != null && data.getLeave_approval().length > 0) {

            Status[] leaveApprovals = data.getLeave_approval();

            for (int i = 0; i < leaveApprovals.length; i++) {

                Status status = leaveApprovals[i];

                final View tableRowLayout = LayoutInflater.from(this).inflate(R.layout.leave_request_detail_table_row_with_icon, tlLeaveStatus, false);

                if (i % 2 == 0) {

                    tableRowLayout.setBackgroundColor(0xFFFFFFFF);//white
                }

                TextView tvLabel = tableRowLayout.findViewById(R.id.label);
                TextView tvValue = tableRowLayout.findViewById(R.id.value);
                TextView tvIcon = tableRowLayout.findViewById(R.id.value_icon);
                TextView tvUpdatedOn = tableRowLayout.findViewById(R.id.updated_on);

                // Label reads "staff (designation):" for each approver.
                tvLabel.setText(status.getStaff()+" ("+ status.getStaff_des() +"):");

                String statusName = status.getStatus_name();

                // Only these four exact, case-sensitive names set the value text and icon. Any
                // other name leaves both as the layout defines them.
                if (statusName.equals("Approved")) {

                    tvValue.setText(statusName);
                    tvIcon.setText(R.string.ssms_icon_ok);
                    tvIcon.setTextColor(ContextCompat.getColor(this, R.color.material_green_600));
                }else if (statusName.equals("Rejected")) {

                    tvValue.setText(statusName);
                    tvIcon.setText(R.string.ssms_icon_stop);
                    tvIcon.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
                }else if (statusName.equals("Cancelled")) {

                    tvValue.setText(statusName);
                    tvIcon.setText(R.string.ssms_icon_cancel);
                    tvIcon.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
                }else if (statusName.equals("Pending")) {

                    tvValue.setText(statusName);
                    tvIcon.setText(R.string.ssms_icon_warning);
                    tvIcon.setTextColor(ContextCompat.getColor(this, R.color.material_yellow_500));
                }

                // The timestamp is shown only when it is non-blank. A null or whitespace-only
                // value clears the view and collapses it with GONE, so it takes no space.
                if (status.getUpdated_on()!=null && status.getUpdated_on().trim().length()>0) {

                    tvUpdatedOn.setText(status.getUpdated_on());
                    tvUpdatedOn.setVisibility(View.VISIBLE);
                }else {

                    tvUpdatedOn.setText("");
                    tvUpdatedOn.setVisibility(View.GONE);
                }

                tlLeaveStatus.addView(tableRowLayout);

            }

            final View leaveOverall = LayoutInflater.from(this).inflate(R.layout.leave_request_detail_table_row_with_icon, tlLeaveStatus, false);

            // The overall row sits at index leaveApprovals.length, so the striping continues. With
            // 3 approvers, rows 0 and 2 are white and the overall row at index 3 keeps the
            // default.
            if (leaveApprovals.length % 2 == 0) {

                leaveOverall.setBackgroundColor(0xFFFFFFFF);//white
            }

            TextView tvLabelOverall = leaveOverall.findViewById(R.id.label);
            TextView tvValueOverall = leaveOverall.findViewById(R.id.value);
            TextView tvIconOverall = leaveOverall.findViewById(R.id.value_icon);
            TextView tvUpdatedOnOverall = leaveOverall.findViewById(R.id.updated_on);

            // The overall row never shows an updated-on time.
            tvUpdatedOnOverall.setVisibility(View.GONE);
            tvLabelOverall.setText("Overall Status:");
            tvLabelOverall.setGravity(Gravity.END);
            tvLabelOverall.setTypeface(tvLabelOverall.getTypeface(), Typeface.BOLD);

            String statusName = data.getStatus();

            // Same status mapping as the approver rows, except that approved, cancelled and
            // pending use the circled icon variants. Rejected uses the same stop icon.
            if (statusName.equals("Approved")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_ok_circle);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_green_600));
            }else if (statusName.equals("Rejected")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_stop);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
            }else if (statusName.equals("Cancelled")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_cancel_circled);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
            }else if (statusName.equals("Pending")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_warning_circled);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_yellow_500));
            }

            tlLeaveStatus.addView(leaveOverall);

        }else {



            // Without approvals there is one always-white row labelled "Status:". Its updated_on
            // view is not touched, so it keeps the layout's default visibility.
            final View leaveOverall = LayoutInflater.from(this).inflate(R.layout.leave_request_detail_table_row_with_icon, tlLeaveStatus, false);

            leaveOverall.setBackgroundColor(0xFFFFFFFF);//white


            TextView tvLabelOverall = leaveOverall.findViewById(R.id.label);
            TextView tvValueOverall = leaveOverall.findViewById(R.id.value);
            TextView tvIconOverall = leaveOverall.findViewById(R.id.value_icon);

            tvLabelOverall.setText("Status:");

            String statusName = data.getStatus();

            if (statusName.equals("Approved")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_ok_circle);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_green_600));
            }else if (statusName.equals("Rejected")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_stop);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
            }else if (statusName.equals("Cancelled")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_cancel_circled);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_red_600));
            }else if (statusName.equals("Pending")) {

                tvValueOverall.setText(statusName);
                tvIconOverall.setText(R.string.ssms_icon_warning_circled);
                tvIconOverall.setTextColor(ContextCompat.getColor(this, R.color.material_yellow_500));
            }

            tlLeaveStatus.addView(leaveOverall);

        }


        tvStaffName.setText(data.getStaff_name());
        tvFatherName.setText(data.getFather_name());
        tvClass.setText(data.getDepartment_name());
        // Each date is followed by its part status in parentheses.
        tvFromDate.setText(data.getFrom_date() + " (" + data.getFrom_status() + ")");
        tvToDate.setText(data.getTo_date() + " (" + data.getTo_status() + ")");
        tvRequestedDate.setText(data.getLeave_date());
        tvGender.setText(data.getGender());

        // show the reason only when one is given
        if (!data.getReason().isEmpty()) {

            // With an empty reason the view keeps its layout text, colour and typeface. getReason
            // must not be null here.
            tvReason.setText(data.getReason());
            tvReason.setTextColor(ContextCompat.getColor(this, R.color.material_grey_900));
            tvReason.setTypeface(tvReason.getTypeface(), Typeface.NORMAL);
        }

        // daysBetweenDates counts whole days between the dates, and one is added so the count is
        // inclusive. Equal from and to dates show 1, and dates one day apart show 2. A parse
        // failure returns 0, which shows 1.
        long diff = daysBetweenDates(data.getFrom_date(), data.getTo_date());

        tvLeaveDays.setText(String.valueOf(diff+1));

        invalidateOptionsMenu(); // rebuild the menu now that the intent extras are read
    }


    /**
     * Parses both strings as dd-MMM-yyyy with US month abbreviations, subtracts the millisecond
     * times and converts the result to whole days; TimeUnit truncates toward zero. It returns 0 if
     * either string fails to parse, and a negative count when toDate is before fromDate.
     */
    private long daysBetweenDates(String fromDate, String toDate){

        long diff = 0;

        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dateFrom = myFormat.parse(fromDate);
            Date dateTo = myFormat.parse(toDate);
            diff = dateTo.getTime() - dateFrom.getTime();
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            return days;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Visibility rules are layered: first the hide extras, then the editable and flag rules. Each
     * step can only hide items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_leave_request_detail, menu);

        MenuItem approveItem = menu.findItem(R.id.menu_approve);
        MenuItem rejectItem = menu.findItem(R.id.menu_reject);
        MenuItem cancelItem = menu.findItem(R.id.menu_cancel);

        if(hideCancel){
            cancelItem.setVisible(false);
        }

        if(hideApprove){
            approveItem.setVisible(false);
        }
        if(hideReject){
            rejectItem.setVisible(false);
        }

        if (editable) {


            // Flag 0 hides the action that would set the current status. An approved leave keeps
            // reject and cancel, a rejected leave keeps approve and cancel, and a cancelled leave
            // keeps nothing. Other statuses change nothing here.
            if(flag == 0) {

                if (data.getStatus().equals("Approved")) {

                    approveItem.setVisible(false);
                } else if (data.getStatus().equals("Rejected")) {

                    rejectItem.setVisible(false);
                } else if (data.getStatus().equals("Cancelled")) {

                    rejectItem.setVisible(false);
                    approveItem.setVisible(false);
                    cancelItem.setVisible(false);
                }
            }else if(flag == 1){
                // Flag 1 makes the screen read-only.
                approveItem.setVisible(false);
                rejectItem.setVisible(false);
                cancelItem.setVisible(false);
            }
        } else {

            // Not editable: every action is hidden regardless of flag or status.
            approveItem.setVisible(false);
            rejectItem.setVisible(false);
            cancelItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The status string passed here picks the dialog wording and is the value later sent to
        // the server by updateLeave.
        switch (item.getItemId()) {

            case R.id.menu_approve:
                showMyDialog("Approved");
                return true;
            case R.id.menu_reject:
                showMyDialog("Rejected");
                return true;
            case R.id.menu_cancel:
                showMyDialog("Cancelled");
                return true;
            case android.R.id.home:
                // Up goes back and also finishes the activity explicitly.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any status other than "Approved" or "Cancelled" gets the rejection title and message. The
     * dialog only confirms; the request is sent from the Yes handler.
     */
    private void showMyDialog(final String newStatus) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_MaterialComponents_Title_Icon);

        if (newStatus.equals("Approved")) {
            builder.setTitle("Confirm Approval!");
            builder.setMessage("Are you sure you want to Approve this leave?");
        } else if (newStatus.equals("Cancelled")) {
            builder.setTitle("Confirm Cancellation!");
            builder.setMessage("Are you sure you want to cancel this leave?");
        } else {
            builder.setTitle("Confirm Rejection!");
            builder.setMessage("Are you sure you want to reject this leave?");
        }

        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        builder.setPositiveButton("Yes", (dialog, which) -> {

            // With flag 3 the chosen status is ignored and the cancel endpoint is called with this
            // leave's key. Otherwise the chosen status goes to updateLeave.
            if(flag == 3){
                cancelLeave(data);
            }else {

                updateLeave(newStatus);
            }
            dialog.dismiss();
        });

        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.show();
    }

    /**
     * Sends the user's token, the new status and the leave's pk to updateAllStaffLeaveRequests.
     * Both failure paths only hide the progress dialog, leaving the screen open. Success shows
     * "<status> Successfully", returns RESULT_OK and finishes.
     */
    private void updateLeave(final String newStatus) {

        showProgress(true);

        final User user = Util.getUser(getBaseContext());
        final AppService appService = ServiceLoader.createService(AppService.class);
        final Call<JsonObject> call = appService.updateAllStaffLeaveRequests("mobile", user.getToken(), newStatus, data.getPk());

        showProgress(true);

        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {

            @Override
            protected void failure(Throwable t) {

                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {

                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {

                showProgress(false);

                Toast.makeText(LeavesDetailActivity.this, newStatus + " Successfully", Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Routes the base class's progress requests to the dialog helper created in onCreate.
     */
    @Override
    protected void showProgress(boolean progress) {

        if (dialogProgressBarUtils != null) {
            if (progress) {

                dialogProgressBarUtils.show();
            } else {

                dialogProgressBarUtils.hide();

            }
        }
    }

    /**
     * The parameter shadows the field. The call returns a raw ResponseBody, and the handler is
     * given JsonObject.class for the payload that reaches success. Failures only hide progress;
     * success shows a fixed toast, returns RESULT_OK and finishes.
     */
    public void cancelLeave(Leaves data){

        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.cancelStaffLeave("mobile", user.getToken(), data.getPk());

        showProgress(true);

        call.enqueue(new CallbackHandler<JsonObject>(getBaseContext(), true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {

                showProgress(false);
            }

            @Override
            protected void success(JsonObject data) {

                showProgress(false);

                Toast.makeText(getBaseContext(), "Cancelled Successfully", Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
