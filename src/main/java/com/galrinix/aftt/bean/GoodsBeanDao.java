/*
 * Maps GoodsBean objects to rows of the GOODS_BEAN SQLite table through greenDAO's AbstractDao,
 * keyed by the goods_id column. The static methods create, drop or patch the table schema, while
 * the instance methods convert between an entity and a row: bindValues fills an insert or update
 * statement, and the two readEntity methods pull values back out of a cursor starting at a column
 * offset. The same twenty columns appear in one fixed order in Properties, in the CREATE
 * statement, in the bind indexes and in the cursor offsets, so all four must change together. The
 * deep-load methods join each goods row to COMMENT_BEAN through COMMENT_UID, and they need the
 * DaoSession passed to the two-argument constructor.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "GOODS_BEAN".
*/
public class GoodsBeanDao extends AbstractDao<GoodsBean, Long> {

    /**
     * Table name matching the literal used in the CREATE, DROP and upgrade SQL below; renaming the
     * table means changing those strings as well.
     */
    public static final String TABLENAME = "GOODS_BEAN";

    /**
     * Properties of entity GoodsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * bind index in bindValues, so goods_id is offset 0 and bind slot 1. Only this column is
         * flagged as the primary key.
         */
        public final static Property Goods_id = new Property(0, long.class, "goods_id", true, "GOODS_ID");
        /**
         * Properties declared with primitive long.class (owner_id here, goods_id and comment_uid)
         * map to NOT NULL columns and are always bound. The boxed types that follow may be null
         * and are left unbound when they are.
         */
        public final static Property Owner_id = new Property(1, long.class, "owner_id", false, "OWNER_ID");
        public final static Property Goods_type_id = new Property(2, Long.class, "goods_type_id", false, "GOODS_TYPE_ID");
        public final static Property Goods_name = new Property(3, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property Goods_desc = new Property(4, String.class, "goods_desc", false, "GOODS_DESC");
        public final static Property Orig_price = new Property(5, Integer.class, "orig_price", false, "ORIG_PRICE");
        public final static Property Sale_price = new Property(6, Integer.class, "sale_price", false, "SALE_PRICE");
        public final static Property Link_url = new Property(7, String.class, "link_url", false, "LINK_URL");
        public final static Property Publish_time = new Property(8, Long.class, "publish_time", false, "PUBLISH_TIME");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Images_count = new Property(10, Long.class, "images_count", false, "IMAGES_COUNT");
        public final static Property View_count = new Property(11, Long.class, "view_count", false, "VIEW_COUNT");
        public final static Property Dowload_count = new Property(12, Long.class, "dowload_count", false, "DOWLOAD_COUNT");
        public final static Property Publish_type = new Property(13, Integer.class, "publish_type", false, "PUBLISH_TYPE");
        /**
         * Booleans have no SQLite type, so is_collected and isLiked are stored as INTEGER 1 or 0
         * and read back through a non-zero test.
         */
        public final static Property Is_collected = new Property(14, Boolean.class, "is_collected", false, "IS_COLLECTED");
        public final static Property Comment_count = new Property(15, Integer.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Collect_count = new Property(16, Integer.class, "collect_count", false, "COLLECT_COUNT");
        public final static Property Like_count = new Property(17, Integer.class, "like_count", false, "LIKE_COUNT");
        public final static Property IsLiked = new Property(18, Boolean.class, "isLiked", false, "IS_LIKED");
        /**
         * comment_uid is the join key that getSelectDeep matches against COMMENT_BEAN.UID to load
         * the related comment.
         */
        public final static Property Comment_uid = new Property(19, long.class, "comment_uid", false, "COMMENT_UID");
    };

    /**
     * Session used to reach the CommentBeanDao for joins and handed to every attached entity; it
     * stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Builds a DAO without a session; deep loads and attachEntity then have no session to work
     * with, so the deep-load methods fail on the null field.
     */
    public GoodsBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session in addition to passing it to the superclass, because
     * the join helpers below read this field directly.
     */
    public GoodsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals; GOODS_ID as INTEGER PRIMARY KEY
        // makes it SQLite's rowid alias, which is why updateKeyAfterInsert can copy the insert
        // rowId into it.
        db.execSQL("CREATE TABLE " + constraint + "'GOODS_BEAN' (" + //
                "'GOODS_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: goods_id
                "'OWNER_ID' INTEGER NOT NULL ," + // 1: owner_id
                "'GOODS_TYPE_ID' INTEGER," + // 2: goods_type_id
                "'GOODS_NAME' TEXT," + // 3: goods_name
                "'GOODS_DESC' TEXT," + // 4: goods_desc
                "'ORIG_PRICE' INTEGER," + // 5: orig_price
                "'SALE_PRICE' INTEGER," + // 6: sale_price
                "'LINK_URL' TEXT," + // 7: link_url
                "'PUBLISH_TIME' INTEGER," + // 8: publish_time
                "'ADDRESS' TEXT," + // 9: address
                "'IMAGES_COUNT' INTEGER," + // 10: images_count
                "'VIEW_COUNT' INTEGER," + // 11: view_count
                "'DOWLOAD_COUNT' INTEGER," + // 12: dowload_count
                "'PUBLISH_TYPE' INTEGER," + // 13: publish_type
                "'IS_COLLECTED' INTEGER," + // 14: is_collected
                "'COMMENT_COUNT' INTEGER," + // 15: comment_count
                "'COLLECT_COUNT' INTEGER," + // 16: collect_count
                "'LIKE_COUNT' INTEGER," + // 17: like_count
                "'IS_LIKED' INTEGER," + // 18: isLiked
                "'COMMENT_UID' INTEGER NOT NULL );"); // 19: comment_uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS_BEAN'";
        db.execSQL(sql);
    }
    
	/**
	 * Adds missing columns to an existing table; if a column check fails, the table is dropped and recreated.
	 */
	public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
		// Defaults to false, so if the existence query throws, control falls through to
		// createTable rather than to the column checks.
		boolean isExist = false;
		Cursor cursor = null;
		try {
			// sqlite_master holds one row per table, so COUNT(*) is 1 when GOODS_BEAN exists and 0
			// when it does not.
			cursor = db.rawQuery(
					"SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='GOODS_BEAN'", null);
			// The cursor is null-checked here but not in the later queries; an empty result is
			// treated as a count of 0.
			int count = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(cursor.getColumnIndex("count")) : 0;
			isExist = count != 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// An existing table is patched in place one column at a time; a missing table is simply
		// created by the else branch.
		if (isExist) {
			boolean isInvalidData = false;
			// All ALTER statements run in one transaction so the schema changes are committed
			// together when endTransaction runs.
			db.beginTransaction();
			try {
				try {
					// Searches the table's stored CREATE text for the column name wrapped in
					// single quotes. The doubled quotes in the SQL literal escape to one quote, so
					// the pattern is %'GOODS_ID'%, which matches the quoted name the way
					// createTable writes it.
					cursor = db.rawQuery(
							"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''GOODS_ID''%' ",
							null);
					int count = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("count"))
							: 0;
					// A count of 0 means no schema entry for this table mentions the column, so it
					// is appended with ALTER TABLE; existing rows get NULL in it.
					if (count == 0) {
						db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'GOODS_ID' INTEGER");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in a check marks the table as invalid; every later block tests
					// this flag and skips its own query, so checking stops at the first error.
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Same check-then-add pattern for OWNER_ID; the column is added with its type
				// only, without the NOT NULL constraint that createTable declares.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''OWNER_ID''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'OWNER_ID' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Nullable columns such as GOODS_TYPE_ID use the same pattern; each block closes
				// its cursor in finally even when the check is skipped, relying on the null test.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''GOODS_TYPE_ID''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'GOODS_TYPE_ID' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// TEXT columns such as GOODS_NAME are added with TEXT affinity to match the type
				// used by createTable.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''GOODS_NAME''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'GOODS_NAME' TEXT");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''GOODS_DESC''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'GOODS_DESC' TEXT");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Price columns are stored as INTEGER and read with getInt, so values outside int
				// range would not round-trip.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''ORIG_PRICE''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'ORIG_PRICE' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''SALE_PRICE''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'SALE_PRICE' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''LINK_URL''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'LINK_URL' TEXT");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// PUBLISH_TIME is added as INTEGER and read with getLong, matching its Long
				// property.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''PUBLISH_TIME''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'PUBLISH_TIME' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''ADDRESS''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'ADDRESS' TEXT");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''IMAGES_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'IMAGES_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''VIEW_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'VIEW_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''DOWLOAD_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'DOWLOAD_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''PUBLISH_TYPE''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'PUBLISH_TYPE' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// IS_COLLECTED is added as INTEGER because booleans are stored as 1 or 0.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''IS_COLLECTED''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'IS_COLLECTED' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''COMMENT_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'COMMENT_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''COLLECT_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'COLLECT_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''LIKE_COUNT''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'LIKE_COUNT' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''IS_LIKED''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'IS_LIKED' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// COMMENT_UID is the last of the twenty columns; once it is checked, every column
				// from Properties has been looked for in the stored schema.
				try {
					if (!isInvalidData) {
						cursor = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_BEAN' AND [sql] LIKE '%''COMMENT_UID''%' ",
								null);
						int count = cursor.moveToFirst() ? cursor.getInt(cursor
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "GOODS_BEAN ADD COLUMN 'COMMENT_UID' INTEGER");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					isInvalidData = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Reached even when a block set isInvalidData, because the inner catches swallow
				// their exceptions; any columns added before the failure are committed and then
				// discarded by the drop below.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Catches only errors raised outside the per-column blocks, such as from
				// setTransactionSuccessful, and routes them to the same rebuild.
				e.printStackTrace();
				isInvalidData = true;
			} finally {
				// Ends the transaction before any drop or recreate, so the rebuild runs outside
				// it.
				db.endTransaction();
				// On any failed check the table and all its rows are thrown away and rebuilt from
				// the current schema; ifNotExists is reused as the IF EXISTS flag for the drop.
				if (isInvalidData) {
					dropTable(db, ifNotExists);
					createTable(db, ifNotExists);
				}
			}
		} else {
			// No existing table was found (or the existence query failed), so a fresh table is
			// created.
			createTable(db, ifNotExists);
		}
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, GoodsBean entity) {
        // Prepared statements are reused across entities; clearing first makes every null field
        // below bind as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bind indexes start at 1, so the slot is the Property ordinal plus one; the primitive key
        // and owner id are always bound.
        stmt.bindLong(1, entity.getGoods_id());
        stmt.bindLong(2, entity.getOwner_id());
 
        Long goods_type_id = entity.getGoods_type_id();
        if (goods_type_id != null) {
            stmt.bindLong(3, goods_type_id);
        }
 
        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(4, goods_name);
        }
 
        String goods_desc = entity.getGoods_desc();
        if (goods_desc != null) {
            stmt.bindString(5, goods_desc);
        }
 
        Integer orig_price = entity.getOrig_price();
        if (orig_price != null) {
            stmt.bindLong(6, orig_price);
        }
 
        Integer sale_price = entity.getSale_price();
        if (sale_price != null) {
            stmt.bindLong(7, sale_price);
        }
 
        String link_url = entity.getLink_url();
        if (link_url != null) {
            stmt.bindString(8, link_url);
        }
 
        Long publish_time = entity.getPublish_time();
        if (publish_time != null) {
            stmt.bindLong(9, publish_time);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        Long images_count = entity.getImages_count();
        if (images_count != null) {
            stmt.bindLong(11, images_count);
        }
 
        Long view_count = entity.getView_count();
        if (view_count != null) {
            stmt.bindLong(12, view_count);
        }
 
        Long dowload_count = entity.getDowload_count();
        if (dowload_count != null) {
            stmt.bindLong(13, dowload_count);
        }
 
        Integer publish_type = entity.getPublish_type();
        if (publish_type != null) {
            stmt.bindLong(14, publish_type);
        }
 
        Boolean is_collected = entity.getIs_collected();
        if (is_collected != null) {
            // Maps true to 1 and false to 0; a null Boolean stays unbound and is stored as NULL.
            stmt.bindLong(15, is_collected ? 1L: 0L);
        }
 
        Integer comment_count = entity.getComment_count();
        if (comment_count != null) {
            stmt.bindLong(16, comment_count);
        }
 
        Integer collect_count = entity.getCollect_count();
        if (collect_count != null) {
            stmt.bindLong(17, collect_count);
        }
 
        Integer like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindLong(18, like_count);
        }
 
        Boolean isLiked = entity.getIsLiked();
        if (isLiked != null) {
            stmt.bindLong(19, isLiked ? 1L: 0L);
        }
        // comment_uid is primitive, so it is always bound, with no null branch.
        stmt.bindLong(20, entity.getComment_uid());
    }

    @Override
    protected void attachEntity(GoodsBean entity) {
        // Lets the superclass register the entity first, then gives the entity the session so it
        // can reach other DAOs for its relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at the offset itself;
        // in a deep join the goods columns start at 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GoodsBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, in Property order. Nullable
        // columns are tested with isNull first so SQL NULL becomes Java null, while the three
        // primitive columns are read directly.
        GoodsBean entity = new GoodsBean( //
            cursor.getLong(offset + 0), // goods_id
            cursor.getLong(offset + 1), // owner_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // goods_type_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goods_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // goods_desc
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // orig_price
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sale_price
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // link_url
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // publish_time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // images_count
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // view_count
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // dowload_count
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // publish_type
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // is_collected
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // comment_count
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // collect_count
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // like_count
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isLiked
            cursor.getLong(offset + 19) // comment_uid
        );
        // For the booleans, a stored 1 gives true, 0 gives false and NULL gives null, through the
        // getShort != 0 test above.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoodsBean entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity; every field is overwritten, including nulls.
        entity.setGoods_id(cursor.getLong(offset + 0));
        entity.setOwner_id(cursor.getLong(offset + 1));
        entity.setGoods_type_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGoods_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoods_desc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrig_price(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSale_price(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLink_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPublish_time(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImages_count(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setView_count(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDowload_count(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPublish_type(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIs_collected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setComment_count(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setCollect_count(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setLike_count(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsLiked(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setComment_uid(cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GoodsBean entity, long rowId) {
        // Because GOODS_ID is INTEGER PRIMARY KEY it is the rowid, so the rowId from the insert is
        // the goods id; for example, an insert returning 42 sets goods_id to 42.
        entity.setGoods_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GoodsBean entity) {
        // A null entity yields a null key; otherwise the primitive goods_id is boxed into a Long.
        if(entity != null) {
            return entity.getGoods_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on GoodsBean entities.
        return true;
    }
    
    /**
     * Cached SELECT ... FROM ... LEFT JOIN prefix for deep queries, built once on first use and
     * reused by each later deep load.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Lists all goods columns under alias T first, then all comment columns under alias
            // T0, so the comment columns begin right after the goods columns in each row.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Needs daoSession; on a DAO built without a session this line throws a
            // NullPointerException.
            SqlUtils.appendColumns(builder, "T0", daoSession.getCommentBeanDao().getAllColumns());
            builder.append(" FROM GOODS_BEAN T");
            // A LEFT JOIN keeps goods rows that have no matching comment; those rows carry NULLs
            // in every T0 column.
            builder.append(" LEFT JOIN COMMENT_BEAN T0 ON T.'COMMENT_UID'=T0.'UID'");
            // The trailing space lets callers append WHERE or other clauses directly without a
            // separator.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GoodsBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the goods entity from column 0 through the identity scope; lock says whether
        // loadCurrent must lock the scope itself.
        GoodsBean entity = loadCurrent(cursor, 0, lock);
        // The comment columns start right after the goods columns; with twenty goods columns the
        // comment block begins at offset 20.
        int offset = getAllColumns().length;

        CommentBean receivedComment = loadCurrentOther(daoSession.getCommentBeanDao(), cursor, offset);
         // When the joined comment cannot be loaded, for example when the LEFT JOIN found no
         // match, the entity's existing relation value is left as it was.
         if(receivedComment != null) {
            entity.setReceivedComment(receivedComment);
        }

        return entity;    
    }

    public GoodsBean loadDeep(Long key) {
        // Deep loading by key is only defined for a single-column primary key, so this check runs
        // before any SQL is built.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the condition T.'GOODS_ID'=? so the key is passed as a bound argument rather
        // than spliced into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as a string argument; for example, key 42 binds "42" to the placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single-row load does not hold the identity scope lock
            // itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GoodsBean objects. */
    public List<GoodsBean> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front so that adding rows does not need to resize the list.
        List<GoodsBean> list = new ArrayList<GoodsBean>(count);
        
        // An empty cursor returns an empty list and never takes the identity scope lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves space for every
                // row, so each loadCurrentDeep call below passes lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocks in finally so that a failure while reading a row does not leave the
                    // identity scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is always closed, even if reading a row throws.
     */
    protected List<GoodsBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GoodsBean> queryDeep(String where, String... selectionArgs) {
        // The where text is appended right after the joined SELECT, so it must start with a
        // keyword such as WHERE and use the T and T0 aliases. For example, queryDeep("WHERE
        // T.'OWNER_ID'=?", "7") returns the goods of owner 7, each with its comment.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArgs);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
