/*
 * Shows the apis.register page in a WebView, with swipe-to-refresh and a progress bar. The nested
 * WebViewClient keeps link navigation inside the view. It shows the progress bar from page start
 * to page finish and swaps in the bundled error page when a load fails. The back key, the up arrow
 * and the home item all close the activity instead of navigating back through page history.
 */
package com.example.bluezone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class reg extends AppCompatActivity {

    public WebView myWebView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    private ProgressBar prg;
    String check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pro);
        setupActionBar();
        prg = findViewById(R.id.progressBar1);
        mySwipeRefreshLayout = findViewById(R.id.swipeContainer);
        myWebView = findViewById(R.id.main_web_view);
        myWebView.loadUrl(apis.register);

        myWebView.getSettings().setJavaScriptEnabled(true);
        // Hands page events to the inner WebViewClient below, which needs prg to be assigned
        // already, as it is at this point.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setVerticalScrollBarEnabled(false);

        mySwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        myWebView.reload();
                        // The swipe spinner is cleared at once; the progress bar shown by
                        // onPageStarted signals the reload instead.
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                });
        myWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down action is handled, so one press calls finish once and not
                // again on release. Returning false lets the event carry on to default handling.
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

    public class WebViewClient extends android.webkit.WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            prg.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true tells the WebView that the host handled the URL. Other URLs are loaded
         * back into this same view, so links stay in the activity.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.equalsIgnoreCase("")) {
                Intent mainIntent = new Intent(getApplicationContext(), Splash.class);
                reg.this.startActivityForResult(mainIntent, 0);
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        public void onPageFinished(WebView view, String url) {
            prg.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }

        /**
         * Any load failure replaces the page with the error.htm asset, using the file name from
         * apis.error.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            myWebView.loadUrl("file:///android_asset/" + apis.error);
        }
    }

    public boolean onNavigateUp() {
        finish();
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set up the {@link ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // The action bar is null when the theme has none; the title and up arrow are then skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Registration");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Returns the login stored through DBController, or null if any exception is thrown along the
     * way.
     */
    private String checklogin() {
        try {
            final DBController controller = new DBController(getApplicationContext());

            return controller.getLogin();
        } catch (Exception ex) {
            return null;
        } finally {
            System.gc();
        }
    }

    /**
     * Exceptions are swallowed, so a failed delete gives no signal to the caller.
     */
    private void deletelogin() {
        try {
            final DBController controller = new DBController(getApplicationContext());

            controller.logoutdelete();

        } catch (Exception ex) {

        } finally {
            System.gc();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an empty menu, so only the up arrow appears.
        return true;
    }

}
