/*
 * Tests the registration flow. Registration checks the name and a 10-digit mobile, stores the
 * mobile, device id and a four-digit activation code in shared preferences, then opens
 * SMSRegistration. SMSRegistration compares the typed code with the stored one and opens DashBoard
 * on a match. The device id comes from the shadowed TelephonyManager, and the form is built only
 * once READ_PHONE_STATE is granted. One test waits for a RegistrationServer request made off the
 * main thread before draining the looper.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    static final String DEVICE_ID = "356938035643809";
    Application app;

    @Before
    public void start() throws Exception {
        DemoCompany.resetApp();
        app = RuntimeEnvironment.getApplication();
        // This fixed id is what a successful registration must store under the deviceID key.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    Registration openForm() {
        // The permission is granted before the activity is built, so onCreate shows the form.
        // Without it, the last test shows no form and a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Registration.class).setup().get();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void refusesAnEmptyNameAndAMobileThatIsNotTenDigits() {
        Registration registration = openForm();
        registration.mobileField.setText("9876543210");
        registration.okButton.performClick();
        // The mobile is valid here, so this toast shows the name is checked first.
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());

        registration.nameField.setText("Asha");
        registration.mobileField.setText("98765");
        registration.okButton.performClick();
        assertEquals("Please enter valid 10 digit Mobile Number", ShadowToast.getTextOfLatestToast());
        // A refused form stores no activation code and opens no screen.
        assertEquals("", prefs("SMS_CODE").getString("ACTIVATIONCODE", ""));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void aGoodNameAndMobileStoreTheCodeAndOpenTheCodeEntry() {
        Registration registration = openForm();
        registration.nameField.setText("Asha");
        registration.mobileField.setText("9876543210");
        // The Done action on the mobile field submits the form the same way the OK button does.
        registration.mobileField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9876543210", prefs("USERDETAILS").getString("MOBILE", ""));
        assertEquals(DEVICE_ID, prefs("USERDETAILS").getString(app.getString(R.string.deviceID), ""));
        int code = Integer.parseInt(prefs("SMS_CODE").getString("ACTIVATIONCODE", ""));
        // The stored activation code is a four-digit number from 1000 to 9999.
        assertTrue(code >= 1000 && code <= 9999);
        assertEquals(SMSRegistration.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registration.isFinishing());
    }

    @Test
    public void aMobileTypedWithASpaceStillOpensTheCodeEntry() {
        Registration registration = openForm();
        registration.nameField.setText("Asha");
        // A mobile typed with a space inside is still accepted.
        registration.mobileField.setText("98765 4321");
        registration.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SMSRegistration.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationRefusesAShortOrWrongCodeAndAcceptsTheStoredOne() {
        prefs("SMS_CODE").edit().putString("ACTIVATIONCODE", "4821").commit();
        SMSRegistration activation = Robolectric.buildActivity(SMSRegistration.class).setup().get();

        // A code shorter than four digits is refused with the length message before any
        // comparison.
        activation.codeField.setText("48");
        activation.okButton.performClick();
        assertEquals("Please enter 4 digit Valid Code as received from Spectrum SMS", ShadowToast.getTextOfLatestToast());
        activation.codeField.setText("1234");
        activation.okButton.performClick();
        assertEquals("Please enter Valid SMS Code as sent by Spectrum", ShadowToast.getTextOfLatestToast());
        // Wrong codes leave VALIDATED unset.
        assertEquals("", prefs("SMS_CODE").getString("VALIDATED", ""));

        activation.codeField.setText("4821");
        activation.codeField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("YES", prefs("SMS_CODE").getString("VALIDATED", ""));
        assertEquals(DashBoard.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activation.isFinishing());

        // Cancel on a fresh activation screen just finishes it.
        SMSRegistration another = Robolectric.buildActivity(SMSRegistration.class).setup().get();
        another.cancelButton.performClick();
        assertTrue(another.isFinishing());
    }

    @Test
    public void aValidatedDeviceIsRefusedByTheRegistrationServer() throws Exception {
        // With a stored code marked validated and a stored mobile, Registration asks the
        // registration server for the status instead of showing the form.
        prefs("SMS_CODE").edit().putString("ACTIVATIONCODE", "4821").putString("VALIDATED", "YES").commit();
        prefs("USERDETAILS").edit().putString("MOBILE", "9876543210").putString(app.getString(R.string.deviceID), DEVICE_ID).commit();
        try (RegistrationServer server = new RegistrationServer()) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
            Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
            // The request arrives on the server's own thread, so this polls up to 100 × 50 ms = 5
            // seconds for it.
            for (int i = 0; i < 100 && server.requests.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // A further 300 ms gives the reply time to arrive. idle() then runs what the reply
            // posted to the main thread.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("/registration/status?mobileNo=9876543210", server.requests.get(0));
            // The refused device stays on Registration, is not finishing and is not logged in.
            assertNull(shadowOf(registration).getNextStartedActivity());
            assertFalse(registration.isFinishing());
            assertFalse(Spectrum.isLoggedIn());
        }
    }

    @Test
    public void permissionsDeniedAtFirstThenGrantedReachTheForm() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // Without the permission, no form is inflated and request code 100 is used to ask for it.
        assertNull(registration.findViewById(R.id.etName));
        assertEquals(100, shadowOf(registration).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Replays the grant result for request 100, after which the form is built.
        registration.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(registration.findViewById(R.id.etName));
    }
}
