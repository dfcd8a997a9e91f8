/*
 * Robolectric tests that drive the recharge and bill-payment screens the way a member would. Each
 * flow starts from a dashboard tile, moves through the operator or biller list and the form, and
 * checks the result dialog. It then asks the server what it recorded through post(), looking at
 * the e-wallet balance and the ledger and report rows. Every test starts signed in with a 5000.00
 * e-wallet, so each debit can be checked as plain subtraction. The row, result, fetch and
 * assertPanel helpers at the end hide the waits that Volley's asynchronous replies need.
 */
package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RechargeBillTest extends RunningApp {

    /**
     * JUnit runs the base class's startServer before this method, so the server exists when signIn
     * posts to it. The api key and secret it stores in SP are what let both the screens and post()
     * act as the member.
     */
    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    /** DTH tile → operator list → recharge → SUCCESS dialog → dashboard; e-wallet, ledger and recharge row. */
    @Test
    public void dthRechargeDebitsTheEwallet() throws Exception {
        // home taps the DTH tile on a fresh dashboard, and next builds whatever activity that tap
        // started.
        DTHOperatorActivity operators = next(home(R.id.tv_dth));
        // The row at index 1 is the operator that the form then names as Tata Play.
        row(operators, 1).performClick();
        DTHRechargeActivity recharge = next(operators);
        assertEquals("Tata Play", text(recharge, R.id.sp_operator));
        type(recharge, R.id.ed_mobile, "1234567890");
        type(recharge, R.id.ed_amount, "299");
        tap(recharge, R.id.tv_submit);
        // result() only returns once the latest dialog has a title view.
        Dialog dialog = result();
        assertEquals("SUCCESS", text(dialog, R.id.title));
        // The amount comes back formatted to two decimals, so the typed 299 appears as 299.00.
        assertTrue(text(dialog, R.id.message).startsWith("Recharge of 299.00 successful"));
        dialog.findViewById(R.id.positiveBtn).performClick();
        // Dismissing SUCCESS must both finish the form and start the dashboard.
        assertTrue(recharge.isFinishing());
        assertEquals(DashboardActivity.class, next(recharge).getClass());
        // The balance drops from 5000.00 by 299.00, leaving 4701.00.
        assertEquals("4701.00", post("checksession").getJSONObject("wallet").getString("normal"));
        // The date range is kept wide, and the newest entry, this debit, is expected at index 0.
        JSONObject ledger = post("report_ewallet", "from", "2000-01-01", "to", "9999").getJSONArray("data").getJSONObject(0);
        // Three fields are joined with spaces so that a single assertEquals checks them all
        // together.
        assertEquals("DEBIT 299.00 4701.00", ledger.getString("txntype") + " " + ledger.getString("amount") + " " + ledger.getString("closing"));
        JSONObject txn = post("report_rechargetxn", "from", "2000-01-01", "to", "9999").getJSONArray("data").getJSONObject(0);
        assertEquals("Tata Play 1234567890 299.00", txn.getString("roperator") + " " + txn.getString("mobile") + " " + txn.getString("amount"));
    }

    /** Errors: empty subscriber id / amount toasts; an amount above the e-wallet → FAILED dialog, nothing debited. */
    @Test
    public void dthRechargeRefusesEmptyFieldsAndAnAmountAboveTheBalance() throws Exception {
        DTHOperatorActivity operators = next(home(R.id.tv_dth));
        row(operators, 0).performClick();
        DTHRechargeActivity recharge = next(operators);
        // Empty fields are checked in order: subscriber id first, then amount. untilToast compares
        // only the latest toast, and it can tell the two waits apart because the messages differ.
        tap(recharge, R.id.tv_submit);
        untilToast("Please enter Subscriber Id Or Mobile Number");
        type(recharge, R.id.ed_mobile, "1234567890");
        tap(recharge, R.id.tv_submit);
        untilToast("Please enter amount");
        // 6000 is more than the 5000.00 balance, so the server should refuse it.
        type(recharge, R.id.ed_amount, "6000");
        tap(recharge, R.id.tv_submit);
        Dialog dialog = result();
        assertEquals("FAILED", text(dialog, R.id.title));
        assertEquals("Insufficient balance", text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveBtn).performClick();
        // After a FAILED dialog nothing is started, so the user stays on the form.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals("5000.00", post("checksession").getJSONObject("wallet").getString("normal"));
    }

    /** Landline tile → landline panel; operator picked in ActivitydthOperator shows on resume and is posted. */
    @Test
    public void landlineRechargeUsesTheOperatorPicked() throws Exception {
        // The form is kept as a controller rather than built through next(). That lets the test
        // pause and resume it around the operator picker, as the system would while the picker
        // covers it.
        ActivityController<DTHLandlineActiVity> controller = Robolectric.buildActivity(DTHLandlineActiVity.class,
                shadowOf(home(R.id.tv_landline)).getNextStartedActivity()).setup();
        DTHLandlineActiVity form = controller.get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_landline).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_dth).getVisibility());
        type(form, R.id.ed_mobile, "0802345678");
        // Tapping the operator field starts ActivitydthOperator instead of opening a dropdown.
        tap(form, R.id.sp_operator);
        controller.pause();
        ActivitydthOperator picker = next(form);
        // Index 2 is the operator the form then shows as Airtel Digital TV. Choosing it finishes
        // the picker.
        row(picker, 2).performClick();
        assertTrue(picker.isFinishing());
        // The picked operator only reaches the form on resume. The refused-request test does the
        // same thing by setting SP's operator values directly before a pause and resume.
        controller.resume();
        assertEquals("Airtel Digital TV", text(form, R.id.sp_operator));
        type(form, R.id.ed_amount, "150");
        tap(form, R.id.tv_submit);
        Dialog dialog = result();
        assertEquals("SUCCESS", text(dialog, R.id.title));
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertEquals(DashboardActivity.class, next(form).getClass());
        // 5000.00 − 150.00 = 4850.00.
        assertEquals("4850.00", post("checksession").getJSONObject("wallet").getString("normal"));
        JSONObject txn = post("report_rechargetxn", "from", "2000-01-01", "to", "9999").getJSONArray("data").getJSONObject(0);
        assertEquals("Airtel Digital TV 0802345678 150.00", txn.getString("roperator") + " " + txn.getString("mobile") + " " + txn.getString("amount"));
    }

    /** Errors: Data Card tile → data-card panel; number, amount and operator each required in turn. */
    @Test
    public void dataCardFormChecksEmptyFields() throws Exception {
        DTHLandlineActiVity form = next(home(R.id.tv_datacard));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_datacard).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_landline).getVisibility());
        // Each tap is refused with the first missing field, in order: number, then amount, then
        // operator.
        tap(form, R.id.tv_submit);
        untilToast("Please enter DTH Number");
        type(form, R.id.ed_mobile, "9000011111");
        tap(form, R.id.tv_submit);
        untilToast("Please enter amount");
        type(form, R.id.ed_amount, "100");
        tap(form, R.id.tv_submit);
        untilToast("Please select operator");
        // Because every check ends in a toast, no dialog is ever shown and the latest dialog stays
        // null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Gas and Insurance tiles open their panel in DataCardGas; the tabs switch panels. */
    @Test
    public void gasAndInsuranceTilesShowTheirPanelAndTabsSwitch() throws Exception {
        // The gas tile opens DataCardGas with its gas panel showing. The tab taps after it go
        // round all three panels and end back on gas.
        DataCardGas tabs = next(home(R.id.tv_gas));
        assertPanel(tabs, R.id.llgas);
        tap(tabs, R.id.ll_insura);
        assertPanel(tabs, R.id.llinsu);
        tap(tabs, R.id.ll_data_card);
        assertPanel(tabs, R.id.ll_datacard);
        tap(tabs, R.id.ll_gas);
        assertPanel(tabs, R.id.llgas);
        // The insurance tile opens the same activity with the insurance panel preselected.
        assertPanel(next(home(R.id.tv_insurance)), R.id.llinsu);
    }

    /** Electricity tile → biller → fetch shows amount and due date → pay debits the e-wallet, records BBPS; refetch: nothing due. */
    @Test
    public void electricityBillIsFetchedAndPaid() throws Exception {
        ElectricityBillersActivity billers = next(home(R.id.tv_electricity));
        row(billers, 0).performClick();
        ElectricityActivity bill = next(billers);
        // The biller at index 0 fills in its board name.
        assertEquals("North Power Distribution", text(bill, R.id.sp_board));
        fetch(bill, "1000123456");
        // The bill reply arrives on the main looper, so the test waits until the bill area is
        // shown.
        until(() -> bill.findViewById(R.id.ll_bill).getVisibility() == View.VISIBLE);
        // Only the end of the text is checked, " 845.00", so whatever precedes the amount in that
        // view is not tested.
        assertTrue(text(bill, R.id.tv_amount_bill).endsWith(" 845.00"));
        assertEquals("2026-12-28", text(bill, R.id.tv_due_date));
        tap(bill, R.id.pay_bill);
        until(bill::isFinishing);
        assertEquals(DashboardActivity.class, next(bill).getClass());
        // 5000.00 − 845.00 = 4155.00.
        assertEquals("4155.00", post("checksession").getJSONObject("wallet").getString("normal"));
        JSONObject txn = post("report_bbpstxn", "from", "2000-01-01", "to", "9999").getJSONArray("data").getJSONObject(0);
        assertEquals("1000123456 845.00", txn.getString("consumer") + " " + txn.getString("amount"));
        // The billers screen is still alive, so tapping its row again starts a fresh
        // ElectricityActivity.
        row(billers, 0).performClick();
        ElectricityActivity again = next(billers);
        fetch(again, "1000123456");
        // Once the bill has been paid, the same consumer fetches as nothing due. Only tv_bill is
        // shown and the bill area stays hidden.
        until(() -> again.findViewById(R.id.tv_bill).getVisibility() == View.VISIBLE);
        assertEquals("No bill due", text(again, R.id.tv_bill));
        assertEquals(View.GONE, again.findViewById(R.id.ll_bill).getVisibility());
    }

    /** Errors: empty consumer number (named by the biller's field) and mobile; an unknown consumer → server msg toasted. */
    @Test
    public void electricityRefusesEmptyFieldsAndAnUnknownConsumer() throws Exception {
        ElectricityBillersActivity billers = next(home(R.id.tv_electricity));
        // The biller at index 1 calls its number field "K Number", and the empty-field toast uses
        // that name.
        row(billers, 1).performClick();
        ElectricityActivity bill = next(billers);
        tap(bill, R.id.submit);
        untilToast("Please enter K Number");
        type(bill, R.id.ed_k_number, "K55500011");
        tap(bill, R.id.submit);
        untilToast("Please enter mobile number");
        // fetch() also fills in the mobile, so this request reaches the server, and the server's
        // msg is toasted as it comes.
        fetch(bill, "K00000000");
        untilToast("No such consumer number for this biller");
        assertEquals(View.GONE, bill.findViewById(R.id.ll_bill).getVisibility());
    }

    /** Refused operator, biller, recharge, bill fetch and bill pay requests end after one attempt. */
    @Test
    public void refusedRechargeAndBillRequestsEndAfterOneAttempt() throws Exception {
        // refuseAll points base_url at a server that answers 401 to every request and counts them.
        // endedOnce waits for the progress dialog to close, checks the count is exactly one, and
        // resets it.
        refuseAll();
        open(DTHOperatorActivity.class);
        endedOnce();
        open(ElectricityBillersActivity.class);
        endedOnce();
        // The form is reached on the serving server, so the operator list loads before requests
        // are refused again.
        serve();
        DTHRechargeActivity recharge = dthForm();
        refuseAll();
        tap(recharge, R.id.tv_submit);
        endedOnce();
        // The landline form is built directly with the "from" extra, without going through the
        // dashboard.
        ActivityController<DTHLandlineActiVity> controller = Robolectric.buildActivity(DTHLandlineActiVity.class,
                new Intent(recharge, DTHLandlineActiVity.class).putExtra("from", "landline")).setup();
        type(controller.get(), R.id.ed_mobile, "0802345678");
        // Operator values are written straight into SP, and pause().resume() makes the form show
        // them without the picker.
        sp.setoperatorid("1");
        sp.setoperatorname("Dish TV");
        controller.pause().resume();
        type(controller.get(), R.id.ed_amount, "150");
        tap(controller.get(), R.id.tv_submit);
        endedOnce();
        serve();
        ElectricityBillersActivity billers = open(ElectricityBillersActivity.class);
        row(billers, 0).performClick();
        ElectricityActivity bill = next(billers);
        refuseAll();
        fetch(bill, "1000123456");
        endedOnce();
        // The bill has to fetch successfully first, because the pay button only works once a bill
        // is shown.
        serve();
        fetch(bill, "1000123456");
        until(() -> bill.findViewById(R.id.ll_bill).getVisibility() == View.VISIBLE);
        refuseAll();
        tap(bill, R.id.pay_bill);
        endedOnce();
    }

    /** A recharge reply that can't be read tells the user to check the report. */
    @Test
    public void unreadableRechargeReplyIsReported() throws Exception {
        DTHRechargeActivity recharge = dthForm();
        // A 200 reply whose body is HTML instead of JSON.
        answerAll(200, "<html>Bad gateway</html>");
        tap(recharge, R.id.tv_submit);
        untilToast("Could not read the recharge reply, please check the report");
        // After the failed parse no dialog is left showing, neither a progress dialog nor a result
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The DTH recharge form for an operator picked from the list, filled in. */
    private static DTHRechargeActivity dthForm() {
        DTHOperatorActivity operators = open(DTHOperatorActivity.class);
        row(operators, 1).performClick();
        DTHRechargeActivity recharge = next(operators);
        type(recharge, R.id.ed_mobile, "1234567890");
        type(recharge, R.id.ed_amount, "299");
        return recharge;
    }

    /**
     * Differs from RunningApp's row(RecyclerView, int): it waits for the list to have more than
     * index attached children and returns a child view, not a view holder found by adapter
     * position.
     */
    private static View row(Activity list, int index) {
        RecyclerView rows = list.findViewById(R.id.rvoperator);
        until(() -> rows.getChildCount() > index);
        return rows.getChildAt(index);
    }

    /**
     * A dialog without a title view, such as one shown while a request runs, does not count as the
     * result.
     */
    private static Dialog result() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The mobile is always MEMBER, the signed-in number, and only the consumer number varies.
     */
    private static void fetch(ElectricityActivity bill, String consumer) {
        type(bill, R.id.ed_k_number, consumer);
        type(bill, R.id.ed_mobile, MEMBER);
        tap(bill, R.id.submit);
    }

    /**
     * Checks that exactly one of the three panels is VISIBLE and the other two are GONE. For
     * example, with shown = llinsu the data-card and gas panels must be GONE and the insurance
     * panel VISIBLE.
     */
    private static void assertPanel(Activity tabs, int shown) {
        for (int panel : new int[] {R.id.ll_datacard, R.id.llgas, R.id.llinsu}) {
            assertEquals(panel == shown ? View.VISIBLE : View.GONE, tabs.findViewById(panel).getVisibility());
        }
    }
}
