/*
 * Shows the detail page for one goods or product item passed in the intent as a serialized
 * FeedGoodsModel. The page has a header with publisher avatar, name, view count, publish time and
 * description, a list of images, and footers for the link, address and tags, followed by the
 * comment section. onCreate reads the extras and then calls initViews, initDetailViews and
 * loadComments in that order, because each step uses views or state that the step before it set
 * up. Product images arrive page by page through ProductApi and detailCallback, while plain goods
 * take their images straight from the model. Posting, deleting, liking and unliking a comment all
 * end by calling loadComments, which rebuilds the comment footer and posts a CommentCountEvent;
 * collect changes update the model, the local database and EventBus listeners.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galrinix.aftt.api.CollectApi;
import com.galrinix.aftt.api.CommentApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ProductApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SysApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.FeedGoodsTagBean;
import com.galrinix.aftt.bean.GoodsBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.ShareBeen;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.comment.CommentDetailActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.CommentCountEvent;
import com.galrinix.aftt.events.RefeshCommentEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.model.CreateModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.PrivilegeModel;
import com.galrinix.aftt.model.VisitCountModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.ShareUtils;
import com.galrinix.aftt.utils.TimeRule;
import com.galrinix.aftt.videoRecord.NormalPlayerActivity;
import com.galrinix.aftt.widget.GoodsDetailPPCPopMenu;
import com.galrinix.aftt.widget.MyListView;
import com.galrinix.aftt.widget.commentview.CommentPublishView;
import com.galrinix.aftt.widget.commentview.CommentPublishView.liveCommentResult;
import com.galrinix.aftt.widget.commentview.DeletPopwindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener: onClick switches on the clicked view's id to serve the
 * bottom bar buttons, the pop menu entries, and the comment text and like-count views that
 * loadComments creates and tags with their CreateModel.
 */
public class GoodsDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the serialized FeedGoodsModel; onCreate shows a toast and finishes when
	 * it is missing or carries no goods.
	 */
	public static final String EXTRA_GOODS = "EXTRA_GOODS";
	/**
	 * Intent extra key for an int read with default 3; the value 1 sets the list to always scroll
	 * to its end when data changes, so the comments at the bottom come into view.
	 */
	public static final String EXTRA_HAVE_COMMENT = "EXTRA_HAVE_COMMENT";
	private ImageView skinNavIcon, backIcon;
	private RelativeLayout topBar;
	private TextView titleText;
	private ImageView vipPhoto, businessHead;
	private TextView browseCountText, publishTimeText, goodsDescText;
	private ImageView moreIcon, collectIcon, bottomSkinIcon;
	private Button fabulousButton, commentButton, qqButton, phoneButton, watchButton, newQqButton;
	private TextView businessName, linkText;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private DetailImageAdapter imageAdapter;
	private GoodsDetailPPCPopMenu popMenu;
	private CommentPublishView commentPublishView;
	private LinearLayout acquisitionBottom, bottomLayout;
	/**
	 * The item shown, set once in onCreate and read by nearly every handler; CollectCallback
	 * changes its collect count and collected flag in place before saving it and posting it to
	 * listeners.
	 */
	private FeedGoodsModel feedGoods;
	/**
	 * Local database record of the logged-in account, looked up by the access token's uid; when it
	 * is null, business is looked up instead, and CollectCallback adjusts whichever of the two is
	 * present.
	 */
	private UserBean user;
	private BusinessBean business;
	private DeletPopwindow deletePopwindow;
	/**
	 * Read from the intent under the key held in replyAllAction; onStart compares it with that
	 * same string and clears it after use, so its automatic comment prompt runs once.
	 */
	private String commentAction;
	/**
	 * Read from the intent extras under the key held in replyAction; when it equals that string,
	 * comments and replies matching the goods' received comment open a reply box on their own.
	 */
	private String commentType;
	private int haveCommentMode;
	/**
	 * Page number for the product detail request; it starts at 1 and detailCallback increments it
	 * after each page, so pull-up asks for the next page.
	 */
	private int pageIndex = 1;
	/**
	 * Matches the threshold of 10 in addImages, which allows pull-from-end only after a full batch
	 * arrives.
	 */
	private int pageSize = 10;

	private static final int MSG_REFRESH_COMPLETE = 0;
	private static final int MSG_REFRESH_BEGIN = 1;
	/**
	 * Handler that keeps only a weak reference to the activity; it ends or starts the
	 * pull-to-refresh animation for the two message codes above.
	 */
	private final MessageHandler messageHandler = new MessageHandler(this);

	/**
	 * Must run before initDetailViews, which uses the adapter, the bottom bars and the contact
	 * buttons created here.
	 */
	private void initViews() {
		findViewById(R.id.btn_go_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Posts the visit of this goods id before closing, the same thing the back-key
				// path in onKeyDown does.
				EventBus.getDefault().post(new VisitCountModel(feedGoods.getGoods().getGoods_id()));
				finish();
			}
		});

		// Registration here is what delivers the RefeshCommentEvent and SkinChangeEvent handlers
		// below; onDestroy unregisters.
		EventBus.getDefault().register(this);
		bottomSkinIcon = (ImageView) findViewById(R.id.iv_skin_bottom);
		skinNavIcon = (ImageView) findViewById(R.id.iv_skin_nav);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		backIcon = (ImageView) findViewById(R.id.btn_go_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		refreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
		acquisitionBottom = (LinearLayout) findViewById(R.id.acquisition_bottom);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		collectIcon = (ImageView) findViewById(R.id.btn_collect_this_goods);
		moreIcon = (ImageView) findViewById(R.id.btn_more_operations);
		fabulousButton = (Button) findViewById(R.id.btn_detail_fabulous);
		imageAdapter = new DetailImageAdapter();
		popMenu = new GoodsDetailPPCPopMenu(this);
		collectIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		fabulousButton.setOnClickListener(this);
		commentButton = (Button) findViewById(R.id.btn_detail_comment);
		commentButton.setOnClickListener(this);
		findViewById(R.id.btn_detail_link).setOnClickListener(this);
		qqButton = (Button) findViewById(R.id.btn_detail_qq);
		phoneButton = (Button) findViewById(R.id.btn_detail_phone);
		watchButton = (Button) findViewById(R.id.btn_detail_watch);
		newQqButton = (Button) findViewById(R.id.btn_detail_newqq);
		newQqButton.setOnClickListener(this);
		watchButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);

		// Finds the viewer's own record; only when no user row exists for the uid is a business
		// row looked up, so at most one of user and business is set from here.
		long uid = SPConfig.getAccessToken().getuId();
		user = DBHelper.getInstance().getUser(uid);
		if (user == null) {
			business = DBHelper.getInstance().getBusiness(uid);
		}
		// The menu's share and report clicks come back to onClick, where the rl_goods_share and
		// rl_goods_report cases act and then dismiss the menu.
		popMenu.setOnShareClik(this);
		popMenu.setOnReporClick(this);
		// deleteListener is a field initializer, so it is already set when this runs; the popup
		// calls it with the id passed to setRepyCommentId.
		deletePopwindow = new DeletPopwindow(this, deleteListener);
	}

	/**
	 * Asks SysApi for the commenting privilege for this goods and publisher before opening the
	 * comment input anchored at view. Success opens the input, an API error with code 1000 also
	 * opens it, and any other error code shows the server message instead.
	 */
	private void checkPrivilegeAndShowComment(long goodId, long target_id, final View view) {
		SysApi api = new SysApi();
		api.getPrivilege(goodId, target_id, 0, null, new RequestCallback<PrivilegeModel>() {

			public void onPrivilege(PrivilegeModel privilege) {
				super.onSuccess(privilege);
				commentPublishView.showCommentView(view);
			}

			@Override
			public void allTaskFinish() {
			}

			@Override
			public void onAPIException(ErrorBean error) {
				super.onAPIException(error);
				if (error.getCode() == 1000) {
					commentPublishView.showCommentView(view);
				} else {
					showToast(error.getMessage());
				}
			}

			@Override
			public void onSuccess(PrivilegeModel result) {
				onPrivilege(result);
			}
		});
	}

	/**
	 * Restyles the top bar, bottom bars and icons from a skin directory. A path starting with
	 * "local" uses the bundled tab background; any other path loads files by fixed relative names
	 * such as "/detail/more.png", and imgIsExistChangeSkin falls back to the given drawable. It
	 * runs after loadComments issues its request and on every SkinChangeEvent.
	 */
	private void applySkin(String skinPath) {
		FileCach.changeSkinMethod(skinPath, topBar, skinNavIcon, backIcon, titleText);
		bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
		acquisitionBottom.setBackgroundColor(getResources().getColor(R.color.color_transparent));

		if (skinPath.startsWith("local")) {
			bottomSkinIcon.setBackground(getResources().getDrawable(R.drawable.default_skin_tab));
		} else {
			FileCach.imgIsExistChangeSkin(bottomSkinIcon, skinPath + "/tabbar_bg.png", R.drawable.default_skin_tab);
		}
		FileCach.imgIsExistChangeSkin(moreIcon, skinPath + "/detail/more.png", R.drawable.ic_more_options);
		// The collect icon file depends on the current collected state, so a skin change keeps the
		// filled or empty icon the user last saw.
		if (feedGoods.getGoods().getIs_collected()) {
			FileCach.imgIsExistChangeSkin(collectIcon, skinPath + "/detail/collection_ok.png",
					R.drawable.ic_collect_ok);
		} else {
			FileCach.imgIsExistChangeSkin(collectIcon, skinPath + "/detail/collection.png", R.drawable.ic_collect);
		}
	}

	/**
	 * Both checks are null-safe, so they can be called before or without a loaded model; a
	 * business publisher takes priority wherever both are tested.
	 */
	private boolean hasBusiness() {
		return feedGoods != null && feedGoods.getBusiness() != null;
	}

	private boolean hasUser() {
		return feedGoods != null && feedGoods.getUser() != null;
	}

	/**
	 * Builds the list's footer (link, address, tags) and header (publisher and text), fills the
	 * publisher and contact data, picks which bottom bar shows, wires pull-to-refresh for goods or
	 * products, and creates the comment input. It returns early, skipping all later setup, when
	 * the item has neither a business nor a user.
	 */
	private void initDetailViews() {
		listView = refreshListView.getRefreshableView();
		View goodsLinkView = View.inflate(this, R.layout.goods_detail_link, null);
		
		linkText = (TextView) goodsLinkView.findViewById(R.id.link);
		 
		// All children are removed first so the tag row holds only the tags added below.
		LinearLayout group_label=(LinearLayout) goodsLinkView.findViewById(R.id.ll_label_group);
		group_label.removeAllViews();
		 
		// 链接为空时隐藏链接
		if (feedGoods.getGoods().getLink_url() == null || feedGoods.getGoods().getLink_url().isEmpty() ){
			linkText.setVisibility(View.GONE);
		} 
	
		TextView text_geo = (TextView) goodsLinkView.findViewById(R.id.tv_geo_location);
		// The address line appears only when the goods carries a non-empty address.
		if (!TextUtils.isEmpty(feedGoods.getGoods().getAddress())) {
			text_geo.setText(feedGoods.getGoods().getAddress());
			text_geo.setVisibility(View.VISIBLE);
		} else {
			text_geo.setVisibility(View.GONE);
		}
		
		//添加标签
  		List<FeedGoodsTagBean> tags_list = DBHelper.getInstance().listTagsDataByGoodsId(feedGoods.getGoods().getGoods_id());
		
		// With no tags, a blank TextView is added and the whole row hidden.
		if (tags_list.size() == 0) {
			group_label.addView(new TextView(this));
			group_label.setVisibility(View.GONE);
		}else{
			group_label.setVisibility(View.VISIBLE);  
 			for (int i = 0; i < tags_list.size(); i++) {
 				
 				View item_view = View.inflate(this, R.layout.main_tag_item_layout, null);
 				FeedGoodsTagBean fg = tags_list.get(i);
 				TextView tv_tags = (TextView) item_view.findViewById(R.id.tv_tags);
 
 				// Backgrounds alternate by index: three tags get bg1, bg2, bg1.
 				if (i % 2 == 0) {
 					tv_tags.setBackgroundResource(R.drawable.item_lable_bg1);
 				}
 				if (i % 2 != 0) {
 					tv_tags.setBackgroundResource(R.drawable.item_lable_bg2);
 				}
 
 				tv_tags.setText(fg.getTag_name());
 				tv_tags.setTop(20);
 				tv_tags.setBottom(20);
 				item_view.setRight(15);
 				tv_tags.setTextSize(10);
 				tv_tags.setTextColor(getResources().getColor(R.color.white));
 				tv_tags.setPadding(30, 5, 30, 5);
 				// The click reads the tag bean back from the view tag set just below and opens
 				// SearchActivity with it under "tag_search_key".
 				tv_tags.setOnClickListener(new View.OnClickListener() {
 					@Override
 					public void onClick(View v) {
 						FeedGoodsTagBean fg = (FeedGoodsTagBean) v.getTag(R.id.tv_tags);
 						Bundle extras = new Bundle();
 						extras.putSerializable("tag_search_key", fg);
 						Intent intent = new Intent();
 						intent.putExtras(extras);
 						intent.setClass(GoodsDetailActivity.this, SearchActivity.class);
 						startActivity(intent); 
 					}
 				});
 				tv_tags.setTag(R.id.tv_tags, fg);
 				group_label.addView(item_view);
 			}
 		}
		
		
		linkText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = null;    
				if (!feedGoods.getGoods().getLink_url().startsWith("http://")
						&& !feedGoods.getGoods().getLink_url().startsWith("https://")) {
					content_url = Uri.parse("http://" + feedGoods.getGoods().getLink_url());
				} else {
					content_url = Uri.parse(feedGoods.getGoods().getLink_url());
				}    
				intent.setData(content_url);     
				GoodsDetailActivity.this.startActivity(intent);    
			}
		});
		// This footer is added before any comment footer, so the link, address and tags always sit
		// above the comments.
		listView.addFooterView(goodsLinkView);
		
		View goodsHeadView = View.inflate(this, R.layout.goods_detail_head_view, null);
		businessHead = (ImageView) goodsHeadView.findViewById(R.id.iv_business_head);
		businessName = (TextView) goodsHeadView.findViewById(R.id.tv_business_name);
		vipPhoto = (ImageView) goodsHeadView.findViewById(R.id.vip_photo);
		browseCountText = (TextView) goodsHeadView.findViewById(R.id.tv_detai_browse);
		publishTimeText = (TextView) goodsHeadView.findViewById(R.id.tv_publish_time);
		goodsDescText = (TextView) goodsHeadView.findViewById(R.id.tv_goods_desc);
		// Header and footer are added before setAdapter, which older platform versions require for
		// header views.
		listView.addHeaderView(goodsHeadView);
		
		listView.setAdapter(imageAdapter);

		// Opens the publisher's homepage, sending the business when there is one and the user
		// otherwise; nothing happens while BaseUIOption.isProcessing returns true.
		businessHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!BaseUIOption.isProcessing()) {
					MobclickAgent.onEvent(GoodsDetailActivity.this, "GoodsDet_to_homepa", FileCach.getMobmap());
					HomepageExtras extras = new HomepageExtras();
					Intent intent = new Intent();
					if (hasBusiness()) {
						if (GoodsDetailActivity.this != null && !GoodsDetailActivity.this.isFinishing()) {
							intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
							if (extras == null) {
								extras = new HomepageExtras();
							}
							extras.setUserBean(null);
							extras.setBusinessBean(feedGoods.getBusiness());
							intent.putExtra("EXTRAS", extras);
							startActivity(intent);
						}
					} else if (hasUser()) {
						if (GoodsDetailActivity.this != null && !GoodsDetailActivity.this.isFinishing()) {
							intent = new Intent(BaseApplication.getApplication(), HomepageActivity.class);
							if (extras == null) {
								extras = new HomepageExtras();
							}
							extras.setUserBean(feedGoods.getUser());
							extras.setBusinessBean(null);
							intent.putExtra("EXTRAS", extras);
							startActivity(intent);
						}
					}
				}

			}
		});

		// From here on, the goods is read from the local variable, which is the same object
		// feedGoods holds.
		GoodsBean goods = feedGoods.getGoods();
		if (goods.getOwner_id() == SPConfig.getAccessToken().getuId()) {
		}
		long userId = 0l;
		BusinessBean businessBean = feedGoods.getBusiness();
		String headUrl, contactName, mobileNo, qqNo, wxNo;
		// A business publisher supplies id, logo, name and contacts, and a VIP business gets the
		// badge and VIP name colour; otherwise the publishing user supplies them.
		if (businessBean != null) {
			userId = businessBean.getId();
			headUrl = businessBean.getLogo_img_url();
			contactName = businessBean.getName();
			mobileNo = businessBean.getMobile();
			qqNo = businessBean.getQq();
			wxNo = businessBean.getWechat();
			if (businessBean.getIs_vip()) {
				vipPhoto.setVisibility(View.VISIBLE);
				businessName.setTextColor(getResources().getColor(R.color.color_vip));
			}
		} else {
			UserBean userBean = feedGoods.getUser();
				// With no publisher at all the page cannot be built, so it shows a toast, finishes
				// and returns before anything below runs, commentPublishView included.
				if (userBean == null) {
					showToast(R.string.error_get_user_from_goods);
					finish();
					return;
			}
			userId = userBean.getUid();
			contactName = userBean.getNick_name();
			headUrl = userBean.getLogo_url();
			mobileNo = userBean.getMobile();
			qqNo = userBean.getQq();
			wxNo = userBean.getWechat();
		}

		if (userId > 0 && userId == SPConfig.getAccessToken().getuId()) {
		}
		// Each contact value is stored as a tag keyed by its own button id; onClick reads it back
		// with the same key. The fabulous button carries the WeChat value too and is handled the
		// same way as the watch button.
		watchButton.setTag(R.id.btn_detail_watch, wxNo);
		qqButton.setTag(R.id.btn_detail_qq, qqNo);
		phoneButton.setTag(R.id.btn_detail_phone, mobileNo);
		fabulousButton.setTag(R.id.btn_detail_fabulous, wxNo);
		newQqButton.setTag(R.id.btn_detail_newqq, qqNo);

		// For a user-published item only a business viewer gets the regular bottom bar; other
		// roles see no bottom bar.
		if (businessBean == null) {
			if (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_BUSINESS) {
				bottomLayout.setVisibility(View.VISIBLE);
				acquisitionBottom.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.GONE);
				acquisitionBottom.setVisibility(View.GONE);
			}
		}
		// A business whose getRegistFromAft is false shows acquisitionBottom, and the regular bar
		// is made INVISIBLE, so it still takes its space; otherwise the regular bar shows.
		if (businessBean != null) {
			if (!businessBean.getRegistFromAft()) {
				acquisitionBottom.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.INVISIBLE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				acquisitionBottom.setVisibility(View.GONE);
			}
		}
		businessName.setText(contactName);

		// Images that AsyImageLoader.isAliOSSImage accepts are requested resized to 50 by 50
		// through ImageService; other URLs load as given, and an empty URL shows the default logo.
		if (!TextUtils.isEmpty(headUrl)) {
			if (AsyImageLoader.isAliOSSImage(headUrl)) {
				AsyImageLoader.getInstance().loadCircleImage(ImageService.resize(headUrl, 50, 50),
						businessHead, R.drawable.ic_default_logo);
			} else {
				AsyImageLoader.getInstance().loadCircleImage(headUrl, businessHead,
						R.drawable.ic_default_logo);
			}
		} else {
			businessHead.setImageResource(R.drawable.ic_default_logo);
		}

		// The count shown includes this visit: a stored 41 shows "42", and a null count is taken
		// as 0 and shows "1".
		long viewCount = 0l;
		if (goods.getView_count() != null) {
			viewCount = goods.getView_count();
		}
		browseCountText.setText(String.valueOf(viewCount + 1));
		// Products always show a plain date. Other goods show date and weekday when published more
		// than 7 days ago, and a relative time otherwise.
		if (feedGoods.is_product()) {
			publishTimeText.setText(TimeRule.getDateByLong(goods.getPublish_time()));
		} else {
			if (TimeRule.getdiffer(goods.getPublish_time()) > 7 * 24 * 60 * 60 * 1000L) {
				publishTimeText.setText(TimeRule.getDateByLong(goods.getPublish_time()) + "  "
						+ TimeRule.getWeek(goods.getPublish_time()));
			} else {
				publishTimeText.setText(TimeRule.getGeneralTimeFormat(goods.getPublish_time()));
			}
		}
		publishTimeText.setVisibility(View.VISIBLE);
		String goodsName = goods.getGoods_name();
		// The name and description are joined by one space when both are present, e.g. "Tea" and
		// "Fresh leaves" give "Tea Fresh leaves"; either one alone is shown as is, and both empty
		// give an empty text.
		String goodsDesc = goods.getGoods_desc();
		if (TextUtils.isEmpty(goodsDesc)) {
			if (TextUtils.isEmpty(goodsName)) {
				goodsDescText.setText("");
			} else {
				goodsDescText.setText(goodsName);
			}
		} else {
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(goodsName)) {
				builder.append(goodsName).append(" ");
			}
			builder.append(goodsDesc);
			goodsDescText.setText(builder.toString());
		}

		// Plain goods already carry their images in the model, so pull-down only reloads comments
		// and pull-up only ends the refresh animation.
		if (!feedGoods.is_product()) {
			refreshListView.setMode(Mode.PULL_FROM_START);
			List<String> images = feedGoods.getImages();
			if (imageAdapter != null) {
				imageAdapter.setImages(images);
			}

			refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Transcript mode is turned off so the reloaded comment footer does not pull
					// the list down to its end; posting a comment turns it back to always-scroll.
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					loadComments();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					refreshListView.onRefreshComplete();
				}
			});
		} else {
			// Products fetch their images page by page: the first page is requested right away
			// with pageIndex 1, and pull-up requests the next one; detailCallback appends the
			// images and closes the processing dialog shown below.
			refreshListView.setMode(Mode.PULL_FROM_START);
			ProductApi productApi = new ProductApi(SPConfig.getAccessToken());
			productApi.getDetail(feedGoods.getGoods().getGoods_id(), pageIndex, pageSize, detailCallback);

			refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadComments();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					ProductApi productApi = new ProductApi(SPConfig.getAccessToken());
					productApi.getDetail(feedGoods.getGoods().getGoods_id(), pageIndex, pageSize, detailCallback);
				}
			});
			showProcessingDialog();
		}
		// Climbs to the outermost parent activity, so an activity embedded in another hands
		// CommentPublishView the top-level one.
		Activity activity = this;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		commentPublishView = new CommentPublishView(activity, new liveCommentResult() {

			@Override
			public void onResult(boolean isPublishComment, long goodsId, long commentId, String text) {
				// A publish needs a network and a login; otherwise it returns before any dialog is
				// shown.
				if (!NetUtils.canNetworking()) {
					showNoNetwork();
					return;
				}
				if (!SPConfig.getAccessToken().isLogin()) {
					showToast("你还没有登录，请登录后再进行评论");
					return;
				}
				showProcessingDialog();
				// Always-scroll mode makes the list move to its end when the reloaded comments
				// arrive, so the new comment is visible.
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				// A new top-level comment is sent with parent id -1, and a reply with the id of
				// the comment replied to; createCallback reloads comments when done.
				if (isPublishComment) {
					CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
					commentApi.create(goodsId, text, -1, createCallback);
				} else {
					CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
					commentApi.create(goodsId, text, commentId, createCallback);
				}
			}
		});
		if (haveCommentMode == 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		} else if (haveCommentMode == 1) {
			// Opened with mode 1, the list follows its newest content, which brings the comments
			// at the end into view.
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

	}

	/**
	 * The comment footer currently attached; it is removed before a new one is added so repeated
	 * reloads do not stack footers.
	 */
	private View commentFooter = null;

	/**
	 * Passed to CommentApi.list as its second argument; nothing in this class changes it from 0.
	 */
	private long lastCommentId = 0;

	/**
	 * Requests up to 20 comments for this goods and rebuilds the whole comment footer from the
	 * result, replacing the previous one. Each comment row gets its text, time, likes, author, up
	 * to two replies and click handlers, and the total of comments plus replies is posted as a
	 * CommentCountEvent. The skin is applied right after the request is issued, before any
	 * response.
	 */
	private void loadComments() {
		CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
		commentApi.list(feedGoods.getGoods().getGoods_id(), lastCommentId, 20,
				new RequestCallback<CreateModel>() {

					@Override
					public void allTaskFinish() {
						refreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(List<CreateModel> list) {
						// The response can arrive after the user has left the page, so no views
						// are built then.
						if (isFinishing()) {
							return;
						}
						refreshListView.onRefreshComplete();
						// An empty or null result removes the old footer and adds nothing, so
						// deleting the last comment clears the section.
						if (list != null && list.size() != 0) {
							int length = 0;
							if (commentFooter != null) {
								listView.removeFooterView(commentFooter);
							}
							View footerView = View.inflate(GoodsDetailActivity.this,
									R.layout.goods_detail_comment_top, null);
							TextView allComment = (TextView) footerView.findViewById(R.id.tv_all_comment);
							allComment.setText("所有评论（" + list.size() + "）");
							LinearLayout ll_comments = (LinearLayout) footerView
									.findViewById(R.id.lv_goods_comment);
							ll_comments.removeAllViews();
							// length starts at the number of top-level comments and each comment's
							// replies are added below: three comments with 2, 0 and 5 replies give
							// a heading count of 3 and an event count of 10.
							length += list.size();
							for (final CreateModel comment : list) {
								View commentView = View.inflate(GoodsDetailActivity.this,
										R.layout.goods_detail_comment_content, null);
								final TextView commentText = (TextView) commentView
										.findViewById(R.id.tv_goods_comment_desc);
								final ImageView profile = (ImageView) commentView
										.findViewById(R.id.iv_goods_comment_pic);
								final ImageView vipPhoto = (ImageView) commentView
										.findViewById(R.id.vip_photo);

								TextView timeText = (TextView) commentView.findViewById(R.id.tv_comment_time);
								final TextView nameText = (TextView) commentView
										.findViewById(R.id.iv_goods_comment_name);
								TextView fabulous = (TextView) commentView.findViewById(R.id.tv_like_count);
								TextView comment_count = (TextView) commentView
										.findViewById(R.id.tv_goods_comment_count);
								commentText.setText(comment.getContent());
								// 604800000 ms is seven days; older comments show only the date,
								// newer ones a relative time.
								if (TimeRule.getdiffer(comment.getCreate_time()) > 604800000) {
									timeText.setText(TimeRule.getDateByLong(comment.getCreate_time()));
								} else {
									timeText.setText(TimeRule.getGeneralTimeFormat(comment.getCreate_time()));
								}

								if (comment.getList() != null) {
									length += comment.getList().size();
								}
								// The reply badge appears only above two replies, since
								// CommentReplyAdapter shows at most two rows: with five replies
								// the badge reads "5" and two rows show.
								if (comment.getList() != null && comment.getList().size() > 2) {
									comment_count.setText(comment.getList().size() + "");
									comment_count.setVisibility(View.VISIBLE);
								} else {
									comment_count.setVisibility(View.GONE);
								}
								fabulous.setText(comment.getLike_count() + "");
								if (comment.isLiked()) {
									// 设置点击高亮的颜色
									fabulous.setTextColor(BaseApplication.getApplication().getResources()
											.getColor(R.color.color_ffb21d));
									fabulous.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.ic_goods_detail_zam_yellow, 0, 0, 0);
								} else {
									fabulous.setTextColor(BaseApplication.getApplication().getResources()
											.getColor(R.color.color_b2b2b2));
									fabulous.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.ic_goods_detail_zam_gray, 0, 0, 0);
								}
								// Likes and comment text are handled in the activity's onClick
								// through their ids, which read the tagged CreateModel.
								fabulous.setOnClickListener(GoodsDetailActivity.this);
								fabulous.setTag(R.id.tv_like_count, comment);

								commentText.setOnClickListener(GoodsDetailActivity.this);
								// A long press copies the comment text to the clipboard, shows a
								// toast and consumes the event, so the click reply does not also
								// fire.
								commentText.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View arg0) {
										ClipboardManager cmb = (ClipboardManager) GoodsDetailActivity.this
												.getSystemService(Context.CLIPBOARD_SERVICE);
										cmb.setText(commentText.getText());
										showToast("复制成功");
										return true;
									}
								});
								commentText.setTag(R.id.tv_goods_comment_desc, comment);

								// A business author is preferred over a user author; with neither,
								// the name and avatar keep the layout's defaults.
								final BusinessBean createBusiness = comment.getCreateBusiness();
								if (createBusiness != null) {
									if (createBusiness.getIs_vip()) {
										vipPhoto.setVisibility(View.VISIBLE);
										nameText.setTextColor(getResources().getColor(R.color.color_vip));
									} else {
										vipPhoto.setVisibility(View.GONE);
										nameText.setTextColor(getResources()
												.getColor(R.color.color_b2b2b2));
									}
									nameText.setText(createBusiness.getName());
									String headUrl = createBusiness.getLogo_img_url();
									if (!TextUtils.isEmpty(headUrl)) {
										if (AsyImageLoader.isAliOSSImage(headUrl)) {
											AsyImageLoader.getInstance().loadCircleImage(
													ImageService.resize(headUrl, 50, 50), profile,
													R.drawable.ic_default_logo);
										} else {
											AsyImageLoader.getInstance().loadCircleImage(headUrl, profile,
													R.drawable.ic_default_logo);
										}
									}
								} else {
									UserBean user = comment.getCreateUser();
									if (user != null) {
										if (user.getIs_vip()) {
											vipPhoto.setVisibility(View.VISIBLE);
											nameText.setTextColor(getResources().getColor(R.color.color_vip));
										} else {
											vipPhoto.setVisibility(View.GONE);
											nameText.setTextColor(getResources().getColor(
													R.color.color_b2b2b2));
										}
										nameText.setText(user.getNick_name());
										String headUrl = null;
										if (user.getLogo_url() != null) {
											headUrl = user.getLogo_url();
										}
										if (!TextUtils.isEmpty(headUrl)) {
											if (AsyImageLoader.isAliOSSImage(headUrl)) {
												AsyImageLoader.getInstance().loadCircleImage(
														ImageService.resize(headUrl, 50, 50), profile,
														R.drawable.ic_default_logo);
											} else {
												AsyImageLoader.getInstance().loadCircleImage(headUrl, profile,
														R.drawable.ic_default_logo);
											}
										}
									}
								}
								// With no replies the reply area is made INVISIBLE, so it still
								// takes its space.
								if (comment.getList() == null || comment.getList().size() == 0) {
									commentView.findViewById(R.id.rl_comment_content).setVisibility(
											View.INVISIBLE);
								}
								// 初始化评论回复显示
								MyListView commentLv = (MyListView) commentView
										.findViewById(R.id.ll_goods_comment_content);
								// Each comment gets its own adapter over its reply list; the field
								// keeps only the last one created.
								commentAdapter = new CommentReplyAdapter(getApplicationContext(), comment
										.getList(), comment.getContent());
								commentLv.setAdapter(commentAdapter);
								ll_comments.addView(commentView);
								// Tapping an avatar opens the author's homepage, sending the
								// business author when present and the user otherwise.
								profile.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent rollerIntent = new Intent(GoodsDetailActivity.this,
												HomepageActivity.class);
										HomepageExtras extras = new HomepageExtras();
										if (createBusiness != null) {
											extras.setUserBean(null);
											extras.setBusinessBean(createBusiness);
										} else {
											extras.setUserBean(comment.getCreateUser());
											extras.setBusinessBean(null);
										}
										rollerIntent.putExtra("EXTRAS", extras);
										startActivity(rollerIntent);
									}
								});
								commentView.setTag(R.id.ll_goods_comment_content, comment);
								// A plain user viewing a user-published item cannot reply, so the
								// tap does nothing. Tapping one's own comment opens the delete
								// popup for its id; any other comment sets up a reply to it and
								// checks the privilege before the input opens.
								commentView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										if (feedGoods.getBusiness() == null
												&& SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_USER) {
											return;
										}
										CreateModel model = (CreateModel) view
												.getTag(R.id.ll_goods_comment_content);
										BusinessBean business = model.getCreateBusiness();
										UserBean user = model.getCreateUser();
										long id = 0;
										String hintText = "";
										if (business != null) {
											hintText = business.getName();
											id = business.getId();
										} else if (user != null) {
											hintText = user.getNick_name();
											id = user.getUid();
										}

										if (id == SPConfig.getAccessToken().getuId()) {
											// 弹出删除框
											deletePopwindow.setRepyCommentId(model.getCommentId());
											deletePopwindow.showDeleteView(view);
										} else {
											commentPublishView.setGoodsId(feedGoods.getGoods()
													.getGoods_id(), false, model.getCommentId());
											commentPublishView.setHintText("回复：" + hintText);
											checkPrivilegeAndShowComment(feedGoods.getGoods().getGoods_id(),
													getTargetId(), view);
										}
									}
								});
								// Opened from a received-comment notice, the first comment whose
								// content and id both match the received comment opens a reply box
								// 500 ms later, anchored at phoneButton; replyHandled keeps this
								// to once per activity, even across reloads.
								if (!replyHandled) {
									if (commentType != null && commentType.equals(replyAction)) {
										if (comment.getContent().equals(
												feedGoods.getGoods().getReceivedComment().getContent())) {
											if (feedGoods.getGoods().getReceivedComment().getCommentId() == comment
													.getCommentId()) {
												replyHandled = true;
												BusinessBean business = comment.getCreateBusiness();
												UserBean user = comment.getCreateUser();
												String hintText = "";
												if (business != null) {
													hintText = business.getName();
												} else if (user != null) {
													hintText = user.getNick_name();
												}
												final String hintText2 = hintText;
												commentView.postDelayed(new Runnable() {
													@Override
													public void run() {
														commentPublishView.setGoodsId(feedGoods.getGoods()
																.getGoods_id(), false, comment.getCommentId());

														commentPublishView.setHintText("回复：" + hintText2);
														checkPrivilegeAndShowComment(feedGoods.getGoods()
																.getGoods_id(), getTargetId(), phoneButton);
													}
												}, 500);
											}

										}
									}
								}
								// The badge opens CommentDetailActivity with the full comment
								// model under "example_creatmobel".
								comment_count.setTag(R.id.ll_goods_comment_content, comment);
								comment_count.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										CreateModel model = (CreateModel) view
												.getTag(R.id.ll_goods_comment_content);
										BusinessBean business = model.getCreateBusiness();
										UserBean user = model.getCreateUser();
										long id = 0;
										if (business != null) {
											id = business.getId();
										} else if (user != null) {
											id = user.getUid();
										}
										Bundle extras = new Bundle();
										extras.putSerializable("example_creatmobel", model);
										startActivity(new Intent(GoodsDetailActivity.this,
												CommentDetailActivity.class).putExtras(extras));
									}
								});
							}

							// The count goes out only when comments exist; an empty result posts
							// no count event.
							EventBus.getDefault().post(
									new CommentCountEvent(length, feedGoods.getGoods().getGoods_id()));
							commentFooter = footerView;
							listView.addFooterView(footerView);
						} else {
							if (commentFooter != null) {
								listView.removeFooterView(commentFooter);
							}
						}
					}
				});

		String skinPath = SPConfig.getSkinPath();
		if (!TextUtils.isEmpty(skinPath)) {
			applySkin(skinPath);
		}
	}

	/**
	 * Called by the delete popup with a comment id; deleteCallback reloads comments when the
	 * server reports success.
	 */
	DeletPopwindow.DeleteResult deleteListener = new DeletPopwindow.DeleteResult() {

		@Override
		public void onResult(long id) {
			CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
			commentApi.destory(id, deleteCallback);
		}
	};

	RequestCallback<CommonBean> deleteCallback = new RequestCallback<CommonBean>() {

		@Override
		public void allTaskFinish() {
		}

		@Override
		public void onException(String message) {
			showToast(message);
		}

		@Override
		public void onAPIException(ErrorBean error) {
			showToast(error.getMessage());
		}

		// Only a true result reloads, so the deleted comment disappears; a false result shows a
		// failure toast and keeps the list as it is.
		public void onResult(CommonBean result) {
			if (result.getResult()) {
				loadComments();
			} else {
				showToast("删除失败");
			}
		}

		@Override
		public void onSuccess(CommonBean result) {
			onResult(result);
		}
	};

	private CommentReplyAdapter commentAdapter;

	/**
	 * Renders at most the first two replies of one comment as coloured "name replied to name:
	 * content" lines and handles taps on them the same way comment rows do.
	 */
	private class CommentReplyAdapter extends BaseAdapter implements OnClickListener {
		private List<CreateModel> replyList;
		private String hintText = "";
		private Context context;

		public CommentReplyAdapter(Context context, List<CreateModel> replyList, String hintText) {
			this.replyList = replyList;
			this.context = context;
			this.hintText = hintText;
		}

		@Override
		public int getCount() {
			// Caps the count at two: five replies give 2, one reply gives 1, and a null list gives
			// 0.
			int count = 0;
			if (replyList != null) {
				count = replyList.size() > 2 ? 2 : replyList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return replyList != null ? replyList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ReplyHolder holder = null;
			// Inflates once and caches the TextView in a holder on the view tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.comment_text_layout, null);
				holder = new ReplyHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ReplyHolder) convertView.getTag();
			}
			final CreateModel model = replyList.get(position);
			// Despite the variable names, the first name shown comes from the creator (create
			// business, else create user) and the second from the reply target (reply business,
			// else reply user).
			BusinessBean fromBusiness = model.getReplyBusiness();
			BusinessBean toBusiness = model.getCreateBusiness();
			UserBean fromUser = model.getCreateUser();
			UserBean toUser = model.getReplyUser();
			String fromName = "";
			String toName = "";
			String fromColor = "";
			String toColor = "";

			// When the reply has a creator but no target, the second name is the literal text
			// "null" in normal colour; with no creator at all, both names and colours stay empty.
			if (toBusiness != null) {
				fromName = toBusiness.getName();
				// The two colour strings come from resources and are placed into the font tag's
				// color attribute.
				fromColor = toBusiness.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);
				if (fromBusiness != null) {
					toName = fromBusiness.getName();
					toColor = fromBusiness.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);
				} else if (toUser != null) {
					toName = toUser.getNick_name();
					toColor = toUser.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);
				} else {
					toName = "null";
					toColor = getResources().getString(R.string.normalcolor_name);
				}

			} else if (fromUser != null) {
				fromName = fromUser.getNick_name();
				fromColor = fromUser.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);

				if (fromBusiness != null) {
					toName = fromBusiness.getName();
					toColor = fromBusiness.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);
				} else if (toUser != null) {
					toName = toUser.getNick_name();
					toColor = toUser.getIs_vip() ? getResources().getString(R.string.vipcolor_name) : getResources().getString(R.string.normalcolor_name);
				} else {
					toName = "null";
					toColor = getResources().getString(R.string.normalcolor_name);
				}
			}

			// The names and content are escaped before being inserted into HTML markup, so any
			// angle brackets or entities in them are shown literally.
			Spanned text = Html.fromHtml("<font color='" + fromColor + "'>" + TextUtils.htmlEncode(String.valueOf(fromName)) + "</font>回复" + "<font color='" + toColor + "'>" + TextUtils.htmlEncode(String.valueOf(toName)) + "</font>：" + TextUtils.htmlEncode(String.valueOf(model.getContent())));
			// Each row carries its model in a tag keyed by tv_text, which onClick reads back.
			holder.textView.setText(text);
			holder.textView.setOnClickListener(this);
			holder.textView.setTag(R.id.tv_text, model);

			// 自动弹出对收到评论的回复框
			GoodsBean goods = feedGoods.getGoods();
			// The first getView call that meets the condition scans the whole reply list, not only
			// this position, for content matching the received comment; each match schedules a
			// reply box 500 ms later, and replyScrolled then blocks further scans for the life of
			// the activity.
			if (commentType != null && commentType.equals(replyAction)) {
				if (!replyScrolled && goods.getReceivedComment() != null
						&& goods.getReceivedComment().getReplyComment() != null) {
					Log.e("first", goods.getReceivedComment().getContent() + "\\/" + model.getContent());
					Log.e("second", goods.getReceivedComment().getReplyComment().getContent() + "\\/" + hintText);
					for (int i = 0; i < replyList.size(); i++) {

						if (replyList.get(i).getContent().equals(
								feedGoods.getGoods().getReceivedComment().getContent())) {
							final int index = i;
							String name = "";
							if (replyList.get(index).getCreateBusiness() != null) {
								name = replyList.get(index).getCreateBusiness().getName();
							} else if (replyList.get(index).getCreateUser() != null) {
								name = replyList.get(index).getCreateUser().getNick_name();
							}
							final String hintText2 = name;
							holder.textView.postDelayed(new Runnable() {
								@Override
								public void run() {
									commentPublishView.setGoodsId(feedGoods.getGoods().getGoods_id(), false,
											replyList.get(index).getCommentId());

									Log.e("id", "getGoods_id:" + feedGoods.getGoods().getGoods_id()
											+ "getCommentId=" + replyList.get(index).getCommentId());
									commentPublishView.setHintText("回复：" + hintText2);
									checkPrivilegeAndShowComment(feedGoods.getGoods().getGoods_id(),
											getTargetId(), phoneButton);
								}
							}, 500);
						}
					}
					replyScrolled = true;
				}
			}

			return convertView;
		}

		private class ReplyHolder {
			TextView textView;
		}

		@Override
		public void onClick(View v) {
			// The only case handled is tv_text; it mirrors the comment-row tap: no action for a
			// plain user on a user-published item, the delete popup for one's own reply, and a
			// privilege-checked reply box for anyone else's.
			switch (v.getId()) {
				case R.id.tv_text:
					if (feedGoods.getBusiness() == null && SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_USER) {
						return;
					}
					CreateModel reply = (CreateModel) v.getTag(R.id.tv_text);
					BusinessBean business = reply.getCreateBusiness();
					UserBean user = reply.getCreateUser();
					long id = 0;
					String hintText = "";
					if (business != null) {
						hintText = business.getName();
						id = business.getId();
					} else if (user != null) {
						hintText = user.getNick_name();
						id = user.getUid();
					}

					if (id == SPConfig.getAccessToken().getuId()) {
						// 弹出删除框
						deletePopwindow.setRepyCommentId(reply.getCommentId());
						deletePopwindow.showDeleteView(v);
					} else {
						commentPublishView.setGoodsId(feedGoods.getGoods().getGoods_id(), false, reply
								.getCommentId());
						commentPublishView.setHintText("回复：" + hintText);
						checkPrivilegeAndShowComment(feedGoods.getGoods().getGoods_id(), getTargetId(), v);
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 获取商品发布者的Id
	 */
	private long getTargetId() {
		// The publisher's id used as the privilege-check target: the business id when a business
		// published the item, otherwise the user's uid.
		return hasBusiness() ? feedGoods.getBusiness().getId() : feedGoods.getUser().getUid();

	}

	/**
	 * Shared by new comments and replies; it always closes the processing dialog that the publish
	 * path opens, and reloads comments on success so the new entry appears.
	 */
	private RequestCallback<CreateModel> createCallback = new RequestCallback<CreateModel>() {

		@Override
		public void allTaskFinish() {
			closeProcessingDialog();
		}

		@Override
		public void onAPIException(ErrorBean error) {
			showToast(error.getMessage());
		}

		@Override
		public void onException(String message) {
			showToast(message);
		}

		public void onResult(CreateModel result) {
			loadComments();
		}

		@Override
		public void onSuccess(CreateModel result) {
			onResult(result);
		}
	};

	/**
	 * The contact buttons require a login and send a type code to checkPrivilege with the
	 * publisher's id: 2 for the QQ buttons and 3 for the WeChat ones. The phone button goes
	 * straight to ChatPlatformUtils.openCall once a non-blank number exists.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// addingCollect records the direction before the request so CollectCallback knows
			// whether to add or remove; the second argument is 1 for a product and 0 for plain
			// goods.
			case R.id.btn_collect_this_goods: {
				if (!NetUtils.canNetworking()) {
					showNoNetwork();
					return;
				}
				final boolean is_product = feedGoods.is_product();
				if (SPConfig.getAccessToken().isLogin()) {
					if (feedGoods.getGoods().getIs_collected()) {
						addingCollect = false;
						new CollectApi().deleteCollect(feedGoods.getGoods().getGoods_id(),
								is_product ? 1 : 0, new CollectCallback(this));
					} else {
						addingCollect = true;
						new CollectApi().addCollect(feedGoods.getGoods().getGoods_id(), is_product ? 1 : 0,
								new CollectCallback(this));
						MobclickAgent.onEvent(this, "GoodsDetail_collect", FileCach.getMobmap());
					}
				} else {
					showToast("请登录帐号");
				}
				break;
			}

			case R.id.btn_more_operations:
				// The menu drops down below the top bar.
				popMenu.showAsDropDown(findViewById(R.id.top_bar));
				MobclickAgent.onEvent(this, "GoodsDetail_more", FileCach.getMobmap());
				break;

			// Needs a login; a plain user viewing a user-published item gets no input. Otherwise
			// the input is set for a top-level comment with parent id -1 and opens after the
			// privilege check.
			case R.id.btn_detail_comment:
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("评论"));
				if (SPConfig.getAccessToken().isLogin()) {
					if (feedGoods.getBusiness() != null
							|| SPConfig.getAccessToken().getRoleType() != AccessToken.ROLE_TYPE_USER) {
						GoodsBean goodsBean = feedGoods.getGoods();
						commentPublishView.setHintText("我来说两句");
						if (goodsBean != null) {
							commentPublishView.setGoodsId(goodsBean.getGoods_id(), true, -1);
						}
						checkPrivilegeAndShowComment(goodsBean.getGoods_id(), getTargetId(),
								findViewById(R.id.btn_detail_comment));
					}
				} else {
					showToast("请登录帐号");
				}
				break;

			case R.id.btn_detail_link:
				// 进入聊天
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("联系"));
				// The publisher's id is compared with the viewer's own uid so nobody can open a
				// chat with themselves; otherwise the chat opens with an IM model built from the
				// business or the user.
				if (SPConfig.getAccessToken().isLogin()) {
					long businessId = 0;
					IMUserBean userModel = null;
					if (hasBusiness()) {
						BusinessBean business = feedGoods.getBusiness();
						businessId = business.getId();
						userModel = ChatPlatformUtils.getImUserModel(business, null);
					} else {
						UserBean user = feedGoods.getUser();
						businessId = user.getUid();
						userModel = ChatPlatformUtils.getImUserModel(null, user);
					}
					if (businessId == SPConfig.getAccessToken().getuId()) {
						showToast("自己不能和自己聊天");
						return;
					}
					ChatPlatformUtils.jumpToCustomChat(this, userModel, feedGoods.is_product(),
							feedGoods.getGoods());
				} else {
					showToast("请登录帐号");
				}
				break;

			case R.id.btn_detail_qq:
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("QQ"));
				if (SPConfig.getAccessToken().isLogin()) {
					String qq = (String) view.getTag(R.id.btn_detail_qq);
					if (qq == null || TextUtils.isEmpty(qq)) {
						showToast("该用户没有QQ号");
					} else {
						if (feedGoods.getBusiness() != null) {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getBusiness()
									.getId(), 2, qq, this);
						} else {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getUser()
									.getUid(), 2, qq, this);
						}
					}
				} else {
					showToast("请先登录");
				}
				break;

			case R.id.btn_detail_newqq:
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("QQ"));
				if (SPConfig.getAccessToken().isLogin()) {
					String qq = (String) view.getTag(R.id.btn_detail_newqq);
					if (qq == null || TextUtils.isEmpty(qq)) {
						showToast("该用户没有QQ号");
					} else {
						if (feedGoods.getBusiness() != null) {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getBusiness()
									.getId(), 2, qq, this);
						} else {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getUser()
									.getUid(), 2, qq, this);
						}
					}
				} else {
					showToast("请先登录");
				}
				break;

			case R.id.btn_detail_phone:
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("电话"));
				if (SPConfig.getAccessToken().isLogin()) {
					String phone = (String) view.getTag(R.id.btn_detail_phone);
					// The number is trimmed before the empty check, so a number made only of
					// spaces counts as missing.
					if (phone == null || TextUtils.isEmpty(phone.toString().trim())) {
						showToast("该用户没有手机号码");
					} else {
						ChatPlatformUtils.openCall(phone, this);
					}
				} else {
					showToast("请先登录");
				}
				break;

			case R.id.btn_detail_watch:
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("微信"));
				if (SPConfig.getAccessToken().isLogin()) {
					String waechat = (String) view.getTag(R.id.btn_detail_watch);
					if (waechat == null || TextUtils.isEmpty(waechat)) {
						showToast("该用户没有微信号");
					} else {
						if (feedGoods.getBusiness() != null) {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getBusiness()
									.getId(), 3, waechat, this);
						} else {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getUser()
									.getUid(), 3, waechat, this);
						}
					}
				} else {
					showToast("请先登录");
				}
				break;

			case R.id.btn_detail_fabulous:
				// Tracked with the same analytics label as the watch button, since it carries the
				// same WeChat value.
				MobclickAgent.onEvent(this, "GoodsDet_bottomTab", FileCach.getMobStatistics("微信"));
				if (SPConfig.getAccessToken().isLogin()) {
					String waechat = (String) view.getTag(R.id.btn_detail_fabulous);
					if (waechat == null || TextUtils.isEmpty(waechat)) {
						showToast("该用户没有微信号");
					} else {
						if (feedGoods.getBusiness() != null) {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getBusiness()
									.getId(), 3, waechat, this);
						} else {
							checkPrivilege(feedGoods.getGoods().getGoods_id(), feedGoods.getUser()
									.getUid(), 3, waechat, this);
						}
					}
				} else {
					showToast("请先登录");
				}
				break;
			// Tapping a comment's text sets up a reply to that comment, with its author as the
			// hint, and then opens the input after the privilege check.
			case R.id.tv_goods_comment_desc:
				if (SPConfig.getAccessToken().isLogin()) {
					if (feedGoods.getBusiness() != null
							|| SPConfig.getAccessToken().getRoleType() != AccessToken.ROLE_TYPE_USER) {

						GoodsBean goodsBean = feedGoods.getGoods();

						CreateModel model = (CreateModel) view
								.getTag(R.id.tv_goods_comment_desc);
						BusinessBean business = model.getCreateBusiness();
						UserBean user = model.getCreateUser();
						BusinessBean toBusiness = model.getReplyBusiness();
						if (business != null) {
							commentPublishView.setHintText("回复：" + business.getName());
							commentPublishView.setGoodsId(goodsBean.getGoods_id(), false, model.getCommentId());
						} else if (user != null) {
							commentPublishView.setHintText("回复：" + user.getNick_name());
							commentPublishView.setGoodsId(goodsBean.getGoods_id(), false, model.getCommentId());
						}

						checkPrivilegeAndShowComment(feedGoods.getGoods().getGoods_id(), getTargetId(),
								view);
					}
				} else {
					showToast("请登录帐号");
				}

				break;
			// Toggles the like on the tagged comment: liked comments are unliked, others liked.
			// Either way a true result reloads the comments to show the new count and colour, and
			// the dialog shown after the request closes when it finishes.
			case R.id.tv_like_count:
				final CreateModel model = (CreateModel) view.getTag(R.id.tv_like_count);
				if (model.isLiked()) {
					CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
					commentApi.unlike(model.getCommentId(), new RequestCallback<CommonBean>() {
						public void onResult(CommonBean result) {
							if (result.getResult()) {
								loadComments();
							} else {
								showToast("点赞失败");
							}
						}

						@Override
						public void onException(String message) {
							showToast(message);
						}

						@Override
						public void onAPIException(ErrorBean error) {
							showToast(error.getMessage());
						}

						@Override
						public void allTaskFinish() {
							closeProcessingDialog();
						}

						@Override
						public void onSuccess(CommonBean result) {
							onResult(result);
						}
					});
					showProcessingDialog();
				} else {
					CommentApi commentApi = new CommentApi(SPConfig.getAccessToken());
					commentApi.like(model.getCommentId(), new RequestCallback<CommonBean>() {
						public void onResult(CommonBean result) {
							if (result.getResult()) {
								loadComments();
							} else {
								showToast("点赞失败");
							}
						}

						@Override
						public void onException(String message) {
							showToast(message);
						}

						@Override
						public void onAPIException(ErrorBean error) {
							showToast(error.getMessage());
						}

						@Override
						public void allTaskFinish() {
							closeProcessingDialog();
						}

						@Override
						public void onSuccess(CommonBean result) {
							onResult(result);
						}
					});
					showProcessingDialog();
				}
				break;

			// The share title is chosen in steps, each able to override the last: business name,
			// else user nick name, else a fixed title; for products the business name or goods
			// name; and finally the goods description whenever it is non-null. For example, a
			// product from a business with the description "New stock" is shared as "New stock".
			case R.id.rl_goods_share:
				GoodsBean goods = feedGoods.getGoods();
				BusinessBean business = feedGoods.getBusiness();
				UserBean user = feedGoods.getUser();
				boolean is_product = feedGoods.is_product();
				long goods_id = goods.getGoods_id();
				ShareBeen shareBeen = new ShareBeen();
				if (business != null) {
					shareBeen.setTitle(business.getName());
				} else if (user != null) {
					shareBeen.setTitle(user.getNick_name());
				} else {
					shareBeen.setTitle("APP-示例商城");
				}
				if (is_product) {
					if (business != null) {
						shareBeen.setTitle(business.getName());
					} else {
						shareBeen.setTitle(goods.getGoods_name());
					}
					// Product and plain-goods share URLs differ only in the path segment after the
					// goods id.
					shareBeen.setTitleurl("http://www.shop.example/share/" + goods_id + "/product/detal");
					shareBeen.setSiteurl("http://www.shop.example/share/" + goods_id + "/product/detal");
					shareBeen.setUrl("http://www.shop.example/share/" + goods_id + "/product/detal");
				} else {
					shareBeen.setTitleurl("http://www.shop.example/share/" + goods_id + "/goods/detal");
					shareBeen.setSiteurl("http://www.shop.example/share/" + goods_id + "/goods/detal");
					shareBeen.setUrl("http://www.shop.example/share/" + goods_id + "/goods/detal");
				}

				if (goods != null && goods.getGoods_desc() != null) {
					shareBeen.setTitle(goods.getGoods_desc());
					Log.i("rl_goods_share", goods.getGoods_desc());
				}
				shareBeen.setSite(BaseApplication.getApplication().getResources()
						.getString(R.string.app_name));
				// getItem returns null when the adapter is empty, so the share has an image only
				// when at least one image is loaded.
				if (imageAdapter != null && imageAdapter.getItem(0) != null) {
					shareBeen.setImageurl(imageAdapter.getItem(0).toString());
				}
				ShareUtils.showOnekeyShare(BaseApplication.getApplication(), shareBeen);
				popMenu.dismiss();
				break;

			// Reports the publisher's id, business before user, or 0 when neither is present.
			case R.id.rl_goods_report:
				// 举报功能
				long id = 0;
				Bundle extras = new Bundle();
				BusinessBean bizBean = feedGoods.getBusiness();
				if (bizBean != null) {
					id = bizBean.getId();
				} else {
					UserBean userInfo = feedGoods.getUser();
					if (userInfo != null) {
						id = userInfo.getUid();
					}
				}
				extras.putLong(ReportActivity.REPORT_UID, id);
				startActivity(new Intent(this, ReportActivity.class).putExtras(extras));
				popMenu.dismiss();
				break;

			default:
				break;
		}
	}

	/**
	 * Extras are read before the null check, and the three setup calls run only when a goods is
	 * present, in the order their dependencies need.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		Intent intent = getIntent();
		feedGoods = (FeedGoodsModel) intent.getSerializableExtra(EXTRA_GOODS);
		commentAction = intent.getStringExtra(replyAllAction);
		commentType = intent.getExtras().getString(replyAction);
		// Default 3 matches neither 1 nor 2, so without the extra the list keeps its normal
		// scrolling.
		haveCommentMode = getIntent().getIntExtra(EXTRA_HAVE_COMMENT, 3);
		if (feedGoods == null || feedGoods.getGoods() == null) {
			showToast(R.string.error_goods_not_found);
			finish();
			return;
		}
		initViews();
		initDetailViews();
		loadComments();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Posted by other screens so this page reloads its comments, for example after a reply made
	 * elsewhere.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(RefeshCommentEvent event) {
		loadComments();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(SkinChangeEvent event) {
		applySkin(event.getSkinUrl());
	}

	/**
	 * Only the first press of a back key posts the visit and closes the page; the event is
	 * consumed so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			EventBus.getDefault().post(new VisitCountModel(feedGoods.getGoods().getGoods_id()));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The analytics pause and resume calls bracket each visible period of this page.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	/**
	 * Holds the image view and the video play icon of one recycled row.
	 */
	private static class ImageHolder {
		ImageView imageView;
		ImageView playIcon;// 视频播放按钮
	}

	/**
	 * Holds the image URLs shown as list rows between header and footer; goods set them once
	 * through setImages, while product pages append through addImages.
	 */
	private final class DetailImageAdapter extends BaseAdapter {

		private List<String> imageUrls = null;

		/**
		 * A null or empty list is ignored and the current images stay; any other list replaces
		 * them.
		 */
		public void setImages(List<String> images) {
			notifyDataSetInvalidated();
			if (images == null) {
				return;
			}
			if (images.isEmpty()) {
				return;
			}
			notifyDataSetInvalidated();
			imageUrls = images;
			notifyDataSetChanged();
		}

		/**
		 * Replaces the list when append is false and adds to it otherwise, creating it on first
		 * use; a null batch while appending changes nothing. It also ends the refresh animation
		 * and sets the pull mode from this batch's size.
		 */
		public void addImages(List<String> images, boolean append) {
			notifyDataSetInvalidated();
			if (!append) {
				imageUrls = images;
			} else {
				if (images != null) {
					if (imageUrls == null) {
						imageUrls = new ArrayList<String>();
					}
					imageUrls.addAll(images);
				}
			}
			notifyDataSetChanged();
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
				// The page size here is the size of the batch just received, not the size of the
				// whole adapter list. For example, a batch of 7 images (fewer than 10) leaves only
				// the pull-down comment reload, while a batch of 10 also enables pull-from-end to
				// fetch the next page.
				int size = (images == null) ? 0 : images.size();
				if (size < 10) {
					refreshListView.setMode(Mode.PULL_FROM_START);
				} else {
					refreshListView.setMode(Mode.BOTH);
				}
			}
		}

		@Override
		public int getCount() {
			// With no list yet, the count is 0 and only the header and footers show.
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for any position beyond the list, so callers such as the share action
			// can ask for position 0 safely.
			return (imageUrls != null && position < imageUrls.size()) ? imageUrls.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ImageHolder holder;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_image_view,
						parent, false);
				holder = new ImageHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.image_view);
				holder.playIcon = (ImageView) view.findViewById(R.id.img_play);
				view.setTag(holder);
			} else {
				holder = (ImageHolder) view.getTag();
			}

			// The play icon shows on each row when the item has any video. OSS images are
			// requested resized to width 700, non-OSS paths ending in "gif" show only the loading
			// placeholder, and empty paths show the placeholder too.
			String path = (String) getItem(position);
			if (path == null || TextUtils.isEmpty(path)) {
				holder.imageView.setImageResource(R.drawable.ic_loading);
				if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			} else {
				if (AsyImageLoader.isAliOSSImage(path)) {
					AsyImageLoader.getInstance().loadImage(ImageService.ResizeByWidth(path, 700),
							holder.imageView, R.drawable.ic_loading, R.drawable.ic_loading);
					if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
						holder.playIcon.setVisibility(View.VISIBLE);
					}
				} else {
					if (path.endsWith("gif")) {
						holder.imageView.setImageResource(R.drawable.ic_loading);
					} else {
						AsyImageLoader.getInstance().loadImage(path, holder.imageView,
								R.drawable.ic_loading, R.drawable.ic_loading);
					}
					if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
						holder.playIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			// With videos present, any image plays the first video with the first image as its
			// cover; otherwise the preview opens at this row's position.
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (feedGoods.getVideos() != null && feedGoods.getVideos().size() > 0) {
						// 播放视频
						Intent intent = new Intent(GoodsDetailActivity.this, NormalPlayerActivity.class);
						intent.putExtra("video_path", feedGoods.getVideos().get(0));
						intent.putExtra("video_img", feedGoods.getImages().get(0));
						startActivity(intent);
					} else {
						Intent intent = new Intent(GoodsDetailActivity.this, ImagePreviewActivity.class);
						intent.putExtra("EXTRA_FEED_GOODS", feedGoods);
						intent.putExtra("EXTRA_FEED_POSITION", position);
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Set in onClick just before a collect request, so the callback knows whether it was an add or
	 * a removal.
	 */
	private boolean addingCollect = false;

	/**
	 * Holds the activity through a weak reference and drops results once the activity is gone or
	 * finishing; result handling is posted to the UI thread before views are touched.
	 */
	private class CollectCallback extends RequestCallback<CommonBean> {
		private final WeakReference<GoodsDetailActivity> activityRef;

		public CollectCallback(GoodsDetailActivity activity) {
			activityRef = new WeakReference<GoodsDetailActivity>(activity);
		}

		@Override
		public void allTaskFinish() {
			if (activityRef == null) {
				return;
			}
			GoodsDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
		}

		@Override
		public void onAPIException(ErrorBean error) {
			if (activityRef == null) {
				return;
			}
			GoodsDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.showToast(error.getMessage());
		}

		public void onCollectResult(final CommonBean result) {
			if (activityRef == null) {
				return;
			}
			final GoodsDetailActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An add raises the item's collect count by one, marks it collected, tells
					// listeners through EventBus, saves it, and swaps and animates the icon.
					// Unless SPConfig.isTabSelectFour is true, the viewer's own collect count goes
					// up by one too.
					if (result.getResult()) {
						if (addingCollect) {
							int size = feedGoods.getGoods().getCollect_count();
							feedGoods.getGoods().setCollect_count(size + 1);
							feedGoods.getGoods().setIs_collected(true);
							if (feedGoods.is_product()) {
								EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
							} else {
								EventBus.getDefault().post(new RefreshGoodsEvent(true, feedGoods, true));
							}
							DBHelper.getInstance().updatatFeedGoods(feedGoods);
							String skinPath = SPConfig.getSkinPath();
							if (!TextUtils.isEmpty(skinPath)) {
								FileCach.imgIsExistChangeSkin(activity.collectIcon, skinPath
										+ "/detail/collection_ok.png", R.drawable.ic_collect_ok);
							} else {
								activity.collectIcon.setBackground(getResources().getDrawable(
										R.drawable.ic_collect_ok));
							}
							Animation animation = AnimationUtils.loadAnimation(GoodsDetailActivity.this,
									R.anim.button_scale);
							collectIcon.startAnimation(animation);
							if (!SPConfig.isTabSelectFour()) {
								if (user != null) {
									user.setCollectCount(user.getCollectCount() + 1);
									DBHelper.getInstance().updateUserInfo(user);
								} else if (business != null) {
									business.setCollectCount(business.getCollectCount() + 1);
									DBHelper.getInstance().updateBusinessInfo(business);
								}
							}
						} else {
							// A removal lowers the item's count by one and clears the flag, and
							// lowers the viewer's own count only while it is above 0, so a viewer
							// count of 0 stays 0.
							int size = feedGoods.getGoods().getCollect_count();
							feedGoods.getGoods().setCollect_count(size - 1);
							feedGoods.getGoods().setIs_collected(false);
							if (feedGoods.is_product()) {
								EventBus.getDefault().post(new RefreshProductEvent(feedGoods));
							} else {
								EventBus.getDefault().post(new RefreshGoodsEvent(true, feedGoods, false));
							}
							if (!SPConfig.isTabSelectFour()) {
								if (user != null) {
									if (user.getCollectCount() > 0) {
										user.setCollectCount(user.getCollectCount() - 1);
									}
									DBHelper.getInstance().updateUserInfo(user);
								} else if (business != null) {
									if (business.getCollectCount() > 0) {
										business.setCollectCount(business.getCollectCount() - 1);
									}
									DBHelper.getInstance().updateBusinessInfo(business);
								}
							}
							DBHelper.getInstance().updatatFeedGoods(feedGoods);
							String skinPath = SPConfig.getSkinPath();
							if (!TextUtils.isEmpty(skinPath)) {
								FileCach.imgIsExistChangeSkin(activity.collectIcon, skinPath
										+ "/detail/collection.png", R.drawable.ic_collect);
							} else {
								activity.collectIcon.setBackground(getResources().getDrawable(
										R.drawable.ic_collect));
							}
							Animation animation = AnimationUtils.loadAnimation(GoodsDetailActivity.this,
									R.anim.button_scale);
							collectIcon.startAnimation(animation);
						}
					} else {
						// On a false result nothing changes locally; only a failure toast matching
						// the attempted direction is shown.
						if (addingCollect) {
							activity
									.showToast(getResources().getString(R.string.add_collect_fail));

						} else {
							activity.showToast(getResources()
									.getString(R.string.cancel_collect_fail));
						}
					}
				}
			});

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(CommonBean result) {
			onCollectResult(result);
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity; messages that arrive after the
	 * activity is collected or finishing are dropped.
	 */
	static final class MessageHandler extends Handler {
		private final WeakReference<GoodsDetailActivity> activityRef;

		public MessageHandler(GoodsDetailActivity activity) {
			activityRef = new WeakReference<GoodsDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null || activityRef.get() == null) {
				return;
			}

			final GoodsDetailActivity activity = activityRef.get();
			if (activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
				case MSG_REFRESH_COMPLETE:
					activity.refreshListView.onRefreshComplete();
					break;

				case MSG_REFRESH_BEGIN:
					activity.refreshListView.setRefreshing();
					break;
			}
		}
	}

	/**
	 * One-shot flags for the automatic reply box: replyHandled for comment rows and replyScrolled
	 * for reply rows.
	 */
	private boolean replyHandled = false;
	private boolean replyScrolled = false;
	/**
	 * Each string is both the intent extra key and the value compared against it: commentAction is
	 * read under "repalyAll" and compared with "repalyAll", commentType under "reply" and compared
	 * with "reply".
	 */
	private String replyAllAction = "repalyAll";
	private String replyAction = "reply";
	/**
	 * Receives a product detail page, ends the refresh animation and closes the processing dialog
	 * on every outcome, and shows a server or exception message on failure.
	 */
	private RequestCallback<FeedGoodsModel> detailCallback = new RequestCallback<FeedGoodsModel>() {
		@Override
		public void allTaskFinish() {
			if (refreshListView != null) {
				refreshListView.onRefreshComplete();
			}
			closeProcessingDialog();
		}

		@Override
		public void onAPIException(ErrorBean error) {
			super.onAPIException(error);
			if (error != null) {
				showToast(error.getMessage());
			}
			closeProcessingDialog();
		}

		@Override
		public void onException(String msg) {
			super.onException(msg);
			if (!TextUtils.isEmpty(msg)) {
				showToast(msg);
			}
			closeProcessingDialog();
		}

		public void onFeedLoaded(FeedGoodsModel feedGoods) {
			super.onSuccess(feedGoods);
			// pageIndex is incremented first, so it is at least 2 at the check below, and every
			// page, the first included, is appended to the images already held.
			pageIndex++;
			if (imageAdapter != null) {
				imageAdapter.addImages(feedGoods.getImages(), pageIndex <= 1 ? false : true);
			}
			closeProcessingDialog();
		}

		@Override
		public void onSuccess(FeedGoodsModel result) {
			onFeedLoaded(result);
		}
	};

	/**
	 * Opened with the reply-all action on an item with no comments yet, the top-level comment
	 * input opens 500 ms after start; clearing commentAction keeps a later onStart from opening it
	 * again. The same role rule as the comment button applies.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		if (feedGoods.getBusiness() != null || SPConfig.getAccessToken().getRoleType() != AccessToken.ROLE_TYPE_USER) {

			if (commentAction != null && commentAction.equals(replyAllAction)) {
				if (feedGoods.getGoods().getComment_count() == 0) {
					commentAction = null;
					commentButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							GoodsBean goodsBean = feedGoods.getGoods();
							commentPublishView.setHintText("我来说两句");
							if (goodsBean != null) {
								commentPublishView.setGoodsId(goodsBean.getGoods_id(), true, -1);
							}
							checkPrivilegeAndShowComment(goodsBean.getGoods_id(), getTargetId(), commentButton);
						}
					}, 500);
				}
			}
		}
	}
}
