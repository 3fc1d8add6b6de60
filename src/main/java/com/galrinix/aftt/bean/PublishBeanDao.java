/*
 * Maps PublishBean objects to rows of a fourteen-column SQLite table for greenDAO's AbstractDao,
 * using INTEGER, TEXT and REAL columns. Properties gives each field an ordinal. That ordinal is
 * its cursor column position, and the ordinal plus one is its bind index, and createTable,
 * bindValues and both readEntity overloads keep that order. The uid at ordinal 0 is an INTEGER
 * PRIMARY KEY, so an insert without one gets a rowid that updateKeyAfterInsert copies back into
 * the entity. upgradeTable reconciles an older table with createTable's columns.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PUBLISH_BEAN".
 * Keyed by the publishing user's uid, so each user has at most one saved publish row and
 * insertOrReplace overwrites it. A goods_id of -1 marks an unsent draft.
*/
public class PublishBeanDao extends AbstractDao<PublishBean, Long> {

    /**
     * Name that upgradeTable uses for its existence and column checks; it must match the quoted
     * name in createTable and dropTable.
     */
    public static final String TABLENAME = "PUBLISH_BEAN";

    /**
     * Properties of entity PublishBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key property at ordinal 0. Its type is Long rather than long, so it can be null and
         * leave SQLite to pick the row id on insert.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Goods_id = new Property(1, Long.class, "goods_id", false, "GOODS_ID");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property GoodsTypeId = new Property(3, Long.class, "goodsTypeId", false, "GOODS_TYPE_ID");
        public final static Property GoodsTypeName = new Property(4, String.class, "goodsTypeName", false, "GOODS_TYPE_NAME");
        /**
         * Integer fields are stored in INTEGER columns through bindLong and read back with getInt.
         */
        public final static Property PublishType = new Property(5, Integer.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property Link = new Property(6, String.class, "link", false, "LINK");
        public final static Property TagId = new Property(7, String.class, "tagId", false, "TAG_ID");
        public final static Property TagName = new Property(8, String.class, "tagName", false, "TAG_NAME");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        /**
         * Latitude and longitude are the only REAL columns; they go through bindDouble and
         * getDouble.
         */
        public final static Property Latitude = new Property(10, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(11, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Time = new Property(12, Long.class, "time", false, "TIME");
        public final static Property Price = new Property(13, Integer.class, "price", false, "PRICE");
    };


    /**
     * Builds the DAO without a session; the overload below also gives a DaoSession to the base
     * class.
     */
    public PublishBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PublishBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DESC is an SQL keyword, so quoting is what lets it serve as a column name. 'UID' INTEGER
        // PRIMARY KEY makes uid an alias of the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'PUBLISH_BEAN' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'GOODS_ID' INTEGER," + // 1: goods_id
                "'DESC' TEXT," + // 2: desc
                "'GOODS_TYPE_ID' INTEGER," + // 3: goodsTypeId
                "'GOODS_TYPE_NAME' TEXT," + // 4: goodsTypeName
                "'PUBLISH_TYPE' INTEGER," + // 5: publishType
                "'LINK' TEXT," + // 6: link
                "'TAG_ID' TEXT," + // 7: tagId
                "'TAG_NAME' TEXT," + // 8: tagName
                "'LOCATION' TEXT," + // 9: location
                "'LATITUDE' REAL," + // 10: latitude
                "'LONGITUDE' REAL," + // 11: longitude
                "'TIME' INTEGER," + // 12: time
                "'PRICE' INTEGER);"); // 13: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PUBLISH_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"UID", "INTEGER"},
        {"GOODS_ID", "INTEGER"},
        {"DESC", "TEXT"},
        {"GOODS_TYPE_ID", "INTEGER"},
        {"GOODS_TYPE_NAME", "TEXT"},
        {"PUBLISH_TYPE", "INTEGER"},
        {"LINK", "TEXT"},
        {"TAG_ID", "TEXT"},
        {"TAG_NAME", "TEXT"},
        {"LOCATION", "TEXT"},
        {"LATITUDE", "REAL"},
        {"LONGITUDE", "REAL"},
        {"TIME", "INTEGER"},
        {"PRICE", "INTEGER"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // The flag acts as IF NOT EXISTS for createTable and as IF EXISTS for dropTable, so
        // passing true makes both tolerant of the table's state.
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            // Runs only when the table exists and adding the columns failed. Dropping first means
            // the following CREATE starts from an empty table.
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PublishBean entity) {
        // Clears bindings left from the statement's previous use, so a null field below stores
        // NULL and not an older entity's value.
        stmt.clearBindings();
 
        // A null uid stays unbound. On insert, SQLite then assigns the next rowid to this INTEGER
        // PRIMARY KEY column.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        Long goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindLong(2, goods_id);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        Long goodsTypeId = entity.getGoodsTypeId();
        if (goodsTypeId != null) {
            stmt.bindLong(4, goodsTypeId);
        }
 
        String goodsTypeName = entity.getGoodsTypeName();
        if (goodsTypeName != null) {
            stmt.bindString(5, goodsTypeName);
        }
 
        // The Integer widens to long for bindLong; a publishType of 2 is stored as the integer 2
        // and read back with getInt.
        Integer publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindLong(6, publishType);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(7, link);
        }
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(8, tagId);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(9, tagName);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
 
        // Binds at 11 from ordinal 10, following the ordinal-plus-one rule.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(11, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(12, longitude);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(13, time);
        }
 
        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(14, price);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublishBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the column order exactly. Each NULL column becomes a
        // null field, and each getLong, getInt or getDouble result is boxed into the matching
        // wrapper parameter.
        PublishBean entity = new PublishBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // goods_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // goodsTypeId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goodsTypeName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // publishType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // link
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tagId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tagName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // location
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // latitude
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // longitude
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // time
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // price
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublishBean entity, int offset) {
        // Refills an existing entity through its setters with the same column mapping, replacing
        // every field, the key included.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodsTypeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGoodsTypeName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPublishType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTagId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTagName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLatitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setLongitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPrice(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PublishBean entity, long rowId) {
        // Copies the rowid into uid because the INTEGER PRIMARY KEY column is that rowid. For
        // example, an entity inserted with uid null that receives rowId 7 ends with uid 7, and 7
        // is returned as its key.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PublishBean entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
