/*
 * Maps GoodsImageBean to the SQLite table GOODS_IMAGE_BEAN through greenDAO's AbstractDao, using
 * three columns and no primary key, so the key type is Void and every key hook returns null. The
 * static createTable, dropTable and upgradeTable methods manage the schema. upgradeTable checks
 * sqlite_master for the table and for each column, and adds missing columns inside one
 * transaction. If any step throws, it falls back to dropping and recreating the table. bindValues
 * and the two readEntity methods convert between entities and rows using the column order in
 * Properties, which must match the CREATE TABLE statement.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOODS_IMAGE_BEAN".
 */
public class GoodsImageBeanDao extends AbstractDao<GoodsImageBean, Void> {

    public static final String TABLENAME = "GOODS_IMAGE_BEAN";

    /**
     * Properties of entity GoodsImageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets used by readEntity, and SQLiteStatement bind
         * positions are these plus one; the false flag marks none of them as a primary key.
         */
        public final static Property Goods_id = new Property(0, long.class, "goods_id", false, "GOODS_ID");
        public final static Property Image_url = new Property(1, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Thumb_url = new Property(2, String.class, "thumb_url", false, "THUMB_URL");
    }


    public GoodsImageBeanDao(DaoConfig config) {
        super(config);
    }

    public GoodsImageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as is instead of execSQL throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match Properties and the bind positions in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'GOODS_IMAGE_BEAN' (" +
                "'GOODS_ID' INTEGER NOT NULL ," + // 0: goods_id
                "'IMAGE_URL' TEXT," + // 1: image_url
                "'THUMB_URL' TEXT);"); // 2: thumb_url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODS_IMAGE_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Adds any missing columns to an existing table; if that fails the table is dropped and
     * recreated. Creates the table when it does not exist yet.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Stays 0 if the existence query fails, which sends the method to createTable.
        int count = 0;

        Cursor exist = null;
        try {
            String tableExist = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='GOODS_IMAGE_BEAN'";
            exist = db.rawQuery(tableExist, null);
            if (null != exist) {
                if (exist.moveToFirst()) {
                    count = exist.getInt(exist.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != exist) {
                exist.close();
            }
        }

        // An existing table gets its columns checked one by one, and a missing table is simply
        // created.
        if (0 != count) {
            db.beginTransaction();

            Boolean is_need_update = false;
            try {
                Cursor cursor = null;
                try {
                    // The doubled quotes inside the SQL literal make the pattern match the column
                    // name wrapped in single quotes, as createTable writes it; e.g. stored SQL
                    // containing 'GOODS_ID' INTEGER NOT NULL gives a count of 1 and no ALTER.
                    String sqlEmployee = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_IMAGE_BEAN' AND [sql] LIKE '%''GOODS_ID''%' ";
                    cursor = db.rawQuery(sqlEmployee, null);
                    int index = 0;
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            index = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                    }

                    if (index == 0) {
                        // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is
                        // given, so this column is added nullable. It is quoted like the others so
                        // later LIKE checks still find it.
                        String sql = "ALTER TABLE " + "" + "GOODS_IMAGE_BEAN ADD COLUMN 'GOODS_ID' INTEGER";
                        db.execSQL(sql);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is swallowed here; the remaining column checks are skipped,
                    // and the table is rebuilt after the transaction ends.
                    is_need_update = true;
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                if (!is_need_update) {
                    Cursor cursor_condition_from = null;
                    try {
                        String sqlFrom = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_IMAGE_BEAN' AND [sql] LIKE '%''IMAGE_URL''%' ";
                        cursor_condition_from = db.rawQuery(sqlFrom, null);
                        int index = 0;
                        if (null != cursor_condition_from) {
                            if (cursor_condition_from.moveToFirst()) {
                                index = cursor_condition_from.getInt(cursor_condition_from.getColumnIndex("count"));
                            }
                        }

                        if (index == 0) {
                            String sql = "ALTER TABLE " + "" + "GOODS_IMAGE_BEAN ADD COLUMN 'IMAGE_URL' TEXT";
                            db.execSQL(sql);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        is_need_update = true;
                    } finally {
                        if (null != cursor_condition_from) {
                            cursor_condition_from.close();
                        }
                    }

                }


                if (!is_need_update) {
                    Cursor cursor_condition_to = null;
                    try {
                        String sqlTo = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='GOODS_IMAGE_BEAN' AND [sql] LIKE '%''THUMB_URL''%' ";
                        cursor_condition_to = db.rawQuery(sqlTo, null);
                        int index = 0;
                        if (null != cursor_condition_to) {
                            if (cursor_condition_to.moveToFirst()) {
                                index = cursor_condition_to.getInt(cursor_condition_to.getColumnIndex("count"));
                            }
                        }

                        if (index == 0) {
                            String sql = "ALTER TABLE " + "" + "GOODS_IMAGE_BEAN ADD COLUMN 'THUMB_URL' TEXT";
                            db.execSQL(sql);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        is_need_update = true;
                    } finally {
                        if (null != cursor_condition_to) {
                            cursor_condition_to.close();
                        }
                    }
                }

                // Reached even after an inner check failed, because the inner catches swallow
                // their exceptions, so ALTERs that did succeed are committed before the rebuild.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                is_need_update = true;
            } finally {
                // The transaction is closed before the rebuild, so the drop and create run outside
                // it, and the rebuild discards every row in the table.
                db.endTransaction();

                if (is_need_update) {
                    // ifExists is used both as the DROP guard and as the CREATE guard.
                    dropTable(db, ifExists);
                    createTable(db, ifExists);
                }
            }

        } else {
            createTable(db, ifExists);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoodsImageBean entity) {
        // Clearing first resets every parameter to NULL, so a skipped bind for a null URL stores
        // NULL and nothing carries over from the previous entity.
        stmt.clearBindings();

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
     * The table has no key column, so there is nothing to write back and rowId is discarded.
     */
    @Override
    protected Void updateKeyAfterInsert(GoodsImageBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(GoodsImageBean entity) {
        return null;
    }

    @Override
    public GoodsImageBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits, so rows can be read from a cursor that
        // has other columns first. GOODS_ID is read without a null check because the column is NOT
        // NULL, while the text columns map SQL NULL to Java null.
        GoodsImageBean entity = new GoodsImageBean( //
                cursor.getLong(offset + 0), // goods_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image_url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // thumb_url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GoodsImageBean entity, int offset) {
        // Same column mapping as the constructor form, but it fills an existing entity in place.
        entity.setGoods_id(cursor.getLong(offset + 0));
        entity.setImage_url(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumb_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
