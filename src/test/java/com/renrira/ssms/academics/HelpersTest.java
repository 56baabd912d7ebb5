/*
 * Covers three helper screens that hand a result back to their caller: an image title, an edited
 * drawing and a chosen subject. Each screen is started with the extras its caller would give and
 * driven through its views. It is then judged by the result code and the result intent its shadow
 * holds.
 */
package com.renrira.ssms.academics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrira.ssms.ImageWithEditTextActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.helper.DrawingActivity;
import com.renrira.ssms.helper.SubjectSelectorActivity;
import com.renrira.ssms.model.Subject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AcademicsTest {

    @Test
    public void imageTitleIsReturnedAsText() {
        ImageWithEditTextActivity activity = start(ImageWithEditTextActivity.class,
                new Intent().putExtra("image_uri", Uri.parse("content://media/external/images/1")));
        ((EditText) activity.findViewById(R.id.image_title)).setText(" Page 12 ");
        activity.findViewById(R.id.done_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The spaces typed around the title are trimmed from the returned text.
        assertEquals("Page 12", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void drawingOnAnImageIsSavedAsANewImage() {
        loginAs(STAFF);
        // A drawable packaged with the app gives an image to draw on, so no file has to be
        // prepared.
        Uri image = Uri.parse("android.resource://" + context().getPackageName() + "/" + R.drawable.achievements);
        DrawingActivity activity = start(DrawingActivity.class, new Intent().putExtra("uri", image).putExtra("title", "Answer 1"));
        View drawing = activity.findViewById(R.id.drawing);
        // The view is measured and laid out at 200 by 200 so that the touches below fall inside
        // it.
        drawing.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        drawing.layout(0, 0, 200, 200);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN, ACTION_MOVE and ACTION_UP are 0, 2 and 1, so x is 20, then 80, then 50
            // at y 40, which makes one short stroke.
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + action * 30, 40, 0));
        }
        // OK asks for confirmation in an alert dialog, and its positive button confirms the save.
        activity.findViewById(R.id.buttonOk).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Answer 1", result.getStringExtra("title"));
        // The edited image comes back under its own URI in editedUri, next to the unchanged title.
        assertNotNull(result.getParcelableExtra("editedUri"));
    }

    @Test
    public void subjectOfTheSectionsIsReturned() {
        loginAs(STAFF);
        SubjectSelectorActivity activity = start(SubjectSelectorActivity.class,
                new Intent().putIntegerArrayListExtra("section_filters", new ArrayList<>(Arrays.asList(71, 82))));
        ListView list = activity.findViewById(R.id.subjects_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second subject, Mathematics, which is returned under the data extra.
        list.performItemClick(null, 1, 1);
        Subject subject = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals("Mathematics", subject.getName());
        // The chosen sections reach the server as the text [71,82] in the sections query parameter
        // of the first request.
        assertEquals("[71,82]", server.getAllServeEvents().get(0).getRequest().queryParameter("sections").firstValue());
    }
}
