/*
 * Lets the user pick one class section. A tap checks it and ends the screen with RESULT_OK,
 * returning a list holding only that section under the extra "data". The single-choice row layout
 * shows the check mark while the list is visible.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.List;

/**
 * One section: a tap returns it (as the only item of "data") to the screen's caller.
 */
public class SingleClassSectionSelectorAdapter extends ClassSectionSelectionAdapter {

    public SingleClassSectionSelectorAdapter(Activity activity, List<ClassSection> classSections) {
        super(activity, classSections, android.R.layout.simple_list_item_single_choice);
    }

    @Override
    protected void onSectionClick(ClassSection section, int position) {
        deselectAll();
        section.setChecked(true);
        ArrayList<ClassSection> selected = new ArrayList<>();
        selected.add(section);
        Intent data = new Intent();
        // The ArrayList goes through the Serializable overload of putExtra, so callers read the
        // extra as a list of one.
        data.putExtra("data", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
