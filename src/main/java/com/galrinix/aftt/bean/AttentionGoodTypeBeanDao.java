/*
 * Maps AttentionGoodTypeBean entities to and from the ATTENTION_GOOD_TYPE_BEAN SQLite table
 * through greenDAO's AbstractDao, whose base class calls the bind, read and key methods here
 * during inserts, updates and queries. Column positions 0, 1 and 2 (_ID, _NAME, _TIME) are shared
 * by Properties, createTable, bindValues and both readEntity methods, so they must change
 * together. The static createTable, dropTable and upgradeTable methods manage the schema.
 * upgradeTable creates the table if it is missing and otherwise adds any absent column. If that
 * fails, it drops and recreates the table, which discards its rows.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ATTENTION_GOOD_TYPE_BEAN".
*/
public class AttentionGoodTypeBeanDao extends AbstractDao<AttentionGoodTypeBean, Long> {

    public static final String TABLENAME = "ATTENTION_GOOD_TYPE_BEAN";

    /**
     * Properties of entity AttentionGoodTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals equal the cursor offsets and are one less than the statement bind
         * indexes; _id is the primary key and uses primitive long, so it is never null.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_ID");
        public final static Property _name = new Property(1, String.class, "_name", false, "_NAME");
        public final static Property _time = new Property(2, Long.class, "_time", false, "_TIME");
    };


    public AttentionGoodTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AttentionGoodTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ATTENTION_GOOD_TYPE_BEAN' (" + //
                "'_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "'_NAME' TEXT," + // 1: _name
                "'_TIME' INTEGER);"); // 2: _time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTENTION_GOOD_TYPE_BEAN'";
        db.execSQL(sql);
    }


    /**
     * Brings an existing table up to the current three-column layout, keeping its rows unless a
     * rebuild is needed; ifExists is passed on both to createTable, as ifNotExists, and to
     * dropTable.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        int r =0;
        Cursor c=null;
        try {
            c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='ATTENTION_GOOD_TYPE_BEAN'", null);
            if(c != null){
                if(c.moveToFirst()){
                    r = c.getInt(c.getColumnIndex("count"));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Any failure while checking for the table counts as the table being absent, so
            // createTable runs next.
            r = 0;
        }
        finally{
            if(c != null){
                c.close();
            }
        }
        if(r == 0){
            createTable(db,ifExists);
            return;
        }
        /*
         * Add any column missing from the existing table; if that fails,
         * the table is dropped and created anew.
         */
        db.beginTransaction();
        boolean rebuild=false;
        try {
            try {
                // Counts schema entries for this table whose CREATE text contains the quoted
                // column name; a count of 0 means the column is missing, and the column is then
                // added by ALTER TABLE.
                c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='ATTENTION_GOOD_TYPE_BEAN' AND [sql] LIKE '%''_ID''%' ", null);
                if(c.moveToFirst()){
                    r = c.getInt(c.getColumnIndex("count"));
                }
                else{
                    r=0;
                }
                if(r == 0){
                    String sql = "ALTER TABLE "+"ATTENTION_GOOD_TYPE_BEAN";
                    sql += " ADD COLUMN " + "'_ID' INTEGER" +"";
                    db.execSQL(sql);
                }
                rebuild= false;
            }
            catch (Exception e) {
                e.printStackTrace();
                // A failure here flags a rebuild, and the checks for the later columns are then
                // skipped.
                rebuild= true;
            }
            finally {
                if(c != null){
                    c.close();
                }
            }

            if(!rebuild){
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='ATTENTION_GOOD_TYPE_BEAN' AND [sql] LIKE '%''_NAME''%' ", null);
                    if(c.moveToFirst()){
                        r = c.getInt(c.getColumnIndex("count"));
                    }
                    else{
                        r=0;
                    }
                    if(r == 0){
                        String sql = "ALTER TABLE "+"ATTENTION_GOOD_TYPE_BEAN";
                        sql += " ADD COLUMN " + "'_NAME' TEXT" +"";
                        db.execSQL(sql);
                    }
                    rebuild= false;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    rebuild= true;
                }
                finally {
                    if(c != null){
                        c.close();
                    }
                }
            }
            if(!rebuild){
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='ATTENTION_GOOD_TYPE_BEAN' AND [sql] LIKE '%''_TIME''%' ", null);
                    if(c.moveToFirst()){
                        r = c.getInt(c.getColumnIndex("count"));
                    }
                    else{
                        r=0;
                    }
                    // A column added this way holds NULL in every existing row.
                    if(r == 0){
                        String sql = "ALTER TABLE "+"ATTENTION_GOOD_TYPE_BEAN";
                        sql += " ADD COLUMN " + "'_TIME' INTEGER" +"";
                        db.execSQL(sql);
                    }
                    rebuild= false;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    rebuild= true;
                }
                finally {
                    if(c != null){
                        c.close();
                    }
                }
            }
            // Reached even when a column step failed, because the inner catches swallow their
            // exceptions; only an exception escaping them reaches the outer catch.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            rebuild= true;
        }
        finally {
            db.endTransaction();
        }
        // The rebuild runs after the transaction has ended, so every row already in the table is
        // lost.
        if(rebuild == true){
            dropTable(db,ifExists);
            createTable(db,ifExists);
        }
    }
    

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttentionGoodTypeBean entity) {
        // clearBindings resets every parameter to NULL, so leaving _name or _time unbound stores
        // NULL for that column.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.get_id());
 
        String _name = entity.get_name();
        if (_name != null) {
            stmt.bindString(2, _name);
        }
 
        Long _time = entity.get_time();
        if (_time != null) {
            stmt.bindLong(3, _time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, read at the caller's offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Long getKey(AttentionGoodTypeBean entity) {
        return entity != null ? entity.get_id() : null;
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public AttentionGoodTypeBean readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 2 follow the column order of createTable; the isNull checks keep empty
        // columns null instead of turning them into 0.
        AttentionGoodTypeBean entity = new AttentionGoodTypeBean( //
            cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // _time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttentionGoodTypeBean entity, int offset) {
        entity.set_id(cursor.getLong(offset + 0));
        entity.set_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AttentionGoodTypeBean entity, long rowId) {
        // The SQLite row id returned by the insert becomes the entity's _id, since _ID is the
        // INTEGER PRIMARY KEY column.
        entity.set_id(rowId);
        return rowId;
    }
}
