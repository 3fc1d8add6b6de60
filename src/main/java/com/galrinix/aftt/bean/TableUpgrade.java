package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The column upgrade that the DAOs with an UPGRADE_COLUMNS list share: each DAO's upgradeTable
 * creates a missing table, and drops and creates it again when addMissingColumns fails.
 */
final class TableUpgrade {

    private TableUpgrade() {
    }

    /** Whether the table is in sqlite_master; a failed query counts as missing. */
    static boolean exists(SQLiteDatabase db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME=?",
                    new String[] { table });
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("count")) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds, in one transaction, each column (name, SQL type) whose quoted name is missing from the
     * table's stored CREATE statement. Returns false, with nothing committed, if any step fails.
     */
    static boolean addMissingColumns(SQLiteDatabase db, String table, String[][] columns) {
        boolean failed = false;
        db.beginTransaction();
        try {
            for (String[] column : columns) {
                Cursor columnCursor = null;
                try {
                    // The pattern is the single-quoted column name, as createTable writes it.
                    columnCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=? AND [sql] LIKE ?",
                            new String[] { table, "%'" + column[0] + "'%" });
                    int count = columnCursor.moveToFirst()
                            ? columnCursor.getInt(columnCursor.getColumnIndex("count")) : 0;
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + table + " ADD COLUMN '" + column[0] + "' " + column[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    if (columnCursor != null) {
                        columnCursor.close();
                    }
                }
                if (failed) {
                    break;
                }
            }
            if (!failed) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            db.endTransaction();
        }
        return !failed;
    }
}
