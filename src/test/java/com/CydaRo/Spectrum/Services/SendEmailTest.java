/*
 * Checks that SendEmail, started with a file path, zip path, subject, HTML body and recipient,
 * writes the file as the single entry of the zip. It then opens a chooser around an ACTION_SEND
 * mail with the zip attached, and finishes. Pointed at a missing file, the same intent still opens
 * the chooser but attaches nothing.
 */
package com.CydaRo.Spectrum.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {
    /**
     * TemporaryFolder gives each run its own folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zipsTheFileAndOpensAnEmailChooserWithIt() throws Exception {
        File ledger = folder.newFile("ledger.txt");
        try (FileOutputStream out = new FileOutputStream(ledger)) {
            out.write("Opening Balance 3,221.40 Dr".getBytes("UTF-8"));
        }
        File zip = new File(folder.getRoot(), "ledger.zip");
        // SHOULDCOMPRESS true asks for the file at FILEPATH to be zipped to ZIPNAME before
        // mailing.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SendEmail.class)
                .putExtra("FILENAME", "ledger.txt").putExtra("SUBJECT", "Ledger").putExtra("BODY", "Please find the <b>ledger</b>")
                .putExtra("ZIPNAME", zip.getPath()).putExtra("TO_CA", "accounts@example.com")
                .putExtra("FILEPATH", ledger.getPath()).putExtra("SHOULDCOMPRESS", true);
        SendEmail screen = Robolectric.buildActivity(SendEmail.class, start).setup().get();

        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("ledger.txt", entry.getName());
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            // Copies the entry until read returns -1 at its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            assertEquals("Opening Balance 3,221.40 Dr", content.toString("UTF-8"));
            // The zip holds exactly one entry.
            assertEquals(null, in.getNextEntry());
        }
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"accounts@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Ledger", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML body reaches the mail as text with the bold tags gone. startsWith allows
        // trailing text the conversion adds.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Please find the ledger"));
        assertEquals(Uri.fromFile(zip), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());

        // a file that cannot be zipped is not attached
        start.putExtra("FILEPATH", new File(folder.getRoot(), "missing.txt").getPath());
        // Same intent, now with FILEPATH naming a file that does not exist.
        SendEmail failed = Robolectric.buildActivity(SendEmail.class, start).setup().get();
        Intent failedMail = shadowOf(failed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(failedMail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
