/*
 * Maps FindTypeBean objects to the FIND_TYPE_BEAN SQLite table through greenDAO, with five
 * nullable columns and no primary key. The static createTable, dropTable and upgradeTable methods
 * manage the schema. upgradeTable checks sqlite_master for the table, then adds any missing column
 * inside one transaction, and drops and recreates the table if any step fails. bindValues writes
 * fields to statement parameters 1 to 5, and the readEntity methods read them back at offset+0 to
 * offset+4. That order must stay the same across Properties, createTable, bindValues and
 * readEntity.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is Void, and readKey, getKey and updateKeyAfterInsert each return null, so rows
 * carry no identity key.
 */
public class FindTypeBeanDao extends AbstractDao<FindTypeBean, Void> {

    public static final String TABLENAME = "FIND_TYPE_BEAN";

    /**
     * Properties of entity FindTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the column order in createTable and the cursor offsets in
         * readEntity, and the false argument marks no property as a primary key.
         */
        public final static Property Type_id = new Property(0, Long.class, "type_id", false, "TYPE_ID");
        public final static Property Type_name = new Property(1, String.class, "type_name", false, "TYPE_NAME");
        public final static Property English_name = new Property(2, String.class, "english_name", false, "ENGLISH_NAME");
        public final static Property Parent_id = new Property(3, Long.class, "parent_id", false, "PARENT_ID");
        public final static Property Resid = new Property(4, Integer.class, "resid", false, "RESID");
    };


    public FindTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FindTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // 'FIND_TYPE_BEAN'", so calling it on an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FIND_TYPE_BEAN' (" + //
                "'TYPE_ID' INTEGER," + // 0: type_id
                "'TYPE_NAME' TEXT," + // 1: type_name
                "'ENGLISH_NAME' TEXT," + // 2: english_name
                "'PARENT_ID' INTEGER," + // 3: parent_id
                "'RESID' INTEGER);"); // 4: resid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FIND_TYPE_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table; if any column step fails the table is dropped and recreated.
     * Creates the table when it does not exist yet.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Holds the number of sqlite_master rows for this table: 1 when it exists and 0 when it
        // does not. A failed query also leaves 0, which leads to the createTable branch.
        int needUpdate = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='FIND_TYPE_BEAN'", null);
            // The "count" column index relies on the alias given in the query above.
            needUpdate = cursor != null && cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (needUpdate > 0) {
            // All column checks share one transaction, and the failed flag skips every step after
            // the first failure.
            db.beginTransaction();
            boolean failed = false;
            try {
                cursor = null;
                try { // type_id;
                    // The doubled quotes in the LIKE pattern match the quoted name 'TYPE_ID'
                    // inside the stored CREATE text. For example, text containing 'TYPE_ID'
                    // INTEGER gives a count of 1, so no ALTER runs.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FIND_TYPE_BEAN' AND [sql] LIKE '%''TYPE_ID''%' ", null);
                    // An empty cursor counts as 0, so the column is treated as missing and added.
                    if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                        db.execSQL("ALTER TABLE " + "" + "FIND_TYPE_BEAN ADD COLUMN 'TYPE_ID' INTEGER");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Marks the upgrade as failed, which skips the remaining columns and triggers
                    // drop and recreate in the outer finally.
                    failed = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The next four blocks repeat the same check-then-add pattern for the remaining
                // columns in Properties order.
                if (!failed) {
                    cursor = null;
                    try { // type_name;
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FIND_TYPE_BEAN' AND [sql] LIKE '%''TYPE_NAME''%' ", null);
                        if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                            db.execSQL("ALTER TABLE " + "" + "FIND_TYPE_BEAN ADD COLUMN 'TYPE_NAME' TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (!failed) {
                    cursor = null;
                    try { // english_name;
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FIND_TYPE_BEAN' AND [sql] LIKE '%''ENGLISH_NAME''%' ", null);
                        if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                            db.execSQL("ALTER TABLE " + "" + "FIND_TYPE_BEAN ADD COLUMN 'ENGLISH_NAME' TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (!failed) {
                    cursor = null;
                    try { // parent_id;
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FIND_TYPE_BEAN' AND [sql] LIKE '%''PARENT_ID''%' ", null);
                        if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                            db.execSQL("ALTER TABLE " + "" + "FIND_TYPE_BEAN ADD COLUMN 'PARENT_ID' INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (!failed) {
                    cursor = null;
                    try { // resid;
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FIND_TYPE_BEAN' AND [sql] LIKE '%''RESID''%' ", null);
                        if ((cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0) == 0) {
                            db.execSQL("ALTER TABLE " + "" + "FIND_TYPE_BEAN ADD COLUMN 'RESID' INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // This line is also reached after a column step has failed, so columns added
                // before the failure are committed before the drop below.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            } finally {
                // The transaction ends before any drop or recreate, so those statements run
                // outside it.
                db.endTransaction();
                if (failed) {
                    // Dropping discards every existing row. ifExists is also passed to createTable
                    // as its IF NOT EXISTS flag.
                    dropTable(db, ifExists);
                    createTable(db, ifExists);
                }
            }
        } else {
            createTable(db, ifExists);
        }
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FindTypeBean entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values. A
        // null field is left unbound, and SQLite stores an unbound parameter as NULL.
        stmt.clearBindings();
 
        Long type_id = entity.getType_id();
        if (type_id != null) {
            stmt.bindLong(1, type_id);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(2, type_name);
        }
 
        String english_name = entity.getEnglish_name();
        if (english_name != null) {
            stmt.bindString(3, english_name);
        }
 
        Long parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindLong(4, parent_id);
        }
 
        Integer resid = entity.getResid();
        if (resid != null) {
            // The Integer is unboxed and widened to long, because SQLiteStatement has no int
            // binder.
            stmt.bindLong(5, resid);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public FindTypeBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. The isNull checks keep
        // SQL NULL as a Java null instead of the 0 that getLong or getInt would return.
        FindTypeBean entity = new FindTypeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // type_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // english_name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parent_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // resid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FindTypeBean entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor
        // path.
        entity.setType_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnglish_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setResid(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(FindTypeBean entity, long rowId) {
        // With no key field to fill, the SQLite rowId is ignored.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(FindTypeBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
