/*
 * Gathers an enquiry's follow-up details in a stepper step: a status and a next action picked from
 * server-loaded lists, plus a next-action date and time, all stored in an EnquiryDataUpdater.
 * onCreateView prefills the fields from stored values. Through runOnParentContext it then wires
 * the pickers and choice dialogs and, if no statuses are loaded yet, starts a background chain
 * that loads statuses and then actions. Progress calls go through mainHandler so they run on the
 * main thread. The date and the next action are checked together, and the result is kept in
 * verificationError for verifyStep.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.Interfaces.EnquiryDataUpdater;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.EnquiryAction;
import com.renrira.ssms.model.EnquiryStatus;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EnquiryFollowUpDetailStepFragment extends BaseFragment implements Step {

    /**
     * The time and date have separate calendars, so each picker reopens at its own last chosen or
     * stored value.
     */
    Calendar timeCalendar;
    Calendar dateCalendar;
    private TextView dateTextView;
    private TextView timeTextView;
    /**
     * Display strings aligned by index with enquiryStatusList and enquiryActionList. They stay
     * null until the matching list has loaded.
     */
    private String[] enquiriesStatus;
    private String[] enquiryActions;

    /**
     * The "default" positions are the committed choice, set by OK or by matching a stored value.
     * The "selected" positions are the temporary choice inside an open dialog. -1 means none.
     */
    private int defaultSelectedStatusPosition = -1;
    private int defaultSelectedActionPosition = -1;

    private int selectedActionPosition = -1;
    private int selectedStatusPosition = -1;

    private List<EnquiryStatus> enquiryStatusList = new ArrayList<>();
    private List<EnquiryAction> enquiryActionList = new ArrayList<>();

    private VerificationError verificationError = null;

    private EnquiryDataUpdater enquiryDataUpdater;

    /**
     * Network callbacks, and a status load started from a background thread, post their progress
     * calls through this handler onto the main thread.
     */
    private Handler mainHandler;

    public EnquiryFollowUpDetailStepFragment() {
    }

    public EnquiryFollowUpDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (enquiryDataUpdater == null && context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    @Override
    public VerificationError verifyStep() {
        return verificationError;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the loads started from onCreateView post
        // through mainHandler.
        mainHandler = new Handler(Looper.getMainLooper());
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
    }

    /**
     * Loads the statuses and derives their display strings. A stored status is matched by string
     * equality to preselect it. The call then chains into loading the actions with the same user,
     * but only when the reply holds data.
     */
    private void getEnquiriesStatus() {

        final User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.enquiryStatus("mobile", user.getToken());

        // Posted, because this method is started through AsyncTask.execute and so runs off the
        // main thread.
        mainHandler.post(() -> showProgress("Loading Enquiries Status..."));

        call.enqueue(new CallbackHandlerImpl<EnquiryStatus[]>(getContext(), true, true, EnquiryStatus[].class) {
            @Override
            protected void failure(Throwable throwable) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void success(EnquiryStatus[] data) {

                mainHandler.post(() -> hideProgress());

                if (data != null) {
                    // Arrays.asList gives a fixed-size list backed by the reply array, and it
                    // replaces the field's list rather than filling it.
                    enquiryStatusList = Arrays.asList(data);
                    enquiriesStatus = toStringArray(enquiryStatusList);
                    String status = getStringValue("status");
                    if (status != null) {
                        defaultSelectedStatusPosition = findIndexOf(enquiriesStatus, status);
                    }

                    getEnquiryNextActions(user);
                }


            }
        });

    }

    /**
     * Builds an array of the elements' toString values, in list order, to serve as the dialog's
     * item labels.
     */
    private String[] toStringArray(List<?> list) {
        List<String> strings = new ArrayList<>();

        for (Object o : list) {
            strings.add(o.toString());
        }

        return strings.toArray(new String[]{});
    }

    private void getEnquiryNextActions(User user) {
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.enquiryFollowUpActions("mobile", user.getToken());

        mainHandler.post(() -> showProgress("Loading Enquiries Status..."));

        call.enqueue(new CallbackHandlerImpl<EnquiryAction[]>(getContext(), true, true, EnquiryAction[].class) {
            @Override
            protected void failure(Throwable throwable) {
                mainHandler.post(() -> hideProgress());
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                mainHandler.post(() -> hideProgress());
            }


            @Override
            protected void success(EnquiryAction[] data) {
                mainHandler.post(() -> hideProgress());

                enquiryActionList = Arrays.asList(data);
                enquiryActions = toStringArray(enquiryActionList);

                // A stored action is matched against the loaded list by hashCode, through
                // findIndexOf, to preselect it in the dialog.
                EnquiryAction enquiryAction = getValue("next_action", EnquiryAction.class);
                if (enquiryAction != null) {
                    defaultSelectedActionPosition = findIndexOf(enquiryActionList, enquiryAction);
                }

            }
        });
    }

    /**
     * Fails only when a next action is chosen but no date is shown. No action gives true, an
     * action with a date gives true, and an action without a date gives false.
     */
    private boolean validate() {
        boolean nextActionSelected = defaultSelectedActionPosition != -1;
        boolean validDate = !TextUtils.isEmpty(dateTextView.getText());
        return nextActionSelected == validDate || !nextActionSelected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_enquiry_follow_up_details_step, null, false);

        dateTextView = v.findViewById(R.id.date_view);
        timeTextView = v.findViewById(R.id.time_view);


        TextView nextActionView = v.findViewById(R.id.next_action_view);
        TextView statusView = v.findViewById(R.id.enquiry_status_view);

        statusView.setText(getStringValue("status"));
        EnquiryAction enquiryAction = getValue("next_action", EnquiryAction.class);
        if (enquiryAction != null) {
            nextActionView.setText(enquiryAction.getName());
        }

        // The stored date is parsed with Util.convertToDate and shown as "EEE, d MMM yyyy". The
        // date picker writes this key as yyyy-MM-dd.
        String nextActionDate = getStringValue("next_action_date");
        if (nextActionDate != null) {
            Date date = Util.convertToDate(nextActionDate);
            String formattedDate = Util.formatDate(date, "EEE, d MMM yyyy");
            dateCalendar.setTime(date);
            dateTextView.setText(formattedDate);
        }

        String nextActionTime = getStringValue("next_action_time");
        if (nextActionTime != null) {
            // The time is stored as 24-hour HH:mm and shown in 12-hour form. For example, 14:05
            // becomes "02 : 05 PM".
            Date date = Util.convertToDate(nextActionTime, "HH:mm");

            if (date != null) {
                String formattedTime = Util.formatDate(date, "hh : mm a");
                timeCalendar.setTime(date);
                timeTextView.setText(formattedTime);
            }
        }


        // All click listeners and the first data load are set up inside runOnParentContext, and
        // the dialogs use the context it supplies.
        runOnParentContext(validContext -> {

            dateTextView.setOnClickListener(v1 -> showDatePicker(validContext));
            timeTextView.setOnClickListener(v1 -> showTimePicker(validContext));

            statusView.setOnClickListener(v12 -> {

                // The dialog opens with the committed status checked. Tapping an item enables OK.
                // OK commits the choice and stores the status string, while Cancel discards it.
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(validContext);
                alertDialogBuilder.setSingleChoiceItems(enquiriesStatus, defaultSelectedStatusPosition, (dialog, which) -> {
                    if (dialog instanceof AlertDialog) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                    selectedStatusPosition = which;
                });

                alertDialogBuilder.setTitle("Select Status");
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                    defaultSelectedStatusPosition = selectedStatusPosition;
                    String status = enquiriesStatus[defaultSelectedStatusPosition];
                    statusView.setText(status);
                    updateValue("status", status);
                });
                // Resets the temporary choice to the committed one before showing, so pressing OK
                // without a new tap reuses the committed position.
                selectedStatusPosition = defaultSelectedStatusPosition;

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // With nothing committed, OK stays disabled until an item is tapped, so OK never
                // indexes the array with -1.
                if (selectedStatusPosition == -1) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            });

            nextActionView.setOnClickListener(v1 -> {

                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(validContext);

                alertDialogBuilder.setSingleChoiceItems(enquiryActions, defaultSelectedActionPosition, (dialog, which) -> {
                    if (dialog instanceof AlertDialog) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                    selectedActionPosition = which;
                });

                alertDialogBuilder.setTitle("Select Next Action");
                alertDialogBuilder.setNegativeButton("Cancel", null);
                // Commits the action and revalidates it against the date. It then reveals the
                // date-required label and stores the EnquiryAction object itself, not its label.
                alertDialogBuilder.setPositiveButton("OK", (dialog, which) -> {
                    defaultSelectedActionPosition = selectedActionPosition;
                    nextActionView.setText(enquiryActions[defaultSelectedActionPosition]);
                    verificationError = validate() ? null : new VerificationError("");
                    v.findViewById(R.id.date_required_label).setVisibility(View.VISIBLE);
                    updateValue("next_action", enquiryActionList.get(selectedActionPosition));
                });

                selectedActionPosition = defaultSelectedActionPosition;

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // Same guard as the status dialog: OK stays disabled until a choice exists.
                if (selectedActionPosition == -1) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            });


            // The lists are fetched only while no statuses are loaded, so a recreated view reuses
            // data this instance already holds. AsyncTask.execute runs the fetch on a background
            // thread.
            if (CollectionUtils.isEmpty(enquiryStatusList)) {
                AsyncTask.execute(this::getEnquiriesStatus);
            }

        });


        return v;
    }

    private int findIndexOf(List<?> list, Object o) {
        for (Object object : list) {
            // Elements are compared by hashCode alone, so a stored action that is a different
            // instance still matches when its hash agrees.
            if (object.hashCode() == o.hashCode()) {
                return list.indexOf(object);
            }
        }
        return -1;
    }

    private int findIndexOf(String[] list, String o) {
        // Exact string match. Returns the first matching index, or -1 when the value is absent.
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }

    private <T> T getValue(String key, Class<T> type) {
        // A null stays null. A stored value of another type makes type.cast throw
        // ClassCastException.
        Object value = enquiryDataUpdater.getValue(key);
        return value == null ? null : type.cast(value);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }

    private void showDatePicker(Context context) {
        // Opens at dateCalendar's current date. The chosen zero-based month is passed straight
        // into Calendar.MONTH, which uses the same numbering. The date is shown in long form,
        // stored as yyyy-MM-dd, and the step is revalidated.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = dateCalendar.getTime();

            String text = Util.formatDate(date, "EEE, d MMM yyyy");
            dateTextView.setText(text);
            String formatDate = Util.formatDate(date, "yyyy-MM-dd");
            verificationError = validate() ? null : new VerificationError("");
            updateValue("next_action_date", formatDate);
        }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void showTimePicker(Context context) {
        // Opens at timeCalendar's hour and minute in 12-hour mode (false). Unlike the date,
        // changing the time does not revalidate the step.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timeCalendar.set(Calendar.MINUTE, minute);

            Date date = timeCalendar.getTime();

            String text = Util.formatDate(date, "hh : mm a");
            timeTextView.setText(text);

            String timeString = Util.formatDate(date, "HH:mm");
            updateValue("next_action_time", timeString);

        }, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    private void updateValue(final String key, Object data) {
        // Unlike the contact step, a null here is passed through to the updater instead of
        // removing the key.
        enquiryDataUpdater.updateValue(key, data);
    }
}
