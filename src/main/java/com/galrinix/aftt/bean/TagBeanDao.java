/*
 * Maps TagBean objects to rows of the SQLite table TAG_BEAN through greenDAO's AbstractDao, keyed
 * by the Long tag_id column. Property ordinals, the column order in createTable, the 1-based bind
 * indices in bindValues and the cursor offsets in readEntity and readKey all follow one sequence:
 * tag_name, uid, tag_id, select_type, can_delete. Static helpers create, drop or upgrade the
 * table; upgradeTable adds missing columns one by one inside a transaction and falls back to
 * drop-and-create if a step fails. After an insert the new rowid is written back into the entity
 * as tag_id.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The second type argument is the key type, matching the Long tag_id returned by getKey and
 * readKey.
 */
public class TagBeanDao extends AbstractDao<TagBean, Long> {

    public static final String TABLENAME = "TAG_BEAN";

    /**
     * Properties of entity TagBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity; only Tag_id is flagged as the primary key.
         */
        public final static Property Tag_name = new Property(0, String.class, "tag_name", false, "TAG_NAME");
        public final static Property Uid = new Property(1, Long.class, "uid", false, "UID");
        public final static Property Tag_id = new Property(2, Long.class, "tag_id", true, "TAG_ID");
        public final static Property Select_type = new Property(3, int.class, "select_type", false, "SELECT_TYPE");
        public final static Property Can_delete = new Property(4, Boolean.class, "can_delete", false, "CAN_DELETE");
    }


    public TagBeanDao(DaoConfig config) {
        super(config);
    }

    public TagBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TAG_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid;
        // SELECT_TYPE is NOT NULL, matching bindValues, which binds it with no null check.
        db.execSQL("CREATE TABLE " + constraint + "'TAG_BEAN' (" + //
                "'TAG_NAME' TEXT," + // 0: tag_name
                "'UID' INTEGER," + // 1: uid
                "'TAG_ID' INTEGER PRIMARY KEY ," + // 2: tag_id
                "'SELECT_TYPE' INTEGER NOT NULL ," + // 3: select_type
                "'CAN_DELETE' INTEGER);"); // 4: can_delete
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TAG_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds any missing columns to an existing table; if a step fails the table is dropped and recreated.
     * A missing table is simply created.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        boolean existTable = false;
        Cursor cursor = null;
        boolean success = false;
        try {
            // Counts sqlite_master entries named TAG_BEAN; existTable stays false if the cursor is
            // empty or the query throws, and that sends control to createTable.
            String sql_check_tbl_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + "TAG_BEAN" + "'";
            cursor = db.rawQuery(sql_check_tbl_count, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    existTable = (cursor.getInt(cursor.getColumnIndex("count"))) > 0 ? true : false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!existTable) {
            createTable(db, ifExists);
            return;
        }
        // All five column checks run inside this one transaction, which endTransaction closes at
        // the end of the method.
        db.beginTransaction();

        //#1
        try {
            // Searches the stored schema SQL for the quoted column name: the doubled quotes are
            // SQL escapes, so the pattern is %'TAG_NAME'%, which matches text written by
            // createTable such as 'TAG_NAME' TEXT and yields count 1.
            String sql_check_column_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE " +
                "tbl_name=" + "'TAG_BEAN'" +
                " AND [sql] LIKE '%" + "''TAG_NAME''" + "%' ";

            cursor = db.rawQuery(sql_check_column_count, null);

            int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
            // A count of zero means the name is absent from the schema text, so the column is
            // appended with ALTER TABLE ADD COLUMN.
            if (count <= 0) {
                db.execSQL("ALTER TABLE " + "" + "TAG_BEAN ADD COLUMN " + "'TAG_NAME' TEXT");
            }
            // success turns true only here, so an exception in this first step leaves it false and
            // every later step is skipped.
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        // Each following step runs only while all earlier ones succeeded; its catch sets success
        // to false, which stops the remaining steps.
        if (success) {
            //#2
            try {
                String sql_check_column_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE " +
                    "tbl_name=" + "'TAG_BEAN'" +
                    " AND [sql] LIKE '%" + "''UID''" + "%' ";

                cursor = db.rawQuery(sql_check_column_count, null);

                int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (count <= 0) {
                    db.execSQL("ALTER TABLE " + "" + "TAG_BEAN ADD COLUMN " + "'UID' INTEGER");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        //#3
        if(success) {
            try {
                String sql_check_column_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE " +
                    "tbl_name=" + "'TAG_BEAN'" +
                    " AND [sql] LIKE '%" + "''TAG_ID''" + "%' ";

                cursor = db.rawQuery(sql_check_column_count, null);

                int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (count <= 0) {
                    db.execSQL("ALTER TABLE " + "" + "TAG_BEAN ADD COLUMN " + "'TAG_ID' INTEGER");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        //#4
        if(success) {
            try {
                String sql_check_column_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE " +
                    "tbl_name=" + "'TAG_BEAN'" +
                    " AND [sql] LIKE '%" + "''SELECT_TYPE''" + "%' ";

                cursor = db.rawQuery(sql_check_column_count, null);

                int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (count <= 0) {
                    // Here SELECT_TYPE is added as plain INTEGER, without the NOT NULL used by
                    // createTable; SQLite rejects ADD COLUMN with NOT NULL unless a non-null
                    // default is given.
                    db.execSQL("ALTER TABLE " + "" + "TAG_BEAN ADD COLUMN " + "'SELECT_TYPE' INTEGER");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        //#5
        if(success) {
            try {
                String sql_check_column_count = "SELECT COUNT(*) as count FROM sqlite_master WHERE " +
                    "tbl_name=" + "'TAG_BEAN'" +
                    " AND [sql] LIKE '%" + "''CAN_DELETE''" + "%' ";

                cursor = db.rawQuery(sql_check_column_count, null);

                int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (count <= 0) {
                    db.execSQL("ALTER TABLE " + "" + "TAG_BEAN ADD COLUMN " + "'CAN_DELETE' INTEGER");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        try {
            // The transaction is marked successful whatever success holds, so columns added before
            // a failing step are committed before the fallback below runs.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        } finally {
            db.endTransaction();
            // After any failed step the table is dropped and rebuilt by createTable, which
            // discards all rows it held.
            if (!success) {
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TagBean entity) {
        // clearBindings resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than a value left from an earlier bind on a reused
        // statement.
        stmt.clearBindings();
 
        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            // Bind indices are 1-based and follow column order, from 1 for tag_name to 5 for
            // can_delete.
            stmt.bindString(1, tag_name);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        Long tag_id = entity.getTag_id();
        if (tag_id != null) {
            // When tag_id is null, parameter 3 stays NULL and SQLite assigns a rowid, which
            // updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(3, tag_id);
        }
        stmt.bindLong(4, entity.getSelect_type());
 
        Boolean can_delete = entity.getCan_delete();
        if (can_delete != null) {
            // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true
            // and a NULL back into null.
            stmt.bindLong(5, can_delete ? 1l: 0l);
        }
    }

    @Override
    public Long getKey(TagBean entity) {
        if(entity != null) {
            // Returns null for a null entity instead of throwing.
            return entity.getTag_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public TagBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so offset + 0 to offset + 4
        // read the five columns in table order; with offset 3, for example, tag_id comes from
        // cursor column 5.
        TagBean entity = new TagBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tag_name
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tag_id
            cursor.getInt(offset + 3), // select_type
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // can_delete
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TagBean entity, int offset) {
        // Refills an existing entity in place with the same column mapping, overwriting every
        // field including the key.
        entity.setTag_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSelect_type(cursor.getInt(offset + 3));
        entity.setCan_delete(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(TagBean entity, long rowId) {
        // rowId is the id SQLite reports for the inserted row; since TAG_ID aliases the rowid it
        // is the stored key, so rowid 8 sets tag_id to 8.
        entity.setTag_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // tag_id is the third column, hence offset + 2; a NULL value yields a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }
    
}
