/*
 * Keeps one greenDAO session over the local SQLite database and offers typed reads and writes for
 * goods, users, businesses, tags, attention lists, collected goods, publish drafts, chat messages
 * and search keywords. One lazily created instance opens the database once, and every method here
 * reaches its tables through the DAO accessors on that shared session. Most writes start a new
 * thread, or the single-thread executor for search history, and return before the row is written,
 * so a read made right after a write may not see it yet. Writes and several reads serialize on the
 * static syncLock. Because Java monitors are reentrant, a method that already holds the lock can
 * call another method that takes it.
 */
package com.galrinix.aftt.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AttentionBean;
import com.galrinix.aftt.bean.AttentionBeanDao;
import com.galrinix.aftt.bean.AttentionGoodTypeBean;
import com.galrinix.aftt.bean.AttentionGoodTypeBeanDao;
import com.galrinix.aftt.bean.AttentionLocalBean;
import com.galrinix.aftt.bean.AttentionLocalBeanDao;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.BusinessBeanDao;
import com.galrinix.aftt.bean.BusinessTypeBean;
import com.galrinix.aftt.bean.BusinessTypeBeanDao;
import com.galrinix.aftt.bean.CollecBusinessBean;
import com.galrinix.aftt.bean.CollecBusinessBeanDao;
import com.galrinix.aftt.bean.CollectLocalBean;
import com.galrinix.aftt.bean.CollectLocalBeanDao;
import com.galrinix.aftt.bean.CollectThumbsBean;
import com.galrinix.aftt.bean.CollectThumbsBeanDao;
import com.galrinix.aftt.bean.CollectUserBean;
import com.galrinix.aftt.bean.CollectUserBeanDao;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.CustomGoodsTypeBeanDao;
import com.galrinix.aftt.bean.DaoMaster;
import com.galrinix.aftt.bean.DaoSession;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.FeedGoodsTagBeanDao;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.GoodsBeanDao;
import com.galrinix.aftt.bean.GoodsImageBean;
import com.galrinix.aftt.bean.GoodsImageBeanDao;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.bean.GoodsTypeBeanDao;
import com.galrinix.aftt.bean.HotSearchBean;
import com.galrinix.aftt.bean.HotSearchBeanDao;
import com.galrinix.aftt.bean.ImMessageBeen;
import com.galrinix.aftt.bean.ImMessageBeenDao;
import com.galrinix.aftt.bean.PublishBean;
import com.galrinix.aftt.bean.PublishBeanDao;
import com.galrinix.aftt.bean.PublishThumbBean;
import com.galrinix.aftt.bean.PublishThumbBeanDao;
import com.galrinix.aftt.bean.SearchHistoryBean;
import com.galrinix.aftt.bean.SearchHistoryBeanDao;
import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.bean.TagBeanDao;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.bean.UserBeanDao;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.FeedGoodsModel;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * sqliteHelper 业务类
 */
public final class DBHelper {

	private ReentrantLock lock = new ReentrantLock();
	private static final String logTag = DBHelper.class.getSimpleName();

	private static DBHelper instance = null;

	/**
	 * Static monitor that serializes database work across the many worker threads. It is held
	 * during most writes and during the user, business, goods-type, publish and tag reads.
	 * Reentrancy lets insertTagsBean call delectFeedGoodsTagBygoodsid while it already holds the
	 * lock.
	 */
	private static final Object syncLock = new Object();

	/** Runs the search-history deletes and inserts one at a time, in call order. */
	private static final ExecutorService searchHistoryWriter = Executors.newSingleThreadExecutor();

	// 数据库文件
	private SQLiteDatabase database = new DaoMaster.DevOpenHelper(
			BaseApplication.getApplication(), "aftt_db", null)
			.getWritableDatabase();
	/**
	 * The writable database and this session are both created when the single instance is
	 * constructed. So the first getInstance call opens the file named aftt_db through the
	 * generated DevOpenHelper, on whatever thread makes that call.
	 */
	private DaoSession daoSession = new DaoMaster(database).newSession();

	/**
	 * Private, so getInstance is the only way to reach the shared session.
	 */
	private DBHelper() {
	}

	/**
	 * Each accessor below asks the shared session for its table's DAO on every call, so all of
	 * them work on the same database connection.
	 */
	private UserBeanDao userBeanDao() {
		return daoSession.getUserBeanDao();
	}

	private BusinessBeanDao businessBeanDao() {
		return daoSession.getBusinessBeanDao();
	}
	
	private GoodsBeanDao goodsBeanDao(){
		return daoSession.getGoodsBeanDao();
	}
	
	private GoodsImageBeanDao goodsImageBeanDao(){
		return daoSession.getGoodsImageBeanDao();
	}
	
	private GoodsTypeBeanDao goodsTypeBeanDao(){
		return daoSession.getGoodsTypeBeanDao();
	}
	
	private CustomGoodsTypeBeanDao customGoodsTypeBeanDao(){
		return daoSession.getCustomGoodsTypeBeanDao();
	}

	
	/**
	 * Synchronized so two threads can't both see null and construct, and so open, the database
	 * twice. Later calls return the cached instance.
	 */
	public static synchronized DBHelper getInstance(){
		if(instance == null){
			instance = new DBHelper();
		}
		return instance;
	}

	private AttentionBeanDao attentionBeanDao() {
		return daoSession.getAttentionBeanDao();
	}
	
	private SearchHistoryBeanDao searchHistoryBeanDao(){
		return daoSession.getSearchHistoryBeanDao();
	}

	/**
	 * Forces the singleton, and with it the database file, to be created before the first real
	 * query needs it.
	 */
	public static void initial() {
		DBHelper.getInstance();
	}

	private BusinessTypeBeanDao businessTypeBeanDao() {
		return daoSession.getBusinessTypeBeanDao();
	}

	private HotSearchBeanDao hotSearchBeanDao() {
		return daoSession.getHotSearchBeanDao();
	}

	private CollectLocalBeanDao collectLocalBeanDao() {
		return daoSession.getCollectLocalBeanDao();
	}

	private CollectThumbsBeanDao collectThumbsBeanDao() {
		return daoSession.getCollectThumbsBeanDao();
	}

	private CollecBusinessBeanDao collecBusinessBeanDao() {
		return daoSession.getCollecBusinessBeanDao();
	}

	private CollectUserBeanDao collectUserBeanDao() {
		return daoSession.getCollectUserBeanDao();
	}

	private AttentionLocalBeanDao attentionLocalBeanDao() {
		return daoSession.getAttentionLocalBeanDao();
	}

	private AttentionGoodTypeBeanDao attentionGoodTypeBeanDao() {
		return daoSession.getAttentionGoodTypeBeanDao();
	}



	private TagBeanDao tagBeanDao() {
		return daoSession.getTagBeanDao();
	}

	private FeedGoodsTagBeanDao feedGoodsTagBeanDao() {
		return daoSession.getFeedGoodsTagBeanDao();
	}

	private PublishBeanDao publishBeanDao() {
		return daoSession.getPublishBeanDao();
	}

	private PublishThumbBeanDao publishThumbBeanDao() {
		return daoSession.getPublishThumbBeanDao();
	}

	private ImMessageBeenDao imMessageBeenDao() {
		return daoSession.getImMessageBeenDao();
	}



	/**
	 * Rebuilds FeedGoodsModel objects from the collected-goods table, the reverse of
	 * insertCollctlocal. Each CollectLocalBean is copied into a GoodsBean, and usr_type picks the
	 * owner table: 1 means the collected user table and 2 the collected business table. Any other
	 * value leaves the model without an owner. All reads run on the caller's thread without
	 * syncLock.
	 */
	public List<FeedGoodsModel> collectGoodsModelList() {
		List<FeedGoodsModel> resultList = new ArrayList<FeedGoodsModel>();

		List<CollectLocalBean> collectLocalBeanList = collectLocalBeanDao()
				.loadAll();
		for (CollectLocalBean collectLocal : collectLocalBeanList) {
			FeedGoodsModel feedGoodsModel = new FeedGoodsModel();

			GoodsBean goodsBean = new GoodsBean();

			goodsBean.setOwner_id(collectLocal.getOwner_id());
			goodsBean.setPublish_time(collectLocal.getPublish_time());

			goodsBean.setAddress(collectLocal.getAddress());
			goodsBean.setDowload_count(collectLocal.getDowload_count());
			goodsBean.setGoods_desc(collectLocal.getGoods_desc());
			goodsBean.setGoods_id(collectLocal.getGoods_id());
			goodsBean.setGoods_name(collectLocal.getGoods_name());
			goodsBean.setGoods_type_id(collectLocal.getGoods_type_id());
			goodsBean.setImages_count(collectLocal.getImages_count());
			goodsBean.setLink_url(collectLocal.getLink_url());
			goodsBean.setIs_collected(collectLocal.getIs_collected());
			goodsBean.setOrig_price(collectLocal.getOrig_price());
			goodsBean.setSale_price(collectLocal.getSale_price());
			goodsBean.setPublish_type(collectLocal.getPublish_type());
			goodsBean.setView_count(collectLocal.getView_count());
			feedGoodsModel.setGoods(goodsBean);

			if (collectLocal.getUsr_type() == 1) {
				UserBean user = new UserBean();
				// The collected user row is written on a separate thread by insertCollctlocal and
				// may not exist yet; the model then has no user.
				CollectUserBean collectUserBean = getCollectUser(collectLocal
						.getOwner_id());
				if (collectUserBean != null) {
				user.setIs_vip(collectUserBean.getIs_vip());
				user.setQq(collectUserBean.getQq());
				user.setLast_login_time(collectUserBean.getLast_login_time());
				user.setLogo_url(collectUserBean.getLogo_url());
				user.setMobile(collectUserBean.getMobile());
				user.setNick_name(collectUserBean.getNick_name());
				user.setPrimary_desc(collectUserBean.getPrimary_desc());
				user.setSex(collectUserBean.getSex());
				user.setTelphone(collectUserBean.getTelphone());
				user.setUid(collectUserBean.getUid());
				user.setWechat(collectUserBean.getWechat());
				feedGoodsModel.setUser(user);
				}

			} else if (collectLocal.getUsr_type() == 2) {
				BusinessBean bus = new BusinessBean();
				// The collected business row may not exist yet; the model then has no business.
				CollecBusinessBean collecBusinessBean = getCollecBusiness(collectLocal
						.getOwner_id());
				if (collecBusinessBean != null) {
				bus.setGallery_url(collecBusinessBean.getGallery_url());
				bus.setQq(collecBusinessBean.getQq());
				bus.setWechat(collecBusinessBean.getWechat());
				bus.setIs_vip(collecBusinessBean.getIs_vip());
				bus.setFollowed(collecBusinessBean.getFollowed());
				bus.setBus_type_id(collecBusinessBean.getBus_type_id());
				bus.setAddress(collecBusinessBean.getAddress());
				bus.setDisabled(collecBusinessBean.getDisabled());
				bus.setId(collecBusinessBean.getId());
				bus.setIs_passed(collecBusinessBean.getIs_passed());
				bus.setKeywords(collecBusinessBean.getKeywords());
				bus.setLogo_img_url(collecBusinessBean.getLogo_img_url());
				bus.setMobile(collecBusinessBean.getMobile());
				bus.setName(collecBusinessBean.getName());
				bus.setNotice(collecBusinessBean.getNotice());
				bus.setRegist_phone(collecBusinessBean.getRegist_phone());
				bus.setSimple_desc(collecBusinessBean.getSimple_desc());

				feedGoodsModel.setBusiness(bus);
				}

			}
			// getCollectThumbsList returns every collected thumb row, not only this goods' rows,
			// so the loop keeps only the rows whose goods_id matches. For goods 5, with rows for
			// goods 5 and 9 present, only the goods 5 image and thumb URLs go into the two
			// parallel lists.
			List<CollectThumbsBean> collectThumbsBeans = getCollectThumbsList(goodsBean
					.getGoods_id());
			List<String> imageStringList = new ArrayList<String>();
			List<String> thumbsStringList = new ArrayList<String>();

			for (CollectThumbsBean thumb : collectThumbsBeans) {
				if (thumb.getGoods_id() == goodsBean.getGoods_id()) {
					imageStringList.add(thumb.getImage_url());
					thumbsStringList.add(thumb.getThumb_url());
				}
			}

			feedGoodsModel.setImages(imageStringList);
			feedGoodsModel.setThumbs(thumbsStringList);
			// is_product comes straight from the collected row, since GoodsBean does not carry it.
			feedGoodsModel.setIs_product(collectLocal.getIs_product());
			resultList.add(feedGoodsModel);

		}

		return resultList;

	}

	/**
	 * Deletes one goods' tag rows synchronously under syncLock. The id is wrapped in quotes, so
	 * for goodid 42 the clause ends in = '42'. insertTagsBean calls this while already holding the
	 * lock.
	 */
	public void delectFeedGoodsTagBygoodsid(final long goodid) {
		synchronized (syncLock) {
			final QueryBuilder<FeedGoodsTagBean> qb = feedGoodsTagBeanDao()
					.queryBuilder();
			String where = FeedGoodsTagBeanDao.Properties.Goods_id
					.columnName + "= '";
			where = where + goodid + "'";
			qb.where(new WhereCondition.StringCondition(where)).buildDelete()
					.executeDeleteWithoutDetachingEntities();

		}
	}



	/**
	 * Clears the publish table. On the main thread the delete moves to a new thread and the call
	 * returns at once. On any other thread it runs inline, so the table is already empty when the
	 * call returns.
	 */
	public void delectPublishAllData() {
		if(Thread.currentThread() == Looper.getMainLooper().getThread()){
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						publishBeanDao().deleteAll();

					}
				}
			}).start();
		}else{
			synchronized (syncLock) {
				publishBeanDao().deleteAll();

			}
		}
	}

	/**
	 * Deletes every publish row whose Uid column matches uid, on a new thread. The uid is written
	 * into the clause in quotes.
	 */
	public void delectPublishData(final long uid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					final QueryBuilder<PublishBean> qb = publishBeanDao()
							.queryBuilder();
					String where = PublishBeanDao.Properties.Uid.columnName
							+ "= '";
					where = where + uid + "'";
					qb.where(new WhereCondition.StringCondition(where))
							.buildDelete()
							.executeDeleteWithoutDetachingEntities();
				}
			}
		}).start();
	}

	/**
	 * Deletes thumbs on a new thread where the Uid column equals goodsid and the Time column
	 * equals time. The two conditions are joined with AND, so both must match.
	 */
	public void delectPublishThrums(final long goodsid, final long time) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {

					final QueryBuilder<PublishThumbBean> qb = publishThumbBeanDao()
							.queryBuilder();
					String where1 = "", where2 = "";
					where1 = PublishThumbBeanDao.Properties.Uid.columnName
							+ "= '";
					where1 += goodsid + "'";
					where2 = PublishThumbBeanDao.Properties.Time.columnName
							+ "= '";
					where2 += time + "'";

					qb.where(qb.and(
							new WhereCondition.StringCondition(where1),
							new WhereCondition.StringCondition(where2)));
					qb.buildDelete().executeDeleteWithoutDetachingEntities();

				}

			}
		}).start();
	}

	/**
	 * Empties the publish thumb table on a new thread under syncLock.
	 */
	public void delectPulishAllThrums() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				synchronized (syncLock) {

					publishThumbBeanDao().deleteAll();

				}

			}

		}).start();

	}

	/**
	 * Deletes the tag with this tag_id on a new thread. The id is written unquoted, so tagid 8
	 * gives a clause ending in = 8.
	 */
	public void delectTagBean(final long tagid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {

					final QueryBuilder<TagBean> qb = tagBeanDao().queryBuilder();
					String where = TagBeanDao.Properties.Tag_id.columnName
							+ "= ";
					where = where + "" + tagid;
					qb.where(new WhereCondition.StringCondition(where));
					qb.buildDelete().executeDeleteWithoutDetachingEntities();

				}
			}
		}).start();
	}
	
	
	/**
	 * Queued on searchHistoryWriter rather than a fresh thread. A clear followed by
	 * insertSearchHistory calls therefore runs in call order, and a keyword added after the clear
	 * is never wiped by it.
	 */
	public void deleteAllSearchKeywords(){
		searchHistoryWriter.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					searchHistoryBeanDao().deleteAll();
				}
			}
		});
	}

	/**
	 * Ids of zero or below are ignored. Otherwise the row with this primary key is removed on a
	 * new thread.
	 */
	public void deleteBusiness(final long busnessID) {
		if (busnessID > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						businessBeanDao().deleteByKey(busnessID);
					}
				}
			}).start();
		}
	}

	/**
	 * Removes a goods and its image rows on one worker thread. Both deletes run in a single hold
	 * of syncLock, images first, so no other locked operation can run between them.
	 */
	public void deletePublishByGoodsId(final long goodsId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					final QueryBuilder<GoodsImageBean> goodImageQb = goodsImageBeanDao()
							.queryBuilder();
					goodImageQb.where(new WhereCondition.StringCondition(
							GoodsImageBeanDao.Properties.Goods_id.columnName
									+ "=" + goodsId));
					goodImageQb.buildDelete().forCurrentThread()
							.executeDeleteWithoutDetachingEntities();
					final QueryBuilder<GoodsBean> qb = goodsBeanDao()
							.queryBuilder();
					qb.where(new WhereCondition.StringCondition(
							GoodsBeanDao.Properties.Goods_id.columnName + "="
									+ goodsId));
					qb.buildDelete().forCurrentThread()
							.executeDeleteWithoutDetachingEntities();
				}
			}
		}).start();
	}

	/**
	 * Removes the user's unsaved draft, the publish row with goods_id -1, synchronously on the
	 * caller's thread. getPublishTempDate reads that same row.
	 */
	public void deletePublishTempData(final long uid) {
		synchronized (syncLock) {
			String where = PublishBeanDao.Properties.Uid.columnName + "="
					+ String.valueOf(uid) + " and "
					+ PublishBeanDao.Properties.Goods_id.columnName + "=-1";
			publishBeanDao().queryBuilder()
					.where(new WhereCondition.StringCondition(where))
					.buildDelete().forCurrentThread()
					.executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * Ids of zero or below are ignored. Otherwise the user row with this key is deleted on a new
	 * thread.
	 */
	public void deleteUser(final long uid) {
		if (uid > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						userBeanDao().deleteByKey(uid);
					}
				}
			}).start();
		}
	}

	/**
	 * Returns null for ids of zero or below, or when no row has this key. The load runs on the
	 * caller's thread under syncLock.
	 */
	public BusinessBean getBusiness(long businessId) {
		BusinessBean businessBean = null;
		if (businessId > 0) {
			synchronized (syncLock) {
				businessBean = businessBeanDao().load(businessId);
			}
		}
		return businessBean;
	}

	/**
	 * Same contract as getBusiness, but for the collected-business table and without taking
	 * syncLock.
	 */
	public CollecBusinessBean getCollecBusiness(long businessId) {
		CollecBusinessBean collecBusiness = null;
		if (businessId > 0) {
			collecBusiness = collecBusinessBeanDao().load(businessId);
		}
		return collecBusiness;
	}

	/**
	 * For any positive goodsId this loads the whole collected-thumb table; the id only gates the
	 * call, and collectGoodsModelList filters by goods_id itself. Returns null for zero or
	 * negative ids.
	 */
	public List<CollectThumbsBean> getCollectThumbsList(
			long goodsId) {
		List<CollectThumbsBean> resultList = null;

		if (goodsId > 0) {
			resultList = collectThumbsBeanDao().loadAll();
		}

		return resultList;
	}

	/**
	 * Returns null for ids of zero or below, or when the collected-user table has no row with this
	 * key.
	 */
	public CollectUserBean getCollectUser(long uid) {
		CollectUserBean collectUser = null;
		if (uid > 0) {
			collectUser = collectUserBeanDao().load(uid);
		}
		return collectUser;
	}

	/**
	 * Finds one goods type by type_id under syncLock. unique() gives null when no row matches and
	 * throws when more than one row matches.
	 */
	public GoodsTypeBean getGoodsType(long typeId){
		synchronized (syncLock) {
			QueryBuilder<GoodsTypeBean> qb = goodsTypeBeanDao().queryBuilder(); 
			String where = GoodsTypeBeanDao.Properties.Type_id.columnName + "=";
			where = where + String.valueOf(typeId);
			return qb.where(new WhereCondition.StringCondition(where)).build().forCurrentThread().unique();
		}
	}
	
	
	/**
	 * Returns the conversation between the logged-in user, whose id comes from the stored access
	 * token, and uid. Rows sent in either direction are included, oldest first by create_time. For
	 * current user 10 and uid 20 that means rows from 10 to 20 or from 20 to 10.
	 */
	public ArrayList<ImMessageBeen> getImMessageLists(long uid) {
		long getuId = SPConfig.getAccessToken().getuId();
		QueryBuilder<ImMessageBeen> messageBuilder = imMessageBeenDao().queryBuilder();

		String where = "", where1 = "";
		where = "from_uid=" + getuId + " and to_uid=" + uid;
		where1 = "from_uid=" + uid + " and to_uid=" + getuId;

		// whereOr joins the two direction clauses, so one query covers sent and received messages.
		messageBuilder.whereOr(new WhereCondition.StringCondition(where),
				new WhereCondition.StringCondition(where1));
		messageBuilder.orderAsc(ImMessageBeenDao.Properties.Create_time);
		// list() gives an immutable empty list when nothing matches, so it is copied.
		ArrayList<ImMessageBeen> listmess = new ArrayList<ImMessageBeen>(messageBuilder
				.list());

		return listmess;
	}

	/**
	 * Applies the same two-way conversation filter, keeps only messages with content_type 1, and
	 * returns their image URLs in time order. A message with a null or empty URL contributes an
	 * empty string, so list positions still line up with the messages.
	 */
	public ArrayList<String> getImMessagePhotoLists(long uid) {
		long getuId = SPConfig.getAccessToken().getuId();
		QueryBuilder<ImMessageBeen> messageBuilder = imMessageBeenDao().queryBuilder();

		String where = "", where1 = "";
		where = "from_uid=" + getuId + " and to_uid=" + uid;
		where1 = "from_uid=" + uid + " and to_uid=" + getuId;

		messageBuilder.whereOr(new WhereCondition.StringCondition(where),
				new WhereCondition.StringCondition(where1));
		// A where added after whereOr is ANDed with the OR group, which narrows both directions at
		// once.
		messageBuilder.where(ImMessageBeenDao.Properties.Content_type.eq(1));
		messageBuilder.orderAsc(ImMessageBeenDao.Properties.Create_time);

		List<ImMessageBeen> listmess =  messageBuilder.list();
		ArrayList<String> list = new ArrayList<String>();
		for(ImMessageBeen been:listmess){
			list.add(TextUtils.isEmpty(been.getImage_url())?"":been.getImage_url());
		}

		return list;

	}

	/**
	 * Returns an immutable empty list for ids of zero or below. Otherwise it returns the image
	 * rows of that goods, read without syncLock.
	 */
	public List<GoodsImageBean> getImagesByGoodsId(long goodsId){
		List<GoodsImageBean> resultList = Collections.emptyList();
		if (goodsId > 0) {
			QueryBuilder<GoodsImageBean> qb = goodsImageBeanDao().queryBuilder();
			String where = GoodsImageBeanDao.Properties.Goods_id.columnName + "=";
			where += String.valueOf(goodsId);
			resultList = qb.where(new WhereCondition.StringCondition(where)).build().forCurrentThread().list();
		}
		return resultList;
	}
	
	/**
	 * Reads the user's draft, the single publish row with goods_id -1 for this uid, or null if
	 * there is none. unique() throws if more than one such row exists.
	 */
	public PublishBean getPublishTempDate(final long uid) {
		PublishBean publishBean = null;

		synchronized (syncLock) {
			QueryBuilder<PublishBean> qb = publishBeanDao().queryBuilder();
			String where = PublishBeanDao.Properties.Uid.columnName + "=";
			where = where + String.valueOf(uid);
			where = where + " and "
					+ PublishBeanDao.Properties.Goods_id.columnName + "=-1";
			publishBean = qb.where(new WhereCondition.StringCondition(where))
					.build().forCurrentThread().unique();
		}

		return publishBean;
	}

	/**
	 * The conditions passed to where are ANDed. When isupload is -1 the upload state is ignored,
	 * and the query matches the Uid column equal to goodsid and Time equal to time. Any other
	 * value also requires Isupload to equal it. For example, goodsid 3, time 1000 and isupload 0
	 * match rows with Uid 3, Time 1000 and Isupload 0.
	 */
	public List<PublishThumbBean> getPublishThumbs(long goodsid, long time,
			int isupload) {

		synchronized (syncLock) {
			QueryBuilder<PublishThumbBean> qb = publishThumbBeanDao()
					.queryBuilder();
			String where = "", where1 = "", where2 = "";
			where = PublishThumbBeanDao.Properties.Uid.columnName + "= ";
			where += goodsid;

			where1 = PublishThumbBeanDao.Properties.Time.columnName + "= ";
			where1 += time;

			where2 = PublishThumbBeanDao.Properties.Isupload.columnName + "= ";
			where2 += isupload;

			if (isupload == -1) {
				qb.where(new WhereCondition.StringCondition(where),
						qb.and(new WhereCondition.StringCondition(where),
								new WhereCondition.StringCondition(where1)));
			} else {
				qb.where(new WhereCondition.StringCondition(where),
						qb.and(new WhereCondition.StringCondition(where2),
								new WhereCondition.StringCondition(where1)));
			}

			return qb.build().forCurrentThread().list();
		}

	}

	/**
	 * Returns null for ids of zero or below, or when no user row has this key. The load runs under
	 * syncLock on the caller's thread.
	 */
	public UserBean getUser(long uid) {
		UserBean user = null;
		if (uid > 0) {
			synchronized (syncLock) {
				user = userBeanDao().load(uid);
			}
		}
		return user;
	}

	/**
	 * Hands out the shared session for queries this class does not wrap. Work done through it does
	 * not take syncLock.
	 */
	public DaoSession get_daoSession() {
		return daoSession;
	}

	/**
	 * On a new thread, replaces the attention rows of business type with one row per business id.
	 * A null or empty list leaves business attention empty. Attention rows of other types are
	 * untouched.
	 */
	public void insertAttentionBusiness(final List<BusinessBean> businessList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					String where = AttentionBeanDao.Properties.Attention_type.columnName
							+ "=" + AttentionType.BUSINESS.getValue();
					attentionBeanDao()
							.queryBuilder()
							.where(new WhereCondition.StringCondition(where))
							.buildDelete().forCurrentThread()
							.executeDeleteWithoutDetachingEntities();
					// The delete above has already run, so skipping the insert for a null or empty
					// list still clears business attention.
					if (businessList != null && !businessList.isEmpty()) {
						List<AttentionBean> attentionBeans = new ArrayList<AttentionBean>();
						for (BusinessBean item : businessList) {
							AttentionBean bean = new AttentionBean();
							bean.setAttention_id(item.getId());
							bean.setAttention_type(AttentionType.BUSINESS
									.getValue());

							attentionBeans.add(bean);
						}
						attentionBeanDao().insertInTx(attentionBeans);
					}
				}
			}
		}).start();
	}

	/**
	 * A null list is ignored; an empty list just clears the table. The clear and the insert share
	 * one hold of syncLock, so no other locked write can run between them.
	 */
	public void insertAttentionGoodsType(
			final List<AttentionGoodTypeBean> goodTypes) {
		if (goodTypes != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						attentionGoodTypeBeanDao().deleteAll();
						attentionGoodTypeBeanDao().insertInTx(goodTypes);
					}
				}
			}).start();
		}
	}

	/**
	 * Mirrors insertAttentionBusiness for the goods-type attention rows, storing each type_id as
	 * attention_id. A null or empty list leaves those rows empty.
	 */
	public void insertAttentionGoodsTypeList(final List<GoodsTypeBean> list) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					String where = AttentionBeanDao.Properties.Attention_type.columnName
							+ "=" + AttentionType.GOODS_TYPE.getValue();
					attentionBeanDao()
							.queryBuilder()
							.where(new WhereCondition.StringCondition(where))
							.buildDelete().forCurrentThread()
							.executeDeleteWithoutDetachingEntities();
					if (list != null && !list.isEmpty()) {
						List<AttentionBean> attentionBeans = new ArrayList<AttentionBean>();
						for (GoodsTypeBean item : list) {
							AttentionBean bean = new AttentionBean();
							bean.setAttention_id(item.getType_id());
							bean.setAttention_type(AttentionType.GOODS_TYPE
									.getValue());

							attentionBeans.add(bean);
						}
						attentionBeanDao().insertInTx(attentionBeans);
					}
				}
			}
		}).start();
	}

	/**
	 * A null bean is ignored. Otherwise the row is saved on a new thread, replacing any row with
	 * the same key.
	 */
	public void insertAttentionLocal(final AttentionLocalBean attentionLocalBean) {
		if (attentionLocalBean != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						attentionLocalBeanDao().insertOrReplace(
								attentionLocalBean);
					}
				}
			}).start();
		}
	}

	/**
	 * Saves one business on a new thread, replacing any row with the same key. A null business is
	 * ignored.
	 */
	public void insertBusiness(final BusinessBean business) {
		if (business != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						businessBeanDao().insertOrReplace(business);
					}
				}
			}).start();
		}
	}

	/**
	 * A null or empty list is ignored. Otherwise all businesses are saved in one insert-or-replace
	 * transaction on a named thread.
	 */
	public void insertBusiness(final List<BusinessBean> businesslist) {
		if (businesslist != null && !businesslist.isEmpty()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						businessBeanDao().insertOrReplaceInTx(businesslist);
					}
				}
			}, "thread-insertBusiness").start();
		}
	}

	/**
	 * Replaces all business types under one lock hold. An empty list leaves the table empty, and a
	 * null list changes nothing.
	 */
	public void insertBusinessTypes(final List<BusinessTypeBean> list) {
		if (list != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						businessTypeBeanDao().deleteAll();
						businessTypeBeanDao().insertInTx(list);
					}
				}
			}).start();
		}
	}

	/**
	 * Writes the collected user on a new thread without taking syncLock. A null user is skipped on
	 * that thread.
	 */
	public void insertCollctLocalUser(final CollectUserBean collectUser) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (collectUser != null) {
					collectUserBeanDao().insertOrReplace(collectUser);
				}
			}
		}).start();
	}

	/**
	 * Stores a goods as collected. Goods fields are copied into a CollectLocalBean stamped with
	 * the current time. The owner goes into the collected user or business table and the images
	 * into the collected thumb table, each on its own thread. The collected row itself is written
	 * last, on the caller's thread, and none of these steps waits for the others.
	 */
	public void insertCollctlocal(FeedGoodsModel feedGoodsModel) {
		if (feedGoodsModel != null) {
			GoodsBean strGoodsBean = feedGoodsModel.getGoods();
			CollectLocalBean collectLocal = new CollectLocalBean();
			UserBean user = feedGoodsModel.getUser();
			BusinessBean business = feedGoodsModel.getBusiness();

			collectLocal.setPublish_time(strGoodsBean.getPublish_time());

			collectLocal.setAddress(strGoodsBean.getAddress());
			collectLocal.setDowload_count(strGoodsBean.getDowload_count());
			collectLocal.setGoods_desc(strGoodsBean.getGoods_desc());
			collectLocal.setGoods_id(strGoodsBean.getGoods_id());
			collectLocal.setGoods_name(strGoodsBean.getGoods_name());
			collectLocal.setGoods_type_id(strGoodsBean.getGoods_type_id());
			collectLocal.setImages_count(strGoodsBean.getImages_count());
			collectLocal.setIs_collected(strGoodsBean.getIs_collected());
			collectLocal.setIs_product(feedGoodsModel.is_product());
			collectLocal.setLink_url(strGoodsBean.getLink_url());
			collectLocal.setOrig_price(strGoodsBean.getOrig_price());
			collectLocal.setSale_price(strGoodsBean.getSale_price());
			collectLocal.setPublish_type(strGoodsBean.getPublish_type());
			collectLocal.setCollected_time(System.currentTimeMillis());

			if (user != null) {
				collectLocal.setOwner_id(user.getUid());
				collectLocal.setUsr_type(1);

				CollectUserBean collectUserBean = new CollectUserBean();
				collectUserBean.setWechat(user.getWechat());
				collectUserBean.setQq(user.getQq());
				collectUserBean.setIs_vip(user.getIs_vip());
				collectUserBean.setMobile(user.getMobile());
				collectUserBean.setLast_login_time(user.getLast_login_time());
				collectUserBean.setLogo_url(user.getLogo_url());
				collectUserBean.setNick_name(user.getNick_name());
				collectUserBean.setPrimary_desc(user.getPrimary_desc());
				collectUserBean.setSex(user.getSex());
				collectUserBean.setTelphone(user.getTelphone());
				collectUserBean.setUid(user.getUid());

				insertCollctLocalUser(collectUserBean);
			}

			// This block runs after the user block, so when both are present the business id and
			// usr_type 2 overwrite the user values.
			if (business != null) {
				collectLocal.setOwner_id(business.getId());
				collectLocal.setUsr_type(2);

				CollecBusinessBean collecBusinessBean = new CollecBusinessBean();
				collecBusinessBean.setAddress(business.getAddress());
				collecBusinessBean.setBus_type_id(business.getBus_type_id());
				collecBusinessBean.setDisabled(business.getDisabled());
				collecBusinessBean.setFollowed(business.getFollowed());
				collecBusinessBean.setGallery_url(business.getGallery_url());
				collecBusinessBean.setId(business.getId());
				collecBusinessBean.setIs_passed(business.getIs_passed());
				collecBusinessBean.setIs_vip(business.getIs_vip());
				collecBusinessBean.setKeywords(business.getKeywords());
				collecBusinessBean.setLogo_img_url(business.getLogo_img_url());
				collecBusinessBean.setMobile(business.getMobile());
				collecBusinessBean.setName(business.getName());
				collecBusinessBean.setNotice(business.getNotice());
				collecBusinessBean.setQq(business.getQq());
				collecBusinessBean.setRegist_phone(business.getRegist_phone());
				collecBusinessBean.setSimple_desc(business.getSimple_desc());
				collecBusinessBean.setWechat(business.getWechat());

				insertCollectLocalBusiness(collecBusinessBean);
			}

			List<CollectThumbsBean> ImagesBeanList = new ArrayList<CollectThumbsBean>();

			if (feedGoodsModel.getImages() != null) {
				for (int i = 0; i < feedGoodsModel.getImages().size(); i++) {
					CollectThumbsBean collectThumbsBean = new CollectThumbsBean();
					collectThumbsBean.setImage_url(feedGoodsModel.getImages()
							.get(i));

					// Thumbs shorter than images leave the extra entries without a thumb URL. With
					// 3 images and 2 thumbs, the third row gets only an image URL.
					if (i < feedGoodsModel.getThumbs().size()) {
						collectThumbsBean.setThumb_url(feedGoodsModel
								.getThumbs().get(i));
					}
					collectThumbsBean.setGoods_id(collectLocal.getGoods_id());

					ImagesBeanList.add(collectThumbsBean);
				}
			}
			// An empty image list is skipped by insertCollctlocalImages, so any earlier thumb rows
			// of this goods stay in place.
			insertCollctlocalImages(collectLocal.getGoods_id(),
					ImagesBeanList);

			collectLocalBeanDao().insertOrReplace(collectLocal);
		}
	}

	/**
	 * Replaces the collected thumbs of one goods on a new thread. Rows with this goods_id are
	 * deleted, then the list is inserted in one transaction. A null or empty list changes nothing.
	 */
	public void insertCollctlocalImages(final long goodsId,
			final List<CollectThumbsBean> list) {
		if (list != null && !list.isEmpty()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						QueryBuilder<CollectThumbsBean> qb = collectThumbsBeanDao()
								.queryBuilder();
						String where = CollectThumbsBeanDao.Properties.Goods_id
								.columnName + "=";
						where = where + goodsId;
						qb.where(new WhereCondition.StringCondition(where))
								.buildDelete().forCurrentThread()
								.executeDeleteWithoutDetachingEntities();

						collectThumbsBeanDao().insertInTx(list);
					}
				}
			}).start();
		}
	}

	/**
	 * A null business is ignored. Otherwise it is saved with insert-or-replace on a new thread,
	 * without taking syncLock.
	 */
	public void insertCollectLocalBusiness(
			final CollecBusinessBean businessBean) {
		if (businessBean != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					collecBusinessBeanDao().insertOrReplace(businessBean);
				}
			}).start();
		}
	}
	
	/**
	 * A null list is ignored. Otherwise the table is cleared, and it is refilled in one
	 * transaction only when the list has entries.
	 */
	public void insertCustomGoodsType(final List<CustomGoodsTypeBean> goodsTypes){
		if(goodsTypes != null){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					synchronized (syncLock) {
						customGoodsTypeBeanDao().deleteAll();
						if(!goodsTypes.isEmpty()){
							customGoodsTypeBeanDao().insertInTx(goodsTypes);
						}	
					}
				}
			}).start();
		}
	}

	/**
	 * Replaces the cached feed. The goods table is cleared, then for each item its owner and
	 * images are saved and the goods is inserted with owner_id set. All of this runs on one named
	 * thread under syncLock.
	 */
	public void insertFeedGoods(final List<FeedGoodsModel> list) {
		if (list != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						goodsBeanDao().deleteAll();
						for (FeedGoodsModel item : list) {
							long owner_id = 0;
							UserBean ownUserBean = item.getUser();
							BusinessBean ownerBusinessBean = item.getBusiness();

							// A business owner is preferred over a user, and with neither,
							// owner_id stays 0. listFeedGoods later resolves owner_id by trying
							// the user table first.
							if (ownerBusinessBean != null) {
								owner_id = ownerBusinessBean.getId();
								// insertBusiness and insertUser start their own threads. Those
								// threads wait on syncLock until this whole loop ends, so the
								// owner rows are written after the goods rows.
								insertBusiness(ownerBusinessBean);
							} else if (ownUserBean != null) {
								owner_id = ownUserBean.getUid();
								insertUser(ownUserBean);
							}
							GoodsBean goodsBean = item.getGoods();
							if (goodsBean != null) {
								goodsBean.setOwner_id(owner_id);
								long curGoodsId = goodsBean.getGoods_id();

								List<String> thumbs = item.getThumbs();
								List<String> images = item.getImages();

								// Images are rewritten only when thumbs and images pair up one to
								// one. Otherwise the existing image rows of this goods are left as
								// they were.
								if (thumbs != null
										&& images != null
										&& thumbs.size() == images.size()) {
									QueryBuilder<GoodsImageBean> qb = goodsImageBeanDao()
											.queryBuilder();
									String where = GoodsImageBeanDao.Properties.Goods_id.columnName
											+ "=";
									where += String.valueOf(curGoodsId);
									// This inline delete clears the old images even when both new
									// lists are empty. For non-empty lists, insertGoodsImages
									// deletes and inserts again on its own thread once this thread
									// releases syncLock.
									qb.where(
											new WhereCondition.StringCondition(
													where)).buildDelete()
											.forCurrentThread()
											.executeDeleteWithoutDetachingEntities();
									if (thumbs.size() > 0) {
										List<GoodsImageBean> images_list = new ArrayList<GoodsImageBean>(thumbs.size());
										for (int i = 0,l = thumbs.size();i<l;i++) {
											GoodsImageBean imageBean = new GoodsImageBean();
											imageBean.setGoods_id(curGoodsId);
											imageBean.setThumb_url(thumbs.get(i));
											imageBean.setImage_url(images.get(i));
											images_list.add(imageBean);
										}
										insertGoodsImages(curGoodsId, images_list);
									}
								}
								goodsBeanDao().insertOrReplace(goodsBean);
							}
						}
					}
				}
			}, "thread#insertFeedGodos").start();
		}
	}

	/**
	 * Replaces one goods' image rows on a new thread. The delete by goods_id and the transactional
	 * insert share one lock hold. A null or empty list changes nothing.
	 */
	public void insertGoodsImages(final long goodsId,
			final List<GoodsImageBean> images_list) {
		if (images_list != null && !images_list.isEmpty()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					synchronized (syncLock) {
						QueryBuilder<GoodsImageBean> qb = goodsImageBeanDao()
								.queryBuilder();
						String where = GoodsImageBeanDao.Properties.Goods_id.columnName
								+ "=";
						where += String.valueOf(goodsId);
						qb.where(
								new WhereCondition.StringCondition(
										where)).buildDelete()
								.forCurrentThread()
								.executeDeleteWithoutDetachingEntities();

						goodsImageBeanDao().insertInTx(images_list);
					}
				}
			}).start();
		}
	}

	/**
	 * Unlike the other replace-all writers, a null or empty list is ignored here and the old types
	 * stay. Each row is saved with a separate plain insert inside the same lock hold.
	 */
	public void insertGoodsTypes(final List<GoodsTypeBean> list) {

		if (list != null && !list.isEmpty()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						goodsTypeBeanDao().deleteAll();
						for (GoodsTypeBean item : list) {
							goodsTypeBeanDao().insert(item);
						}
					}
				}
			}, "thread#insertGoodsTypes").start();
		}
	}

	/**
	 * Clears the hot searches, then inserts the list only when it has entries. A null or empty
	 * list leaves the table empty.
	 */
	public void insertHotSearchs(final List<HotSearchBean> hotSearchBeanList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					hotSearchBeanDao().deleteAll();
					if (hotSearchBeanList != null
							&& !hotSearchBeanList.isEmpty()) {
						hotSearchBeanDao().insertInTx(hotSearchBeanList);
					}

				}
			}
		}).start();
	}

	/**
	 * Saves one message with insert-or-replace. On the main thread the write moves to a new
	 * thread, as in delectPublishAllData. A null message writes nothing.
	 */
	public void insertImMessageBeen(final ImMessageBeen mes) {
		if(Thread.currentThread() == Looper.getMainLooper().getThread()){
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (mes != null) {
							imMessageBeenDao().insertOrReplaceInTx(new ImMessageBeen[]{mes});
						}

					}
				}
			}).start();
		}else{
			synchronized (syncLock) {
				if (mes != null) {
					imMessageBeenDao().insertOrReplaceInTx(new ImMessageBeen[]{mes});
				}

			}
		}
	}

	/**
	 * Saves a batch in one transaction on the caller's thread, whatever thread that is. A null or
	 * empty list is skipped.
	 */
	public void insertImMessageBeen(final List<ImMessageBeen> list) {


		synchronized (syncLock) {
			if(list!=null&&!list.isEmpty()){
				imMessageBeenDao().insertOrReplaceInTx(list);
			}

		}

	}


	/**
	 * Saves or replaces one publish row, moving the write off the main thread as the message
	 * writer does. A null bean writes nothing.
	 */
	public void insertPublishDate(final PublishBean publishBean) {

		if(Thread.currentThread() == Looper.getMainLooper().getThread()){
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (publishBean != null) {
							publishBeanDao().insertOrReplaceInTx(new PublishBean[]{publishBean});
						}

					}
				}
			}).start();
		}else{
			synchronized (syncLock) {
				if (publishBean != null) {
					publishBeanDao().insertOrReplaceInTx(new PublishBean[]{publishBean});
				}

			}
		}

	}

	/**
	 * Appends thumbs with plain insert in one transaction, off the main thread when called from
	 * it. A null or empty list is skipped.
	 */
	public void insertPublishThrumb(final List<PublishThumbBean> thumbBeans) {
		if(Thread.currentThread() == Looper.getMainLooper().getThread()){
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						if (thumbBeans != null && !thumbBeans.isEmpty()) {
							publishThumbBeanDao().insertInTx(thumbBeans);
						}

					}
				}
			}).start();
		}else{
			synchronized (syncLock) {
				if (thumbBeans != null && !thumbBeans.isEmpty()) {
					publishThumbBeanDao().insertInTx(thumbBeans);
				}

			}
		}
	}
	
	/**
	 * Blank or null keywords are ignored. Every other call appends a new row, so a repeated
	 * keyword is stored again. The insert runs on searchHistoryWriter after any clear queued
	 * earlier.
	 */
	public void insertSearchHistory(final String keyword){
		if(!TextUtils.isEmpty(keyword)){
			searchHistoryWriter.execute(new Runnable() {
				
				@Override
				public void run() {
					synchronized (syncLock) {
						SearchHistoryBean bean = new SearchHistoryBean();
						bean.setKeyword(keyword);
						searchHistoryBeanDao().insert(bean);
					}
				}
			});
		}
	}

	/**
	 * Resets select_type to 0 before inserting the single tag on a new thread.
	 */
	public void insertTagData(final TagBean tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					tag.setSelect_type(0);
					tagBeanDao().insertInTx(new TagBean[] { tag });

				}
			}
		}).start();
	}

	/**
	 * The deleteAll and the inserts run together on a new thread under syncLock, with select_type
	 * reset to 0 on every tag.
	 */
	public void insertTagData(final List<TagBean> tags) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (syncLock) {
					tagBeanDao().deleteAll();
					for (TagBean tag : tags) {
						tag.setSelect_type(0);
					}
					tagBeanDao().insertOrReplaceInTx(tags);
				}
			}
		}).start();

	}

	/**
	 * Replaces the tags of one goods. The goods id of the first entry decides which rows are
	 * deleted, so the list is expected to hold tags of a single goods. An empty list deletes
	 * nothing and inserts nothing.
	 */
	public void insertTagsBean(final List<FeedGoodsTagBean> tagBeans) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					if (tagBeans.size() > 0) {
						delectFeedGoodsTagBygoodsid(tagBeans.get(0)
								.getGoods_id());
					}

					feedGoodsTagBeanDao().insertOrReplaceInTx(tagBeans);

				}
			}
		}).start();
	}

	/**
	 * A null user is ignored. Otherwise it is saved with insert-or-replace on a new thread.
	 */
	public void insertUser(final UserBean user) {
		if (user != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						userBeanDao().insertOrReplace(user);
					}
				}

			}).start();
		}
	}

	/**
	 * Resolves business attention in two queries. First it collects the non-null attention ids of
	 * business type into a comma list; ids 3 and 7 give 3,7 once the trailing comma is cut. Then
	 * it loads the businesses whose id is in that list. Returns an immutable empty list when there
	 * are none.
	 */
	public List<BusinessBean> listAttentionBusiness() {
		String where = AttentionBeanDao.Properties.Attention_type.columnName
				+ "=" + AttentionType.BUSINESS.getValue();
		List<AttentionBean> attentionBeans = attentionBeanDao().queryBuilder()
				.where(new WhereCondition.StringCondition(where)).build()
				.forCurrentThread().list();
		if (attentionBeans != null && !attentionBeans.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (AttentionBean bean : attentionBeans) {
				if (bean.getAttention_id() != null) {
					sb.append(bean.getAttention_id()).append(",");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);

				String orderWhere = BusinessBeanDao.Properties.Id.columnName
						+ " in (" + sb.toString() + ")";
				return businessBeanDao().queryBuilder()
						.where(new WhereCondition.StringCondition(orderWhere))
						.list();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Newest first by _time, read without syncLock.
	 */
	public List<AttentionLocalBean> listAttentionLocal() {
		return attentionLocalBeanDao().queryBuilder().orderDesc(
				AttentionLocalBeanDao.Properties._time).list();
	}

	public List<BusinessTypeBean> listBusinessTypes() {
		return businessTypeBeanDao().loadAll();
	}

	public List<CollectLocalBean> listCollectLocal() {
		return collectLocalBeanDao().loadAll();
	}
	
	public List<CustomGoodsTypeBean> listCustomGoodsTypes(){
		return customGoodsTypeBeanDao().loadAll();
	}

	/**
	 * Rebuilds the feed written by insertFeedGoods. Goods come newest goods_id first. Each owner
	 * is looked up as a user and, failing that, as a business, so a goods with no matching owner
	 * gets a null business. An empty table gives an immutable empty list.
	 */
	public List<FeedGoodsModel> listFeedGoods() {
		List<FeedGoodsModel> resultList = null;
		
		List<GoodsBean> goodsBeans = listGoods();
		if(goodsBeans != null && !goodsBeans.isEmpty()){
			resultList = new ArrayList<FeedGoodsModel>(goodsBeans.size());
			for (GoodsBean goods : goodsBeans) {
				FeedGoodsModel model = new FeedGoodsModel();
				model.setGoods(goods);
				
				long owner_id = goods.getOwner_id();
				UserBean userBean = getUser(owner_id);
				if(userBean != null){
					model.setUser(userBean);
				}else{
					BusinessBean businessBean = getBusiness(owner_id);
					model.setBusiness(businessBean);
				}
				List<GoodsImageBean> images = getImagesByGoodsId(goods.getGoods_id());
				// Goods without image rows keep whatever thumbs and images a new model starts
				// with.
				if(images != null && !images.isEmpty()){
					List<String> thumbs = new ArrayList<String>(images.size());
					List<String> images_list = new ArrayList<String>(images.size());
					for(GoodsImageBean img : images){
						thumbs.add(img.getThumb_url());
						images_list.add(img.getImage_url());
					}
					model.setThumbs(thumbs);
					model.setImages(images_list);
				}
				resultList.add(model);
			}
		}else{
			resultList = Collections.emptyList();
		}

		return resultList;
	}

	/**
	 * Sorted by goods_id, highest first. Read without syncLock.
	 */
	public List<GoodsBean> listGoods(){
		QueryBuilder<GoodsBean> qb = goodsBeanDao().queryBuilder();
		qb.orderDesc(GoodsBeanDao.Properties.Goods_id);
		return qb.list();
	}
	
	public List<GoodsTypeBean> listGoodsTypes() {

		return goodsTypeBeanDao().loadAll();
	}

	/**
	 * Sorted by type_desc ascending.
	 */
	public List<GoodsTypeBean> listGoodsTypesByDesc() {
		QueryBuilder<GoodsTypeBean> qb = goodsTypeBeanDao().queryBuilder();
		qb.orderAsc(GoodsTypeBeanDao.Properties.Type_desc);// 以某个字段排序
		return qb.list();
	}

	/**
	 * goodsTypeIds is pasted into the IN clause unchanged, so it must be a comma-separated id list
	 * such as 1,2,3.
	 */
	public List<GoodsTypeBean> listGoodsTypesByIds(String goodsTypeIds) {
		QueryBuilder<GoodsTypeBean> qb = goodsTypeBeanDao().queryBuilder();
		String orderWhere = GoodsTypeBeanDao.Properties.Type_id.columnName
				+ " in (" + goodsTypeIds + ")";
		return qb.where(new WhereCondition.StringCondition(orderWhere))
				.build().forCurrentThread().list();
	}
	
	/**
	 * 查找不在给定ID列表中的商品分类
	 */
	public List<GoodsTypeBean> listGoodsTypesNotContainIds(List<Long> typeIds){
		// Builds the exclusion list; ids 2 and 5 give a clause ending in NOT IN (2,5). A null or
		// empty id list returns every type.
		if(typeIds != null && !typeIds.isEmpty()){
			StringBuilder sb = new StringBuilder();
			for(Long item :typeIds){
				sb.append(item.longValue()).append(",");
			}
			if(sb.length()>0){
				sb.deleteCharAt(sb.length()-1);
				String where = GoodsTypeBeanDao.Properties.Type_id.columnName + " NOT IN ("+sb.toString()+")";
				return goodsTypeBeanDao().queryBuilder().where(new WhereCondition.StringCondition(where)).build().forCurrentThread().list();
			}
		}
		return goodsTypeBeanDao().loadAll();
	}
	
	public List<SearchHistoryBean> listHistoryRecorders(){
		return searchHistoryBeanDao().loadAll();
	}

	/**
	 * Search history keywords come first, in loadAll order, then hot keywords; duplicates across
	 * the two tables are kept. The result is always a mutable list, empty when both tables are.
	 */
	public List<String> listHotSearchKeywords() {
		List<String> keywords = new ArrayList<String>();

		List<SearchHistoryBean> historyList = listHistoryRecorders();
		if (historyList != null && !historyList.isEmpty()) {
			
			for (SearchHistoryBean kw : historyList) {
				keywords.add(kw.getKeyword());
			}
		}

		List<HotSearchBean> list = hotSearchBeanDao().loadAll();
		if (list != null && !list.isEmpty()) {

			for (HotSearchBean kw : list) {
				keywords.add(kw.getKeyword());
			}
		}
		return keywords;
	}

	/**
	 * Reads all tags under syncLock, so the read cannot overlap a locked tag rewrite.
	 */
	public List<TagBean> listTagData() {
		synchronized (syncLock) {
			return tagBeanDao().loadAll();
		}
	}

	/**
	 * tagids is used as the IN list exactly as given. A null or empty string returns null rather
	 * than an empty list.
	 */
	public List<TagBean> listTagDataByTagIds(String tagids) {
		synchronized (syncLock) {
			List<TagBean> tagsList = null;
			if (tagids != null && !tagids.isEmpty()) {
				StringBuffer allGoodsTypeSB = new StringBuffer();
				allGoodsTypeSB.append(tagids);
				String orderWhere = TagBeanDao.Properties.Tag_id.columnName
						+ " in (" + allGoodsTypeSB.toString() + ")";
				tagsList = tagBeanDao().queryBuilder()
						.where(new WhereCondition.StringCondition(orderWhere))
						.list();
			}
			return tagsList;
		}
	}

	/**
	 * The select type is compared as a quoted value, so selectType 1 gives a clause ending in =
	 * '1'.
	 */
	public List<TagBean> listTagDataByselectType(int selectType) {
		synchronized (syncLock) {
			QueryBuilder<TagBean> qb = tagBeanDao().queryBuilder();
			String where = TagBeanDao.Properties.Select_type.columnName
					.concat("= '").concat(selectType + "'");

			return qb.where(new WhereCondition.StringCondition(where)).build()
					.forCurrentThread().list();
		}

	}

	/**
	 * Reads one goods' tags under syncLock, and turns a null result into an immutable empty list.
	 */
	public List<FeedGoodsTagBean> listTagsDataByGoodsId(long goodsId) {
		synchronized (syncLock) {
			QueryBuilder<FeedGoodsTagBean> qb = feedGoodsTagBeanDao()
					.queryBuilder();
			String where = FeedGoodsTagBeanDao.Properties.Goods_id.columnName
					.concat(" = '").concat(goodsId + "'");
			List<FeedGoodsTagBean> feedGoodsTagBeans = qb
					.where(new WhereCondition.StringCondition(where)).build()
					.forCurrentThread().list();
			if (feedGoodsTagBeans == null) {
				feedGoodsTagBeans = Collections.emptyList();
			}
			return feedGoodsTagBeans;
		}
	}

	/**
	 * Newest first by _time, read without syncLock.
	 */
	public List<AttentionGoodTypeBean> listattentiongoodtype() {
		return attentionGoodTypeBeanDao().queryBuilder().orderDesc(
				AttentionGoodTypeBeanDao.Properties._time).list();
	}

	/**
	 * Logout clears only the attention rows; the other cached tables stay.
	 */
	public void logOut() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					attentionBeanDao().deleteAll();
				}
			}
		}, "thread-logout").start();
	}

	/**
	 * Sets select_type to 0 on every stored tag and writes them back in one update transaction, on
	 * a new thread.
	 */
	public void resetTagData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (syncLock) {
					List<TagBean> tags = tagBeanDao().loadAll();
					for (TagBean item : tags) {
						item.setSelect_type(0);
					}
					tagBeanDao().updateInTx(tags);
				}

			}
		}).start();
	}

	/**
	 * Writes the goods part of the model over the stored row with the same key, on a new thread. A
	 * null model is ignored.
	 */
	public void updatatFeedGoods(final FeedGoodsModel feedGoodsModel) {
		if (feedGoodsModel != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						goodsBeanDao().update(feedGoodsModel.getGoods());
					}
				}
			}).start();
		}
	}

	/**
	 * Writes the business over the stored row with the same key, on a new thread. A null business
	 * is ignored.
	 */
	public void updateBusinessInfo(final BusinessBean businessBean) {
		if (businessBean != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (syncLock) {
						businessBeanDao().update(businessBean);
					}
				}

			}).start();
		}
	}
	
	/**
	 * Writes the user over the stored row with the same key. From the main thread the update runs
	 * on a new thread; from any other thread it runs inline.
	 */
	public void updateUserInfo(final UserBean user) {
		if (user != null) {
			if(Thread.currentThread() == Looper.getMainLooper().getThread()){
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (syncLock) {
							userBeanDao().update(user);
						}
					}

				}).start();
			}else{
				synchronized (syncLock) {
					userBeanDao().update(user);
				}
			}
		}
	}

}
