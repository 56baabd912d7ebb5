/*
 * Lists staff birthdays for one day in a grid by filling in the hooks of UsersBirthdayActivity.
 * initialize picks the date and title from the launching Intent, and fetchServerData asks the
 * server for that date's birthdays. updateBirthdays converts the returned JSON array into
 * StaffBirthday items and registers a grid adapter for them. fetchServerData reads the date field
 * that initialize sets.
 */
package com.renrira.ssms;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.adapters.StaffBirthdayAdapter;
import com.renrira.ssms.base.UsersBirthdayActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StaffBirthday;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StaffBirthdayActivity extends UsersBirthdayActivity {

    /**
     * Stays null when no usable date was passed in the Intent.
     */
    private Date date;

    @Override
    public void initialize() {
        // The extra may be a Date or a String of epoch milliseconds. Any other type, or an
        // unparsable string, leaves date null and keeps the default title.
        Serializable serializable = getIntent().getSerializableExtra("date");
        String title = "Today Staff Birthday";
        if (serializable instanceof Date) {
            date = (Date) serializable;
            title = "On " + Util.formatDate(date, "d MMM yyyy");
        } else if (serializable instanceof String) {
            try {
                long time = Long.parseLong((String) serializable);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                date = cal.getTime();
                title = "On " + Util.formatDate(date, "d MMM yyyy");
            } catch (Exception e) {
                // not a timestamp: keep the default title
            }
        }
        TextView titleView = findViewById(R.id.birthday_title);
        titleView.setText(title);
    }

    @Override
    public void fetchServerData() {
        // A null date is sent as a null parameter when no usable date was passed in.
        String formattedDate = date != null ? Util.formatDate(date, "yyyy-MM-dd") : null;
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> initiateRequest = service.staffBirthdays("mobile", user.getToken(), formattedDate);
        showProgress("Fetching Data");
        initiateRequest.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonArray payload) {
                hideProgress();
                updateBirthdays(payload);
            }
        });
    }

    private void updateBirthdays(JsonArray payload) {
        // The anonymous TypeToken subclass keeps the generic List<StaffBirthday> type at runtime,
        // so the converter can build typed elements.
        Type listType = new TypeToken<List<StaffBirthday>>() {
        }.getType();
        List<StaffBirthday> birthdayList = (List<StaffBirthday>) Util.convert(Util.json(payload), listType);
        StaffBirthdayAdapter adapter = new StaffBirthdayAdapter(getBaseContext(), birthdayList);
        registerGridViewAdapter(adapter);
    }

    @Override
    public String activityTitle() {
        return "Staff Birthdays";
    }

}
