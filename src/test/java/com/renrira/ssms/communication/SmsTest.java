package com.renrira.ssms.communication;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.SMSInboxActivity;
import com.renrira.ssms.SMSInboxDetailActivity;
import com.renrira.ssms.SmsDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsTest extends CommTest {

    @Test
    public void inboxListsTheMessagesAndOpensOne() {
        loginAs("account/login_student.json");
        SMSInboxActivity activity = start(SMSInboxActivity.class, new Intent().putExtra("menu_name", "SMS Inbox"));
        RecyclerView list = activity.findViewById(R.id.sms_list_rv);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("51", next.getStringExtra("sms_pk"));
        SMSInboxDetailActivity detail = start(SMSInboxDetailActivity.class, next);
        awaitUntil(() -> text(detail, R.id.message).startsWith("Dear parent"));
        assertEquals("10 Jul 2026", text(detail, R.id.date));
    }

    @Test
    public void sentSmsDetailListsItsRecipients() {
        loginAs("account/login_staff.json");
        SmsDetailActivity activity = start(SmsDetailActivity.class, new Intent().putExtra("smsPk", 41L).putExtra("subject", "PTM on Saturday"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        awaitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 1)).contains("Priya Nair\n9876500022\nPending"));
    }
}
