/*
 * Checks the crash reporting set up through ACRA. The test restarts ACRA on this Application,
 * raises an exception through the error reporter and waits for ACRA's dialog activity. It then
 * checks that the dialog's first three texts come from the app's string resources, and that
 * accepting the dialog schedules a job for ACRA's SenderService.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashShowsAcrasDialogWithTheAppTextsAndQueuesTheMailReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ACRA keeps the first Application of the test process; start it again for this one
        for (String field : new String[]{"mApplication", "configProxy", "errorReporterSingleton"}) {
            Field started = ACRA.class.getDeclaredField(field);
            started.setAccessible(true);
            started.set(null, null);
        }
        app.onCreate();
        assertTrue(ACRA.isInitialised());
        assertEquals("crashreports@mail.example", ACRA.getConfig().mailTo());

        ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));
        Intent dialog = null;
        // ACRA writes the report on a thread of its own, then opens its dialog
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(dialog);
        assertEquals(CrashReportDialog.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, dialog).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The title, text and comment prompt are the dialog's first three texts, in that order.
        List<String> texts = DemoCompany.texts(shown.getWindow().getDecorView());
        assertEquals(app.getString(R.string.crash_dialog_title), texts.get(0));
        assertEquals(app.getString(R.string.crash_dialog_text), texts.get(1));
        assertEquals(app.getString(R.string.crash_dialog_comment_prompt), texts.get(2));

        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Confirming the report queues its sending as a job for SenderService rather than sending
        // it on the spot.
        assertTrue(jobs.getAllPendingJobs().get(0).getService().getClassName().equals(SenderService.class.getName()));
    }
}
