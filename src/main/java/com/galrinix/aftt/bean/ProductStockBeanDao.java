/*
 * Maps ProductStockBean objects to rows of a fourteen-column, all-TEXT SQLite table for greenDAO's
 * AbstractDao. Properties gives each field an ordinal. That ordinal is its column position in a
 * cursor, and the ordinal plus one is its bind index, so createTable, bindValues and both
 * readEntity overloads must keep the same order. createTable and dropTable manage the schema, and
 * upgradeTable brings an existing table in line with it. The bind and read methods convert
 * entities to and from rows, using the product id at ordinal 6 as the key.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRODUCT_STOCK_BEAN".
 * Keyed by the product id string; greenDAO never assigns it from the row id.
*/
public class ProductStockBeanDao extends AbstractDao<ProductStockBean, String> {

    /**
     * Table name that upgradeTable passes to the existence and column checks, so it must match the
     * quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PRODUCT_STOCK_BEAN";

    /**
     * Properties of entity ProductStockBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 here means cursor column offset+0 and bind index 1, and every Property below
         * follows the same plus-one rule. Adding a field therefore needs matching edits in
         * createTable, UPGRADE_COLUMNS, bindValues and both readEntity methods.
         */
        public final static Property ColorId = new Property(0, String.class, "colorId", false, "COLOR_ID");
        public final static Property ColorName = new Property(1, String.class, "colorName", false, "COLOR_NAME");
        public final static Property ColorNo = new Property(2, String.class, "colorNo", false, "COLOR_NO");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property BigImageUrl = new Property(4, String.class, "bigImageUrl", false, "BIG_IMAGE_URL");
        public final static Property Model = new Property(5, String.class, "model", false, "MODEL");
        /**
         * The only Property whose primary-key flag is true. Because it sits at ordinal 6 rather
         * than 0, readKey reads offset+6 and bindValues binds it at index 7.
         */
        public final static Property ProductId = new Property(6, String.class, "productId", true, "PRODUCT_ID");
        public final static Property ProductName = new Property(7, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductNo = new Property(8, String.class, "productNo", false, "PRODUCT_NO");
        public final static Property Quality = new Property(9, String.class, "quality", false, "QUALITY");
        public final static Property SinglePrice = new Property(10, String.class, "singlePrice", false, "SINGLE_PRICE");
        public final static Property SizeName = new Property(11, String.class, "sizeName", false, "SIZE_NAME");
        public final static Property SizeNo = new Property(12, String.class, "sizeNo", false, "SIZE_NO");
        public final static Property TotalQuality = new Property(13, String.class, "totalQuality", false, "TOTAL_QUALITY");
    };


    /**
     * Builds the DAO without a session; the overload below also hands a DaoSession to the base
     * class.
     */
    public ProductStockBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ProductStockBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite takes the single-quoted names here as identifiers. A TEXT primary key, unlike
        // INTEGER PRIMARY KEY, is not an alias for the rowid, so the row id an insert returns
        // carries no PRODUCT_ID value.
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT_STOCK_BEAN' (" + //
                "'COLOR_ID' TEXT," + // 0: colorId
                "'COLOR_NAME' TEXT," + // 1: colorName
                "'COLOR_NO' TEXT," + // 2: colorNo
                "'IMAGE_URL' TEXT," + // 3: imageUrl
                "'BIG_IMAGE_URL' TEXT," + // 4: bigImageUrl
                "'MODEL' TEXT," + // 5: model
                "'PRODUCT_ID' TEXT PRIMARY KEY ," + // 6: productId
                "'PRODUCT_NAME' TEXT," + // 7: productName
                "'PRODUCT_NO' TEXT," + // 8: productNo
                "'QUALITY' TEXT," + // 9: quality
                "'SINGLE_PRICE' TEXT," + // 10: singlePrice
                "'SIZE_NAME' TEXT," + // 11: sizeName
                "'SIZE_NO' TEXT," + // 12: sizeNo
                "'TOTAL_QUALITY' TEXT);"); // 13: totalQuality
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT_STOCK_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"COLOR_ID", "TEXT"},
        {"COLOR_NAME", "TEXT"},
        {"COLOR_NO", "TEXT"},
        {"IMAGE_URL", "TEXT"},
        {"BIG_IMAGE_URL", "TEXT"},
        {"MODEL", "TEXT"},
        {"PRODUCT_ID", "TEXT"},
        {"PRODUCT_NAME", "TEXT"},
        {"PRODUCT_NO", "TEXT"},
        {"QUALITY", "TEXT"},
        {"SINGLE_PRICE", "TEXT"},
        {"SIZE_NAME", "TEXT"},
        {"SIZE_NO", "TEXT"},
        {"TOTAL_QUALITY", "TEXT"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // The same flag serves as ifNotExists for createTable and as ifExists for dropTable, so
        // passing true keeps both statements from failing over the table's presence or absence.
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            // Reached only when the table exists but adding columns reported failure. The drop
            // runs first so that the CREATE that follows starts from an empty table with the full
            // column set.
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProductStockBean entity) {
        // A compiled statement keeps its bindings between uses. Clearing them makes every column
        // skipped below store NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null field is left unbound and so stores NULL. The index is the ordinal plus one:
        // colorId at ordinal 0 binds to 1, totalQuality at ordinal 13 binds to 14.
        String colorId = entity.getColorId();
        if (colorId != null) {
            stmt.bindString(1, colorId);
        }
 
        String colorName = entity.getColorName();
        if (colorName != null) {
            stmt.bindString(2, colorName);
        }
 
        String colorNo = entity.getColorNo();
        if (colorNo != null) {
            stmt.bindString(3, colorNo);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(5, bigImageUrl);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
 
        // The key binds at 7 from ordinal 6. A null product id is left unbound like any other
        // field, so nothing here enforces a key.
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(7, productId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(8, productName);
        }
 
        String productNo = entity.getProductNo();
        if (productNo != null) {
            stmt.bindString(9, productNo);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(10, quality);
        }
 
        String singlePrice = entity.getSinglePrice();
        if (singlePrice != null) {
            stmt.bindString(11, singlePrice);
        }
 
        String sizeName = entity.getSizeName();
        if (sizeName != null) {
            stmt.bindString(12, sizeName);
        }
 
        String sizeNo = entity.getSizeNo();
        if (sizeNo != null) {
            stmt.bindString(13, sizeNo);
        }
 
        String totalQuality = entity.getTotalQuality();
        if (totalQuality != null) {
            stmt.bindString(14, totalQuality);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from column offset+6 to match productId's ordinal; SQL NULL becomes a null
        // key.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }    

    /** @inheritdoc */
    @Override
    public ProductStockBean readEntity(Cursor cursor, int offset) {
        // Builds a new instance through the fourteen-argument constructor, whose parameter order
        // must match the column order. Each NULL column becomes a null field rather than an empty
        // string.
        ProductStockBean entity = new ProductStockBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // colorId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // colorName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // colorNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bigImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // model
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // productNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // quality
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // singlePrice
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sizeName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sizeNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // totalQuality
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductStockBean entity, int offset) {
        // Fills an existing instance in place with the same offset+ordinal mapping as the
        // constructor form. Every field is overwritten, including those read as NULL.
        entity.setColorId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColorName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColorNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBigImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProductNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQuality(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSinglePrice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSizeName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSizeNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTotalQuality(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ProductStockBean entity, long rowId) {
        // Ignores rowId because the key is the product id already held by the entity, so nothing
        // is written back and the value returned is that product id.
        return entity.getProductId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ProductStockBean entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
