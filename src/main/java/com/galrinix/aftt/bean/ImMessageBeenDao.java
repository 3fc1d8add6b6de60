/*
 * Maps ImMessageBeen objects to rows of the IM_MESSAGE_BEEN SQLite table as a greenDAO
 * AbstractDao, which calls the overridden hooks when it writes, loads or refreshes entities.
 * Properties, the CREATE TABLE text, bindValues and both readEntity methods all use the same
 * twelve-column order, so column N in one is column N in the others. createTable, dropTable and
 * upgradeTable manage the schema. upgradeTable adds any of the twelve columns missing from an
 * existing table, and if a check or ALTER fails it drops the table and rebuilds it empty. MSG_ID
 * is the primary key, and after an insert it is overwritten with the row id SQLite assigned.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key type is the msg_id column; getKey, readKey and updateKeyAfterInsert all read or
 * write that single value.
 */
public class ImMessageBeenDao extends AbstractDao<ImMessageBeen, Long> {

    /**
     * The SQL strings below spell the table name literally rather than using this constant, so a
     * rename has to change every one of them.
     */
    public static final String TABLENAME = "IM_MESSAGE_BEEN";

    /**
     * Properties of entity ImMessageBeen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property, and its primitive long type means it is
         * never null; each ordinal here must equal the column's position in createTable and its
         * offset in readEntity.
         */
        public final static Property Msg_id = new Property(0, long.class, "msg_id", true, "MSG_ID");
        /**
         * From here on every property uses a boxed type, so it can hold null; bindValues leaves a
         * null unbound and readEntity turns a SQL NULL back into null.
         */
        public final static Property From_uid = new Property(1, Long.class, "from_uid", false, "FROM_UID");
        public final static Property To_uid = new Property(2, Long.class, "to_uid", false, "TO_UID");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Content_type = new Property(5, Integer.class, "content_type", false, "CONTENT_TYPE");
        public final static Property Create_time = new Property(6, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property State = new Property(7, Integer.class, "state", false, "STATE");
        public final static Property Goods_id = new Property(8, Long.class, "goods_id", false, "GOODS_ID");
        public final static Property Goods_type = new Property(9, Integer.class, "goods_type", false, "GOODS_TYPE");
        public final static Property Read_time = new Property(10, Long.class, "read_time", false, "READ_TIME");
        public final static Property Msg_type = new Property(11, Integer.class, "msg_type", false, "MSG_TYPE");
    }


    /**
     * Builds the DAO from the supplied config alone, with no session attached.
     */
    public ImMessageBeenDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but the session is also handed to the base class.
     */
    public ImMessageBeenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes a no-op if the table already exists; when
        // false, creating an existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring MSG_ID as INTEGER PRIMARY KEY makes it SQLite's alias for the rowid, so the
        // rowid reported after an insert is the same number as MSG_ID.
        db.execSQL("CREATE TABLE " + constraint + "'IM_MESSAGE_BEEN' (" +
                "'MSG_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: msg_id
                "'FROM_UID' INTEGER," + // 1: from_uid
                "'TO_UID' INTEGER," + // 2: to_uid
                "'BODY' TEXT," + // 3: body
                "'IMAGE_URL' TEXT," + // 4: image_url
                "'CONTENT_TYPE' INTEGER," + // 5: content_type
                "'CREATE_TIME' INTEGER," + // 6: create_time
                "'STATE' INTEGER," + // 7: state
                "'GOODS_ID' INTEGER," + // 8: goods_id
                "'GOODS_TYPE' INTEGER," + // 9: goods_type
                "'READ_TIME' INTEGER," + // 10: read_time
                "'MSG_TYPE' INTEGER);"); // 11: msg_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IM_MESSAGE_BEEN'";
        db.execSQL(sql);
    }

    /**
     * 先检测数据表是否存在，存在就检测字段是否一致，不一致则更新，并保留数据。
     * 数据表不存在直接创建
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // Stays false if the existence query throws, so a failed check falls through to the
        // createTable branch.
        boolean isExistTable = false;
        Cursor cursor = null;
        try
        {
            // sqlite_master has one row per table, so the count is 1 when the table exists and 0
            // when it does not.
            String sqlCheckTable = "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='IM_MESSAGE_BEEN'";
            cursor = db.rawQuery(sqlCheckTable, null);
            int count = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
            // An empty cursor leaves count at 0, which is treated as "table missing".
            isExistTable = count != 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (isExistTable) {
            // All the ALTER statements run inside one transaction, so they are committed together
            // by setTransactionSuccessful and endTransaction below.
            db.beginTransaction();
            // any failure while checking or adding a column falls back to recreating the table
            boolean needDrop = false;

            try
            {
                boolean isExistColumn = false;
                cursor = null;
                try
                {
                    // Inside the SQL literal the doubled quotes produce the pattern %'MSG_ID'%,
                    // which is matched against the stored CREATE TABLE text, not against a real
                    // column list. Keeping the quotes in the pattern stops partial matches: a bare
                    // %TYPE% would match CONTENT_TYPE, GOODS_TYPE and MSG_TYPE alike. In SQLite's
                    // LIKE, _ matches any one character and ASCII letters match regardless of
                    // case.
                    String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''MSG_ID''%' ";
                    cursor = db.rawQuery(sqlCheckColumn, null);
                    int count = 0;
                    // A table created by createTable contains 'MSG_ID' in its stored SQL, so count
                    // becomes 1 and no ALTER runs.
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    isExistColumn = count != 0;

                    if (!isExistColumn) {
                        // The column is added as a plain INTEGER with no PRIMARY KEY constraint,
                        // and existing rows get NULL in it.
                        db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'MSG_ID' INTEGER");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Setting the flag skips every later column block and sends control to the
                    // drop-and-recreate step after the transaction ends.
                    needDrop = true;
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Each later block repeats the same check-then-add step for the next column in
                // Properties order, and runs only while every earlier block has succeeded.
                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''FROM_UID''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            // FROM_UID is added as INTEGER, the same SQL type createTable gives
                            // it.
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'FROM_UID' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''TO_UID''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            // TO_UID is added as INTEGER, matching createTable.
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'TO_UID' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''BODY''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            // BODY is one of the two TEXT columns, so its ALTER uses TEXT rather
                            // than INTEGER.
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'BODY' TEXT");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''IMAGE_URL''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            // IMAGE_URL is the other TEXT column.
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'IMAGE_URL' TEXT");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        // The quoted pattern %'CONTENT_TYPE'% cannot be satisfied by the
                        // GOODS_TYPE or MSG_TYPE names.
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''CONTENT_TYPE''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'CONTENT_TYPE' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''CREATE_TIME''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'CREATE_TIME' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        // STATE is checked after CREATE_TIME, following the column order of
                        // createTable.
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''STATE''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'STATE' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        // The quoted pattern %'GOODS_ID'% is not satisfied by 'MSG_ID', because
                        // the quote sits directly before G.
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''GOODS_ID''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'GOODS_ID' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''GOODS_TYPE''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'GOODS_TYPE' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''READ_TIME''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'READ_TIME' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needDrop) {
                    cursor = null;
                    try
                    {
                        // MSG_TYPE is the last column, ordinal 11, so this block ends the
                        // per-column checks.
                        String sqlCheckColumn = "SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='IM_MESSAGE_BEEN' AND [sql] LIKE '%''MSG_TYPE''%' ";
                        cursor = db.rawQuery(sqlCheckColumn, null);
                        int count = 0;
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        isExistColumn = count != 0;

                        if (!isExistColumn) {
                            db.execSQL("ALTER TABLE " + "" + "IM_MESSAGE_BEEN ADD COLUMN 'MSG_TYPE' INTEGER");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        needDrop = true;
                    }
                    finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                // This line is reached even when needDrop is true, because the inner catches
                // swallow their exceptions. Any ALTERs that succeeded before the failure are
                // therefore committed before the table is dropped.
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                // Only exceptions thrown outside the per-column blocks reach this catch, for
                // example from setTransactionSuccessful.
                e.printStackTrace();
                needDrop = true;
            }
            finally {
                // Commits if setTransactionSuccessful ran and rolls back otherwise; it runs before
                // the drop so that the drop is not inside the open transaction.
                db.endTransaction();
            }

            if (needDrop) {
                // Dropping and recreating discards every stored message. ifNotExists is passed to
                // both calls, so when it is true the drop uses IF EXISTS and the create uses IF
                // NOT EXISTS.
                dropTable(db, ifNotExists);
                createTable(db, ifNotExists);
            }
        }
        else {
            // This branch also covers a failed existence check; with ifNotExists false it throws
            // if the table is in fact present.
            createTable(db, ifNotExists);
        }
        }

    @Override
    protected void bindValues(SQLiteStatement stmt, ImMessageBeen entity) {
        // Clearing first matters because the statement object can be reused. Without it, a field
        // that is null now would keep the value bound for the previous entity instead of being
        // written as NULL.
        stmt.clearBindings();
        // Bind positions are 1-based, so each column binds at its Properties ordinal plus one, and
        // msg_id at ordinal 0 binds at 1. Being a primitive, it is always bound.
        stmt.bindLong(1, entity.getMsg_id());

        Long from_uid = entity.getFrom_uid();
        if (from_uid != null) {
            stmt.bindLong(2, from_uid);
        }

        Long to_uid = entity.getTo_uid();
        if (to_uid != null) {
            stmt.bindLong(3, to_uid);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }

        Integer content_type = entity.getContent_type();
        if (content_type != null) {
            // The Integer is unboxed and widened to long, since SQLiteStatement binds integers
            // only through bindLong.
            stmt.bindLong(6, content_type);
        }

        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(7, create_time);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(8, state);
        }

        Long goods_id = entity.getGoods_id();
        if (goods_id != null) {
            stmt.bindLong(9, goods_id);
        }

        Integer goods_type = entity.getGoods_type();
        if (goods_type != null) {
            stmt.bindLong(10, goods_type);
        }

        Long read_time = entity.getRead_time();
        if (read_time != null) {
            stmt.bindLong(11, read_time);
        }

        Integer msg_type = entity.getMsg_type();
        if (msg_type != null) {
            stmt.bindLong(12, msg_type);
        }
    }

    @Override
    public Long getKey(ImMessageBeen entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getMsg_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }
    
    @Override
    public ImMessageBeen readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of msg_id, so the same mapping works when this table's
        // columns do not start at index 0. Each nullable column is checked with isNull first,
        // because getLong or getInt on a NULL value would not return null.
        ImMessageBeen entity = new ImMessageBeen(
            cursor.getLong(offset + 0), // msg_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // from_uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // to_uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image_url
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // content_type
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // create_time
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // state
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // goods_id
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // goods_type
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // read_time
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // msg_type
        );
        // Fields are passed to the constructor in ordinal order, 0 to 11.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ImMessageBeen entity, int offset) {
        // Overwrites every field of an existing instance in place using the same offsets as the
        // constructor form. A column that is NULL sets the field to null rather than leaving its
        // old value.
        entity.setMsg_id(cursor.getLong(offset + 0));
        entity.setFrom_uid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTo_uid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreate_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setState(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setGoods_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setGoods_type(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRead_time(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setMsg_type(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ImMessageBeen entity, long rowId) {
        // Because MSG_ID aliases the rowid, the rowId from the insert is the stored MSG_ID; for
        // example, a row inserted with rowId 42 leaves the entity's msg_id at 42.
        entity.setMsg_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset 0, as a primitive, so a row is never given a null
        // key.
        return cursor.getLong(offset + 0);
    }    
}
