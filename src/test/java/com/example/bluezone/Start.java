/*
 * Plays the launcher's part: asks the package manager for the app's launch intent, builds that
 * activity, and keeps building whatever activity each one starts next until one starts none, then
 * prints where the chain stopped.
 */
package com.example.bluezone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not part of the test run): does a launcher's part under Robolectric, starting the
 * app's MAIN/LAUNCHER activity and each activity it opens, and prints the screen it reaches.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // getNextStartedActivity returns null once a screen starts nothing, which ends the
            // loop; only the first intent each screen started is followed.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + " (" + screen.getTitle() + ")");
    }
}
