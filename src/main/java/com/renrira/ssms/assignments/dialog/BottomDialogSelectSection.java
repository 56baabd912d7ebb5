/*
 * Puts "All Sections" first and then each section's toString, so every picked index is shifted by
 * one. Index 0 reports null, and index k reports sections.get(k - 1).
 */
package com.renrira.ssms.assignments.dialog;

import android.content.Context;

import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the assignment's sections, or all of them (null).
 */
public abstract class BottomDialogSelectSection {

    public void showDialog(Context context, List<ClassSection> sections) {
        List<String> options = new ArrayList<>();
        options.add("All Sections");
        // A null list leaves only the "All Sections" row, so sections.get is never reached on
        // null.
        if (sections != null) {
            for (ClassSection section : sections) {
                options.add(section.toString());
            }
        }
        BottomDialogOptions.show(context, "Section", options,
                index -> onSectionSelect(index == 0 ? null : sections.get(index - 1)));
    }

    public abstract void onSectionSelect(ClassSection classSection);
}
