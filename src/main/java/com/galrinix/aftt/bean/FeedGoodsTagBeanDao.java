/*
 * Maps FeedGoodsTagBean objects to and from a four-column SQLite table through greenDAO's
 * AbstractDao, with no primary key (key type Void). The static createTable and dropTable methods
 * manage the schema. upgradeTable checks sqlite_master for the table, then in one transaction adds
 * any of the four columns missing from the stored CREATE statement. If any check throws, it drops
 * and recreates the table, losing its rows. bindValues and readEntity share the column order set
 * in Properties (index 0 to 3 for tag_id, tag_name, uid, goods_id), and bind positions are one
 * higher.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FEED_GOODS_TAG_BEAN".
*/
public class FeedGoodsTagBeanDao extends AbstractDao<FeedGoodsTagBean, Void> {

    public static final String TABLENAME = "FEED_GOODS_TAG_BEAN";

    /**
     * Properties of entity FeedGoodsTagBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals match the column positions in createTable and the cursor offsets used
         * by readEntity. tag_id is a primitive long, so it is never null, which fits its NOT NULL
         * column.
         */
        public final static Property Tag_id = new Property(0, long.class, "tag_id", false, "TAG_ID");
        public final static Property Tag_name = new Property(1, String.class, "tag_name", false, "TAG_NAME");
        public final static Property Uid = new Property(2, Long.class, "uid", false, "UID");
        public final static Property Goods_id = new Property(3, Long.class, "goods_id", false, "GOODS_ID");
    };


    public FeedGoodsTagBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FeedGoodsTagBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FEED_GOODS_TAG_BEAN' (" + //
                "'TAG_ID' INTEGER NOT NULL ," + // 0: tag_id
                "'TAG_NAME' TEXT," + // 1: tag_name
                "'UID' INTEGER," + // 2: uid
                "'GOODS_ID' INTEGER);"); // 3: goods_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FEED_GOODS_TAG_BEAN'";
        db.execSQL(sql);
    }
    
 
    
    //表重组关键代码 添加字段在后面
    public static void upgradeTable(SQLiteDatabase db,boolean ifExists){
         Cursor cursor = null;
         
         //进行是否表存在的判断如果表不存在就会走如下逻辑
         int count = 0;
         try {
             // count stays 0 if this query throws or returns no row, so the else branch below then
             // creates the table.
             cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='FEED_GOODS_TAG_BEAN'" , null);
             if (null != cursor && cursor.moveToFirst()) {
                 count = cursor.getInt(cursor.getColumnIndex("count"));
             }
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             if (null != cursor) {
                 cursor.close();
             }
         }
       //if table exist
         if (0 != count) {
             //if table exist，open transaction
             db.beginTransaction();
             // set when a column check fails; the table is then dropped and recreated
             boolean isColumnExist = false;
             try {
                 //region FEED_GOODS_TAG_BEAN
                 cursor = null;
                 try {
                     // The pattern '%''TAG_ID''%' looks for the column name wrapped in single
                     // quotes inside the stored CREATE sql, as both createTable and the ALTER
                     // below write it. SQLite appends ADD COLUMN text to that stored sql, so a
                     // column added here is found on the next upgrade.
                     cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FEED_GOODS_TAG_BEAN' AND [sql] LIKE '%''" + "TAG_ID" + "''%' ", null);
                     count = 0;
                     if (cursor.moveToFirst()) {
                         count = cursor.getInt(cursor.getColumnIndex("count"));
                     }
                     if (0 == count) {
                    	    // The column is added as plain INTEGER without NOT NULL, since
                    	    // SQLite's ADD COLUMN refuses a NOT NULL column that has no non-null
                    	    // default.
                    	    db.execSQL("ALTER TABLE " + "" + "FEED_GOODS_TAG_BEAN ADD COLUMN '" + "TAG_ID" + "' " + "INTEGER" );
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                     // A failed check sets the flag. That skips the remaining column blocks and
                     // leads to dropping and recreating the table once the transaction ends.
                     isColumnExist = true;
                 } finally {
                     if (null != cursor) {
                         cursor.close();
                     }
                 }
                 // Each later column block runs only if every earlier block finished without an
                 // exception.
                 if (!isColumnExist) {
                     cursor = null;
                     try {
                         cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FEED_GOODS_TAG_BEAN' AND [sql] LIKE '%''" + "TAG_NAME" + "''%' ", null);
                         count = 0;
                         if (cursor.moveToFirst()) {
                             count = cursor.getInt(cursor.getColumnIndex("count"));
                         }
                         if (0 == count) {
                        	 db.execSQL("ALTER TABLE " + "" + "FEED_GOODS_TAG_BEAN ADD COLUMN '" + "TAG_NAME" + "' " + "TEXT" );
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                         isColumnExist = true;
                     } finally {
                         if (null != cursor) {
                             cursor.close();
                         }
                     }
                 }
                 if (!isColumnExist) {
                     cursor = null;
                     try {
                         cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FEED_GOODS_TAG_BEAN' AND [sql] LIKE '%''" + "UID" + "''%' ", null);
                         count = 0;
                         if (cursor.moveToFirst()) {
                             count = cursor.getInt(cursor.getColumnIndex("count"));
                         }
                         if (0 == count) {
                        	 db.execSQL("ALTER TABLE " + "" + "FEED_GOODS_TAG_BEAN ADD COLUMN '" + "UID" + "' " + "INTEGER" );
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                         isColumnExist = true;
                     } finally {
                         if (null != cursor) {
                             cursor.close();
                         }
                     }
                 }
                 if (!isColumnExist) {
                     cursor = null;
                     try {
                         cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='FEED_GOODS_TAG_BEAN' AND [sql] LIKE '%''" + "GOODS_ID" + "''%' ", null);
                         count = 0;
                         if (cursor.moveToFirst()) {
                             count = cursor.getInt(cursor.getColumnIndex("count"));
                         }
                         if (0 == count) {
                        	 db.execSQL("ALTER TABLE " + "" + "FEED_GOODS_TAG_BEAN ADD COLUMN '" + "GOODS_ID" + "' " + "INTEGER" );
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                         isColumnExist = true;
                     } finally {
                         if (null != cursor) {
                             cursor.close();
                         }
                     }
                 }
                 //endregion
                 // commit all data change to the database
                 db.setTransactionSuccessful();
             } catch (Exception e) {
                 e.printStackTrace();
                 isColumnExist = true;
             } finally {
                 // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                 // any ALTER already run is rolled back. The drop and recreate below then happen
                 // outside the transaction.
                 db.endTransaction();
                 if (isColumnExist) {
                	 // Dropping and recreating discards every row in the table, and the new table
                	 // has all four columns from createTable.
                	 dropTable(db,ifExists);
                	 createTable(db,ifExists);
                 }
             }
         }else {
        	 // The table is absent, or the existence query failed, so it is created fresh.
        	 createTable(db,ifExists);
		}
    	
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeedGoodsTagBean entity) {
        // The statement is reused across inserts. Clearing it first means a null field leaves its
        // parameter unbound and stored as SQL NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // SQLite bind indexes are 1-based, so the column at Property ordinal n binds at position n
        // + 1.
        stmt.bindLong(1, entity.getTag_id());
 
        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(2, tag_name);
        }
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(3, uid);
        }
 
        Long goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindLong(4, goods_id);
        }
    }

    /**
     * There is no primary key column, so no row id is written back to the entity and null is
     * returned.
     */
    @Override
    protected Void updateKeyAfterInsert(FeedGoodsTagBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * With key type Void, every entity yields a null key.
     */
    @Override
    public Void getKey(FeedGoodsTagBean entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public FeedGoodsTagBean readEntity(Cursor cursor, int offset) {
        // offset lets the caller read an entity whose columns start partway along the cursor row,
        // for example at 4 when other columns come first. The isNull checks keep SQL NULL as Java
        // null for the three nullable columns.
        FeedGoodsTagBean entity = new FeedGoodsTagBean( //
            cursor.getLong(offset + 0), // tag_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag_name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // goods_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FeedGoodsTagBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets and null handling as the
        // constructor-based readEntity above.
        entity.setTag_id(cursor.getLong(offset + 0));
        entity.setTag_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGoods_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

}
