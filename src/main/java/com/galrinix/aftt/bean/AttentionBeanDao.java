/*
 * greenDAO data access object that maps AttentionBean to a two-column table with no primary key.
 * Columns are written by position in bindValues and read by offset in readEntity, in the order
 * fixed by Properties, so the three must stay aligned. upgradeTable creates the table when
 * missing, adds either column the stored CREATE statement lacks, and drops and recreates the
 * table, losing its rows, when any step fails.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Key type Void means there is no key column; getKey, readKey and updateKeyAfterInsert each return
 * null.
 */
public class AttentionBeanDao extends AbstractDao<AttentionBean, Void> {

    public static final String TABLENAME = "ATTENTION_BEAN";

    /**
     * Properties of entity AttentionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal matches read offset +0 and bind position 1; Attention_type's ordinal 1
         * matches offset +1 and position 2.
         */
        public final static Property Attention_id = new Property(0, Long.class, "attention_id", false,
                "ATTENTION_ID");
        public final static Property Attention_type = new Property(1, Integer.class, "attention_type", false,
                "ATTENTION_TYPE");
    }


    public AttentionBeanDao(DaoConfig config) {
        super(config);
    }

    public AttentionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ATTENTION_BEAN'
        // (...), which does nothing when the table is present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ("
                + "'ATTENTION_ID' INTEGER," // 1: attention_id
                + "'ATTENTION_TYPE' INTEGER);");// 2: attention_type
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * 数据库版本升级，补齐缺少的字段；出错时删除并重建表
     *
     * @param db
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // A table that cannot be found, including when the existence query itself fails, is simply
        // created.
        if (isTableExists(db)) {
            db.beginTransaction();
            boolean needCreateNewTable = false;
            try {
                // 测试一下表里面是否存在对应字段
                String currentTableName = "";
                Cursor cursor = null;
                try {
                    // Searches the table's stored CREATE statement: inside the SQL literal, '' is
                    // an escaped quote, so the pattern is %'ATTENTION_ID'% and matches the column
                    // as createTable quotes it.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"
                            + TABLENAME + "' AND [sql] LIKE '%''" + Properties.Attention_id.columnName + "''%' ", null);
                    // An empty result counts as 0, which leads to adding the column.
                    int columnCount = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (columnCount == 0) {
                        db.execSQL("ALTER TABLE " + currentTableName + TABLENAME + " ADD COLUMN '"
                                + Properties.Attention_id.columnName + "' " + "INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a failed ALTER, marks the table for rebuild and skips
                    // the second column check.
                    needCreateNewTable = true;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                if (!needCreateNewTable) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + TABLENAME
                                + "' AND [sql] LIKE '%''" + Properties.Attention_type.columnName + "''%' ", null);
                        int columnCount = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                        if (columnCount == 0) {
                            db.execSQL("ALTER TABLE " + currentTableName + TABLENAME + " ADD COLUMN '"
                                    + Properties.Attention_type.columnName + "' " + "INTEGER");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        needCreateNewTable = true;
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                }
                // Reached even when a column check failed, since those errors are caught inside;
                // endTransaction then commits whatever ALTERs succeeded.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                needCreateNewTable = true;
            } finally {
                db.endTransaction();
            }
            // Drop and create run after the transaction has ended, outside it, so existing rows
            // are discarded.
            if (needCreateNewTable) {
                dropTable(db, ifExists);
                // ifExists is passed to createTable as ifNotExists; after the drop the table is
                // gone either way.
                createTable(db, ifExists);
            }
        } else {
            createTable(db, ifExists);
        }
    }

    /**
     * 检测数据库表是否存在
     *
     * @param db
     * @return 表是否存在
     */
    private static boolean isTableExists(SQLiteDatabase db) {
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + TABLENAME
                    + "'";
            cursor = db.rawQuery(sql, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        // A nonzero count means present; a failed query leaves count at 0 and reports absent.
        return count == 0 ? false : true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AttentionBean entity) {
        // Clearing first matters because the statement is reused: a null field is left unbound,
        // which SQLite treats as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long attention_id = entity.getAttention_id();
        if (attention_id != null) {
            stmt.bindLong(1, attention_id);
        }

        Integer attention_type = entity.getAttention_type();
        if (attention_type != null) {
            stmt.bindLong(2, attention_type);
        }
    }

    @Override
    public Void getKey(AttentionBean entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public AttentionBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the isNull checks keep SQL
        // NULL as null rather than 0.
        AttentionBean entity = new AttentionBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // attention_id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // attention_type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AttentionBean entity, int offset) {
        entity.setAttention_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttention_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));

    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected Void updateKeyAfterInsert(AttentionBean entity, long rowId) {
        return null;
    }
}
