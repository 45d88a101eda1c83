/*
 * A shared SQLiteOpenHelper for the single file dbase.db, which each table class extends so they
 * all use one schema version. On first creation it runs each class's create statement in array
 * order. On any version change it drops those tables and recreates them, which discards the stored
 * rows.
 */
package com.telvelia.phonebase.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    public static final String TAG = "Database";
    private static final String DATABASE_NAME = "dbase.db";
    private static final int DATABASE_VERSION = 7;

    /**
     * Must list the same tables as DROPP_TABLE_QUERY. Otherwise an upgrade keeps a stale table, or
     * the create fails on a table that still exists.
     */
    private static final String[] CREATE_TABLE_QUERY = new String[]{
            SOLocal.tableSOLOcal(),
            SOLocal2.tableSOLOcal(),
            NotifLocal.getTable(),
            Bank.tableBank(),
    };

    private static final String[] DROPP_TABLE_QUERY = new String[]{
            "drop table if exists " + SOLocal.table,
            "drop table if exists " + SOLocal2.table,
            "drop table if exists notif",
            "drop table if exists " + Bank.table
    };

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        for (String aCREATE_TABLE_QUERY : CREATE_TABLE_QUERY) {
            db.execSQL(aCREATE_TABLE_QUERY);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        for (String table : DROPP_TABLE_QUERY) {
            db.execSQL(table);
        }
        onCreate(db);
    }
}
