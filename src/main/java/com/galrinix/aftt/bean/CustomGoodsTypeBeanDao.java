/*
 * GreenDAO data-access class that maps CustomGoodsTypeBean to a three-column SQLite table (ID,
 * NAME, DESC) that has no primary key, so the DAO's key type is Void. createTable and dropTable
 * issue the DDL. upgradeTable first checks whether the table exists and, if it does, adds any
 * missing column inside one transaction, rebuilding the table when a step fails. bindValues and
 * both readEntity methods rely on the same column order as the Properties ordinals: bind index =
 * ordinal + 1, and read position = offset + ordinal.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 专供GreenDAO的使用方法
 * DAO for table "CUSTOM_GOODS_TYPE_BEAN".
*/
public class CustomGoodsTypeBeanDao extends AbstractDao<CustomGoodsTypeBean, Void> {

    /**
     * upgradeTable builds its sqlite_master queries and ALTER statements from this constant, but
     * the CREATE and DROP strings spell the name out separately, so a rename must change both
     * places.
     */
    public static final String TABLENAME = "CUSTOM_GOODS_TYPE_BEAN";

    /**
     * Properties of entity CustomGoodsTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0, 1, 2 must match the column order in createTable, the bind indices and the
         * read offsets; the false flag marks no column as primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", false, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
    }


    public CustomGoodsTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CustomGoodsTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields "CREATE TABLE IF NOT EXISTS 'CUSTOM_GOODS_TYPE_BEAN'
        // (...)"; with false, creating an existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL but not a key, so duplicate ids are accepted.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOM_GOODS_TYPE_BEAN' (" + //
                "'ID' INTEGER NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESC' TEXT);"); // 2: desc
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOM_GOODS_TYPE_BEAN'";
        db.execSQL(sql);
    }
    
    /** upgrade table if new column */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists){
    	// If the existence query throws, exist stays false and the method falls through to
    	// createTable.
    	boolean exist = false;
    	Cursor cursor = null;
    	try {
			cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='" + TABLENAME + "'", null);
			if(null != cursor) {
				if(cursor.moveToFirst()) {
					// COUNT(*) yields exactly one row; a value above 0 means the table is present.
					exist = (cursor.getInt(cursor.getColumnIndex("count")) > 0);
				} // else do nothing
			} else {
				exist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null != cursor) {
				cursor.close();
			}
		}
    	 
    	if(!exist) {
    		// A freshly created table already has every column, so the column checks are skipped.
    		createTable(db, ifNotExists); // 建表操作
    		return;
    	}
    		
    	
    	// One transaction wraps all the column checks and ALTER statements.
    	db.beginTransaction();
    	boolean upgradeFailed = false;
    	boolean columnExists = false;
    	try{
			// each column is checked only while no earlier step has failed
			try{
				// Inside the SQL literal, '' is an escaped quote, so the pattern is %'ID'%. It
				// matches when the table's stored CREATE text contains the quoted name; the ALTER
				// below also quotes the name, so a rerun finds the added column.
				cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master " +
						"WHERE tbl_name='" + TABLENAME + "' " +
						"AND [sql] LIKE '%''" + Properties.Id.columnName + "''%' ", null);
		        if(cursor.moveToFirst()) {
		        	columnExists = (cursor.getInt(cursor.getColumnIndex("count")) > 0);
		        }else{
		        	columnExists = false;
		        }
		        
		        // Unlike createTable's ID, the column added here carries no NOT NULL.
		        if(!columnExists) {
		        	StringBuilder tmp = new StringBuilder();
		        	tmp.append("ALTER TABLE ").append("").append(TABLENAME).append(" ADD COLUMN ")
		        	.append("'").append(Properties.Id.columnName).append("'").append(" ").append("INTEGER"); 
		        	db.execSQL(tmp.toString());
		        }
		        upgradeFailed = false;
			}catch(Exception e){
				e.printStackTrace();
				upgradeFailed = true;
			}finally{
				if(cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
	    	
	    	// A column is checked only while no earlier step failed; once a step fails,
	    	// upgradeFailed stays true and triggers the rebuild below.
	    	if(!upgradeFailed) {
				try{
					cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master " +
							"WHERE tbl_name='" + TABLENAME + "' " +
							"AND [sql] LIKE '%''" + Properties.Name.columnName + "''%' ", null);
			        if(cursor.moveToFirst()) {
			        	columnExists = (cursor.getInt(cursor.getColumnIndex("count")) > 0);
			        }else{
			        	columnExists = false;
			        }
			        
			        if(!columnExists) {
			        	StringBuilder tmp = new StringBuilder();
			        	tmp.append("ALTER TABLE ").append("").append(TABLENAME).append(" ADD COLUMN ")
			        	.append("'").append(Properties.Name.columnName).append("'").append(" ").append("TEXT"); 
			        	db.execSQL(tmp.toString());
			        }
			        upgradeFailed = false;
				}catch(Exception e){
					e.printStackTrace();
					upgradeFailed = true;
				}finally{
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
	    	}
	    	
	    	if(!upgradeFailed) {
				try{
					cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master " +
							"WHERE tbl_name='" + TABLENAME + "' " +
							"AND [sql] LIKE '%''" + Properties.Desc.columnName + "''%' ", null);
			        if(cursor.moveToFirst()) {
			        	columnExists = (cursor.getInt(cursor.getColumnIndex("count")) > 0);
			        }else{
			        	columnExists = false;
			        }
			        
			        if(!columnExists) {
			        	StringBuilder tmp = new StringBuilder();
			        	tmp.append("ALTER TABLE ").append("").append(TABLENAME).append(" ADD COLUMN ")
			        	.append("'").append(Properties.Desc.columnName).append("'").append(" ").append("TEXT"); 
			        	db.execSQL(tmp.toString());
			        }
			        upgradeFailed = false;
				}catch(Exception e){
					e.printStackTrace();
					upgradeFailed = true;
				}finally{
					if(cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
	    	}

	    	// This is reached even when upgradeFailed is true, so ALTERs done before a failure are
	    	// committed, and then the finally block drops the table, discarding its rows.
	    	db.setTransactionSuccessful();    	
    	} catch(Exception e) {
    		e.printStackTrace();
    		upgradeFailed = true;
    	} finally {
    		// The transaction ends first, so the drop and create run outside it.
    		db.endTransaction();
    		if(upgradeFailed) {
    			// ifNotExists doubles as dropTable's ifExists flag.
    			dropTable(db, ifNotExists);		
    			createTable(db, ifNotExists);
    		}
    	}		
    }
    	
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomGoodsTypeBean entity) {
        // Clearing first means a null name or desc binds SQL NULL rather than a value left from an
        // earlier bind of this statement.
        stmt.clearBindings();
 
        // Bind indices are 1-based: ID 1, NAME 2, DESC 3.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
    }

    @Override
    protected Void updateKeyAfterInsert(CustomGoodsTypeBean entity, long rowId) {
        // With no key column there is no row id to store back, so this method, getKey and readKey
        // all return null.
        return null;
    }
    
    @Override
    public Void getKey(CustomGoodsTypeBean entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public CustomGoodsTypeBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; ID is read with getLong
        // directly because createTable declares it NOT NULL.
        CustomGoodsTypeBean entity = new CustomGoodsTypeBean( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // desc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomGoodsTypeBean entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
}
