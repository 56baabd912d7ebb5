/*
 * Covers homework and classwork entry by staff and homework reading by students. The staff flow
 * picks a class, fills in text for one subject, attaches a file titled through the image-title
 * screen, saves, and then parses the multipart request the server received. Robolectric only
 * records started activities, so each follow-on screen is built from the recorded intent, and
 * results are passed back by calling onActivityResult by hand. Classwork reuses the same detail
 * screen and save call; the two are told apart by the type query parameter.
 */
package com.renrira.ssms.academics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.ImageWithEditTextActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StudentHomeworkActivity;
import com.renrira.ssms.UploadClassworkActivity;
import com.renrira.ssms.UploadHomeworkActivity;
import com.renrira.ssms.UploadHomeworkDetailActivity;
import com.renrira.ssms.student.ClassWorkActivity;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTest extends AcademicsTest {

    @Test
    public void homeworkOfAClassIsWrittenWithAnAnnotatedImageAndSent() throws Exception {
        loginAs(STAFF);
        UploadHomeworkActivity activity = startMenu(UploadHomeworkActivity.class, "Homework");
        RecyclerView classes = activity.findViewById(R.id.list_rv);
        // The staff login has two classes; row 0 shows its assigned subject count and the subject
        // names.
        awaitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(classes, 0)).contains("Assigned\n1 Subjects Assigned\nMathematics"));
        row(classes, 0).performClick();
        // The detail screen is opened for a result, so its intent is taken from the for-result
        // record.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(71, next.getIntExtra("class_pk", 0));

        UploadHomeworkDetailActivity detail = start(UploadHomeworkDetailActivity.class, next);
        ViewGroup subjects = detail.findViewById(R.id.homework_detail_list);
        // Subjects are added as child views of a plain ViewGroup, so getChildCount counts the
        // subject rows.
        awaitUntil(() -> subjects.getChildCount() == 2);
        // Row 0 already holds saved homework text, and an existing attachment shows its name and
        // size.
        assertTrue(texts(subjects.getChildAt(0)).contains("Exercise 4.2, questions 1 to 5") && texts(subjects).contains("Worksheet\n12 KB"));
        ((EditText) subjects.getChildAt(1).findViewById(R.id.homework_text)).setText("Read chapter 5");

        // Three bytes are written to a cache file so that an existing file can be turned into a
        // URI through Util.
        File picked = new File(context().getCacheDir(), "pick/page.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Uri uri = Util.generateUriFromFile(context(), picked);
        // The file comes back under request code 224, after which the screen opens the title
        // screen for a result; the next line waits for that.
        detail.onActivityResult(224, Activity.RESULT_OK, new Intent().setData(uri));
        awaitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ImageWithEditTextActivity title = start(ImageWithEditTextActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        ((EditText) title.findViewById(R.id.image_title)).setText("Page 12");
        title.findViewById(R.id.done_action).performClick();
        // The title screen's result is handed back under REQUEST_IMAGE_TITLE_EDIT, after which one
        // attachment row appears.
        detail.onActivityResult(UploadHomeworkDetailActivity.REQUEST_IMAGE_TITLE_EDIT, Activity.RESULT_OK, shadowOf(title).getResultIntent());
        ViewGroup attachments = detail.findViewById(R.id.homework_attachment_list);
        awaitUntil(() -> attachments.getChildCount() == 1);

        // Saving runs from the options menu item, not from a button.
        shadowOf(detail).clickMenuItem(R.id.menu_save);
        awaitUntil(detail::isFinishing);
        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        // The save is multipart: type goes in the query, the file as part file_0, and the homework
        // JSON as part homework_data.
        LoggedRequest sent = server.findAll(postRequestedFor(urlPathEqualTo("/rest/academics/save_homework"))).get(0);
        assertEquals("Homework", sent.queryParameter("type").firstValue());
        assertNotNull(sent.getPart("file_0"));
        JsonObject data = JsonParser.parseString(sent.getPart("homework_data").getBody().asString()).getAsJsonObject();
        assertEquals(71, data.get("section_pk").getAsInt());
        // The date extra from the class list is sent back unchanged.
        assertEquals(next.getStringExtra("date"), data.get("date").getAsString());
        assertEquals("Read chapter 5", data.getAsJsonArray("data").get(1).getAsJsonObject().get("homework").getAsString());
        // Entry 1 of data is the second subject row, filled in above, which carries subject key
        // 302.
        assertEquals(302, data.getAsJsonArray("data").get(1).getAsJsonObject().get("subject_pk").getAsInt());
        // file_detail maps each file part name to the title typed for it.
        assertEquals("Page 12", data.getAsJsonObject("file_detail").getAsJsonObject("file_0").get("title").getAsString());
    }

    @Test
    public void classWithoutSubjectsCannotBeGivenHomework() {
        loginAs(STAFF);
        // Class 82 is given directly; with no subjects, the screen shows only this toast.
        UploadHomeworkDetailActivity detail = start(UploadHomeworkDetailActivity.class, new Intent().putExtra("class_pk", 82)
                .putExtra("date", "2026-07-10").putExtra("type", "Homework"));
        awaitUntil(() -> "No Subjects Available For This Class".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void classworkOfAClassComesFromTheClassworkCallAndIsSent() {
        loginAs(STAFF);
        UploadClassworkActivity activity = startMenu(UploadClassworkActivity.class, "Classwork");
        RecyclerView classes = activity.findViewById(R.id.list_rv);
        // The classwork call returns one class, and its row shows that no subjects are assigned.
        awaitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(classes, 0)).contains("Not Assigned\nNo Subjects Assigned"));
        row(classes, 0).performClick();
        UploadHomeworkDetailActivity detail = start(UploadHomeworkDetailActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        ViewGroup subjects = detail.findViewById(R.id.homework_detail_list);
        // The detail screen still lists two subject rows for this class.
        awaitUntil(() -> subjects.getChildCount() == 2);
        ((EditText) subjects.getChildAt(0).findViewById(R.id.homework_text)).setText("Solved examples 4.1 in class");
        shadowOf(detail).clickMenuItem(R.id.menu_save);
        awaitUntil(detail::isFinishing);
        LoggedRequest sent = server.findAll(postRequestedFor(urlPathEqualTo("/rest/academics/save_homework"))).get(0);
        assertEquals("Classwork", sent.queryParameter("type").firstValue());
        JsonObject data = JsonParser.parseString(sent.getPart("homework_data").getBody().asString()).getAsJsonObject();
        assertEquals("Solved examples 4.1 in class", data.getAsJsonArray("data").get(0).getAsJsonObject().get("homework").getAsString());
    }

    @Test
    public void studentSeesTheLatestHomeworkAndClasswork() {
        loginAs(STUDENT);
        StudentHomeworkActivity homework = startMenu(StudentHomeworkActivity.class, "Homework");
        awaitUntil(() -> screen(homework).contains("Science\nDraw the parts of a flower"));
        assertTrue(screen(homework).contains("Mathematics\nExercise 4.2, questions 1 to 5"));

        ClassWorkActivity classwork = startMenu(ClassWorkActivity.class, "Classwork");
        awaitUntil(() -> screen(classwork).contains("English\nRead chapter 3 aloud in pairs"));
        // Both screens call student_homework, and the second request, from the classwork screen,
        // carries type Classwork.
        assertEquals("Classwork", server.findAll(getRequestedFor(urlPathEqualTo("/rest/academics/student_homework"))).get(1).queryParameter("type").firstValue());
    }
}
