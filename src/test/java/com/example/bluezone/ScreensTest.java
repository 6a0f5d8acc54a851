/*
 * Drives registration, dashboard, logout, share and the message dialogs under Robolectric, judging
 * each by its shadows: the WebView's last loaded URL, the next started activity, and the latest
 * dialog and toast. Tests that need a signed-in user start from dashboard(), which stores a login
 * for BZ1001 before building MainActivity. Drawer checks call settle() so the slide ends before
 * the drawer's state is read. Listeners with no public getter are read from private fields by
 * ReflectionHelpers, so these tests depend on those field names.
 */
package com.example.bluezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Registration (J4), dashboard (J5), logout (J6), share (J7) and the message dialogs (J10). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The asset that both screens' clients fall back to in onReceivedError.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.htm";

    private static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * MainActivity is expected to build its page URLs from BZ1001, the user in this stored login.
     */
    private static MainActivity dashboard() {
        SplashTest.storeLogin("1==BZ1001==secret1==");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the drawer's slide run to its end, frame by frame, as drawing does on a device. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms give about 1.6 s of clock time; computeScroll() moves the drawer on
        // each step, as a drawing pass would on a device.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void registrationFromSignin() throws Exception {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        signin.findViewById(R.id.reg).performClick();
        Intent opened = shadowOf(signin).getNextStartedActivity();
        reg screen = Robolectric.buildActivity(reg.class, opened).setup().get();
        WebView web = screen.myWebView;
        assertEquals("Registration", screen.getSupportActionBar().getTitle());
        assertEquals(apis.register, lastUrl(web));

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        // The refresh listener sits in the private mListener and is called directly; the screen
        // must answer with exactly one reload.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The client keeps portal pages in this WebView and reports them handled with true, sends
        // an empty URL back to Splash, and replaces a failed load with ERROR_PAGE.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, apis.mainURL + "/terms.aspx"));
        assertEquals(apis.mainURL + "/terms.aspx", lastUrl(web));
        client.shouldOverrideUrlLoading(web, "");
        assertEquals(Splash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        client.onReceivedError(web, -2, "offline", apis.register);
        assertEquals(ERROR_PAGE, lastUrl(web));

        // The Up arrow, android.R.id.home, must be handled and must finish reg.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registrationBackKeyCloses() {
        reg screen = Robolectric.buildActivity(reg.class).setup().get();
        // The WebView's key delegate is Chromium's on a device; here its listener is called as Chromium does.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(screen.myWebView, "mListenerInfo"), "mOnKeyListener");
        // Only ACTION_DOWN is sent, so reg must close on key down without waiting for the up
        // event.
        keys.onKey(screen.myWebView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawerItemsLoadTheirPagesWithTheUserId() {
        MainActivity main = dashboard();
        assertEquals(apis.dashboard + "BZ1001", lastUrl(main.myWebView));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // items[i] must load pages[i] plus the user id, so the two arrays change together;
        // dashboard comes last, so the loop ends on the starting page.
        int[] items = {R.id.profile, R.id.kyc, R.id.pass, R.id.memberadd, R.id.memberlist, R.id.wallet,
                R.id.support, R.id.ticketopem, R.id.ticketclose, R.id.dashboard};
        String[] pages = {apis.profile, apis.kyc, apis.password, apis.memberadd, apis.memberlist, apis.wallet,
                apis.support, apis.ticketopen, apis.ticketclose, apis.dashboard};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation, the drawer is fully open at once, and settle() then lets
            // the item's animated close finish before it is checked.
            drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction(items[i], 0);
            settle(drawer);
            assertEquals(pages[i] + "BZ1001", lastUrl(main.myWebView));
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        main.myWebView.loadUrl(apis.profile + "BZ1001");
        shadowOf(main.myWebView).getWebViewClient().onReceivedError(main.myWebView, -2, "offline", apis.profile);
        assertEquals(ERROR_PAGE, lastUrl(main.myWebView));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity main = dashboard();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back only shuts the drawer; the second, with the drawer shut, finishes
        // MainActivity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Logout only asks first: the item shows an AlertDialog, and callers press one of its buttons.
     */
    private static AlertDialog askLogout(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void logoutYesClearsLoginAndOpensSignin() {
        MainActivity main = dashboard();
        askLogout(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog hands the click on through a Handler message, so the listener's delete,
        // toast and Signin start exist only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new DBController(main).getLogin());
        assertEquals(Signin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The toast texts end in a space, and the assertions keep it.
        assertEquals("Logout successfully ", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutNoKeepsLogin() {
        MainActivity main = dashboard();
        askLogout(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancelled ", ShadowToast.getTextOfLatestToast());
        assertEquals("1==BZ1001==secret1==", new DBController(main).getLogin());
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareFromOptionsMenu() {
        MainActivity main = dashboard();
        // Idling first lets the posted menu setup run, so R.id.share exists on the toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share, 0));
        // The outer chooser carries the title; the ACTION_SEND intent inside it carries the
        // subject and text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Built from apis.AppName, apis.appversion and the package name, with the double space
        // after Install included.
        assertEquals("Install  " + apis.AppName + " app from google play store , version- " + apis.appversion
                + ":  https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks what every message dialog shares: it is showing, uses the DialogAnimation style and
     * has a ColorDrawable background on msg. Returns msg so the caller can read its text.
     */
    private static Button shown(int layoutColor, Dialog dialog) {
        Button msg = dialog.findViewById(R.id.msg);
        assertTrue(dialog.isShowing());
        assertEquals(R.style.DialogAnimation, dialog.getWindow().getAttributes().windowAnimations);
        assertEquals(layoutColor, ((ColorDrawable) msg.getBackground()).getColor());
        return msg;
    }

    @Test
    public void messageDialogs() {
        Signin signin = Robolectric.buildActivity(Signin.class).setup().get();
        // redgreen maps 1 to 0xFF2E7D32 and 0 to 0xFFC62828, while redgreen1 maps 0 to 0xFF1565C0,
        // so the same flag gives a different background in each method.
        signin.redgreen(1, "Saved");
        assertEquals("Saved", shown(0xFF2E7D32, ShadowDialog.getLatestDialog()).getText().toString());
        signin.redgreen(0, "Failed");
        assertEquals("Failed", shown(0xFFC62828, ShadowDialog.getLatestDialog()).getText().toString());
        signin.redgreen1(0, "Company");
        assertEquals("Company", shown(0xFF1565C0, ShadowDialog.getLatestDialog()).getText().toString());
    }
}
