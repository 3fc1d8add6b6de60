/*
 * Sets up the app's SQLite schema through greenDAO. Static helpers create, drop or upgrade each of
 * the 32 DAO-backed tables in one fixed order. The open helpers hook these into the
 * SQLiteOpenHelper lifecycle: onCreate builds every table, and DevOpenHelper's onUpgrade runs the
 * upgrade pass only when the version rises. The constructor registers every DAO class so the
 * inherited config map holds one entry per table, and newSession passes that map and the database
 * to a DaoSession. In use, a database opened by an OpenHelper is wrapped in a DaoMaster, and
 * sessions are then taken from it.
 */
package com.galrinix.aftt.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value goes to SQLiteOpenHelper (through OpenHelper's constructor) and to
     * AbstractDaoMaster. Raising it makes Android call onUpgrade on an existing database, for
     * example onUpgrade(db, 4, 5) when the stored version is 4.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here, because it runs on a database that has no tables yet. A new
        // DAO needs a line in this list, in dropAllTables, in AlterAllTables and in the
        // constructor, or its table and config will be missing.
        UserBeanDao.createTable(db, ifNotExists);
        BusinessBeanDao.createTable(db, ifNotExists);
        BusinessTypeBeanDao.createTable(db, ifNotExists);
        GoodsBeanDao.createTable(db, ifNotExists);
        CommentBeanDao.createTable(db, ifNotExists);
        ReplyBusinessBeanDao.createTable(db, ifNotExists);
        CreateBusinessBeanDao.createTable(db, ifNotExists);
        GoodsImageBeanDao.createTable(db, ifNotExists);
        GoodsTypeBeanDao.createTable(db, ifNotExists);
        CustomGoodsTypeBeanDao.createTable(db, ifNotExists);
        AttentionBeanDao.createTable(db, ifNotExists);
        CollectGoodsBeanDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
        UserHomepageGoodsBeanDao.createTable(db, ifNotExists);
        HotSearchBeanDao.createTable(db, ifNotExists);
        CollectLocalBeanDao.createTable(db, ifNotExists);
        AttentionLocalBeanDao.createTable(db, ifNotExists);
        CollectThumbsBeanDao.createTable(db, ifNotExists);
        CollectUserBeanDao.createTable(db, ifNotExists);
        CollecBusinessBeanDao.createTable(db, ifNotExists);
        AttentionGoodTypeBeanDao.createTable(db, ifNotExists);
        SysCategoryBeanDao.createTable(db, ifNotExists);
        ProductCategoryBeanDao.createTable(db, ifNotExists);
        SizeBeanDao.createTable(db, ifNotExists);
        ProductStockBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        TagBeanDao.createTable(db, ifNotExists);
        FeedGoodsTagBeanDao.createTable(db, ifNotExists);
        PublishBeanDao.createTable(db, ifNotExists);
        PublishThumbBeanDao.createTable(db, ifNotExists);
        FindTypeBeanDao.createTable(db, ifNotExists);
        ImMessageBeenDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirrors the create list table for table. Nothing in this class calls it, so callers that
        // want a full reset must call it themselves and then call createAllTables.
        UserBeanDao.dropTable(db, ifExists);
        BusinessBeanDao.dropTable(db, ifExists);
        BusinessTypeBeanDao.dropTable(db, ifExists);
        GoodsBeanDao.dropTable(db, ifExists);
        CommentBeanDao.dropTable(db, ifExists);
        ReplyBusinessBeanDao.dropTable(db, ifExists);
        CreateBusinessBeanDao.dropTable(db, ifExists);
        GoodsImageBeanDao.dropTable(db, ifExists);
        GoodsTypeBeanDao.dropTable(db, ifExists);
        CustomGoodsTypeBeanDao.dropTable(db, ifExists);
        AttentionBeanDao.dropTable(db, ifExists);
        CollectGoodsBeanDao.dropTable(db, ifExists);
        SearchHistoryBeanDao.dropTable(db, ifExists);
        UserHomepageGoodsBeanDao.dropTable(db, ifExists);
        HotSearchBeanDao.dropTable(db, ifExists);
        CollectLocalBeanDao.dropTable(db, ifExists);
        AttentionLocalBeanDao.dropTable(db, ifExists);
        CollectThumbsBeanDao.dropTable(db, ifExists);
        CollectUserBeanDao.dropTable(db, ifExists);
        CollecBusinessBeanDao.dropTable(db, ifExists);
        AttentionGoodTypeBeanDao.dropTable(db, ifExists);
        SysCategoryBeanDao.dropTable(db, ifExists);
        ProductCategoryBeanDao.dropTable(db, ifExists);
        SizeBeanDao.dropTable(db, ifExists);
        ProductStockBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        TagBeanDao.dropTable(db, ifExists);
        FeedGoodsTagBeanDao.dropTable(db, ifExists);
        PublishBeanDao.dropTable(db, ifExists);
        PublishThumbBeanDao.dropTable(db, ifExists);
        FindTypeBeanDao.dropTable(db, ifExists);
        ImMessageBeenDao.dropTable(db, ifExists);
    }
    
    /** Upgrades underlying database tables using DAOs. */
    public static void AlterAllTables(SQLiteDatabase db, boolean ifExists) {
    	// The flag is passed unchanged to each DAO's upgradeTable. When called from
    	// DevOpenHelper.onUpgrade it is always true. The tables are visited in the same order as
    	// in createAllTables.
    	UserBeanDao.upgradeTable(db, ifExists);
        BusinessBeanDao.upgradeTable(db, ifExists);
        BusinessTypeBeanDao.upgradeTable(db, ifExists);
        GoodsBeanDao.upgradeTable(db, ifExists);
        CommentBeanDao.upgradeTable(db, ifExists);
        ReplyBusinessBeanDao.upgradeTable(db, ifExists);
        CreateBusinessBeanDao.upgradeTable(db, ifExists);
        GoodsImageBeanDao.upgradeTable(db, ifExists);
        GoodsTypeBeanDao.upgradeTable(db, ifExists);
        CustomGoodsTypeBeanDao.upgradeTable(db, ifExists);
        AttentionBeanDao.upgradeTable(db, ifExists);
        CollectGoodsBeanDao.upgradeTable(db, ifExists);
        SearchHistoryBeanDao.upgradeTable(db, ifExists);
        UserHomepageGoodsBeanDao.upgradeTable(db, ifExists);
        HotSearchBeanDao.upgradeTable(db, ifExists);
        CollectLocalBeanDao.upgradeTable(db, ifExists);
        AttentionLocalBeanDao.upgradeTable(db, ifExists);
        CollectThumbsBeanDao.upgradeTable(db, ifExists);
        CollectUserBeanDao.upgradeTable(db, ifExists);
        CollecBusinessBeanDao.upgradeTable(db, ifExists);
        AttentionGoodTypeBeanDao.upgradeTable(db, ifExists);
        SysCategoryBeanDao.upgradeTable(db, ifExists);
        ProductCategoryBeanDao.upgradeTable(db, ifExists);
        SizeBeanDao.upgradeTable(db, ifExists);
        ProductStockBeanDao.upgradeTable(db, ifExists);
        MessageBeanDao.upgradeTable(db, ifExists);
        TagBeanDao.upgradeTable(db, ifExists);
        FeedGoodsTagBeanDao.upgradeTable(db, ifExists);
        PublishBeanDao.upgradeTable(db, ifExists);
        PublishThumbBeanDao.upgradeTable(db, ifExists);
        FindTypeBeanDao.upgradeTable(db, ifExists);
        ImMessageBeenDao.upgradeTable(db, ifExists);
    }
    
    /**
     * Left abstract because it does not implement onUpgrade, so a subclass must decide how
     * existing data is migrated. It fixes the version at SCHEMA_VERSION, so callers supply only
     * the context, file name and cursor factory.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only for a database file that has no stored version,
            // so every table is built in a single pass here.
            createAllTables(db, false);
        }
    }
    
    /** Upgrades all tables in place when the schema version increases. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than
            // SCHEMA_VERSION, so on that path this check holds. For example, with old 4 and new 5,
            // 5 > 4 and every table goes through AlterAllTables.
            if(newVersion > oldVersion)  // 判断是需要更新
            	AlterAllTables(db, true);
        }
    }

    /**
     * The given database is kept by the superclass and shared with every session made later. Each
     * registerDaoClass call adds that DAO's config to daoConfigMap, and a DaoSession can only
     * build DAOs whose classes are registered here.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(BusinessBeanDao.class);
        registerDaoClass(BusinessTypeBeanDao.class);
        registerDaoClass(GoodsBeanDao.class);
        registerDaoClass(CommentBeanDao.class);
        registerDaoClass(ReplyBusinessBeanDao.class);
        registerDaoClass(CreateBusinessBeanDao.class);
        registerDaoClass(GoodsImageBeanDao.class);
        registerDaoClass(GoodsTypeBeanDao.class);
        registerDaoClass(CustomGoodsTypeBeanDao.class);
        registerDaoClass(AttentionBeanDao.class);
        registerDaoClass(CollectGoodsBeanDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
        registerDaoClass(UserHomepageGoodsBeanDao.class);
        registerDaoClass(HotSearchBeanDao.class);
        registerDaoClass(CollectLocalBeanDao.class);
        registerDaoClass(AttentionLocalBeanDao.class);
        registerDaoClass(CollectThumbsBeanDao.class);
        registerDaoClass(CollectUserBeanDao.class);
        registerDaoClass(CollecBusinessBeanDao.class);
        registerDaoClass(AttentionGoodTypeBeanDao.class);
        registerDaoClass(SysCategoryBeanDao.class);
        registerDaoClass(ProductCategoryBeanDao.class);
        registerDaoClass(SizeBeanDao.class);
        registerDaoClass(ProductStockBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(TagBeanDao.class);
        registerDaoClass(FeedGoodsTagBeanDao.class);
        registerDaoClass(PublishBeanDao.class);
        registerDaoClass(PublishThumbBeanDao.class);
        registerDaoClass(FindTypeBeanDao.class);
        registerDaoClass(ImMessageBeenDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session, loading the same key returns the
        // same cached entity object. Each call creates a new session, each with its own cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the caching scope. For example, IdentityScopeType.None gives a
        // session that builds a fresh entity on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
