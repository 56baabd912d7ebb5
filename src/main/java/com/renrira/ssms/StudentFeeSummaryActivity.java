/*
 * Shows one class section's fee totals and a row for each of its students. onCreate reads the
 * class name and section key from the intent, sets up the toolbar, drawer and views, and calls
 * fetchData. fetchData sends the key and the user's token to studentFeeSummary with a progress
 * dialog shown. On success it hands the parsed ClassFeeDetail to updateView, which fills the
 * summary views and inflates the student rows. The four summary TextView fields are set in
 * onCreate and then read by updateView.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassFeeDetail;
import com.renrira.ssms.model.StudentFeeSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class StudentFeeSummaryActivity extends BaseActivity {

    /**
     * Parent for the inflated student rows; updateView appends to it and never clears it.
     */
    private LinearLayout containerList;
    private TextView totalFeeView;
    private TextView feePaidView;
    private TextView feeBalanceView;
    private TextView studentTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_summary);

        String class_name = getIntent().getStringExtra("class_name");
        // A missing "section_pk" extra gives 0, which is still sent to the server as the section
        // key.
        long long_section_pk = getIntent().getLongExtra("section_pk", 0);
        setupGenericToolbar("Student Fee Detail", false);
        setupDrawer();
        containerList = findViewById(R.id.list);
        totalFeeView = findViewById(R.id.total_fee);
        feePaidView = findViewById(R.id.fee_paid);
        feeBalanceView = findViewById(R.id.fee_balance);
        studentTotalView = findViewById(R.id.student_total);
        TextView className = findViewById(R.id.class_name);
        // The down arrow from the shared header layout is hidden on this screen.
        View childArrowView = findViewById(R.id.down_arrow);

        childArrowView.setVisibility(View.GONE);
        className.setText(class_name);

        fetchData(long_section_pk);
    }

    private void fetchData(long section_pk) {
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.studentFeeSummary("mobile", user.getToken(), section_pk);

        showProgress("Loading..");
        // Both failure callbacks and the success callback hide the progress dialog; only success
        // updates the view.
        call.enqueue(new CallbackHandlerImpl<ClassFeeDetail>(this, true, true, ClassFeeDetail.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(ClassFeeDetail data) {
                hideProgress();
                updateView(data);
            }
        });
    }

    private void updateView(ClassFeeDetail data) {
        // Amounts are passed through Util.formatRupee for display.
        totalFeeView.setText(Util.formatRupee(this, data.getTotal()));
        feeBalanceView.setText(Util.formatRupee(this, data.getBalance()));
        feePaidView.setText(Util.formatRupee(this, data.getPaid()));
        // The count goes in through %s, so 25 shows as "(25 Students)".
        studentTotalView.setText(String.format("(%s Students)", data.getCount()));

        StudentFeeSummary[] students = data.getStudents();
        for(int i = 0; i < students.length; i++) {
            // Inflating with attachToRoot false uses the container's layout params without adding
            // the row; addView at the end of the loop adds it once.
            View feeInfoView = LayoutInflater.from(this).inflate(R.layout.student_fee_summary_list_item, containerList, false);
            // Each row is tagged with its index into the students array.
            feeInfoView.setTag(i);
            // These locals shadow the summary fields of the same names, so this loop writes only
            // to the row's own views.
            TextView totalFeeView = feeInfoView.findViewById(R.id.total_fee);
            TextView feeBalanceView = feeInfoView.findViewById(R.id.fee_balance);
            TextView feePaidView = feeInfoView.findViewById(R.id.fee_paid);
            TextView studentNameView = feeInfoView.findViewById(R.id.student_name);
            TextView fatherNameView = feeInfoView.findViewById(R.id.father_name);

            totalFeeView.setText(Util.formatRupee(this, students[i].getTotal()));
            feeBalanceView.setText(Util.formatRupee(this, students[i].getBalance()));
            feePaidView.setText(Util.formatRupee(this, students[i].getPaid()));
            studentNameView.setText(students[i].getName());
            fatherNameView.setText(students[i].getFather_name());
            // Rows are added in the order the server returned the students.
            containerList.addView(feeInfoView);
        }
    }
}
