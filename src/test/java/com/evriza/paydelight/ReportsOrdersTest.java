/*
 * Robolectric tests for the report listings, the orders screen and the cancelled-orders screen,
 * each signed in as the member first. Dates are chosen through RunningApp's pick, which taps a
 * date view and confirms the DatePickerDialog that opens. Lists load asynchronously, so
 * pickAndReload treats a new adapter object as the sign that a reload has arrived. Rows are read
 * from the listing's RecyclerView, and the detail dialogs through the latest shown dialog.
 */
package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReportsOrdersTest extends RunningApp {

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    /** Picks a date in a list screen's picker and waits for the list it reloads. */
    private static void pickAndReload(Activity activity, RecyclerView list, int id, int year, int month, int day) {
        until(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> before = list.getAdapter();
        pick(activity, id, year, month, day);
        until(() -> list.getAdapter() != before);
    }

    /** The Reports tile's range pickers and AEPS tile open the listing with the data file's rows. */
    @Test
    public void reportTileListsTheRowsOfThePickedRange() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_reports);
        // pick takes months 1–12, so 10 here means October.
        pick(dashboard, R.id.ll_date_from, 2026, 10, 1);
        pick(dashboard, R.id.ll_date_to, 2026, 12, 31);
        tap(dashboard, R.id.ll_aeps);
        // peek leaves the started intent in place, so next can still take it.
        until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        TransactionListingActivity listing = next(dashboard);
        RecyclerView list = listing.findViewById(R.id.rv_transactions_report);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The toolbar title is looked up from the window's decor view.
        assertEquals("Aeps Transaction", text(listing.getWindow().getDecorView(), R.id.txv_toolbar_title));
        // The start date shows as yyyy-MM-dd here, while the listing's own end-date picker shows
        // dd-MM-yyyy.
        assertEquals("Start date \n2026-10-01", text(listing.getWindow().getDecorView(), R.id.tv_date_from));
        // The rows are expected newest first: 15 December comes before 8 November.
        View first = row(list, 0);
        assertEquals("AE26121501", text(first, R.id.tv_txn_id));
        assertEquals("CASH WITHDRAWAL", text(first, R.id.tv_txn_type));
        assertEquals("2026-12-15 11:20:05", text(first, R.id.tv_date));
        assertEquals("AE26110802", text(row(list, 1), R.id.tv_txn_id));
    }

    /** A DTH recharge the server records now is listed in today's Recharge report, and its row opens the detail dialog. */
    @Test
    public void rechargeMadeTodayShowsInRechargeReportWithDetails() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_reports);
        // The recharge is made by posting to the server directly, not through the form. Operator
        // "1" is the one listed as Dish TV.
        String msg = post("do_dth_recharge", "mobile", "1122334455", "operator", "1", "amount", "150").getString("msg");
        // The transaction id is the last space-separated word of msg; for example, a msg ending "
        // X1" gives "X1".
        String txnid = msg.substring(msg.lastIndexOf(' ') + 1);
        // No dates are picked, so the dashboard's default range has to include the recharge just
        // made.
        tap(dashboard, R.id.ll_recharge);
        until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        TransactionListingActivity listing = next(dashboard);
        RecyclerView list = listing.findViewById(R.id.rv_transactions_report);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        // In this layout the mobile number is shown in tv_txn_amount and the operator name in
        // tv_txn_date.
        assertEquals("1122334455", text(first, R.id.tv_txn_amount));
        assertEquals("Dish TV", text(first, R.id.tv_txn_date));
        // Tapping tv_date inside the row opens the detail dialog.
        tap(first, R.id.tv_date);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        View content = detail.getWindow().getDecorView();
        assertEquals(txnid, text(content, R.id.tv_TXNID));
        assertEquals("SUCCESS", text(content, R.id.tv_STATUS));
        assertEquals("All India", text(content, R.id.tv_txn_closing));
        assertTrue(text(content, R.id.tv_amount).endsWith(" 150.00"));
        tap(content, R.id.img_close);
        assertFalse(detail.isShowing());
    }

    /** Report date range: a one-day range picked in the listing's own pickers lists that day's row (end date sent as 23:59:59). */
    @Test
    public void oneDayRangeInListingPickersListsThatDay() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_reports);
        tap(dashboard, R.id.ll_icici);
        until(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        TransactionListingActivity listing = next(dashboard);
        RecyclerView list = listing.findViewById(R.id.rv_transactions_report);
        // The from and to pickers both get 14 December, making a one-day range. Each pick waits
        // for its own reload.
        pickAndReload(listing, list, R.id.ll_date_from, 2026, 12, 14);
        pickAndReload(listing, list, R.id.ll_date_to, 2026, 12, 14);
        assertEquals("End date \n14-12-2026", text(listing.getWindow().getDecorView(), R.id.tv_date_to));
        // Only the 14 December row falls in that day.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("IC26121401", text(row(list, 0), R.id.tv_txn_id));
    }

    /** Refused report, listing, orders and cancelled-orders requests end after one attempt. */
    @Test
    public void refusedReportAndOrderRequestsEndAfterOneAttempt() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_reports);
        refuseAll();
        tap(dashboard, R.id.ll_aeps);
        endedOnce();
        // The listing is built with its extras supplied directly, because the dashboard's own
        // request is refused. device_bio carries the same text the first test sees as the AEPS
        // toolbar title.
        Robolectric.buildActivity(TransactionListingActivity.class, new Intent(dashboard, TransactionListingActivity.class)
                .putExtra("date_from", "2026-12-01 00:00:00").putExtra("date_to", "2026-12-31 23:59:59")
                .putExtra("api_name", "report_aepstxn").putExtra("device_bio", "Aeps Transaction")).setup();
        endedOnce();
        open(OrdersActivity.class);
        endedOnce();
        open(CancelledOrdersActivity.class);
        endedOnce();
    }

    /** The Orders tile lists the orders of the picked range, and "view more" opens the order's details. */
    @Test
    public void ordersForARangeWithDetailDialog() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_orders);
        OrdersActivity orders = next(dashboard);
        RecyclerView list = orders.findViewById(R.id.rv_order);
        // Picking 1 November to 31 December should give both orders.
        pickAndReload(orders, list, R.id.ll_date_from, 2026, 11, 1);
        pickAndReload(orders, list, R.id.ll_date_to, 2026, 12, 31);
        assertEquals(2, list.getAdapter().getItemCount());
        // norecord is hidden once rows exist.
        assertEquals(View.GONE, orders.findViewById(R.id.norecord).getVisibility());
        View first = row(list, 0);
        assertEquals("OI26121001", text(first, R.id.tv_oredrid));
        assertEquals("29.90", text(first, R.id.tv_commission));
        // "view more" opens a dialog, and in it the tv_txn_id, tv_amount and tv_CustomerType views
        // hold the product name, order date and customer type.
        tap(first, R.id.text_view_more);
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Steel Water Bottle 1L", text(content, R.id.tv_txn_id));
        assertEquals("2026-12-10 14:22:00", text(content, R.id.tv_amount));
        assertEquals("New", text(content, R.id.tv_CustomerType));
        assertEquals("OI26111502", text(row(list, 1), R.id.tv_oredrid));
    }

    /** A one-day range in Cancelled Orders' pickers lists that day's cancelled order (end date sent as 23:59:59). */
    @Test
    public void cancelledOrdersForOneDay() throws Exception {
        DashboardActivity dashboard = home(R.id.tv_cancelled_orders);
        CancelledOrdersActivity cancelled = next(dashboard);
        RecyclerView list = cancelled.findViewById(R.id.rv_order);
        // Both ends of the range are 12 December. Exactly one cancelled order falls on that day,
        // and the list is shown rather than hidden.
        pickAndReload(cancelled, list, R.id.ll_date_from, 2026, 12, 12);
        pickAndReload(cancelled, list, R.id.ll_date_to, 2026, 12, 12);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Wireless Earphones", text(row(list, 0), R.id.tv_title));
    }
}
