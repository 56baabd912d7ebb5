/*
 * Shows school-wide fee totals and a row for each class, loaded once when the screen is created.
 * onCreate binds the header views, then fetchData requests the class fee summary with the stored
 * user's token. The callback hides the progress indicator on every outcome and, on success, hands
 * the parsed SchoolFeeSummary to updateView. updateView fills the header totals and inflates one
 * tappable row per class; a tap opens StudentFeeSummaryActivity for that class's section.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassFeeSummary;
import com.renrira.ssms.model.SchoolFeeSummary;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ClassFeeSummaryActivity extends BaseActivity {

    private TextView totalFeeView;
    private TextView feePaidView;
    private TextView feeBalanceView;
    private TextView studentTotalView;
    private LinearLayout containerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_fee_summary);
        setupGenericToolbar("Class Fee Summary");
        setupDrawer();

        containerList = findViewById(R.id.list);

        totalFeeView = findViewById(R.id.total_fee);
        feePaidView = findViewById(R.id.fee_paid);
        feeBalanceView = findViewById(R.id.fee_balance);
        studentTotalView = findViewById(R.id.student_total);
        // The header holds totals across all classes, so its class name label is hidden.
        findViewById(R.id.class_name).setVisibility(View.GONE);

        fetchData(true);
    }

    private void fetchData(boolean refresh) {
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.classFeeSummary("mobile", user.getToken());

        // The request is asynchronous; each callback branch below must call hideProgress, or the
        // indicator stays up after that outcome.
        showProgress("Loading..");
        call.enqueue(new CallbackHandlerImpl<SchoolFeeSummary>(this, true, true, SchoolFeeSummary.class) {
            @Override
            protected void failure(Throwable error) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(SchoolFeeSummary entry) {
                hideProgress();
                updateView(entry);
            }
        });
    }

    private void updateView(SchoolFeeSummary summary) {
        totalFeeView.setText(Util.formatRupee(this, summary.getTotal()));
        feeBalanceView.setText(Util.formatRupee(this, summary.getBalance()));
        feePaidView.setText(Util.formatRupee(this, summary.getPaid()));
        // The count is inserted with %s, so a count of 42 shows as "(42 Students)".
        studentTotalView.setText(String.format("(%s Students)", summary.getCount()));

        // Rows are only ever appended to containerList and never removed, so each call to
        // updateView adds a full new set of rows.
        for (ClassFeeSummary item : summary.getClasses()) {
            // Inflating with the container as parent but attachToRoot false gives the row the
            // container's layout params; the row is added explicitly further down.
            View view = LayoutInflater.from(this).inflate(R.layout.class_fee_summary_list_item, containerList, false);
            // The row's own ClassFeeSummary is stored as its tag so the click handler reads the
            // tapped row's data from the clicked view.
            view.setTag(item);

            // These locals share the header fields' names but refer only to views inside this row.
            TextView totalFeeView = view.findViewById(R.id.total_fee);
            TextView feeBalanceView = view.findViewById(R.id.fee_balance);
            TextView feePaidView = view.findViewById(R.id.fee_paid);
            TextView className = view.findViewById(R.id.class_name);
            TextView studentTotalView = view.findViewById(R.id.student_total);

            totalFeeView.setText(Util.formatRupee(this, item.getTotal()));
            feeBalanceView.setText(Util.formatRupee(this, item.getBalance()));
            feePaidView.setText(Util.formatRupee(this, item.getPaid()));
            studentTotalView.setText(String.format("(%s Students)", item.getCount()));
            className.setText(item.getClass_name());

            containerList.addView(view);
            view.setOnClickListener(view1 -> {
                ClassFeeSummary selectedObject = (ClassFeeSummary) view1.getTag();
                Intent intent = new Intent(this, StudentFeeSummaryActivity.class);
                // The student screen receives the class name for display and the section pk that
                // identifies the section.
                intent.putExtra("class_name", selectedObject.getClass_name());
                intent.putExtra("section_pk", selectedObject.getSection_pk());
                startActivity(intent);
            });
        }
    }

}
