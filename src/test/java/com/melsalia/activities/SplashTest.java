/*
 * Launches Splash against a fresh backend and checks which screen it opens next. It opens
 * MainActivity, the sign-in, when there is no session, when the phone is unverified, and when the
 * server refuses the token; a stored session with a verified phone leads to HomeActivity. The
 * routing tests grant fine location first, since without it Splash requests the permission. The
 * last test drives that request's denial by calling onRequestPermissionsResult itself.
 */
package com.melsalia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.melsalia.R;
import com.melsalia.testing.Backend;
import com.melsalia.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: the app's start, through Splash itself against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The Robolectric application, used to grant permissions and reach its package manager's
     * shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        Backend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches Splash as the launcher does and returns the screen it opens next. */
    private Intent start() {
        // The next screen can start only after a server call, so the test waits until a started
        // activity appears; the one-element array lets the lambda keep it for return.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutSessionOpensSignIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void storedSessionWithVerifiedPhoneOpensHome() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Backend.signIn(true);
        assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void unverifiedPhoneSkipsSessionRestore() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // false stores a session whose phone is unverified, so Splash goes to sign-in despite the
        // stored session.
        Backend.signIn(false);
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void rejectedTokenClearsSessionAndOpensSignIn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Backend.signIn(true);
        // Replaces the stored token with one the backend does not know; Splash must then clear the
        // session, leaving CommonData.getLoginData() null, and open sign-in.
        CommonData.getLoginData().getData().setAccessToken("unknown-token");
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
        assertNull(CommonData.getLoginData());
    }

    @Test
    public void deniedLocationPermissionShowsTheTwoDialogs() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // No permission was granted in this test, so Splash requests it; the test waits for that
        // request before answering it.
        Backend.waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // While the rationale should be shown, a denial brings up the dialog explaining why
        // location is needed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
        splash.onRequestPermissionsResult(95, permission, denied);
        assertTrue(message().contains("needs your device location"));

        // Once the rationale is no longer shown, a second denial points to the settings screen,
        // and cancelling that dialog finishes Splash.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], false);
        splash.onRequestPermissionsResult(95, permission, denied);
        assertTrue(message().contains("from settings screen"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(splash.isFinishing());
    }

    /**
     * Text of the message view in the latest dialog.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString();
    }
}
