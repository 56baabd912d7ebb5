/*
 * Lists classes for a chosen date and opens a detail screen for one of them. onCreate reads
 * permission flags from an options JSON string, connects the search box to the adapter filter and
 * connects a date picker to fetchData; onPostCreate then loads the list for today. fetchData
 * remembers the date, runs the request returned by getServiceCall and replaces the adapter on
 * success. getHomework launches the detail screen with request code 1, and a RESULT_OK reply
 * reloads the same date. Subclasses change the request, title and type by overriding
 * getServiceCall, getTitleForToolbar and getType.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.UploadHomeworkAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.ClassWiseHomework;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UploadHomeworkActivity extends BaseActivity {
    private UploadHomeworkAdapter adapter;
    private RecyclerView recyclerView;
    private TextView dateDisplay;
    private Calendar calendar;
    private String currentDate;
    /**
     * These three permission flags default to true, so a key missing from the options leaves that
     * action allowed.
     */
    private boolean deleteHomework = true;
    private boolean canAssignHomework = true;
    private boolean canEditHomework = true;
    private boolean sendSMS, sendNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        // When Util.convert yields null, every flag keeps its default: the permissions stay true
        // and the SMS and notification flags stay false.
        JsonObject optionsObject = Util.convert(getIntent().getStringExtra("options"), JsonObject.class);
        if (optionsObject != null) {
            canEditHomework = optionsObject.has("edit_homework") ? optionsObject.get("edit_homework").getAsBoolean() : canEditHomework;
            deleteHomework = optionsObject.has("delete_homework") ? optionsObject.get("delete_homework").getAsBoolean() : deleteHomework;
            canAssignHomework = optionsObject.has("new_homework") ? optionsObject.get("new_homework").getAsBoolean() : canAssignHomework;
            // Unlike the permission flags, these two are true only when the key is present and
            // holds true.
            sendSMS = optionsObject.has("send_sms") && optionsObject.get("send_sms").getAsBoolean();
            sendNotification = optionsObject.has("send_notification") && optionsObject.get("send_notification").getAsBoolean();
        }

        setupGenericToolbar(getTitleForToolbar());
        final EditText inputSearch = findViewById(R.id.search);
        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter is null until the first fetch succeeds, so search text typed before
                // then is ignored.
                if (adapter != null) {
                    adapter.filterData(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        recyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        View view = findViewById(R.id.date_view);
        dateDisplay = findViewById(R.id.date);
        // The picker writes into this same Calendar, so reopening the picker starts from the last
        // chosen date.
        calendar = Calendar.getInstance();
        view.setOnClickListener(v -> new DatePickerDialog(UploadHomeworkActivity.this,
                (view1, year, monthOfYear, dayOfMonth) -> {
                    // Only year, month and day are replaced; the time of day stays as it was when
                    // the Calendar was created.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);
                    Date date = calendar.getTime();
                    dateDisplay.setText(Util.formatDate(date, "EEE, dd MMM yyyy"));
                    // The label shows a weekday-and-day-month-year form, while the request
                    // receives the yyyy-MM-dd form.
                    fetchData(Util.formatDate(date, "yyyy-MM-dd"));
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show());
        dateDisplay.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));
    }

    /**
     * Hook for subclasses to send a different request with the same token and yyyy-MM-dd date.
     */
    public Call<ResponseBody> getServiceCall(AppService appService, User user, String currentDate) {
        return appService.homeworkClasses("mobile", user.getToken(), currentDate);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads the list for the Calendar's initial value, which is the current day when the
        // activity was created.
        fetchData(Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
    }

    private void fetchData(String currentDate) {
        // The date is stored before the request, so getHomework and the reload in onActivityResult
        // use the last requested date even if that request failed.
        this.currentDate = currentDate;
        User user = Util.getUser(this);
        Call<ResponseBody> call = getServiceCall(ServiceLoader.createService(AppService.class), user, currentDate);
        showProgress("Fetching Data");
        call.enqueue(new CallbackHandler<ClassWiseHomework[]>(this, true,
                ClassWiseHomework[].class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(ClassWiseHomework[] list) {
                hideProgress();
                // Each success installs a fresh adapter over the full list, and the current search
                // text is not applied to it.
                adapter = new UploadHomeworkAdapter(UploadHomeworkActivity.this, Arrays.asList(list));
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the code passed to startActivityForResult in getHomework.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData(currentDate);
        }
    }

    public void getHomework(ClassWiseHomework cr) {
        Intent intent = new Intent(this, UploadHomeworkDetailActivity.class);
        intent.putExtra("class_pk", cr.getSection_pk());
        intent.putExtra("class_name", cr.getClass_name());
        intent.putExtra("date", currentDate);
        intent.putExtra("type", getType());
        // The class is editable when it is already assigned and editing is allowed, or when it is
        // unassigned and assigning is allowed. For example, an assigned class with edit_homework
        // false opens read-only.
        intent.putExtra("editable", (cr.isAssigned() && canEditHomework) || (!cr.isAssigned() && canAssignHomework));
        intent.putExtra("deleteHomework", deleteHomework);
        intent.putExtra("send_sms", sendSMS);
        intent.putExtra("send_notification", sendNotification);
        startActivityForResult(intent, 1);
    }

    public String getTitleForToolbar() {
        return "Homework";
    }

    public String getType() {
        return "Homework";
    }
}
