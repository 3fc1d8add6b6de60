/*
 * Maps CollecBusinessBean entities to SQLite rows for the greenDAO base class, using 17 columns in
 * the order of the Property ordinals. The mapping matches the first 17 columns of the business
 * table, and has no count, like or registration columns. bindValues writes fields into a reused
 * statement, and readKey and the two readEntity variants read them back by the same positions.
 * Unlike the business DAO, this one keeps no DaoSession field and does not override attachEntity,
 * so loaded entities get only the base class's attach. The static table methods work on a raw
 * database.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COLLEC_BUSINESS_BEAN".
 * Rows are keyed by the business id.
*/
public class CollecBusinessBeanDao extends AbstractDao<CollecBusinessBean, Long> {

    /**
     * Must match the quoted literal in createTable and dropTable, because upgradeTable looks up
     * the table under this name.
     */
    public static final String TABLENAME = "COLLEC_BUSINESS_BEAN";

    /**
     * Properties of entity CollecBusinessBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is both the column's cursor offset and its bind index minus one. Only
         * Id has the primary-key flag set.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        /**
         * Primitive long, which matches the NOT NULL column, so it is always bound.
         */
        public final static Property Bus_type_id = new Property(1, long.class, "bus_type_id", false, "BUS_TYPE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Logo_img_url = new Property(4, String.class, "logo_img_url", false, "LOGO_IMG_URL");
        public final static Property Gallery_url = new Property(5, String.class, "gallery_url", false, "GALLERY_URL");
        public final static Property Keywords = new Property(6, String.class, "keywords", false, "KEYWORDS");
        public final static Property Mobile = new Property(7, String.class, "mobile", false, "MOBILE");
        public final static Property Notice = new Property(8, String.class, "notice", false, "NOTICE");
        public final static Property Simple_desc = new Property(9, String.class, "simple_desc", false, "SIMPLE_DESC");
        public final static Property Regist_phone = new Property(10, String.class, "regist_phone", false, "REGIST_PHONE");
        public final static Property Qq = new Property(11, String.class, "qq", false, "QQ");
        public final static Property Wechat = new Property(12, String.class, "wechat", false, "WECHAT");
        /**
         * Booleans are stored in INTEGER columns as 1 or 0, and null leaves the column NULL.
         */
        public final static Property Is_passed = new Property(13, Boolean.class, "is_passed", false, "IS_PASSED");
        public final static Property Disabled = new Property(14, Boolean.class, "disabled", false, "DISABLED");
        public final static Property Is_vip = new Property(15, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Followed = new Property(16, Boolean.class, "followed", false, "FOLLOWED");
    };


    /**
     * This DAO keeps no session, so both constructors only configure the base class.
     */
    public CollecBusinessBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no field here stores it.
     */
    public CollecBusinessBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table makes the statement do nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns follow the Property ordinals 0 to 16, as the numbers after each line's
        // comment marks show.
        db.execSQL("CREATE TABLE " + constraint + "'COLLEC_BUSINESS_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'BUS_TYPE_ID' INTEGER NOT NULL ," + // 1: bus_type_id
                "'NAME' TEXT," + // 2: name
                "'ADDRESS' TEXT," + // 3: address
                "'LOGO_IMG_URL' TEXT," + // 4: logo_img_url
                "'GALLERY_URL' TEXT," + // 5: gallery_url
                "'KEYWORDS' TEXT," + // 6: keywords
                "'MOBILE' TEXT," + // 7: mobile
                "'NOTICE' TEXT," + // 8: notice
                "'SIMPLE_DESC' TEXT," + // 9: simple_desc
                "'REGIST_PHONE' TEXT," + // 10: regist_phone
                "'QQ' TEXT," + // 11: qq
                "'WECHAT' TEXT," + // 12: wechat
                "'IS_PASSED' INTEGER," + // 13: is_passed
                "'DISABLED' INTEGER," + // 14: disabled
                "'IS_VIP' INTEGER," + // 15: is_vip
                "'FOLLOWED' INTEGER);"); // 16: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLLEC_BUSINESS_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"ID", "INTEGER"},
        {"BUS_TYPE_ID", "INTEGER"},
        {"NAME", "TEXT"},
        {"ADDRESS", "TEXT"},
        {"LOGO_IMG_URL", "TEXT"},
        {"GALLERY_URL", "TEXT"},
        {"KEYWORDS", "TEXT"},
        {"MOBILE", "TEXT"},
        {"NOTICE", "TEXT"},
        {"SIMPLE_DESC", "TEXT"},
        {"REGIST_PHONE", "TEXT"},
        {"QQ", "TEXT"},
        {"WECHAT", "TEXT"},
        {"IS_PASSED", "INTEGER"},
        {"DISABLED", "INTEGER"},
        {"IS_VIP", "INTEGER"},
        {"FOLLOWED", "INTEGER"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // The flag serves as createTable's ifNotExists and dropTable's ifExists, so with true
        // neither statement fails because the table is present or absent.
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            // The drop comes first, so that the create then builds the full column set on an empty
            // table.
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CollecBusinessBean entity) {
        // Clearing is needed because the statement is reused and null fields are skipped.
        // Otherwise a null field would keep the previous entity's value, whereas an unbound
        // parameter is written as NULL.
        stmt.clearBindings();
        // The 1-based index is ordinal plus one, so Id with ordinal 0 is bound at 1.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getBus_type_id());
 
        String name = entity.getName();
        if (name != null) {
            // Name has ordinal 2, so it is bound at index 3 and read at offset + 2.
            stmt.bindString(3, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        String logo_img_url = entity.getLogo_img_url();
        if (logo_img_url != null) {
            stmt.bindString(5, logo_img_url);
        }
 
        String gallery_url = entity.getGallery_url();
        if (gallery_url != null) {
            stmt.bindString(6, gallery_url);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(7, keywords);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(8, mobile);
        }
 
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(9, notice);
        }
 
        String simple_desc = entity.getSimple_desc();
        if (simple_desc != null) {
            stmt.bindString(10, simple_desc);
        }
 
        String regist_phone = entity.getRegist_phone();
        if (regist_phone != null) {
            stmt.bindString(11, regist_phone);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(12, qq);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(13, wechat);
        }
 
        Boolean is_passed = entity.getIs_passed();
        if (is_passed != null) {
            // true becomes 1 and false becomes 0, which the readers turn back with getShort(...)
            // != 0.
            stmt.bindLong(14, is_passed ? 1L: 0L);
        }
 
        Boolean disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindLong(15, disabled ? 1L: 0L);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindLong(16, is_vip ? 1L: 0L);
        }
 
        Boolean followed = entity.getFollowed();
        if (followed != null) {
            // Index 17 is the last, matching the 17 columns created.
            stmt.bindLong(17, followed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, counted from offset, where its columns begin in
        // the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CollecBusinessBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments are positional and must follow the column ordinals. Each
        // nullable column is tested with isNull so that NULL becomes null.
        CollecBusinessBean entity = new CollecBusinessBean( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // bus_type_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo_img_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gallery_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // keywords
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // simple_desc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // regist_phone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // qq
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wechat
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // is_passed
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // disabled
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // is_vip
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0 // followed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollecBusinessBean entity, int offset) {
        // Refills an existing entity from the row, with the same positions and null handling as
        // the constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBus_type_id(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo_img_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGallery_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKeywords(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSimple_desc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegist_phone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQq(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWechat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Any nonzero stored value reads as true, so a stored 5 gives true.
        entity.setIs_passed(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setDisabled(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIs_vip(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setFollowed(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CollecBusinessBean entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, SQLite's rowid alias, so the inserted rowId is the id and is
        // stored back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CollecBusinessBean entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the greenDAO base class write the key back into inserted entities.
        return true;
    }
    
}
