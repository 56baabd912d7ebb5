/*
 * Lets the user pick a from/to date range with two date-picker dialogs and hands that range back
 * to the caller as an activity result. An incoming "from_date"/"to_date" pair fills the two fields
 * at start. Each picker writes into the shared Date fields and moves the other end when needed, so
 * the range stays ordered. Tapping Apply returns both dates as yyyy-MM-dd extras, or an Intent
 * with no extras when no start date was ever set.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

public class AccountFiltersActivity extends BaseActivity {

    /**
     * Both are null until they are filled from the Intent or picked. Once fromDate is set, toDate
     * is set too, because each picker fills the other end when that end is null.
     */
    private Date fromDate;
    private Date toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_filters);
        setupGenericToolbar("Income Filters");

        View fromDateIcon = findViewById(R.id.from_date_icon);
        View toDateIcon = findViewById(R.id.to_date_icon);
        TextView fromDateView = findViewById(R.id.from_date);
        TextView toDateView = findViewById(R.id.to_date);

        // Only "from_date" is checked. "to_date" is expected to come with it, in the same string
        // form that Util.convertToDate reads; the Apply button writes both as yyyy-MM-dd.
        if (getIntent().hasExtra("from_date")) {
            fromDate = Util.convertToDate(getIntent().getStringExtra("from_date"));
            toDate = Util.convertToDate(getIntent().getStringExtra("to_date"));
            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
            toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
        }

        fromDateIcon.setOnClickListener(view -> {
                Calendar calendar = Calendar.getInstance();
                if (fromDate != null) {
                    calendar.setTime(fromDate);
                } else {
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        (view1, year, monthOfYear, dayOfMonth) -> {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            fromDate = calendar.getTime();
                            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                            if (toDate == null || fromDate.after(toDate)) {
                                toDate = fromDate;
                                toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
        });

        toDateIcon.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            if (toDate != null) {
                calendar.setTime(toDate);
            } else {
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }
            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view12, year, monthOfYear, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        toDate = calendar.getTime();
                        if (fromDate == null || toDate.before(fromDate)) {
                            fromDate = toDate;
                            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                        }
                        toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        MaterialButton okView = findViewById(R.id.ok_action);
        okView.setText("Apply");
        // The result is always RESULT_OK. An Intent without date extras tells the caller that no
        // range was chosen.
        okView.setOnClickListener(view -> {
            Intent intent = new Intent();
            if(fromDate != null) {
                intent.putExtra("from_date", Util.formatDate(fromDate, "yyyy-MM-dd"));
                intent.putExtra("to_date", Util.formatDate(toDate, "yyyy-MM-dd"));
            }
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
