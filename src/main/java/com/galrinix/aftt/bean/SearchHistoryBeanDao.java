package com.galrinix.aftt.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_HISTORY_BEAN".
 * The table has no primary key, so the key type is Void and a repeated keyword is stored as
 * another row.
*/
public class SearchHistoryBeanDao extends AbstractDao<SearchHistoryBean, Void> {

    public static final String TABLENAME = "SEARCH_HISTORY_BEAN";

    /**
     * Properties of entity SearchHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Keyword = new Property(0, String.class, "keyword", false, "KEYWORD");
    };


    public SearchHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HISTORY_BEAN' (" + //
                "'KEYWORD' TEXT);"); // 0: keyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HISTORY_BEAN'";
        db.execSQL(sql);
    }

    /**
     * Column names and the SQL types used when upgradeTable has to add them, in ordinal order.
     * ALTER TABLE cannot add PRIMARY KEY or NOT NULL columns, so only the plain type is given.
     */
    private static final String[][] UPGRADE_COLUMNS = {
        {"KEYWORD", "TEXT"}
    };

    /**
     * Brings an existing table up to the column set of createTable by adding each column whose
     * quoted name is missing from the stored CREATE statement. A missing table is created. If any
     * step fails, the table is dropped and created again, which loses its rows.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        if (!TableUpgrade.exists(db, TABLENAME)) {
            createTable(db, ifExists);
        } else if (!TableUpgrade.addMissingColumns(db, TABLENAME, UPGRADE_COLUMNS)) {
            dropTable(db, ifExists);
            createTable(db, ifExists);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistoryBean entity) {
        stmt.clearBindings();
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(1, keyword);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SearchHistoryBean readEntity(Cursor cursor, int offset) {
        SearchHistoryBean entity = new SearchHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // keyword
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistoryBean entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(SearchHistoryBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SearchHistoryBean entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
