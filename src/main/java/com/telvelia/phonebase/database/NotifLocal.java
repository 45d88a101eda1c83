/*
 * Keeps notification records in the local table "notif" and converts between its rows and
 * Notif.Item objects. Reads reach callers through listener callbacks after the cursor is closed.
 * Writes go through getValue, whose case numbers follow the fields array, which in turn follows
 * the column order in getTable. The model field group is stored in the column grup. Update, delete
 * and lookup match notif_id as text, but the table declares no key, so inserting the same id twice
 * gives two rows.
 */
package com.telvelia.phonebase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.telvelia.phonebase.model.Notif;

import java.util.ArrayList;
import java.util.List;

public class NotifLocal extends Database {
    static final String table = "notif";
    /**
     * Each position here is the cursor column index read in getAllNotif and getNotifById.
     */
    private static String[] fields = {
            "notif_id",
            "grup",
            "tipe",
            "message",
            "docno",
            "datetime",
            "status"
    };

    public NotifLocal(Context context) {
        super(context);
    }

    /* Get all notif in local db */
    public interface onGetAllNotifListener{
        void onGetAllNotif(List<Notif.Item> notifList);
    }
    @SuppressWarnings("Recycle")
    public void getAllNotif(onGetAllNotifListener listener) {
        Log.d(TAG, "getAllNotif");
        List<Notif.Item> notifList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table
                ,fields
                ,null
                ,null //values
                ,null
                ,null
                ,"datetime desc");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Notif.Item item = new Notif.Item();
                item.notif_id=cursor.getString(0);
                item.group=cursor.getString(1);
                item.tipe=cursor.getString(2);
                item.message=cursor.getString(3);
                item.docno=cursor.getString(4);
                item.datetime=cursor.getString(5);
                item.status=cursor.getString(6);
                // selected is not stored, so every loaded item starts unselected.
                item.selected=false;
                notifList.add(item);

            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        listener.onGetAllNotif(notifList);
    }

    public interface onGetNotifByIdListener{
        void onGetNotifById(Notif.Item item);
    }
    @SuppressWarnings("Recycle")
    public void getNotifById(String notifId, onGetNotifByIdListener listener) {
        Log.d(TAG, "getNotifById");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table
                ,fields
                ,"notif_id=?"
                ,new String[]{notifId} //values
                ,null
                ,null
                ,null);

        // The item is created before the match check, so the callback never receives null.
        Notif.Item item = new Notif.Item();
        if (cursor != null && cursor.moveToFirst()) {
            item.notif_id=cursor.getString(0);
            item.group=cursor.getString(1);
            item.tipe=cursor.getString(2);
            item.message=cursor.getString(3);
            item.docno=cursor.getString(4);
            item.datetime=cursor.getString(5);
            item.status=cursor.getString(6);
        }

        if (cursor != null) cursor.close();
        listener.onGetNotifById(item);
    }

    public void insertNotif(Notif.Item item) {
        Log.d(TAG, "insertNotif");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Writes all seven columns, including notif_id, which the caller must supply because the
        // table generates no id.
        for (int i = 0; i < fields.length; i++){
            values.put(fields[i],getValue(i,item));
        }
        db.insert(table, null, values);
    }
    public void updateNotif(Notif.Item item) {
        Log.d(TAG, "updateNotif");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        for (int i = 0; i < fields.length; i++){
            // Skips index 0 so notif_id only selects the row and is never rewritten. No row is
            // added if none matches.
            if (i > 0)values.put(fields[i],getValue(i,item));
        }
        db.update(table, values, fields[0] + "=?"
                ,new String[]{getValue(0,item)});
    }
    /**
     * The argument is matched against notif_id, and every row with that id is removed.
     */
    public void deleteNotif(String noPap) {
        Log.d(TAG, "deleteNotif");
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, fields[0] + "=?", new String[]{noPap});
    }

    /**
     * Maps a fields index to the matching model field. Any index past 6 returns "".
     */
    private String getValue(int i, Notif.Item item){
        switch (i){
            case 0: return item.notif_id;
            case 1: return item.group;
            case 2: return item.tipe;
            case 3: return item.message;
            case 4: return item.docno;
            case 5: return item.datetime;
            case 6: return item.status;
        }
        return "";
    }

    @NonNull
    public static String getTable() {
        return  "create table notif (notif_id text, grup text, tipe text, message text, docno text, datetime text, status text)";
    }
}
