/*
 * Routes the launch by one stored value: DBController.getLogin() returning null opens Signin,
 * anything else opens MainActivity, and finish() then drops Splash so Back from either screen does
 * not return to it.
 */
package com.example.bluezone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen: opens Signin when no login is stored, MainActivity when one is, then finishes.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBController controller = new DBController(getApplicationContext());
        if (controller.getLogin() == null) {
            startActivity(new Intent(Splash.this, Signin.class));
        } else {
            startActivity(new Intent(Splash.this, MainActivity.class));
        }
        finish();
    }
}
