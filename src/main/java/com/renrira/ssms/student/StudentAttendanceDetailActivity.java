/*
 * Lists lecture attendance for the subject pk passed in the intent, with a bold TOTAL footer
 * summing every row. Data is fetched in onPostCreate and again on each onRestart. Before
 * refetching, onRestart clears the adapter and removes the old footer, so rows and footer are not
 * doubled. A non-empty result fills the adapter and adds a footer built by getView; a null or
 * empty one shows a toast.
 */
package com.renrira.ssms.student;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.base.AbstractActivity;
import com.renrira.ssms.common.model.Student;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.onlinelecture.model.Lecture;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentAttendanceSummaryAdapter;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAttendanceDetailActivity extends AbstractActivity {

    private ListView listView;

    private StudentAttendanceSummaryAdapter mAdapter;

    private View footerView;

    private long pk;

    /**
     * Kept so that onPause can cancel a "Data Not Found" toast still on screen.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance_detail);
        TextView textView = findViewById(R.id.header);
        String name = getIntent().getStringExtra("subject_name");
        if ( name != null ) {
            textView.setText(name);
        }
        // A missing extra gives 0, which is still sent as the subject key.
        pk = getIntent().getLongExtra("subject_pk", 0);
        listView = findViewById(R.id.list_view_detail_list);
        mAdapter = new StudentAttendanceSummaryAdapter(this, new ArrayList<>());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean progress) {
        Student student = Util.getStudent(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> zResponse = appService.attendanceSubjectWise("mobile", student.getToken(), pk);
        // The same flag controls both showing and hiding progress, so a call made without it never
        // touches the indicator.
        if (progress) {
            showProgress(true);
        }
        zResponse.enqueue(new CallbackHandlerImpl<Lecture[]>(this,true, true, Lecture[].class) {

            @Override
            protected void failure(Throwable throwable) {
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(Lecture[] lectures) {
                if (progress) {
                    showProgress(false);
                }
                if (lectures == null || lectures.length <= 0) {
                    mToast = Toast.makeText(getBaseContext(), "Data Not Found", Toast.LENGTH_LONG);
                    mToast.show();
                } else {
                    mAdapter.addAll(new ArrayList(Arrays.asList(lectures)));
                    footerView = getView(lectures);
                    listView.addFooterView(footerView);
                }
            }
        });
    }


    @Override
    protected void onPause() {
        if ( mToast != null ) {
            mToast.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.clear();
        // The old footer must be removed before fetchData adds a new one, or the list would show
        // two TOTAL rows.
        listView.removeFooterView(footerView);
        fetchData( true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Builds the "TOTAL" footer row summing all subjects
    private View getView(Lecture[] lectures) {
        // The view is inflated against listView without attaching it, so it gets list layout
        // params until addFooterView attaches it. It is also stored in footerView directly.
        footerView = LayoutInflater.from(this).inflate(R.layout.student_attendence_summary_item, listView, false);
        View layout = footerView.findViewById(R.id.lecture_background);
        TextView subLectureTitle = footerView.findViewById(R.id.lecture_name);
        TextView subLectureAttended = footerView.findViewById(R.id.lecture_attended);
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_50_percent));
        subLectureTitle.setText("TOTAL");
        subLectureTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subLectureTitle.setTypeface(subLectureTitle.getTypeface(), Typeface.BOLD);
        subLectureAttended.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subLectureAttended.setTypeface(subLectureAttended.getTypeface(), Typeface.NORMAL);
        subLectureAttended.setTextColor(ContextCompat.getColor(this, R.color.material_blue_800));
        // The delivered and attended strings are parsed as integers, so a non-numeric value throws
        // NumberFormatException and no footer is added.
        int total = 0, totalOutOf = 0;
        for (Lecture lecture : lectures) {
            totalOutOf = totalOutOf + Integer.valueOf(lecture.getLecture_delivered());
            total = total + Integer.valueOf(lecture.getLecture_attended());
        }
        // The zero check avoids dividing by zero when no lectures were delivered. For example, 3
        // of 4 gives "3/4 (75%)" and 1 of 3 gives "1/3 (33.33%)", since ".##" keeps at most two
        // decimals and drops trailing zeros.
        double percentage = totalOutOf > 0 ? (total * 100.0) / totalOutOf : 0;
        DecimalFormat df = new DecimalFormat(".##");
        subLectureAttended.setText(total + "/" + totalOutOf + " (" + df.format(percentage) + "%)");
        return footerView;
    }
}
