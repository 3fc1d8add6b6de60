/*
 * Maps UserBean objects to the 16-column USER_BEAN SQLite table for the greenDAO library, and
 * creates, drops and upgrades that table. Each column's position is fixed in four places that must
 * stay in step: the Properties ordinal, the column order in createTable, the bind index in
 * bindValues (ordinal + 1) and the cursor index in the readEntity methods (offset + ordinal).
 * upgradeTable adds any missing column with ALTER TABLE. It checks the columns one at a time
 * inside a single transaction, and if any check fails it drops the table and creates it again,
 * which discards the stored rows. On insert, updateKeyAfterInsert copies the row id back into the
 * entity's uid.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_BEAN".
*/
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    /**
     * Only this constant holds the name; the SQL strings below spell out 'USER_BEAN' themselves,
     * so renaming the table means editing both.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Uid is the only one flagged as primary key, and each ordinal equals that column's
         * position in CREATE TABLE and its cursor offset in readEntity.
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
         * Sex is a nullable Short stored in an INTEGER column and read back with getShort.
         */
        public final static Property Sex = new Property(8, Short.class, "sex", false, "SEX");
        /**
         * Boolean properties such as this one are stored as INTEGER: bindValues writes 1 or 0, and
         * readEntity treats any nonzero value as true.
         */
        public final static Property Is_vip = new Property(9, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Last_login_time = new Property(10, Long.class, "last_login_time", false, "LAST_LOGIN_TIME");
        public final static Property PublishCount = new Property(11, Integer.class, "publishCount", false, "PUBLISH_COUNT");
        public final static Property AttentionCount = new Property(12, Integer.class, "attentionCount", false, "ATTENTION_COUNT");
        public final static Property CollectCount = new Property(13, Integer.class, "collectCount", false, "COLLECT_COUNT");
        public final static Property RegistFromAft = new Property(14, Boolean.class, "registFromAft", false, "REGIST_FROM_AFT");
        public final static Property IsFollowed = new Property(15, Boolean.class, "isFollowed", false, "IS_FOLLOWED");
    }


    /**
     * Both constructors hand the config to AbstractDao; the second one also attaches the
     * DaoSession.
     */
    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // creating an existing table throws from execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is declared INTEGER PRIMARY KEY, so in SQLite it is an alias for the rowid, which
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BEAN' (" +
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
                "'LAST_LOGIN_TIME' INTEGER," + // 10: last_login_time
                "'PUBLISH_COUNT' INTEGER," + // 11: publishCount
                "'ATTENTION_COUNT' INTEGER," + // 12: attentionCount
                "'COLLECT_COUNT' INTEGER," + // 13: collectCount
                "'REGIST_FROM_AFT' INTEGER," + // 14: registFromAft
                "'IS_FOLLOWED' INTEGER);"); // 15: isFollowed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds any columns missing from the existing table. Creates the table if it does not exist;
     * drops and recreates it if checking or adding a column fails.
     */
	public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
		//比较表结构变化
		boolean isSchemChanged = false;
		//判断表存在
		int count = 0;
		// Step one checks whether the table exists by counting sqlite_master rows of type table
		// named USER_BEAN. If that query throws, the error is only printed and count stays 0,
		// which leads to createTable.
		Cursor cu = null;
		try {
			cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='USER_BEAN'", null);
			if (cu != null && cu.moveToFirst()) {
				count = cu.getInt(cu.getColumnIndex("count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cu != null) {
				cu.close();
				cu = null;
			}
		}
		// A missing table is simply created with the full current schema, so none of the column
		// checks below are needed.
		if (count == 0) {
			createTable(db, ifNotExists);
			return;
		}
		// Every column check runs inside this one transaction. The first failure sets
		// isSchemChanged, and from then on each remaining block is skipped by its !isSchemChanged
		// guard.
		db.beginTransaction();
		try {
			//判断是否存在字段 UID
			cu = null;
			try {
				// The LIKE pattern looks for the quoted name 'UID' anywhere in the stored CREATE
				// statement text; each doubled quote inside the SQL literal stands for one quote
				// character. For a table made by createTable, that text contains 'UID' INTEGER
				// PRIMARY KEY, so count0 is 1 and no ALTER runs.
				cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''UID''%' ", null);
				int count0 = 0;
				if (cu.moveToFirst()) {
					count0 = cu.getInt(cu.getColumnIndex("count"));
				}
				// Only zero versus nonzero matters here. Index rows in sqlite_master also carry
				// tbl_name USER_BEAN, so count0 can be greater than 1.
				if (count0 == 0) {
					//insert
					db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'UID' INTEGER");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed check or ALTER makes the finally block of the outer try drop and
				// recreate the table once all blocks have been passed.
				isSchemChanged = true;
			} finally {
				if (cu != null) {
					cu.close();
					cu = null;
				}
			}
			//判断是否存在字段 NICK_NAME
			cu = null;
			// From here the same check-and-add block repeats for each column in CREATE TABLE
			// order. A new entity field needs its own block here, using the same SQL type as in
			// createTable.
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''NICK_NAME''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'NICK_NAME' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 QQ
			cu = null;
			if (!isSchemChanged) {
				try {
					// Because the quotes are part of the pattern, only the whole quoted name
					// matches, not the same letters inside a longer name. SQLite's LIKE also
					// ignores ASCII case.
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''QQ''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'QQ' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 WECHAT
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''WECHAT''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'WECHAT' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 MOBILE
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''MOBILE''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'MOBILE' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 TELPHONE
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''TELPHONE''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'TELPHONE' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 PRIMARY_DESC
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''PRIMARY_DESC''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'PRIMARY_DESC' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 LOGO_URL
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''LOGO_URL''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'LOGO_URL' TEXT");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 SEX
			cu = null;
			if (!isSchemChanged) {
				try {
					// SEX is added as INTEGER, which holds the Short that bindValues widens to
					// long.
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''SEX''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'SEX' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 IS_VIP
			cu = null;
			if (!isSchemChanged) {
				try {
					// IS_VIP is added as INTEGER because the Boolean is stored as 1 or 0.
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''IS_VIP''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'IS_VIP' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 LAST_LOGIN_TIME
			cu = null;
			if (!isSchemChanged) {
				try {
					// LAST_LOGIN_TIME is an INTEGER column that holds the full Long value.
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''LAST_LOGIN_TIME''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'LAST_LOGIN_TIME' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 PUBLISH_COUNT
			cu = null;
			if (!isSchemChanged) {
				try {
					// The three count columns hold Integer values and are read back with getInt.
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''PUBLISH_COUNT''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'PUBLISH_COUNT' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 ATTENTION_COUNT
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''ATTENTION_COUNT''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'ATTENTION_COUNT' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 COLLECT_COUNT
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''COLLECT_COUNT''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'COLLECT_COUNT' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			//判断是否存在字段 REGIST_FROM_AFT
			cu = null;
			if (!isSchemChanged) {
				try {
					cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''REGIST_FROM_AFT''%' ", null);
					int count0 = 0;
					if (cu.moveToFirst()) {
						count0 = cu.getInt(cu.getColumnIndex("count"));
					}
					if (count0 == 0) {
						//insert
						db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'REGIST_FROM_AFT' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSchemChanged = true;
				} finally {
					if (cu != null) {
						cu.close();
						cu = null;
					}
				}
			}
			// Here the guard sits outside the cu reset, unlike the earlier blocks, but the
			// behaviour is the same.
			if (!isSchemChanged) {
				//判断是否存在字段 IS_FOLLOWED
				cu = null;
                try {
                    cu = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_BEAN' AND [sql] LIKE '%''IS_FOLLOWED''%' ", null);
                    int count0 = 0;
                    if (cu.moveToFirst()) {
                        count0 = cu.getInt(cu.getColumnIndex("count"));
                    }
                    if (count0 == 0) {
                        //insert
                        db.execSQL("ALTER TABLE USER_BEAN ADD COLUMN 'IS_FOLLOWED' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSchemChanged = true;
                } finally {
                    if (cu != null) {
                        cu.close();
                        cu = null;
                    }
                }
			}
			// This line is still reached when isSchemChanged is true, because the inner catch
			// blocks swallow their exceptions. Any ALTERs that ran before the failure are
			// therefore committed before the table is dropped.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Only exceptions thrown outside the per-column try blocks land here, for example from
			// a cu reset or setTransactionSuccessful.
			e.printStackTrace();
			isSchemChanged = true;
		} finally {
			// endTransaction commits if the transaction was marked successful and rolls back
			// otherwise. The drop and create below run after it, outside the transaction.
			db.endTransaction(); 
			if (isSchemChanged) {
				// The ifNotExists argument also serves as the ifExists flag for the drop. After
				// this the table is empty and has the full current schema.
				dropTable(db, ifNotExists);
				createTable(db, ifNotExists);
			}
		}
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Clearing first matters because the statement is reused: a null field is then left
        // unbound and stored as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indices are 1-based, so each one is ordinal + 1. uid is a primitive long and is
        // always bound, so the key comes from the entity and not from auto-assignment.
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
            // The Short is widened to long, because SQLiteStatement only binds integers as long.
            stmt.bindLong(9, sex);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            // true binds 1 and false binds 0; readEntity reverses this with != 0.
            stmt.bindLong(10, is_vip ? 1l: 0l);
        }
 
        Long last_login_time = entity.getLast_login_time();
        if (last_login_time != null) {
            stmt.bindLong(11, last_login_time);
        }
 
        Integer publishCount = entity.getPublishCount();
        if (publishCount != null) {
            stmt.bindLong(12, publishCount);
        }
 
        Integer attentionCount = entity.getAttentionCount();
        if (attentionCount != null) {
            stmt.bindLong(13, attentionCount);
        }
 
        Integer collectCount = entity.getCollectCount();
        if (collectCount != null) {
            stmt.bindLong(14, collectCount);
        }
 
        Boolean registFromAft = entity.getRegistFromAft();
        if (registFromAft != null) {
            stmt.bindLong(15, registFromAft ? 1l: 0l);
        }
 
        Boolean isFollowed = entity.getIsFollowed();
        if (isFollowed != null) {
            // Index 16 is ordinal 15 + 1, the last column, IS_FOLLOWED.
            stmt.bindLong(16, isFollowed ? 1l: 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset + 0, matching Uid's ordinal 0.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(UserBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations for this entity type.
        return true;
    }
    
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset + ordinal. isNull is checked first because getString,
        // getShort, getInt and getLong would otherwise turn NULL into a value; the numeric getters
        // return primitives and cannot express null.
        UserBean entity = new UserBean(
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
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // last_login_time
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // publishCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // attentionCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // collectCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // registFromAft
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // isFollowed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // The same column mapping fills an existing entity. Every field is overwritten, including
        // with null when a column is NULL.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQq(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWechat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTelphone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPrimary_desc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogo_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSex(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setIs_vip(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setLast_login_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setPublishCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setAttentionCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCollectCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setRegistFromAft(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsFollowed(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // Because UID is the rowid alias, rowId equals the uid that bindValues bound, so the
        // entity keeps the same key it was inserted with.
        entity.setUid(rowId);
        return rowId;
    }
}
