/*
 * Maps UserHomepageGoodsBean objects to a two-column SQLite table of uid and goods id through
 * greenDAO's AbstractDao, with no primary key. The static createTable, dropTable and upgradeTable
 * methods manage the schema. upgradeTable first counts the table in sqlite_master and creates it
 * if absent; otherwise it adds any missing column inside a transaction and falls back to
 * drop-and-create if any step throws. bindValues and both readEntity methods rely on the column
 * order in Properties, so those indices must match the CREATE statement.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_HOMEPAGE_GOODS_BEAN".
*/
public class UserHomepageGoodsBeanDao extends AbstractDao<UserHomepageGoodsBean, Void> {

    public static final String TABLENAME = "USER_HOMEPAGE_GOODS_BEAN";

    /**
     * Properties of entity UserHomepageGoodsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor positions readEntity adds to its offset; bindValues
         * binds the same columns as 1-based parameters 1 and 2.
         */
        public final static Property Uid = new Property(0, long.class, "uid", false, "UID");
        public final static Property GoodsId = new Property(1, long.class, "goodsId", false, "GOODS_ID");
    };


    public UserHomepageGoodsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserHomepageGoodsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as is instead of making execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_HOMEPAGE_GOODS_BEAN' (" + //
                "'UID' INTEGER NOT NULL ," + // 0: uid
                "'GOODS_ID' INTEGER NOT NULL );"); // 1: goodsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_HOMEPAGE_GOODS_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table; recreates the table if that fails.
     * Creates the table if it does not exist yet.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // tableCount stays 0 if the query throws or returns no row, and that sends control to
        // createTable.
        int tableCount = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='USER_HOMEPAGE_GOODS_BEAN'", null);
            if (cursor != null && cursor.moveToFirst()) {
                tableCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // When there is no table, there are no columns to check, so a plain create is enough.
        if (tableCount == 0) {
            createTable(db, ifNotExists);
            return;
        }

        db.beginTransaction();
        boolean recreate = false;
        try {
            Cursor uidCursor = null;
            try {
                // Matches the quoted name 'UID' anywhere in the table's stored CREATE text. A
                // count of 0 means that text never mentions the column, so it is added.
                uidCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_HOMEPAGE_GOODS_BEAN' AND [sql] LIKE '%''UID''%' ", null);
                int count = uidCursor.moveToFirst() ? uidCursor.getInt(uidCursor.getColumnIndex("count")) : 0;
                if (count == 0) {
                    db.execSQL("ALTER TABLE USER_HOMEPAGE_GOODS_BEAN ADD COLUMN 'UID' INTEGER");
                }
            } catch (Exception e) {
                e.printStackTrace();
                recreate = true;
            } finally {
                if (uidCursor != null) {
                    uidCursor.close();
                }
            }

            // Once recreate is set, the remaining column check is skipped because the table will
            // be dropped and rebuilt anyway.
            if (!recreate) {
                Cursor goodsIdCursor = null;
                try {
                    goodsIdCursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='USER_HOMEPAGE_GOODS_BEAN' AND [sql] LIKE '%''GOODS_ID''%' ", null);
                    int count = goodsIdCursor.moveToFirst() ? goodsIdCursor.getInt(goodsIdCursor.getColumnIndex("count")) : 0;
                    if (count == 0) {
                        db.execSQL("ALTER TABLE USER_HOMEPAGE_GOODS_BEAN ADD COLUMN 'GOODS_ID' INTEGER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recreate = true;
                } finally {
                    if (goodsIdCursor != null) {
                        goodsIdCursor.close();
                    }
                }
            }

            // Reached even when an inner catch set recreate, so any column already added is
            // committed before the rebuild.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            recreate = true;
        } finally {
            // The transaction is ended first, so the drop and create in the recreate branch run
            // outside it; both get the caller's flag.
            db.endTransaction();
            if (recreate) {
                dropTable(db, ifNotExists);
                createTable(db, ifNotExists);
            }
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserHomepageGoodsBean entity) {
        // Clearing first leaves a reused statement with no leftover values; parameters 1 and 2 are
        // the 1-based counterparts of Property ordinals 0 and 1.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        stmt.bindLong(2, entity.getGoodsId());
    }

    /** @inheritdoc */
    @Override
    public Void getKey(UserHomepageGoodsBean entity) {
        // The key type is Void and the table has no key column, so there is never a key to return.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public UserHomepageGoodsBean readEntity(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a wider cursor; with offset 0, column 0 is
        // uid and column 1 is goodsId.
        UserHomepageGoodsBean entity = new UserHomepageGoodsBean( //
            cursor.getLong(offset + 0), // uid
            cursor.getLong(offset + 1) // goodsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserHomepageGoodsBean entity, int offset) {
        // Fills an existing instance in place, using the same column layout as the
        // constructor-based readEntity.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserHomepageGoodsBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
}
