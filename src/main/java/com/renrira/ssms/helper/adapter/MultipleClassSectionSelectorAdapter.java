package com.renrira.ssms.helper.adapter;

import android.app.Activity;

import com.renrira.ssms.model.ClassSection;

import java.util.List;

/**
 * Any number of sections: a tap checks or unchecks the row; the screen's done action
 * returns the checked ones.
 */
public class MultipleClassSectionSelectorAdapter extends ClassSectionSelectionAdapter {

    public MultipleClassSectionSelectorAdapter(Activity activity, List<ClassSection> classSections) {
        super(activity, classSections, android.R.layout.simple_list_item_multiple_choice);
    }

    @Override
    protected void onSectionClick(ClassSection section, int position) {
        section.setChecked(!section.isChecked());
        notifyItemChanged(position);
    }
}
