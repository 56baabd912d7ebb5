/*
 * Shows fee collection totals and a list of collection entries fetched from the app service,
 * optionally filtered to one day the user picks. onCreate reads the "show_by_date" intent extra to
 * decide whether the date row is visible. When it is, onCreate seeds a Calendar with today and
 * wires the row and its label to a DatePickerDialog whose listener refetches. fetchData chooses
 * between two feeCollection request overloads depending on whether a date string is present. Its
 * success callback fills the two total views and installs a new list adapter.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.adapters.FeeCollectionListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.FeeCollection;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeCollectionActivity extends BaseActivity {

    private ListView feeCollectionListView;
    /**
     * Holds the currently picked day and is only assigned when date filtering is on; the picker
     * reads it so it opens on the last chosen date.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_collection);
        setupGenericToolbar("Fee Collection");
        final TextView dateText = findViewById(R.id.date);
        View dateView = findViewById(R.id.date_view);
        feeCollectionListView = (ListView) findViewById(R.id.collection_list);
        // Stays null when filtering is off, which makes fetchData send the request without a date.
        String date = null;

        if (getIntent().getBooleanExtra("show_by_date", false)) {
            dateView.setVisibility(View.VISIBLE);
            // The request uses "yyyy-MM-dd" while the label shows the same day as "dd MMM yyyy".
            date = Util.formatDate(new Date(), "yyyy-MM-dd");
            dateText.setText(Util.formatDate(Util.convertToDate(date), "dd MMM yyyy"));
            calendar = Calendar.getInstance();
            // Seeds the calendar with the same day that is shown and requested, so the first
            // picker opens on it.
            calendar.setTimeInMillis(Util.convertToDate(date).getTime());
            // The dialog passes year, zero-based month and day, matching Calendar's own zero-based
            // MONTH. Writing them into the shared calendar makes the next dialog open on this
            // choice; the listener then updates the label and refetches for that day.
            DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, i, i1, i2) -> {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);
                Date date1 = calendar.getTime();
                dateText.setText(Util.formatDate(date1, "dd MMM yyyy"));
                fetchData(Util.formatDate(date1, "yyyy-MM-dd"));
            };
            // Both the row and the label open the same picker and read the calendar at click time,
            // so it reflects the latest selection.
            dateView.setOnClickListener(v -> new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
            dateText.setOnClickListener(v -> new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        } else {
            dateView.setVisibility(View.GONE);
        }
        // First load: today's data when filtering is on, otherwise the undated request.
        fetchData(date);
    }

    /**
     * Each call builds a new service proxy and request; when no user is stored, a null token is
     * passed rather than failing here.
     */
    private void fetchData(String date) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> feeCollection;
        if (date == null) {
            feeCollection = appService.feeCollection("mobile", user != null ? user.getToken() : null);
        } else {
            feeCollection = appService.feeCollection("mobile", user != null ? user.getToken() : null, date);
        }
        // Progress is shown before enqueueing and hidden in every callback branch, success or
        // either failure.
        showProgress("Loading data");
        feeCollection.enqueue(new CallbackHandler<FeeCollection>(this, true, FeeCollection.class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void success(FeeCollection feeCollection) {
                hideProgress();
                TextView totalCollectionView = findViewById(R.id.total_collection_amount);
                TextView totalDiscountView = findViewById(R.id.total_discount_amount);
                totalCollectionView.setText(Util.formatRupee(FeeCollectionActivity.this, feeCollection.getTotal_collection()));
                totalDiscountView.setText(Util.formatRupee(FeeCollectionActivity.this, feeCollection.getTotal_discount()));

                // A fresh adapter replaces the old one on each successful fetch, so choosing
                // another date redraws the list rather than appending to it.
                FeeCollectionListAdapter adapter = new FeeCollectionListAdapter(getBaseContext(), R.layout.event_item, Arrays.asList(feeCollection.getCollection()));
                feeCollectionListView.setAdapter(adapter);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
