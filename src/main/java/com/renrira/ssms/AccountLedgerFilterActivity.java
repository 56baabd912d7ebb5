/*
 * A date-range picker for the ledger screen. It is filled from incoming "from_date"/"to_date"
 * extras, edited with two date dialogs that share the Date fields, and returned through setResult
 * when Apply is tapped. The two dialogs keep the start on or before the end by moving whichever
 * end would otherwise be crossed. With no start date chosen, the result Intent has no extras, and
 * the ledger screen then keeps its current range.
 */
package com.renrira.ssms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

public class AccountLedgerFilterActivity extends BaseActivity {
    /**
     * Null until filled or picked. After any pick both are non-null, because a pick fills the
     * other end when that end is empty.
     */
    private Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ledger_filter);
        setupGenericToolbar("Filters");

        final View fromDateIcon = findViewById(R.id.from_date_icon);
        final View toDateIcon = findViewById(R.id.to_date_icon);
        final TextView fromDateText = findViewById(R.id.from_date);
        final TextView toDateText = findViewById(R.id.to_date);

        // Expects "to_date" whenever "from_date" is present, in the yyyy-MM-dd form this screen
        // itself returns.
        if (getIntent().hasExtra("from_date")) {
            fromDate = Util.convertToDate(getIntent().getStringExtra("from_date"));
            toDate = Util.convertToDate(getIntent().getStringExtra("to_date"));
            fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
            toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
        }

        fromDateIcon.setOnClickListener(clickedView -> {
            // Each tap starts from the current fromDate, or from now with its time fields zeroed.
            // Only year, month and day are changed later, so the time part is kept.
            Calendar newCalendar = Calendar.getInstance();
            if(fromDate != null){
                newCalendar.setTime(fromDate);
            }else {
                newCalendar.set(Calendar.HOUR, 0);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
            }
            DatePickerDialog
                    dialog = new DatePickerDialog(this, (DatePicker view, int year, int month, int dayOfMonth) -> {
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromDate = newCalendar.getTime();
                fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                // If the new start is after the end, or there is no end, the end is moved to it.
                // Example: end 5 Mar, start picked 12 Mar → both become 12 Mar.
                if (toDate == null || fromDate.after(toDate)) {
                    toDate = fromDate;
                    toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
                }
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        toDateIcon.setOnClickListener(clickedView -> {
            Calendar newCalendar = Calendar.getInstance();
            if(toDate != null){
                newCalendar.setTime(toDate);
            }else {
                newCalendar.set(Calendar.HOUR, 0);
                newCalendar.set(Calendar.MINUTE, 0);
                newCalendar.set(Calendar.SECOND, 0);
                newCalendar.set(Calendar.MILLISECOND, 0);
            }
            DatePickerDialog
                    dialog = new DatePickerDialog(this, (DatePicker view, int year, int month, int dayOfMonth) -> {
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, month);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                toDate = newCalendar.getTime();
                // If the new end is before the start, or there is no start, the start is moved to
                // the same day.
                if (fromDate == null || toDate.before(fromDate)) {
                    fromDate = toDate;
                    fromDateText.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                }
                toDateText.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        });

        TextView ok_action = findViewById(R.id.ok_action);
        ok_action.setText("Apply");
        // Always finishes with RESULT_OK. The caller tells "no range" apart by the missing
        // "from_date" extra.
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
        // The up arrow goes back without a result, so the caller receives no range.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
