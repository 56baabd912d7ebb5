/*
 * Builds one day's timetable as a vertical stack of period rows from a Period array passed in the
 * arguments under "periods". Each period gets an inflated row showing its start time and subject.
 * A "free" period gets the grey break background with its class line hidden, while any other
 * period gets a random palette colour, white text and its class name. set records whether any
 * periods were present so the host can check isSet.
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

public class MyTimeTableFragment extends BaseFragment {
    private LinearLayout periodLayoutView;
    /**
     * Background palette; a random entry is chosen for each non-free period, so colours change on
     * every rebuild and adjacent rows can repeat.
     */
    private int[] colors = {
            R.color.purple_texture,
            R.color.green_texture,
            R.color.yellow_texture,
            R.color.brown_texture,
            R.color.teal_texture,
            R.color.blue_texture,
            R.color.red_texture,
            R.color.light_green_texture
    };

    private int breakColor = R.color.grey_texture;

    /**
     * Starts true and is cleared only by init receiving an empty array or by setSet.
     */
    private boolean set = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_table_layout, container, false);
        // Expects the arguments to hold a "periods" parcelable array, which Period.toObjects turns
        // into Period objects.
        Period[] periods = Period.toObjects(getArguments().getParcelableArray("periods"));
        init(view, periods);
        return view;
    }

    public void init(View view, Period[] periods) {
        periodLayoutView = view.findViewById(R.id.time_table_layout);

        if (periods.length > 0) {
            for (Period period : periods) {
                // A null subject becomes "", so the comparison below never sees null and the row
                // shows blank text.
                String subject = period.getSubject() == null ? "" : period.getSubject();
                View periodViewItem = LayoutInflater.from(getContext()).inflate(R.layout.time_table_item, periodLayoutView, false);

                RelativeLayout subjectBackGroundLayout = periodViewItem.findViewById(R.id.item_background);
                TextView subjectTextView = periodViewItem.findViewById(R.id.subject);
                TextView teacherName = periodViewItem.findViewById(R.id.teacher_name);
                final TextView start_time = periodViewItem.findViewById(R.id.period);
                start_time.setText(period.getStart_time() == null ? "" : period.getStart_time());
                subjectTextView.setText(subject);

                // Case-insensitive, so "Free" and "FREE" also count; INVISIBLE rather than GONE
                // keeps the class line's space so rows keep the same height.
                if (subject.equalsIgnoreCase("free")) {
                    teacherName.setVisibility(View.INVISIBLE);
                    subjectBackGroundLayout.setBackgroundResource(breakColor);
                } else {
                    subjectTextView.setTextColor(Color.WHITE);
                    teacherName.setVisibility(View.VISIBLE);
                    // Math.random() is in [0, 1), so multiplying by 8 and truncating gives an
                    // index from 0 to 7, never past the array's end.
                    subjectBackGroundLayout.setBackgroundResource(colors[(int) (Math.random() * colors.length)]);
                    // The class line shows "Class :  " plus the class name, or stays blank when
                    // the period has no class name.
                    teacherName.setText(period.getClass_name() != null ? "Class :  " + period.getClass_name() : "");
                }

                periodLayoutView.addView(periodViewItem);
            }
        } else {
            set = false;
        }
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }
}
