/*
 * Builds the staff-on-leave card from the "staff_on_leave" array. It overlaps up to three round
 * photos in a FrameLayout, adds a "+n" badge when more people are on leave, and writes a sentence
 * with the count. With an empty array the photo list is hidden and the sentence says no one is on
 * leave. Tapping the photo row opens StaffOnLeaveActivity, with the widget's options when they are
 * set.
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
import com.renrira.ssms.StaffOnLeaveActivity;
import com.renrira.ssms.util.Util;

public class StaffOnLeaveDashboardWidget extends SuperWidget {

    @Override
    public View getView(ViewGroup container, final Context context, JsonObject widgetOptions, JsonObject dashboardData) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_d_staff_on_leave,container, false);
        JsonArray staff_on_leave = dashboardData.getAsJsonArray("staff_on_leave");
        View list = view.findViewById(R.id.user_list);
        TextView pending_count = view.findViewById(R.id.pending_count);
        // Despite its name, this holds the number of staff on leave; it drives the photo count,
        // the badge and the sentence.
        int pending_classes_count = staff_on_leave.size();
        int image_count;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        FrameLayout image_container = (FrameLayout)view.findViewById(R.id.image_container);
        if(pending_classes_count >0) {
            list.setVisibility(View.VISIBLE);
            // This is the step between photo left edges passed to Util.pxConversion: 37 with up to
            // three people, and 25 when there are more.
            int left_margin =37;
            // Example: 5 people give three photos at offsets 0, 25 and 50, a "+2" badge, and a
            // badge left margin of Util.pxConversion(context, 75).
            if(pending_classes_count > 3) {
                image_count =3;
                pending_count.setVisibility(View.VISIBLE);
                left_margin = 25;
                FrameLayout.LayoutParams prams = (FrameLayout.LayoutParams) pending_count.getLayoutParams();
                prams.leftMargin = Util.pxConversion(context, image_count * 25);
                // The badge counts the people who have no photo slot: the total minus the three
                // shown.
                pending_count.setText(String.format("+%d", pending_classes_count - image_count));
            }
            else {
                pending_count.setVisibility(View.GONE);
                image_count = pending_classes_count;
            }
            // image_count gets a value in both branches above, so the declaration needs no initial
            // value.
            for(int i =0; i< image_count; i++) {
                JsonObject informationObj = staff_on_leave.get(i).getAsJsonObject();
                View view1 = layoutInflater.inflate(R.layout.round_image_view, null, false);
                CircularImageView img = view1.findViewById(R.id.image);

                // each image is shifted right so the photos overlap
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Util.pxConversion(context, 35),
                        Util.pxConversion(context, 35) );
                // The first photo sits at the left edge, and each later photo moves right by one
                // step; at a size of 35 by 35 they overlap.
                if(i > 0) {
                    params.setMargins(Util.pxConversion(context, left_margin * i), 0, 0, 0);
                }
                // Entries without "photo" get no Glide load, so that slot keeps whatever the
                // inflated layout shows.
                if (informationObj.has("photo")) {
                    String photo_url = informationObj.get("photo").getAsString();

                    Glide.with(context).load(photo_url)
                            .placeholder(R.drawable.default_staff)
                            .into(img);
                }
                image_container.addView(view1, i, params);
            }
        } else {
            list.setVisibility(View.GONE);
        }
        TextView leavesText = view.findViewById(R.id.leaves_text);
        // Example: 1 gives "1 person is on leave today", 4 gives "4 persons are on leave today",
        // and 0 gives "No one on leave today".
        if(pending_classes_count >0) {
            if(pending_classes_count == 1) {
                leavesText.setText(pending_classes_count + " person is on leave today");
            } else {
                leavesText.setText(pending_classes_count + " persons are on leave today");
            }
        } else {
            leavesText.setText("No one on leave today");
        }
        // The listener is attached even when the list has been hidden.
        image_container.setOnClickListener(v -> {
            Intent in = new Intent(context, StaffOnLeaveActivity.class);
            if (getOptions() != null) {
                in.putExtra("options", getOptions().toString());
            }
            context.startActivity(in);
        });


        return view;
    }
}
