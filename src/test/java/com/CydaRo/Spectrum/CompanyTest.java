/*
 * Exercises the locally stored company records. CompanyDE validates its seven inputs and writes
 * rows to CompanyDatabase. CompanyList lists those rows, sending a tap to DashBoard and a
 * long-press to CompanyDE for editing, and the form's cancel button asks before deleting a company
 * along with its order headers. Results are checked on screen and by reading rows back from
 * CompanyDatabase and OrderHeaderStore, with a new DemoCompany serving each test. The last test
 * checks how SqlScriptReader splits an upgrade script into statements.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.CydaRo.Spectrum.assets.SqlScriptReader;
import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.model.OrderHeaderStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    DemoCompany demo;
    Application app;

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
     * Fills every input with the demo connection details, taking the address from the running
     * DemoCompany; callers then blank or change a single field.
     */
    void fill(CompanyDE form, String name, String dbPassword) {
        form.nameInput.setText(name);
        form.dbNameInput.setText(DemoCompany.DATABASE);
        form.dbUserInput.setText(DemoCompany.DB_USER);
        form.dbPwdInput.setText(dbPassword);
        form.specUserInput.setText(DemoCompany.SPECTRUM_USER);
        form.specPwdInput.setText(DemoCompany.SPECTRUM_PASSWORD);
        form.ipInput.setText(demo.address());
    }

    /**
     * Returns the resource id the view's drawable was made from, which tells cb_checked from
     * cb_unchecked.
     */
    int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void savingANewCompanyOpensItsDashboard() {
        CompanyDE form = Robolectric.buildActivity(CompanyDE.class).setup().get();
        fill(form, "DEMOCO", DemoCompany.DB_PASSWORD);
        form.okButton.performClick();

        // A good save starts the dashboard and finishes the form.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Built from the started intent, so the dashboard gets whatever the form passed in.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DEMOCO", dashBoard.companyView.getText().toString());
        assertEquals(8, ((RecyclerView) dashBoard.findViewById(R.id.rcvList)).getAdapter().getItemCount());
        // The id of the saved row becomes the current company in Spectrum.
        assertEquals(form.companyId, Spectrum.getCompanyId());
    }

    @Test
    public void eachBlankFieldIsRefusedWithItsOwnMessage() {
        CompanyDE form = Robolectric.buildActivity(CompanyDE.class).setup().get();
        EditText[] fields = {form.nameInput, form.dbNameInput, form.dbUserInput, form.dbPwdInput, form.specUserInput,
                form.specPwdInput, form.ipInput};
        String[] messages = {"Please Enter Company Name", "Please Enter DB Name", "Please Enter DB User",
                "Please Enter DB Password", "Please Enter Spectrum User Name", "Please Enter Spectrum User Password",
                "Please Enter IP Address"};
        // Each pass refills all fields and blanks only field i, so the message checked belongs to
        // that field alone; the messages follow the fields' order.
        for (int i = 0; i < fields.length; i++) {
            fill(form, "DEMOCO", DemoCompany.DB_PASSWORD);
            fields[i].setText("");
            // -1 marks a refused save.
            assertEquals(-1, form.saveCompany());
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the seven refused saves wrote a row.
        assertEquals(0, new CompanyDatabase(app).getAll().getCount());
    }

    @Test
    public void togglesSwitchTheirImagesAndADefaultCompanyClearsTheOthers() {
        // "Y" here stores FIRST as the default company.
        long first = demo.store(app, "FIRST", DemoCompany.DB_PASSWORD, "Y");
        CompanyDE form = Robolectric.buildActivity(CompanyDE.class).setup().get();
        fill(form, "SECOND", DemoCompany.DB_PASSWORD);
        // Each click flips its box: default ends up on, and access goes on and then off again.
        form.defaultCheck.performClick();
        form.accessCheck.performClick();
        assertEquals(R.drawable.cb_checked, image(form.defaultCheck));
        assertEquals(R.drawable.cb_checked, image(form.accessCheck));
        form.accessCheck.performClick();
        assertEquals(R.drawable.cb_unchecked, image(form.accessCheck));
        long second = form.saveCompany();

        // Saving SECOND as the default clears the flag on FIRST, leaving a single default.
        assertEquals("N", flag(first, "cm_default"));
        assertEquals("Y", flag(second, "cm_default"));
        assertEquals("N", flag(second, "cm_access"));
    }

    /**
     * Reads one column of the stored row. The row must exist, because the result of moveToFirst is
     * not checked.
     */
    String flag(long id, String column) {
        Cursor row = new CompanyDatabase(app).getById(id);
        row.moveToFirst();
        return row.getString(row.getColumnIndex(column));
    }

    @Test
    public void theListSelectsEditsAndAddsCompanies() {
        demo.store(app, "FIRST", DemoCompany.DB_PASSWORD, "N");
        long second = demo.store(app, "SECOND", DemoCompany.DB_PASSWORD, "N");
        CompanyList list = Robolectric.buildActivity(CompanyList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rcvList);
        assertEquals("[FIRST, SECOND]", DemoCompany.texts(rows).toString());

        // A plain tap on row 1 makes SECOND the current company in Spectrum and starts the
        // dashboard with FROMLIST in the intent.
        rows.getChildAt(1).performClick();
        Intent select = shadowOf(list).getNextStartedActivity();
        assertEquals(DashBoard.class.getName(), select.getComponent().getClassName());
        assertTrue(select.hasExtra("FROMLIST"));
        assertEquals(second, Spectrum.getCompanyId());
        assertEquals("SECOND", Spectrum.getCompanyName());

        CompanyList again = Robolectric.buildActivity(CompanyList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) again.findViewById(R.id.rcvList)).getChildAt(1).findViewById(R.id.tvCompanyName).performLongClick();
        // A long-press on the name opens the form with that row's data.
        Intent edit = shadowOf(again).getNextStartedActivity();
        assertEquals(CompanyDE.class.getName(), edit.getComponent().getClassName());
        CompanyDE form = Robolectric.buildActivity(CompanyDE.class, edit).setup().get();
        assertEquals("SECOND", form.nameInput.getText().toString());
        form.nameInput.setText("RENAMED");
        // Editing saves over the same id, so the count stays at 2.
        assertEquals(second, form.saveCompany());
        assertEquals(2, new CompanyDatabase(app).getAll().getCount());
        assertEquals("RENAMED", flag(second, "cm_name"));

        CompanyList third = Robolectric.buildActivity(CompanyList.class).setup().get();
        third.addFab.performClick();
        Intent add = shadowOf(third).getNextStartedActivity();
        assertEquals(CompanyDE.class.getName(), add.getComponent().getClassName());
        // The add button starts the form without a DATA bundle, so the form treats it as a new
        // company.
        assertTrue(add.getExtras() == null || !add.getExtras().containsKey("DATA"));
    }

    @Test
    public void withNoCompaniesTheListOpensTheSetupScreen() {
        CompanyList list = Robolectric.buildActivity(CompanyList.class).setup().get();
        // With nothing stored, the list hands over to setup and finishes itself.
        assertEquals(CompanyDE.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void deletingAsksAndYesRemovesTheCompanyWithItsOrdersWhileNoKeepsIt() {
        long id = demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        // An order header tied to the company, so the test can check that deleting the company
        // removes it too.
        ContentValues order = new ContentValues();
        order.put("mob_company", id);
        order.put("mobileorderno", 1);
        new OrderHeaderStore(app).insertHeader(order);

        CompanyDE kept = openForEditing(id);
        kept.cancelButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        // No closes the form but leaves the company in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.isFinishing());
        assertEquals(1, new CompanyDatabase(app).getAll().getCount());

        CompanyDE deleted = openForEditing(id);
        deleted.cancelButton.performClick();
        // Yes deletes the company.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deleted.isFinishing());
        assertEquals(0, new CompanyDatabase(app).getAll().getCount());
        // The company's order headers are removed along with it.
        assertEquals(0, new OrderHeaderStore(app).getHeadersByCompany(id).getCount());
    }

    /**
     * Builds the DATA bundle of _id and the company columns that an edit intent carries, then
     * opens the form with it.
     */
    CompanyDE openForEditing(long id) {
        Cursor row = new CompanyDatabase(app).getById(id);
        row.moveToFirst();
        Bundle data = new Bundle();
        data.putLong("_id", id);
        for (String column : new String[]{"cm_name", "cm_dbname", "cm_dbuserid", "cm_dbpwd", "cm_specuser", "cm_specpwd",
                "cm_specip", "cm_default", "cm_access"}) {
            data.putString(column, row.getString(row.getColumnIndex(column)));
        }
        return Robolectric.buildActivity(CompanyDE.class, new Intent(app, CompanyDE.class).putExtra("DATA", data)).setup().get();
    }

    @Test
    public void upgradeScriptsKeepStatementsThatSpanLines() throws Exception {
        // The script holds a comment line, a statement spread over two lines and a semicolon
        // inside quotes.
        String script = "-- adds a column\nALTER TABLE Company\n  ADD cm_note TEXT;\nUPDATE Company SET cm_note = 'a;b';\n";
        // The comment is dropped and the split lines are joined with single spaces. Each statement
        // loses its closing semicolon, and the quoted ';' does not split a statement.
        assertEquals("[ALTER TABLE Company ADD cm_note TEXT, UPDATE Company SET cm_note = 'a;b']",
                SqlScriptReader.readStatements(new ByteArrayInputStream(script.getBytes("UTF-8"))).toString());
    }
}
