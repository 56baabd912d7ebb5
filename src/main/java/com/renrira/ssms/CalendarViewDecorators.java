/*
 * Holds calendar day decorators; CircleDateDecorator draws a circle behind every day in the set it
 * was built with.
 */
package com.renrira.ssms;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

public class CalendarViewDecorators
{
	/**
	 * Draws a circle behind each of the given dates.
	 */
	public static class CircleDateDecorator implements DayViewDecorator
	{
		private final Context context;
		private final HashSet<CalendarDay> dates;

		public CircleDateDecorator(Context context, HashSet<CalendarDay> dates)
		{
			this.context = context;
			this.dates = dates;
		}

		@Override
		public boolean shouldDecorate(CalendarDay day)
		{
			// Matching uses CalendarDay equality, so the set must hold days in the same form the
			// calendar passes in.
			return dates.contains(day);
		}

		@Override
		public void decorate(DayViewFacade view)
		{
			view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_view_blue_border));
		}
	}
}
