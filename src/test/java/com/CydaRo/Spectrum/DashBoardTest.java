/*
 * Checks how DashBoard picks and loads a company. With one company stored, it shows eight group
 * tiles, the financial year's dates and the company name, and records the branch and series flags
 * in CompanyDatabase. Among several companies it picks the one stored with "Y". With none it opens
 * the setup form and refuses orders, and a login failure toasts the connection error while the
 * last good flags and dates stay as they were. Each test gets its own DemoCompany.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.CydaRo.Spectrum.database.CompanyDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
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

    @Test
    public void showsOneTilePerGroupWithTheYearDatesInTheHeader() {
        long id = demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dashBoard.findViewById(R.id.rcvList);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Each tile gives its name and then its amount, so index 0 is the first group's name and
        // index 1 its total.
        List<String> tiles = DemoCompany.texts(grid);
        assertEquals("Sundry Debtors", tiles.get(0));
        assertEquals("7,048.00", tiles.get(1));
        assertTrue(tiles.contains("Sundry Creditors"));
        // The creditors' total shows on the tile as a negative number.
        assertTrue(tiles.contains("-5,440.00"));
        // A non-zero width shows the tile was laid out.
        assertTrue(grid.getChildAt(0).findViewById(R.id.tvName).getWidth() > 0);
        assertTrue(grid.getChildAt(0).findViewById(R.id.tvAmount).getWidth() > 0);
        assertEquals("01/04/2024", dashBoard.fromView.getText().toString());
        assertEquals("31/03/2025", dashBoard.toView.getText().toString());
        assertEquals("DEMOCO", dashBoard.companyView.getText().toString());
        // the demo company requires branches; series then follow the branch flag
        assertEquals("Y", new CompanyDatabase(app).getBranchRequired(id));
        assertEquals("Y", new CompanyDatabase(app).getSeriesRequired(id));

        grid.getChildAt(0).performClick();
        Intent summary = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(AccountSummary.class.getName(), summary.getComponent().getClassName());
        // The tapped tile passes its group code, SD for debtors, in the DATA bundle.
        assertEquals("SD", summary.getBundleExtra("DATA").getString("GroupType"));
        dashBoard.openButton.performClick();
        assertEquals(OrderList.class.getName(), shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefaultCompanyIsChosenAmongSeveral() {
        // FIRST and THIRD carry a wrong database password, so only the company stored with "Y" can
        // load.
        demo.store(app, "FIRST", "wrong", "N");
        demo.store(app, "SECOND", DemoCompany.DB_PASSWORD, "Y");
        demo.store(app, "THIRD", "wrong", "N");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SECOND", dashBoard.companyView.getText().toString());
        assertEquals(8, ((RecyclerView) dashBoard.findViewById(R.id.rcvList)).getAdapter().getItemCount());
    }

    @Test
    public void withNoCompaniesTheSetupOpensAndOrdersAreRefused() {
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        // With no company, setup starts and the dashboard finishes.
        assertEquals(CompanyDE.class.getName(), shadowOf(dashBoard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashBoard.isFinishing());
        // Orders are refused until a company exists, and no screen starts.
        dashBoard.openButton.performClick();
        assertEquals("Please wait for Company to setup ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashBoard).getNextStartedActivity());
    }

    @Test
    public void aWrongDatabasePasswordShowsTheConnectionError() {
        // The wrong database password makes the load fail before anything is shown.
        demo.store(app, "DEMOCO", "wrong", "N");
        Robolectric.buildActivity(DashBoard.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error in connection with SQL server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadKeepsTheFlagsAndDatesOfTheLastGoodOne() {
        long id = demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Breaks the login after a good load; onBranchChanged then reloads with the broken login.
        Spectrum.setUserPassword("wrong");
        dashBoard.onBranchChanged();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error in connection with SQL server", ShadowToast.getTextOfLatestToast());
        // The failed reload leaves the stored flags, the year start in Spectrum and the shown end
        // date as the first load set them.
        assertEquals("Y", new CompanyDatabase(app).getBranchRequired(id));
        assertEquals("Y", new CompanyDatabase(app).getSeriesRequired(id));
        assertEquals("01/04/2024", Spectrum.getYearStartDate());
        assertEquals("31/03/2025", dashBoard.toView.getText().toString());
    }
}
