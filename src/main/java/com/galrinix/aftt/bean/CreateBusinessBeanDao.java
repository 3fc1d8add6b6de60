/*
 * Stores CreateBusinessBean objects as rows of the CREATE_BUSINESS_BEAN SQLite table through
 * greenDAO's AbstractDao, with no primary key, so the key type is Void. The static createTable,
 * dropTable and upgradeTable methods manage the schema. upgradeTable creates the table if it is
 * missing; otherwise it adds any absent columns one at a time inside a transaction, and drops and
 * recreates the table if a step fails. bindValues writes entity fields into statement slots 1 to
 * 11, and the readEntity methods read them back from cursor positions offset+0 to offset+10, both
 * in the Properties order. Booleans are stored as INTEGER 1 or 0, and null fields are stored as
 * NULL and read back as null.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CREATE_BUSINESS_BEAN".
*/
public class CreateBusinessBeanDao extends AbstractDao<CreateBusinessBean, Void> {

    /**
     * The same table name is also written out literally in every SQL string below, so a rename
     * must change all of them together.
     */
    public static final String TABLENAME = "CREATE_BUSINESS_BEAN";

    /**
     * Properties of entity CreateBusinessBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal, 0 to 10, is used three ways: as the column's position in createTable, as
         * the cursor position offset+ordinal in readEntity, and as bind slot ordinal+1 in
         * bindValues. The fourth argument is false on every property, so none is a primary key,
         * which matches the Void key type.
         */
        public final static Property Bus_type_id = new Property(0, long.class, "bus_type_id", false, "BUS_TYPE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Logo_img_url = new Property(2, String.class, "logo_img_url", false, "LOGO_IMG_URL");
        public final static Property Keywords = new Property(3, String.class, "keywords", false, "KEYWORDS");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Regist_phone = new Property(5, String.class, "regist_phone", false, "REGIST_PHONE");
        public final static Property Qq = new Property(6, String.class, "qq", false, "QQ");
        /**
         * The four Boolean.class properties are nullable and live in INTEGER columns as 0 or 1.
         */
        public final static Property Is_passed = new Property(7, Boolean.class, "is_passed", false, "IS_PASSED");
        public final static Property Disabled = new Property(8, Boolean.class, "disabled", false, "DISABLED");
        public final static Property Is_vip = new Property(9, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Followed = new Property(10, Boolean.class, "followed", false, "FOLLOWED");
    };


    public CreateBusinessBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class along with the config, whereas the one-argument
     * constructor above supplies only the config.
     */
    public CreateBusinessBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a table that already exists leaves it as it
        // is instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only BUS_TYPE_ID is NOT NULL, because it holds a primitive long; every other column
        // accepts NULL. Column names are written in single quotes, and upgradeTable's LIKE checks
        // depend on that quoting. No PRIMARY KEY is declared, so rows have only SQLite's implicit
        // rowid.
        db.execSQL("CREATE TABLE " + constraint + "'CREATE_BUSINESS_BEAN' (" + //
                "'BUS_TYPE_ID' INTEGER NOT NULL ," + // 0: bus_type_id
                "'NAME' TEXT," + // 1: name
                "'LOGO_IMG_URL' TEXT," + // 2: logo_img_url
                "'KEYWORDS' TEXT," + // 3: keywords
                "'MOBILE' TEXT," + // 4: mobile
                "'REGIST_PHONE' TEXT," + // 5: regist_phone
                "'QQ' TEXT," + // 6: qq
                "'IS_PASSED' INTEGER," + // 7: is_passed
                "'DISABLED' INTEGER," + // 8: disabled
                "'IS_VIP' INTEGER," + // 9: is_vip
                "'FOLLOWED' INTEGER);"); // 10: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CREATE_BUSINESS_BEAN'";
        db.execSQL(sql);
    }

    /** upgrades the underlying database table. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // One cursor variable serves every query in this method, and each finally block sets it
        // back to null after closing it. That way a later finally block never closes an earlier
        // cursor a second time.
        Cursor cursor = null;
        boolean needCreate = false;
        int result = 0;
        try {
            // Counts the tables named exactly CREATE_BUSINESS_BEAN, which gives 1 if the table
            // exists and 0 if it does not.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='CREATE_BUSINESS_BEAN'", null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup counts the same as a missing table, so the method goes on to
            // createTable and returns.
            result = 0;
        } finally {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }

        // the table does not exist yet, so it is simply created
        if (result == 0) {
            // The ifExists argument becomes createTable's ifNotExists flag. With true, the CREATE
            // carries IF NOT EXISTS; with false, it fails if the table appeared in the meantime.
            createTable(db, ifExists);
            return;
        }
        // The column checks and ALTER statements all run in one transaction. It commits only if
        // setTransactionSuccessful is reached; otherwise endTransaction rolls it back.
        db.beginTransaction();

        try {
            // each missing column is added; after the first failure the remaining columns are skipped
            // and the table is recreated afterwards
            try {
                // The test is a text match on the CREATE statement stored in sqlite_master. Each
                // '' is an escaped quote, so the pattern looks for the column name wrapped in
                // single quotes, for example 'BUS_TYPE_ID', exactly as createTable writes it. A
                // table created by createTable gives count 1 here, and the ALTER is skipped.
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''BUS_TYPE_ID''%' ", null);
                int count = 0;

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }

                if (count == 0) {
                    // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given,
                    // so this column is added as plain INTEGER without the NOT NULL that
                    // createTable uses.
                    String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'BUS_TYPE_ID' INTEGER";
                    db.execSQL(sql);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Setting needCreate here causes every later column block to be skipped and makes
                // the method drop and recreate the table at the end.
                needCreate = true;
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                    cursor = null;
                }
            }

            // Each block from here repeats the same check-then-ALTER step for the next column in
            // Properties order. A block runs only while no earlier block has failed.
            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''NAME''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        // Text columns are added with the same TEXT type that createTable gives
                        // them, quoted the same way. The stored CREATE text therefore still
                        // matches the quoted-name pattern on a later upgrade.
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'NAME' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''LOGO_IMG_URL''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'LOGO_IMG_URL' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    // Because the pattern includes the surrounding quotes, a column is found only
                    // by its full quoted name, not as part of a longer name.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''KEYWORDS''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'KEYWORDS' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''MOBILE''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'MOBILE' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    // Sequence example: if a table has every column except REGIST_PHONE, QQ and
                    // the four booleans, the earlier blocks each find count 1, and this block and
                    // each later one run one ALTER.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''REGIST_PHONE''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'REGIST_PHONE' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''QQ''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'QQ' TEXT";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''IS_PASSED''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        // Boolean columns are added as INTEGER, the same type createTable uses for
                        // them, so they hold the 0 or 1 written by bindValues.
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'IS_PASSED' INTEGER";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''DISABLED''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'DISABLED' INTEGER";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''IS_VIP''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        // As with the other blocks, a failure here stops only the one remaining
                        // FOLLOWED check and triggers the rebuild below.
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'IS_VIP' INTEGER";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            if (!needCreate) {
                try {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='CREATE_BUSINESS_BEAN' AND [sql] LIKE '%''FOLLOWED''%' ", null);
                    int count = 0;

                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }

                    if (count == 0) {
                        String sql = "ALTER TABLE CREATE_BUSINESS_BEAN ADD COLUMN 'FOLLOWED' INTEGER";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    needCreate = true;
                } finally {
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

            // This line is also reached when a column block has caught its own error and set
            // needCreate. Any columns added before that failure are therefore committed, and then
            // the drop below removes them along with the rest of the table.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception that escapes the per-column catches, for example from
            // setTransactionSuccessful, also forces a rebuild. In that case the transaction was
            // never marked successful, so it is rolled back.
            needCreate = true;
        } finally {
            // This always runs, so the transaction is closed before any drop or recreate, and
            // those statements run outside it.
            db.endTransaction();
        }

        if (needCreate) {
            // Rebuilding discards every existing row of this table. The table comes back empty,
            // with the full schema from createTable.
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CreateBusinessBean entity) {
        // The statement is reused across entities, so bindings are cleared first. Any slot skipped
        // below for a null field then holds NULL instead of the previous entity's value.
        stmt.clearBindings();
        // Slot 1 is always bound because bus_type_id is a primitive long, which matches the NOT
        // NULL column.
        stmt.bindLong(1, entity.getBus_type_id());
 
        String name = entity.getName();
        if (name != null) {
            // A null string leaves its slot unbound, so the column is stored as NULL.
            stmt.bindString(2, name);
        }
 
        String logo_img_url = entity.getLogo_img_url();
        if (logo_img_url != null) {
            stmt.bindString(3, logo_img_url);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(4, keywords);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String regist_phone = entity.getRegist_phone();
        if (regist_phone != null) {
            stmt.bindString(6, regist_phone);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(7, qq);
        }
 
        Boolean is_passed = entity.getIs_passed();
        if (is_passed != null) {
            // true is stored as 1 and false as 0, while null stays unbound and becomes NULL. This
            // keeps three distinct states that readEntity restores.
            stmt.bindLong(8, is_passed ? 1L: 0L);
        }
 
        Boolean disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindLong(9, disabled ? 1L: 0L);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindLong(10, is_vip ? 1L: 0L);
        }
 
        Boolean followed = entity.getFollowed();
        if (followed != null) {
            stmt.bindLong(11, followed ? 1L: 0L);
        }
    }

    @Override
    public Void getKey(CreateBusinessBean entity) {
        // Always returns null, because the entity has no primary key property to report.
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true unconditionally.
        return true;
    }
    
    @Override
    public CreateBusinessBean readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset plus each property's ordinal, so an offset of 0 reads a row
        // that holds only this table's columns. The first column is read without an isNull check
        // because it is NOT NULL. Booleans go through getShort and != 0: stored 1 gives true, 0
        // gives false, and NULL gives null.
        CreateBusinessBean entity = new CreateBusinessBean( //
            cursor.getLong(offset + 0), // bus_type_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo_img_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // keywords
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // regist_phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // qq
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // is_passed
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // disabled
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // is_vip
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // followed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CreateBusinessBean entity, int offset) {
        // Uses the same mapping as the constructor-based readEntity but fills an existing entity
        // in place. Every field is overwritten, and nullable fields are set back to null when
        // their column is NULL.
        entity.setBus_type_id(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogo_img_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeywords(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegist_phone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQq(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_passed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDisabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIs_vip(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setFollowed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always returns null for the same reason as getKey: there is no key column to read.
        return null;
    }
    
    /**
     * The rowId produced by an insert is discarded, because the entity has no field that could
     * receive it, and the method returns null.
     */
    @Override
    protected Void updateKeyAfterInsert(CreateBusinessBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
}
