/*
 * Drives the student fee and online payment screens after a student login, with the WireMock
 * server in server answering requests. Payment tests follow one path: pick a gateway view and
 * press pay_now, then check the form body sent to initiate_fee_transaction. Next, the gateway
 * answers through gatewayAnswers or a direct callback, and the test checks the order id sent for
 * verification and which result screen is started. In these tests verification reports failure.
 * paymentConfirmedByTheServerCompletes adds a success stub for one test only and removes it
 * afterwards.
 */
package com.renrira.ssms.fees;

import static com.github.tomakehurst.wiremock.client.WireMock.aResponse;
import static com.github.tomakehurst.wiremock.client.WireMock.post;
import static com.github.tomakehurst.wiremock.client.WireMock.postRequestedFor;
import static com.github.tomakehurst.wiremock.client.WireMock.urlPathEqualTo;
import static com.renrira.ssms.fees.AccountsTest.count;
import static com.renrira.ssms.fees.AccountsTest.menu;
import static com.renrira.ssms.fees.AccountsTest.rupees;
import static com.renrira.ssms.fees.AccountsTest.start;
import static com.renrira.ssms.fees.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.atom.mpsdklibrary.PayActivity;
import com.github.tomakehurst.wiremock.stubbing.StubMapping;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.razorpay.PaymentData;
import com.renrira.ssms.AppTest;
import com.renrira.ssms.FeeStructureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.student.DownloadFeeChallanActivity;
import com.renrira.ssms.student.OnlineCampusFeeActivity;
import com.renrira.ssms.student.OnlineFeePaymentActivity;
import com.renrira.ssms.student.OnlineHeadWiseFeePaymentActivity;
import com.renrira.ssms.student.StudentLedgerFeeActivity;
import com.renrira.ssms.student.TransactionCompleteActivity;
import com.renrira.ssms.student.TransactionFailureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StudentFeesTest extends AppTest {

    @Before
    public void login() {
        // Every test here runs as the student from account/login_student.json.
        loginAs("account/login_student.json");
    }

    /** Runs the gateway's screen that the payment opened and hands its answer back; returns the screen opened then. */
    private static Intent gatewayAnswers(ShadowActivity shadow, Class<? extends Activity> gatewayScreen) {
        // Takes the start-for-result that pay_now made and checks that it targets the expected
        // gateway class.
        ShadowActivity.IntentForResult gateway = shadow.getNextStartedActivityForResult();
        assertEquals(gatewayScreen.getName(), gateway.intent.getComponent().getClassName());
        // The same start also sits in the plain started list; consuming it lets the later peek see
        // only the screen opened after the result.
        shadow.getNextStartedActivity();
        // Builds the gateway screen from the very Intent it was started with. Its result code and
        // data are then fed back through receiveResult, as onActivityResult would receive them.
        Activity screen = Robolectric.buildActivity(gatewayScreen, gateway.intent).setup().get();
        shadow.receiveResult(gateway.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Handling the result sends the verification request asynchronously, so the test waits for
        // the next screen to start before returning it.
        awaitUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String sent(String path) {
        // Returns the body of the first POST to the path. get(0) fails if none arrived yet, so
        // callers wait for a started screen before calling it.
        return server.findAll(postRequestedFor(urlPathEqualTo(path))).get(0).getBodyAsString();
    }

    @Test
    public void feeStructureShowsTheStudent() {
        Activity activity = start(FeeStructureActivity.class, new Intent().putExtra("fee_type", "total_fee")
                .putExtra("student_pk", 21L).putExtra("student_profile_pk", 2101L));
        awaitUntil(() -> "Rahul Verma".equals(text(activity, R.id.app_title)));
    }

    @Test
    public void studentLedger() {
        Activity activity = start(StudentLedgerFeeActivity.class, new Intent());
        awaitUntil(() -> count(activity, R.id.ledger_transaction_list) == 2);
        assertEquals("Ledger No : L-1021", text(activity, R.id.ledger_no));
        assertEquals(rupees(12500), text(activity, R.id.final_balance));
    }

    @Test
    public void feeChallanOfTheDueInstallments() {
        Activity activity = start(DownloadFeeChallanActivity.class, new Intent());
        // The payable amount is empty until the challan data loads, so a non-empty value marks the
        // load as finished.
        awaitUntil(() -> text(activity, R.id.payable_amount).length() > 0);
        assertEquals(rupees(8400), text(activity, R.id.payable_amount));
        activity.findViewById(R.id.pay_now).performClick();
        // Pressing pay_now must send due_date "2026-10-10" to the challan download path, and then
        // start another screen.
        awaitUntil(() -> "2026-10-10".equals(AccountsTest.param("/rest/finance/download_fee_chalan", "due_date")));
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void headWiseFeeThroughPayuEndsUnpaid() {
        OnlineHeadWiseFeePaymentActivity activity = start(OnlineHeadWiseFeePaymentActivity.class, new Intent().putExtra("options", "{}"));
        EditText amount = activity.findViewById(R.id.pay_now_amount);
        awaitUntil(() -> amount.getText().length() > 0);
        // The prefilled amount has two decimals: "8400.00".
        assertEquals("8400.00", amount.getText().toString());
        // Selects PayU as the gateway before any pay_now press.
        activity.findViewById(R.id.pay_u_biz_view).performClick();

        // An empty amount is refused with a toast, and the test moves on without waiting for any
        // request.
        amount.setText("");
        activity.findViewById(R.id.pay_now).performClick();
        assertEquals("Invalid amount in Pay Now Field.", ShadowToast.getTextOfLatestToast());

        // The typed "8400" is sent as amount=8400.00, so the amount is reformatted to two decimals
        // before the request.
        amount.setText("8400");
        activity.findViewById(R.id.pay_now).performClick();
        ShadowActivity shadow = shadowOf(activity);
        awaitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        assertTrue(sent("/rest/finance/initiate_fee_transaction").contains("gateway=payu"));
        assertTrue(sent("/rest/finance/initiate_fee_transaction").contains("amount=8400.00"));

        // the gateway took no payment: the server's verification of its order says failed
        Intent result = gatewayAnswers(shadow, PayUBaseActivity.class);
        // The order id is read from the query string of the verify request, not from its body.
        assertEquals("ORD-9001", server.findAll(postRequestedFor(urlPathEqualTo("/rest/finance/verify_fee_transaction"))).get(0).queryParameter("order_id").firstValue());
        assertEquals(TransactionFailureActivity.class.getName(), result.getComponent().getClassName());
        Activity failure = start(TransactionFailureActivity.class, result);
        assertEquals("Transaction ID: ORD-9001", text(failure, R.id.txn_id));
        // The failure screen shows 12650, not the 8400 that was entered.
        assertEquals(rupees(12650), text(failure, R.id.amount));
    }

    @Test
    public void campusFeeThroughAtom() {
        OnlineCampusFeeActivity activity = start(OnlineCampusFeeActivity.class, new Intent());
        awaitUntil(() -> text(activity, R.id.total_fee_amount).length() > 0);
        assertEquals(rupees(27000), text(activity, R.id.total_fee_amount));
        // By the time the total shows, the campus fee list adapter already holds its two rows.
        assertEquals(2, activity.<android.widget.ListView>findViewById(R.id.campus_fee_list_view).getAdapter().getCount());

        activity.findViewById(R.id.atom_view).performClick();
        activity.findViewById(R.id.pay_now).performClick();
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(sent("/rest/finance/initiate_fee_transaction").contains("gateway=atom"));
        Intent result = gatewayAnswers(shadowOf(activity), PayActivity.class);
        assertEquals(TransactionFailureActivity.class.getName(), result.getComponent().getClassName());
        // Campus payments verify at /rest/campus/finance/verify_fee_transaction, not at the school
        // path used in the PayU test.
        assertEquals("ORD-9003", server.findAll(postRequestedFor(urlPathEqualTo("/rest/campus/finance/verify_fee_transaction"))).get(0).queryParameter("order_id").firstValue());
    }

    @Test
    public void paymentConfirmedByTheServerCompletes() {
        // atPriority(1) makes this success answer win over the failing one for the same path. The
        // finally block removes it even when an assertion fails, so tests that follow see failure
        // again.
        StubMapping paid = server.stubFor(post(urlPathEqualTo("/rest/campus/finance/verify_fee_transaction")).atPriority(1)
                .willReturn(aResponse().withBody("{\"success\": true, \"data\": {\"status\": \"success\", \"txnid\": \"ORD-9002\", \"amount\": \"27000\"}}")));
        try {
            OnlineCampusFeeActivity activity = start(OnlineCampusFeeActivity.class, new Intent());
            // Calls sendResponseToServer directly with gateway "payu" and order "ORD-9002",
            // skipping any gateway screen, so only the verify-and-route step is exercised.
            activity.sendResponseToServer("payu", "ORD-9002");
            awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent result = shadowOf(activity).getNextStartedActivity();
            assertEquals(TransactionCompleteActivity.class.getName(), result.getComponent().getClassName());
            Activity complete = start(TransactionCompleteActivity.class, result);
            assertEquals("Transaction ID: ORD-9002", text(complete, R.id.txn_id));
            assertEquals(rupees(27000), text(complete, R.id.amount));
        } finally {
            server.removeStub(paid);
        }
    }

    @Test
    public void fullFeeThroughRazorpayEndsUnpaid() {
        OnlineFeePaymentActivity activity = start(OnlineFeePaymentActivity.class, menu(OnlineFeePaymentActivity.class, "Online Fee Pay"));
        awaitUntil(() -> text(activity, R.id.payable_amount).length() > 0);
        assertEquals(rupees(8400), text(activity, R.id.payable_amount));
        activity.findViewById(R.id.razorpay_view).performClick();
        activity.findViewById(R.id.pay_now).performClick();
        // The wait accepts either kind of start, but the checkout Intent is then taken from the
        // plain started list and must carry order_DEMO9004.
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(sent("/rest/finance/initiate_fee_transaction").contains("gateway=razorpay"));
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(checkout.getExtras()).contains("order_DEMO9004"));

        // the checkout reports that no payment was made: the server's verification of the order says failed
        PaymentData payment = new PaymentData();
        // PaymentData's order id is set by calling setOrderId by name through ReflectionHelpers.
        ReflectionHelpers.callInstanceMethod(payment, "setOrderId", ReflectionHelpers.ClassParameter.from(String.class, "order_DEMO9004"));
        // Calls onPaymentError as the checkout would, with code 0 and the order id. Verification
        // of that order must follow before the failure screen starts.
        activity.onPaymentError(0, "Payment cancelled", payment);
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("order_DEMO9004", server.findAll(postRequestedFor(urlPathEqualTo("/rest/finance/verify_fee_transaction"))).get(0).queryParameter("order_id").firstValue());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionFailureActivity.class.getName(), result.getComponent().getClassName());
        Activity failure = start(TransactionFailureActivity.class, result);
        assertEquals("Your fee payment was not completed.", text(failure, R.id.message));
        // Pressing done must leave the failure screen finishing.
        failure.findViewById(R.id.done).performClick();
        assertTrue(failure.isFinishing());
    }
}
