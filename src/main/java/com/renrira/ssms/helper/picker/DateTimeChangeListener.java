/*
 * Callback that receives the date and time a picker chose, as a Calendar.
 */
package com.renrira.ssms.helper.picker;

import java.util.Calendar;

public interface DateTimeChangeListener {

    void onDateTimeSelect(Calendar dateTime);
}
