package com.renrira.ssms.academics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.renrira.ssms.ImageWithEditTextActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.helper.SubjectSelectorActivity;
import com.renrira.ssms.model.Subject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AcademicsTest {

    @Test
    public void imageTitleIsReturnedAsText() {
        ImageWithEditTextActivity activity = start(ImageWithEditTextActivity.class,
                new Intent().putExtra("image_uri", Uri.parse("content://media/external/images/1")));
        ((EditText) activity.findViewById(R.id.image_title)).setText(" Page 12 ");
        activity.findViewById(R.id.done_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Page 12", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void subjectOfTheSectionsIsReturned() {
        loginAs(STAFF);
        SubjectSelectorActivity activity = start(SubjectSelectorActivity.class,
                new Intent().putIntegerArrayListExtra("section_filters", new ArrayList<>(Arrays.asList(71, 82))));
        ListView list = activity.findViewById(R.id.subjects_list);
        awaitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Subject subject = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(302, subject.getPk());
        assertEquals("[71,82]", server.getAllServeEvents().get(0).getRequest().queryParameter("sections").firstValue());
    }
}
