/*
 * Maps HotSearchBean objects to the single KEYWORD text column of the HOT_SEARCH_BEAN table for
 * greenDAO. The table has no primary key, so the key methods return null and inserted rows are not
 * given an id. createTable, dropTable and upgradeTable manage the schema in the same way as the
 * other bean DAOs in this package. bindValues and the readEntity methods move the keyword between
 * an entity and column 0.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Void key type means the table has no key, so no row can be addressed through an entity key.
 */
public class HotSearchBeanDao extends AbstractDao<HotSearchBean, Void> {

    public static final String TABLENAME = "HOT_SEARCH_BEAN";

    /**
     * Properties of entity HotSearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Keyword = new Property(0, String.class, "keyword", false, "KEYWORD");
    };


    public HotSearchBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HotSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no "_id" or other declared primary key.
        db.execSQL("CREATE TABLE " + constraint + "'HOT_SEARCH_BEAN' (" +
                "'KEYWORD' TEXT);"); // 0: keyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOT_SEARCH_BEAN'";
        db.execSQL(sql);
    }

    /**
     * If the table exists, adds KEYWORD when the stored CREATE text does not mention it. On
     * failure, the table is dropped and recreated empty. If the table is absent, or the existence
     * check throws, the table is created instead.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean isExists) {
      	boolean tableExists = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='"
							+ "HOT_SEARCH_BEAN" + "'", null);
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
				// add the column if the stored schema doesn't mention it yet
				Cursor c = null;
				try {
					// The doubled quotes give the pattern %'KEYWORD'%, which matches the quoted
					// name that createTable writes into sqlite_master.
					c = db.rawQuery(
							"SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name="
									+ "'" + "HOT_SEARCH_BEAN" + "'"
									+ " AND [sql] LIKE '%" + "''"
									+ "KEYWORD" + "''" + "%' ", null);
					int count = c.moveToFirst() ? c.getInt(c.getColumnIndex("count")) : 0;
					if (count == 0) {
						String sql = "ALTER TABLE "
								+ "HOT_SEARCH_BEAN" + " ADD COLUMN " + "'"
								+ "KEYWORD" + "'" + " TEXT";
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

				// This line is reached even when the column step failed, because that failure was
				// caught and only recorded in isSuccess.
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
				isSuccess = false;
			} finally {
				db.endTransaction();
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
    protected void bindValues(SQLiteStatement stmt, HotSearchBean entity) {
        stmt.clearBindings();
 
        // A null keyword is left unbound and stored as SQL NULL. clearBindings above stops an
        // earlier keyword from being reused.
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(1, keyword);
        }
    }

    @Override
    public Void getKey(HotSearchBean entity) {
        // There is no key column, so every entity reports a null key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    
    
    @Override
    public HotSearchBean readEntity(Cursor cursor, int offset) {
        HotSearchBean entity = new HotSearchBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // keyword
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HotSearchBean entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
    /**
     * The generated rowId is discarded because the entity has no field to hold it.
     */
    @Override
    protected Void updateKeyAfterInsert(HotSearchBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
}
