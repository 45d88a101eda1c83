/*
 * Routes app start: a non-null, non-empty Global.tokenApp opens ScreenMain2, otherwise ScreenLogin
 * opens.
 */
package com.telvelia.phonebase;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.telvelia.phonebase.setting.Global;

public class ScreenLauncher extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_launcher);

        ActionBar actionBar = getSupportActionBar();
        // An empty title keeps the bar blank while this screen passes on to the next one.
        actionBar.setTitle("");
        if (Global.tokenApp != null && !Global.tokenApp.equals("")) {

            ScreenMain2.startActivity(this);

        } else {
            ScreenLogin.startActivity(this);

        }
    }


}
