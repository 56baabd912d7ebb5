/*
 * Loads one route's pick-up or drop attendance for a date from the server and lists its students
 * in a RecyclerView under a picked/dropped count. The date, "pk" and pick-up flag come from the
 * launching intent and go both into the fetch and into the submitted body. The loaded data object
 * is kept and its student array is handed to the adapter. Arrays.asList wraps those same student
 * objects, so any marks set on them through the adapter are part of what submit serialises. A
 * successful submit returns RESULT_OK and closes the screen.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.PickDropTransportAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.PickDropAttendanceData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Students of one route on a date: the teacher taps those picked up (or dropped) and submits.
 */
public class PickDropTransportAttendanceActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView studentCount;
    /**
     * Null until the fetch succeeds, and it stays null after a failed fetch; submit does nothing
     * while it is null.
     */
    private PickDropAttendanceData attendanceData;
    private String date;
    /**
     * Read from the "pk" extra, and 0 when the extra is missing. It is sent with the fetch and
     * again as the "pk" property on submit.
     */
    private long pk;
    /**
     * Defaults to true when the extra is missing, so the screen is a pick-up screen unless told
     * otherwise. It picks the toolbar prefix, the count label and the "pick_up" value sent.
     */
    private boolean isPickUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_drop_transport_attendance);

        date = getIntent().getStringExtra("date");
        pk = getIntent().getLongExtra("pk", 0);
        isPickUp = getIntent().getBooleanExtra("isPickUp", true);
        setupGenericToolbar((isPickUp ? "Pick Up: " : "Drop: ") + getIntent().getStringExtra("title"));

        recyclerView = findViewById(R.id.student_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        studentCount = findViewById(R.id.student_count);

        findViewById(R.id.submit_button).setOnClickListener(v -> submit());

        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // A null token is passed when no user is stored; the request is still sent.
        Call<ZResponse> call = appService.studentRouteAttendance("mobile", user != null ? user.getToken() : null, date, pk, isPickUp);

        showProgress(true);
        // Both failure paths only hide the spinner, which leaves an empty list and a null
        // attendanceData.
        call.enqueue(new CallbackHandlerImpl<PickDropAttendanceData>(this, false, true, PickDropAttendanceData.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(PickDropAttendanceData data) {
                showProgress(false);
                attendanceData = data;
                // Gives e.g. "Picked: 12 / 30" from the server's two counts. The label is set only
                // here, so it does not change as students are tapped.
                studentCount.setText(String.format("%s: %s / %s", isPickUp ? "Picked" : "Dropped", data.getPickDropStudents(), data.getTotalStudents()));
                recyclerView.setAdapter(new PickDropTransportAttendanceAdapter(PickDropTransportAttendanceActivity.this,
                        Arrays.asList(data.getStudentAttendances())));
            }
        });
    }

    private void submit() {
        if (attendanceData == null) {
            return;
        }
        // Round-trips the model through JSON to get a JsonObject that can take the extra date, pk
        // and pick_up properties without a model change.
        JsonObject info = Util.convert(Util.json(attendanceData), JsonObject.class);
        info.addProperty("date", date);
        info.addProperty("pk", pk);
        info.addProperty("pick_up", isPickUp);

        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .updateStudentRouteAttendance("mobile", user != null ? user.getToken() : null, info.toString());

        showProgress("Updating attendance");
        call.enqueue(new CallbackHandlerImpl<JsonElement>(this, false, true, JsonElement.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonElement data) {
                hideProgress();
                Toast.makeText(PickDropTransportAttendanceActivity.this, "Attendance Updated", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller the update was accepted.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
