/*
 * Drives OrderList and Order the way a user does. type, pick and choose fill lookup fields from
 * the server, addLine and pickDate work the product dialog and the date pickers, and lastMessage
 * reads the alert shown after a save. Each test first stores the demo company and opens DashBoard,
 * draining its loads, before any order screen opens. Saved orders are checked both on screen and
 * through OrderHeaderStore and OrderProductStore, queried with the company id that store returned.
 */
package com.CydaRo.Spectrum;

import static com.CydaRo.Spectrum.DemoCompany.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.CydaRo.Spectrum.model.OrderHeaderStore;
import com.CydaRo.Spectrum.model.OrderProductStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The order list and sales order entry for the demo company, posting to the SQL Server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderTest {
    DemoCompany demo;
    Application app;
    /**
     * Row id returned by DemoCompany.store. The local order stores are queried with it.
     */
    long companyId;

    @Before
    public void start() throws Exception {
        demo = new DemoCompany();
        app = RuntimeEnvironment.getApplication();
        companyId = demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        Robolectric.buildActivity(DashBoard.class).setup();
        idle();
    }

    @After
    public void stop() throws Exception {
        demo.close();
    }

    Order newOrder() {
        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        list.addButton.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // A new order's intent carries no DATA extra. That same intent then builds the Order
        // activity, as the app would start it.
        assertFalse(next.hasExtra("DATA"));
        return Robolectric.buildActivity(Order.class, next).setup().get();
    }

    /** Types text as the user does; fields look the server up from three letters on. */
    static void type(AutoCompleteTextView field, String text) {
        field.setText(text);
        // idle() lets the lookup started by the text change finish and fill the adapter before a
        // row is picked.
        idle();
    }

    static void pick(Order order, AutoCompleteTextView field, int position) {
        // Calls the field's item click listener directly, with a throwaway ListView as parent, a
        // null row view and the position as id, so a drop-down row is chosen without the popup
        // being shown.
        field.getOnItemClickListener().onItemClick(new ListView(order), null, position, position);
        idle();
    }

    static void choose(Order order, AutoCompleteTextView field, String text, int position) {
        type(field, text);
        pick(order, field, position);
    }

    /** Adds a product line through the product dialog. */
    static void addLine(Order order, String item, String quantity) {
        order.newProductButton.performClick();
        choose(order, order.productEdit, item, 0);
        choose(order, order.taxEdit, "gst 18", 0);
        order.qtyEdit.setText(quantity);
        // The latest dialog is the product dialog opened by newProductButton. idle() afterwards
        // lets the added line reach the products list.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOK).performClick();
        idle();
    }

    static void pickDate(TextView view, int year, int month, int day) {
        view.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero here, so pickDate(view, 2024, 9, 5) yields 05/10/2024.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first row of each lookup's drop-down, as the list shows it. */
    static List<String> firstRows(Order order) {
        List<String> rows = new ArrayList<>();
        for (ArrayAdapter<?> lookup : new ArrayAdapter<?>[]{order.branchAdapter, order.seriesAdapter, order.customerAdapter,
                order.consigneeAdapter, order.storeAdapter, order.salesmanAdapter, order.productAdapter, order.taxAdapter}) {
            // getDropDownView(0, null, ...) builds row 0 of each adapter afresh, so the texts are
            // what its drop-down would show first.
            rows.addAll(DemoCompany.texts(lookup.getDropDownView(0, null, new ListView(order))));
        }
        return rows;
    }

    String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the message of the latest AlertDialog, which is the one a save opens.
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aNewOrderIsFilledFromTheServerSavedAndPosted() {
        Order order = newOrder();
        assertEquals(View.VISIBLE, order.branchEdit.getVisibility());
        // Three letters each are typed, enough to start a lookup, and row 0 is picked.
        choose(order, order.branchEdit, "pun", 0);
        choose(order, order.seriesEdit, "ord", 0);
        choose(order, order.customerEdit, "alp", 0);
        // Picking the customer also fills its credit period, salesman and transporter.
        assertEquals("D001", order.customerCode);
        assertEquals("30", order.creditPeriodEdit.getText().toString());
        assertEquals("Ramesh Kumar", order.salesmanEdit.getText().toString());
        assertEquals("Blue Dart", order.transporterEdit.getText().toString());
        choose(order, order.consigneeEdit, "bet", 0);
        assertEquals("D002", order.consigneeCode);
        choose(order, order.storeEdit, "mai", 0);
        // Typing the full store name after picking must still leave one store and keep ST1
        // selected.
        type(order.storeEdit, "main");
        assertEquals(1, order.stores.size());
        assertEquals("ST1", order.storeCode);

        order.productsTab.performClick();
        order.newProductButton.performClick();
        choose(order, order.productEdit, "ste", 0);
        assertEquals("I001", order.itemCode);
        assertEquals("500.00", order.rateEdit.getText().toString());
        assertEquals("2.50", order.discEdit.getText().toString());
        choose(order, order.taxEdit, "gst 18", 0);
        assertEquals("G18", order.taxCode);
        order.qtyEdit.setText("10");
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOK).performClick();
        idle();
        assertEquals("[Steel Rod, 10.00, 500.00]", DemoCompany.texts(order.findViewById(R.id.rcvProducts)).toString());
        assertEquals("[Pune Branch, Sales Orders, Alpha Traders, Beta Stores, Main Store, Ramesh Kumar, Steel Rod, GST 18%]",
                firstRows(order).toString());

        order.okIcon.performClick();
        idle();
        // The amount matches 10 × 500.00 = 5,000.00, less 2.50% = 4,875.00, plus 18% = 5,752.50.
        // After the save, the form is cleared for the next order.
        assertEquals("Saved successfully \nDocument No SO1/1\nAmount 5,752.50\nPassed", lastMessage());
        assertEquals("", order.customerEdit.getText().toString());
        assertEquals(0, order.orderProductAdapter.getItemCount());

        Cursor header = new OrderHeaderStore(app).getHeadersByCompany(companyId);
        assertEquals(1, header.getCount());
        header.moveToFirst();
        // The stored header is marked posted and carries the document number and consignee the
        // server accepted.
        assertEquals("Y", header.getString(header.getColumnIndex("ho_posted")));
        assertEquals("SO1/1", header.getString(header.getColumnIndex("hoorderno")));
        assertEquals("D002", header.getString(header.getColumnIndex("conscode")));
        assertEquals(1, new OrderProductStore(app).getProducts(companyId, 1).getCount());
    }

    @Test
    public void theProductDialogRefusesABlankProductAndZeroQuantityOrRate() {
        Order order = newOrder();
        choose(order, order.customerEdit, "alp", 0);
        order.newProductButton.performClick();
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.ivOK);
        // The checks run product first, then quantity, then rate. Each press below fixes one and
        // meets the next refusal.
        ok.performClick();
        assertEquals("Product cannot be blank", ShadowToast.getTextOfLatestToast());
        choose(order, order.productEdit, "ste", 0);
        ok.performClick();
        assertEquals("Qty cannot be 0", ShadowToast.getTextOfLatestToast());
        order.qtyEdit.setText("2");
        order.rateEdit.setText("0");
        ok.performClick();
        assertEquals("Rate cannot be 0", ShadowToast.getTextOfLatestToast());
        // None of the refused presses added a line.
        assertEquals(0, order.products.size());

        order.rateEdit.setText("480");
        ok.performClick();
        order.productsTab.performClick();
        idle();
        ((RecyclerView) order.findViewById(R.id.rcvProducts)).getChildAt(0).performClick();
        // Tapping the added row reopens the dialog for that line. Saving it with quantity 5
        // replaces the line, so the count stays at 1.
        assertEquals("Steel Rod", order.productEdit.getText().toString());
        order.qtyEdit.setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.ivOK).performClick();
        assertEquals(1, order.products.size());
        assertEquals(5.0, order.products.get(0).toBundle().getDouble("Quantity"), 0);
    }

    @Test
    public void aBlankPartyAndADateOutsideTheYearAreRefusedAndCancelClears() {
        Order order = newOrder();
        // A blank party is refused before anything is stored locally.
        order.okIcon.performClick();
        assertEquals("Party cannot be blank ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new OrderHeaderStore(app).getHeadersByCompany(companyId).getCount());

        assertEquals("31/03/2025", order.dateView.getText().toString());
        order.dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 01/06/2025 is refused, and the date view keeps its 31/03/2025 text.
        picker.updateDate(2025, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please Select Date in between Financial Year", ShadowToast.getTextOfLatestToast());
        assertEquals("31/03/2025", order.dateView.getText().toString());
        pickDate(order.orderDateView, 2024, 9, 5);
        assertEquals("05/10/2024", order.orderDateView.getText().toString());

        choose(order, order.customerEdit, "alp", 0);
        // Cancel clears the picked customer, so saving again meets the blank-party refusal.
        order.cancelIcon.performClick();
        assertEquals("", order.customerEdit.getText().toString());
        order.okIcon.performClick();
        assertEquals("Party cannot be blank ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedOrderKeepsItsLocalCopyAndResavingReplacesItsRows() {
        Order order = newOrder();
        pickDate(order.orderDateView, 2024, 9, 14);
        // The party is typed but never picked from the lookup. The server's refusal is shown and
        // the typed text is kept.
        type(order.customerEdit, "Unknown Party");
        addLine(order, "cem", "4");
        order.okIcon.performClick();
        idle();
        assertEquals("Invalid party null", lastMessage());
        assertEquals("Unknown Party", order.customerEdit.getText().toString());

        // The refused order was still stored locally, so it is the first row of the list.
        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        idle();
        ((RecyclerView) list.findViewById(R.id.rcvList)).getChildAt(0).performClick();
        // The edit screen is built from the intent the row tap started, and it restores the party,
        // both dates and the line.
        Order edit = Robolectric.buildActivity(Order.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Unknown Party", edit.customerEdit.getText().toString());
        assertEquals("31/03/2025", edit.dateView.getText().toString());
        assertEquals("14/10/2024", edit.orderDateView.getText().toString());
        assertEquals(1, edit.products.size());
        choose(edit, edit.customerEdit, "gam", 0);
        addLine(edit, "pai", "3");
        edit.okIcon.performClick();
        idle();
        assertTrue(lastMessage().startsWith("Saved successfully \nDocument No SO/1"));

        // Saving again replaces the stored order rather than adding one: still one header, now
        // with two lines.
        assertEquals(1, new OrderHeaderStore(app).getHeadersByCompany(companyId).getCount());
        assertEquals(2, new OrderProductStore(app).getProducts(companyId, 1).getCount());
    }

    @Test
    public void theListShowsStoredOrdersNewestFirstAndAPostedOrderOpensReadOnly() {
        Order order = newOrder();
        pickDate(order.dateView, 2024, 9, 5);
        pickDate(order.orderDateView, 2024, 9, 14);
        choose(order, order.customerEdit, "bet", 0);
        addLine(order, "pai", "1");
        order.okIcon.performClick();
        idle();
        // Month 2 is March, so the second order is dated 31/03/2025.
        pickDate(order.dateView, 2025, 2, 31);
        choose(order, order.customerEdit, "alp", 0);
        addLine(order, "ste", "1");
        order.okIcon.performClick();
        idle();

        OrderList list = Robolectric.buildActivity(OrderList.class).setup().get();
        idle();
        // The later-dated order is listed first, each row showing its date, party and amount.
        assertEquals("[31/03/2025, Alpha Traders, 575.25, 05/10/2024, Beta Stores, 236.00]",
                DemoCompany.texts(list.findViewById(R.id.rcvList)).toString());
        ((RecyclerView) list.findViewById(R.id.rcvList)).getChildAt(0).performClick();
        // The posted order opens read-only: the OK icon is hidden, the fields cannot take focus
        // and new lines are refused.
        Order posted = Robolectric.buildActivity(Order.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Order has already been posted to HO,\n You can only view the order", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, posted.okIcon.getVisibility());
        assertFalse(posted.customerEdit.isFocusable());
        posted.newProductButton.performClick();
        assertEquals("Order is already Posted to HO\nyou cannot add new Product", ShadowToast.getTextOfLatestToast());

        // Cancel makes the form editable again, with the OK icon back and fields focusable.
        posted.cancelIcon.performClick();
        assertEquals(View.VISIBLE, posted.okIcon.getVisibility());
        assertTrue(posted.customerEdit.isFocusable());
    }
}
