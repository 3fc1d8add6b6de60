/*
 * Maps AttentionLocalBean entities to rows of a three-column SQLite table through greenDAO's
 * AbstractDao. bindValues writes an entity into an insert or update statement, readEntity and
 * readKey turn cursor rows back into entities or keys, and updateKeyAfterInsert copies the new row
 * id into the entity. Static helpers create, drop or upgrade the table. upgradeTable creates the
 * table if it is absent, otherwise adds missing columns inside a transaction, and if any step
 * throws it drops and recreates the table, so the existing rows are lost.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ATTENTION_LOCAL_BEAN".
 */
public class AttentionLocalBeanDao extends AbstractDao<AttentionLocalBean, Long> {

    public static final String TABLENAME = "ATTENTION_LOCAL_BEAN";

    /**
     * Properties of entity AttentionLocalBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order in createTable and the cursor offsets read in
         * readEntity; only _id is the primary key.
         */
        public final static Property _id = new Property(0, long.class, "_id", true, "_ID");
        public final static Property _name = new Property(1, String.class, "_name", false, "_NAME");
        public final static Property _time = new Property(2, Long.class, "_time", false, "_TIME");
    };


    public AttentionLocalBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AttentionLocalBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ATTENTION_LOCAL_BEAN' (" + //
                "'_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: _id
                "'_NAME' TEXT," + // 1: _name
                "'_TIME' INTEGER);"); // 2: _time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTENTION_LOCAL_BEAN'";
        db.execSQL(sql);
    }

	/**
	 * The same ifExists flag is passed to both createTable and dropTable below, so it controls the
	 * IF EXISTS and IF NOT EXISTS clauses together.
	 */
	public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
		int rows = 0;
		Cursor cursor = null;
		
		/* 先检查表是否存在 */
		try {
            // Counts sqlite_master entries for a table with this name; if the query fails, rows
            // stays 0 and the table is created.
            cursor = db.rawQuery(
            		"SELECT COUNT(*) as count FROM sqlite_master " +
            		"WHERE TYPE='table' AND NAME='"+TABLENAME+"'", null);
            rows = (cursor != null && cursor.moveToFirst()) ? 
            		cursor.getInt(cursor.getColumnIndex("count")) : 0;
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) cursor.close();
        }
		// A missing table gets the full schema directly, so no column checks or transaction are
		// needed.
		if (rows == 0) {
			/* table unexist */
			createTable(db,ifExists);
			return;
		}

		boolean needUpgrade = false;
		db.beginTransaction();

		/* 判断字段是否存在 */
		try {
            // Matches the stored CREATE text against the quoted column name: the SQL literal
            // '%''_ID''%' becomes the pattern %'_ID'%. A count of 0 adds the column.
            cursor = db.rawQuery(
            		"SELECT COUNT(*) as count FROM sqlite_master " +
            		"WHERE tbl_name='"+TABLENAME+"' " +
            		"AND [sql] LIKE '%''"+Properties._id.columnName+"''%' ", null);
            rows = cursor.moveToFirst() ? 
            		cursor.getInt(cursor.getColumnIndex("count")) : 0;
            if (rows == 0) {
                db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN " +
            		"'"+Properties._id.columnName+"' INTEGER");
            }
        } catch (Exception e) {
            e.printStackTrace();
            needUpgrade = true;
        } finally {
        	if (cursor != null) cursor.close();
        }
		
		// Once a check has thrown, the remaining column checks are skipped because the table is
		// rebuilt anyway.
		if (!needUpgrade) {
			try {
	            cursor = db.rawQuery(
	            		"SELECT COUNT(*) as count FROM sqlite_master " +
	            		"WHERE tbl_name='"+TABLENAME+"' " +
	            		"AND [sql] LIKE '%''"+Properties._name.columnName+"''%' ", null);
	            rows = cursor.moveToFirst() ? 
	            		cursor.getInt(cursor.getColumnIndex("count")) : 0;
	            if (rows == 0) {
	                db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN " +
	            		"'"+Properties._name.columnName+"' TEXT");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            needUpgrade = true;
	        } finally {
	        	if (cursor != null) cursor.close();
	        }
		}
		
		if (!needUpgrade) {
			try {
	            cursor = db.rawQuery(
	            		"SELECT COUNT(*) as count FROM sqlite_master " +
	            		"WHERE tbl_name='"+TABLENAME+"' " +
	            		"AND [sql] LIKE '%''"+Properties._time.columnName+"''%' ", null);
	            rows = cursor.moveToFirst() ? 
	            		cursor.getInt(cursor.getColumnIndex("count")) : 0;
	            if (rows == 0) {
	                db.execSQL("ALTER TABLE " + "" + TABLENAME + " ADD COLUMN " +
	            		"'"+Properties._time.columnName+"' INTEGER");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            needUpgrade = true;
	        } finally {
	        	if (cursor != null) cursor.close();
	        }
		}
		
		// Marks the transaction so that endTransaction, which always runs in the finally block,
		// commits any columns added above.
		try {
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			needUpgrade = true;
		} finally {
			db.endTransaction();
		}
		
		// Dropping before creating gives the table the current full schema, at the cost of every
		// stored row.
		if (needUpgrade) {
			dropTable(db,ifExists);
			createTable(db,ifExists);
		}
	}

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AttentionLocalBean entity) {
        // Clearing first means a null _name or _time leaves its parameter unbound, which SQLite
        // stores as NULL, instead of keeping a value bound for the previous entity.
        stmt.clearBindings();
        // Statement parameters are 1-based, so column 0 (_id) binds at index 1.
        stmt.bindLong(1, entity.get_id());
 
        String _name = entity.get_name();
        if (_name != null) {
            stmt.bindString(2, _name);
        }
 
        Long _time = entity.get_time();
        if (_time != null) {
            stmt.bindLong(3, _time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(AttentionLocalBean entity) {
        if(entity != null) {
            return entity.get_id();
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
    public AttentionLocalBean readEntity(Cursor cursor, int offset) {
        // isNull is checked before reading so a NULL _time stays null rather than becoming the 0
        // that getLong would return.
        AttentionLocalBean entity = new AttentionLocalBean( //
            cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // _time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AttentionLocalBean entity, int offset) {
        entity.set_id(cursor.getLong(offset + 0));
        entity.set_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AttentionLocalBean entity, long rowId) {
        // The rowid SQLite returns equals _ID because _ID is declared INTEGER PRIMARY KEY, so it
        // is written back as the entity's key.
        entity.set_id(rowId);
        return rowId;
    }
}
