/*
 * Reads and writes rows of the table "spk_det" through a Database helper that it creates on each
 * call rather than inheriting from it. Each method opens the database, does one insert or one
 * query, and closes the connection before returning. Item is a plain holder whose four fields map
 * one to one onto the table's columns, in the same order the query reads them.
 */
package com.telvelia.phonebase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SPKDetail {
    /**
     * Kept so that each call can build its own Database helper from it.
     */
    Context mContext;
    public SPKDetail(Context context) {
        mContext = context;
    }

    public static class Item {
        public String no_spk,no_brg,loc_asal,loc_tujuan;
    }

    /**
     * Copies the four Item fields into columns of the same names and inserts one row, then closes
     * the connection. A null field is stored as NULL.
     */
    public void saveDetail(Item data) {
        Log.d(Database.TAG, "save detail");
        Database mDbHelper = new Database(mContext);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("no_spk", data.no_spk);
        values.put("no_brg", data.no_brg);
        values.put("loc_asal", data.loc_asal);
        values.put("loc_tujuan", data.loc_tujuan);

        // Inserting Row
        db.insert("spk_det", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns every row with the given no_spk, in no set order. Both branches close the cursor and
     * the database before returning. With no match, the else branch returns an empty list.
     */
    public List<Item> getAll(String no_spk) {
        List<Item> result = new ArrayList<>();
        Log.d(Database.TAG, "get all detail");
        Database dbHelper = new Database(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.query("spk_det", new String[]{
                "no_spk","no_brg","loc_asal","loc_tujuan"
                },
                "no_spk=?",                //selection
                new String[]{no_spk},        //selectionArgs
                null,
                null,
                null,
                null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Item item = new Item();

                // The indexes follow the column array passed to the query: no_spk, no_brg,
                // loc_asal, then loc_tujuan.
                item.no_spk = cursor.getString(0);
                item.no_brg = cursor.getString(1);
                item.loc_asal = cursor.getString(2);
                item.loc_tujuan = cursor.getString(3);
                result.add(item);

            } while (cursor.moveToNext());
            cursor.close();
            db.close();
        } else {
            if (cursor != null)
                cursor.close();
            db.close();
            return result;
        }

        return result;
    }
}
