/*
 * Shows the students' birthdays for one day in a grid, or a default list when no date is given.
 * initialize reads the optional "date" extra into the date field and sets the heading.
 * fetchServerData then sends that date, as yyyy-MM-dd or null, with the user's token to the
 * studentBirthdays call. On success, updateBirthdays turns the JSON array into StudentBirthday
 * objects and hands them to the grid adapter.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.renrira.ssms.adapters.StudentBirthdayAdapter;
import com.renrira.ssms.base.UsersBirthdayActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentBirthday;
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

public class StudentBirthdayActivity extends UsersBirthdayActivity {

    /**
     * Null unless initialize got a usable date; fetchServerData then sends a null date parameter.
     */
    private Date date;

    @Override
    public void initialize() {
        Intent intent = getIntent();
        // The extra may be a Date or a String of epoch milliseconds; any other type, or none,
        // leaves date null.
        Serializable object = intent.getSerializableExtra("date");
        String title = null;
        if (object instanceof Date) {
            date = (Date) object;
            title = "On " + Util.formatDate(date, "d MMM yyyy");
        } else if (object instanceof String) {
            // A non-numeric string such as "abc" makes parseLong throw, so the title falls back to
            // "Today Student Birthday" and date stays null.
            try {
                long time = Long.parseLong((String) object);
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(time);
                date = instance.getTime();
                title = "On " + Util.formatDate(date, "d MMM yyyy");
            } catch (Exception exception) {
                title = "Today Student Birthday";
            }
        } else
            title = "Today Student Birthday";

        ((TextView) findViewById(R.id.birthday_title)).setText(title);
    }

    @Override
    public void fetchServerData() {
        // The local string shadows the field; the field is read explicitly through this.
        String date = this.date != null ? Util.formatDate(this.date, "yyyy-MM-dd") : null;
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentBirthdays("mobile", user.getToken(), date);

        showProgress("Fetching Data");
        // Each of the three callbacks hides the progress shown above, so the dialog closes on
        // network failure, error response or success.
        call.enqueue(new CallbackHandlerImpl<JsonArray>(this, true, true, JsonArray.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonArray data) {
                hideProgress();
                updateBirthdays(data);
            }
        });
    }

    private void updateBirthdays(JsonArray data) {
        // TypeToken keeps the generic List element type, which a plain class literal would lose,
        // so the converter can build StudentBirthday items.
        Type type = new TypeToken<List<StudentBirthday>>(){}.getType();
        // The array is serialised back to a JSON string and parsed again into the typed list.
        String json = Util.json(data);
        List<StudentBirthday> birthdays = (List<StudentBirthday>) Util.convert(json, type);
        registerGridViewAdapter(new StudentBirthdayAdapter(getBaseContext(),birthdays));
    }

    @Override
    public String activityTitle() {
        return "Student Birthdays";
    }
}
