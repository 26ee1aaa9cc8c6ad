/*
 * Drives the app as a device would. After granting the runtime permissions, it sets up
 * MainActivity, then repeatedly builds and sets up whatever activity the current one last started,
 * idling the main looper after each, until no activity is started. The final screen's visible
 * texts are printed by a depth-first walk that skips hidden subtrees and shows the hints of empty
 * fields in brackets.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.CydaRo.Spectrum.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * The start command (see README): starts the SQL Server stand-in with the demo company and the
 * registration-server stand-in on 127.0.0.1, launches MainActivity under Robolectric as the device
 * would, follows it to the screen it opens, prints that screen's name and visible texts and saves
 * it as target/launch-screen.png. -Dtds.port sets the SQL Server stand-in's port (0 = any free
 * one), -Dtds.database, -Dtds.user and -Dtds.password the login it accepts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        String database = System.getProperty("tds.database", "SQL3_4_DEMOCO2003");
        String user = System.getProperty("tds.user", "sa");
        String password = System.getProperty("tds.password", "demo-pass");
        try (TdsServer sql = new TdsServer(Integer.getInteger("tds.port", 0), database, user, password,
                new Procedures(Paths.get("stubs/demo.sql")));
             RegistrationServer registration = new RegistrationServer()) {
            System.out.println("SQL Server stand-in: IP 127.0.0.1:" + sql.getPort() + ", database " + database
                    + ", user " + user + ", password " + password + " (Spectrum user admin, password spectrum)");
            System.out.println("Registration server stand-in: http://127.0.0.1:" + RegistrationServer.PORT + "/registration/");

            // The user allows the permissions the app asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS);
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getPath());
        }
    }

    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
