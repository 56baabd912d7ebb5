/*
 * Caldroid calendar shown as a dialog in which tapping a date toggles it in or out of the
 * selection, so several dates can be picked. onCreate installs the toggling listener.
 * onCreateDialog builds a plain Dialog themed from the current theme's materialAlertDialogTheme
 * attribute.
 */
package com.renrira.ssms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.R;

import java.util.Date;
import java.util.List;

public class MultipleDatePicker extends CaldroidFragment implements DialogInterface.OnClickListener {
    private OnDatesSelectionListener selectionListener;

    public void setSelectionListener(OnDatesSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCaldroidListener(new DefaultCaldroidListener(this));
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), resolveTheme(requireContext(), 0));
    }

    /**
     * A themeId of 0 means look up materialAlertDialogTheme in the context's theme; any other id
     * is returned unchanged.
     */
    static int resolveTheme(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, outValue, true);
            themeId = outValue.resourceId;
        }

        return themeId;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }

    private class DefaultCaldroidListener extends CaldroidListener {
        private CaldroidFragment caldroidFragment;

        public DefaultCaldroidListener(CaldroidFragment caldroidFragment) {
            this.caldroidFragment = caldroidFragment;
        }

        @Override
        public void onSelectDate(Date date, View view) {
            // Tapping a selected date clears it and tapping any other date adds it; refreshView
            // then redraws the grid so the highlighted cells match the selection.
            if (caldroidFragment.isSelectedDate(date)) {
                caldroidFragment.clearSelectedDate(date);
            } else {
                caldroidFragment.setSelectedDate(date);
            }
            caldroidFragment.refreshView();
        }
    }

    /**
     * Callback type that receives the list of chosen dates.
     */
    public interface OnDatesSelectionListener {
        void onSelection(List<Date> dates);
    }
}
