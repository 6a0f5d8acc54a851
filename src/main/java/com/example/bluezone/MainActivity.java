/*
 * Shows a WebView inside a navigation drawer layout, where each drawer item loads a page whose URL
 * is a base string from apis plus the part after "==" of the newest login value read through
 * DBController. The nested WebViewClient keeps link navigation inside the view, shows a progress
 * bar while a page loads, and loads a bundled error page when loading fails. The share menu item
 * sends a Play Store link through a chooser. Logout asks for confirmation, clears the login table
 * and switches to Signin.
 */
package com.example.bluezone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Shown and hidden by the WebViewClient callbacks, so it is assigned in onCreate before the
     * first page load.
     */
    ProgressBar prg;
    WebView myWebView;
    /**
     * Set by logout when the dialog is built and dismissed by that dialog's Yes handler.
     */
    AlertDialog alert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);


        prg = findViewById(R.id.progressBar1);

        myWebView = findViewById(R.id.main_web_view);
        // Needs a stored login value containing "==": for "abc==42" the page is apis.dashboard +
        // "42". With no login row checklogin returns null and the split throws; a value without
        // the separator makes index 1 out of range.
        myWebView.loadUrl(apis.dashboard+checklogin().split("==")[1]);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setVerticalScrollBarEnabled(false);
        // A back key press on the WebView ends the activity directly, without stepping back
        // through page history; returning false leaves the event to other handlers too.
        myWebView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            finish();


                    }
                }
                return false;
            }
        });



    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only when it is already closed does back run the default
        // behavior.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.share) {
            // The app label is used as the share subject; the text combines apis.AppName,
            // apis.appversion and a Play Store link built from the package name.
            int labelRes = getApplication().getApplicationInfo().labelRes;

            String appPackageName = getApplication().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getApplication().getString(labelRes));
            String messageToSend = "Install  " + apis.AppName+" app from google play store , version- " + apis.appversion + ": ";
            String urlToShare = "https://play.google.com/store/apps/details?id="
                    + appPackageName;
            sendIntent.putExtra(Intent.EXTRA_TEXT, messageToSend + " " + urlToShare);
            startActivity(Intent.createChooser(sendIntent, "Share link:"));
            // Returning true marks the item as handled, so the superclass is not consulted.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch reads the newest login value again, so a login stored after onCreate is used
        // on the next tap; the same "==" rule as in onCreate applies.
        if (id == R.id.dashboard) {
            myWebView.loadUrl(apis.dashboard+checklogin().split("==")[1]);
        } else if (id == R.id.profile) {
            myWebView.loadUrl(apis.profile+checklogin().split("==")[1]);
        } else if (id == R.id.kyc) {
            myWebView.loadUrl(apis.kyc+checklogin().split("==")[1]);

        } else if (id == R.id.pass) {
            myWebView.loadUrl(apis.password+checklogin().split("==")[1]);

        } else if (id == R.id.memberadd) {
            myWebView.loadUrl(apis.memberadd+checklogin().split("==")[1]);

        } else if (id == R.id.memberlist) {
            myWebView.loadUrl(apis.memberlist+checklogin().split("==")[1]);

        } else if (id == R.id.wallet) {
            myWebView.loadUrl(apis.wallet+checklogin().split("==")[1]);

        } else if (id == R.id.support) {
            myWebView.loadUrl(apis.support+checklogin().split("==")[1]);

        } else if (id == R.id.ticketopem) {
            myWebView.loadUrl(apis.ticketopen+checklogin().split("==")[1]);

        } else if (id == R.id.ticketclose) {
            myWebView.loadUrl(apis.ticketclose+checklogin().split("==")[1]);

        }else if (id == R.id.logout) {
            logout();
        }

        // The drawer is closed for every item, including logout, whose dialog appears above it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * Non-static inner class so its callbacks can reach prg and myWebView; its name shadows
     * android.webkit.WebViewClient inside this activity.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            prg.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every link in this same WebView and returns true so the system does not send
            // the URL to another app.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            prg.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Replaces the failed page with a page bundled under the app's assets, named by
            // apis.error; that page's own load hides the progress bar again in onPageFinished.
            myWebView.loadUrl("file:///android_asset/"+apis.error);
        }

    }

    public void logout() {
        AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
        // Not cancelable, so back or a touch outside does not close it; the user must choose Yes
        // or No.
        ad.setCancelable(false);
        ad.setTitle("User Logout");
        ad.setMessage("Do you want Logout?");
        ad.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        try {
                            // Wrapped on its own so a failure here does not stop the logout steps
                            // that follow.
                            alert.dismiss();
                        } catch (Exception e) {
                        }
                        try {
                            // The login rows are deleted before Signin starts, and finish removes
                            // this activity so back from Signin does not return to it.
                            deletelogin();

                            Intent iMain = new Intent(
                                    getApplicationContext(), Signin.class);

                            startActivity(iMain);
                            MainActivity.this.overridePendingTransition(
                                    R.anim.trans_left_in, R.anim.trans_left_out);
                            finish();
                            Toast.makeText(MainActivity.this, "Logout successfully ",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            // If any step above throws, the same sequence is run again, with the
                            // application context used for the toast.
                            deletelogin();

                            Intent iMain = new Intent(
                                    getApplicationContext(), Signin.class);

                            startActivity(iMain);
                            MainActivity.this.overridePendingTransition(
                                    R.anim.trans_left_in, R.anim.trans_left_out);
                            finish();
                            Toast.makeText(getApplicationContext(),
                                    "Logout successfully ",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });

        ad.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {


                        // No only shows a toast; the stored login is left untouched.
                        Toast.makeText(getApplicationContext(),
                                "Cancelled ",
                                Toast.LENGTH_LONG).show();
                    }
                });


        alert = ad.create();
        alert.show();

    }
    /**
     * Opens a new helper and clears the login table; any exception is dropped so logout carries
     * on.
     */
    private void deletelogin() {
        try {
            DBController db = new DBController(getApplicationContext());
            db.logoutdelete();



        } catch (Exception e) {
        } finally {
            System.gc();
        }
    }
    /**
     * Returns the newest stored login value, or null when the table is empty or reading it throws.
     */
    private String checklogin() {
        String checklogin = null;
        try {
            DBController db = new DBController(getApplicationContext());
             checklogin = db.getLogin();



        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return checklogin ;
    }
}
