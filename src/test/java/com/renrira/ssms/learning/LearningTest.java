package com.renrira.ssms.learning;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.AppTest;

import org.robolectric.shadows.ShadowDialog;

/**
 * Finding what a screen shows of the stand-in's data.
 */
abstract class LearningTest extends AppTest {

    /** The first view under root whose text is the given text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog, once it shows the given text. */
    static Dialog awaitDialogText(String text) {
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog, once one shows a view with the given id. */
    static Dialog awaitDialog(int id) {
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }
}
