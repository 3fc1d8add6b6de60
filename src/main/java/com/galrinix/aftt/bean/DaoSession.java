/*
 * Builds one set of greenDAO data-access objects over a single SQLiteDatabase, one per entity
 * type. The constructor takes a shared map of per-DAO configurations and, for each entry, copies
 * it and gives the copy an identity scope of the requested type. It then builds the DAO around
 * that copy with this session as owner, and registers the DAO under its entity class so the
 * inherited generic session methods can route an entity to it. The config fields keep a handle on
 * each cache so clear can empty them, and the getters hand out the DAOs built once in the
 * constructor.
 */
package com.galrinix.aftt.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The base class keeps the database passed to super and the entity-class-to-DAO map filled by
 * registerDao. Its generic insert, load and delete methods consult that map, so an entity class
 * that is not registered here cannot be handled by those methods.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One configuration per entity table, each a session-owned copy whose identity scope is set up
     * in the constructor. They are kept as fields, not just handed to the DAOs, because clear
     * reaches each cache through them.
     */
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig businessBeanDaoConfig;
    private final DaoConfig businessTypeBeanDaoConfig;
    private final DaoConfig goodsBeanDaoConfig;
    private final DaoConfig commentBeanDaoConfig;
    private final DaoConfig replyBusinessBeanDaoConfig;
    private final DaoConfig createBusinessBeanDaoConfig;
    private final DaoConfig goodsImageBeanDaoConfig;
    private final DaoConfig goodsTypeBeanDaoConfig;
    private final DaoConfig customGoodsTypeBeanDaoConfig;
    private final DaoConfig attentionBeanDaoConfig;
    private final DaoConfig collectGoodsBeanDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig userHomepageGoodsBeanDaoConfig;
    private final DaoConfig hotSearchBeanDaoConfig;
    private final DaoConfig collectLocalBeanDaoConfig;
    private final DaoConfig attentionLocalBeanDaoConfig;
    private final DaoConfig collectThumbsBeanDaoConfig;
    private final DaoConfig collectUserBeanDaoConfig;
    private final DaoConfig collecBusinessBeanDaoConfig;
    private final DaoConfig attentionGoodTypeBeanDaoConfig;
    private final DaoConfig sysCategoryBeanDaoConfig;
    private final DaoConfig productCategoryBeanDaoConfig;
    private final DaoConfig sizeBeanDaoConfig;
    private final DaoConfig productStockBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig tagBeanDaoConfig;
    private final DaoConfig feedGoodsTagBeanDaoConfig;
    private final DaoConfig publishBeanDaoConfig;
    private final DaoConfig publishThumbBeanDaoConfig;
    private final DaoConfig findTypeBeanDaoConfig;
    private final DaoConfig imMessageBeenDaoConfig;

    /**
     * One DAO per entity, 32 in all, each built over the matching config field above, so a DAO and
     * its config share one identity scope. All are final and live as long as the session.
     */
    private final UserBeanDao userBeanDao;
    private final BusinessBeanDao businessBeanDao;
    private final BusinessTypeBeanDao businessTypeBeanDao;
    private final GoodsBeanDao goodsBeanDao;
    private final CommentBeanDao commentBeanDao;
    private final ReplyBusinessBeanDao replyBusinessBeanDao;
    private final CreateBusinessBeanDao createBusinessBeanDao;
    private final GoodsImageBeanDao goodsImageBeanDao;
    private final GoodsTypeBeanDao goodsTypeBeanDao;
    private final CustomGoodsTypeBeanDao customGoodsTypeBeanDao;
    private final AttentionBeanDao attentionBeanDao;
    private final CollectGoodsBeanDao collectGoodsBeanDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final UserHomepageGoodsBeanDao userHomepageGoodsBeanDao;
    private final HotSearchBeanDao hotSearchBeanDao;
    private final CollectLocalBeanDao collectLocalBeanDao;
    private final AttentionLocalBeanDao attentionLocalBeanDao;
    private final CollectThumbsBeanDao collectThumbsBeanDao;
    private final CollectUserBeanDao collectUserBeanDao;
    private final CollecBusinessBeanDao collecBusinessBeanDao;
    private final AttentionGoodTypeBeanDao attentionGoodTypeBeanDao;
    private final SysCategoryBeanDao sysCategoryBeanDao;
    private final ProductCategoryBeanDao productCategoryBeanDao;
    private final SizeBeanDao sizeBeanDao;
    private final ProductStockBeanDao productStockBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final TagBeanDao tagBeanDao;
    private final FeedGoodsTagBeanDao feedGoodsTagBeanDao;
    private final PublishBeanDao publishBeanDao;
    private final PublishThumbBeanDao publishThumbBeanDao;
    private final FindTypeBeanDao findTypeBeanDao;
    private final ImMessageBeenDao imMessageBeenDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the 32 DAO classes used
     * below, otherwise get returns null and the clone call throws NullPointerException before any
     * DAO exists. The type argument decides for all 32 configs at once how loaded entities are
     * cached; for example, IdentityScopeType.Session gives each DAO its own cache tied to this
     * session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps this database for session-level work such as running a block of
        // calls in one transaction.
        super(db);

        // Each entry is cloned before initIdentityScope, so the scope is attached to this
        // session's copy and the config kept in the shared map is left as it was. Two sessions
        // built from the same map therefore get separate caches, e.g. a UserBean loaded by key 5
        // in one session is a different object from the one loaded by key 5 in the other.
        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        // The scope must exist before UserBeanDao is constructed further down, because the DAO
        // takes the scope from its config at construction time; building the DAO first would leave
        // it without this cache.
        userBeanDaoConfig.initIdentityScope(type);

        businessBeanDaoConfig = daoConfigMap.get(BusinessBeanDao.class).clone();
        businessBeanDaoConfig.initIdentityScope(type);

        // Every pair that follows repeats the same clone-then-scope step for one more DAO class,
        // all using the same type argument.
        businessTypeBeanDaoConfig = daoConfigMap.get(BusinessTypeBeanDao.class).clone();
        businessTypeBeanDaoConfig.initIdentityScope(type);

        goodsBeanDaoConfig = daoConfigMap.get(GoodsBeanDao.class).clone();
        goodsBeanDaoConfig.initIdentityScope(type);

        commentBeanDaoConfig = daoConfigMap.get(CommentBeanDao.class).clone();
        commentBeanDaoConfig.initIdentityScope(type);

        replyBusinessBeanDaoConfig = daoConfigMap.get(ReplyBusinessBeanDao.class).clone();
        replyBusinessBeanDaoConfig.initIdentityScope(type);

        createBusinessBeanDaoConfig = daoConfigMap.get(CreateBusinessBeanDao.class).clone();
        createBusinessBeanDaoConfig.initIdentityScope(type);

        goodsImageBeanDaoConfig = daoConfigMap.get(GoodsImageBeanDao.class).clone();
        goodsImageBeanDaoConfig.initIdentityScope(type);

        goodsTypeBeanDaoConfig = daoConfigMap.get(GoodsTypeBeanDao.class).clone();
        goodsTypeBeanDaoConfig.initIdentityScope(type);

        customGoodsTypeBeanDaoConfig = daoConfigMap.get(CustomGoodsTypeBeanDao.class).clone();
        customGoodsTypeBeanDaoConfig.initIdentityScope(type);

        attentionBeanDaoConfig = daoConfigMap.get(AttentionBeanDao.class).clone();
        attentionBeanDaoConfig.initIdentityScope(type);

        collectGoodsBeanDaoConfig = daoConfigMap.get(CollectGoodsBeanDao.class).clone();
        collectGoodsBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        userHomepageGoodsBeanDaoConfig = daoConfigMap.get(UserHomepageGoodsBeanDao.class).clone();
        userHomepageGoodsBeanDaoConfig.initIdentityScope(type);

        hotSearchBeanDaoConfig = daoConfigMap.get(HotSearchBeanDao.class).clone();
        hotSearchBeanDaoConfig.initIdentityScope(type);

        collectLocalBeanDaoConfig = daoConfigMap.get(CollectLocalBeanDao.class).clone();
        collectLocalBeanDaoConfig.initIdentityScope(type);

        attentionLocalBeanDaoConfig = daoConfigMap.get(AttentionLocalBeanDao.class).clone();
        attentionLocalBeanDaoConfig.initIdentityScope(type);

        collectThumbsBeanDaoConfig = daoConfigMap.get(CollectThumbsBeanDao.class).clone();
        collectThumbsBeanDaoConfig.initIdentityScope(type);

        collectUserBeanDaoConfig = daoConfigMap.get(CollectUserBeanDao.class).clone();
        collectUserBeanDaoConfig.initIdentityScope(type);

        collecBusinessBeanDaoConfig = daoConfigMap.get(CollecBusinessBeanDao.class).clone();
        collecBusinessBeanDaoConfig.initIdentityScope(type);

        attentionGoodTypeBeanDaoConfig = daoConfigMap.get(AttentionGoodTypeBeanDao.class).clone();
        attentionGoodTypeBeanDaoConfig.initIdentityScope(type);

        sysCategoryBeanDaoConfig = daoConfigMap.get(SysCategoryBeanDao.class).clone();
        sysCategoryBeanDaoConfig.initIdentityScope(type);

        productCategoryBeanDaoConfig = daoConfigMap.get(ProductCategoryBeanDao.class).clone();
        productCategoryBeanDaoConfig.initIdentityScope(type);

        sizeBeanDaoConfig = daoConfigMap.get(SizeBeanDao.class).clone();
        sizeBeanDaoConfig.initIdentityScope(type);

        productStockBeanDaoConfig = daoConfigMap.get(ProductStockBeanDao.class).clone();
        productStockBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        tagBeanDaoConfig = daoConfigMap.get(TagBeanDao.class).clone();
        tagBeanDaoConfig.initIdentityScope(type);

        feedGoodsTagBeanDaoConfig = daoConfigMap.get(FeedGoodsTagBeanDao.class).clone();
        feedGoodsTagBeanDaoConfig.initIdentityScope(type);

        publishBeanDaoConfig = daoConfigMap.get(PublishBeanDao.class).clone();
        publishBeanDaoConfig.initIdentityScope(type);

        publishThumbBeanDaoConfig = daoConfigMap.get(PublishThumbBeanDao.class).clone();
        publishThumbBeanDaoConfig.initIdentityScope(type);

        findTypeBeanDaoConfig = daoConfigMap.get(FindTypeBeanDao.class).clone();
        findTypeBeanDaoConfig.initIdentityScope(type);

        // This is the last config set up. A new entity needs all four matching steps: clone and
        // scope its config here, build its DAO, register it under its entity class, and add its
        // scope to clear.
        imMessageBeenDaoConfig = daoConfigMap.get(ImMessageBeenDao.class).clone();
        imMessageBeenDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, and each receives this session as
        // its owner. They are handed this session while the constructor is still running, so a DAO
        // constructor should not call back into session members that are assigned further down.
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        businessBeanDao = new BusinessBeanDao(businessBeanDaoConfig, this);
        businessTypeBeanDao = new BusinessTypeBeanDao(businessTypeBeanDaoConfig, this);
        goodsBeanDao = new GoodsBeanDao(goodsBeanDaoConfig, this);
        commentBeanDao = new CommentBeanDao(commentBeanDaoConfig, this);
        replyBusinessBeanDao = new ReplyBusinessBeanDao(replyBusinessBeanDaoConfig, this);
        createBusinessBeanDao = new CreateBusinessBeanDao(createBusinessBeanDaoConfig, this);
        goodsImageBeanDao = new GoodsImageBeanDao(goodsImageBeanDaoConfig, this);
        goodsTypeBeanDao = new GoodsTypeBeanDao(goodsTypeBeanDaoConfig, this);
        customGoodsTypeBeanDao = new CustomGoodsTypeBeanDao(customGoodsTypeBeanDaoConfig, this);
        attentionBeanDao = new AttentionBeanDao(attentionBeanDaoConfig, this);
        collectGoodsBeanDao = new CollectGoodsBeanDao(collectGoodsBeanDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        userHomepageGoodsBeanDao = new UserHomepageGoodsBeanDao(userHomepageGoodsBeanDaoConfig, this);
        hotSearchBeanDao = new HotSearchBeanDao(hotSearchBeanDaoConfig, this);
        collectLocalBeanDao = new CollectLocalBeanDao(collectLocalBeanDaoConfig, this);
        attentionLocalBeanDao = new AttentionLocalBeanDao(attentionLocalBeanDaoConfig, this);
        collectThumbsBeanDao = new CollectThumbsBeanDao(collectThumbsBeanDaoConfig, this);
        collectUserBeanDao = new CollectUserBeanDao(collectUserBeanDaoConfig, this);
        collecBusinessBeanDao = new CollecBusinessBeanDao(collecBusinessBeanDaoConfig, this);
        attentionGoodTypeBeanDao = new AttentionGoodTypeBeanDao(attentionGoodTypeBeanDaoConfig, this);
        sysCategoryBeanDao = new SysCategoryBeanDao(sysCategoryBeanDaoConfig, this);
        productCategoryBeanDao = new ProductCategoryBeanDao(productCategoryBeanDaoConfig, this);
        sizeBeanDao = new SizeBeanDao(sizeBeanDaoConfig, this);
        productStockBeanDao = new ProductStockBeanDao(productStockBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        tagBeanDao = new TagBeanDao(tagBeanDaoConfig, this);
        feedGoodsTagBeanDao = new FeedGoodsTagBeanDao(feedGoodsTagBeanDaoConfig, this);
        publishBeanDao = new PublishBeanDao(publishBeanDaoConfig, this);
        publishThumbBeanDao = new PublishThumbBeanDao(publishThumbBeanDaoConfig, this);
        findTypeBeanDao = new FindTypeBeanDao(findTypeBeanDaoConfig, this);
        imMessageBeenDao = new ImMessageBeenDao(imMessageBeenDaoConfig, this);

        // Registration keys each DAO by its entity class, not by the DAO class. The base class's
        // generic methods look the DAO up by the class of the entity they are given, so passing a
        // UserBean to the session's insert reaches userBeanDao.
        registerDao(UserBean.class, userBeanDao);
        registerDao(BusinessBean.class, businessBeanDao);
        registerDao(BusinessTypeBean.class, businessTypeBeanDao);
        registerDao(GoodsBean.class, goodsBeanDao);
        registerDao(CommentBean.class, commentBeanDao);
        registerDao(ReplyBusinessBean.class, replyBusinessBeanDao);
        registerDao(CreateBusinessBean.class, createBusinessBeanDao);
        registerDao(GoodsImageBean.class, goodsImageBeanDao);
        registerDao(GoodsTypeBean.class, goodsTypeBeanDao);
        registerDao(CustomGoodsTypeBean.class, customGoodsTypeBeanDao);
        registerDao(AttentionBean.class, attentionBeanDao);
        registerDao(CollectGoodsBean.class, collectGoodsBeanDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(UserHomepageGoodsBean.class, userHomepageGoodsBeanDao);
        registerDao(HotSearchBean.class, hotSearchBeanDao);
        registerDao(CollectLocalBean.class, collectLocalBeanDao);
        registerDao(AttentionLocalBean.class, attentionLocalBeanDao);
        registerDao(CollectThumbsBean.class, collectThumbsBeanDao);
        registerDao(CollectUserBean.class, collectUserBeanDao);
        // The entity and DAO names here are used exactly as they are declared; the key class and
        // the DAO must belong to the same entity or generic calls would reach the wrong table.
        registerDao(CollecBusinessBean.class, collecBusinessBeanDao);
        registerDao(AttentionGoodTypeBean.class, attentionGoodTypeBeanDao);
        registerDao(SysCategoryBean.class, sysCategoryBeanDao);
        registerDao(ProductCategoryBean.class, productCategoryBeanDao);
        registerDao(SizeBean.class, sizeBeanDao);
        registerDao(ProductStockBean.class, productStockBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(TagBean.class, tagBeanDao);
        registerDao(FeedGoodsTagBean.class, feedGoodsTagBeanDao);
        registerDao(PublishBean.class, publishBeanDao);
        registerDao(PublishThumbBean.class, publishThumbBeanDao);
        registerDao(FindTypeBean.class, findTypeBeanDao);
        registerDao(ImMessageBeen.class, imMessageBeenDao);
    }
    
    /**
     * Empties each of the 32 identity scopes, so later loads read rows from the database and build
     * new objects instead of returning cached instances. Entity objects already handed out stay
     * usable but are no longer the ones a load returns. Nothing in the database changes, and the
     * DAOs and configs stay in place, so the session remains usable afterwards.
     */
    public void clear() {
        // The scopes are independent of each other, so the order of these calls makes no
        // difference to the result.
        userBeanDaoConfig.getIdentityScope().clear();
        businessBeanDaoConfig.getIdentityScope().clear();
        businessTypeBeanDaoConfig.getIdentityScope().clear();
        goodsBeanDaoConfig.getIdentityScope().clear();
        commentBeanDaoConfig.getIdentityScope().clear();
        replyBusinessBeanDaoConfig.getIdentityScope().clear();
        createBusinessBeanDaoConfig.getIdentityScope().clear();
        goodsImageBeanDaoConfig.getIdentityScope().clear();
        goodsTypeBeanDaoConfig.getIdentityScope().clear();
        customGoodsTypeBeanDaoConfig.getIdentityScope().clear();
        attentionBeanDaoConfig.getIdentityScope().clear();
        collectGoodsBeanDaoConfig.getIdentityScope().clear();
        searchHistoryBeanDaoConfig.getIdentityScope().clear();
        userHomepageGoodsBeanDaoConfig.getIdentityScope().clear();
        hotSearchBeanDaoConfig.getIdentityScope().clear();
        collectLocalBeanDaoConfig.getIdentityScope().clear();
        attentionLocalBeanDaoConfig.getIdentityScope().clear();
        collectThumbsBeanDaoConfig.getIdentityScope().clear();
        collectUserBeanDaoConfig.getIdentityScope().clear();
        collecBusinessBeanDaoConfig.getIdentityScope().clear();
        attentionGoodTypeBeanDaoConfig.getIdentityScope().clear();
        sysCategoryBeanDaoConfig.getIdentityScope().clear();
        productCategoryBeanDaoConfig.getIdentityScope().clear();
        sizeBeanDaoConfig.getIdentityScope().clear();
        productStockBeanDaoConfig.getIdentityScope().clear();
        messageBeanDaoConfig.getIdentityScope().clear();
        tagBeanDaoConfig.getIdentityScope().clear();
        feedGoodsTagBeanDaoConfig.getIdentityScope().clear();
        publishBeanDaoConfig.getIdentityScope().clear();
        publishThumbBeanDaoConfig.getIdentityScope().clear();
        findTypeBeanDaoConfig.getIdentityScope().clear();
        imMessageBeenDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor; every call gives the same object, so all
     * callers share its identity scope.
     */
    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public BusinessBeanDao getBusinessBeanDao() {
        return businessBeanDao;
    }

    public BusinessTypeBeanDao getBusinessTypeBeanDao() {
        return businessTypeBeanDao;
    }

    /**
     * Once construction has finished, none of these getters can return null, since every DAO field
     * is final and assigned before the constructor returns.
     */
    public GoodsBeanDao getGoodsBeanDao() {
        return goodsBeanDao;
    }

    public CommentBeanDao getCommentBeanDao() {
        return commentBeanDao;
    }

    public ReplyBusinessBeanDao getReplyBusinessBeanDao() {
        return replyBusinessBeanDao;
    }

    public CreateBusinessBeanDao getCreateBusinessBeanDao() {
        return createBusinessBeanDao;
    }

    public GoodsImageBeanDao getGoodsImageBeanDao() {
        return goodsImageBeanDao;
    }

    public GoodsTypeBeanDao getGoodsTypeBeanDao() {
        return goodsTypeBeanDao;
    }

    public CustomGoodsTypeBeanDao getCustomGoodsTypeBeanDao() {
        return customGoodsTypeBeanDao;
    }

    public AttentionBeanDao getAttentionBeanDao() {
        return attentionBeanDao;
    }

    public CollectGoodsBeanDao getCollectGoodsBeanDao() {
        return collectGoodsBeanDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public UserHomepageGoodsBeanDao getUserHomepageGoodsBeanDao() {
        return userHomepageGoodsBeanDao;
    }

    public HotSearchBeanDao getHotSearchBeanDao() {
        return hotSearchBeanDao;
    }

    public CollectLocalBeanDao getCollectLocalBeanDao() {
        return collectLocalBeanDao;
    }

    public AttentionLocalBeanDao getAttentionLocalBeanDao() {
        return attentionLocalBeanDao;
    }

    public CollectThumbsBeanDao getCollectThumbsBeanDao() {
        return collectThumbsBeanDao;
    }

    public CollectUserBeanDao getCollectUserBeanDao() {
        return collectUserBeanDao;
    }

    public CollecBusinessBeanDao getCollecBusinessBeanDao() {
        return collecBusinessBeanDao;
    }

    public AttentionGoodTypeBeanDao getAttentionGoodTypeBeanDao() {
        return attentionGoodTypeBeanDao;
    }

    public SysCategoryBeanDao getSysCategoryBeanDao() {
        return sysCategoryBeanDao;
    }

    public ProductCategoryBeanDao getProductCategoryBeanDao() {
        return productCategoryBeanDao;
    }

    public SizeBeanDao getSizeBeanDao() {
        return sizeBeanDao;
    }

    public ProductStockBeanDao getProductStockBeanDao() {
        return productStockBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public TagBeanDao getTagBeanDao() {
        return tagBeanDao;
    }

    /**
     * Returns the DAO registered in the constructor under FeedGoodsTagBean.class, the same one the
     * session's generic methods use for that entity.
     */
    public FeedGoodsTagBeanDao getFeedGoodsTagBeanDao() {
        return feedGoodsTagBeanDao;
    }

    public PublishBeanDao getPublishBeanDao() {
        return publishBeanDao;
    }

    public PublishThumbBeanDao getPublishThumbBeanDao() {
        return publishThumbBeanDao;
    }

    public FindTypeBeanDao getFindTypeBeanDao() {
        return findTypeBeanDao;
    }

    /**
     * Like the other getters this reads the field directly rather than looking the DAO up in the
     * base class's map, so it does no class lookup and cannot fail.
     */
    public ImMessageBeenDao getImMessageBeenDao() {
        return imMessageBeenDao;
    }

}
