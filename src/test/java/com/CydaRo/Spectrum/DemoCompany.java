package com.CydaRo.Spectrum;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.database.DatabaseHelper;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.Procedures;
import stubs.TdsServer;

/**
 * Test helper: the SQL Server stand-in loaded with the demo company, that company stored in the
 * app the way CompanyDE stores it, and a fresh app state for each test.
 */
class DemoCompany implements AutoCloseable {
    static final String DATABASE = "SQL3_4_DEMOCO2003";
    static final String DB_USER = "sa";
    static final String DB_PASSWORD = "demo-pass";
    static final String SPECTRUM_USER = "admin";
    static final String SPECTRUM_PASSWORD = "spectrum";

    final TdsServer server;

    DemoCompany() throws Exception {
        resetApp();
        // The port is read back by address() rather than fixed here, so tests never assume one.
        server = new TdsServer(0, DATABASE, DB_USER, DB_PASSWORD, new Procedures(Paths.get("stubs/demo.sql")));
    }

    /** Static state of the app outlives a test; AsyncTasks run inline so a load ends before idle(). */
    static void resetApp() throws Exception {
        // The cached helper lives in a static field and would otherwise be carried into the next
        // test.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Spectrum.setCompanyId(0);
        Spectrum.setYearStartDate("30/12/1899");
        Spectrum.setYearEndDate("30/12/1899");
        Spectrum.setBranchCode("");
        Spectrum.setBranchName("");
        Spectrum.accessEnabled = false;
        BranchList.setListener(null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Runs what is queued on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    String address() {
        return "127.0.0.1:" + server.getPort();
    }

    /**
     * Returns the row id from save, which tests use as the company id. dbPassword is a parameter
     * so a test can store wrong credentials.
     */
    long store(Context context, String name, String dbPassword, String defaultFlag) {
        ContentValues record = new ContentValues();
        record.put("cm_name", name);
        record.put("cm_dbname", DATABASE);
        record.put("cm_dbuserid", DB_USER);
        record.put("cm_dbpwd", dbPassword);
        record.put("cm_specuser", SPECTRUM_USER);
        record.put("cm_specpwd", SPECTRUM_PASSWORD);
        record.put("cm_specip", address());
        record.put("cm_default", defaultFlag);
        record.put("cm_access", "N");
        return new CompanyDatabase(context).save(record);
    }

    /** The texts a user sees in a view tree, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so its children are not visited. Empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first in child order, which gives layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
