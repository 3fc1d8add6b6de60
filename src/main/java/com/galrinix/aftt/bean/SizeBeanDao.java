package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SIZE_BEAN".
 * The table has no primary key, so the key type is Void.
*/
public class SizeBeanDao extends AbstractDao<SizeBean, Void> {

    public static final String TABLENAME = "SIZE_BEAN";

    /**
     * Properties of entity SizeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Quality = new Property(2, int.class, "quality", false, "QUALITY");
    };


    public SizeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SizeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SIZE_BEAN' (" + //
                "'ID' TEXT," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'QUALITY' INTEGER NOT NULL );"); // 2: quality
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SIZE_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"ID", "TEXT"},
        {"NAME", "TEXT"},
        {"QUALITY", "INTEGER"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SizeBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getQuality());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SizeBean readEntity(Cursor cursor, int offset) {
        SizeBean entity = new SizeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // quality
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SizeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuality(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(SizeBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SizeBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
