/*
 * Each test starts the local TDS server from DemoCompany with the demo data, stores the demo
 * company in the app, opens DashBoard and drains the main looper so its loads finish before any
 * assertion. The tests then drive the header views, the date picker, BranchList and YearSelection.
 * They check both the Spectrum static values each screen sets and the figures DashBoard shows
 * afterwards. DemoCompany resets the app's static state in its constructor, so no company, branch
 * or date carries over between tests.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The shared header, the branch choice and the year choice, on the demo company's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HeaderTest {
    DemoCompany demo;
    DashBoard dashBoard;

    @Before
    public void start() throws Exception {
        demo = new DemoCompany();
        Application app = RuntimeEnvironment.getApplication();
        demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        // setup() runs create, start and resume. The idle() after it runs what they queued on the
        // main thread, so the tiles hold server figures before any test reads them.
        dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() throws Exception {
        demo.close();
    }

    String nextScreen() {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see each
        // click's screen in turn rather than the first one again.
        return shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName();
    }

    List<String> tiles() {
        return DemoCompany.texts(dashBoard.findViewById(R.id.rcvList));
    }

    @Test
    public void titleCompanyAndBranchOpenTheirLists() {
        dashBoard.titleImage.performClick();
        assertEquals(CompanyList.class.getName(), nextScreen());
        dashBoard.companyView.performClick();
        assertEquals(CompanyList.class.getName(), nextScreen());
        dashBoard.branchView.performClick();
        assertEquals(BranchList.class.getName(), nextScreen());
    }

    @Test
    public void aPickedFromDateIsStoredAndReloadsTheScreen() {
        dashBoard.fromView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, picker.getDatePicker().getYear());
        // DatePicker months count from zero, so month 5 is June and the stored and shown text is
        // 01/06/2024.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the reload started by the positive button finish before the
        // tiles are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("01/06/2024", Spectrum.getYearStartDate());
        assertEquals("01/06/2024", dashBoard.fromView.getText().toString());
        // Sundry Debtors from June: D002 -6,720 and D003 1,242
        assertEquals("-5,478.00", tiles().get(1));

        // with no stored year start the picker opens on today
        Spectrum.setYearStartDate("");
        // loadDates is called again so the cleared start date reaches the dashboard before the
        // picker opens from it.
        dashBoard.loadDates();
        dashBoard.fromView.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
    }

    @Test
    public void aTappedBranchIsSetAndTheDashboardReloadsForIt() {
        BranchList branches = Robolectric.buildActivity(BranchList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = branches.findViewById(R.id.rcvList);
        assertEquals("[Pune Branch, Head Office]", DemoCompany.texts(rows).toString());

        // Child 0 is the first row shown, Pune Branch, so BR1 and its name become the current
        // branch and the list finishes.
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(branches.isFinishing());
        assertEquals("BR1", Spectrum.getBranchCode());
        assertEquals("Pune Branch", Spectrum.getBranchName());
        assertEquals("Pune Branch", branches.branchView.getText().toString());
        // only the Pune invoice of Gamma Retail
        assertEquals("2,242.00", tiles().get(1));
    }

    @Test
    public void aTappedYearSetsTheDefaultDates() {
        YearSelection years = Robolectric.buildActivity(YearSelection.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = years.findViewById(R.id.rcvList);
        assertEquals("[2023-24, 01/04/2023, 31/03/2024, 2024-25, 01/04/2024, 31/03/2025]", DemoCompany.texts(rows).toString());

        rows.getChildAt(0).performClick();
        assertEquals("01/04/2023", Spectrum.getDefaultStartDate());
        assertEquals("31/03/2024", Spectrum.getDefaultEndDate());
        assertTrue(years.isFinishing());

        // A wrong password makes the next YearSelection fail to reach the server, and after the
        // looper runs, that failure shows as a toast.
        Spectrum.setUserPassword("wrong");
        Robolectric.buildActivity(YearSelection.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error in connection with SQL server", ShadowToast.getTextOfLatestToast());
    }
}
