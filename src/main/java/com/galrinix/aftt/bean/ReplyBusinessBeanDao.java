/*
 * Maps ReplyBusinessBean entities to rows of a fifteen-column SQLite table through greenDAO's
 * AbstractDao. The static createTable, dropTable and upgradeTable manage the schema, and
 * upgradeTable hands the existence check and column adding to TableUpgrade. When writing,
 * AbstractDao calls bindValues to fill a reused prepared statement by position. When reading, it
 * calls readKey and the two readEntity overloads, where offset is the cursor column at which this
 * entity's columns begin. The column order in createTable, the Properties ordinals, the bind
 * indexes (ordinal plus one) and the cursor offsets must all agree, so changing one means changing
 * them all.
 */
package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "REPLY_BUSINESS_BEAN".
 * Keyed by UID, which COMMENT_BEAN joins on to find the reply of a comment.
*/
public class ReplyBusinessBeanDao extends AbstractDao<ReplyBusinessBean, Long> {

    /**
     * Used by upgradeTable for the sqlite_master lookup and the ALTER TABLE statements, so it must
     * match the quoted name that createTable and dropTable write.
     */
    public static final String TABLENAME = "REPLY_BUSINESS_BEAN";

    /**
     * Properties of entity ReplyBusinessBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position. Uid is the only property whose primary-key
         * flag is true, which matches the single PRIMARY KEY column in createTable.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property CommentId = new Property(1, Long.class, "commentId", false, "COMMENT_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Create_time = new Property(5, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Bus_type_id = new Property(6, Long.class, "bus_type_id", false, "BUS_TYPE_ID");
        public final static Property Keywords = new Property(7, String.class, "keywords", false, "KEYWORDS");
        public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
        public final static Property Regist_phone = new Property(9, String.class, "regist_phone", false, "REGIST_PHONE");
        public final static Property Qq = new Property(10, String.class, "qq", false, "QQ");
        /**
         * The four Boolean properties are stored as INTEGER 0 or 1, and a missing value is stored
         * as NULL.
         */
        public final static Property Is_passed = new Property(11, Boolean.class, "is_passed", false, "IS_PASSED");
        public final static Property Disabled = new Property(12, Boolean.class, "disabled", false, "DISABLED");
        public final static Property Is_vip = new Property(13, Boolean.class, "is_vip", false, "IS_VIP");
        public final static Property Followed = new Property(14, Boolean.class, "followed", false, "FOLLOWED");
    };


    public ReplyBusinessBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ReplyBusinessBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table. With false,
        // running it on an existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is declared INTEGER PRIMARY KEY, so SQLite makes it the rowid alias. An insert with
        // no uid bound gets a fresh row id, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'REPLY_BUSINESS_BEAN' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'COMMENT_ID' INTEGER," + // 1: commentId
                "'NICK_NAME' TEXT," + // 2: nickName
                "'CONTENT' TEXT," + // 3: content
                "'AVATAR' TEXT," + // 4: avatar
                "'CREATE_TIME' INTEGER," + // 5: create_time
                "'BUS_TYPE_ID' INTEGER," + // 6: bus_type_id
                "'KEYWORDS' TEXT," + // 7: keywords
                "'MOBILE' TEXT," + // 8: mobile
                "'REGIST_PHONE' TEXT," + // 9: regist_phone
                "'QQ' TEXT," + // 10: qq
                "'IS_PASSED' INTEGER," + // 11: is_passed
                "'DISABLED' INTEGER," + // 12: disabled
                "'IS_VIP' INTEGER," + // 13: is_vip
                "'FOLLOWED' INTEGER);"); // 14: followed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REPLY_BUSINESS_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"UID", "INTEGER"},
        {"COMMENT_ID", "INTEGER"},
        {"NICK_NAME", "TEXT"},
        {"CONTENT", "TEXT"},
        {"AVATAR", "TEXT"},
        {"CREATE_TIME", "INTEGER"},
        {"BUS_TYPE_ID", "INTEGER"},
        {"KEYWORDS", "TEXT"},
        {"MOBILE", "TEXT"},
        {"REGIST_PHONE", "TEXT"},
        {"QQ", "TEXT"},
        {"IS_PASSED", "INTEGER"},
        {"DISABLED", "INTEGER"},
        {"IS_VIP", "INTEGER"},
        {"FOLLOWED", "INTEGER"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // The ifExists flag is reused as createTable's ifNotExists argument.
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            // The drop must come first; otherwise createTable, called with ifExists false, would
            // fail on the table that still exists.
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReplyBusinessBean entity) {
        // The statement is reused for each entity. Without clearing, a null field would keep the
        // value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null uid is left unbound and so is written as NULL. Because UID is the rowid alias,
        // SQLite then assigns a new key.
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        // Each nullable field follows the same rule: it is bound at its ordinal plus one only when
        // non-null, and is NULL otherwise.
        Long commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindLong(2, commentId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(6, create_time);
        }
 
        Long bus_type_id = entity.getBus_type_id();
        if (bus_type_id != null) {
            stmt.bindLong(7, bus_type_id);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(8, keywords);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(9, mobile);
        }
 
        String regist_phone = entity.getRegist_phone();
        if (regist_phone != null) {
            stmt.bindString(10, regist_phone);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(11, qq);
        }
 
        Boolean is_passed = entity.getIs_passed();
        if (is_passed != null) {
            // true is bound as 1 and false as 0, which readEntity turns back with a non-zero test.
            // A null Boolean stays NULL and reads back as null.
            stmt.bindLong(12, is_passed ? 1L: 0L);
        }
 
        Boolean disabled = entity.getDisabled();
        if (disabled != null) {
            stmt.bindLong(13, disabled ? 1L: 0L);
        }
 
        Boolean is_vip = entity.getIs_vip();
        if (is_vip != null) {
            stmt.bindLong(14, is_vip ? 1L: 0L);
        }
 
        Boolean followed = entity.getFollowed();
        if (followed != null) {
            stmt.bindLong(15, followed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. It is null only when the stored UID
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReplyBusinessBean readEntity(Cursor cursor, int offset) {
        // The arguments follow column order, offset plus 0 to offset plus 14, and each NULL column
        // becomes a null field.
        ReplyBusinessBean entity = new ReplyBusinessBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // commentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // bus_type_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // keywords
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // regist_phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qq
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // is_passed
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // disabled
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // is_vip
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // followed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReplyBusinessBean entity, int offset) {
        // Same column mapping as the constructor form, but it overwrites the fields of an existing
        // object instead of creating a new one.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBus_type_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setKeywords(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRegist_phone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQq(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIs_passed(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setDisabled(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIs_vip(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setFollowed(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReplyBusinessBean entity, long rowId) {
        // rowId is the id of the newly inserted row. Since UID is the rowid alias, this is the
        // stored key: inserting with uid 7 returns 7, and inserting with a null uid returns the id
        // SQLite assigned.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReplyBusinessBean entity) {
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
        // Returning true lets AbstractDao write the new key back into the entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }
    
}
