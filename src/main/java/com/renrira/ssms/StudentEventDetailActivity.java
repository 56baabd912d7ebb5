/*
 * Shows a single calendar event passed in through the "event" Parcelable extra. It has no server
 * call. It fills the title, a start–end date range, a Holiday or Event label and a coloured dot.
 * The type and description rows are hidden when those fields are empty. If the extra is missing,
 * the views keep whatever the layout gives them.
 */
package com.renrira.ssms;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Event;
import com.renrira.ssms.util.Util;

public class StudentEventDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_event_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Event Detail");
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(v->finish());

        TextView title = findViewById(R.id.event_title);
        TextView description = findViewById(R.id.event_description);
        TextView date = findViewById(R.id.date);
        TextView holiday = findViewById(R.id.event_holiday);
        View circle = findViewById(R.id.dot_view);
        TextView event = findViewById(R.id.event_type);
        View descriptionLayout = findViewById(R.id.event_description_layout);
        View eventLayout = findViewById(R.id.event_type_layout);

        Event student_event = getIntent().getParcelableExtra("event");
        if(student_event != null) {
            title.setText(student_event.getTitle());
            // Start and end are each parsed and formatted as "EEE dd MMM, yyyy", then joined with
            // two spaces, a dash and two spaces.
            date.setText(String.format("%s  -  %s", Util.formatDate(Util.convertToDate(student_event.getStart()), "EEE dd MMM, yyyy"), Util.formatDate(Util.convertToDate(student_event.getEnd()), "EEE dd MMM, yyyy")));
            holiday.setText(student_event.isHoliday()? "Holiday": "Event");
            // Holidays get the red colour and other events the teal one; the same flag picks the
            // label text above.
            int colorRes = student_event.isHoliday()? R.color.red_texture: R.color.teal_texture;
            // SRC_ATOP tints only the drawn pixels of the dot's background, so its shape is kept
            // while its colour changes.
            circle.getBackground().setColorFilter( new PorterDuffColorFilter(Util.getColor(this, colorRes), PorterDuff.Mode.SRC_ATOP));
            // Visibility is set in both branches, so the type row appears only when the event has
            // a non-empty type.
            if(!TextUtils.isEmpty(student_event.getEvent_type())) {
                eventLayout.setVisibility(View.VISIBLE);
                event.setText(student_event.getEvent_type());
            } else {
                eventLayout.setVisibility(View.GONE);
            }
            // The description row follows the same rule: shown with text when non-empty, otherwise
            // GONE so it takes no space.
            if(!TextUtils.isEmpty(student_event.getDescription())) {
                descriptionLayout.setVisibility(View.VISIBLE);
                description.setText(student_event.getDescription());
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
        }
    }
}
