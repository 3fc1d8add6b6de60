/*
 * Maps BusinessTypeBean objects to rows of the BUSINESS_TYPE_BEAN SQLite table for greenDAO's
 * AbstractDao, which calls bindValues to write an entity, readEntity and readKey to build one from
 * a cursor, and updateKeyAfterInsert to store a new row id. Column order is fixed everywhere:
 * index 0 is ID and index 1 is TYPE_NAME. The Properties ordinals, the CREATE TABLE text, the bind
 * indexes (one higher) and the cursor offsets all follow that order. The static createTable,
 * dropTable and upgradeTable manage the schema, and a failed upgrade falls back to dropping and
 * recreating the table.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BUSINESS_TYPE_BEAN.
*/
public class BusinessTypeBeanDao extends AbstractDao<BusinessTypeBean, Long> {

    public static final String TABLENAME = "BUSINESS_TYPE_BEAN";

    /**
     * Properties of entity BusinessTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Long
         * rather than long lets the id be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type_name = new Property(1, String.class, "type_name", false, "TYPE_NAME");
    };


    public BusinessTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so a row inserted
        // with a null ID gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "'BUSINESS_TYPE_BEAN' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE_NAME' TEXT);"); // 1: type_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSINESS_TYPE_BEAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessTypeBean entity) {
        // Statements are reused, so old bindings are cleared first; a null field is then left
        // unbound and is written as SQL NULL, which for ID lets SQLite choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(2, type_name);
        }
    }

    @Override
    public Long getKey(BusinessTypeBean entity) {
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
    
    /** @inheritdoc */
    @Override
    public BusinessTypeBean readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so with offset 3 the id comes from
        // column 3 and type_name from column 4; NULL columns become null fields.
        BusinessTypeBean entity = new BusinessTypeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // type_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessTypeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BusinessTypeBean entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so after inserting a bean with a
        // null id its getId returns the new key.
        entity.setId(rowId);
        return rowId;
    }
    
	public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
		boolean tableExists = false;
		Cursor cursor = null;
		try {
			// If this query fails, the exception is only printed and tableExists stays false,
			// which leads to createTable below.
			String isExistsSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='"
					+ "BUSINESS_TYPE_BEAN" + "'";
			cursor = null;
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
				// Matches the stored CREATE statement text against 'ID' with its single quotes
				// (doubled inside the SQL literal), so a table made by createTable passes and only
				// one lacking that quoted name gets the column added.
				String idIsExistsSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"
						+ "BUSINESS_TYPE_BEAN"
						+ "' AND [sql] LIKE '%"
						+ "''ID''"
						+ "%' ";
				cursor = null;
				cursor = db.rawQuery(idIsExistsSql, null);
				if (cursor != null) {
					int count = 0;
					if (cursor.moveToFirst()) {
						count = cursor.getInt(cursor.getColumnIndex("count"));
					}

					if (count == 0) {
						db.execSQL("ALTER TABLE " + "" + "BUSINESS_TYPE_BEAN"
								+ " ADD COLUMN " + "'ID'" + " INTEGER");
					}
				} else {
					neededAlter = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				neededAlter = true;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// The TYPE_NAME check runs only when the ID step did not fail.
			if (!neededAlter) {
				try {
					String idIsExistsSql = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='"
							+ "BUSINESS_TYPE_BEAN"
							+ "' AND [sql] LIKE '%"
							+ "''TYPE_NAME''"
							+ "%' ";
					cursor = null;
					cursor = db.rawQuery(idIsExistsSql, null);
					if (cursor != null) {
						int count = 0;
						if (cursor.moveToFirst()) {
							count = cursor.getInt(cursor.getColumnIndex(
									"count"));
						}
						if (count == 0) {
							db.execSQL("ALTER TABLE " + "" + "BUSINESS_TYPE_BEAN"
									+ " ADD COLUMN " + "'TYPE_NAME'" + " TEXT");
						}
					} else {
						neededAlter = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					neededAlter = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			// The transaction is marked successful even when a step failed, so any ALTER that did
			// succeed is kept; a failure only decides whether the table is rebuilt below.
			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				neededAlter = true;
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			// Rebuilding drops every existing row; ifNotExists is reused as dropTable's ifExists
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
