/*
 * Shows the inbound FG layout and passes its class name to Helper.showInfoPage; it has no other
 * behaviour.
 */
package com.telvelia.phonebase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvelia.phonebase.library.Helper;

public class ScreenInboundFG extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_inbound_fg);
        Helper.showInfoPage(this,getClass().getSimpleName());
    }
}
