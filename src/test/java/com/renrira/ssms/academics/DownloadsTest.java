/*
 * Drives the download screens through their list, detail, category and report-card flows, each
 * started as an activity against the mocked server responses. Tests that loop over both logins
 * check that student and staff accounts reach the same items. When a row is clicked, the next
 * screen's intent is read off the shadow activity and that screen is started from it directly,
 * because Robolectric only records the start. Assertions read row and view texts laid out by the
 * helpers of AcademicsTest.
 */
package com.renrira.ssms.academics;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AllDownloadsActivity;
import com.renrira.ssms.DownloadDetailActivity;
import com.renrira.ssms.DownloadsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ShowDownloadsActivity;
import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.common.ReportCardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTest extends AcademicsTest {

    @Test
    public void downloadsListOpensAnItemsDetail() {
        // The same checks run for the student login and then the staff login, so the fixtures must
        // give both accounts the same two downloads.
        for (String login : new String[]{STUDENT, STAFF}) {
            loginAs(login);
            DownloadsActivity activity = startMenu(DownloadsActivity.class, "Downloads");
            RecyclerView list = activity.findViewById(R.id.list_rv);
            awaitUntil(() -> list.getAdapter().getItemCount() == 2);
            // Row 1 is the second item; row 0 holds the holiday homework that is opened below.
            assertTrue(texts(row(list, 1)).contains("Science fair rules"));
            row(list, 0).findViewById(R.id.info_content).performClick();
            // Robolectric only records the started intent, so the detail screen is built from it
            // here.
            DownloadDetailActivity detail = start(DownloadDetailActivity.class, shadowOf(activity).getNextStartedActivity());
            assertEquals("Holiday homework", text(detail, R.id.title_view));
            assertEquals("holiday_homework.pdf", text(detail, R.id.file_name));
        }
    }

    @Test
    public void downloadOfANotificationIsFetched() {
        loginAs(STUDENT);
        // Given only a download key, the detail screen fetches the item itself, and the title
        // appears once that fetch ends.
        DownloadDetailActivity detail = start(DownloadDetailActivity.class, new Intent().putExtra("download_pk", "401"));
        awaitUntil(() -> text(detail, R.id.title_view).equals("Holiday homework"));
    }

    @Test
    public void allDownloadsOpenSubCategoriesAndACategorysDownloads() {
        for (String login : new String[]{STUDENT, STAFF}) {
            loginAs(login);
            AllDownloadsActivity activity = startMenu(AllDownloadsActivity.class, "All Downloads");
            RecyclerView list = activity.findViewById(R.id.recycle_view_list);
            awaitUntil(() -> list.getAdapter().getItemCount() == 2);
            // Clicking the second category shows its sub-categories in the same list, which
            // shrinks to one "Maps" row; going back restores the two top categories.
            row(list, 1).performClick();
            awaitUntil(() -> list.getAdapter().getItemCount() == 1 && texts(row(list, 0)).contains("Maps"));
            activity.onBackPressed();
            awaitUntil(() -> list.getAdapter().getItemCount() == 2);
            row(list, 0).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The first category opens its downloads screen with key 31 as a long extra.
            assertEquals(31L, next.getLongExtra("pk", 0));

            ShowDownloadsActivity category = start(ShowDownloadsActivity.class, next);
            RecyclerView downloads = category.findViewById(R.id.list_rv);
            awaitUntil(() -> downloads.getAdapter().getItemCount() == 1);
            assertTrue(texts(row(downloads, 0)).contains("Holiday homework"));
        }
    }

    @Test
    public void reportCardIsDownloadedAndOpensInThePdfViewer() {
        loginAs(STUDENT);
        ReportCardActivity activity = startMenu(ReportCardActivity.class, "Report Card");
        RecyclerView list = activity.findViewById(R.id.report_card_lv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("Half Yearly Report Card"));
        row(list, 0).findViewById(R.id.down_icon).performClick();
        // The viewer starts only after the file is downloaded, so the test waits for the started
        // intent instead of reading it at once.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Half Yearly Report Card", viewer.getStringExtra("title"));
    }
}
