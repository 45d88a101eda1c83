/*
 * Keeps stock-count detail lines in the separate local table "stockopname2" and maps them to
 * StockOpname2.ItemDetail objects, with the same sixteen-column layout and access pattern as
 * SOLocal. Each value is saved as text: numbers pass through String.valueOf on write and are
 * parsed with Double.valueOf or Integer.parseInt on read. StockOpname_id together with NoLOT picks
 * out one line for update and single delete, while StockOpname_id alone selects a whole count for
 * reading and bulk delete. The column order in fields, in the read indexes and in getValue has to
 * stay in step with tableSOLOcal.
 */
package com.telvelia.phonebase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import com.telvelia.phonebase.model.StockOpname2;

import java.util.ArrayList;
import java.util.List;

public class SOLocal2 extends Database {
    static final String table = "stockopname2";

    /**
     * Entries 2 and 4 are the key columns that updateSOLocal and deleteDetailSOLocal match on.
     */
    private static String[] fields = new String[]{
            "Coid",
            "Prd",
            "StockOpname_id",
            "NoBar",
            "NoLOT",
            "Qty",
            "QtyKg",
            "KdGudang",
            "KdLokasi",
            "ScanTime",
            "CrtDt",
            "CrtBy",
            "NmBar",
            "satuan",
            "satuan1",
            "PostStatus"
    };

    public SOLocal2(Context context) {
        super(context);
    }

    public interface ISOLocalAll {
        void onGetAllSOLocal(List<StockOpname2.ItemDetail> list);
    }

    /**
     * Gathers every row for one stock count in SQLite's order, since no sort is set, and hands the
     * list to the callback. No matching rows yields an empty list.
     */
    public void getSOLocalById(String SOId, ISOLocalAll isoLocalAll) {
        Log.d(TAG, "getSOLocalById");
        List<StockOpname2.ItemDetail> dataList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(table
                , fields
                , "StockOpname_id=?"
                , new String[]{SOId} //values
                , null
                , null
                , null
                , null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                StockOpname2.ItemDetail item = new StockOpname2.ItemDetail();
                item.Coid = cursor.getString(0);
                item.Prd = cursor.getString(1);
                item.StockOpname_id = cursor.getString(2);
                item.NoBar = cursor.getString(3);
                item.NoLOT = cursor.getString(4);
                // The text stored for Qty, for example "4.0", is parsed back to a number. A null
                // or unparsable value throws before the callback runs.
                item.Qty = Double.valueOf(cursor.getString(5));
                item.QtyKg = Double.valueOf(cursor.getString(6));
                item.KdGudang = cursor.getString(7);
                item.KdLokasi = cursor.getString(8);
                item.ScanTime = cursor.getString(9);
                item.CrtDt = cursor.getString(10);
                item.CrtBy = cursor.getString(11);
                item.NmBar = cursor.getString(12);
                item.satuan = cursor.getString(13);
                item.satuan1 = cursor.getString(14);
                // PostStatus is stored as text, so a saved 0 becomes "0" and parses back to 0
                // here.
                item.PostStatus = Integer.parseInt(cursor.getString(15));

                dataList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        isoLocalAll.onGetAllSOLocal(dataList);
    }

    public void saveSOLocal(StockOpname2.ItemDetail item) {
        Log.d(TAG, "saveSOLocal");
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Inserts all sixteen columns, including the key pair. A repeat of the same StockOpname_id
        // and NoLOT adds a second row.
        for (int i = 0; i < fields.length; i++){
            values.put(fields[i],getValue(i,item));
        }
        db.insert(table, null, values);
    }

    /**
     * Overwrites the non-key columns of every row that matches the item's StockOpname_id and
     * NoLOT. If no row matches, the table is left unchanged.
     */
    public void updateSOLocal(StockOpname2.ItemDetail item) {
        Log.d(TAG, "updateSOLocal");
        // Get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        for (int i = 0; i < fields.length; i++){
            if (i == 2 || i == 4)continue;// key fields of the row, not edited
            values.put(fields[i],getValue(i,item));
        }
        //updating row
        db.update(table, values, fields[2]+"=? and "+fields[4]+"=?",
                new String[]{getValue(2,item),getValue(4,item)});
    }

    /**
     * Deletes all lines of the given stock count regardless of lot.
     */
    public void deleteSOLocalAll(String stockOpnameId) {
        Log.d(TAG, "deleteSOLocalAll");
        // Get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, fields[2] + "=?", new String[]{stockOpnameId});
    }

    /**
     * Deletes just the lines that match both the stock count id and the lot.
     */
    public void deleteDetailSOLocal(String stockOpnameId, String noLOT) {
        Log.d(TAG, "deleteDetailSOLocal");
        // Get reference to writable DB
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, fields[2]+"=? and "+fields[4]+"=?",
                new String[]{stockOpnameId,noLOT});
    }

    /**
     * Turns a fields index into the model value as text. For example, PostStatus 2 gives "2" and
     * QtyKg 1.5 gives "1.5". An unknown index returns "".
     */
    private String getValue(int i, StockOpname2.ItemDetail item) {
        String result = "";
        switch (i) {
            case 0:
                result = item.Coid;
                break;
            case 1:
                result = item.Prd;
                break;
            case 2:
                result = item.StockOpname_id;
                break;
            case 3:
                result = item.NoBar;
                break;
            case 4:
                result = item.NoLOT;
                break;
            case 5:
                result = String.valueOf(item.Qty);
                break;
            case 6:
                result = String.valueOf(item.QtyKg);
                break;
            case 7:
                result = item.KdGudang;
                break;
            case 8:
                result = item.KdLokasi;
                break;
            case 9:
                result = item.ScanTime;
                break;
            case 10:
                result = item.CrtDt;
                break;
            case 11:
                result = item.CrtBy;
                break;
            case 12:
                result = item.NmBar;
                break;
            case 13:
                result = item.satuan;
                break;
            case 14:
                result = item.satuan1;
                break;

            case 15:
                result = String.valueOf(item.PostStatus);
                break;
        }
        return result;
    }

    @NonNull
    public static String tableSOLOcal() {
        return "create table stockopname2 (Coid text, Prd text, StockOpname_id text, NoBar text,NoLOT text,Qty text,QtyKg text,KdGudang text,KdLokasi text,ScanTime text,CrtDt text, CrtBy text, NmBar text, satuan text, satuan1 text, PostStatus text)";
    }
}
