/*
 * Login screen that reads a username and password, rejects blank fields locally, then sends them
 * with the device's Firebase messaging token to Users.login, which answers through onLogin. One
 * progress dialog covers the whole attempt. It is dismissed either by a failed local check or in
 * the callback. On success the returned token and user fields are saved through Helper and copied
 * into Global's static fields before ScreenMain2 opens. On failure the exception message is shown
 * in an alert.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.fab.FloatingActionsMenu;
import com.telvelia.phonebase.model.Users;
import com.telvelia.phonebase.setting.Global;

public class ScreenLogin extends AppCompatActivity implements Users.OnLoginListener{
    ProgressDialog pd;
    public final String TAG = "ScreenLogin";

    /**
     * Starts this screen as the root of a fresh task: NEW_TASK plus CLEAR_TASK remove every
     * activity already in that task, so Back cannot return to a screen opened before logout.
     */
    public static final void startActivity(Context context)
    {
        final Intent intent = new Intent(context,ScreenLogin.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    FloatingActionsMenu fabMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_login);
        getSupportActionBar().hide();
        Helper.lockOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created once and reused by cekLogin and onLogin, which must dismiss this same instance.
        pd = Helper.progressDialog(this);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cekLogin();
            }
        });

        findViewById(R.id.configuration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenConfiguration.startActivity(ScreenLogin.this);
            }
        });

        TextView tvVersion = (TextView)findViewById(R.id.version);
        tvVersion.setText("Version 2.1.1");
        Helper.showInfoPage(this, ScreenLogin.this.getClass().getSimpleName());
    }

    private void jumpToMain() {
        ScreenMain2.startActivity(this);
    }

    private void cekLogin() {
        // Not cancelable, so the user cannot close it while the request is pending; only the two
        // validation branches and onLogin dismiss it.
        pd.setCancelable(false);
        pd.show();
        String sUsername = ((EditText)findViewById(R.id.username)).getText().toString();
        String sPassword = ((EditText)findViewById(R.id.password)).getText().toString();
        // Whitespace-only input counts as empty, e.g. "  " trims to "" and is rejected, but the
        // untrimmed text is what gets sent.
        if (sUsername.trim().equals("")) {
            Helper.alert(this,"Login",getString(R.string.username_kosong));
            pd.dismiss();
        } else if (sPassword.trim().equals("")) {
            Helper.alert(this,"Login",getString(R.string.password_kosong));
            pd.dismiss();
        } else {
            Log.d(TAG, "token FCM "+FirebaseInstanceId.getInstance().getToken());
            // This activity is both the Context and the OnLoginListener, so the result comes back
            // to onLogin below.
            Users.login(sUsername, sPassword, FirebaseInstanceId.getInstance().getToken(), this, this);
            // The topic subscription runs as soon as the request is sent, before the login result
            // is known.
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        }
    }

    @Override
    public void onLogin(Users.Item item, Exception e) {
        pd.dismiss();
        if (e == null)
        {
            // Saved values outlive this process; SHARES_IS_SALES is stored but has no Global
            // counterpart here.
            Helper.writeString("TOKEN_APP",item.token);
            Helper.writeString("SHARED_USER_ID",item.userId);
            Helper.writeString("SHARED_USER_DEPT",item.dept);
            Helper.writeString("SHARED_USER_FULLNAME",item.fullname);
            Helper.writeInt("SHARED_USER_LEVEL",item.level);
            Helper.writeString("SHARES_IS_SALES",item.sales);

            // Global mirrors the saved fields for in-process use, so later screens need not read
            // storage.
            Global.tokenApp = item.token;
            Global.UserId = item.userId;
            Global.Dept = item.dept;
            Global.FullName = item.fullname;
            Global.Level = item.level;

            jumpToMain();
        }
        else
        {
            Helper.alert(this,"Login",e.getMessage());
        }
    }
}
