/*
 * Inflates a bottom sheet, sets its title and adds one inflated row per option string, in list
 * order, so a row's position in the list is the index passed to onSelect. Callers turn that index
 * back into their own value.
 */
package com.renrira.ssms.assignments.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * A bottom sheet that lists options under a title; picking one closes it and reports its index.
 */
class BottomDialogOptions {

    static void show(Context context, String title, List<String> options, IntConsumer onSelect) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        // Inflated with no parent, because setContentView below attaches the tree to the dialog.
        View root = LayoutInflater.from(context).inflate(R.layout.bottom_dialog_assignment_options, null);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        LinearLayout optionsView = root.findViewById(R.id.options);
        for (int i = 0; i < options.size(); i++) {
            // attachToRoot is false so the row gets the container's layout params but is added by
            // hand below.
            TextView optionView = (TextView) LayoutInflater.from(context).inflate(R.layout.bottom_dialog_assignment_option, optionsView, false);
            optionView.setText(options.get(i));
            // Each row captures its own copy of i, so the third row reports 2 even after the loop
            // ends.
            final int index = i;
            optionView.setOnClickListener(v -> {
                // The sheet is dismissed before onSelect runs, so the callback can open another
                // dialog without this one still showing.
                dialog.dismiss();
                onSelect.accept(index);
            });
            optionsView.addView(optionView);
        }
        dialog.setContentView(root);
        dialog.show();
    }
}
