/*
 * Maps CollectUserBean objects to rows of the COLLECT_USER_BEAN SQLite table for greenDAO's
 * AbstractDao, which runs the queries and calls back into the hooks defined here. The Properties
 * ordinals, the column order in createTable, the 1-based bind indexes in bindValues and the cursor
 * offsets in both readEntity methods all describe the same eleven-column layout, so they must be
 * changed together. UID is the long primary key and also SQLite's rowid, which
 * updateKeyAfterInsert copies back into the entity. Static helpers create, drop and upgrade the
 * table. upgradeTable adds missing columns one at a time and falls back to dropping and recreating
 * the table when any step fails.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COLLECT_USER_BEAN".
*/
public class CollectUserBeanDao extends AbstractDao<CollectUserBean, Long> {

    /**
     * Table name used by callers; the DDL and sqlite_master queries below spell the name out
     * literally rather than reading this constant, so renaming the table means editing those
     * strings too.
     */
    public static final String TABLENAME = "COLLECT_USER_BEAN";

    /**
     * Properties of entity CollectUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position after the cursor offset in readEntity, and
         * the ordinal plus one is its bind index. Uid uses primitive long to match its NOT NULL
         * primary-key column, so it is always read without a null check.
         */
        public final static Property Uid = new Property(0, long.class, "uid", true, "UID");
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Qq = new Property(2, String.class, "qq", false, "QQ");
        public final static Property Wechat = new Property(3, String.class, "wechat", false, "WECHAT");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Telphone = new Property(5, String.class, "telphone", false, "TELPHONE");
        public final static Property Primary_desc = new Property(6, String.class, "primary_desc", false, "PRIMARY_DESC");
        public final static Property Logo_url = new Property(7, String.class, "logo_url", false, "LOGO_URL");
        /**
         * Sex, Is_vip and Last_login_time are boxed types so that a SQL NULL can round-trip as a
         * Java null; all three are stored in INTEGER columns.
         */
        public final static Property Sex = new Property(8, Short.class, "sex", false, "SEX");
        public final static Property Is_vip = new Property(9, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Last_login_time = new Property(10, Long.class, "last_login_time", false, "LAST_LOGIN_TIME");
    };


    /**
     * Builds the DAO from its config alone, with no session passed to the base class.
     */
    public CollectUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with both its config and the owning DaoSession passed to the base class.
     */
    public CollectUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are wrapped in single quotes. upgradeTable finds columns by searching the
        // stored CREATE text for exactly these quoted names, so the quoting here and in those
        // patterns must stay in step. The column order mirrors the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'COLLECT_USER_BEAN' (" + //
                "'UID' INTEGER PRIMARY KEY NOT NULL ," + // 0: uid
                "'NICK_NAME' TEXT," + // 1: nick_name
                "'QQ' TEXT," + // 2: qq
                "'WECHAT' TEXT," + // 3: wechat
                "'MOBILE' TEXT," + // 4: mobile
                "'TELPHONE' TEXT," + // 5: telphone
                "'PRIMARY_DESC' TEXT," + // 6: primary_desc
                "'LOGO_URL' TEXT," + // 7: logo_url
                "'SEX' INTEGER," + // 8: sex
                "'IS_VIP' INTEGER," + // 9: is_vip
                "'LAST_LOGIN_TIME' INTEGER);"); // 10: last_login_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping an absent table does not throw; every stored
        // row is lost when the table exists.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLLECT_USER_BEAN'";
        db.execSQL(sql);
    }
    
        /**
         * Brings an existing table up to the current column set, keeping its rows where possible,
         * or creates the table when it is absent. Columns are checked in Properties order inside
         * one transaction. A failed check sets needToRecreatTable, which skips every later check
         * through the nested ifs; after the transaction ends, the table is dropped and recreated
         * empty. The same ifExists flag is passed to both dropTable and createTable.
         */
        public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
                // Set once a column check fails: the remaining checks are skipped and the table is recreated
                boolean needToRecreatTable = false;
                // One cursor variable is reused by every query; each finally block closes it
                // before the next query reassigns it.
                Cursor cursor = null;
                // counter first holds the table-exists count and is then overwritten by each
                // column's match count.
                int counter = 0;
    
                // check table exist?
                try {
                    // Counts sqlite_master entries of type table named COLLECT_USER_BEAN, giving 1
                    // when the table exists and 0 when it does not.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' "
                                    + "AND NAME='COLLECT_USER_BEAN'", null);
                    // A null cursor or an empty result counts as 0, which sends control to
                    // createTable below.
                    counter = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                } catch (Exception e) {
                    // A failing existence query is also treated as no table, so control goes to
                    // the createTable branch.
                    counter = 0;
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor whether or not the query threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
    
                // Add missing columns
                if (counter != 0) {
                    // All column additions run in one transaction, committed together by
                    // setTransactionSuccessful and endTransaction below.
                    db.beginTransaction();
                    try {
                        try {
                            // The sql column of sqlite_master holds the table's CREATE text, which
                            // SQLite rewrites to include columns added by ALTER TABLE ADD COLUMN.
                            // Inside the SQL literal the doubled quotes make the pattern %'UID'%,
                            // so it matches only where the name appears in single quotes, as
                            // createTable and the ALTER below write it.
                            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                            + "AND [sql] LIKE '%''UID''%' ", null);
                            // A count of 0 means the quoted name is absent from the stored
                            // definition.
                            counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                            if (counter == 0) {
                                // The new column gets NULL in every existing row. Quoting the name
                                // keeps it findable by the same LIKE check on a later upgrade run.
                                db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'UID' INTEGER");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any error in this step flags the table for recreation and, through
                            // the if below, skips every remaining column check.
                            needToRecreatTable = true;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
    
                            }
                        }
        
                        // Each further column repeats the same check-and-add step, nested inside
                        // the previous step's success, in Properties order from NICK_NAME to
                        // LAST_LOGIN_TIME.
                        if (!needToRecreatTable) {
                            try {
                                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                + "AND [sql] LIKE '%''NICK_NAME''%' ", null);
                                counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                if (counter == 0) {
                                    db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'NICK_NAME' TEXT");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                needToRecreatTable = true;
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
    
                                }
                            }
        
                            if (!needToRecreatTable) {
                                try {
                                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                    + "AND [sql] LIKE '%''QQ''%' ", null);
                                    counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                    if (counter == 0) {
                                        db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'QQ' TEXT");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    needToRecreatTable = true;
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
    
                                    }
                                }
        
                                if (!needToRecreatTable) {
                                    try {
                                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                        + "AND [sql] LIKE '%''WECHAT''%' ", null);
                                        counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                        if (counter == 0) {
                                            // Text fields are added as TEXT, the same type
                                            // createTable declares for them.
                                            db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'WECHAT' TEXT");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        needToRecreatTable = true;
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
    
                                        }
                                    }
            
                                    if (!needToRecreatTable) {
                                        try {
                                            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                            + "AND [sql] LIKE '%''MOBILE''%' ", null);
                                            counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                            if (counter == 0) {
                                                db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'MOBILE' TEXT");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            needToRecreatTable = true;
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
    
                                            }
                                        }
                
                                        if (!needToRecreatTable) {
                                            try {
                                                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                + "AND [sql] LIKE '%''TELPHONE''%' ", null);
                                                counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                if (counter == 0) {
                                                    db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'TELPHONE' TEXT");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                needToRecreatTable = true;
                                            } finally {
                                                if (cursor != null) {
                                                    cursor.close();
    
                                                }
                                            }
                    
                                            if (!needToRecreatTable) {
                                                try {
                                                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                    + "AND [sql] LIKE '%''PRIMARY_DESC''%' ", null);
                                                    counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                    if (counter == 0) {
                                                        db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'PRIMARY_DESC' TEXT");
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    needToRecreatTable = true;
                                                } finally {
                                                    if (cursor != null) {
                                                        cursor.close();
    
                                                    }
                                                }
                        
                                                if (!needToRecreatTable) {
                                                    try {
                                                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                        + "AND [sql] LIKE '%''LOGO_URL''%' ", null);
                                                        counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                        if (counter == 0) {
                                                            db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'LOGO_URL' TEXT");
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        needToRecreatTable = true;
                                                    } finally {
                                                        if (cursor != null) {
                                                            cursor.close();
    
                                                        }
                                                    }
                            
                                                    if (!needToRecreatTable) {
                                                        try {
                                                            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                            + "AND [sql] LIKE '%''SEX''%' ", null);
                                                            counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                            if (counter == 0) {
                                                                // SEX is added as INTEGER, the type createTable uses
                                                                // for the Short field.
                                                                db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'SEX' INTEGER");
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            needToRecreatTable = true;
                                                        } finally {
                                                            if (cursor != null) {
                                                                cursor.close();
    
                                                            }
                                                        }
                                
                                                        if (!needToRecreatTable) {
                                                            try {
                                                                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                                + "AND [sql] LIKE '%''IS_VIP''%' ", null);
                                                                counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                                if (counter == 0) {
                                                                    // Only the column's presence is checked, not its
                                                                    // declared type; the Boolean is stored as INTEGER.
                                                                    db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'IS_VIP' INTEGER");
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                needToRecreatTable = true;
                                                            } finally {
                                                                if (cursor != null) {
                                                                    cursor.close();
    
                                                                }
                                                            }
                                    
                                                            if (!needToRecreatTable) {
                                                                try {
                                                                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_USER_BEAN' "
                                                                                    + "AND [sql] LIKE '%''LAST_LOGIN_TIME''%' ", null);
                                                                    // Worked case: if the stored definition was written
                                                                    // before LAST_LOGIN_TIME existed, the text has no
                                                                    // 'LAST_LOGIN_TIME', the count is 0 and the column
                                                                    // is added. Existing rows get NULL there, which
                                                                    // readEntity returns as a null Long.
                                                                    counter = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
                                                                    if (counter == 0) {
                                                                        db.execSQL("ALTER TABLE " + "" + "COLLECT_USER_BEAN ADD COLUMN 'LAST_LOGIN_TIME' INTEGER");
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    needToRecreatTable = true;
                                                                } finally {
                                                                    if (cursor != null) {
                                                                        cursor.close();
    
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
    
                        // This is reached even when a column step failed, because those failures
                        // are caught inside. Columns added before the failure are committed and
                        // then discarded by the recreation below.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error outside the per-column handlers also forces recreation.
                        needToRecreatTable = true;
                    } finally {
                        // The transaction is closed before the drop and create run, so those two
                        // statements execute outside it.
                        db.endTransaction();
                        if (needToRecreatTable) {
                            // Recreation discards every stored row; the new table has the full
                            // current column set.
                            dropTable(db, ifExists);
                            createTable(db, ifExists);
                        }
                    }
                } else {
                    // Table doesn't exist yet
                    createTable(db, ifExists);
                }
        }

    @Override
    protected void bindValues(SQLiteStatement stmt, CollectUserBean entity) {
        // The statement is reused between calls, so the previous entity's bindings are cleared
        // first. A null field below is then left unbound and is written as NULL.
        stmt.clearBindings();
        // SQLite bind indexes are 1-based, so each index is the field's Properties ordinal plus
        // one, starting with UID at 1.
        stmt.bindLong(1, entity.getUid());
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(3, qq);
        }
 
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(4, wechat);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String telphone = entity.getTelphone();
        if (telphone != null) {
            stmt.bindString(6, telphone);
        }
 
        String primary_desc = entity.getPrimary_desc();
        if (primary_desc != null) {
            stmt.bindString(7, primary_desc);
        }
 
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.bindString(8, logo_url);
        }
 
        Short sex = entity.getSex();
        if (sex != null) {
            // The Short is widened to long because SQLiteStatement binds integers only as long.
            stmt.bindLong(9, sex);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            // Booleans are stored as 1 for true and 0 for false; readEntity turns any nonzero
            // value back into true.
            stmt.bindLong(10, is_vip ? 1L: 0L);
        }
 
        Long last_login_time = entity.getLast_login_time();
        if (last_login_time != null) {
            stmt.bindLong(11, last_login_time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CollectUserBean entity) {
        // The key is the uid, autoboxed to Long; a null entity yields null rather than throwing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, telling the base class that entities of this table may be updated.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public CollectUserBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and each field sits at offset
        // plus its Properties ordinal. For example, with offset 3 the uid is read from column 3
        // and nick_name from column 4. uid is read with no null check because its column is NOT
        // NULL; every other column maps SQL NULL to Java null.
        CollectUserBean entity = new CollectUserBean( //
            cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qq
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wechat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // telphone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // primary_desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logo_url
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // sex
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // is_vip
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // last_login_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollectUserBean entity, int offset) {
        // Overwrites every field of the given entity in place, using the same column layout as the
        // constructor form above. Fields whose columns are NULL are set to null, so no earlier
        // value survives.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQq(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWechat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelphone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrimary_desc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogo_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        // Any nonzero stored value becomes true, so 1 gives true and 0 gives false, while NULL
        // stays null.
        entity.setIs_vip(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLast_login_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read as a long.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CollectUserBean entity, long rowId) {
        // UID is declared INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid. The rowid
        // returned by the insert is therefore the uid, and it is stored back on the entity.
        entity.setUid(rowId);
        return rowId;
    }
    
}
