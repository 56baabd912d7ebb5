/*
 * Fetches the signed-in user's exam results once the activity is created and lists them in a
 * sticky-header list. On success it updates the user's ExamResult notification status, stores the
 * results in preferences under a per-student key, and shows them, or a toast when there are none;
 * on either failure it only hides the progress indicator.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.ExamResultListAdapter;
import com.renrira.ssms.student.model.StudentExamResult;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExamResultActivity extends BaseActivity {

    private StickyListHeadersListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        listView = findViewById(R.id.exam_result_list);
        listView.setFitsSystemWindows(true);
        setupGenericToolbar("Exam Result");
    }


    /**
     * The request starts here rather than in onCreate, after the content view and list view are in
     * place.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final User student = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).examResult("mobile", student.getToken());
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<StudentExamResult[]>(this, false, false, StudentExamResult[].class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(StudentExamResult[] result) {
                showProgress(false);
                student.updateNotificationStatus(getApplicationContext(), "ExamResult");
                PreferencesUtil.writeObject(ExamResultActivity.this, getKey(), result);
                updateExamResult(result);
            }
        });
    }


    /**
     * A null or empty array shows a toast and leaves the list without an adapter.
     */
    private void updateExamResult(StudentExamResult[] studentExamResultRows) {
        if (studentExamResultRows != null && studentExamResultRows.length > 0) {
            ExamResultListAdapter mAdapter = new ExamResultListAdapter(this, Arrays.asList(studentExamResultRows));
            listView.setAdapter(mAdapter);
        } else {
            Toast.makeText(getApplicationContext(), "No exam scheduled till now.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyed by the student's pk, so stored results for different students do not overwrite each
     * other.
     */
    private String getKey() {
        return "exam_result-" + Util.getStudent(this).getPk();
    }
}
