/*
 * Wraps the download table in single-call operations: store an issue's download id, look it up,
 * delete one issue's rows or delete all rows. Each call takes the shared SQLAdapter lock and opens
 * a fresh helper and writable database. It closes both before releasing the lock, so no connection
 * is held between calls.
 */
package com.selnenia.weddings.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLDataProvider {
    Context context;

    public SQLDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns true only if the insert produced a row; a second insert for the same id adds another
     * row rather than replacing the first.
     */
    public boolean insertIssue(int id, long downloadid) {
        boolean isCompleted = false;
        synchronized (SQLAdapter.getSyncObject()) {
            SQLAdapter myDbHelper = new SQLAdapter(context);
            SQLiteDatabase db = myDbHelper.getWritableDatabase();
            ContentValues initialValues = new ContentValues();
            isCompleted = true;
            initialValues.put("id", id);
            initialValues.put("downloadid", downloadid);
            isCompleted &= db.insert("download", null, initialValues) > -1;
            db.close();
            myDbHelper.close();
        }
        return isCompleted;
    }
    private boolean clean(String table) {
        boolean isDeleted = true;
        synchronized (SQLAdapter.getSyncObject()) {
            SQLAdapter myDbHelper = new SQLAdapter(context);
            SQLiteDatabase db = myDbHelper.getWritableDatabase();
            int rowsAffected = db.delete(table, null, null);
            // False when nothing was deleted, which includes a table that was already empty.
            isDeleted = rowsAffected > 0;
            db.close();
            myDbHelper.close();
        }
        return isDeleted;
    }
    public boolean cleanall() {
        return clean("download");
    }
    /**
     * Returns 0 when no row matches; with several rows for one id, the loop keeps the value of the
     * last row read.
     */
    public long getDownloadId(int id) {
        synchronized (SQLAdapter.getSyncObject()) {
            long downloadId = 0;
            SQLAdapter myDbHelper = new SQLAdapter(context);
            SQLiteDatabase db = myDbHelper.getWritableDatabase();
            String query = "SELECT * FROM download WHERE id=" + id;
            Cursor cursor = db.rawQuery(query, new String[]{});
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        downloadId = cursor.getInt(cursor.getColumnIndex("downloadid"));
                        cursor.moveToNext();
                    }

                }
            cursor.close();
            db.close();
            myDbHelper.close();
            return downloadId;
        }
    }

    /**
     * Deletes through SQLAdapter.deleteByID while holding the same lock, so it cannot interleave
     * with an insert or lookup.
     */
    public void deleteByID(int id) {
        synchronized (SQLAdapter.getSyncObject()) {
            SQLAdapter dbHelper = new SQLAdapter(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.deleteByID(db, id);
            db.close();
            dbHelper.close();

        }

    }
}
