/*
 * Collects a new school calendar event on one form and posts it to the server as JSON. Choices
 * made in pick-lists are kept only as the visible text of TextViews, and the save handler compares
 * that text against the same string resources to turn it into the values the request expects.
 * Event types load once from the server into eventsList, which the type dialog lists. Chosen
 * classes and departments come back from child screens through onActivityResult, keyed by result
 * codes 212 and 215. The request is built and sent only when the editMode extra is false, and a
 * successful reply returns result code 214 to the caller.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.EventTypeArrayAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.font.SSMSIconsTextView;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.EventTypes;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewCalenderEventActivity extends BaseActivity {

    private TextView eventForValue, classesValue, deparmentsValue,
            fromDate, toDate,sendOptionValue,notificationOptionValue;
    /**
     * eventTypePk holds -1 until a row is picked in the event type dialog, and it is sent as
     * event_type_pk.
     */
    private long eventTypePk = -1, departmentPk = -1;
    private EditText titleView, descriptionView,eventMessage;
    private View notificationOptionIcon,notificationOptionView, classesView,departmentsView,eventTypeView;
    private TextView sendOptionView,notificationSchedule,eventTypeValue;
    /**
     * Read from the launching intent; it picks the toolbar title and decides whether the save
     * handler builds and sends a request.
     */
    private boolean editMode = false;
    /**
     * departmentsList and classesList are replaced by onActivityResult and cleared by
     * eventForOptions, and the save handler serializes them. eventsList is only appended to, when
     * the event type fetch succeeds.
     */
    private List<Department> departmentsList = new ArrayList<>();
    private List<EventTypes> eventsList = new ArrayList<>();
    private List<ClassSection> classesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_calender_event);

        // A missing extra gives false, so a plain launch opens the form in create mode.
        editMode = getIntent().getBooleanExtra("editMode", false);

        if (editMode) {
            setupGenericToolbar("Edit Event");
        } else {
            setupGenericToolbar("New Event");
        }

        classesView = findViewById(R.id.all_classes_view);
        titleView = findViewById(R.id.event_title);
        eventMessage = findViewById(R.id.event_message);
        notificationSchedule = findViewById(R.id.notification_schedule);
        descriptionView = findViewById(R.id.event_description);
        sendOptionView = findViewById(R.id.send_option_icon);
        sendOptionValue = findViewById(R.id.send_option_value);
        notificationOptionView= findViewById(R.id.notification_option);
        notificationOptionValue= findViewById(R.id.notification_option_value);
        notificationOptionIcon= findViewById(R.id.notification_option_icon);
        departmentsView = findViewById(R.id.all_departments_view);
        classesValue = findViewById(R.id.classes_option_value);
        deparmentsValue = findViewById(R.id.departments_option_value);
        Switch publicView = findViewById(R.id.public_check);
        Switch holidayView = findViewById(R.id.holiday_check);
        TextView fromDateIcon = findViewById(R.id.from_date_icon);
        SSMSIconsTextView eventForIcon = findViewById(R.id.event_for_action);
        TextView toDateIcon = findViewById(R.id.to_date_icon);
        fromDate = findViewById(R.id.from_date);
        toDate = findViewById(R.id.to_date);
        // The request is asynchronous, and eventsList is filled only when the response arrives.
        fetchEventTypes();
        eventForValue = findViewById(R.id.event_for_value);
        TextView classesIcon = findViewById(R.id.classes_option_icon);
        TextView departmentsIcon = findViewById(R.id.departments_option_icon);
        eventTypeView = findViewById(R.id.event_type_action);
        eventTypeValue= findViewById(R.id.event_type_value);

        sendOptionView.setOnClickListener(v -> sendOptions());

        notificationOptionIcon.setOnClickListener(v -> notificationOptions());

        eventTypeView.setOnClickListener(v -> {
            showEventTypeDailog();
        });

        TextView save = findViewById(R.id.ok_action);

        // Set click handler on the save button
        save.setOnClickListener(v -> {
            // validate marks each empty required field with an error, and a request is built only
            // when it returns true.
            if (validate()) {
                // When the editMode extra is true nothing is added here, and the request below is
                // skipped as well.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!editMode) {
                        jsonObject.put("name", titleView.getText().toString());
                        jsonObject.put("event_type_pk",eventTypePk);
                        jsonObject.put("event_for", eventForValue.getText().toString());
                        jsonObject.put("from_date", fromDate.getText().toString());
                        jsonObject.put("to_date", toDate.getText().toString());
                        jsonObject.put("holiday", holidayView.isChecked());
                        // This first pass sets both audience flags from the Event For text. The
                        // class and department checks below always set both flags again, so the
                        // final values come from those checks.
                        if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.all))) {
                            jsonObject.put("all_classes", true);
                            jsonObject.put("all_departments", true);
                        } else if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.staff))) {
                            jsonObject.put("all_classes", false);
                            jsonObject.put("all_departments", true);
                        } else if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.students))) {
                            jsonObject.put("all_departments", false);
                            jsonObject.put("all_classes", true);
                        }

                        // With the all-classes label, all_classes is true unless the audience is
                        // staff, so staff with the all-classes label gives false. On Android's
                        // JSONObject, putting null removes the key, so "classes" is left out of
                        // the body.
                        if (classesValue.getText().toString().equalsIgnoreCase(getString(R.string.all_classes))) {
                            jsonObject.put("all_classes", !eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.staff)));
                            jsonObject.put("classes", null);
                        } else {
                            jsonObject.put("all_classes", false);
                            // Gson writes the selected ClassSection list as JSON text, which is
                            // parsed into a JSONArray so it nests as a real array and not as a
                            // quoted string.
                            jsonObject.put("classes", new JSONArray(new GsonBuilder().create().toJson(classesList)));
                        }
                        if (deparmentsValue.getText().toString().equalsIgnoreCase(getString(R.string.all_departments))) {
                            // Same rule as classes: the all-departments label sends true unless
                            // the audience is students. For example, audience Students gives
                            // !true, so all_departments is false.
                            jsonObject.put("all_departments", !eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.students)));
                            jsonObject.put("departments", null);
                        } else {
                            jsonObject.put("all_departments", false);
                            jsonObject.put("departments", new JSONArray(new GsonBuilder().create().toJson(departmentsList)));
                        }
                        jsonObject.put("public", publicView.isChecked());
                        jsonObject.put("description", descriptionView.getText().toString());

                        // Maps the send option label to its wire value. Only the two SMS variants
                        // carry the message text. Skip, or no choice at all, puts null, which
                        // removes the key.
                        if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_noti))) {
                            jsonObject.put("notification_sms", "only_notification");
                        }  else if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.both_sms_noti))) {
                            jsonObject.put("notification_sms", "both");
                            jsonObject.put("message", eventMessage.getText().toString());
                        }  else if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_sms))) {
                            jsonObject.put("notification_sms", "only_sms");
                            jsonObject.put("message", eventMessage.getText().toString());
                        }else {
                            jsonObject.put("notification_sms", null);
                        }

                        // Notification timing is sent only for the three real send options, so a
                        // Skip choice carries no event_type.
                        if ((sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_noti)))||
                                (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.both_sms_noti)))||
                                (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_sms)))){

                            if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.now))) {
                                jsonObject.put("event_type", "now");
                            } else if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.send_on_day))) {
                                jsonObject.put("event_type", "send_on_event_day");
                            }else if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.schedule))) {
                            jsonObject.put("event_type", "schedule");
                            // The text is the day count "1" to "4" written by scheduleOptions, and
                            // validate requires it when Schedule is chosen.
                            jsonObject.put("notification_before_day", notificationSchedule.getText().toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // After the toast the handler goes on and sends whatever keys were added
                    // before the error.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (!editMode) {
                    showProgress(true);
                    User user = Util.getUser(getBaseContext());
                    Call<JsonObject> call = ServiceLoader.createService(AppService.class)
                            .addNewEvent("mobile", user.getToken(), jsonObject.toString());
                    showProgress(true);
                    // On either failure path the spinner is hidden and the form stays open with
                    // its values, so the user can press save again.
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
                            Intent intent = new Intent();
                            // Result code 214 with an empty intent tells the calling screen that
                            // an event was added.
                            setResult(214, intent);
                            finish();
                        }
                    });
                }
            }
        });
        // Opens the day-count list. The field is visible only after Schedule is chosen in
        // notificationOptions.
        notificationSchedule.setOnClickListener(v -> scheduleOptions());

        classesIcon.setOnClickListener(v -> {
            Intent intent = new Intent(AddNewCalenderEventActivity.this, AllClassesActivity.class);
            // The current selection goes to the child screen. Its reply is matched in
            // onActivityResult by result code 212, not by this request code.
            intent.putExtra("classes", (Serializable) classesList);
            startActivityForResult(intent, 212);
        });
        departmentsIcon.setOnClickListener(v -> {
            Intent intent = new Intent(AddNewCalenderEventActivity.this, AllDepartmentsActivity.class);
            intent.putExtra("departments", (Serializable) departmentsList);
            // The reply is matched in onActivityResult by result code 215.
            startActivityForResult(intent, 215);

        });
        eventForIcon.setOnClickListener(v -> {
            eventForOptions();
        });

        // Both date pickers share this one Calendar. Each picker opens on the last date chosen in
        // either picker, and picking a from date moves the to picker's start date with it. The
        // time fields are zeroed once here.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        toDateIcon.setOnClickListener(v -> {

            DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year, monthOfYear, dayOfMonth) -> {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DATE, dayOfMonth);
                Date date = c.getTime();

                // Stored as yyyy-MM-dd text, which the save handler sends as-is in to_date and
                // validate only checks for emptiness.
                toDate.setText(Util.formatDate(date, "yyyy-MM-dd"));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dialog.show();
        });

        fromDateIcon.setOnClickListener(v -> {
            DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year, monthOfYear, dayOfMonth) -> {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DATE, dayOfMonth);
                Date date = c.getTime();
                // Same format as the to date, and sent as from_date.
                fromDate.setText(Util.formatDate(date, "yyyy-MM-dd"));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dialog.show();
        });
    }

    /**
     * Turns a day label into its digit. For example, picking the two-day label writes "2", which
     * is later sent as notification_before_day.
     */
    private void scheduleOptions() {
        final CharSequence[] items = {getString(R.string.one_day), getString(R.string.two_day), getString(R.string.three_day), getString(R.string.four_day)};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Schedule Options!");
        builder.setItems(items, (dialogInterface, i) -> {
            if (items[i].equals(getString(R.string.one_day))) {
                notificationSchedule.setText("1");
            } else if (items[i].equals(getString(R.string.two_day))) {
                notificationSchedule.setText("2");
            }else if (items[i].equals(getString(R.string.three_day))) {
                notificationSchedule.setText("3");
            }else if (items[i].equals(getString(R.string.four_day))) {
                notificationSchedule.setText("4");
            }
        });
        builder.show();
    }

    /**
     * Skip hides the notification row and the schedule field, sets the option back to Now and
     * clears the day count, so validate does not require a schedule and save sends no timing. Any
     * other choice shows the notification row. Every branch clears the message field, and only the
     * two SMS choices show it.
     */
    private void sendOptions() {
        final CharSequence[] items = {getString(R.string.only_noti), getString(R.string.both_sms_noti), getString(R.string.only_sms),getString(R.string.skip)};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Send Options!");
        builder.setItems(items, (dialogInterface, i) -> {
            if (items[i].equals(getString(R.string.skip))) {
                notificationOptionView.setVisibility(View.GONE);
                notificationSchedule.setVisibility(View.GONE);
                notificationOptionValue.setText(R.string.now);
                notificationSchedule.setText("");
            } else {
                notificationOptionView.setVisibility(View.VISIBLE);
            }
            if (items[i].equals(getString(R.string.only_noti))) {
                sendOptionValue.setText(R.string.only_noti);
                eventMessage.setVisibility(View.GONE);
                eventMessage.setText("");
            } else if (items[i].equals(getString(R.string.both_sms_noti))) {
                sendOptionValue.setText(R.string.both_sms_noti);
                eventMessage.setVisibility(View.VISIBLE);
                eventMessage.setText("");
            }
            else if (items[i].equals(getString(R.string.only_sms))) {
                sendOptionValue.setText(R.string.only_sms);
                eventMessage.setVisibility(View.VISIBLE);
                eventMessage.setText("");
            }
            else if (items[i].equals(getString(R.string.skip))) {
                sendOptionValue.setText(getString(R.string.skip));
                eventMessage.setVisibility(View.GONE);
                eventMessage.setText("");
            }
        });
        builder.show();
    }
    /**
     * Only Schedule shows the day count field. Every choice clears it, so a day count from an
     * earlier Schedule choice is never sent with Now or send-on-day.
     */
    private void notificationOptions() {
        final CharSequence[] items = {getString(R.string.now), getString(R.string.send_on_day), getString(R.string.schedule)};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Notification Options!");
        builder.setItems(items, (dialogInterface, i) -> {
            if (items[i].equals(getString(R.string.now))) {
                notificationOptionValue.setText(R.string.now);
                notificationSchedule.setVisibility(View.GONE);
                notificationSchedule.setText("");
            } else if (items[i].equals(getString(R.string.send_on_day))) {
                notificationOptionValue.setText(R.string.send_on_day);
                notificationSchedule.setVisibility(View.GONE);
                notificationSchedule.setText("");
            }else if (items[i].equals(getString(R.string.schedule))) {
                notificationOptionValue.setText(R.string.schedule);
                notificationSchedule.setVisibility(View.VISIBLE);
                notificationSchedule.setText("");
            }
        });
        builder.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Errors from an earlier attempt are cleared first, so only the fields failing this time show
     * a message.
     */
    private boolean validate() {
        boolean cancel = false;
        View focusView = null;
        titleView.setError(null);
        eventForValue.setError(null);
        eventTypeValue.setError(null);
        fromDate.setError(null);
        toDate.setError(null);
        notificationSchedule.setError(null);

        String title = titleView.getText().toString();
        String from = fromDate.getText().toString();
        String to = toDate.getText().toString();
        String eventFor = eventForValue.getText().toString();
        String eventType = eventTypeValue.getText().toString();
        String notificationOption = notificationOptionValue.getText().toString();
        String sendOption = sendOptionValue.getText().toString();
        String schedule = notificationSchedule.getText().toString();

        // The schedule day count is required only when the send option is not Skip and the
        // notification option is Schedule. For example, with Both and Schedule and no day picked,
        // the schedule field is flagged.
        if (!sendOption.equalsIgnoreCase(getString(R.string.skip)) && notificationOption.equalsIgnoreCase(getString(R.string.schedule)) && TextUtils.isEmpty(schedule)) {
            notificationSchedule.setError(getString(R.string.error_field_required));
            focusView = notificationSchedule;
            cancel = true;
        }

        // Each failing check below overwrites focusView, so focus goes to the last failing field
        // in this order. For example, an empty title and an empty event type put focus on the
        // event type.
        if (TextUtils.isEmpty(title)) {
            titleView.setError(getString(R.string.error_field_required));
            focusView = titleView;
            cancel = true;
        }

        if (TextUtils.isEmpty(from)) {
            fromDate.setError(getString(R.string.error_field_required));
            focusView = fromDate;
            cancel = true;
        }
        if (TextUtils.isEmpty(to)) {
            toDate.setError(getString(R.string.error_field_required));
            focusView = toDate;
            cancel = true;
        }
        if (TextUtils.isEmpty(eventFor)) {
            eventForValue.setError(getString(R.string.error_field_required));
            focusView = eventForValue;
            cancel = true;
        }
        if (TextUtils.isEmpty(eventType)) {
            eventTypeValue.setError(getString(R.string.error_field_required));
            focusView = eventTypeValue;
            cancel = true;
        }

        // focusView is set whenever cancel is true, because each check sets both together.
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }
    /**
     * The list is drawn from eventsList as it stands when the dialog opens. The dialog returned by
     * show() is kept so that a row click can close it after storing the type's name and pk.
     */
    private void showEventTypeDailog() {

        MaterialAlertDialogBuilder ab = new MaterialAlertDialogBuilder(AddNewCalenderEventActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // The R.layout.custom layout must contain a ListView with id listView1.
        View check_layout = inflater.inflate(R.layout.custom, null);
        ab.setView(check_layout);
        ab.setTitle("Event Type !");
        final ListView listView = (ListView) check_layout.findViewById(R.id.listView1);
        EventTypeArrayAdapter customAdapt = new EventTypeArrayAdapter(AddNewCalenderEventActivity.this, eventsList);
        listView.setAdapter(customAdapt);
        final AlertDialog alert = ab.show();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            EventTypes eventTypes = customAdapt.getItem(position);
            eventTypeValue.setText(eventTypes.getName());
            eventTypePk = eventTypes.getPk();
            alert.dismiss();
        });
    }

    /**
     * CallbackHandler parses the response body into an EventTypes array. On success every entry is
     * appended to eventsList. Both failure paths only hide the spinner, so the type list stays
     * empty.
     */
    private void fetchEventTypes() {
        User user = Util.getUser(this);
        Call<ResponseBody> call = ServiceLoader.createService(AppService.class)
                .fetchEventTypes("mobile", user.getToken());
        showProgress(true);
        call.enqueue(new CallbackHandler<EventTypes[]>(AddNewCalenderEventActivity.this, true, EventTypes[].class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(EventTypes[] eventTypes) {
                showProgress(false);
                Collections.addAll(eventsList, eventTypes);
            }
        });
    }

    /**
     * The branches key on resultCode, which the child screens set to 212 for classes and 215 for
     * departments. The requestCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 212) {
            classesList = data.getParcelableArrayListExtra("classes");
            // Each class name is followed by ", ", and the last two characters are then cut off.
            // For example, 6A and 6B give "6A, 6B, " and then "6A, 6B".
            String value = "";
            for (ClassSection classinfo : classesList) {
                value += classinfo.getClassname();
                if (value != "")
                    value += ", ";
            }
            if (value.length() > 0)
                value = value.substring(0, value.length() - 2);
            // An empty selection, or an "All" flag from the child screen, shows the all-classes
            // label, which the save handler sends as all_classes with no class list.
            if (value.length() == 0 || data.getBooleanExtra("All", false)) {
                classesValue.setText(R.string.all_classes);
            } else
                classesValue.setText(value);
        }

        // Departments follow the same joining and trimming as classes.
        if (resultCode == 215) {
            departmentsList = data.getParcelableArrayListExtra("departments");
            String value = "";
            for (Department department : departmentsList) {
                value += department.getName();
                if (!value.equals(""))
                    value += ", ";
            }
            if (value.length() > 0)
                value = value.substring(0, value.length() - 2);
            // An empty result or the "All" flag shows the all-departments label, which the save
            // handler reads as no department list.
            if (value.length() == 0 || data.getBooleanExtra("All", false))
                deparmentsValue.setText(R.string.all_departments);
            else
                deparmentsValue.setText(value);
        }
    }

    /**
     * Choosing an audience resets the related selections. All shows both rows, empties both lists
     * and restores both "all" labels. Staff hides the classes row and empties classesList.
     * Students hides the departments row and empties departmentsList. In the Staff and Students
     * branches, the label of the row that stays visible is reset to its "all" text.
     */
    private void eventForOptions() {
        final CharSequence[] items={getString(R.string.all),getString(R.string.staff),getString(R.string.students) };
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AddNewCalenderEventActivity.this);
        builder.setTitle("Event For!");
        builder.setItems(items, (dialogInterface, i) -> {
            if (items[i].equals(getString(R.string.all))) {
                classesView.setVisibility(View.VISIBLE);
                departmentsView.setVisibility(View.VISIBLE);
                departmentsList.clear();
                classesList.clear();
                classesValue.setText(R.string.all_classes);
                eventForValue.setText(R.string.all);
                deparmentsValue.setText(R.string.all_departments);
            } else if (items[i].equals(getString(R.string.staff))) {
                classesView.setVisibility(View.GONE);
                departmentsView.setVisibility(View.VISIBLE);
                classesList.clear();
                deparmentsValue.setText(R.string.all_departments);
                eventForValue.setText(R.string.staff);
            } else if (items[i].equals(getString(R.string.students))) {
                classesValue.setText(R.string.all_classes);
                classesView.setVisibility(View.VISIBLE);
                departmentsList.clear();
                eventForValue.setText(R.string.students);
                departmentsView.setVisibility(View.GONE);
            }
        });
        builder.show();
    }
}
