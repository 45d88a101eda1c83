/*
 * Stores and reads barcode records, each an id and a name, in a "barcode" SQLite table reached
 * through a Database helper built from the held Context. Every operation opens its own connection,
 * runs one insert, query, update or delete, and reports through a callback interface for that
 * method instead of returning a value. Each callback gets either a result (a message, one item or
 * a list) with a null error, or a null result with an Exception. The exception covers both a
 * database call that affected no rows and one that threw.
 */
package com.telvelia.phonebase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TBarcode {
    /**
     * Plain holder for one row; barcodeId is the key used by the get, update and delete methods,
     * and barcodeName is the value stored beside it.
     */
    public static class Item {
        public String barcodeId;
        public String barcodeName;
    }

    /**
     * Used only to build a fresh Database in every call, so it must stay valid for as long as this
     * object is used.
     */
    public Context mContext;

    /**
     * Each callback below receives one outcome per call: a success value with a null error, or
     * null with the error.
     */
    public interface IsaveBarcode{
        void onSaveBarcode(String message, Exception error);
    }

    public interface IgetBarcodeById {
        void onGetBarcodeById(Item data, Exception error);
    }

    public interface IgetAllBarcode {
        void onGetAllBarcode(List<Item> dataList, Exception error);
    }

    public interface IupdateBarcode {
        void onUpdateBarcode(String message, Exception error);
    }

    public interface IdeleteBarcode{
        void onDeleteBarcode(String message, Exception error);
    }

    public interface IdeleteAllBarcode{
        void onDeleteAllBarcode(String message, Exception error);
    }

    public TBarcode(Context pContext){
        this.mContext = pContext;
    }

    public void saveBarcode(Item data, IsaveBarcode isaveBarcode){
        try {
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("barcodeId", data.barcodeId);
            values.put("barcodeName", data.barcodeName);

            // insert returns the new row id, or -1 when SQLite rejects the row, so any value above
            // zero is treated as success.
            long row = db.insert("barcode", null, values);

            if (row > 0){
                isaveBarcode.onSaveBarcode("Save " + data.barcodeId + " success", null);
            }else {
                isaveBarcode.onSaveBarcode(null, new Exception("Save barcode " + data.barcodeId + " failed"));
            }

            db.close();
        }catch (Exception ex){
            isaveBarcode.onSaveBarcode(null, ex);
        }
    }

    public void getBarcodeById(String id, IgetBarcodeById igetBarcodeById){
        try {
            String Query = "select * from " + "barcode" + " where " +
                    "barcodeId" + "=" + id;
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getReadableDatabase();

            // The id is bound as a selection argument rather than placed in the SQL text, and the
            // two requested columns fix the order read below as index 0 and 1.
            Cursor cursor = db.query("barcode", new String[]{"barcodeId", "barcodeName"}, "barcodeId=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null){
                cursor.moveToFirst();

                Item objItem = new Item();
                objItem.barcodeId = cursor.getString(0);
                objItem.barcodeName = cursor.getString(1);

                igetBarcodeById.onGetBarcodeById(objItem, null);
                cursor.close();
            }else{
                igetBarcodeById.onGetBarcodeById(null, new Exception("Data tidak ditemuka"));
            }

            db.close();
        }catch (Exception ex){
            igetBarcodeById.onGetBarcodeById(null, ex);
        }
    }

    public void getAllBarcode(IgetAllBarcode igetAllBarcode){
        try {
            List<Item> saveData = new ArrayList<>();
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getWritableDatabase();

            // Columns are read by position, so this relies on the table listing barcodeId first
            // and barcodeName second.
            Cursor cursor = db.rawQuery("select * from " + "barcode",null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Item objItem = new Item();
                    objItem.barcodeId = cursor.getString(0);
                    objItem.barcodeName = cursor.getString(1);

                    saveData.add(objItem);

                } while (cursor.moveToNext());

                igetAllBarcode.onGetAllBarcode(saveData, null);
                cursor.close();
            }else {
                // An empty table takes this branch: the caller receives the empty list together
                // with a "Request Error" exception, while a thrown exception yields a null list
                // instead.
                igetAllBarcode.onGetAllBarcode(saveData, new Exception("Request Error"));
            }
            db.close();

        }catch (Exception ex){
            igetAllBarcode.onGetAllBarcode(null, ex);
        }
    }

    public void updateBarcode(Item data, IupdateBarcode iupdateBarcode){
        try {
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Only the name is written; the id is used solely to find the row, so an Item whose id
            // matches nothing gives zero affected rows and the failure callback.
            values.put("barcodeName", data.barcodeName);

            long row = db.update("barcode", values,"barcodeId=?",new String[]{data.barcodeId});

            if (row > 0){
                iupdateBarcode.onUpdateBarcode("Update barcode " + data.barcodeId + " success", null);
            }else {
                iupdateBarcode.onUpdateBarcode(null, new Exception("Update barcode " + data.barcodeId + " failed"));
            }

            db.close();
        }catch (Exception ex){
            iupdateBarcode.onUpdateBarcode(null, ex);
        }
    }

    public void deleteBarcode(String id, IdeleteBarcode ideleteBarcode){
        try {
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getWritableDatabase();
            // delete returns the number of rows removed, so deleting an id that is not stored
            // reports failure rather than success.
            long row = db.delete("barcode","barcodeId= ?", new String[]{id});

            if (row > 0){
                ideleteBarcode.onDeleteBarcode("Delete barcode " + id + " success", null);
            }else {
                ideleteBarcode.onDeleteBarcode(null, new Exception("Delete barcode " + id + " failed"));
            }

            db.close();
        }catch (Exception ex){
            ideleteBarcode.onDeleteBarcode(null, ex);
        }
    }


    public void deleteAllBarcode(IdeleteAllBarcode ideleteAllBarcode){
        try {
            Database database = new Database(mContext);
            SQLiteDatabase db = database.getWritableDatabase();
            // A null where clause deletes every row and returns how many were removed, so calling
            // this on an already empty table reports "Delete  failed".
            long row = db.delete("barcode", null, null);

            if (row > 0){
                ideleteAllBarcode.onDeleteAllBarcode("Delete success", null);
            }else {
                ideleteAllBarcode.onDeleteAllBarcode(null, new Exception("Delete  failed"));
            }
        }catch (Exception ex){
            ideleteAllBarcode.onDeleteAllBarcode(null, ex);
        }
    }


}
