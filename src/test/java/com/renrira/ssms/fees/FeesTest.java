package com.renrira.ssms.fees;

import static com.renrira.ssms.fees.AccountsTest.count;
import static com.renrira.ssms.fees.AccountsTest.param;
import static com.renrira.ssms.fees.AccountsTest.rupees;
import static com.renrira.ssms.fees.AccountsTest.start;
import static com.renrira.ssms.fees.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.renrira.ssms.AppTest;
import com.renrira.ssms.ClassFeeSummaryActivity;
import com.renrira.ssms.FeeReceiptsActivity;
import com.renrira.ssms.FeeStructureActivity;
import com.renrira.ssms.LedgerFeeActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SchoolFeeConcessionActivity;
import com.renrira.ssms.SchoolFeeDiscountActivity;
import com.renrira.ssms.SchoolFeeReceiptActivity;
import com.renrira.ssms.StudentFeeSummaryActivity;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;

public class FeesTest extends AppTest {

    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    @Test
    public void feeConcessionByHead() {
        SchoolFeeConcessionActivity activity = start(SchoolFeeConcessionActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id_2.fee_concession_list) == 2 && "ALL HEADS".equals(text(activity, R.id_2.class_name)));
        assertEquals("Concession : " + rupees(42000), text(activity, R.id_2.fee_concession));

        activity.onItemClick(null, null, 1, 1);
        awaitUntil(() -> "1".equals(param("/rest/finance/fee_concession", "concession_head_pk")));
        assertEquals("Sibling", text(activity, R.id_2.class_name));
    }

    @Test
    public void feeDiscount() {
        Activity activity = start(SchoolFeeDiscountActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id_2.fee_discount_list) == 2);
    }

    @Test
    public void feeCollectionOfToday() {
        Activity activity = start(SchoolFeeReceiptActivity.class, new Intent().putExtra("options", "{\"current_day_fee_collection\": true}"));
        awaitUntil(() -> count(activity, R.id.receipt_list) == 2);
        assertEquals(rupees(20900), text(activity, R.id.total_collection_amount));
        assertEquals(param("/rest/staff_app/day_fee_collection", "from_date"), param("/rest/staff_app/day_fee_collection", "to_date"));
    }

    @Test
    public void classFeeSummaryOpensTheClassStudents() {
        Activity activity = start(ClassFeeSummaryActivity.class, new Intent());
        LinearLayout classes = activity.findViewById(R.id.list);
        awaitUntil(() -> classes.getChildCount() == 2);
        assertEquals(rupees(40500), text(classes.getChildAt(0), R.id.fee_balance));
        classes.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(71, intent.getLongExtra("section_pk", 0));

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
        assertEquals("25000", text(activity, R.id.fee_total));
    }

    @Test
    public void feeReceiptsOfAStudent() {
        Activity activity = start(FeeReceiptsActivity.class, new Intent().putExtra("student_pk", 21L).putExtra("student_profile_pk", 2101L));
        ExpandableListView list = activity.findViewById(R.id.fee_receipt_list);
        awaitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void ledgerFeeOfALedgerNo() {
        Intent intent = new Intent().putExtra("ledger_transactions", Util.convertToObject(answer("fees/ledger_fee_staff.json")));
        Activity activity = start(LedgerFeeActivity.class, intent);
        assertEquals("Ledger No : L-1021", text(activity, R.id.ledger_no));
        assertEquals(2, count(activity, R.id.ledger_transaction_list));
    }
}
