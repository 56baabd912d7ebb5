/*
 * Builds the student birthdays card from the "student_birthdays" array. With no entries it shows
 * the no-birthday view. Otherwise it overlaps up to four round photos in a FrameLayout and adds a
 * "+n" badge for the rest. Every photo slot that is shown goes through Glide with a default
 * student placeholder. Tapping the photo row opens StudentBirthdayActivity, with the widget's
 * options when they are set.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.StudentBirthdayActivity;
import com.renrira.ssms.util.Util;

public class StudentBirthdaysDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_student_birthdays,container, false);

        JsonArray student_birthdays = dashboardData.getAsJsonArray("student_birthdays");

        View list = view.findViewById(R.id.birthday_list);
        View no_birthday_today = view.findViewById(R.id.no_birthday_today);
        TextView pending_count = view.findViewById(R.id.pending_count);

        // Despite its name, this holds the number of student birthday entries.
        int pending_classes_count = student_birthdays.size();
        int image_count = 0;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        FrameLayout image_container = (FrameLayout)view.findViewById(R.id.image_container);
        if(pending_classes_count >0) {
            no_birthday_today.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            // This is the step between photo left edges before Util.pxConversion: 42 with up to
            // four entries, and 30 when there are more than four.
            int left_margin =42;
            // Example: 7 entries give four photos at offsets 0, 30, 60 and 90, a "+3" badge, and a
            // badge left margin of Util.pxConversion(context, 120).
            if(pending_classes_count > 4) {
                image_count =4;
                pending_count.setVisibility(View.VISIBLE);
                left_margin = 30;
                // This edits the badge's existing LayoutParams in place; the cast requires
                // pending_count to sit inside a FrameLayout.
                FrameLayout.LayoutParams prams = (FrameLayout.LayoutParams) pending_count.getLayoutParams();
                prams.leftMargin = Util.pxConversion(context, image_count * 30);
                pending_count.setText(String.format("+%d", pending_classes_count - 4));
            }
            else {
                pending_count.setVisibility(View.GONE);
                image_count = pending_classes_count;
            }
            for(int i =0; i< image_count; i++) {
                JsonObject informationObj = student_birthdays.get(i).getAsJsonObject();
                View view1 = layoutInflater.inflate(R.layout.round_image_view, null, false);
                CircularImageView img = view1.findViewById(R.id.image);

                // each image is shifted right so the photos overlap
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Util.pxConversion(context, 40),
                        Util.pxConversion(context, 40) );
                // Only photos after the first get a left margin, so three entries sit at 0, 42 and
                // 84.
                if(i > 0) {
                    params.setMargins(Util.pxConversion(context, left_margin * i), 0, 0, 0);
                }
                // The URL comes from the "image" key here, whereas the staff widgets read "photo".
                if (informationObj.has("image")) {
                    String photo_url = informationObj.get("image").getAsString();

                    Glide.with(context).load(photo_url)
                            .placeholder(R.drawable.default_student)
                            .into(img);
                } else {
                    // Without an "image" key, Glide is still called with the default student
                    // placeholder, so every slot gets a Glide request.
                    Glide.with(context).load("")
                            .placeholder(R.drawable.default_student)
                            .into(img);
                }
                // The photo is added at index i with the 40-by-40 params above, because inflating
                // with a null parent drops the layout's own root params.
                image_container.addView(view1, i, params);
            }
        } else {
            list.setVisibility(View.GONE);
            no_birthday_today.setVisibility(View.VISIBLE);
        }
        image_container.setOnClickListener(v -> {
            Intent in = new Intent(context, StudentBirthdayActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });
        return view;
    }
}
