/*
 * Creates and resets a one-table SQLite store that maps an issue id to a download id. It also
 * provides the static lock that SQLDataProvider holds around each database access.
 */
package com.selnenia.weddings.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLAdapter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data";

    /**
     * Raising this makes onUpgrade run, which drops the table and loses every stored mapping.
     */
    private static final int DATABASE_VERSION = 1;

    private static Object sync = new Object();

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "create table download (id integer, downloadid integer);";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String query = "DROP TABLE IF EXISTS download;";
        db.execSQL(query);

        onCreate(db);
    }

    /**
     * Empties the table by dropping and recreating it on an already open database, with no version
     * change.
     */
    public void dropTables(SQLiteDatabase db) {
        String query = "DROP TABLE IF EXISTS download;";
        db.execSQL(query);
        onCreate(db);
    }

    public SQLAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lock shared by all database accesses.
     */
    public static Object getSyncObject() {
        return sync;
    }

    public void deleteByID(SQLiteDatabase dbHelper, int id) {
        // Removes every row with this id, so duplicates left by repeated inserts are all removed.
        dbHelper.delete("download", "id=" + id, null);
    }
}
