/*
 * Drives a sign-in screen. The login button builds a query string from the entered id, password
 * and phone device id, and MyTask sends it by GET to apis.login and stores the reply through
 * apis.setResponse; get_data then reads that reply as JSON on the UI thread. A Response of "200"
 * replaces the stored login row through DBController and opens MainActivity, while "201" clears
 * the stored login rows. The forgot link opens a dialog that takes a ten-character mobile number,
 * and Sendpass requests apis.forget with it and turns the plain-text reply into a toast. Both
 * tasks share bundlevalue and the apis response slot, so a click handler must set bundlevalue
 * before calling execute, and only onPostExecute reads the reply back.
 */
package com.example.bluezone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends AppCompatActivity
{
    EditText loginid;
    EditText password;
    TextView login;
    /**
     * Both are filled on each login click; pass is kept so get_data can write it into the stored
     * login row after a "200" reply.
     */
    String userid;
    String pass;
    ProgressDialog progress;
    SharedPreferences pref_signin,pref;
    SharedPreferences.Editor edit_sign;
    Toolbar toolbar;
    String mobiletxt=null;

    WebView myWebView;

    TextView forgot,register;
    /**
     * Holds whichever dialog was built last, either the forgot-password dialog or a redgreen one;
     * Sendpass.onPostExecute dismisses whatever this field points to at that moment.
     */
    Dialog dialog=null;
    TextView reg;

    /**
     * bundlevalue carries the query tail from a click handler to the next task run; deviceId stays
     * empty unless the phone-state read succeeds.
     */
    String deviceId=null,bundlevalue=null;
    ProgressBar pb;
    /**
     * Starts at 0; ConnectionTag only ever assigns 1, so after one connected check it keeps
     * returning 1.
     */
    int h=0;
    ImageView close;
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Set to empty first so the login query still carries aid= with no value when the id
        // cannot be read.
        deviceId = "";
        TelephonyManager tmg = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw; any exception is swallowed here, deviceId stays empty and the
        // screen still loads.
        try
        {
            int permissionCheck= ActivityCompat.checkSelfPermission(Signin.this, Manifest.permission.READ_PHONE_STATE);
            // Without the permission the device id is skipped and the screen still loads
            if(permissionCheck== PackageManager.PERMISSION_GRANTED)
            {
                deviceId = tmg.getDeviceId();
            }
        }
        catch(Exception e)

        {

        }

        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.signin);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        loginid = findViewById(R.id.editText);
        password = findViewById(R.id.editText2);
        login=findViewById(R.id.textView);
        forgot=findViewById(R.id.forget);
        reg=findViewById(R.id.reg);

        pb=findViewById(R.id.progressBar1);
        // Stays hidden until a task's onPreExecute shows it.
        pb.setVisibility(View.INVISIBLE);

        TextView bar= toolbar.findViewById(R.id.action_bar_title_1);

        bar.setText("SIGN IN");
        // register and reg resolve to the same view, and a view holds a single click listener, so
        // the reg listener set further down replaces the one attached here.
        register=findViewById(R.id.reg);

        register.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
              Intent i= new Intent(Signin.this,reg.class);
              startActivity(i);
              finish();
            }
        });

        forgot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A fresh dialog is built on every tap and stored in the shared field, so Sendpass
                // can dismiss it later.
                dialog= new Dialog(Signin.this);
                dialog.setContentView(R.layout.forgot_password);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final EditText mobile;
                TextView submit;
                mobile= dialog.findViewById(R.id.editText9);
                submit= dialog.findViewById(R.id.textView7);

                close=dialog.findViewById(R.id.imageView28);
                LinearLayout ll=dialog.findViewById(R.id.pass_layout);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Stretches the dialog content to the screen width minus 23 pixels, because a
                // default dialog is narrower than that.
                ll.setMinimumWidth(metrics.widthPixels-23);

                submit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hideKeyboard(view);
                        mobiletxt = mobile.getText().toString();
                        // Only exactly 10 characters passes; a 9-digit entry, for example, skips
                        // this block and gets the toast below.
                        if(mobiletxt.length()==10)
                        {


                                hideKeyboard(view);
                                // The single-argument encode uses the platform default charset,
                                // and the result alone becomes the tail appended to apis.forget.
                                bundlevalue = URLEncoder.encode(mobiletxt);
                                // The dialog is dismissed before the request;
                                // Sendpass.onPostExecute dismisses the field again, which has no
                                // effect on a dialog that is already closed.
                                dialog.dismiss();
                            new Sendpass().execute();

                        }
                        // This is the exact complement of the check above, so every entry either
                        // sends the request or shows this toast.
                        if(mobiletxt.length()>10 || mobiletxt.length()<10)
                        {
                   Toast.makeText(Signin.this,"Kindly enter registered Mobile No.",Toast.LENGTH_LONG).show();

                        }

                    }
                });

                close.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                userid = loginid.getText().toString();
                pass = password.getText().toString();

                // If either field is empty, a toast is shown and no request is sent.
                if (userid.length() < 1 | pass.length() < 1)
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Correct Username And Password", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Checks for an active connected network first, so no task starts while
                    // offline.
                    ConnectivityManager conMgr = (ConnectivityManager) getApplication()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    if (netInfo != null && netInfo.isConnected()) {
                        Log.e("call_asynctask", "call_asynctask");

                        // Dots and whitespace are stripped from the id only, and deviceId is not
                        // encoded; for example, id "ab.c 12" with password "a&b" gives
                        // loginid=abc12&password=a%26b&aid= followed by the device id.
                        bundlevalue = "loginid=" + URLEncoder.encode(userid.replaceAll("[\\s.]", "")) + "&password="
                                + URLEncoder.encode(pass) + "&aid=" + deviceId;

                        // A new task is created on every click because an AsyncTask instance can
                        // be executed only once.
                        new MyTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }


                }

            }

        });

        reg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Signin.this,reg.class);
                startActivity(i);

                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });

    }





    /**
     * Called from MyTask.onPostExecute with the raw reply text. A reply that is not JSON throws
     * JSONException, which is caught at the end, so nothing further happens on screen.
     */
    public void get_data(String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);

            try
            {
                pb.setVisibility(View.INVISIBLE);
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(),"json pnb error "+e, Toast.LENGTH_SHORT).show();
            }


            try
            {
                // "201" counts as an invalid login and clears both stored login tables. A missing
                // Response key throws inside this try and is shown as a toast.
                if(jsonObject.getString("Response").equalsIgnoreCase("201"))
                {
                    Toast.makeText(getApplicationContext(), "Invalid Login", Toast.LENGTH_SHORT).show();
                    deletelogin();
                    deletelogin2();
                }
            }
            catch(Exception e)
            {

                Toast.makeText(getApplicationContext(),"response 200 error "+e, Toast.LENGTH_SHORT).show();
            }


            // This second read of Response sits outside the inner try, so a missing key throws to
            // the outer JSONException catch. Any value other than "200" or "201" does nothing
            // beyond hiding the progress bar.
            if (jsonObject.getString("Response").equalsIgnoreCase("200"))
            {
                try
                {
                    // Existing login rows are cleared first, then insertlogin writes the new row.
                    deletelogin();

                    String id=jsonObject.getString("UserID");

                    // For example, UserID "42" and password "pw" give the stored string
                    // 1==42==pw==.
                    insertlogin("1==" + id + "==" + pass + "==");
                    try
                    {
                        // Closes this activity and those below it in the same affinity, so the new
                        // task started next holds MainActivity without the sign-in screen behind
                        // it.
                        ActivityCompat.finishAffinity(Signin.this);
                    }
                    catch(Exception ex)

                    {

                    }

                    Intent intent = new Intent(this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

                    // overridePendingTransition is called after startActivity so that the fade
                    // animation applies to this switch.
                    finish();

                    Toast.makeText(getApplicationContext(), "success ", Toast.LENGTH_SHORT).show();
                }
                catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(),"error im login "+e, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the string into a map under the key login1 for DBController.insertlogin. Any failure is
     * swallowed, so a failed insert shows nothing to the user.
     */
    private void  insertlogin(String s)
    {

        try{
            DBController controller = new DBController(getApplicationContext());
            HashMap<String, String> queryValues = new HashMap<>();
            queryValues.put("login1",s);
            controller.insertlogin(queryValues);

        }
        catch(Exception e)
        {
        }
        finally
        {
            // Each DB helper in this class requests garbage collection once its call ends, whether
            // or not it succeeded.
            System.gc();
        }


    }




    /**
     * Same pattern as insertlogin, using the key admin1 and DBController.insertadmin.
     */
    private void  insertadmin(String s)
    {
        try{
            DBController controller = new DBController(getApplicationContext());
            HashMap<String, String> queryValues = new HashMap<>();
            queryValues.put("admin1",s);
            controller.insertadmin(queryValues);

        }
        catch(Exception e)
        {
        }
        finally
        {
            System.gc();
        }
    }

    /**
     * Closes the soft keyboard of the window that owns the given view.
     */
    public void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs the login GET off the UI thread. The reply travels through apis.setResponse and
     * apis.getResponse, because the task's own result type is Void.
     */
    protected class MyTask extends AsyncTask<Void, Void, Void> {

        // Constant for timeout
        public static final int CONNECTION_TIMEOUT = 1000*15;

        // Constant for read timeout
        public static final int READ_TIMEOUT = 1000*15;

        // Http Method Variable
        public static final String REQUEST_METHOD = "GET";

        // Pre execution
        @Override
        protected void onPreExecute()
        {
            try
            {
                // Shown here; both get_data and onPostExecute hide it again.
                pb.setVisibility(View.VISIBLE);
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(),"pre excecute pnb error "+e, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String res = "";

            try {
                // The URL is apis.login with bundlevalue appended as-is, so bundlevalue must
                // already hold the loginid=...&password=...&aid=... string set by the login click.
                URL url = new URL(apis.login+bundlevalue);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Optional Timeouts for Reading and Connection
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod(REQUEST_METHOD);
                // getInputStream throws IOException on HTTP error statuses, so those land in the
                // catch below, which stores null.
                conn.connect();
                InputStreamReader streamReader = new InputStreamReader(
                        conn.getInputStream());

                // read response sent by server
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so a multi-line reply is joined into one string.
                while ((res = reader.readLine()) != null) {

                    stringBuilder.append(res);
                }
                apis.setResponse(stringBuilder.toString());



                reader.close();
                streamReader.close();


            } catch (ProtocolException e) {
                // ProtocolException is a subclass of IOException, so it must be caught first; both
                // catches store null as the reply.
                apis.setResponse(null);
                e.printStackTrace();
            } catch (IOException e) {
                apis.setResponse(null);
                e.printStackTrace();
            }

            return null;
        }

        // Post execution
        @Override
        protected void onPostExecute(Void result)
        {

            try
            {
                // Any exception that escapes get_data is reported as Network Error.
                get_data(apis.getResponse());
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }

            try
            {
                pb.setVisibility(View.INVISIBLE);
            }
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(),"post excecute pnb error "+e, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);


        }

    }

    /**
     * Calls DBController.logoutdelete; it runs before a fresh login row is written and on an
     * invalid login.
     */
    private void deletelogin()
    {
        try
        {
            DBController controller = new DBController(getApplicationContext());
            controller.logoutdelete();

        }

        catch(Exception e)
        {

        }
        finally
        {
            System.gc();
        }

    }

    /**
     * Same swallow-and-collect pattern, calling DBController.deleteadmin.
     */
    private void deleteadmin()
    {
        try
        {
            DBController controller = new DBController(getApplicationContext());


            controller.deleteadmin();

        }

        catch(Exception e)
        {

        }
        finally
        {
            System.gc();
        }


    }


    /**
     * Sends the forgot-password GET. Unlike MyTask, a failure stores "3", which onPostExecute maps
     * to Network Error.
     */
    protected class Sendpass extends AsyncTask<Void, Void, Void> {

        // Constant for timeout
        public static final int CONNECTION_TIMEOUT = 1000*15;

        // Constant for read timeout
        public static final int READ_TIMEOUT = 1000*15;

        // Http Method Variable
        public static final String REQUEST_METHOD = "GET";

        // Pre execution
        @Override
        protected void onPreExecute()
        {
            pb.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params)
        {

            String res = "";

            try {
                // The encoded mobile number is appended directly to apis.forget, for example
                // 9876543210 with nothing before it.
                URL url = new URL(apis.forget+bundlevalue);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Optional Timeouts for Reading and Connection
                conn.setRequestMethod(REQUEST_METHOD);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.connect();
                InputStreamReader streamReader = new InputStreamReader(
                        conn.getInputStream());

                // read response sent by server
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                while ((res = reader.readLine()) != null) {

                    stringBuilder.append(res);
                }
                apis.setResponse(stringBuilder.toString());



                reader.close();
                streamReader.close();


            } catch (ProtocolException e) {
                apis.setResponse("3");
                e.printStackTrace();
            } catch (IOException e) {
                apis.setResponse("3");
                e.printStackTrace();
            }

            return null;
        }

        // Post execution
        @Override
        protected void onPostExecute(Void result)
        {


            // Dismisses whatever the dialog field holds now, which may be a later dialog rather
            // than the forgot-password one.
            dialog.dismiss();

            pb.setVisibility(View.INVISIBLE);
            String qry=null;
            try {
                // Removes dots. If getResponse returns null, the exception is swallowed and qry
                // stays null.
                qry = apis.getResponse().replaceAll("\\.", "");
            }
            catch(Exception e)
            {

            }
            try
            {
                // If qry is null, the exception lands in the catch and qry becomes "0", so a null
                // reply shows Wrong Details.
                qry = qry.replaceAll("[\\s.]", "");

            }
            catch(Exception e)
            {
                qry="0";
            }
            // For example, a reply of "2." becomes "2" after these steps and gives the
            // maximum-attempts toast.
            String qry2 = qry.replaceAll("\\s", "");
            if(qry2==null)
            {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();

            }
            else
            {
                // "0" means wrong details, "2" the attempt limit and "3" a network failure; any
                // other reply, such as "1", is treated as success.
                if(qry2.equalsIgnoreCase("0"))
                {
                    Toast.makeText(getApplicationContext(), "Wrong Details", Toast.LENGTH_SHORT).show();

                }
                 else if(qry2.equalsIgnoreCase("2"))
                {
                    Toast.makeText(getApplicationContext(), "Maximum Password Attempts has exceeded", Toast.LENGTH_SHORT).show();

                }
                else if(qry2.equalsIgnoreCase("3"))
                {
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Password successfully sent to registered mobile", Toast.LENGTH_SHORT).show();

                }
            }

            super.onPostExecute(result);


        }

    }

    /**
     * Returns 1 when a connected network is found, otherwise whatever value h already holds.
     */
    private int ConnectionTag()
    {

        ConnectivityManager conMgr = (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected())
        {
            h=1;
        }
        return h;
    }

    /**
     * Same swallow-and-collect pattern, calling DBController.deletelogin2; get_data calls it only
     * after a "201" reply.
     */
    private void deletelogin2()
    {
        try
        {
            DBController controller = new DBController(getApplicationContext());
            controller.deletelogin2();
        }

        catch(Exception e)
        {

        }
        finally
        {
            System.gc();
        }
    }

    /**
     * A status of 1 picks the green layout and 0 the red one; any other status sets no layout
     * before R.id.msg is looked up.
     */
    public void redgreen(int status, String s)
    {
        dialog= new Dialog(Signin.this);


        if(status==1)
        {
            dialog.setContentView(R.layout.green);
        }

        if(status==0)
        {
            dialog.setContentView(R.layout.red);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button b= dialog.findViewById(R.id.msg);
        b.setText(s);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout ll=dialog.findViewById(R.id.pass_layout);
        // Makes the message box 10 pixels narrower than the screen and at least 240 pixels tall.
        ll.setMinimumWidth(metrics.widthPixels-10);
        ll.setMinimumHeight(240);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 2000);

    }

    /**
     * Same sizing and animation as redgreen, with companylayout as the content.
     */
    public void redgreen1(int status, String s)
    {
        dialog= new Dialog(Signin.this);
        dialog.setContentView(R.layout.companylayout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button b= dialog.findViewById(R.id.msg);
        b.setText(s);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout ll=dialog.findViewById(R.id.pass_layout);
        ll.setMinimumWidth(metrics.widthPixels-10);
        ll.setMinimumHeight(240);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 2000);


    }


}
