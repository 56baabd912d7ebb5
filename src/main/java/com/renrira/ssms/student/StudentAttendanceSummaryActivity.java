/*
 * Fetches the student's per-subject attendance, shows one row per subject, and appends a bold
 * TOTAL footer row that sums delivered and attended counts across all subjects and adds a
 * percentage. onCreate binds an empty adapter, onPostCreate starts the first load, and onRestart
 * clears the rows and removes the old footer before loading again. The footerView field is what
 * lets onRestart remove the same footer that getView built.
 */
package com.renrira.ssms.student;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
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

public class StudentAttendanceSummaryActivity extends BaseActivity {
    private StudentAttendanceSummaryAdapter mAdapter;
    private ListView listView;
    private Toast mToast;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);

        listView = (ListView) findViewById(R.id.list_view_list);
        // The adapter starts empty; rows only arrive through the success callback.
        mAdapter = new StudentAttendanceSummaryAdapter(this, new ArrayList<Lecture>());
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here with the progress indicator shown until one of the callbacks
        // fires.
        fetchData(true);
    }

    private void fetchData(final boolean showProgress){
        Student student = Util.getStudent(this);
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.attendanceSubjectMonthWise("mobile", student.getToken());

        if(showProgress) showProgress(true);
        // Each of the three callbacks hides progress only when it was shown, which mirrors the
        // check just above.
        call.enqueue(new CallbackHandlerImpl<Lecture[]>(this, true, true, Lecture[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress) showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) showProgress(false);
            }

            @Override
            protected void success(Lecture[] lectures) {
                if (showProgress) showProgress(false);
                // A null or empty array adds no rows and no footer and shows a toast instead.
                if(lectures != null && lectures.length>0){
                    mAdapter.addAll(new ArrayList<>(Arrays.asList(lectures)));
                    // The footer is built from the same array that was just added, so its totals
                    // always match the rows shown.
                    listView.addFooterView(getView(lectures));
                }
                else{
                    mToast = Toast.makeText(getApplicationContext(),"Data Not Found", Toast.LENGTH_LONG);
                    mToast.show();
                }
            }
        });
    }


    private View getView(Lecture[] lectures) {
        // The footer reuses the list-row layout and is restyled below. attachToRoot is false
        // because ListView attaches footers itself.
        footerView = LayoutInflater.from(this).inflate(R.layout.student_attendence_summary_item, listView, false);
        footerView.findViewById(R.id.lecture_background).setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_50_percent));

        TextView subjectTextView = (TextView) footerView.findViewById(R.id.lecture_name);
        TextView attendedTextView = (TextView) footerView.findViewById(R.id.lecture_attended);

        // format first
        subjectTextView.setText("TOTAL");
        subjectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subjectTextView.setTypeface(subjectTextView.getTypeface(), Typeface.BOLD);

        attendedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        attendedTextView.setTypeface(attendedTextView.getTypeface(), Typeface.NORMAL);
        attendedTextView.setTextColor(ContextCompat.getColor(this, R.color.material_blue_800));

        // update values then
        int lectureDelivered = 0, lectureAttended = 0;
        for(Lecture lecture:lectures){
            // Both counts are summed across every subject before the ratio is taken, so the total
            // is not an average of per-subject percentages.
            lectureDelivered += new Integer(lecture.getLecture_delivered());
            lectureAttended += new Integer(lecture.getLecture_attended());
        }

        // Present*100 / Total
        double percentage = lectureDelivered > 0 ? lectureAttended*100.0/lectureDelivered : 0;
        attendedTextView.setText(lectureAttended + "/" + lectureDelivered + " (" + new DecimalFormat(".##").format(percentage) + "%)");
        return footerView;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the rows and removing the previous footer first keeps a reload from duplicating
        // the subjects and adding a second TOTAL row.
        mAdapter.clear();
        listView.removeFooterView(footerView);
        fetchData(true);
    }
}
