/*
 * Maps CollectGoodsBean objects to the single-column COLLECT_GOODS_BEAN SQLite table for
 * greenDAO's AbstractDao, using the goods id itself as the primary key. The base class calls
 * bindValues when writing, readEntity and readKey when reading a cursor, and updateKeyAfterInsert
 * after an insert. upgradeTable creates the table when absent and adds GOODS_ID when the stored
 * definition lacks it. When that check fails, it drops and recreates the table, losing its rows.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table COLLECT_GOODS_BEAN.
*/
public class CollectGoodsBeanDao extends AbstractDao<CollectGoodsBean, Long> {

    public static final String TABLENAME = "COLLECT_GOODS_BEAN";

    /**
     * Properties of entity CollectGoodsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primitive long type means the key is never null, unlike a Long-keyed entity.
         */
        public final static Property Goods_id = new Property(0, long.class, "goods_id", true, "GOODS_ID");
    };


    public CollectGoodsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollectGoodsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GOODS_ID INTEGER PRIMARY KEY aliases SQLite's rowid, so the stored goods id is the row
        // id, and a plain insert of an id already present fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'COLLECT_GOODS_BEAN' (" + //
                "'GOODS_ID' INTEGER PRIMARY KEY NOT NULL );"); // 0: goods_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLLECT_GOODS_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CollectGoodsBean entity) {
        stmt.clearBindings();
        // No null check is needed since the id is primitive; an unset bean binds 0.
        stmt.bindLong(1, entity.getGoods_id());
    }

    @Override
    public Long getKey(CollectGoodsBean entity) {
        if(entity != null) {
            return entity.getGoods_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public CollectGoodsBean readEntity(Cursor cursor, int offset) {
        // Reads the key from column offset without a NULL check, matching the NOT NULL column.
        CollectGoodsBean entity = new CollectGoodsBean( //
            cursor.getLong(offset + 0) // goods_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollectGoodsBean entity, int offset) {
        entity.setGoods_id(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CollectGoodsBean entity, long rowId) {
        // Because GOODS_ID is the rowid alias, rowId equals the bound id: inserting goods_id 42
        // returns 42 and the setter leaves it unchanged.
        entity.setGoods_id(rowId);
        return rowId;
    }

	public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
		boolean tableExists = false;
		Cursor cursor = null;
		try {
			String isExistsSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='"
					+ "COLLECT_GOODS_BEAN" + "'";
			cursor = db.rawQuery(isExistsSql, null);
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				if (count > 0) {// 如果表存在
					tableExists = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (tableExists) {
			boolean neededAlter = false;
			db.beginTransaction();
			try {

				// Looks for the quoted text 'GOODS_ID' in the stored CREATE statement; quotes are
				// doubled to escape them inside the SQL string literal.
				String idIsExistsSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"
						+ "COLLECT_GOODS_BEAN"
						+ "' AND [sql] LIKE '%"
						+ "''GOODS_ID''"
						+ "%' ";
				cursor = db.rawQuery(idIsExistsSql, null);
				if (cursor != null) {
					int count = cursor.moveToFirst() ? cursor.getInt(cursor
							.getColumnIndex("count")) : 0;
					if (count == 0) {
						db.execSQL("ALTER TABLE " + "" + "COLLECT_GOODS_BEAN"
								+ " ADD COLUMN " + "'GOODS_ID'" + " INTEGER");
					}
				} else {
					neededAlter = true;
				}
			} catch (Exception e) {
				neededAlter = true;
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
			// Commits whatever the ALTER step managed, even after a caught failure, before any
			// rebuild.
			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				neededAlter = true;
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// Rebuilding discards all stored ids; ifNotExists doubles as dropTable's ifExists
			// flag.
			if (neededAlter) {
				dropTable(db, ifNotExists);
				createTable(db, ifNotExists);
			}
		} else {
			createTable(db, ifNotExists);
		}
	}
}
