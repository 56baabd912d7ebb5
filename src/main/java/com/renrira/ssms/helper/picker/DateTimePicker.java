/*
 * Runs a date dialog followed by a time dialog over one shared Calendar. show opens the date
 * picker, and choosing a date writes year, month and day into the calendar and then opens the time
 * picker. Choosing a time writes hour and minute and passes that same calendar to the listener.
 * Both dialogs are built in the constructor because the date callback shows the time dialog
 * directly.
 */
package com.renrira.ssms.helper.picker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class DateTimePicker {

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Calendar dateTimeCalendar;

    public DateTimePicker(Context context, DateTimeChangeListener dateTimeListener) {
        this(context, getNow(), dateTimeListener);
    }

    /**
     * Zeroes seconds and milliseconds because the dialogs set only down to the minute; for example
     * 10:15:42.300 becomes 10:15:00.000, and a later pick of 11:05 gives exactly 11:05:00.000.
     */
    private static Calendar getNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public DateTimePicker(Context context, Calendar initialDate, DateTimeChangeListener dateTimeListener) {
        // Keeps the caller's Calendar by reference, so every pick changes that object in place,
        // and the listener receives this same instance each time.
        dateTimeCalendar = initialDate;
        initialiseDatePicker(context);
        initialiseTimePicker(context, dateTimeListener);
    }

    private void initialiseDatePicker(Context context) {
        // The dialog's starting date is read once here, so the fields it first shows come from the
        // calendar as it was at construction.
        datePickerDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            dateTimeCalendar.set(Calendar.YEAR, year);
            dateTimeCalendar.set(Calendar.MONTH, month);
            dateTimeCalendar.set(Calendar.DAY_OF_MONTH, day);
            timePickerDialog.show();
        }, dateTimeCalendar.get(Calendar.YEAR), dateTimeCalendar.get(Calendar.MONTH), dateTimeCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void initialiseTimePicker(Context context, DateTimeChangeListener dateTimeListener) {
        // is24HourView is false, so the dialog uses 12-hour display; the listener is called only
        // after a time is set, never after the date step alone.
        timePickerDialog = new TimePickerDialog(context, (view, hour, minute) -> {
            dateTimeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            dateTimeCalendar.set(Calendar.MINUTE, minute);
            if (dateTimeListener != null) {
                dateTimeListener.onDateTimeSelect(dateTimeCalendar);
            }
        }, dateTimeCalendar.get(Calendar.HOUR_OF_DAY), dateTimeCalendar.get(Calendar.MINUTE), false);
    }

    public void show() {
        datePickerDialog.show();
    }
}
