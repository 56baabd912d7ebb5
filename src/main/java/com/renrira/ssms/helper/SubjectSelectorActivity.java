/*
 * A picker screen that fetches the subjects of the given class sections and lists their names.
 * Tapping a name returns that Subject under "data" with RESULT_OK and closes the screen. The
 * request comes from getResponseCall, which a subclass can override. The handler is given
 * Subject[].class and passes success a Subject array.
 */
package com.renrira.ssms.helper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The subjects of the sections in "section_filters": a tap returns the subject as "data".
 */
public class SubjectSelectorActivity extends BaseActivity {

    /**
     * The Intent extra that holds an ArrayList of Integer section values, read by getResponseCall.
     */
    public static final String SECTION_FILTER = "section_filters";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_selector);
        setupGenericToolbar("Subjects");
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        Call<ZResponse> call = getResponseCall(user);
        // Every outcome of the call hides this progress again, because both failure overrides and
        // success call hideProgress.
        showProgress("Loading...");

        call.enqueue(new CallbackHandlerImpl<Subject[]>(this, true, true, Subject[].class) {

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void success(Subject[] dataArray) {
                hideProgress();
                // A null or empty result shows a toast and leaves the list empty, but the screen
                // stays open.
                if (dataArray == null || dataArray.length == 0) {
                    Toast.makeText(getApplicationContext(), "No Subject found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> names = new ArrayList<>();
                for (Subject subject : dataArray) {
                    names.add(subject.getName());
                }
                ListView listView = findViewById(R.id.subjects_list);
                listView.setAdapter(new ArrayAdapter<>(SubjectSelectorActivity.this, android.R.layout.simple_list_item_1, names));
                // The tapped position indexes dataArray directly, because the names were added in
                // the array's order.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    Intent data = new Intent();
                    data.putExtra("data", dataArray[position]);
                    setResult(RESULT_OK, data);
                    finish();
                });
            }
        });
    }

    /**
     * Protected, so a subclass can fetch from another endpoint and still reuse the list and result
     * handling.
     */
    protected Call<ZResponse> getResponseCall(User user) {
        ArrayList<Integer> sections = getIntent().getIntegerArrayListExtra(SECTION_FILTER);
        AppService service = ServiceLoader.createService(AppService.class);
        // The section values are sent as a JSON array string, for example [3,7].
        return service.classSectionsSubjects("mobile", user.getToken(), new JSONArray(sections).toString());
    }
}
