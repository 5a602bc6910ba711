/*
 * Runs the app from its launcher screen through each screen it opens, over a fixed number of
 * polled steps, and then prints the texts of the last screen reached.
 */
package com.melsalia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsalia.activities.Splash;
import com.melsalia.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: the backend replacement on a free local port, then Splash
 * as the launcher opens it. The host grants the location permission when the app asks and runs the main
 * looper; then the screen reached and the texts on it are printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        System.out.println("Backend replacement at " + Backend.fresh().url);
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        boolean asked = false;
        // The run takes 150 steps of 20 ms sleep each, about three seconds in all. Each step also
        // calls Backend.waitFor with a condition that already holds, so the call is used for the
        // work it does and not to wait.
        for (int step = 0; step < 150; step++) {
            Thread.sleep(20);
            Backend.waitFor(() -> true);
            // The permission is granted only the first time a request is seen. The result goes to
            // the screen directly, where 0 is PackageManager.PERMISSION_GRANTED.
            if (!asked && shadowOf(screen).getLastRequestedPermission() != null) {
                asked = true;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
                screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component is an implicit request the host cannot open, so it is
            // only printed.
            if (next != null && next.getComponent() == null) {
                System.out.println("Asked the host for " + next);
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("Opened " + next.getComponent().getShortClassName());
                // The started screen is built with its own intent and becomes the one polled from
                // then on.
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The component names a class in the app; a name that cannot be loaded stops the run
            // with an unchecked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped with all its children, and empty texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
