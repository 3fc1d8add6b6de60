/*
 * Maps CollectLocalBean objects to rows of the SQLite table COLLECT_LOCAL_BEAN through greenDAO's
 * AbstractDao. The static createTable, dropTable and upgradeTable manage the schema, and
 * upgradeTable falls back to dropping and recreating the table when adding a column fails, which
 * loses every stored row. bindValues writes an entity into a prepared statement, and readKey and
 * the two readEntity methods rebuild it from a cursor. One column order ties these together: the
 * Properties ordinal, the CREATE TABLE order, the bind index minus one and the cursor offset must
 * all agree, so a column change has to be made in every one of those places.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "COLLECT_LOCAL_BEAN".
*/
public class CollectLocalBeanDao extends AbstractDao<CollectLocalBean, Long> {
    /**
     * Table name as greenDAO sees it; the SQL strings below repeat the name as a literal, so a
     * rename has to change both.
     */
    public static final String TABLENAME = "COLLECT_LOCAL_BEAN";

    /**
     * Properties of entity CollectLocalBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Ordinal 0 is the cursor offset and the bind index minus one; the fourth argument, true,
         * marks GOODS_ID as the primary key, the only column so marked.
         */
        public final static Property Goods_id = new Property(0, long.class, "goods_id", true, "GOODS_ID");
        /**
         * Declared as primitive long, like Goods_id, and created NOT NULL; the remaining
         * properties use boxed types so their columns can hold NULL.
         */
        public final static Property Owner_id = new Property(1, long.class, "owner_id", false, "OWNER_ID");
        /**
         * From here on every column is nullable: bindValues skips a null value and readEntity
         * turns SQL NULL back into Java null.
         */
        public final static Property Goods_type_id = new Property(2, Long.class, "goods_type_id", false, "GOODS_TYPE_ID");
        public final static Property Goods_name = new Property(3, String.class, "goods_name", false, "GOODS_NAME");
        public final static Property Goods_desc = new Property(4, String.class, "goods_desc", false, "GOODS_DESC");
        /**
         * Prices are stored as whole INTEGER values and read back with getInt, so a stored value
         * outside the int range would not survive the round trip.
         */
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
         * Booleans have no SQLite type and are stored in INTEGER columns as 1 or 0.
         */
        public final static Property Is_collected = new Property(14, Boolean.class, "is_collected", false, "IS_COLLECTED");
        public final static Property Is_product = new Property(15, Boolean.class, "is_product", false, "IS_PRODUCT");
        public final static Property Collected_time = new Property(16, Long.class, "collected_time", false, "COLLECTED_TIME");
        /**
         * Ordinal 17 is the last; bindValues binds it at index 18 and readEntity reads it at
         * offset + 17.
         */
        public final static Property Usr_type = new Property(17, Integer.class, "usr_type", false, "USR_TYPE");
    }


    public CollectLocalBeanDao(DaoConfig config) {
        // Passes the configuration straight to AbstractDao, which holds the database and statement
        // setup.
        super(config);
    }
    
    public CollectLocalBeanDao(DaoConfig config, DaoSession daoSession) {
        // Same as the other constructor, but also hands the DaoSession to AbstractDao.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling this
        // on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because GOODS_ID is INTEGER PRIMARY KEY, SQLite uses it as the rowid alias, which is why
        // updateKeyAfterInsert can copy the insert's rowId into goods_id. Only GOODS_ID and
        // OWNER_ID are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'COLLECT_LOCAL_BEAN' (" + //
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
                "'IS_PRODUCT' INTEGER," + // 15: is_product
                "'COLLECTED_TIME' INTEGER," + // 16: collected_time
                "'USR_TYPE' INTEGER);"); // 17: usr_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, execSQL throws when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLLECT_LOCAL_BEAN'";
        db.execSQL(sql);
    }
    
    /** Creates the table if missing, otherwise adds missing columns; recreates the table if that fails. */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Set once any column step throws; it makes later column steps skip and triggers
        // drop-and-recreate at the end.
        boolean change = false;
        Cursor cursor = null;
        int tableCount = 0;
        try {
            // Counts sqlite_master entries of type table with this exact name, so the result is 0
            // or 1.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='COLLECT_LOCAL_BEAN'", null);
            if (cursor != null && cursor.moveToFirst()) {
                // If the query or the read throws, the catch below leaves tableCount at 0 and the
                // method goes on to create the table.
                tableCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // A missing table is simply created with the full current schema; ifExists is passed on as
        // ifNotExists, so true adds IF NOT EXISTS.
        if (tableCount == 0) {
            createTable(db, ifExists);
            return;
        }
        
        // The column additions share one transaction; they are committed only if
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            // Reset here so only failures inside the column steps decide whether the table is
            // rebuilt.
            change = false;
            try{
                // Inside the SQL literal each doubled quote stands for one quote, so the pattern
                // looks for 'GOODS_ID' with its quotes in the table's stored CREATE statement. The
                // quotes keep one name from matching inside another: the pattern for 'TYPE_ID'
                // would not match the text 'GOODS_TYPE_ID'.
                cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''GOODS_ID''%' ", null);
                int count = 0;
                // An empty result leaves count at 0, which is treated the same as a missing
                // column.
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
                if (count == 0) {
                    // ADD COLUMN appends the column with NULL in all existing rows; it carries no
                    // PRIMARY KEY or NOT NULL constraint, unlike the column in createTable.
                    db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'GOODS_ID' INTEGER");
                }
            } catch (Exception e){
                e.printStackTrace();
                // Marking the failure makes every later step skip its check, so the rest of the
                // schema is left to the rebuild.
                change = true;
            } finally{
                // The cursor variable is reused by every column step, so each step closes what it
                // opened before the next query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                // Same check-and-add step as for GOODS_ID, now for OWNER_ID; it runs only while no
                // earlier step has failed.
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''OWNER_ID''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Added without the NOT NULL constraint that createTable gives OWNER_ID,
                        // so existing rows hold NULL in this column after the upgrade.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'OWNER_ID' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''GOODS_TYPE_ID''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Nullable foreign-style id column; existing rows start out NULL, which
                        // readEntity turns into a null Long.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'GOODS_TYPE_ID' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''GOODS_NAME''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // TEXT columns are added the same way as INTEGER ones; only the declared
                        // type in the ALTER statement differs.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'GOODS_NAME' TEXT");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''GOODS_DESC''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'GOODS_DESC' TEXT");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''ORIG_PRICE''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Each ALTER's declared type must match createTable, since bindValues and
                        // readEntity assume INTEGER here and read the value with getInt.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'ORIG_PRICE' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''SALE_PRICE''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'SALE_PRICE' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''LINK_URL''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'LINK_URL' TEXT");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''PUBLISH_TIME''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Timestamps are stored as plain INTEGER values; nothing here converts
                        // them to or from a date type.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'PUBLISH_TIME' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''ADDRESS''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'ADDRESS' TEXT");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''IMAGES_COUNT''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'IMAGES_COUNT' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''VIEW_COUNT''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'VIEW_COUNT' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''DOWLOAD_COUNT''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // The name is matched exactly as spelled in createTable and Properties; a
                        // different spelling here would find no match and add a second column.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'DOWLOAD_COUNT' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''PUBLISH_TYPE''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'PUBLISH_TYPE' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''IS_COLLECTED''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Boolean column added as INTEGER, matching the 1/0 encoding used by
                        // bindValues.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'IS_COLLECTED' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''IS_PRODUCT''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'IS_PRODUCT' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''COLLECTED_TIME''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'COLLECTED_TIME' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            try{
                if(!change) {
                    // Last column step; after it the loop of checks has covered all 18 columns
                    // from createTable.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_LOCAL_BEAN' AND [sql] LIKE '%''USR_TYPE''%' ", null);
                    int count = 0;
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_LOCAL_BEAN ADD COLUMN 'USR_TYPE' INTEGER");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                change = true;
            } finally{
                if (cursor != null) {
                    cursor.close();
                }
            }
            
            
            // The inner catches swallow their exceptions, so this line is reached even after a
            // column failure, and the columns added before the failure are committed.
            db.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            // Only exceptions outside the per-column try blocks reach here; the transaction then
            // rolls back and the table is rebuilt.
            change = true;
        } finally {
            // Commits if setTransactionSuccessful was called, otherwise rolls back every ALTER in
            // this transaction.
            db.endTransaction();
        }
       
        // Drop and recreate run outside the transaction, so the old rows are gone and the table
        // comes back empty with the full schema.
        if (change) {
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
        
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CollectLocalBean entity) {
        // Clearing first means a column whose value is null and gets no bind below stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so index 1 is ordinal 0. The first two values are bound
        // unconditionally because their columns are NOT NULL.
        stmt.bindLong(1, entity.getGoods_id());
        stmt.bindLong(2, entity.getOwner_id());
 
        Long goods_type_id = entity.getGoods_type_id();
        // A null value is left unbound, which SQLite stores as NULL; the same pattern holds for
        // each nullable field below.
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
            // The Integer is unboxed and widened to long for bindLong; readEntity narrows it back
            // with getInt.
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
            // Encodes true as 1 and false as 0; for example is_collected = true stores 1 in
            // IS_COLLECTED.
            stmt.bindLong(15, is_collected ? 1L: 0L);
        }
 
        Boolean is_product = entity.getIs_product();
        if (is_product != null) {
            stmt.bindLong(16, is_product ? 1L: 0L);
        }
 
        Long collected_time = entity.getCollected_time();
        if (collected_time != null) {
            stmt.bindLong(17, collected_time);
        }
 
        Integer usr_type = entity.getUsr_type();
        if (usr_type != null) {
            // Index 18 is ordinal 17, the last parameter; the statement built by AbstractDao must
            // therefore hold 18 placeholders in this order.
            stmt.bindLong(18, usr_type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a cursor row; the key is the
        // first of them, GOODS_ID.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CollectLocalBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, each read at offset plus its ordinal; for example,
        // with offset 3 the name comes from cursor column 6.
        CollectLocalBean entity = new CollectLocalBean( //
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
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // is_product
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // collected_time
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // usr_type
        );
        // A fresh object is returned on each call; the other readEntity overload fills an existing
        // one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CollectLocalBean entity, int offset) {
        // Fills an existing entity with the same offsets and NULL handling as the constructor
        // form, so the two must change together.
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
        // Same nonzero-means-true decoding as in the constructor form above.
        entity.setIs_collected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIs_product(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setCollected_time(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        // Every field, including nullable ones, is overwritten, so a NULL in the row clears a
        // value the entity held before.
        entity.setUsr_type(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CollectLocalBean entity, long rowId) {
        // The rowId SQLite returns equals GOODS_ID because that column aliases the rowid, so the
        // entity carries its stored key after insert.
        entity.setGoods_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CollectLocalBean entity) {
        // A null entity yields a null key instead of throwing; otherwise the key is the entity's
        // goods_id.
        if(entity != null) {
            return entity.getGoods_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place.
        return true;
    }
    
}
