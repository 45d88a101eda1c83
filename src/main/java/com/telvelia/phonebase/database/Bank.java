/*
 * Stores bank account records in the local SQLite table "bank" and returns reads through a
 * listener rather than a return value. Bank inherits the shared helper, so each instance opens the
 * same database file, and its schema comes from tableBank, which Database runs at creation. The
 * fields array sets both the column order and the JSON keys: index 0 is the autoincrement id, and
 * indexes 1 to 3 carry the data that saveBank and updateBank read through getValue.
 */
package com.telvelia.phonebase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.telvelia.phonebase.library.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bank extends Database {
    static final String table = "bank";
    /**
     * The order here must match the cursor positions read in getBankList and the index checks in
     * getValue. Index 0 is the key column.
     */
    private static String[] fields = {"id","BankName","BankAccountName","BankAccountNumber"};

    public Bank(Context context) {
        super(context);
    }

    public interface onGetBankListListener{
        void onGetBankList(JSONArray data) throws JSONException;
    }

    /**
     * Builds one JSON object per row, keyed by column name and sorted by account name. With no
     * rows the listener still receives an empty array. The listener runs on the caller's thread
     * after the cursor is closed.
     */
    public void getBankList(onGetBankListListener listener) throws JSONException {
        Log.d(TAG, "getBankList");
        JSONArray data = new JSONArray();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table
                ,fields
                ,null
                ,null //values
                ,null
                ,null
                ,"BankAccountName ASC");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                JSONObject item = new JSONObject();
                item.put(fields[0],cursor.getString(0));
                item.put(fields[1],cursor.getString(1));
                item.put(fields[2],cursor.getString(2));
                item.put(fields[3],cursor.getString(3));

                data.put(item);

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        listener.onGetBankList(data);
    }

    public void saveBank(JSONObject jsonObject) throws JSONException {
        Log.d(TAG, "saveBank");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Starts at 1 so the id is left out and the AUTOINCREMENT primary key assigns it.
        for (int i = 1; i < fields.length; i++){
            values.put(fields[i], getValue(i,jsonObject));
        }
        db.insert(table, null, values);
    }

    public void updateBank(JSONObject object) throws JSONException {
        Log.d(TAG, "updateBank");
        // Get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // The id is skipped here and used only in the where clause, so an update never changes a
        // row's key.
        for (int i = 1; i < fields.length; i++){
            values.put(fields[i], getValue(i,object));
        }

        //updating row
        db.update(table, values, fields[0]+"=?",new String[]{getValue(0,object)});
    }

    public void deleteBank(int bankId) {
        Log.d(TAG, "deleteBank");
        // Get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        // The int is turned into text for the bound argument. For example, 5 becomes "5".
        db.delete(table, fields[0] + "=?", new String[]{""+bankId});
    }

    /**
     * Index 0 is read as an int and turned into text for the where clause. Indexes 1 to 3 are read
     * as strings, and any other index returns "".
     */
    private String getValue(int i, JSONObject jsonObject) throws JSONException {
        String result = "";
        if (i == 0) {
            result = ""+Helper.jsonInt(fields[i],jsonObject);
        } else if (i < fields.length) {
            result = Helper.jsonString(fields[i],jsonObject);
        }
        return result;
    }

    @NonNull
    public static String tableBank() {
        return "create table bank (id INTEGER PRIMARY KEY AUTOINCREMENT, BankName text, BankAccountName text, BankAccountNumber text)";
    }
}
