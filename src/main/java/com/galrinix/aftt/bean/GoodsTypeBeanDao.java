/*
 * Maps GoodsTypeBean objects to rows of the GOODS_TYPE_BEAN table for greenDAO, with the primary
 * key held in the entity's id. The static createTable, dropTable and upgradeTable methods manage
 * the table's schema. The instance methods convert between entity fields and statement or cursor
 * columns. The column order in Properties, the CREATE statement, bindValues and both readEntity
 * methods must stay the same, because each of them uses fixed positions.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key type is the entity's id, which is stored in the "_id" column at position 1, not in
 * the first column.
 */
public class GoodsTypeBeanDao extends AbstractDao<GoodsTypeBean, Long> {

    public static final String TABLENAME = "GOODS_TYPE_BEAN";

    /**
     * Properties of entity GoodsTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position: bindValues binds it at index
         * ordinal+1, and readEntity reads it at offset+ordinal. Reordering these properties
         * therefore means changing createTable, bindValues and both readEntity methods as well.
         */
        public final static Property Type_id = new Property(0, long.class, "type_id", false, "TYPE_ID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Type_name = new Property(2, String.class, "type_name", false, "TYPE_NAME");
        public final static Property Type_desc = new Property(3, String.class, "type_desc", false, "TYPE_DESC");
    };


    public GoodsTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GOODS_TYPE_BEAN' (" +
                "'TYPE_ID' INTEGER NOT NULL ," + // 0: type_id
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: id
                "'TYPE_NAME' TEXT," + // 2: type_name
                "'TYPE_DESC' TEXT);"); // 3: type_desc
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS_TYPE_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Brings an existing table up to the current column set by adding any missing column, and
     * creates the table if it is absent. If any column step fails, the table is dropped and
     * recreated, and its rows are lost. isExists is passed on as both the IF EXISTS flag and the
     * IF NOT EXISTS flag.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean isExists) {
		boolean tableExists = false;
		Cursor cursor = null;
		try {
			// If this lookup throws, tableExists stays false and the method takes the createTable
			// branch.
			cursor = db.rawQuery(
					"SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='"
							+ "GOODS_TYPE_BEAN" + "'", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					tableExists = cursor.getInt(cursor.getColumnIndex("count")) > 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		if (tableExists) {
			boolean isSuccess = true;
			db.beginTransaction();
			try {
				// add every column the stored schema doesn't mention yet; stop at the first failure
				Cursor c = null;
				try {
					// In SQL the doubled quotes turn into single quotes, so the pattern becomes
					// %'TYPE_ID'%. That matches the quoted column name as createTable writes it
					// into the stored CREATE text in sqlite_master.
					c = db.rawQuery(
							"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name="
									+ "'" + "GOODS_TYPE_BEAN" + "'"
									+ " AND [sql] LIKE '%" + "''"
									+ "TYPE_ID" + "''" + "%' ", null);
					// An empty result gives 0, and the column is then treated as missing and
					// added.
					int count = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
					if (count == 0) {
						// The added column is a plain INTEGER without NOT NULL, so rows that
						// already exist get NULL in it.
						String sql = "ALTER TABLE "
								+ "GOODS_TYPE_BEAN" + " ADD COLUMN " + "'"
								+ "TYPE_ID" + "'" + " INTEGER";
						db.execSQL(sql);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					isSuccess = false;
				} finally {
					if (c != null) {
						c.close();
						c = null;
					}
				}
				// Each later column check runs only while isSuccess is still true, so the first
				// failure skips the remaining columns.
				if (isSuccess) {
					Cursor c1 = null;
					try {
						c1 = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name="
										+ "'" + "GOODS_TYPE_BEAN" + "'"
										+ " AND [sql] LIKE '%" + "''"
										+ "_id" + "''" + "%' ", null);
						int count = c1.moveToFirst() ? c1.getInt(c1
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							String sql = "ALTER TABLE "
									+ "GOODS_TYPE_BEAN"
									+ " ADD COLUMN "
									+ "'"
									+ "_id"
									+ "'"
									+ " INTEGER";
							db.execSQL(sql);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						isSuccess = false;
					} finally {
						if (c1 != null) {
							c1.close();
							c1 = null;
						}
					}
				}
				if (isSuccess) {
					Cursor c1 = null;
					try {
						c1 = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name="
										+ "'" + "GOODS_TYPE_BEAN" + "'"
										+ " AND [sql] LIKE '%" + "''"
										+ "TYPE_NAME" + "''"
										+ "%' ", null);
						int count = c1.moveToFirst() ? c1.getInt(c1
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							String sql = "ALTER TABLE "
									+ "GOODS_TYPE_BEAN"
									+ " ADD COLUMN " + "'"
									+ "TYPE_NAME" + "'"
									+ " TEXT";
							db.execSQL(sql);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						isSuccess = false;
					} finally {
						if (c1 != null) {
							c1.close();
							c1 = null;
						}
					}
				}
				if (isSuccess) {
					Cursor c1 = null;
					try {
						c1 = db.rawQuery(
								"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name="
										+ "'" + "GOODS_TYPE_BEAN" + "'"
										+ " AND [sql] LIKE '%" + "''"
										+ "TYPE_DESC" + "''" + "%' ", null);
						int count = c1.moveToFirst() ? c1.getInt(c1
								.getColumnIndex("count")) : 0;
						if (count == 0) {
							String sql = "ALTER TABLE "
									+ "GOODS_TYPE_BEAN"
									+ " ADD COLUMN "
									+ "'"
									+ "TYPE_DESC"
									+ "'"
									+ " TEXT";
							db.execSQL(sql);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						isSuccess = false;
					} finally {
						if (c1 != null) {
							c1.close();
							c1 = null;
						}
					}
				}
				// This line is still reached after a failed column step, because the inner catches
				// swallow the exception. Any ALTERs that ran before the failure are therefore
				// committed before the drop and recreate.
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
				isSuccess = false;
			} finally {
				db.endTransaction();
				// For example, if adding TYPE_NAME throws, TYPE_DESC is never checked. The table
				// is then dropped and recreated empty with all four columns.
				if (isSuccess == false) {
					dropTable(db, isExists);
					createTable(db, isExists);
				}
			}
		} else {
			// create table.
			createTable(db, isExists);
		}
	}

    @Override
    protected void bindValues(SQLiteStatement stmt, GoodsTypeBean entity) {
        // Clearing first stops a value bound for an earlier entity from carrying over when this
        // entity's field is null. Each unbound index inserts as SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType_id());
 
        // A null id leaves "_id" unbound, so SQLite's AUTOINCREMENT assigns the row id.
        // updateKeyAfterInsert then copies that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(3, type_name);
        }
 
        String type_desc = entity.getType_desc();
        if (type_desc != null) {
            stmt.bindString(4, type_desc);
        }
    }

    @Override
    public Long getKey(GoodsTypeBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    
    
    @Override
    public GoodsTypeBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, which lets a joined query
        // hold other columns first. type_id is read without a null check because its column is NOT
        // NULL.
        GoodsTypeBean entity = new GoodsTypeBean(
            cursor.getLong(offset + 0), // type_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // type_desc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoodsTypeBean entity, int offset) {
        entity.setType_id(cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType_desc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the "_id" column, which sits one column after offset.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }
    
    @Override
    protected Long updateKeyAfterInsert(GoodsTypeBean entity, long rowId) {
        // Stores the row id that SQLite generated, so the entity now carries its primary key.
        entity.setId(rowId);
        return rowId;
    }
    
}
