/*
 * Leave application form. The student picks a from date and a to date with two date pickers,
 * enters a reason and submits. The picked dates live in a local Leave model shared by the picker
 * callbacks and the apply button. The apply handler checks them before calling
 * AppService.applyLeave. On success the form is cleared, the host activity's first tab is selected
 * and the linked StudentLeaveRequestsTabFragment reloads. That is why setLeaveRequestFragment must
 * be called before a successful submit.
 */
package com.renrira.ssms.student.fragments;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class StudentLeaveApplyTabFragment extends BaseFragment  {
    /**
     * Kept as fields so the success callback can clear them after onCreateView has returned.
     */
    TextView fromDateText;
    TextView toDateText;
    EditText reasonTextView;

    /**
     * Fields because each picker's callback changes the other picker's title or date limit.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Set from outside through setLeaveRequestFragment and reloaded after a successful
     * application.
     */
    StudentLeaveRequestsTabFragment leaveRequestFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate (R.layout.student_leave_apply_fragment, container, false);
        init(root);

        final RelativeLayout fromDateLayout = root.findViewById(R.id.from_date_layout);
        final RelativeLayout toDateLayout = root.findViewById(R.id.to_date_layout);
        reasonTextView = root.findViewById(R.id.reason);

        final LinearLayout instructionLayout = root.findViewById(R.id.instruction_box);
        fromDateText = root.findViewById(R.id.from_date_text);
        toDateText = root.findViewById(R.id.to_date_text);

        // One model per view creation. The lambdas below capture it, so picked dates last only as
        // long as this view.
        Leave model = new Leave();
        // Each instruction string becomes its own inflated TextView; with no instructions the box
        // is hidden.
        String[] instructions = Util.getAppSetting(getContext()).getLeave_application_instruction();
        if (instructions != null && instructions.length>0){
            instructionLayout.setVisibility(View.VISIBLE);
            for (String instruction: instructions) {
                // Inflated with attachToRoot false so the addView call below adds it exactly once,
                // using the box's layout params.
                TextView text = (TextView) inflater.inflate(R.layout.leave_apply_instruction_text,instructionLayout,false);
                text.setText(instruction);
                instructionLayout.addView(text);
            }
        }else{
            instructionLayout.setVisibility(View.GONE);
        }

        // Captured once when the view is built. It sets both pickers' starting day and minimum,
        // and the submit-time lower bound for the from date.
        final Calendar now = Calendar.getInstance();
        // Created just after now, so its time of day is never earlier than now's; the check before
        // submit relies on this.
        final Calendar fromDate = Calendar.getInstance();

        final Calendar toDate = Calendar.getInstance();


        fromDatePicker = new DatePickerDialog(getContext(), (datePicker, year, monthOfYear, dayOfMonth) -> {
            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, monthOfYear);
            fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toDatePicker.setTitle(null);
            }
            // Only year, month and day were set, so the stored Date keeps the time of day at which
            // fromDate was created.
            Date fromDateValue = fromDate.getTime();
            model.setFromDate(fromDateValue);
            fromDateText.setText(Util.formatDate(fromDateValue, "dd MMM yyyy"));
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));


        toDatePicker = new DatePickerDialog(getContext(), (datePicker, year, monthOfYear, dayOfMonth) -> {
            toDate.set(Calendar.YEAR, year);
            toDate.set(Calendar.MONTH, monthOfYear);
            toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Calendar doneDate = Calendar.getInstance();
                // On API 21 and above, the from picker's maximum becomes the end (23:59:59) of the
                // chosen to day. The from date can then still equal the to date but not pass it.
                doneDate.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                fromDatePicker.getDatePicker().setMaxDate(doneDate.getTimeInMillis());
                fromDatePicker.setTitle(null);
            }
            Date toDateValue = toDate.getTime();
            model.setToDate(toDateValue);
            toDateText.setText(Util.formatDate(toDateValue, "dd MMM yyyy"));

        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Both pickers block days before today.
        fromDatePicker.getDatePicker().setMinDate(now.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(now.getTimeInMillis());



        fromDateLayout.setOnClickListener(v -> fromDatePicker.show());
        toDateLayout.setOnClickListener(v -> toDatePicker.show());
        final Button applyButton = root.findViewById(R.id.apply_leave_btn);
        applyButton.setOnClickListener(v -> {
            // Checks run in order (from date, to date, date order, reason, from date not in the
            // past); the first failure shows a message and stops.
            Date date1=model.getFromDate();
            if (date1 == null) {
                Toast toast = Toast.makeText(getActivity(), "Select From Date",Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            Date date2=model.getToDate();
            if (date2 == null) {
                Toast toast = Toast.makeText(getActivity(), "Select To Date", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            // Equal dates pass, since only a to date strictly before the from date is rejected.
            if (model.getToDate().before(model.getFromDate())){
                Toast toast = Toast.makeText(getActivity(), "From-date must be greater than or equal to to-Date",Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            String reason = reasonTextView.getText().toString();
            if (reason.trim().length() == 0) {
                reasonTextView.setError(getString(R.string.error_field_required));
                reasonTextView.requestFocus();
                return;
            }

            // Picking today still passes: fromDate's time of day was taken just after now, so the
            // result is a few milliseconds later and before() returns false.
            if (date1.before(now.getTime())) {
                Toast toast = Toast.makeText(getActivity(), "From-Date Must Be Greater Than Or Equal To Current Date",Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            Student student = Util.getStudent(getContext());
            AppSetting appSetting = Util.getAppSetting(getContext());
            // With no app setting, the status sent falls back to "Approved".
            String defaultLeaveStatus =appSetting!=null? appSetting.getDefault_leave_status():"Approved";
            AppService appService = ServiceLoader.createService(AppService.class);
            // Dates go to the server as yyyy-MM-dd, while the screen shows dd MMM yyyy.
            Call<ZResponse> call = appService.applyLeave("mobile", student.getToken(),Util.formatDate(model.getFromDate(), "yyyy-MM-dd"), Util.formatDate(model.getToDate(),"yyyy-MM-dd"), reason,defaultLeaveStatus);
            // Each of the three callbacks below hides the progress again.
            showProgress(true);
            call.enqueue(new CallbackHandlerImpl<JsonObject>(getContext(), false, true, JsonObject.class) {
                @Override
                protected void failure(Throwable t) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                }

                @Override
                protected void failure(Response<ZResponse> response) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                    // Shows the server's message, or a fixed text when the body is null.
                    ZResponse zResponse = response.body();
                    StudentLeaveApplyTabFragment.this.runOnParentContext(ctx -> Util.showToast(ctx, zResponse != null ? zResponse.getMessage() : "Server Error: Response Body is Null.",  Toast.LENGTH_LONG));
                }

                @Override
                protected void success(JsonObject result) {
                    StudentLeaveApplyTabFragment.this.showProgress(false);
                    Toast toast = Toast.makeText(StudentLeaveApplyTabFragment.this.getContext(), "Leave Applied Successfully",Toast.LENGTH_LONG);
                    toast.show();
                    fromDateText.setText("");
                    toDateText.setText("");
                    model.setFromDate(null);
                    model.setToDate(null);
                    // toDatePicker's max date is never set in this class, so this gives the from
                    // picker the to picker's default upper bound. That undoes the limit set when a
                    // to date was picked.
                    fromDatePicker.getDatePicker().setMaxDate(toDatePicker.getDatePicker().getMaxDate());
                    reasonTextView.setText("");

                    TabLayout tabLayout = StudentLeaveApplyTabFragment.this.getActivity().findViewById(R.id.tab_layout);
                    // The tab switch and reload happen only when the activity has a tab layout
                    // with a first tab.
                    if (tabLayout != null && tabLayout.getTabAt(0) != null){
                        tabLayout.getTabAt(0).select();
                        leaveRequestFragment.resetLeaves();
                    }

                }
            });
        });

        return root;
    }

    public void setLeaveRequestFragment(StudentLeaveRequestsTabFragment leaveRequestFragment) {
        this.leaveRequestFragment = leaveRequestFragment;
    }

    /**
     * Holds the two chosen dates; null means not yet chosen, which the apply button checks for.
     */
    class Leave {
        Date fromDate;

        private Leave() {}

        public Date getFromDate() {
            return fromDate;
        }

        public void setFromDate(Date fromDate) {
            this.fromDate = fromDate;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setToDate(Date toDate) {
            this.toDate = toDate;
        }

        Date toDate;

    }
}
