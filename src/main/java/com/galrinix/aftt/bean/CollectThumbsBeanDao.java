/*
 * Maps CollectThumbsBean objects to rows of the COLLECT_THUMBS_BEAN SQLite table for greenDAO.
 * createTable, dropTable and upgradeTable manage the schema, bindValues writes an entity into a
 * prepared statement, and the two readEntity methods rebuild one from a cursor. All of them share
 * column positions: Properties ordinals 0–2, cursor offsets offset+0..2 and bind indexes 1–3 must
 * stay in step with the column order in createTable. The table has no primary key, so the key type
 * is Void and every key method returns null.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class CollectThumbsBeanDao extends AbstractDao<CollectThumbsBean, Void> {

    public static final String TABLENAME = "COLLECT_THUMBS_BEAN";

    /**
     * Properties of entity CollectThumbsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, property name and column name must match createTable and the cursor offsets in
         * readEntity; the false flag marks none of these columns as a primary key.
         */
        public final static Property Goods_id = new Property(0, long.class, "goods_id", false, "GOODS_ID");
        public final static Property Image_url = new Property(1, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Thumb_url = new Property(2, String.class, "thumb_url", false, "THUMB_URL");
    }


    public CollectThumbsBeanDao(DaoConfig config) {
        super(config);
    }

    public CollectThumbsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call does nothing instead of failing with an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GOODS_ID is NOT NULL, matching the primitive long on the bean; the two URL columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'COLLECT_THUMBS_BEAN' (" + //
                "'GOODS_ID' INTEGER NOT NULL ," + // 0: goods_id
                "'IMAGE_URL' TEXT," + // 1: image_url
                "'THUMB_URL' TEXT);"); // 2: thumb_url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COLLECT_THUMBS_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds missing columns to an existing table; recreates the table if a check fails,
     * or creates it if it does not exist.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Any failed step sets this flag. Once it is true, the remaining column checks are skipped
        // and the table is rebuilt at the end.
        boolean needToDropTable = false;
        Cursor cursorTableExist = null;
        int countTable = 0;
        try {
            // Counts tables of this name in sqlite_master, so 1 means the table exists. If the
            // query fails or returns no row, countTable stays 0 and the table is simply created.
            cursorTableExist = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='COLLECT_THUMBS_BEAN'", null);
            if (cursorTableExist != null && cursorTableExist.moveToFirst()) {
                countTable = cursorTableExist.getInt(cursorTableExist.getColumnIndex("count"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursorTableExist != null) {
                cursorTableExist.close();
            }
        }
        if (countTable != 0) {
            // The column checks and ALTERs run inside one transaction so they are committed
            // together.
            db.beginTransaction();
            Cursor cursorColumn = null;
            try {
                try {
                    int count = 0;
                    // Searches the table's stored CREATE statement for the quoted column name.
                    // Each doubled quote in the LIKE pattern is one literal single quote, so the
                    // pattern matches 'GOODS_ID' as createTable writes it.
                    cursorColumn = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_THUMBS_BEAN' AND [sql] LIKE '%''GOODS_ID''%' ", null);
                    if (cursorColumn.moveToFirst()) {
                        count = cursorColumn.getInt(cursorColumn.getColumnIndex("count"));
                    }
                    if (count == 0) {
                        // Added as a plain INTEGER, without the NOT NULL that createTable
                        // declares, so rows that exist when it is added hold NULL in GOODS_ID.
                        db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_THUMBS_BEAN ADD COLUMN " + "'GOODS_ID' INTEGER");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    needToDropTable = true;
                } finally {
                    if (cursorColumn != null) {
                        cursorColumn.close();
                    }
                }
                // Each later check runs only if every earlier one succeeded.
                if (!needToDropTable) {
                    try {
                        int count = 0;
                        cursorColumn = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_THUMBS_BEAN' AND [sql] LIKE '%''IMAGE_URL''%' ", null);
                        if (cursorColumn.moveToFirst()) {
                            count = cursorColumn.getInt(cursorColumn.getColumnIndex("count"));
                        }
                        if (count == 0) {
                            db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_THUMBS_BEAN ADD COLUMN " + "'IMAGE_URL' TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToDropTable = true;
                    } finally {
                        if (cursorColumn != null) {
                            cursorColumn.close();
                        }
                    }
                }
                if (!needToDropTable) {
                    try {
                        int count = 0;
                        cursorColumn = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='COLLECT_THUMBS_BEAN' AND [sql] LIKE '%''THUMB_URL''%' ", null);
                        if (cursorColumn.moveToFirst()) {
                            count = cursorColumn.getInt(cursorColumn.getColumnIndex("count"));
                        }
                        if (count == 0) {
                            db.execSQL("ALTER TABLE " + (ifExists ? "" : "") + "COLLECT_THUMBS_BEAN ADD COLUMN " + "'THUMB_URL' TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToDropTable = true;
                    } finally {
                        if (cursorColumn != null) {
                            cursorColumn.close();
                        }
                    }
                }
                // Still reached when a column check failed, because the inner catches swallow the
                // exception. The transaction therefore commits any ALTERs that already ran before
                // the table is rebuilt.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                needToDropTable = true;
            } finally {
                // The drop and recreate run after the transaction has ended, outside it. The
                // rebuilt table starts empty, so its existing rows are gone.
                db.endTransaction();
                if (needToDropTable) {
                    dropTable(db, ifExists);
                    createTable(db, ifExists);
                }
            }
        } else {
            // The same ifExists flag is passed on as createTable's ifNotExists.
            createTable(db, ifExists);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CollectThumbsBean entity) {
        // Clearing first matters because the statement is reused. A null URL is then simply left
        // unbound, which SQLite writes as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        // Bind indexes are 1-based, one above each Properties ordinal.
        stmt.bindLong(1, entity.getGoods_id());

        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(2, image_url);
        }

        String thumb_url = entity.getThumb_url();
        if (thumb_url != null) {
            stmt.bindString(3, thumb_url);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no primary key, so there is no key column to read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public CollectThumbsBean readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so they can sit at any position in a wider cursor;
        // the isNull checks keep an SQL NULL as a Java null.
        CollectThumbsBean entity = new CollectThumbsBean( //
                cursor.getLong(offset + 0), // goods_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image_url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // thumb_url
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CollectThumbsBean entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the constructing
        // readEntity above.
        entity.setGoods_id(cursor.getLong(offset + 0));
        entity.setImage_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Void updateKeyAfterInsert(CollectThumbsBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(CollectThumbsBean entity) {
        // Returns null for every entity, as there is no key to extract.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
