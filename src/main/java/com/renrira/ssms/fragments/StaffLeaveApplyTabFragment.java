/*
 * Collects a staff leave request (a date range, half-day options, a reason and a per-leave-type
 * split) and sends it to the server. Picking both dates fetches the staff member's balances for
 * that range; one spinner row is built per leave type, plus a final loss-of-pay row.
 * setLeaveTypesBalance turns the dates, half-day choices and server holiday count into noOfLeaves
 * and spreads it greedily over the rows, with any remainder going to loss of pay. The apply button
 * checks the inputs, requires the rows to add up to noOfLeaves, and posts the split as a JSON
 * array. Duty leave skips the rows and sends one entry for the whole inclusive range.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.base.RefreshFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.LeaveTypeData;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffLeaveApplyTabFragment extends BaseFragment implements RefreshFragment {
    /**
     * Holds one inflated row per leave type followed by exactly one loss-of-pay row, so code
     * treats the last child specially and loops to getChildCount() - 1 for the others.
     */
    LinearLayout leaveTypeContainer;
    EditText reasonTextView;
    DatePickerDialog fromDatePicker, toDatePicker;
    TextView fromDateText, toDateText;
    Spinner fromSpinner, toSpinner;
    LinearLayout leaveTypeView;
    private RadioGroup leaveRadioGroup;
    /**
     * Leave-type keys in the same order as the rows of leaveTypeContainer; the final entry is -1
     * and belongs to the loss-of-pay row.
     */
    List<Long> pkList = new ArrayList<>();
    private boolean showLeaveType;
    private boolean isDatesSame;
    /**
     * Spinner positions matter: position 0 means a whole day, and any other position takes half a
     * day off the count in setLeaveTypesBalance.
     */
    private String[] lists = {"Full Day", "First Half", "Second Half"};
    private String fromStatus = lists[0];
    private String toStatus = lists[0];
    long mMaxDate;
    /**
     * Dates stay null until the matching picker is used; the apply button checks for that before
     * anything else.
     */
    Leave leave = new Leave();
    /**
     * Working-day count requested for the chosen range after half-days and holidays are taken off;
     * rows are checked against it.
     */
    double noOfLeaves;

    private String dutyLeaveName;
    /**
     * Key and label for duty leave, filled in from each balance response.
     */
    private long dutyLeavePk;
    StaffLeaveRequestsTabFragment leaveRequestFragment;
    private boolean isLeaveTypeEditable;
    /**
     * Holidays the server reports inside the range; a response without the field leaves the
     * earlier value in place.
     */
    private double holidayCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeaveType = getArguments() != null && getArguments().getBoolean("show_leave_type", false);
        isLeaveTypeEditable = getArguments() != null && getArguments().getBoolean("editable", false);
        // This last assignment sets showLeaveType to true whatever the argument said, so
        // onCreateView always starts on the leave-type branch.
        showLeaveType = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_apply_fragment,container,false);
        init(rootView);

        LinearLayout fromDateView = rootView.findViewById(R.id.from_date_layout);
        LinearLayout toDateView = rootView.findViewById(R.id.to_date_layout);
        leaveTypeView = rootView.findViewById(R.id.leave_type_view);
        leaveRadioGroup = rootView.findViewById(R.id.leave_radio_group);
        // Choosing duty leave hides the leave-type rows and stops date changes from refetching
        // them; choosing general leave shows them again and refetches if both dates are set.
        leaveRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId)->{
            if (checkedId == R.id.duty_leave){
                leaveTypeView.setVisibility(View.GONE);
                showLeaveType = false;
            }else if (checkedId== R.id.general_leave){
                leaveTypeView.setVisibility(View.VISIBLE);
                showLeaveType = true;
                refreshAndGetLeaveTypes();
            }

        });

        if (showLeaveType) {
            leaveTypeView.setVisibility(View.VISIBLE);
            leaveTypeContainer = rootView.findViewById(R.id.leave_type_container);
        }else {
            // Removes the first radio option and checks whichever option has become first.
            leaveRadioGroup.removeViewAt(0);
            ((RadioButton) leaveRadioGroup.getChildAt(0)).setChecked(true);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, lists);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner = rootView.findViewById(R.id.from_date_period);
        fromSpinner.setAdapter(adapter);
        toSpinner = rootView.findViewById(R.id.to_date_period);
        toSpinner.setAdapter(adapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a single-day request the two periods must match, so the to-spinner mirrors
                // every from-spinner change.
                if (isDatesSame){
                    toStatus = ((String) fromSpinner.getItemAtPosition(position));
                    toSpinner.setSelection(position);
                }
                fromStatus = (String) fromSpinner.getItemAtPosition(position);
                // Both spinners start disabled, so the selection callbacks that setAdapter
                // triggers do not recompute the balance before any date exists.
                if (parent.isEnabled()) {
                    setLeaveTypesBalance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toStatus = (String) toSpinner.getItemAtPosition(position);
                if (parent.isEnabled()) {
                    setLeaveTypesBalance();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fromSpinner.setEnabled(false);
        toSpinner.setEnabled(false);

        reasonTextView = rootView.findViewById(R.id.reason);

        fromDateText = rootView.findViewById(R.id.from_date_text);
        toDateText = rootView.findViewById(R.id.to_date_text);

        // Get Current Date
        final Calendar mCurrentDate = Calendar.getInstance();
        // Only year, month and day are overwritten by the pickers, so both calendars keep the time
        // of day taken here, the same moment mCurrentDate records; that lets a from-date of today
        // pass the not-in-the-past check.
        final Calendar fromCalendar = Calendar.getInstance();
        final Calendar toCalendar = Calendar.getInstance();
        fromDatePicker = new DatePickerDialog(getContext(), (view, year, month, day) -> {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, day);
            // The minimum is reset to 0 and then set, so the to-picker cannot offer a day earlier
            // than the chosen from-date.
            toDatePicker.getDatePicker().setMinDate(0);
            toDatePicker.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            toDatePicker.setTitle(null);
            leave.setFromDate(fromCalendar.getTime());
            fromDateText.setText(
                    Util.formatDate(fromCalendar.getTime(), "dd MMM yyyy"));
            if (!fromSpinner.isEnabled()) {
                fromSpinner.setEnabled(true);
            }

            // The same-day check runs only once the other date has been chosen, because before
            // that its calendar still holds the creation time.
            if (toDateText.getText().length() > 0) {
                isDatesSame(fromCalendar.getTime(), toCalendar.getTime());
            }
            if (showLeaveType) {
                refreshAndGetLeaveTypes();
            }

        }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH),
                mCurrentDate.get(Calendar.DAY_OF_MONTH));
        toDatePicker = new DatePickerDialog(getContext(), (view, year, month, day) -> {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, day);

            // The from-picker's maximum is set to the last second of the chosen to-day, so that
            // day itself stays selectable.
            Calendar c = Calendar.getInstance();
            c.set(year, month, day, 23, 59, 59);

            fromDatePicker.getDatePicker().setMaxDate(0);
            fromDatePicker.getDatePicker().setMaxDate(c.getTimeInMillis());

            // Moves the from-picker's shown date to the to-picker's minimum, which is the last
            // from-date picked or today.
            Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTimeInMillis(toDatePicker.getDatePicker().getMinDate());
            fromDatePicker.updateDate(minDateCal.get(Calendar.YEAR),minDateCal.get(Calendar.MONTH), minDateCal.get(Calendar.DAY_OF_MONTH));
            fromDatePicker.setTitle(null);
            leave.setToDate(toCalendar.getTime());
            toDateText.setText(Util.formatDate(toCalendar.getTime(), "dd MMM yyyy"));
            toSpinner.setEnabled(true);
            if (fromDateText.getText().length() > 0) {
                isDatesSame(fromCalendar.getTime(), toCalendar.getTime());
            }
            if (showLeaveType) {
                refreshAndGetLeaveTypes();
            }
        }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH),
                mCurrentDate.get(Calendar.DAY_OF_MONTH));

        // Neither picker offers days before today.
        fromDatePicker.getDatePicker().setMinDate(mCurrentDate.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(mCurrentDate.getTimeInMillis());
        mMaxDate = fromDatePicker.getDatePicker().getMaxDate();

        fromDateView.setOnClickListener(v -> {
            fromDatePicker.show();
        });
        toDateView.setOnClickListener(v -> {
            toDatePicker.show();
        });

        Button applyLeaveBtn = rootView.findViewById(R.id.apply_leave_btn);
        // Checks run in a fixed order and stop at the first failure with a toast: both dates, a
        // non-blank reason, order of dates, from-date not before today, then not a lone Sunday.
        applyLeaveBtn.setOnClickListener(v -> {
            if (leave.getFromDate() == null) {
                Toast.makeText(getContext(), "Select From Date.", Toast.LENGTH_LONG).show();
                return;
            }
            if (leave.getToDate() == null) {
                Toast.makeText(getContext(), "Select To Date.", Toast.LENGTH_LONG).show();
                return;
            }
            String reason = reasonTextView.getText().toString();
            if (reason.trim().length() == 0) {
                Toast.makeText(getContext(), "Explain Reason", Toast.LENGTH_LONG).show();
                return;
            }
            if (leave.getFromDate().getTime() > leave.getToDate().getTime()) {
                Toast.makeText(getContext(), "To Date must be greater than From Date.", Toast.LENGTH_LONG).show();
                return;
            }
            if (leave.getFromDate().getTime() < mCurrentDate.getTimeInMillis()) {
                Toast.makeText(getContext(), "From Date must be greater than or equal to current Date.", Toast.LENGTH_LONG).show();
                return;
            }
            List<Map<String, Object>> list = new ArrayList<>();
            // Calendar.DAY_OF_WEEK 1 is Sunday; this applies only when from and to are the same
            // day.
            if (isDatesSame){
                Calendar cal = Calendar.getInstance();
                cal.setTime(leave.getFromDate());
                if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                    Toast.makeText(getContext(), "You Cannot Apply Leave For Sunday.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // With leave types shown, the balance must be loaded and the rows plus loss of pay
            // must add up exactly to noOfLeaves. Otherwise the request is rejected, for example
            // when holidays change the count or a row was edited.
            if (showLeaveType) {
                if (leaveTypeContainer.getChildCount() == 0) {
                    Toast.makeText(getContext(), "Leave Balance Not Loaded.", Toast.LENGTH_LONG).show();
                    return;
                }
                // check leave balance is same
                if (Double.compare(getTotalLeaves(), noOfLeaves) != 0) {
                    Toast.makeText(getContext(), "You May Have Chosen The Holiday Or You Didn't Adjust Leave Type Values Correctly.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Each typed row becomes a map holding the key from pkList at the same index and
                // the spinner's selected amount.
                for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
                    Map<String, Object> map = new HashMap<>();
                    Spinner appBalSpinner = leaveTypeContainer.getChildAt(i).findViewById(R.id.leave_bal_spinner); // Application Balance Spinner
                    map.put("leave_type_pk", pkList.get(i));
                    map.put("no_of_leaves", Double.parseDouble((String)appBalSpinner.getSelectedItem()));
                    list.add(map);
                }

                // Add loss of pay
                Map<String, Object> map = new HashMap<>();
                // The loss-of-pay row holds a TextView under the same id as the spinners; it is
                // sent with the -1 key from the end of pkList.
                TextView lossOfPayTextView = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1)
                        .findViewById(R.id.leave_bal_spinner);
                map.put("leave_type_pk", pkList.get(pkList.size() - 1));
                map.put("no_of_leaves", Double.valueOf(lossOfPayTextView.getText().toString()));
                list.add(map);
            }
            // Duty leave sends one entry for the inclusive day count, so a from-date and to-date
            // two days apart send 3.
            if (leaveRadioGroup.getCheckedRadioButtonId() == R.id.duty_leave){
                Map<String,Object> dutyLeaveMap = new HashMap<>();
                dutyLeaveMap.put("leave_type_pk",dutyLeavePk);
                dutyLeaveMap.put("no_of_leaves",daysBetweenDates(fromDateText.getText().toString(),toDateText.getText().toString())+1);
                list.add(dutyLeaveMap);
            }

            // The list of maps is serialised to a JSON array string and sent as one request
            // parameter, together with the formatted dates, the reason and both period labels.
            Gson gson = new GsonBuilder().create();
            JsonArray json = gson.toJsonTree(list).getAsJsonArray();
            final User user = Util.getUser(getContext());

            Call<ResponseBody> caller = ServiceLoader.createService(AppService.class).applyStaffLeave("mobile", user.getToken(),
                    Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"), Util.formatDate(leave.getToDate(), "yyyy-MM-dd"), reason,
                    fromStatus, toStatus, json.toString());
            showProgress(true);
            caller.enqueue(new ApplyStaffLeaveCallback(this, getContext(), true, JsonObject.class, mCurrentDate));
        });
        return rootView;
    }

    /**
     * Fetches balances only when both date labels hold text, which also means both dates in leave
     * are set.
     */
    public void refreshAndGetLeaveTypes(){
        if (fromDateText.getText()==null || toDateText.getText()==null){
            return;
        }
        if (fromDateText.getText().toString().isEmpty() || toDateText.getText().toString().isEmpty()){
            return;
        }
        refreshLeaveTypeBalance();
    }

    /**
     * Clears the old rows first, so while the fetch is pending or after it fails the container is
     * empty and apply reports that the balance is not loaded.
     */
    public void refreshLeaveTypeBalance(){
        leaveTypeContainer.removeAllViews();
        getLeaveTypes();
    }

    /**
     * While false, the per-row spinner listeners skip their limit checks and the loss-of-pay
     * update; this method clears it on entry and sets it again on exit.
     */
    static boolean setListener = false;

    /**
     * Recomputes noOfLeaves from the dates and periods, then fills the rows greedily in order and
     * puts whatever is left into loss of pay.
     */
    private void setLeaveTypesBalance() {
        setListener = false;
        if (fromDateText.getText() != null && toDateText.getText() != null
                && !fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
            // The day difference plus one gives the inclusive count; for example, dates two days
            // apart give 3.
            double days = daysBetweenDates(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
            noOfLeaves = days+1;
            int fromSelction = fromSpinner.getSelectedItemPosition();
            int toSelction = toSpinner.getSelectedItemPosition();
            // A half-day start takes 0.5 off. On a multi-day range a half-day end takes another
            // 0.5, so 3 days starting with the second half and ending with the first half give 2.
            if (fromSelction != 0) {
                noOfLeaves = noOfLeaves - 0.5;
            }else {
                noOfLeaves = noOfLeaves-0;
            }
            if (!isDatesSame) {
                if (toSelction != 0) {
                    noOfLeaves = noOfLeaves - 0.5;
                }else {
                    noOfLeaves= noOfLeaves-0;
                }
            }

            // Holidays from the last balance response are taken off, so 3 days with one holiday
            // leave 2.
            noOfLeaves = noOfLeaves-holidayCount;

            double tempLeaves = noOfLeaves;
            for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
                Spinner appBalSpinner = leaveTypeContainer.getChildAt(i).findViewById(R.id.leave_bal_spinner); // Application Balance Spinner
                appBalSpinner.setEnabled(true);
                // Rows list amounts from 0 to the balance in steps of 0.5. A balance of 3 gives 7
                // items, so (7 - 1) / 2 gives back 3 as the most this row can take.
                double maxValue = ((double)(appBalSpinner.getCount())-1)/2;
                // A row that can cover the rest gets it (index = amount / 0.5, so 1.5 selects
                // index 3) and nothing is left over. Otherwise it is set to its full balance and
                // that amount is subtracted.
                if (maxValue >= tempLeaves) {
                    appBalSpinner.setSelection((int)(tempLeaves/0.5), false);
                    tempLeaves = 0;
                } else {
                    appBalSpinner.setSelection(appBalSpinner.getCount() - 1, false);
                    tempLeaves-=maxValue;
                }
            }
            // The guard covers the case where no rows have been built yet.
            if (leaveTypeContainer.getChildCount() > 0) {
                TextView lossOfPayTextView = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1).findViewById(R.id.leave_bal_spinner);
                lossOfPayTextView.setEnabled(true);
                lossOfPayTextView.setClickable(true);
                lossOfPayTextView.setTextColor(Color.BLACK);
                // What the rows could not cover is shown in the double's own text form, for
                // example 1.5.
                lossOfPayTextView.setText(tempLeaves+"".replace(".0",""));
            }
        }
        setListener = true;
    }

    /**
     * Parses a date in the display format and compares only its day of the month with today's. It
     * returns false when parsing fails.
     */
    private boolean isDateLessThanCurrent(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            Date d = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            Calendar cal2 = (Calendar) cal.clone();
            cal.setTime(d);
            if (cal.get(Calendar.DAY_OF_MONTH) < cal2.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts the chosen range to the balance endpoint and, on success, stores the duty-leave
     * details and holiday count before building the rows. Both failure paths only hide the
     * progress indicator.
     */
    private void getLeaveTypes() {
        User user = Util.getUser(getActivity());
        Call<ResponseBody> caller = ServiceLoader.createService(AppService.class).newStaffLeaveBalance("mobile", user.getToken(),
                Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"), Util.formatDate(leave.getToDate(), "yyyy-MM-dd"));
        showProgress("");
        caller.enqueue(new CallbackHandler<LeaveTypeData>(getActivity(), true, LeaveTypeData.class) {
            @Override
            protected void success(LeaveTypeData data) {
                hideProgress();
                leaveTypeView.setVisibility(View.VISIBLE);
                dutyLeaveName= data.getDuty_leave_name();
                dutyLeavePk = data.getDuty_leave_pk();

                // The holiday count comes as a string and is parsed only when present and
                // non-empty.
                if (data.getHoliday_count()!=null && !data.getHoliday_count().isEmpty()){
                    holidayCount = Double.parseDouble(data.getHoliday_count());
                }

                // The second child of the radio group takes the server's duty-leave name when one
                // is sent.
                if (dutyLeaveName !=null && !dutyLeaveName.isEmpty()){
                    ((RadioButton)leaveRadioGroup.getChildAt(1)).setText(dutyLeaveName);
                }


                // Row building ends by calling setLeaveTypesBalance, so noOfLeaves already
                // includes the new holiday count when rows are filled.
                setLeaveTypeLayout(data.getLeave_types());
            }

            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }
        });
    }

    /**
     * Builds a row for each leave type, then the loss-of-pay row, and refills pkList to match.
     * With a null array no rows are added, but balances are still recomputed.
     */
    private void setLeaveTypeLayout(LeaveType[] leaveTypes) {
        if (leaveTypes != null) {
            pkList.clear();
            for (int i = 0; i < leaveTypes.length; i++) {
                LeaveType leaveType = leaveTypes[i];
                View view = LayoutInflater.from(getContext()).inflate(R.layout.leave_type_item, leaveTypeContainer, false);
                TextView typeName = view.findViewById(R.id.leave_type_name);
                Spinner leaveBalSpinner = view.findViewById(R.id.leave_bal_spinner);
                List<String> spList = new ArrayList<>();
                double balance = leaveType.getLeave_balance();
                // Fills the choices in steps of 0.5 up to the balance. A balance of 2 gives 0,
                // 0.5, 1, 1.5, 2; a balance of 2.5 gives 0 through 2.5; a balance of 0 gives only
                // 0.
                for (int j = 0; j <= balance; j++) {
                    spList.add(String.valueOf(j));
                    if (j != balance) {
                        spList.add(String.valueOf(j + 0.5));
                    }
                }
                pkList.add(leaveType.getLeave_type_pk());
                // setting datas
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                leaveBalSpinner.setAdapter(adapter);
                leaveBalSpinner.setSelection(0, false);
                // On a change made by the user, a selection larger than noOfLeaves, or one that
                // pushes the typed rows past it, falls back to 0. Loss of pay is then recomputed.
                leaveBalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        double selectedLeaves = Double.parseDouble((String) parent.getItemAtPosition(position));
                        if (setListener) {
                            if (selectedLeaves > noOfLeaves) {
                                parent.setSelection(0);
                            }
                            if (getTotalLeavesExceptLWP() > noOfLeaves) {
                                parent.setSelection(0);
                            }

                            setAllLeaveBal();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Editing follows the editable argument here, but setLeaveTypesBalance, which runs
                // right after, enables each spinner once both dates are set.
                leaveBalSpinner.setEnabled(isLeaveTypeEditable);
                typeName.setText(String.valueOf(leaveType.getLeave_type_name()));
                leaveTypeContainer.addView(view);
            }

            // The -1 key is added in step with the loss-of-pay row, so pkList and the container
            // have the same length.
            pkList.add(-1L);
            // Lose of pay
            View view = LayoutInflater.from(getContext()).inflate(R.layout.leave_type_item_2, leaveTypeContainer, false);
            // This row holds a plain TextView, shown grey with 0 until setLeaveTypesBalance fills
            // it in black.
            TextView losofPayTxt = view.findViewById(R.id.leave_bal_spinner);
            losofPayTxt.setText("0");
            losofPayTxt.setTextColor(Color.parseColor("#bbbbbb"));
            leaveTypeContainer.addView(view);

        }
        setLeaveTypesBalance();
    }

    /**
     * Adds every row's amount and the loss-of-pay text. It expects at least one child, which the
     * apply handler checks first.
     */
    private double getTotalLeaves() {
        double total = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            Spinner appBalSpinner = leaveTypeContainer.getChildAt(i).findViewById(R.id.leave_bal_spinner); // Application Balance Spinner
            total += Double.parseDouble((String)appBalSpinner.getSelectedItem());
        }
        TextView lossOfPayTextView = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1)
                .findViewById(R.id.leave_bal_spinner);
        total += Double.valueOf(lossOfPayTextView.getText().toString());
        return total;
    }

    /**
     * The same sum without the loss-of-pay row, used to check that the typed rows do not exceed
     * noOfLeaves.
     */
    private double getTotalLeavesExceptLWP() {
        double total = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            Spinner appBalSpinner = leaveTypeContainer.getChildAt(i).findViewById(R.id.leave_bal_spinner); // Application Balance Spinner
            total += Double.parseDouble((String)appBalSpinner.getSelectedItem());
        }
        return total;
    }

    /**
     * Loss of pay becomes whatever the typed rows leave of noOfLeaves, for example 3 - (1 + 1.5) =
     * 0.5. When the rows already exceed it, the label is left unchanged.
     */
    private void setAllLeaveBal() {
        double total = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            Spinner appBalSpinner = leaveTypeContainer.getChildAt(i).findViewById(R.id.leave_bal_spinner); // Application Balance Spinner
            total += Double.parseDouble((String) appBalSpinner.getSelectedItem());
        }

        if(total<=noOfLeaves){
            TextView lossOfPayTextView = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1)
                    .findViewById(R.id.leave_bal_spinner);
            lossOfPayTextView.setText(String.valueOf(noOfLeaves - total));
        }
    }

    /**
     * On a single day the to-period copies the from-period and is locked; otherwise the user can
     * set it.
     */
    private void setSpinners(boolean isDatesSame) {
        if (isDatesSame) {
            toSpinner.setSelection(fromSpinner.getSelectedItemPosition());
            toSpinner.setEnabled(false);
        } else {
            toSpinner.setEnabled(true);
        }
    }

    /**
     * Compares full timestamps, time of day included, and stores the result in the isDatesSame
     * field that the spinner and balance code read.
     */
    private boolean isDatesSame(Date from, Date to) {
        if (from.getTime() == to.getTime()) {
            isDatesSame = true;
            setSpinners(true);
            return true;
        }
        isDatesSame = false;
        setSpinners(false);
        return false;
    }

    /**
     * Parses both display-format labels and turns the millisecond gap into whole days, rounding
     * down. It returns 0 when either label cannot be parsed.
     */
    private long daysBetweenDates(String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            Date date1 = sdf.parse(fromDate);
            // days between two dates
            long diff = sdf.parse(toDate).getTime() - date1.getTime();
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Day gap as in daysBetweenDates, minus the Sundays among the days from the from-date up to
     * but not including the to-date. A Saturday-to-Monday gap of 2 contains one Sunday and gives
     * 1.
     */
    private long daysBetweenDatesIgnoreSundnay(String fromDate, String toDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            Date date1 = sdf.parse(fromDate);
            // days between two dates
            long diff = sdf.parse(toDate).getTime() - date1.getTime();
            long totalDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            long noOfSundays = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTime(date1);
            long i = 0;
            // Steps the calendar one day at a time, totalDays times, starting on the from-date.
            while (i < totalDays) {
                if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                    ++noOfSundays;
                }
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                ++i;
            }
            totalDays = totalDays - noOfSundays;
            return totalDays;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Mutable holder for the two chosen dates; the pickers write to it and the fetch and apply
     * code read from it.
     */
    class Leave {
        Date fromDate;
        Date toDate;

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
    }

    public void setLeaveRequestFragment(StaffLeaveRequestsTabFragment leaveRequestFragment) {
        this.leaveRequestFragment = leaveRequestFragment;
    }

    /**
     * Refreshing refetches the balances only when both dates are already chosen.
     */
    @Override
    public void refresh() {
        refreshAndGetLeaveTypes();
    }
}
