/*
 * Maps PublishThumbBean objects to the PUBLISH_THUMB_BEAN SQLite table through greenDAO. The table
 * has four nullable columns (uid, url, isupload, time) and no primary key. bindValues writes an
 * entity's fields into insert statements, and the two readEntity methods rebuild entities from
 * cursor rows. The Properties ordinals, the column order in createTable, the bind indexes and the
 * cursor offsets must therefore stay aligned. With no key, the key methods yield null, and
 * upgradeTable brings an older table up to these columns or else drops and recreates it.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PUBLISH_THUMB_BEAN".
*/
public class PublishThumbBeanDao extends AbstractDao<PublishThumbBean, Void> {

    public static final String TABLENAME = "PUBLISH_THUMB_BEAN";

    /**
     * Properties of entity PublishThumbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give each column's position, matching cursor offset+0 to offset+3 in
         * readEntity; the false argument marks none of them as the primary key.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", false, "UID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Isupload = new Property(2, Integer.class, "isupload", false, "ISUPLOAD");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
    }


    public PublishThumbBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PublishThumbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The caller's flag becomes IF NOT EXISTS, so createTable(db, true) runs CREATE TABLE IF
        // NOT EXISTS 'PUBLISH_THUMB_BEAN' and leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY column is declared, so rows are told apart only by SQLite's implicit
        // rowid, which this DAO never reads back.
        db.execSQL("CREATE TABLE " + constraint + "'PUBLISH_THUMB_BEAN' (" + //
                "'UID' INTEGER," + // 0: uid
                "'URL' TEXT," + // 1: url
                "'ISUPLOAD' INTEGER," + // 2: isupload
                "'TIME' INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUBLISH_THUMB_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PublishThumbBean entity) {
        // The statement is reused across entities, and a parameter left unbound is NULL, so
        // clearing first keeps a null field from inheriting the previous entity's value.
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            // Bind indexes are 1-based while Property ordinals are 0-based: ordinal 0 (uid) goes
            // to index 1, and ordinal 3 (time) goes to index 4.
            stmt.bindLong(1, uid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        Integer isupload = entity.getIsupload();
        if (isupload != null) {
            stmt.bindLong(3, isupload);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    /**
     * The rowId SQLite assigns is discarded and nothing is written back into the entity, since it
     * has no key field.
     */
    @Override
    protected Void updateKeyAfterInsert(PublishThumbBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PublishThumbBean entity) {
        return null;
    }

    @Override
    public PublishThumbBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 2, uid is
        // read from column 2 and time from column 5. A SQL NULL becomes a Java null rather than 0.
        PublishThumbBean entity = new PublishThumbBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // isupload
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PublishThumbBean entity, int offset) {
        // Fills an existing entity in place, using the same column-to-field mapping as the
        // constructor form above; a NULL column overwrites the field with null.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsupload(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Adds missing columns to an existing table; if that fails the table is dropped and recreated.
     * Creates the table when it does not exist yet.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Assumes the table exists until the sqlite_master lookup says otherwise; a failed lookup
        // also counts as missing and leads to createTable at the end.
        boolean tableExist = true;
        Cursor c = null;
        boolean flag = false;
        try {
            c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='PUBLISH_THUMB_BEAN'",
                    null);
            int count = 0;
            if (null != c) {
                if (c.moveToFirst()) {
                    count = c.getInt(c.getColumnIndex("count"));
                }
            }
            if (count == 0) {
                tableExist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tableExist = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (tableExist) {
            // All column additions run in one transaction, which the finally block ends whether or
            // not an exception escapes.
            db.beginTransaction();
            try {
                // stops at the first column that fails
                do {
                    c = null;
                    try {
                        // Inside the SQL literal, '' is an escaped quote, so the LIKE pattern is
                        // %'UID'%. It searches the table's stored CREATE text for the quoted
                        // column name, and an empty result counts as 0, so the column is added.
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PUBLISH_THUMB_BEAN' AND [sql] LIKE '%''UID''%' ", null);
                        if ((c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0) == 0) {
                            // db中不存在该字段
                            String sql = ("ALTER TABLE " + ""+"PUBLISH_THUMB_BEAN" + " ADD COLUMN " + "'UID'" + " INTEGER");
                            db.execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Marks the failure; after the break, execution still reaches
                        // setTransactionSuccessful, so columns added before this one are
                        // committed.
                        flag = true;break;
                    } finally {
                        if(c!=null){
                            c.close();
                        }
                    }
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PUBLISH_THUMB_BEAN' AND [sql] LIKE '%''URL''%' ", null);
                        if ((c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0) == 0) {
                            // db中不存在该字段
                            String sql = ("ALTER TABLE " + ""+"PUBLISH_THUMB_BEAN" + " ADD COLUMN " + "'URL'" + " TEXT");
                            db.execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = true;break;
                    } finally {
                        if(c!=null){
                            c.close();
                        }
                    }
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PUBLISH_THUMB_BEAN' AND [sql] LIKE '%''ISUPLOAD''%' ", null);
                        if ((c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0) == 0) {
                            // db中不存在该字段
                            String sql = ("ALTER TABLE " + ""+"PUBLISH_THUMB_BEAN" + " ADD COLUMN " + "'ISUPLOAD'" + " INTEGER");
                            db.execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = true;break;
                    } finally {
                        if(c!=null){
                            c.close();
                        }
                    }
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PUBLISH_THUMB_BEAN' AND [sql] LIKE '%''TIME''%' ", null);
                        if ((c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0) == 0) {
                            // db中不存在该字段
                            String sql = ("ALTER TABLE " + ""+"PUBLISH_THUMB_BEAN" + " ADD COLUMN " + "'TIME'" + " INTEGER");
                            db.execSQL(sql);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = true;break;
                    } finally {
                        if(c!=null){
                            c.close();
                        }
                    }
                } while (false);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                flag = true;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // On any failure the table is dropped and recreated empty, losing its rows; ifExists
            // serves as IF EXISTS for the drop and IF NOT EXISTS for the create.
            if(flag){
                dropTable(db, ifExists);
                createTable(db, ifExists);
            }
        }else{
            createTable(db, ifExists);
        }
    }

}
