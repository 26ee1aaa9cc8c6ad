package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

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
        demo.store(app, "DEMOCO", DemoCompany.DB_PASSWORD, "N");
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dashBoard.findViewById(R.id.rcvList);
        assertEquals(8, grid.getAdapter().getItemCount());
        List<String> tiles = DemoCompany.texts(grid);
        assertEquals("Sundry Debtors", tiles.get(0));
        assertEquals("7,048.00", tiles.get(1));
        assertTrue(tiles.contains("Sundry Creditors"));
        assertTrue(tiles.contains("-5,440.00"));
        assertEquals("01/04/2024", dashBoard.fromView.getText().toString());
        assertEquals("31/03/2025", dashBoard.toView.getText().toString());
        assertEquals("DEMOCO", dashBoard.companyView.getText().toString());
    }

    @Test
    public void aWrongDatabasePasswordShowsTheConnectionError() {
        demo.store(app, "DEMOCO", "wrong", "N");
        Robolectric.buildActivity(DashBoard.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Error in connection with SQL server", ShadowToast.getTextOfLatestToast());
    }
}
