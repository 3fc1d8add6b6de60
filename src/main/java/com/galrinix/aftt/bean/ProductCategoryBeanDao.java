/*
 * Maps ProductCategoryBean entities to the PRODUCT_CATEGORY_BEAN SQLite table through greenDAO's
 * AbstractDao, using the String id as key. Static methods create, drop and upgrade the table. The
 * instance overrides write an entity into a prepared statement and read it back from a cursor.
 * Column order (id = 0, name = 1) is shared by Properties, the CREATE statement, bindValues and
 * readEntity, so all four must change together. upgradeTable adds missing columns inside a
 * transaction; if any step fails, it drops and recreates the table, which discards its rows.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRODUCT_CATEGORY_BEAN".
*/
public class ProductCategoryBeanDao extends AbstractDao<ProductCategoryBean, String> {

    public static final String TABLENAME = "PRODUCT_CATEGORY_BEAN";

    /**
     * Properties of entity ProductCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag must match the ID column's position and role in
         * createTable and the offset + 0 reads.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };


    public ProductCategoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ProductCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT_CATEGORY_BEAN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT NOT NULL );"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT_CATEGORY_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table; if that fails the table is dropped and created again.
     * Creates the table when it does not exist yet.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // Stays 0 if the sqlite_master query throws, so a failed lookup falls through to
        // createTable instead of an upgrade.
        int tableCount = 0;
        Cursor tableCursor = null;
        try {
            tableCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='PRODUCT_CATEGORY_BEAN'", null);
            if (tableCursor != null && tableCursor.moveToFirst()) {
                tableCount = tableCursor.getInt(tableCursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
        }
        if (tableCount == 0) {
            createTable(db, ifNotExists);
            return;
        }

        // Both column checks and any ALTER run in one transaction, so a half-finished upgrade is
        // not committed when the outer catch fires.
        db.beginTransaction();
        boolean recreate = false;
        try {
            Cursor idCursor = null;
            try {
                // The doubled quotes are SQL escapes, so the pattern is %'ID'%. It counts
                // sqlite_master rows whose stored CREATE text contains the quoted column name. A
                // count of 0 means the column is absent and gets added.
                idCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PRODUCT_CATEGORY_BEAN' AND [sql] LIKE '%''ID''%' ", null);
                if ((idCursor.moveToFirst() ? idCursor.getInt(idCursor.getColumnIndex("count")) : 0) == 0) {
                    // The added column is plain TEXT, without the PRIMARY KEY and NOT NULL
                    // constraints that createTable gives it.
                    db.execSQL("ALTER TABLE " + "" + "PRODUCT_CATEGORY_BEAN ADD COLUMN 'ID' TEXT");
                }
            } catch (Exception e) {
                e.printStackTrace();
                recreate = true;
            } finally {
                if (idCursor != null) {
                    idCursor.close();
                }
            }

            // Once the first check has failed, the second is skipped, because the table will be
            // rebuilt anyway.
            if (!recreate) {
                Cursor nameCursor = null;
                try {
                    nameCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='PRODUCT_CATEGORY_BEAN' AND [sql] LIKE '%''NAME''%' ", null);
                    if ((nameCursor.moveToFirst() ? nameCursor.getInt(nameCursor.getColumnIndex("count")) : 0) == 0) {
                        db.execSQL("ALTER TABLE " + "" + "PRODUCT_CATEGORY_BEAN ADD COLUMN 'NAME' TEXT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recreate = true;
                } finally {
                    if (nameCursor != null) {
                        nameCursor.close();
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            recreate = true;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. The drop and
            // create run after the transaction has closed, so they are not rolled back with it.
            db.endTransaction();
            if (recreate) {
                dropTable(db, ifNotExists);
                createTable(db, ifNotExists);
            }
        }
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProductCategoryBean entity) {
        stmt.clearBindings();
        // SQLiteStatement indexes are 1-based, so index 1 is column 0. Android's bindString
        // rejects null, so both id and name must be set before insert or update.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getName());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so with offset 3 the key
        // is read from column 3.
        return cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ProductCategoryBean readEntity(Cursor cursor, int offset) {
        ProductCategoryBean entity = new ProductCategoryBean( //
            cursor.getString(offset + 0), // id
            cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductCategoryBean entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ProductCategoryBean entity, long rowId) {
        // The text id is the key, so the SQLite rowId is ignored and the entity is not changed.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ProductCategoryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
}
