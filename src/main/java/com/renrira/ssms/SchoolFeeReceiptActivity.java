/*
 * Shows the fee collection totals and receipts for a chosen date range. The screen is set up in
 * onCreate and onPostCreate, and it loads today's range right away. Confirming a range in the
 * picker calls setDateRange, which relabels the button and fetches receipts for that range from
 * AppService. On success, updateView fills in the totals and the sticky-header list. An "options"
 * JSON extra can lock the screen to the current day by turning off the picker.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.SchoolFeeReceiptAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.User;
import com.renrira.ssms.model.DayFeeReceipts;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchoolFeeReceiptActivity extends BaseActivity {

    private MaterialButton dateRangeButton;
    /**
     * Last confirmed range, as UTC-midnight millis. Each time the picker is built it is
     * preselected with this range and opens at its start month.
     */
    private Pair<Long, Long> selectedDateRange;
    private StickyListHeadersListView listView;
    /**
     * Read from the "current_day_fee_collection" key of the "options" extra. When true, taps on
     * the range button are ignored, so the range stays at today.
     */
    private boolean currentDayFeeCollection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_receipt);

        setupGenericToolbar("Collection Detail");
        String data = getIntent().getStringExtra("options");
        // The extra may be absent or not an object. The key is only read when conversion gives a
        // non-null object, so the flag then stays false.
        JsonObject jsonObject = Util.convert(data, JsonObject.class);
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get("current_day_fee_collection");
            if (jsonElement != null) {
                currentDayFeeCollection = jsonElement.getAsBoolean();
            }
        }

        listView = findViewById(R.id.receipt_list);
        listView.setFitsSystemWindows(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        dateRangeButton = findViewById(R.id.date_range_button);

        // The picker's "today" is a UTC-midnight value. If that instant does not fall on the local
        // calendar date, it is rebuilt as UTC midnight of the local year, month and day. This
        // keeps the initial range and the picker on the same day the device shows.
        long today = MaterialDatePicker.todayInUtcMilliseconds();
        if (!DateUtils.isToday(today)) {
            Calendar now = Calendar.getInstance();

            Calendar calendar = DateUtil.getClearedUTC();
            calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            today = calendar.getTimeInMillis();
        }

        selectedDateRange = new Pair<>(today, today);
        // The builder is created once and reused on every tap. Selection and constraints are reset
        // on each click before build.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(Util.resolveOrThrow(this, R.attr.materialCalendarTheme));
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        dateRangeButton.setOnClickListener(v -> {
            if (currentDayFeeCollection) {
                return;
            }
            builder.setSelection(selectedDateRange);

            // Add constraints.
            CalendarConstraints.Builder constraintsBuilderRange = new CalendarConstraints.Builder();
            constraintsBuilderRange.setOpenAt(selectedDateRange.first);
            CalendarConstraints constraints = constraintsBuilderRange.build();
            builder.setCalendarConstraints(constraints);

            // Build the date picker.
            MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
            picker.addOnPositiveButtonClickListener(
                    (MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>)
                            selection -> {
                                // A null selection leaves the previous range and the loaded data
                                // unchanged.
                                if (selection != null) {
                                    long start = selection.first;
                                    long end = selection.second;
                                    selectedDateRange = new Pair<>(selection.first, selection.second);
                                    setDateRange(start, end);
                                }
                            });

            // Show the date picker to the user.
            picker.showNow(getSupportFragmentManager(), picker.toString());
        });
        // Initialise date range.
        setDateRange(today, today);
    }

    /**
     * A UTC calendar with every field cleared, so the year checks below use UTC dates, matching
     * the picker's millis.
     */
    private Calendar getClearedUTC() {
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.clear();
        return calendar;
    }

    /**
     * This is the single entry point for a range change: it keeps the button text in sync with the
     * data being requested.
     */
    private void setDateRange(long start, long end) {
        Pair<String, String> formattedDate = getDateRangeString(start, end);
        dateRangeButton.setText(String.format("%s - %s", formattedDate.first, formattedDate.second));
        loadFeeReceiptsOfDateRange(start, end);
    }

    /**
     * Shortens the label by dropping years where they can be inferred. If both ends are in the
     * current year, neither shows a year. If both are in one other year, only the end shows it. If
     * the years differ, both show it.
     */
    private Pair<String, String> getDateRangeString(long start, long end) {
        // Current time in UTC, used only to compare its year with the range's year.
        Calendar calendar = getClearedUTC();
        calendar.setTimeInMillis(new Date().getTime());

        Calendar startCal = getClearedUTC();
        startCal.setTimeInMillis(start);

        Calendar endCal = getClearedUTC();
        endCal.setTimeInMillis(end);

        if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
            if (startCal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                return Pair.create(
                        Util.formatDate(new Date(start), "d MMM"),
                        Util.formatDate(new Date(end), "d MMM"));
            } else {
                return Pair.create(
                        Util.formatDate(new Date(start), "d MMM"),
                        Util.formatDate(new Date(end), "d MMM, y"));
            }
        } else {
            return Pair.create(
                    Util.formatDate(new Date(start), "d MMM, y"),
                    Util.formatDate(new Date(end), "d MMM, y"));
        }
    }

    /**
     * Sends both ends as yyyy-MM-dd strings together with the stored user's token. The progress
     * indicator is hidden on network failure, error response and success alike, so it never stays
     * on.
     */
    private void loadFeeReceiptsOfDateRange(long start, long end) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        String startDate = Util.formatDate(new Date(start), "yyyy-MM-dd");
        String endDate = Util.formatDate(new Date(end), "yyyy-MM-dd");
        Call<ResponseBody> collectionCall = service.dayFeeCollection("mobile", user.getToken(), startDate, endDate);
        showProgress(true);
        collectionCall.enqueue(new CallbackHandler<DayFeeReceipts>(this, false, DayFeeReceipts.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(DayFeeReceipts result) {
                showProgress(false);
                updateView(result);
            }
        });
    }

    /**
     * Shows the response's paid and discount totals as rupee amounts. It replaces the list adapter
     * with a new one over the receipts, so each load fully replaces the previous list.
     */
    private void updateView(DayFeeReceipts r) {
        TextView paidAmount = findViewById(R.id.total_collection_amount);
        TextView discountAmount = findViewById(R.id.total_discount_amount);

        paidAmount.setText(Util.formatRupee(this, r.getTotal_paid_amount()));
        discountAmount.setText(Util.formatRupee(this, r.getTotal_discount()));

        SchoolFeeReceiptAdapter adapter = new SchoolFeeReceiptAdapter(this, Arrays.asList(r.getReceipts()));
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
