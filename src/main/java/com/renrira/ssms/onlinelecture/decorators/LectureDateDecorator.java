package com.renrira.ssms.onlinelecture.decorators;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the days that have lectures with a dot.
 */
public class LectureDateDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public LectureDateDecorator(Context context, Collection<CalendarDay> dates) {
        this.color = Util.getColor(context, R.color.colorAccent);
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, color));
    }
}
