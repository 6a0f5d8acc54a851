/*
 * Drives Signin's sign-in and forgot-password flows against a PortalStub started for each test on
 * a free port. The stub is reached by setting the JVM's https proxy properties, so the app's own
 * HTTPS requests go there. The app answers from a background task, so the helpers fill the fields,
 * click, and poll the main looper until a toast shows. The proxy properties are JVM-wide and are
 * cleared in @After, and toasts are reset between steps so a step does not read the one before.
 */
package com.example.bluezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStub;

/** Sign in (J2) and forgot password (J3) against the portal stand-in, through the app's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    private PortalStub portal;
    private Signin signin;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the proxy take any free port, which port() then reports.
        portal = new PortalStub(Paths.get("stubs/members.txt"), 0);
        proxyTo(portal.port());
        signin = Robolectric.buildActivity(Signin.class).setup().get();
    }

    @After
    public void stopPortal() throws Exception {
        // Clearing both keeps later tests in this JVM off a proxy that is gone.
        portal.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until a toast shows, while the app's task talks to the portal. */
    private static String awaitToast() throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s: the sleep gives the request time, and idle()
        // runs its result on the main thread; with no toast by then it returns null.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String signIn(String user, String pass) throws InterruptedException {
        ((EditText) signin.findViewById(R.id.editText)).setText(user);
        ((EditText) signin.findViewById(R.id.editText2)).setText(pass);
        signin.findViewById(R.id.textView).performClick();
        return awaitToast();
    }

    private String forgot(String mobile) throws InterruptedException {
        // forgot() resets toasts itself; signIn() does not, so callers reset before a second
        // sign-in.
        ShadowToast.reset();
        signin.findViewById(R.id.forget).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText9)).setText(mobile);
        dialog.findViewById(R.id.textView7).performClick();
        return awaitToast();
    }

    private static DBController db() {
        return new DBController(RuntimeEnvironment.getApplication());
    }

    @Test
    public void memberSignsInAndReachesDashboard() throws Exception {
        assertEquals("SIGN IN", ((android.widget.TextView) signin.findViewById(R.id.action_bar_title_1)).getText().toString());
        assertEquals("success ", signIn("BZ1001", "secret1"));
        // Success stores "1==" + user + "==" + password + "==", the shape that dashboard() and
        // SplashTest use.
        assertEquals("1==BZ1001==secret1==", db().getLogin());
        Intent started = shadowOf(signin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertEquals(apis.dashboard + "BZ1001", shadowOf(main.myWebView).getLastLoadedUrl());
    }

    @Test
    public void passwordIsSentAsTyped() throws Exception {
        // PortalStub splits the query on '&' before decoding, so this password arrives whole only
        // if the app encodes it; the store keeps it as typed.
        assertEquals("success ", signIn("BZ1003", "pa.ss&word"));
        assertEquals("1==BZ1003==pa.ss&word==", db().getLogin());
    }

    @Test
    public void signInErrors() throws Exception {
        // An older login is stored first so the test can show that a refused sign-in clears it and
        // starts nothing.
        SplashTest.storeLogin("1==old==pw==");
        assertEquals("Invalid Login", signIn("BZ1001", "wrong"));
        assertNull(db().getLogin());
        assertNull(shadowOf(signin).getNextStartedActivity());

        ShadowToast.reset();
        assertEquals("Please Enter Correct Username And Password", signIn("BZ1001", ""));

        // A failed request must not replay the previous answer ("Invalid Login" above).
        ShadowToast.reset();
        // Binding port 0 and closing it at once leaves a port nothing listens on, so reaching the
        // proxy fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        assertEquals("Network Error", signIn("BZ1001", "secret1"));

        ShadowToast.reset();
        ConnectivityManager cm = (ConnectivityManager) signin.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app gives its own message.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection", signIn("BZ1001", "secret1"));
    }

    @Test
    public void forgotPasswordSendsToMember() throws Exception {
        assertEquals("Password successfully sent to registered mobile", forgot("9876543210"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordErrors() throws Exception {
        assertEquals("Wrong Details", forgot("9000000000"));
        // With MAX_REQUESTS at 3, these calls count 1 to 3 and pass; the fourth, count 4, draws
        // "2".
        for (int i = 0; i < 3; i++) {
            forgot("9123456780");
        }
        assertEquals("Maximum Password Attempts has exceeded", forgot("9123456780"));

        assertEquals("Kindly enter registered Mobile No.", forgot("98765"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imageView28).performClick();
        assertFalse(dialog.isShowing());

        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        assertEquals("Network Error", forgot("9876543210"));
    }
}
