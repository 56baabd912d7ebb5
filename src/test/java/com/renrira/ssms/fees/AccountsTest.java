/*
 * Robolectric tests of the finance screens: registers, the day, cash and bank books, ledgers, the
 * trial balance and pay slips. Each test logs in as staff, opens a screen with start, and waits
 * until its list holds the expected count. It then checks totals and the query parameters of the
 * GET the screen sent, which param reads back from WireMock's log. Some tests add a high-priority
 * stub for one path and remove it in a finally block, so the shared stub server is back to its
 * defaults for the next test. Amounts are compared through rupees, the app's own currency format.
 */
package com.renrira.ssms.fees;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.get;
import static com.github.tomakehurst.wiremock.client.WireMock.getRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.github.tomakehurst.wiremock.verification.LoggedRequest;
import com.renrira.ssms.AccountLedgerDetailActivity;
import com.renrira.ssms.AccountListActivity;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.BankBookActivity;
import com.renrira.ssms.CashBookActivity;
import com.renrira.ssms.DayBookActivity;
import com.renrira.ssms.DaySummaryActivity;
import com.renrira.ssms.ExpenseBookActivity;
import com.renrira.ssms.IncomeBookActivity;
import com.renrira.ssms.MyPaySlipActivity;
import com.renrira.ssms.PaymentRegisterActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ReceiptRegisterActivity;
import com.renrira.ssms.SearchAccountLedgerActivity;
import com.renrira.ssms.TrialBalanceActivity;
import com.renrira.ssms.SearchAccountActivity;
import com.renrira.ssms.extended.MenuItemClickListener;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.IntFunction;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AccountsTest extends AppTest {

    /**
     * Runs before each test so every screen sees a logged-in staff user.
     */
    @Before
    public void login() {
        loginAs("account/login_staff.json");
    }

    /**
     * Points the given intent at clazz before building, so callers can pass bare intents or ones
     * recorded from a click. The intent itself is changed, not copied.
     */
    static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        return Robolectric.buildActivity(clazz, intent.setClass(context(), clazz)).setup().get();
    }

    /** The intent that the logged in user's menu of this name opens the screen with. */
    static Intent menu(Class<?> clazz, String name) {
        return new MenuItemClickListener(context(), clazz, ContentProvider.getMenu(context(), name)).getIntent();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the item count of the list at id. It gives -1 while no adapter is set, so "not
     * loaded yet" differs from a loaded empty list (0). A view that is not a RecyclerView is cast
     * to StickyListHeadersListView.
     */
    static int count(Activity activity, int id) {
        Object list = activity.findViewById(id);
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
        }
        return ((StickyListHeadersListView) list).getAdapter() == null ? -1 : ((StickyListHeadersListView) list).getAdapter().getCount();
    }

    /** A query parameter of the last request to path, null when absent. */
    static String param(String path, String name) {
        // Only GET requests are looked at, and the last one wins. For example, after pages at
        // offset 0 and then offset 15, the offset read is "15".
        List<LoggedRequest> requests = server.findAll(getRequestedFor(urlPathEqualTo(path)));
        LoggedRequest last = requests.isEmpty() ? null : requests.get(requests.size() - 1);
        return last == null || !last.queryParameter(name).isPresent() ? null : last.queryParameter(name).firstValue();
    }

    /**
     * Expected amounts go through the app's formatter so they match whatever symbol and grouping
     * it uses.
     */
    static String rupees(double amount) {
        return Util.formatCurrency(amount);
    }

    /** A register from the menu: the range's vouchers, the total and each day's total in its header. */
    private void register(Class<? extends Activity> clazz, String path, String total) {
        Activity activity = start(clazz, new Intent().putExtra("menu_name", "Register"));
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals(total, text(activity, R.id.total));
        assertEquals("01 Dec 2026 - 18 Dec 2026", text(activity, R.id.date_range));
        assertEquals("Date", param(path, "group_by"));
    }

    @Test
    public void receiptRegisterOfTodayFromTheWidget() {
        // Equal from and to dates give a one-day register, and that date must reach the request
        // unchanged.
        Activity activity = start(ReceiptRegisterActivity.class, new Intent().putExtra("from_date", "2026-12-18").putExtra("to_date", "2026-12-18"));
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals("2026-12-18", param("/rest/finance/receipts", "from_date"));
        StickyListHeadersListView list = activity.findViewById(R.id.list);
        // The header view is inflated for item 1, and its aggregate is the total of that item's
        // day.
        TextView aggregate = list.getAdapter().getHeaderView(1, null, list).findViewById(R.id.aggregate);
        assertEquals(rupees(8400), aggregate.getText().toString());
    }

    @Test
    public void paymentRegister() {
        register(PaymentRegisterActivity.class, "/rest/finance/payments", rupees(7150));
    }

    @Test
    public void expenseBook() {
        register(ExpenseBookActivity.class, "/rest/finance/expenses", rupees(7150));
    }

    @Test
    public void incomeBookWithFiltersAndGrouping() {
        IncomeBookActivity activity = start(IncomeBookActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals(rupees(14300), text(activity, R.id.total));

        // The filter screen is started for a result and carries the current range. Robolectric
        // does not return the result, so the new range is fed back with RESULT_OK, and the screen
        // must refetch with it.
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("2026-12-01", filter.getStringExtra("from_date"));
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("from_date", "2026-12-10").putExtra("to_date", "2026-12-12"));
        awaitUntil(() -> "2026-12-10".equals(param("/rest/finance/income", "from_date")));

        // Group by switches the request from Date to Account.
        shadowOf(activity).clickMenuItem(R.id.menu_group_by);
        awaitUntil(() -> "Account".equals(param("/rest/finance/income", "group_by")));
    }

    @Test
    public void registerShowsTheServersError() {
        // In WireMock, priority 1 outranks the default stubs, so this path returns the failure.
        // The finally block removes the stub even when an assert fails.
        StubMapping locked = server.stubFor(get(urlPathEqualTo("/rest/finance/receipts")).atPriority(1)
                .willReturn(aResponse().withBody("{\"success\": false, \"message\": \"Accounts are locked for audit\"}")));
        try {
            Activity activity = start(ReceiptRegisterActivity.class, new Intent());
            awaitUntil(() -> "Accounts are locked for audit".equals(ShadowToast.getTextOfLatestToast()));
            // The count is 0, not -1: the adapter is set but holds no rows after the error.
            assertEquals(0, count(activity, R.id.list));
        } finally {
            server.removeStub(locked);
        }
    }

    @Test
    public void cashBookOfTheOnlyCashAccount() {
        Activity activity = start(CashBookActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals("Cash", text(activity, R.id.account_holder_name));
        assertEquals(rupees(48250), text(activity, R.id.closing_balance_amount));
        assertEquals("Cash", param("/rest/finance/liquidity_accounts", "type"));
    }

    @Test
    public void bankBookAsksWhichBankAccount() {
        Activity activity = start(BankBookActivity.class, new Intent());
        // The bank book asks for an account by starting AccountListActivity for a result. Tapping
        // row 1 sets the list's result, which is handed back by hand. The book must then load
        // account 42.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountListActivity.class.getName(), pick.getComponent().getClassName());
        Activity list = start(AccountListActivity.class, pick);
        RecyclerView accounts = list.findViewById(R.id.list_rv);
        assertEquals(2, accounts.getAdapter().getItemCount());
        accounts.measure(0, 0);
        accounts.layout(0, 0, 480, 1600);
        accounts.findViewHolderForAdapterPosition(1).itemView.performClick();

        shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        awaitUntil(() -> count(activity, R.id.list) == 1);
        assertEquals(rupees(91500), text(activity, R.id.closing_balance_amount));
        assertEquals("42", param("/rest/finance/liquidity_transactions", "pk"));
    }

    @Test
    public void dayBook() {
        Activity activity = start(DayBookActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals(rupees(9350), text(activity, R.id.debit_total));
    }

    @Test
    public void daySummary() {
        Activity activity = start(DaySummaryActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals("17 Dec 2026 - 18 Dec 2026", text(activity, R.id.date_range));
    }

    @Test
    public void accountLedgerListAndDetail() {
        Activity activity = start(SearchAccountLedgerActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.account_list) == 2);
        StickyListHeadersListView list = activity.findViewById(R.id.account_list);
        // performItemClick passes 51 as the row id, and the ledger detail is expected to open for
        // that id.
        list.getWrappedList().performItemClick(null, 0, 51);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLedgerDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity ledger = start(AccountLedgerDetailActivity.class, detail);
        awaitUntil(() -> count(ledger, R.id.list) == 1);
        assertEquals("Electricity", text(ledger, R.id.account_holder_name));
        assertEquals(rupees(6200), text(ledger, R.id.closing_balance_amount));
    }

    @Test
    public void myPaySlipsAndTheirDownload() {
        Activity activity = start(MyPaySlipActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.list);
        awaitUntil(() -> count(activity, R.id.list) == 2);
        assertEquals("11", param("/rest/payroll/staff_payslip_list", "staff_pk"));
        // The holder is created and bound straight from the adapter, so row 0 can be read without
        // laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(Util.formatCurrency(47700), text(row.itemView, R.id.total_payable));
        row.itemView.findViewById(R.id.download).performClick();
        // The download must request the slip's month and then start another activity.
        awaitUntil(() -> "2026-11-30".equals(param("/rest/payroll/download_payslip", "month")));
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** The screen's first page has 15 items; a second page that failed is asked again as the list is scrolled again. */
    private static void loadsAFailedPageAgain(Class<? extends Activity> clazz, String path, IntFunction<String> body) {
        List<StubMapping> stubs = pagesWithAFailure(path, 15, body);
        try {
            Activity activity = start(clazz, new Intent());
            RecyclerView list = activity.findViewById(R.id.list);
            awaitUntil(() -> count(activity, R.id.list) == 15);
            scrollToEnd(list);
            // The second page is asked for at offset 15. The count staying at 15 shows that the
            // failed page added no rows.
            awaitUntil(() -> "15".equals(param(path, "offset")) && count(activity, R.id.list) == 15);
            scrollToEnd(list);
            // After the second scroll the list grows to 16, and index 15 must hold an item rather
            // than null. The offset is still 15, so the same page was asked for again, not the one
            // after it.
            awaitUntil(() -> count(activity, R.id.list) == 16 && ((AbstractRecyclerViewFooterAdapter<?>) list.getAdapter()).getItem(15) != null);
            assertEquals("15", param(path, "offset"));
        } finally {
            // Removing the stubs in finally leaves the default responses for later tests.
            removeStubs(stubs);
        }
    }

    @Test
    public void aFailedPageOfPaySlipsIsLoadedAgain() {
        String slip = "{\"date\": \"2026-11-30\", \"total_earning\": 52000, \"total_deduction\": 4300, \"total_payable\": 47700}";
        // Each page body holds n copies of one slip, which gives the first page its 15 rows.
        loadsAFailedPageAgain(MyPaySlipActivity.class, "/rest/payroll/staff_payslip_list",
                n -> "{\"success\": true, \"data\": [" + copies(slip, n) + "]}");
    }

    @Test
    public void aFailedPageOfTheCashBookIsLoadedAgain() {
        String voucher = "{\"amount\": 950.0, \"balance\": \"48250.00\", \"narration\": \"Chalk\", \"voucher_no\": \"P-61\", \"voucher_date\": \"2026-12-18\", \"type\": \"Payment\"}";
        loadsAFailedPageAgain(CashBookActivity.class, "/rest/finance/liquidity_transactions",
                n -> "{\"success\": true, \"data\": {\"closing_balance\": \"48250.00\", \"from_date\": \"2026-12-01\", \"to_date\": \"2026-12-18\", \"transactions\": [" + copies(voucher, n) + "]}}");
    }

    @Test
    public void trialBalanceDrillsDownToMonths() {
        Activity activity = start(TrialBalanceActivity.class, new Intent());
        // The trial balance is checked at three levels of one screen: the top level, group pk 1
        // over a date range, and account pk 51 by month. Each level has its own debit total.
        awaitUntil(() -> count(activity, R.id.trail_bal_list_rv) == 2);
        assertEquals(rupees(359150), text(activity, R.id.total_debit));

        Activity group = start(TrialBalanceActivity.class, new Intent().putExtra("pk", 1L).putExtra("type", "Account Group")
                .putExtra("from_date", "2026-04-01").putExtra("to_date", "2026-12-18"));
        awaitUntil(() -> count(group, R.id.trail_bal_list_rv) == 2);
        assertEquals(rupees(7150), text(group, R.id.total_debit));

        Activity months = start(TrialBalanceActivity.class, new Intent().putExtra("pk", 51L).putExtra("type", "Account"));
        awaitUntil(() -> count(months, R.id.trail_bal_list_rv) == 2);
        assertEquals(rupees(6200), text(months, R.id.total_debit));
    }

    @Test
    public void accountSearchOpensTheLedger() {
        Activity ledgers = start(SearchAccountLedgerActivity.class, menu(SearchAccountLedgerActivity.class, "Account Ledger"));
        ledgers.findViewById(R.id.search_view).performClick();
        Intent search = shadowOf(ledgers).getNextStartedActivity();
        assertEquals(SearchAccountActivity.class.getName(), search.getComponent().getClassName());

        Activity activity = start(SearchAccountActivity.class, search);
        // Typing alone triggers the search, and the request's search parameter must be the typed
        // text.
        activity.<TextView>findViewById(R.id.search_field).setText("Elec");
        awaitUntil(() -> count(activity, R.id.account_list) == 1);
        assertEquals("Elec", param("/rest/finance/account_list", "search"));
        StickyListHeadersListView list = activity.findViewById(R.id.account_list);
        list.getWrappedList().performItemClick(null, 0, 51);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The picked account's key and name travel to the ledger as extras.
        assertEquals(51, detail.getLongExtra("account_pk", 0));
        assertEquals("Electricity", detail.getStringExtra("account_name"));
    }
}
