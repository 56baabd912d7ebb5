/*
 * Drives the staff fee screens under Robolectric and checks what they show and what they ask the
 * server for. A staff login runs before each test. Each test starts a screen from an Intent and
 * waits with awaitUntil for the asynchronous load. It then compares rendered text, list counts,
 * request parameters, or the Intent that a click starts. Amounts are compared through the shared
 * rupees helper, so expected values follow the screen's own formatting. Several tests chain
 * screens by passing the Intent captured from one screen to start for the next.
 */
package com.renrira.ssms.fees;

import static com.renrira.ssms.fees.AccountsTest.count;
import static com.renrira.ssms.fees.AccountsTest.menu;
import static com.renrira.ssms.fees.AccountsTest.param;
import static com.renrira.ssms.fees.AccountsTest.rupees;
import static com.renrira.ssms.fees.AccountsTest.start;
import static com.renrira.ssms.fees.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrira.ssms.ActiveStudentsFeeSummaryActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.ClassFeeSummaryActivity;
import com.renrira.ssms.FeeDueActivity;
import com.renrira.ssms.FeeCollectionActivity;
import com.renrira.ssms.FeeReceiptsActivity;
import com.renrira.ssms.FeeStructureActivity;
import com.renrira.ssms.LedgerFeeActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SchoolFeeActivity;
import com.renrira.ssms.SchoolFeeConcessionActivity;
import com.renrira.ssms.SchoolFeeDiscountActivity;
import com.renrira.ssms.SchoolFeeDueActivity;
import com.renrira.ssms.SchoolFeeReceiptActivity;
import com.renrira.ssms.SearchStudentFeesActivity;
import com.renrira.ssms.StudentFeeSummaryActivity;
import com.renrira.ssms.StudentFeesDetailActivity;
import com.renrira.ssms.util.Util;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FeesTest extends AppTest {

    /**
     * Runs before every test, so each screen here opens with the staff login answer from
     * account/login_staff.json.
     */
    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    @Test
    public void feeConcessionByHead() {
        SchoolFeeConcessionActivity activity = start(SchoolFeeConcessionActivity.class, new Intent());
        // The wait needs both the two list rows and the "ALL HEADS" header, so the concession
        // total read next comes from the finished load.
        awaitUntil(() -> count(activity, R.id.fee_concession_list) == 2 && "ALL HEADS".equals(text(activity, R.id.class_name)));
        assertEquals("Concession : " + rupees(42000), text(activity, R.id.fee_concession));

        // Calling onItemClick directly, with a null parent and view, selects position 1 (the
        // second row) with id 1. The wait then checks that this selection reaches the concession
        // request as concession_head_pk "1" before the header is read.
        activity.onItemClick(null, null, 1, 1);
        awaitUntil(() -> "1".equals(param("/rest/finance/fee_concession", "concession_head_pk")));
        assertEquals("Sibling", text(activity, R.id.class_name));
    }

    @Test
    public void feeDiscount() {
        Activity activity = start(SchoolFeeDiscountActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.fee_discount_list) == 2);
    }

    @Test
    public void feeCollectionOfToday() {
        // The options extra is a JSON string. With current_day_fee_collection true, the last
        // assertion requires from_date and to_date to be equal, so the request covers a single
        // day.
        Activity activity = start(SchoolFeeReceiptActivity.class, new Intent().putExtra("options", "{\"current_day_fee_collection\": true}"));
        awaitUntil(() -> count(activity, R.id.receipt_list) == 2);
        assertEquals(rupees(20900), text(activity, R.id.total_collection_amount));
        assertEquals(param("/rest/staff_app/day_fee_collection", "from_date"), param("/rest/staff_app/day_fee_collection", "to_date"));
    }

    @Test
    public void feeCollectionBySession() {
        // With show_by_date false the screen lists collections by session. The adapter stays null
        // until data arrives, so it is checked before getCount.
        Activity activity = start(FeeCollectionActivity.class, new Intent().putExtra("show_by_date", false));
        ListView sessions = activity.findViewById(R.id.collection_list);
        awaitUntil(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 2);
        assertEquals(rupees(40000), text(activity, R.id.total_discount_amount));
    }

    @Test
    public void classFeeSummaryOpensTheClassStudents() {
        Activity activity = start(ClassFeeSummaryActivity.class, new Intent());
        LinearLayout classes = activity.findViewById(R.id.list);
        // Rows in this LinearLayout are added as child views rather than through an adapter, so
        // the load is detected by the child count.
        awaitUntil(() -> classes.getChildCount() == 2);
        assertEquals(rupees(40500), text(classes.getChildAt(0), R.id.fee_balance));
        // Clicking the first class row is only recorded by the shadow, not run. The captured
        // Intent must carry section_pk 71; 0 is just the default if the extra is missing.
        classes.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(71, intent.getLongExtra("section_pk", 0));

        // The captured Intent is started as is, so the student screen opens with exactly the
        // extras the class screen produced.
        Activity students = start(StudentFeeSummaryActivity.class, intent);
        LinearLayout rows = students.findViewById(R.id.list);
        awaitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Kabir Singh", text(rows.getChildAt(1), R.id.student_name));
    }

    @Test
    public void feeStructureOfAStudent() {
        Activity activity = start(FeeStructureActivity.class, new Intent().putExtra("fee_type", "total_fee")
                .putExtra("student_pk", 21L).putExtra("student_profile_pk", 2101L));
        ExpandableListView list = activity.findViewById(R.id.fee_structure_list);
        awaitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The fee total is compared as the plain "25000", not through rupees as the other amounts
        // in this file are.
        assertEquals("25000", text(activity, R.id.fee_total));
    }

    @Test
    public void feeReceiptsOfAStudent() {
        Activity activity = start(FeeReceiptsActivity.class, new Intent().putExtra("student_pk", 21L).putExtra("student_profile_pk", 2101L));
        ExpandableListView list = activity.findViewById(R.id.fee_receipt_list);
        awaitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // getChild(0, 3) is the fourth line item of the only receipt group. It is cast to
        // FeeReceiptLineItem to read its head.
        assertEquals("Discount", ((com.renrira.ssms.model.FeeReceiptLineItem) list.getExpandableListAdapter().getChild(0, 3)).getHead());
    }

    @Test
    public void ledgerFeeOfALedgerNo() {
        // This screen takes its transactions from an extra built from the answer file, so the
        // assertions run right after start without waiting.
        Intent intent = new Intent().putExtra("ledger_transactions", Util.convertToObject(answer("fees/ledger_fee_staff.json")));
        Activity activity = start(LedgerFeeActivity.class, intent);
        assertEquals("Ledger No : L-1021", text(activity, R.id.ledger_no));
        assertEquals(2, count(activity, R.id.ledger_transaction_list));
    }

    @Test
    public void schoolFeeOverviewWithItsPieChart() {
        Activity activity = start(SchoolFeeActivity.class, menu(SchoolFeeActivity.class, "School Fee"));
        awaitUntil(() -> text(activity, R.id.fee_due_amount).length() > 0);
        assertEquals(rupees(412500), text(activity, R.id.fee_due_amount));
        assertEquals(rupees(1380000), text(activity, R.id.total_bank));
        // The chart data set is read through ReflectionHelpers by field name: first data, then
        // dataSet, then entries.
        Object dataSet = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.findViewById(R.id.fee_chart), "data"), "dataSet");
        List<PieEntry> slices = ReflectionHelpers.getField(dataSet, "entries");
        // Each slice is joined as its label and value in order. Values are floats, so 1990500
        // prints as 1990500.0.
        assertEquals("COLLECTION 1990500.0 DISCOUNT 40000.0 PENDING 412500.0", slices.get(0).getLabel() + " " + slices.get(0).getValue() + " "
                + slices.get(1).getLabel() + " " + slices.get(1).getValue() + " " + slices.get(2).getLabel() + " " + slices.get(2).getValue());

        // Tapping today's collection must start the receipts screen with options "{}". By
        // contrast, feeCollectionOfToday passes current_day_fee_collection itself.
        activity.findViewById(R.id.today_collection_view).performClick();
        Intent today = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolFeeReceiptActivity.class.getName(), today.getComponent().getClassName());
        assertEquals("{}", today.getStringExtra("options"));
    }

    @Test
    public void studentFeeSearchOpensTheStudentsFee() {
        Activity activity = start(SearchStudentFeesActivity.class, menu(SearchStudentFeesActivity.class, "Student Fee"));
        // Only text is set here, with no button press; the wait for one result shows that typing
        // alone starts the search.
        activity.<EditText>findViewById(R.id.search_field).setText("Rahul");
        awaitUntil(() -> count(activity, R.id.student_list) == 1);
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // StickyListHeadersListView wraps a ListView, so the click goes to the wrapped list with
        // the item id taken from the adapter.
        list.getWrappedList().performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentFeesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(21, detail.getLongExtra("student_pk", 0));
        assertEquals(2101, detail.getLongExtra("student_profile_pk", 0));
    }

    @Test
    public void feeDueFromTheMenuAndBySession() {
        Activity activity = start(SchoolFeeDueActivity.class, menu(SchoolFeeDueActivity.class, "Fee Due"));
        awaitUntil(() -> count(activity, R.id.list) == 2);
        EditText search = activity.findViewById(R.id.search);
        search.setText("Kabir");
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key. The wait
        // checks that "Kabir" is sent as the search parameter.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitUntil(() -> "Kabir".equals(param("/rest/finance/fee_due_list", "search")));

        Activity sessions = start(FeeDueActivity.class, new Intent());
        ListView list = sessions.findViewById(R.id.due_list);
        awaitUntil(() -> list.getAdapter() != null);
        assertEquals("Fee Due: " + rupees(412500), text(sessions, R.id.total_due_fee));
        // getView(1, …) builds the second session row so it can be clicked. The Intent it starts
        // reopens the due list, whose request must then carry session_pk "5" and
        // only_selected_session "true".
        list.getAdapter().getView(1, null, list).performClick();
        Intent session = shadowOf(sessions).getNextStartedActivity();
        Activity due = start(SchoolFeeDueActivity.class, session);
        awaitUntil(() -> count(due, R.id.list) == 2);
        assertEquals("5", param("/rest/finance/fee_due_list", "session_pk"));
        assertEquals("true", param("/rest/finance/fee_due_list", "only_selected_session"));
    }

    @Test
    public void activeFeeSummaryByAbsentDays() {
        Activity activity = start(ActiveStudentsFeeSummaryActivity.class, menu(ActiveStudentsFeeSummaryActivity.class, "Active Fee Summary"));
        // The count "412" and the single list row both have to appear before the receivable amount
        // and the first request's from_days are checked.
        awaitUntil(() -> "412".equals(text(activity, R.id.active_count)) && count(activity, R.id.list) == 1);
        assertEquals(rupees(2340000), text(activity, R.id.active_fee_receivable));
        assertEquals("1", param("/rest/finance/active_students_fee_summary", "from_days"));
        // Selecting the third spinner item switches the request to absent_students_previous_fees
        // with from_days "3". The first load used active_students_fee_summary with from_days "1".
        activity.<Spinner>findViewById(R.id.from_days).setSelection(2);
        awaitUntil(() -> "3".equals(param("/rest/finance/absent_students_previous_fees", "from_days")));
    }
}
