/*
 * Shows one day's transport attendance: the selected date is sent to the server, and the response
 * fills three count labels and a list of routes. The date starts as today. Picking a new one in
 * the dialog updates both calendar and globalDate, redraws the date label and fetches again.
 * startPickDropActivity opens the pick-up or drop screen for one route on the current date. When
 * that screen returns RESULT_OK, the data is fetched again so the counts reflect the change.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.TransportRouteListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.TransportAttendance;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class TransportAttendanceActivity extends BaseActivity {
    private TransportRouteListAdapter routeListAdapter;
    private RecyclerView recyclerView;
    private TextView dateDisplay;
    /**
     * Holds the selected day and seeds the dialog's first selection. onDateSet changes only its
     * year, month and day, so the time of day from creation is kept.
     */
    private Calendar calendar = Calendar.getInstance();;
    /**
     * The date sent to the server and passed to the pick/drop screen, formatted as yyyy-MM-dd. It
     * is replaced by calendar.getTime() on each pick.
     */
    private Date globalDate = new Date();

    private TextView totalStudents;
    private TextView totalPickedStudents;
    private TextView totalDroppedStudents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_attendance);
        setupGenericToolbar("Transport Attendance");

        routeListAdapter = new TransportRouteListAdapter(this, new ArrayList<>());
        recyclerView = findViewById(R.id.transport_route_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        totalStudents = findViewById(R.id.total_students);
        totalPickedStudents = findViewById(R.id.total_picked);
        totalDroppedStudents = findViewById(R.id.total_dropped);

        View date = findViewById(R.id.date_view);
        dateDisplay = findViewById(R.id.date);

        // Built once from calendar's starting values, so the dialog first opens on the day the
        // screen was created.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        date.setOnClickListener(e -> datePickerDialog.show());

        dateDisplay.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));

        // Initial load for today's date.
        fetchData();
    }

    private void fetchData() {

        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The token is passed as null when no user is stored. The date always goes out in
        // yyyy-MM-dd form, whether it is the starting day or a picked one.
        Call<ZResponse> call = appService.studentTransportAttendance("mobile", user != null ? user.getToken() : null, Util.formatDate(globalDate, "yyyy-MM-dd"));

        // Every callback path, success and both failures, hides this progress again.
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<TransportAttendance>(this, true, true, TransportAttendance.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> zResponse) {
                showProgress(false);

            }

            @Override
            protected void success(TransportAttendance transportAttendance) {
                showProgress(false);
                updateStudentCountView(transportAttendance);
                // A fresh adapter is built from the route array on each success, so the list shown
                // before is replaced as a whole.
                TransportRouteListAdapter transportRouteListAdapter = new TransportRouteListAdapter(TransportAttendanceActivity.this, Arrays.asList(transportAttendance.getRouteAttendance()));
                recyclerView.setAdapter(transportRouteListAdapter);
            }
        });
    }

    /**
     * Hands the pick/drop screen the current date string, the route key, the direction flag and
     * the route name for its title. Request code 1 is what onActivityResult matches to reload.
     */
    public void startPickDropActivity(long pk, boolean isPickup, String routeName) {
        Intent intent = new Intent(this, PickDropTransportAttendanceActivity.class);
        intent.putExtra("date", Util.formatDate(globalDate, "yyyy-MM-dd"));
        intent.putExtra("pk", pk);
        intent.putExtra("isPickUp", isPickup);
        intent.putExtra("title", routeName);
        startActivityForResult(intent, 1);
    }

    /**
     * Fills the three summary labels. Each of the two pick/drop labels shows the done count, a
     * separator, then how many are still left out of the total.
     */
    private void updateStudentCountView(TransportAttendance transportAttendance) {
        String totalStudentCount = String.valueOf(transportAttendance.getTotalStudents());

        SpannableStringBuilder totalStudentsString = new SpannableStringBuilder();
        totalStudentsString.append("Total Students: ");
        totalStudentsString.append(totalStudentCount);

        // 16 is the length of "Total Students: ", so the size, colour and bold spans cover only
        // the number. For example, a total of 40 gives an 18-character string with the spans over
        // indexes 16 to 18.
        totalStudentsString.setSpan(new AbsoluteSizeSpan(14, true), 16, totalStudentsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalStudentsString.setSpan(new ForegroundColorSpan(Color.BLACK), 16, totalStudentsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalStudentsString.setSpan(new StyleSpan(Typeface.BOLD), 16, totalStudentsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalStudents.setText(totalStudentsString);

        String studentsPicked = String.valueOf(transportAttendance.getNoOfStudentsPicked());
        // Remaining is total minus picked. For example, total 40 and picked 12 produce the text
        // "12・28".
        String studentsLeft = String.valueOf(transportAttendance.getTotalStudents() - transportAttendance.getNoOfStudentsPicked());
        String studentsPickedString = String.format("%s%s%s", studentsPicked, "・", studentsLeft);
        SpannableStringBuilder studentsPickedSpan = new SpannableStringBuilder(studentsPickedString);
        // The black span starts right after the picked count, so it covers the separator and the
        // remaining count while the picked count keeps the view's own colour.
        studentsPickedSpan.setSpan(new ForegroundColorSpan(Color.BLACK), studentsPicked.length(), studentsPickedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPickedStudents.setText(studentsPickedSpan);

        String studentsDropped = String.valueOf(transportAttendance.getNoOfStudentsDropped());
        // Same layout for drops: dropped count, separator, then total minus dropped, with the
        // black span starting after the dropped count.
        String studentsNotDropped = String.valueOf(transportAttendance.getTotalStudents() - transportAttendance.getNoOfStudentsDropped());
        String studentsDroppedString = String.format("%s%s%s", studentsDropped, "・", studentsNotDropped);
        SpannableStringBuilder studentsDroppedSpan = new SpannableStringBuilder(studentsDroppedString);
        studentsDroppedSpan.setSpan(new ForegroundColorSpan(Color.BLACK), studentsDropped.length(), studentsDroppedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalDroppedStudents.setText(studentsDroppedSpan);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request code 1 reloads. A cancelled return leaves the shown
        // data unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData();
        }
    }

    //--------------------- Date Picker ----------------------------
    private DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth);

    /**
     * Swaps only the date parts of calendar, makes the result the request date, shows it in the
     * long label format and reloads.
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        globalDate = calendar.getTime();
        dateDisplay.setText(Util.formatDate(globalDate, "EEE, dd MMM yyyy"));

        fetchData();
    }
}
