/*
 * Checks the app's start path under Robolectric. MainActivity is set up and must already be
 * finishing, and its recorded next intent must name Registration. That same intent then builds
 * Registration, whose form must contain the name and mobile fields.
 */
package com.CydaRo.Spectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherForwardsToRegistrationWhichShowsItsForm() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());

        Application app = main.get().getApplication();
        // Granted on the application's shadow before Registration is set up, so the permission is
        // already held while that activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Registration registration = Robolectric.buildActivity(Registration.class, next).setup().get();
        assertNotNull(registration.findViewById(R.id.etName));
        assertNotNull(registration.findViewById(R.id.etMobile));
    }
}
