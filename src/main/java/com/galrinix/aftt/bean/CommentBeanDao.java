/*
 * Maps CommentBean objects to rows of the COMMENT_BEAN table through the greenDAO AbstractDao base
 * class, and keeps that table's schema in step with the nine declared properties. The static
 * createTable, upgradeTable and dropTable methods manage the table, and upgradeTable adds any
 * missing column or rebuilds the table when a check fails. bindValues writes an entity into
 * statement slots 1 to 9, and the readEntity overloads read it back from cursor columns offset+0
 * to offset+8, so both must follow the column order of createTable. The deep-load methods join
 * REPLY_BUSINESS_BEAN on UID and use the stored daoSession to read the joined reply into the
 * entity's replyComment.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "COMMENT_BEAN".
*/
public class CommentBeanDao extends AbstractDao<CommentBean, Long> {

    /**
     * Table name used by the base class; the SQL strings below spell the same name out literally
     * instead of reading this constant.
     */
    public static final String TABLENAME = "COMMENT_BEAN";

    /**
     * Properties of entity CommentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which equals both the column's position
         * in createTable and its cursor offset in readEntity; Uid alone is flagged as the primary
         * key.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property CommentId = new Property(1, Integer.class, "commentId", false, "COMMENT_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Create_time = new Property(5, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Like_count = new Property(6, Integer.class, "like_count", false, "LIKE_COUNT");
        public final static Property IsLiked = new Property(7, Boolean.class, "isLiked", false, "IS_LIKED");
        public final static Property Is_vip = new Property(8, Boolean.class, "is_vip", false, "IS_VIP");
    }

    /**
     * Set only by the two-argument constructor and null otherwise; attachEntity passes it on to
     * each entity, and the deep-load methods call its getReplyBusinessBeanDao, so they need a
     * session-built DAO.
     */
    private DaoSession daoSession;


    public CommentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CommentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running createTable on an existing table is a no-op; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COMMENT_BEAN' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'COMMENT_ID' INTEGER," + // 1: commentId
                "'NICK_NAME' TEXT," + // 2: nickName
                "'AVATAR' TEXT," + // 3: avatar
                "'CONTENT' TEXT," + // 4: content
                "'CREATE_TIME' INTEGER," + // 5: create_time
                "'LIKE_COUNT' INTEGER," + // 6: like_count
                "'IS_LIKED' INTEGER," + // 7: isLiked
                "'IS_VIP' INTEGER);"); // 8: is_vip
    }

    /**
     * 表结构升级
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifNotExists) {
        // Becomes true when any column check or the transaction itself throws; the finally block
        // below then drops and rebuilds the table, which discards its rows.
        boolean needToRecreate = false;
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts the tables named COMMENT_BEAN in sqlite_master, so count ends up 0 when the
            // table is absent, and also when this query throws, because the catch leaves count at
            // its initial value.
            cursor = db.rawQuery(
                    "SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='COMMENT_BEAN'",
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        //如果表已经存在
        if (count != 0) {
            // All the column checks and ALTER statements run in one transaction, ended in the
            // finally block; the drop and recreate happen only after endTransaction.
            db.beginTransaction();
            try {
                cursor = null;
                try {
                    // Tests the stored CREATE text, not the live column list: in SQL a doubled
                    // quote inside a literal stands for one quote, so the pattern is %'UID'% and
                    // only matches a column name written in single quotes, as createTable writes
                    // it.
                    cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                            "'COMMENT_BEAN' AND [sql] LIKE '%''UID''%' ", null);
                    //不存在指定属性的话，添加新的属性
                    int colCount = 0;
                    if (cursor.moveToFirst()) {
                        colCount = cursor.getInt(cursor.getColumnIndex("count"));
                    }
                    // A zero count means the name was not found in the CREATE text, so the column
                    // is appended with ALTER TABLE using the type createTable gives it.
                    if (colCount == 0) {
                        db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                "'UID' " + "INTEGER");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Flags the table for rebuild; each later block tests this flag first and is
                    // skipped once it is set.
                    needToRecreate = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Once a column check has failed the table is recreated, so the remaining checks are skipped
                if (!needToRecreate) {
                    cursor = null;
                    try {
                        // Same presence check as for UID, repeated for COMMENT_ID; each of the
                        // nine column blocks differs only in the column name and its SQL type.
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''COMMENT_ID''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'COMMENT_ID' " + "INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        // NICK_NAME is added as TEXT, matching its type in createTable.
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''NICK_NAME''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'NICK_NAME' " + "TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''AVATAR''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'AVATAR' " + "TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        // CONTENT is checked with a bare substring match, so its quoted name must
                        // appear in the CREATE text for the column to be counted as present.
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''CONTENT''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'CONTENT' " + "TEXT");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''CREATE_TIME''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'CREATE_TIME' " + "INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''LIKE_COUNT''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'LIKE_COUNT' " + "INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        // Booleans are stored as INTEGER, so IS_LIKED and IS_VIP are added with
                        // that type.
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''IS_LIKED''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'IS_LIKED' " + "INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!needToRecreate) {
                    cursor = null;
                    try {
                        cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name=" +
                                "'COMMENT_BEAN' AND [sql] LIKE '%''IS_VIP''%' ", null);
                        //不存在指定属性的话，添加新的属性
                        int colCount = 0;
                        if (cursor.moveToFirst()) {
                            colCount = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        if (colCount == 0) {
                            db.execSQL("ALTER TABLE " + "" + "COMMENT_BEAN ADD COLUMN " +
                                    "'IS_VIP' " + "INTEGER");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        needToRecreate = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Reached even after a check has failed, because each inner catch swallows its
                // exception, so the changes made before the failure are committed before the
                // rebuild runs.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                needToRecreate = true;
            } finally {
                db.endTransaction();
                // Reuses the ifNotExists flag as the ifExists flag of dropTable; after the drop,
                // createTable builds the current schema on an empty table.
                if (needToRecreate) {
                    dropTable(db, ifNotExists);
                    createTable(db, ifNotExists);
                }
            }
        } else {
            // Taken when the table was not found, or when the count query failed and left count at
            // 0.
            createTable(db, ifNotExists);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMMENT_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommentBean entity) {
        // The compiled statement is reused across entities, so old bindings are cleared first; a
        // null field is then simply left unbound and is written as SQL NULL.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            // Slot numbers are 1-based, one above each Property ordinal: Uid is ordinal 0 and goes
            // to slot 1.
            stmt.bindLong(1, uid);
        }
 
        Integer commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindLong(2, commentId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(6, create_time);
        }
 
        Integer like_count = entity.getLike_count();
        if (like_count != null) {
            stmt.bindLong(7, like_count);
        }
 
        Boolean isLiked = entity.getIsLiked();
        if (isLiked != null) {
            // Booleans are stored as 1 or 0, so isLiked true binds 1L at slot 8, and readEntity
            // maps any non-zero value back to true.
            stmt.bindLong(8, isLiked ? 1L: 0L);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindLong(9, is_vip ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(CommentBean entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class attaches it, so the entity can reach
        // other DAOs later; this is null when the single-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset; a NULL UID gives a null key rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CommentBean readEntity(Cursor cursor, int offset) {
        // The offset lets the same reader work on a row where these columns do not start at index
        // 0; a NULL column gives a null field rather than a default, and a stored 0 for isLiked
        // reads back as false.
        CommentBean entity = new CommentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // commentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // like_count
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isLiked
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // is_vip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CommentBean entity, int offset) {
        // Overwrites every field of an existing instance from the cursor in place, with the same
        // null and boolean rules as the constructor-based overload.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLike_count(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsLiked(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIs_vip(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CommentBean entity, long rowId) {
        // UID is declared INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the
        // rowid returned by the insert is the entity's key and is written back into it.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CommentBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity type.
        return true;
    }
    
    /**
     * Cached deep SELECT prefix, built on first use and reused afterwards; it depends on
     * daoSession, so it cannot be built without a session.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns of this table come first under alias T, then the reply table's columns under
            // T0; loadCurrentDeep relies on this order to find where the reply columns start.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getReplyBusinessBeanDao().getAllColumns());
            builder.append(" FROM COMMENT_BEAN T");
            // A LEFT JOIN keeps comments that have no matching reply row, and a comment whose UID
            // matches several reply rows yields one result row per match.
            builder.append(" LEFT JOIN REPLY_BUSINESS_BEAN T0 ON T.'UID'=T0.'UID'");
            // The trailing space lets callers append a clause such as WHERE directly after the
            // prefix.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected CommentBean loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's columns from offset 0; lock tells the base class whether it must take
        // the identity-scope lock itself.
        CommentBean entity = loadCurrent(cursor, 0, lock);
        // The reply columns start right after this table's nine columns, so the offset here is 9.
        int offset = getAllColumns().length;

        ReplyBusinessBean replyComment = loadCurrentOther(daoSession.getReplyBusinessBeanDao(), cursor, offset);
        entity.setReplyComment(replyComment);

        return entity;    
    }

    public CommentBean loadDeep(Long key) {
        // Deep loading by key is allowed only when the entity has exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on each primary-key column under alias T, filled in from the
        // one-element argument array below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument, so a uid of 42 is bound as the text
        // 42.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row means no comment with this key, so null is returned.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row, for example when two reply rows share the comment's UID, is
                // treated as an error.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single read does not hold the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the early return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CommentBean objects. */
    public List<CommentBean> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the row count up front, so an empty cursor returns an empty list
        // without taking the lock.
        int count = cursor.getCount();
        List<CommentBean> list = new ArrayList<CommentBean>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and room is reserved for
                // count entries, so each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so a failed row read does not leave the identity
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<CommentBean> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Returns the full list, and the finally block closes the cursor even when reading a
            // row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CommentBean> queryDeep(String where, String... selectionArg) {
        // The clause is appended directly after the deep prefix, so it must start with WHERE
        // itself and refer to columns by alias, as in queryDeep("WHERE T.'COMMENT_ID'=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
