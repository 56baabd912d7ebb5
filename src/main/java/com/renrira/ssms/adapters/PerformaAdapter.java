/*
 * Lists students from a JSON array, each row showing the name, photo and "per" value. getView
 * inflates a fresh row on every call and ignores convertView. getItem and getItemId return null
 * and 0, so only getCount and getView read the data.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;

public class PerformaAdapter extends BaseAdapter {
    private final JsonArray students;
    private final Context mContext;

    public PerformaAdapter(Context mContext, JsonArray students) {
        this.mContext = mContext;
        this.students = students;
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.performa_student_item, null, false);
        TextView studentName = view.findViewById(R.id.student_name_performa);
        TextView percentage = view.findViewById(R.id.student_percentage);
        ImageView imageView = view.findViewById(R.id.image_view_performa);

        // Each array element is read as a JSON object. If "name" is missing, the text from the
        // layout stays in place. If "image" is missing, image_url stays empty, and the default
        // student drawable is set as both placeholder and error image.
        JsonObject student = students.get(position).getAsJsonObject();

        if (student.has("name"))
            studentName.setText(student.get("name").getAsString());

        String image_url = "";
        if (student.has("image"))
            image_url = student.get("image").getAsString();

        Glide.with(mContext).load(image_url).placeholder(R.drawable.default_student).error(R.drawable.default_student).into(imageView);

        JsonElement per = student.get("per");
        // A missing "per" key sets empty text instead of leaving whatever the layout defines.
        if (per != null) {
            percentage.setText(per.getAsString());
        } else {
            percentage.setText("");
        }
        return view;
    }
}
