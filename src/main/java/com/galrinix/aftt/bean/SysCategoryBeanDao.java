/*
 * Maps SysCategoryBean objects to and from the SYS_CATEGORY_BEAN SQLite table through greenDAO's
 * AbstractDao, whose insert and load paths call bindValues and readEntity using the column order
 * fixed in Properties. The table has no primary key, so the key type is Void and every key
 * accessor returns null. createTable and dropTable build and remove the table, and upgradeTable
 * reuses both to bring an existing table to the two-column layout.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class SysCategoryBeanDao extends AbstractDao<SysCategoryBean, Void> {

    public static final String TABLENAME = "SYS_CATEGORY_BEAN";

    /**
     * Properties of entity SysCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 are the column positions: they are the cursor offsets in readEntity
         * and, plus one, the bind indexes in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public SysCategoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SysCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SYS_CATEGORY_BEAN' (" + //
                "'ID' TEXT NOT NULL ," + // 0: id
                "'NAME' TEXT NOT NULL );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYS_CATEGORY_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SysCategoryBean entity) {
        // A prepared statement can be reused for several entities, so earlier bindings are cleared
        // first; Android's bindString throws on a null value, which matches the NOT NULL columns.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getName());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No primary key column exists, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SysCategoryBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the first entity column, so ID is read at offset and NAME
        // at offset + 1.
        SysCategoryBean entity = new SysCategoryBean( //
            cursor.getString(offset + 0), // id
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SysCategoryBean entity, int offset) {
        // Fills an existing instance in place from the same two positions instead of allocating a
        // new one.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(SysCategoryBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SysCategoryBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 数据库升级 插入对应的column
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Holds the number of sqlite_master rows naming this table; a failed query leaves it at 0,
        // which leads to table creation below.
        int sysCategoryBeanFlag = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='SYS_CATEGORY_BEAN'", null);
            sysCategoryBeanFlag = cursor != null && cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null)cursor.close();
        }
        // An absent table is created and the method returns, so the column checks and the
        // transaction run only on an existing table; ifExists is passed through as ifNotExists.
        if (sysCategoryBeanFlag == 0){
            createTable(db,ifExists);
            return;
        }
        //是否需要重新建表
        boolean rebuildFlag = false;
        db.beginTransaction();
        try {
            int columnIdFlag = 0;
            cursor = null;
            try {
                // Searches the stored CREATE statement text for the quoted column name; a count of
                // 0 means the column is missing, and it is added as plain TEXT.
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='SYS_CATEGORY_BEAN' AND [sql] LIKE '%''ID''%' ", null);
                columnIdFlag = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                if (columnIdFlag == 0) {
                    db.execSQL("ALTER TABLE " + "" + "SYS_CATEGORY_BEAN ADD COLUMN " + "'ID' TEXT");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here marks the table for rebuilding and skips the NAME check.
                rebuildFlag = true;
            }finally {
                if (cursor != null)cursor.close();
            }
            if(!rebuildFlag){
                int columnNameFlag = 0;
                cursor = null;
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='SYS_CATEGORY_BEAN' AND [sql] LIKE '%''NAME''%' ", null);
                    columnNameFlag = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                    if (columnNameFlag == 0) {
                        db.execSQL("ALTER TABLE " + "" + "SYS_CATEGORY_BEAN ADD COLUMN " + "'NAME' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rebuildFlag = true;
                }finally {
                    if (cursor != null)cursor.close();
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            rebuildFlag = true;
        }finally {
            db.endTransaction();
        }
        // Rebuilding drops the table together with all its rows and recreates it empty with the
        // current two columns.
        if (rebuildFlag){
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

}
