/*
 * Drives the account screens under Robolectric against a DemoCompany. Each test stores a company
 * locally and builds DashBoard, then moves from a dashboard tile to the group summary and on to an
 * account's ledger. From the ledger it reaches a voucher, an invoice or a bill list by clicking
 * list rows and building whichever activity the click started. Assertions compare the visible
 * texts of lists and views, so the expected strings fix the amount format (thousands commas, ".00"
 * for zero, a separate Dr or Cr), the dd/MM/yyyy dates and the row order. A new DemoCompany is
 * made before each test and closed after it.
 */
package com.CydaRo.Spectrum;

import static com.CydaRo.Spectrum.DemoCompany.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/** Account summary, ledger, outstanding, voucher and invoice screens, reached from the demo dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AccountsTest {
    DemoCompany demo;
    Application app;
    /**
     * Set by openDashboard; summary and alphaLedger read it, so each test calls openDashboard
     * before them.
     */
    DashBoard dashBoard;

    @Before
    public void start() throws Exception {
        demo = new DemoCompany();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws Exception {
        demo.close();
    }

    /**
     * Stores the company with the demo database password. A non-null spectrumPassword is then
     * written straight into cm_specpwd of the local Company row, so the dashboard logs in to
     * Spectrum with that text while the database login still works.
     */
    void openDashboard(String spectrumPassword) {
        long id = demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        if (spectrumPassword != null) {
            app.openOrCreateDatabase(Spectrum.getDefaultDatabaseName(), 0, null)
                    .execSQL("UPDATE Company SET cm_specpwd = ? WHERE _id = ?", new Object[]{spectrumPassword, id});
        }
        // setup runs the create-to-resume lifecycle, and idle follows so the tiles are in the grid
        // before summary taps one.
        dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        idle();
    }

    /** Taps row index of the list and starts the screen it asks for. */
    static <T extends Activity> T tap(Activity from, RecyclerView list, int index, Class<T> expected) {
        list.getChildAt(index).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts under the view in the order DemoCompany.texts gives them. The tests
     * compare the list's toString, so one row of name, amount and Dr appears as three entries.
     */
    static List<String> texts(Activity screen, int id) {
        return DemoCompany.texts(screen.findViewById(id));
    }

    /**
     * Opens the summary for the dashboard tile at this index; the tests use 0 for debtors, 1 for
     * creditors and 7 for the receivable bills.
     */
    AccountSummary summary(int tile) {
        return tap(dashBoard, dashBoard.findViewById(R.id.rcvList), tile, AccountSummary.class);
    }

    /**
     * Debtor row 0 is Alpha Traders, so this is the ledger most tests check.
     */
    AccountLedger alphaLedger() {
        AccountSummary debtors = summary(0);
        return tap(debtors, debtors.findViewById(R.id.rcvList), 0, AccountLedger.class);
    }

    @Test
    public void summaryListsTheGroupWithItsTotalAndRoutesTaps() {
        openDashboard(null);
        AccountSummary debtors = summary(0);
        // A zero balance shows as ".00" with Dr, and the total is the sum of the rows: 5,806.00 +
        // 0 + 1,242.00 = 7,048.00 Dr.
        assertEquals("[Alpha Traders, 5,806.00, Dr, Beta Stores, .00, Dr, Gamma Retail, 1,242.00, Dr]",
                texts(debtors, R.id.rcvList).toString());
        assertEquals("7,048.00", text(debtors, R.id.tvTotalAmount));
        assertEquals("Dr", text(debtors, R.id.tvTotalType));
        AccountLedger ledger = tap(debtors, debtors.findViewById(R.id.rcvList), 0, AccountLedger.class);
        assertEquals("D001", ledger.accountCode);

        // The creditors total shows as a positive amount marked Cr, not as the signed number shown
        // on the dashboard tile.
        AccountSummary creditors = summary(1);
        assertEquals("Cr", text(creditors, R.id.tvTotalType));
        assertEquals("5,440.00", text(creditors, R.id.tvTotalAmount));

        AccountSummary receivables = summary(7);
        RecPay bills = tap(receivables, receivables.findViewById(R.id.rcvList), 0, RecPay.class);
        // One open bill row holds type, number, bill date, amount, days, due date and pending
        // amount; the single pending 1,000.00 is also the total.
        assertEquals("[JOV, 1, 01/09/2024, 1,000.00, 60, 31/10/2024, 1,000.00]", texts(bills, R.id.rcvList).toString());
        assertEquals("1,000.00", text(bills, R.id.tvTotalPending));
    }

    @Test
    public void searchFiltersByPrefixAndDropsALetterThatMatchesNothing() {
        openDashboard(null);
        AccountSummary debtors = summary(0);
        debtors.searchButton.performClick();
        assertEquals(View.VISIBLE, debtors.searchBox.getVisibility());
        assertEquals(View.GONE, debtors.optionsLayout.getVisibility());

        debtors.searchBox.setText("be");
        idle();
        assertEquals("[Beta Stores, .00, Dr]", texts(debtors, R.id.rcvList).toString());
        // "bex" matches no name, so the last letter is taken back out of the box and the "be"
        // filter stays.
        debtors.searchBox.setText("bex");
        idle();
        assertEquals("be", debtors.searchBox.getText().toString());
        assertEquals("[Beta Stores, .00, Dr]", texts(debtors, R.id.rcvList).toString());
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        openDashboard(null);
        AccountSummary debtors = summary(0);
        // Kept to prove that the refresh builds a new adapter rather than reusing the old one.
        Object before = debtors.adapter;
        debtors.swipeLayout.setRefreshing(true);
        // Called directly after setRefreshing(true); after idle the spinner must be off and the
        // three debtor rows back.
        debtors.onRefresh();
        idle();
        assertNotSame(before, debtors.adapter);
        assertEquals(3, debtors.adapter.getItemCount());
        assertTrue(!debtors.swipeLayout.isRefreshing());
    }

    @Test
    public void aRefusedSpectrumUserShowsTheServerMessage() {
        // The database login works, so the toast carries the server's refusal text rather than the
        // generic connection error.
        openDashboard("not-the-password");
        assertEquals("Invalid Spectrum user or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ledgerKeepsOpeningAndClosingOutOfTheListAndRoutesEntries() {
        openDashboard(null);
        AccountLedger ledger = alphaLedger();
        // The opening balance sits in its own views above the list, and the list holds only the
        // period's entries.
        assertEquals("3,221.40", text(ledger, R.id.tvOpeningBalance));
        assertEquals("Dr", text(ledger, R.id.tvOpeningType));
        assertEquals("[INV, 1, 10/04/2024, Sales invoice, 13,806.00, Dr, CRE, 1, 20/05/2024, Part payment of INV-1, 8,000.00, Cr]",
                texts(ledger, R.id.rcvList).toString());
        // Closing balance = 3,221.40 Dr + 13,806.00 Dr − 8,000.00 Cr = 9,027.40 Dr.
        assertEquals("9,027.40", text(ledger, R.id.tvTotalAmount));
        assertEquals("Dr", text(ledger, R.id.tvTotalType));

        RecyclerView entries = ledger.findViewById(R.id.rcvList);
        // The document type routes the tap: INV opens the invoice screen PUSA, and CRE opens the
        // voucher screen GLTxn.
        PUSA invoice = tap(ledger, entries, 0, PUSA.class);
        assertEquals("INV", invoice.documentType);
        GLTxn voucher = tap(ledger, entries, 1, GLTxn.class);
        assertEquals("CRE", voucher.documentType);
    }

    @Test
    public void theOutstandingTabListsOpenBillsAndSharesThem() {
        openDashboard(null);
        AccountLedger ledger = alphaLedger();
        // The tab swaps which list is visible; both lists stay in the layout.
        ledger.osTab.performClick();
        idle();
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.rcvOsList).getVisibility());
        assertEquals(View.GONE, ledger.findViewById(R.id.rcvList).getVisibility());
        // Two open bills add up to the total: 3,221.40 plus the 5,806.00 of 13,806.00 still
        // pending gives 9,027.40.
        assertEquals(2, ((RecyclerView) ledger.findViewById(R.id.rcvOsList)).getAdapter().getItemCount());
        assertEquals("9,027.40", text(ledger, R.id.tvTotalPending));

        ledger.pdfButton.performClick();
        String shared = shadowOf(ledger).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // Each bill takes two lines, the second holding days, credit period and due date. The due
        // date is the bill date plus the 30-day credit period, for example 10/04/2024 + 30 =
        // 10/05/2024.
        assertEquals("DEMOCO\nOutstanding of  Alpha Traders\n  From 01/04/2024 To 31/03/2025\n"
                + "INV 15/02/2024    3,221.40    3,221.40\n       9 Credit Period  30 Due Date 16/03/2024\n"
                + "INV 10/04/2024   13,806.00    5,806.00\n       1 Credit Period  30 Due Date 10/05/2024\n"
                + "\n Total O/s   9,027.40", shared);
    }

    @Test
    public void theLedgerStatementIsFixedWidthTextAndLongTextGoesAsMail() {
        openDashboard(null);
        AccountLedger ledger = alphaLedger();
        ledger.pdfButton.performClick();
        Intent share = shadowOf(ledger).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Columns are padded to fixed widths so the statement lines up as plain text.
        assertEquals("DEMOCO\nAccount Statement of  Alpha Traders\n  From 01/04/2024 To 31/03/2025\n"
                + "Opening Balance          3,221.40 Dr\n"
                + "INV       110/04/2024   13,806.00 Dr\n"
                + "CRE       120/05/2024    8,000.00 Cr\n"
                + "Closing Balance          9,027.40 Dr\n", share.getStringExtra(Intent.EXTRA_TEXT));
        // A creditor ledger closes Cr, and the shared statement carries the same side on its
        // closing line.
        AccountSummary creditors = summary(1);
        AccountLedger delta = tap(creditors, creditors.findViewById(R.id.rcvList), 0, AccountLedger.class);
        assertEquals("5,440.00 Cr", text(delta, R.id.tvTotalAmount) + " " + text(delta, R.id.tvTotalType));
        delta.pdfButton.performClick();
        assertTrue(shadowOf(delta).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Closing Balance          5,440.00 Cr\n"));

        // Builds 4,501 'x' characters from a char array that starts as all '\0'. Text of this
        // length is sent as an e-mail with a subject naming the account, instead of as a
        // plain-text share.
        ledger.shareText(new String(new char[4501]).replace('\0', 'x'));
        Intent mail = shadowOf(ledger).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Statement of Alpha Traders", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theVoucherShowsItsLinesCrossAccountAndAdjustments() throws Exception {
        openDashboard(null);
        AccountLedger ledger = alphaLedger();
        GLTxn voucher = tap(ledger, ledger.findViewById(R.id.rcvList), 1, GLTxn.class);
        // The cross account is the other side of the voucher, here Cash on the debit side for the
        // 8,000.00 received.
        assertEquals("Cash", text(voucher, R.id.tvCAccount));
        assertEquals("8,000.00", text(voucher, R.id.tvCAmount));
        assertEquals("Dr", text(voucher, R.id.tvCType));
        // Adj on the entry row marks that the amount was set against bills; the narration follows
        // it.
        assertEquals("[Alpha Traders, 8,000.00, Cr, Adj, Part payment of INV-1]", texts(voucher, R.id.rcvEntry).toString());

        // Taken before the click so the test can check the voucher's connection once the
        // adjustments have loaded.
        Connection entriesConnection = voucher.connection;
        ((RecyclerView) voucher.findViewById(R.id.rcvEntry)).getChildAt(0).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The dialog lists the adjusted bill by type, number, bill no, amount adjusted and the
        // bill's full 13,806.00; the total is the 8,000.00 adjusted.
        assertEquals("[INV, 1, INV-1, 8,000.00, Adjusted, 13,806.00]",
                DemoCompany.texts(sheet.findViewById(R.id.rcvAdjust)).toString());
        assertEquals("8,000.00", ((TextView) sheet.findViewById(R.id.tvTotal)).getText().toString());
        // The connection that served the entries is closed once the adjustment load is done.
        assertTrue(entriesConnection.isClosed());

        // a credit cross account stays Cr after the adjustments load
        AccountSummary creditors = summary(1);
        AccountLedger delta = tap(creditors, creditors.findViewById(R.id.rcvList), 0, AccountLedger.class);
        GLTxn payment = tap(delta, delta.findViewById(R.id.rcvList), 1, GLTxn.class);
        // Row 1 of Delta's ledger is a 4,000.00 payment whose cross account is on the credit side.
        assertEquals("4,000.00 Cr", text(payment, R.id.tvCAmount) + " " + text(payment, R.id.tvCType));
        ((RecyclerView) payment.findViewById(R.id.rcvEntry)).getChildAt(0).performClick();
        idle();
        // Loading the adjustments must not flip the cross account's side.
        assertEquals("4,000.00 Cr", text(payment, R.id.tvCAmount) + " " + text(payment, R.id.tvCType));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void eachAccountScreenReportsAConnectionThatCannotBeOpened() throws Exception {
        openDashboard(null);
        AccountSummary debtors = summary(0);
        AccountLedger ledger = tap(debtors, debtors.findViewById(R.id.rcvList), 0, AccountLedger.class);
        RecyclerView entries = ledger.findViewById(R.id.rcvList);
        // Intents for each account screen are gathered while the login still works, since the rows
        // that start them only appear after a good load.
        List<Intent> screens = new ArrayList<>();
        screens.add(debtors.getIntent());
        screens.add(ledger.getIntent());
        for (int row = 0; row < 2; row++) {
            entries.getChildAt(row).performClick();
            screens.add(shadowOf(ledger).getNextStartedActivity());
        }
        AccountSummary receivables = summary(7);
        ((RecyclerView) receivables.findViewById(R.id.rcvList)).getChildAt(0).performClick();
        screens.add(shadowOf(receivables).getNextStartedActivity());

        // From here on, each screen rebuilt from these intents fails to log in.
        Spectrum.setUserPassword("wrong");
        for (Intent screen : screens) {
            // Cleared so that a toast from an earlier screen cannot pass the check for this one.
            ShadowToast.reset();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
            Robolectric.buildActivity(type, screen).setup();
            idle();
            // The screen's class name is the failure message, so a failure names the screen that
            // did not toast.
            assertEquals(type.getSimpleName(), "Error in connection with SQL server", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theInvoiceShowsProductsCalculationAndDetailsTabs() {
        openDashboard(null);
        AccountLedger ledger = alphaLedger();
        PUSA invoice = tap(ledger, ledger.findViewById(R.id.rcvList), 0, PUSA.class);
        // Each product row gives name, quantity, unit, rate and amount, for example 10.00 × 500.00
        // = 5,000.00.
        assertEquals("[Steel Rod, 10.00, Nos, 500.00, 5,000.00, Cement Bag, 20.00, Bag, 350.00, 7,000.00]",
                texts(invoice, R.id.rcvProducts).toString());

        invoice.calcTab.performClick();
        idle();
        assertEquals(View.GONE, invoice.productsList.getVisibility());
        // Gross 12,000.00 less the 2.50% discount (300.00) is 11,700.00, and 18% GST on that is
        // 2,106.00. The net is 11,700.00 + 2,106.00 = 13,806.00, the amount shown in the ledger.
        assertEquals("[Gross Amount, 12,000.00, Discount, 2.50, -300.00, GST 18%, 18.00, 2,106.00, Net Amount, 13,806.00]",
                texts(invoice, R.id.rcvCalc).toString());

        invoice.documentsTab.performClick();
        idle();
        // The details tab shows the bill date as yyyy-MM-dd text, unlike the dd/MM/yyyy dates in
        // the lists.
        assertEquals("[Party, Alpha Traders, Bill No, INV-1, Bill Date, 2024-04-10, Order No, PO-81, Credit Period, 30, "
                + "Narration, Sales invoice]", texts(invoice, R.id.rcvDocs).toString());
    }
}
