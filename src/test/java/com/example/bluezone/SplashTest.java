/*
 * Checks Splash's routing with and without a stored login; storeLogin is shared with the other
 * tests, which call it to start signed in.
 */
package com.example.bluezone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Writes the value under "login1", the key that getLogin reads back.
     */
    static void storeLogin(String login) {
        HashMap<String, String> values = new HashMap<>();
        values.put("login1", login);
        new DBController(RuntimeEnvironment.getApplication()).insertlogin(values);
    }

    private static String opened() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(true, splash.isFinishing());
        return next.getComponent().getClassName();
    }

    /**
     * Robolectric gives each test a new application, so this test starts with no stored login.
     */
    @Test
    public void withoutLoginOpensSignin() {
        assertEquals(Signin.class.getName(), opened());
    }

    @Test
    public void withLoginOpensMainActivity() {
        storeLogin("1==BZ1001==secret1==");
        assertEquals(MainActivity.class.getName(), opened());
    }
}
