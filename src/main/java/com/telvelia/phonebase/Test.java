/*
 * Activity with one button that stores a sample notification record through NotifLocal and then
 * reads every stored record back into a text view, one line each with its notif_id, group and
 * tipe. It also holds sendMyNotification, which builds and posts a system notification with a
 * custom sound, vibration and a red light, and opens the main screen when tapped.
 */
package com.telvelia.phonebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telvelia.phonebase.database.NotifLocal;
import com.telvelia.phonebase.model.Notif;

import java.util.List;

public class Test extends AppCompatActivity {

    public static final void startActivity(Context context) {
        // CLEAR_TASK together with NEW_TASK removes the activities of the existing task and starts
        // this one as its new root, so back has no earlier screen to return to.
        context.startActivity(new Intent(context, Test.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        tv = (TextView) findViewById(R.id.text);

        findViewById(R.id.tes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testSimpan();
            }
        });
    }

    private void testSimpan(){
        Notif.Item item = new Notif.Item();
        // The current time in milliseconds, as text, serves as the id, so each press stores a new
        // record unless two presses fall in the same millisecond.
        item.notif_id = "" + System.currentTimeMillis();
        item.group = "TEST";
        item.tipe = "NEW";
        item.message = "New Test : T19070001";
        item.docno = "T19070001";
        item.status = "stt_new";
        item.datetime = "" + System.currentTimeMillis();

        NotifLocal nl = new NotifLocal(Test.this);
        nl.insertNotif(item);

        // Runs after insertNotif returns and rebuilds the text view from all stored records.
        readNotifLoval();
    }

    private void readNotifLoval(){
        NotifLocal nl = new NotifLocal(Test.this);
        nl.getAllNotif(new NotifLocal.onGetAllNotifListener() {
            @Override
            public void onGetAllNotif(List<Notif.Item> data) {
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < data.size(); i++){
                    String tiket = data.get(i).notif_id + " " + data.get(i).group + " " + data.get(i).tipe;
                    // A newline goes before each record, so the text starts with an empty line;
                    // three records show as a blank line followed by three lines.
                    s.append("\n").append(tiket);
                }
                tv.setText(s);
            }
        });
    }

    private void sendMyNotification(String msg) {
        //On click of the notification it will open the main screen
        Intent intent = ScreenMain2.startActivityNewTasFlag(Test.this);
        // FLAG_ONE_SHOT lets this pending intent be used only once, so a second tap on the same
        // notification does not launch the screen again.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        //Setting the custom sound
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + this.getApplicationContext().getPackageName() + "/2131623936");

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_emobile);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Title")
                .setContentText(msg)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches set the same small icon; only Lollipop and later also get the accent
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryLightTrans));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        final int NOTIFICATION_ID = 1;
        String NOTIFICATION_CHANNEL_ID = "emobile_epack_channel";

        // From Android O a notification must belong to a channel; the sound goes on the channel
        // with alarm usage, and the builder is tied to it by id. Once a channel exists, the system
        // keeps its first sound settings on later create calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setLights(Color.RED, 1000, 500);
        Notification notification = notificationBuilder.build();
        // Adds FLAG_SHOW_LIGHTS to the built notification so the red light set above, on for 1000
        // ms and off for 500 ms, is used.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The fixed id 1 means each call replaces the previous notification instead of adding
        // another.
        notificationManager.notify(NOTIFICATION_ID, notification);

    }
}
