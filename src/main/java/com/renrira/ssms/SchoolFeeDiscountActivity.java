/*
 * Loads the fee discount summary once when the screen opens, then shows the total discount and a
 * per-student list, hiding the progress indicator on success and on failure.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renrira.ssms.adapters.FeeDiscountListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.SchoolFeeDiscount;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchoolFeeDiscountActivity extends BaseActivity {

    private TextView feeDiscountView;
    private StickyListHeadersListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_discount);

        // The toolbar's home arrow is handled in onOptionsItemSelected and behaves like the back
        // button.
        setupGenericToolbar("Fee Discount", true);

        // The views are looked up before fetchData, so the response callback can fill them.
        feeDiscountView = (TextView) findViewById(R.id.fee_discount);
        listView = (StickyListHeadersListView) findViewById(R.id.fee_discount_list);

        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void fetchData() {

        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = appService.feeDiscountList("mobile", user.getToken());

        // Each failure path and the success path turn the indicator off again; only success
        // changes the screen.
        showProgress(true);

        call.enqueue(new CallbackHandlerImpl<SchoolFeeDiscount>(this, true, true, SchoolFeeDiscount.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFeeDiscount schoolFeeDiscount) {
                showProgress(false);

                updateView(schoolFeeDiscount);
            }

        });

    }

    private void updateView(SchoolFeeDiscount schoolFeeDiscount) {

        // The total is formatted, e.g. "Discount : " followed by the formatted amount.
        feeDiscountView.setText(String.format("Discount : %s", Util.formatRupee(this, schoolFeeDiscount.getAmount())));

        // A new adapter is built from the response's student array and replaces any earlier list
        // contents.
        FeeDiscountListAdapter feeDiscountListAdapter = new FeeDiscountListAdapter(this,
                Arrays.asList(schoolFeeDiscount.getStudents()));

        listView.setAdapter(feeDiscountListAdapter);
    }
}
