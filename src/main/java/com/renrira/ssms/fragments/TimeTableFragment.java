/*
 * Builds a vertical stack of period cards from the "periods" argument, one card per period with
 * its start time, subject and teacher. Periods whose subject is "break" get a grey card with the
 * teacher hidden, and every other card gets a randomly picked colour. When the array is empty, no
 * cards are added and set becomes false, which callers can read through isSet.
 */
package com.renrira.ssms.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.Period;

/**
 * This class loads the periods of a time table.
 * <p>
 * Hierarchy :
 * View -> ll(periodLayout) -> sub_view(item_background, subject, teacherName, period) -> periodItem1...
 */
public class TimeTableFragment extends BaseFragment {

    private LinearLayout periodLayoutView;

    /**
     * Background colour resources for non-break periods, picked at random for each card.
     */
    private int[] colors = {
            R.color.purple_texture,
            R.color.green_texture,
            R.color.yellow_texture,
            R.color.brown_texture,
            R.color.teal_texture,
            R.color.blue_texture,
            R.color.red_texture,
            R.color.light_green_texture,
    };
    private int breakColor = R.color.grey_texture;

    /**
     * Starts true; init only ever sets it to false, for an empty period array.
     */
    private boolean set = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.time_table_layout, container, false);

        // The arguments must hold a "periods" parcelable array, which Period.toObjects turns into
        // Period objects.
        init(v, Period.toObjects(getArguments().getParcelableArray("periods")));
        return v;
    }

    /**
     * Fills the period layout with one item per period
     *
     * @param view    is the root of periodLayoutView
     * @param periods is the array of {@link Period} to show
     */
    public void init(View view, Period[] periods) {

        // Items are appended to this layout, so each call adds to whatever it already holds.
        this.periodLayoutView = view.findViewById(R.id.time_table_layout);

        // Checks whether time table is empty or not
        if (periods.length > 0) {
            for (Period period : periods) {

                String subject = period.getSubject() == null ? "" : period.getSubject();
                String teacher = "";

                // Inflated without attaching so the parent's layout params apply; the card is
                // added explicitly once it has been filled in.
                View periodItem = LayoutInflater.from(getContext()).inflate(R.layout.time_table_item, periodLayoutView, false);

                RelativeLayout sub_view = (RelativeLayout) periodItem.findViewById(R.id.item_background);
                TextView subject_text_view = (TextView) periodItem.findViewById(R.id.subject);
                TextView teacher_name_view = (TextView) periodItem.findViewById(R.id.teacher_name);
                TextView period_view = (TextView) periodItem.findViewById(R.id.period);

                //Get period start time
                String periodText = period.getStart_time() == null ? "" : period.getStart_time();

                period_view.setText(periodText);
                subject_text_view.setText(subject);

                // The match ignores case; a null subject has become "" and so never counts as a
                // break.
                if (subject.equalsIgnoreCase("break")) {
                    teacher_name_view.setVisibility(View.INVISIBLE);
                    sub_view.setBackgroundResource(breakColor);
                } else {

                    subject_text_view.setTextColor(Color.WHITE);
                    teacher_name_view.setVisibility(View.VISIBLE);
                    // The "Teacher :" prefix is added only when a teacher is present, otherwise
                    // the text is empty.
                    teacher = period.getTeacher() == null ? "" : "Teacher :  " + period.getTeacher();
                    teacher_name_view.setText(teacher);

                    // Math.random() is in [0, 1), so the index is 0 to 7; for example 0.93 * 8 =
                    // 7.44 truncates to 7. Neighbouring cards can share a colour, and the colours
                    // change each time the view is built.
                    int position = (int) (Math.random() * colors.length);

                    sub_view.setBackgroundResource(colors[position]);
                }
                periodLayoutView.addView(periodItem);
            }
        } else {
            this.set = false;
        }
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
