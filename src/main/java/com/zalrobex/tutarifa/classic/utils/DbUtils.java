/*
 * Checks whether a SQLite table has a named column by running a LIMIT 0 query, which returns no
 * rows but still carries column names, and then looking the name up on the cursor. Any exception
 * is logged and reported as false, and the cursor is closed in finally.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import timber.log.Timber;

public class DbUtils {

    public static boolean hasField(SQLiteDatabase prDb, String prTableName, String prField) {
        Cursor cursor = null;
        boolean hasField = false;

        try {
            cursor = prDb
                    .rawQuery("SELECT * FROM `" + prTableName + "` LIMIT 0", null);
            if (cursor.getColumnIndex(prField) != -1)
                hasField = true;

        } catch (Exception e) {
            Timber.e(e, "When checking whether a column exists in the table, an error occurred");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hasField;
    }
}
