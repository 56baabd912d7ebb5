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
import android.widget.DatePicker;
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
    private Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_filters);
        setupGenericToolbar("Income Filters");

        final View fromDateIcon = findViewById(R.id.from_date_icon);
        final View toDateIcon = findViewById(R.id.to_date_icon);
        final TextView fromDateText = findViewById(R.id.from_date);
        final TextView toDateText = findViewById(R.id.to_date);

        // Only "from_date" is checked. "to_date" is expected to come with it, in the same string
        // form that Util.convertToDate reads; the Apply button writes both as yyyy-MM-dd.
        if (getIntent().hasExtra("from_date")) {
            fromDate = Util.convertToDate(getIntent().getStringExtra("from_date"));
            toDate = Util.convertToDate(getIntent().getStringExtra("to_date"));
            fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
            toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
        }

        fromDateIcon.setOnClickListener(clickedView -> {
            // A new Calendar is made on each tap, and the dialog callback below reuses it. The
            // chosen day therefore keeps the time of the existing fromDate, or the zeroed fields
            // set here when there is none.
            Calendar newCalendar = Calendar.getInstance();
            if (fromDate != null) {
                newCalendar.setTime(fromDate);
            } else {
                newCalendar.set(Calendar.HOUR, 0);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
            }
            // DatePickerDialog counts months from zero, as Calendar.MONTH does, so the values pass
            // straight through in both directions.
            DatePickerDialog dialog = new DatePickerDialog(this, (DatePicker view, int year, int month, int dayOfMonth) -> {
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromDate = newCalendar.getTime();
                fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                // Keeps fromDate <= toDate. If the end is 5 Mar (or unset) and the user picks 10
                // Mar as the start, the end also becomes 10 Mar.
                if (toDate == null || newCalendar.after(toDate)) {
                    toDate = fromDate;
                    toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        toDateIcon.setOnClickListener(clickedView -> {
            Calendar newCalendar = Calendar.getInstance();
            if (toDate != null) {
                newCalendar.setTime(toDate);
            } else {
                newCalendar.set(Calendar.HOUR, 0);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
            }
            DatePickerDialog dialog = new DatePickerDialog(this, (DatePicker view, int year, int month, int dayOfMonth) -> {
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toDate = newCalendar.getTime();
                // Same rule for the end date. An end picked before the current start, or picked
                // with no start, moves the start to that same day.
                if (fromDate == null || newCalendar.before(fromDate)) {
                    fromDate = toDate;
                    fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                }
                toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        MaterialButton ok_action = findViewById(R.id.ok_action);
        ok_action.setText("Apply");
        // The result is always RESULT_OK. An Intent without date extras tells the caller that no
        // range was chosen.
        ok_action.setOnClickListener(v -> {
            Intent data = new Intent();
            if (fromDate != null) {
                data.putExtra("from_date", Util.formatDate(fromDate, "yyyy-MM-dd"));
                data.putExtra("to_date", Util.formatDate(toDate, "yyyy-MM-dd"));
            }
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button, which finishes without setting a result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
