/*
 * Shows the homepage of either a user or a business. It works out which one from the intent extras
 * or the local database, fetches fresh details from the server, and renders the header, the follow
 * button, the bottom contact bars and a tab pager. initViews binds the views and listeners and
 * starts loadRemoteInfo; the API callbacks save the result to the database and the bean fields,
 * and postUpdateInfo then runs updateInfoRunnable on the main thread to repaint. Follow and
 * unfollow flip the bean's flag in toggleAttention, and three callback classes confirm or undo it
 * and adjust the viewer's own attention count. A header scroll listener and HomePageEvent switch
 * the top bar between a dark and a light style, and the EventBus registration made in initViews is
 * released in onDestroy.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrinix.aftt.api.AttentionApi;
import com.galrinix.aftt.api.BusinessApi;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.UserApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.AttentionType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.IMUserBean;
import com.galrinix.aftt.bean.ShareBeen;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.HomePageEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.events.UserInfoUpdatedEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.fixedheadscroll.PagerSlidingTabStrip;
import com.galrinix.aftt.fixedheadscroll.ScrollableHelper;
import com.galrinix.aftt.fixedheadscroll.ScrollableLayout;
import com.galrinix.aftt.fragment.homepage.DynamicFragment;
import com.galrinix.aftt.fragment.homepage.ProductFragment;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.ShareUtils;
import com.galrinix.aftt.utils.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户和商家的首页
 */
public class HomepageActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Intent key for the serialized HomepageExtras that callers must supply; onCreate finishes at
     * once when nothing is stored under it.
     */
    public static final String EXTRAS = "EXTRAS";

    /**
     * Launch arguments. initViews, loadRemoteInfo and onResume fall back to its uid when neither
     * bean is available.
     */
    private HomepageExtras extras;
    private RelativeLayout topBarLayout;
    private ImageView certifiedImage;
    private LinearLayout bottomLayout;
    private LinearLayout acquisitionBottomLayout;
    private ImageView navSkinImage;
    private ImageView tabSkinImage;

    /**
     * Whichever of these two is non-null decides the page kind, and loadRemoteInfo replaces it
     * with the server copy. If both are set, most branches test businessBean first, but the share
     * action, the tab strip and the pager adapter test userBean.
     */
    private UserBean userBean;
    private BusinessBean businessBean;

    private HomepagePagerAdapter pagerAdapter;

    private ImageView headImage;
    private ImageView userFlagImage;
    private TextView userNameText;
    private TextView userSignText;
    private TextView dynamicButton;
    private TextView productButton;
    private TextView productTabText;
    private TextView dynamicTabText;
    private TextView titleText;

    private ImageView attentionButton;
    private ImageView shareButton;
    /**
     * Background colours for the two tab labels, swapped by the pager's onPageSelected.
     */
    private static final int selectedTabColor = Color.parseColor("#ffd71d");
    private static final int unselectedTabColor = Color.parseColor("#ffffff");
    /**
     * Static, so the value outlives this activity and is shared with any other code that reads it.
     * is_followed is written only when a business bean with a non-null follow flag arrives in the
     * extras.
     */
    public static boolean is_product = false;
    public static boolean is_followed = false;

    /**
     * Static id of the profile being shown. initViews sets it, and onResume recomputes it from
     * whichever bean is current.
     */
    public static long mUid = 0;

    /**
     * Returned by getHead to callers that need the header view.
     */
    private View headView;// 头部
    private ScrollableLayout scrollableLayout;// 控制头部滚动
    private ViewPager viewPager;

    // 关注相关
    private Drawable attentionDrawable;
    /**
     * Shown when the viewed profile is followed. A skin's attention_ok.png replaces the bundled
     * icon.
     */
    private Drawable attentionFollowedDrawable;
    /***默认关注*****/
    private Drawable defaultAttentionDrawable;

    /**
     * Lets only one detail request run at a time. loadRemoteInfo sets it before sending, and each
     * callback's allTaskFinish clears it.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the main
     * looper. postUpdateInfo uses it when a callback arrives on another thread.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * 0 means the header is expanded (dark bar) and 1 means collapsed (light bar). The scroll
     * listener restyles only when the value changes, and UnfollowCallback reads it to choose the
     * unfollowed icon.
     */
    private int scrollState = 0;// 头部没有滑上去

    /**
     * Filled from the business bean by updateInfoRunnable and opened in a web view when the second
     * tab is selected. It stays empty until details have loaded.
     */
    private String galleryUrl = "";

    /**
     * The logged-in account's own database row: the user row is looked up first, and the business
     * row only when no user row exists. The follow callbacks adjust its attention count.
     */
    private UserBean currentUser;
    private BusinessBean currentBusiness;
   

    private int pageIndex = 1;
    /**
     * Set by updateInfoRunnable and used as the top-bar title when the header is collapsed. It is
     * null until the first refresh, which TextView shows as empty text.
     */
    String displayName = null;

    /**
     * Replaces the collapsed and followed follow-button drawables with image files from the
     * current skin folder, where those files exist. The button itself is not updated, so the new
     * images appear only at the next setImageDrawable call.
     */
    private void loadSkinImages(String path){
	    if (new File(SPConfig.getSkinPath() + "/homepage/attention.png").exists())
		{
                 attentionDrawable = new BitmapDrawable(BitmapFactory.decodeFile(SPConfig.getSkinPath() + "/homepage/attention.png"));
        }
	    if (new File(SPConfig.getSkinPath() + "/homepage/attention_ok.png").exists()) {
			   attentionFollowedDrawable =  new BitmapDrawable(
					BitmapFactory.decodeFile(SPConfig.getSkinPath()
							+ "/homepage/attention_ok.png"));
	   }
    }
    
    /**
     * Must run before initViews, which puts defaultAttentionDrawable on the button; the scroll
     * listener later compares drawables by identity against these exact instances.
     */
    private void loadDefaultDrawables()
    {
        attentionDrawable = BaseApplication.getApplication().getResources().getDrawable(R.drawable.ic_follow_homepage_changed);// 滑上去这个
        defaultAttentionDrawable = BaseApplication.getApplication().getResources().getDrawable(R.drawable.ic_homepage_att);//无滑动
        
        attentionFollowedDrawable = BaseApplication.getApplication().getResources().getDrawable(R.drawable.ic_homepage_att_ok); // 已经关注

        //如果应用自定义皮肤
        if (!TextUtils.isEmpty(SPConfig.getSkinPath()))
        {
            // Only the collapsed and followed icons can be skinned; the expanded default always
            // stays the bundled resource.
            if (new File(SPConfig.getSkinPath() + "/homepage/attention.png").exists())
            {
                attentionDrawable = new BitmapDrawable(BitmapFactory.decodeFile(SPConfig.getSkinPath() + "/homepage/attention.png"));
            }
            if (new File(SPConfig.getSkinPath() + "/homepage/attention_ok.png").exists())
            {
                attentionFollowedDrawable = new BitmapDrawable(BitmapFactory.decodeFile(SPConfig.getSkinPath() + "/homepage/attention_ok.png"));
            }
        }
    }
    
    /**
     * Registers for events first, then resolves the beans, binds the views and sets up the pager,
     * scroll and tab listeners, and finally applies skin colours. The beans must be resolved
     * before the adapter is built because its constructor reads userBean.
     */
    private void initViews()
    {
        EventBus.getDefault().register(this);

        userBean = extras.getUserBean();
        businessBean = extras.getBusinessBean();
        is_product = extras.is_product();
        // With only a uid in the extras, the user row is tried first and then the business row.
        // For example, uid 42 with neither row present leaves both beans null, and loadRemoteInfo
        // then fetches user 42 from the server.
        if (userBean == null && businessBean == null)
        {
            mUid = extras.getUid();
            userBean = DBHelper.getInstance().getUser(mUid);
            if (userBean == null)
                businessBean = DBHelper.getInstance().getBusiness(mUid);
        }
        else if (userBean != null)
        {
            mUid = userBean.getUid();
        }
        else
        {
            // A business uses its id as the page uid, and its follow flag is copied into the
            // static only when the flag is non-null.
            mUid = businessBean.getId();
            if (businessBean.getFollowed() != null)
            {
                is_followed = businessBean.getFollowed();
            }
        }
        // The viewer's own id, from the saved access token; it is used to find their own row.
        long currentUid = SPConfig.getAccessToken().getuId();
        currentUser = DBHelper.getInstance().getUser(currentUid);
        if (currentUser == null)
        {
            currentBusiness = DBHelper.getInstance().getBusiness(currentUid);
        }

        topBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
        tabSkinImage = (ImageView) findViewById(R.id.iv_skin_tab);
        navSkinImage = (ImageView) findViewById(R.id.iv_skin_nav);
        acquisitionBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_acquisition);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // Buttons on both the regular and the acquisition bottom bar are handled in onClick; only
        // the acquisition bar has a phone button.
        findViewById(R.id.btn_newqq).setOnClickListener(this);
        findViewById(R.id.btn_newweichat).setOnClickListener(this);
        findViewById(R.id.btn_newcontact).setOnClickListener(this);
        findViewById(R.id.btn_acquisition_qq).setOnClickListener(this);
        findViewById(R.id.btn_acquisition_phone).setOnClickListener(this);
        findViewById(R.id.btn_acquisition_weichat).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.iv_head_pic);
        userFlagImage = (ImageView) findViewById(R.id.userflag);
        userSignText = (TextView) findViewById(R.id.tv_user_sign);
        userNameText = (TextView) findViewById(R.id.tv_user_name);


        dynamicButton = (TextView) findViewById(R.id.btn_dynamic);
        productButton = (TextView) findViewById(R.id.btn_product);
        productTabText = (TextView) findViewById(R.id.tv_product);
        dynamicTabText = (TextView) findViewById(R.id.tv_dynamic);
        titleText = (TextView) findViewById(R.id.title);
    
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        attentionButton = (ImageView) findViewById(R.id.btn_attention);
        shareButton = (ImageView) findViewById(R.id.iv_home_share);
        shareButton.setOnClickListener(this);

        certifiedImage = (ImageView) findViewById(R.id.certified_photo);

        findViewById(R.id.rl_head).setOnClickListener(this);
        // The adapter builds one page for a user homepage and two for a business homepage. This
        // count is fixed here and is not rebuilt when the beans change later.
        pagerAdapter = new HomepagePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps the neighbouring page alive, which with at most two pages means both
        // stay in memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
            }

            @Override
            public void onPageSelected(int index)
            {
                // Only indexes 0 and 1 exist, so the highlight is swapped between the two labels.
                if (index == 0)
                {
                    dynamicTabText.setBackgroundColor(selectedTabColor);
                    productTabText.setBackgroundColor(unselectedTabColor);
                }
                else if (index == 1)
                {
                    dynamicTabText.setBackgroundColor(unselectedTabColor);
                    productTabText.setBackgroundColor(selectedTabColor);
                }
            }
        });
        // Starts with the expanded unfollowed icon. updateInfoRunnable later switches to the
        // followed icon if the loaded bean is followed.
        attentionButton.setImageDrawable(defaultAttentionDrawable);
        dynamicButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        headView = findViewById(R.id.head);
        // Starts the first detail fetch; the header is filled in only when that request succeeds
        // and updateInfoRunnable runs.
        loadRemoteInfo();

        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener()
        {
            // Both views are looked up lazily on the first scroll event and then cached for later
            // events.
            private View v;
            private ImageView backImg;

            @Override
            public void onScroll(int currentY, int maxY)
            {
                if (v == null)
                    v = findViewById(R.id.layout);

                if (backImg == null)
                    backImg = (ImageView) findViewById(R.id.btn_back);
                // Parallax effect: the header content moves at half the scroll distance. For
                // example, currentY 200 gives a translation of 100.
                ViewHelper.setTranslationY(v, (float) (currentY * 0.5));
                // A new tint manager is created on every scroll event so the status-bar colour
                // follows the top bar.
                SystemBarTintManager manage = new SystemBarTintManager(HomepageActivity.this);
                manage.setStatusBarTintEnabled(true);
                // The header counts as collapsed only within the last 10 pixels of travel. With
                // maxY 400, currentY 390 is still expanded and 391 is collapsed.
                if (currentY <= maxY - 10)
                {
                    if (scrollState == 1)
                    {
                        scrollState = 0;
                        // Identity check against the collapsed icon, so a followed icon is left
                        // alone while the style changes.
                        if (attentionButton.getDrawable() == attentionDrawable)
                        {
                            attentionButton.setImageDrawable(defaultAttentionDrawable);
                        }
                        shareButton.setBackground(getResources().getDrawable(R.drawable.ic_home_share));//原来的头部
                        backImg.setBackground(getResources().getDrawable(R.drawable.ic_go_back));//原来的头部
                        // The expanded header already shows the name in the big header, so the bar
                        // title is cleared.
                        titleText.setText("");
                        topBarLayout.setBackgroundResource(R.color.color_3a3c48);
                        manage.setStatusBarTintResource(R.color.color_3a3c48);                        
                        
                    }
                }
                else
                {
               //向上滑动在这边进行处理      
                    if (scrollState == 0)//先设置效果
                    {
                        // Set before restyling, so further scroll events that stay past the
                        // threshold do no work.
                        scrollState = 1;
                    		 // Swaps only the unfollowed icon; the followed icon stays as it is.
                    		 if (attentionButton.getDrawable() == defaultAttentionDrawable)
                             {
                                 attentionButton.setImageDrawable(attentionDrawable);
                             }
                    	 // With no skin, the bar turns white with dark back and share icons and a
                    	 // white status bar. With a skin, the bar turns transparent and uses the
                    	 // skin's back and share images, falling back to the bundled dark ones.
                    	 if (TextUtils.isEmpty(SPConfig.getSkinPath())) {
                    		 shareButton.setBackground(getResources().getDrawable(R.drawable.ic_my_share));
                    		 backImg.setBackground(getResources().getDrawable(R.drawable.ic_goback_black));
                    		 titleText.setText(displayName);
                    		 topBarLayout.setBackgroundResource(R.color.white);
                    		 manage.setStatusBarTintResource(R.color.white); 
						}else {
                         topBarLayout.setBackgroundResource(R.color.color_transparent);
                         FileCach.imgIsExistChangeSkin(backImg, SPConfig.getSkinPath() + "/back.png", R.drawable.ic_goback_black);
                         FileCach.imgIsExistChangeSkin(shareButton, SPConfig.getSkinPath() + "/share.png", R.drawable.ic_my_share);
                         titleText.setText(displayName);
						}
                       
                   }
                  
                }
            }
        });
        // The strip is bound to the pager and hidden on user homepages, which have a single page.
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        strip.setViewPager(viewPager, this);
        if (userBean != null)
        {
            strip.setVisibility(View.GONE);
        }
        // The scrollable layout needs the active page's scrollable container to hand off scrolling
        // between the header and the list. Each page fragment must implement ScrollableContainer,
        // or this cast throws.
        scrollableLayout.getHelper().setCurrentScrollableContainer(
                (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(0));
        // Selecting a tab logs an analytics event, opens the gallery page when the second tab is
        // chosen, and moves the scroll handoff to the newly selected fragment.
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int i)
            {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
            	if (i == 0) 
            	{
            		MobclickAgent.onEvent(HomepageActivity.this, "HomePage_viewpage", FileCach.getMobStatistics("安福圈")); 
				}else {
					MobclickAgent.onEvent(HomepageActivity.this, "HomePage_viewpage", FileCach.getMobStatistics("产品")); 
				}
            	
                if (i == 1)
                {
                    //打开画廊
                    Intent intent = new Intent(HomepageActivity.this, WebviewActivity.class);
                    // galleryUrl is still empty if details have not loaded yet. Request code 998
                    // is matched in onActivityResult to return to the first tab.
                    intent.putExtra("ARG_URL", galleryUrl);
                    startActivityForResult(intent, 998);
                }
                scrollableLayout.getHelper().setCurrentScrollableContainer(
                        (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(i));
            }
        });
        // When a skin is active, the nav and tab backgrounds come from the skin files with bundled
        // fallbacks, and both bottom bars become transparent so the tab background shows through.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath()))
        {
		FileCach.imgIsExistChangeSkin(navSkinImage, SPConfig.getSkinPath() + "/navigation_bg.png", R.drawable.default_skin_nav);
        FileCach.imgIsExistChangeSkin(tabSkinImage, SPConfig.getSkinPath() + "/tabbar_bg.png", R.drawable.default_skin_tab);
        String coloGb = FileCach.xmlPullParseXML(SPConfig.getSkinPath() + "/skincolor.xml", FileCach.skinCgCol);
        // The colour string is read from the skin's skincolor.xml; Color.parseColor throws if that
        // value is not a valid colour string.
        titleText.setTextColor(Color.parseColor(coloGb));
        acquisitionBottomLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));	
		}
    }

    /**
     * The user's QQ is checked first, then the business's; the result is null when neither bean is
     * set.
     */
    private String getQqNumber()
    {
        if (userBean != null)
        {
            return userBean.getQq();
        }
        if (businessBean != null)
        {
            return businessBean.getQq();
        }
        return null;
    }

    /**
     * Users store a telephone number and businesses a mobile number; the user is checked first and
     * null is returned when neither bean is set.
     */
    private String getPhoneNumber()
    {
        if (userBean != null)
        {
            return userBean.getTelphone();
        }
        if (businessBean != null)
        {
            return businessBean.getMobile();
        }
        return null;
    }

    /**
     * Same lookup order as the other contact getters: user first, then business, otherwise null.
     */
    private String getWechatId()
    {
        if (userBean != null)
        {
            return userBean.getWechat();
        }
        if (businessBean != null)
        {
            return businessBean.getWechat();
        }
        return null;
    }

    /**
     * Each check only tests its own field, so both checks can be true at the same time.
     */
    private boolean isUserHomepage()
    {
        return (userBean != null);
    }

    private boolean isBusinessHomepage()
    {
        return (businessBean != null);
    }

    /**
     * The follow flag on the bean is flipped before the request is sent, optimistically, and the
     * callbacks restore it when the request fails. Follow and unfollow are chosen from that flag.
     */
    private void toggleAttention()
    {
        // Business is checked before user. A new AttentionApi is built for each request from the
        // current token.
        if (businessBean != null)
        {
            // getFollowed returns a Boolean; a null flag counts as not followed.
            if (Boolean.TRUE.equals(businessBean.getFollowed()))
            {
                businessBean.setFollowed(false);
                AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                api.destory(businessBean.getId(), AttentionType.BUSINESS, new UnfollowCallback());
            }
            else
            {
            	// The analytics event is logged only when following, not when unfollowing.
            	MobclickAgent.onEvent(this, "HomePage_attention", FileCach.getMobmap());
                businessBean.setFollowed(true);
                AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                api.createOne(businessBean.getId(), AttentionType.BUSINESS, new BusinessAttentionCallback());
            }
        }
        else if (userBean != null)
        {
            if (Boolean.TRUE.equals(userBean.getIsFollowed()))
            {
                userBean.setIsFollowed(false);
                AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                api.destory(userBean.getUid(), AttentionType.USER, new UnfollowCallback());
            }
            else
            {
                userBean.setIsFollowed(true);
                MobclickAgent.onEvent(this, "HomePage_attention", FileCach.getMobmap());
                AttentionApi api = new AttentionApi(SPConfig.getAccessToken());
                // Users are followed through createUser, while businesses use createOne with a
                // type argument; unfollowing uses destory with a type for both.
                api.createUser(userBean.getUid(), new UserAttentionCallback());
            }
        }
    }

    /**
     * Reached from the header click when the page is not the viewer's own. Anyone may open a
     * business detail page, but a user's detail page is opened only for business-role viewers;
     * other viewers get a toast and nothing starts.
     */
    private void openDetailPage()
    {
        Intent intent = new Intent();
        if (isBusinessHomepage())
        {
            intent.setClass(this, SimpleBusinessDetailActivity.class);
            intent.putExtra("EXTRA_BUSINESS", businessBean);
        }
        else if (isUserHomepage())
        {
            if (SPConfig.getAccessToken().getRoleType() == AccessToken.ROLE_TYPE_BUSINESS)
            {
                intent.setClass(this, SimpleUserDetailInfo.class);
                intent.putExtra("EXTRA_USER_BEAN", userBean);
            }
            else
            {
                showToast("游客和用户不能看其他用户的信息");
                return;
            }
        }
        startActivity(intent);
    }

    /**
     * Opens the viewer's own profile editor, with the token's role choosing the screen; it is used
     * when the homepage belongs to the viewer.
     */
    private void openProfilePage()
    {
        AccessToken token = SPConfig.getAccessToken();
        Intent intent = new Intent();
        switch (token.getRoleType())
        {
            case AccessToken.ROLE_TYPE_USER:
                intent.setClass(HomepageActivity.this, UserProfileActivity.class);
                break;
            case AccessToken.ROLE_TYPE_BUSINESS:
                intent.setClass(HomepageActivity.this, BusinessProfileActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * Runs the UI refresh directly when already on the main thread and otherwise posts it to the
     * main-looper handler. Nothing happens once the activity is finishing, so late callbacks do
     * not touch views that are being torn down.
     */
    private void postUpdateInfo()
    {
        if (updateInfoRunnable != null && !isFinishing())
        {
            if (Thread.currentThread() == Looper.getMainLooper().getThread())
            {
                updateInfoRunnable.run();
            }
            else if (handler != null)
            {
                handler.post(updateInfoRunnable);
            }
        }
    }

    /**
     * A second call while a request is in flight shows a busy toast and returns. This also applies
     * to the info-updated events, which call this method. The flag is cleared in allTaskFinish
     * whatever the outcome.
     */
    private void loadRemoteInfo()
    {
        if (loadingFlag != null && loadingFlag.get())
        {
            showToast(R.string.http_busy_now);
            return;
        }
        if (loadingFlag != null)
        {
            loadingFlag.set(true);
        }

        // The branch is chosen from which bean is set, and the id comes from that bean, or from
        // the extras when only a uid was passed.
        if (isBusinessHomepage())
        {
            BusinessApi api = new BusinessApi(SPConfig.getAccessToken());
            api.getDetail(businessBean.getId(), new RequestCallback<BusinessBean>()
            {
                @Override
                public void allTaskFinish()
                {
                    if (loadingFlag != null)
                    {
                        loadingFlag.set(false);
                    }
                }

                // Business API errors are ignored, and the page keeps whatever it already shows.
                @Override
                public void onAPIException(ErrorBean errorBean)
                {
                }

                @Override
                public void onSuccess(BusinessBean o)
                {
                    onBusinessLoaded(o);
                }

                public void onBusinessLoaded(BusinessBean business)
                {
                    if (business != null)
                    {
                        // The database copy is updated before the field is replaced, then the
                        // screen is repainted from the new bean.
                        DBHelper.getInstance().updateBusinessInfo(business);
                        businessBean = business;
                        postUpdateInfo();
                    }
                }
            });
        }
        else
        {
            // final so the background thread in the error path can use it. Without a user bean,
            // the extras uid is used, so a page opened by id alone can still load a user.
            final long uid = userBean != null ? userBean.getUid() : extras.getUid();
            UserApi api = new UserApi();
            api.getUserInfo(uid, new RequestCallback<UserBean>()
            {
                @Override
                public void allTaskFinish()
                {
                    if (loadingFlag != null)
                    {
                        loadingFlag.set(false);
                    }
                }

                @Override
                public void onAPIException(ErrorBean errorBean)
                {
                    if (errorBean != null){
                        /* 用户不存在 */
                        if (errorBean.getCode() == -5001)
                        {
                            // The local row is deleted on a new background thread, and the
                            // activity finishes without waiting for that to complete.
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    DBHelper.getInstance().deleteUser(uid);
                                }
                            }).start();
                            if (errorBean.getMessage() != null)
                            {
                                showToast(errorBean.getMessage());
                            }
                            finish();
                        }
                        // Error codes other than the one checked above leave the page open and
                        // unchanged.
                        return;
                    }
                }

                @Override
                public void onSuccess(UserBean o)
                {
                    onUserLoaded(o);
                }

                public void onUserLoaded(UserBean user)
                {
                    if (user != null)
                    {
                        DBHelper.getInstance().updateUserInfo(user);
                        userBean = user;
                        postUpdateInfo();
                    }
                }
            });
        }
    }

    public View getHead()
    {
        return headView;
    }

    /**
     * Any result for request 998, whatever its code, moves the pager back to the first tab so the
     * gallery tab does not stay selected after the web page closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 998)
        {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_attention:
                // Following requires a logged-in token; guests get a toast and no request is sent.
                if (SPConfig.getAccessToken().isLogin())
                {
                    toggleAttention();
                }
                else
                {
                    showToast("请先登录再关注");
                }
                break;
            case R.id.rl_head:
                AccessToken token = SPConfig.getAccessToken();
                // Tapping the header on the viewer's own page opens their profile editor; on
                // anyone else's page it opens the detail page. The analytics event below is logged
                // in both cases.
                if (isBusinessHomepage())
                {
                    if (token.getuId() == businessBean.getId())
                    {
                        openProfilePage();
                    }
                    else
                    {
                        openDetailPage();
                    }
                }
                else if (userBean != null)
                {
                    if (token.getuId() == userBean.getUid())
                    {
                        openProfilePage();
                    }
                    else
                    {
                        openDetailPage();
                    }
                }
                MobclickAgent.onEvent(this, "HomePage_head", FileCach.getMobmap());
                break;
            case R.id.btn_newcontact:  //新的客户建立连接
            	MobclickAgent.onEvent(this, "HomePage_bottomTab", FileCach.getMobStatistics("联系"));
                if (!SPConfig.getAccessToken().isLogin())
                {
                    showToast("请先登录再联系");
                    return;
                }

                long  userId = 0;
                long businessId = 0;

                IMUserBean imUserModel = null;
                // The business is checked after the user, so if both beans are set the chat opens
                // with the business. If neither is set, a null model is passed to
                // jumpToCustomChat.
                if (userBean != null)
                {
                    userId  =  userBean.getUid(); 

                     imUserModel = ChatPlatformUtils.getImUserModel(null, userBean);
                }
				if (businessBean != null) {
					businessId = businessBean.getId();
					imUserModel = ChatPlatformUtils
							.getImUserModel(businessBean, null);
				}

					ChatPlatformUtils.jumpToCustomChat(this, imUserModel,
							false, null);
               
                break;
            case R.id.btn_newqq:
            case R.id.btn_acquisition_qq:
            	MobclickAgent.onEvent(this, "HomePage_bottomTab", FileCach.getMobStatistics("QQ"));
                if (SPConfig.getAccessToken().isLogin())
                {
                    // Treats both null and an empty string as having no QQ number.
                    if (getQqNumber() == null || getQqNumber().isEmpty())
                    {
                        showToast("该用户没有qq号");
                    }
                    else
                    {
                        if (businessBean != null)
                        {
                            // A business id is preferred when both beans are set. The QQ and
                            // WeChat paths go through checkPrivilege with a different type
                            // argument each, while the phone path dials directly.
                            checkPrivilege(0, businessBean.getId(), 2, getQqNumber(), this);
                        }
                        else
                        {
                            // Only reached with a non-empty number; since businessBean is null
                            // here, that number came from userBean, so userBean is not null.
                            checkPrivilege(0, userBean.getUid(), 2, getQqNumber(), this);
                        }
                    }
                }
                else
                {
                    showToast("请先登录");
                }
                break;
            case R.id.btn_newweichat:
            case R.id.btn_acquisition_weichat:
            	MobclickAgent.onEvent(this, "HomePage_bottomTab", FileCach.getMobStatistics("微信"));
                if (SPConfig.getAccessToken().isLogin())
                {
                    if (getWechatId() == null || getWechatId().isEmpty())
                    {
                        showToast("该用户没有微信号");
                    }
                    else
                    {
                        if (businessBean != null)
                        {
                            checkPrivilege(0, businessBean.getId(), 3, getWechatId(), this);
                        }
                        else
                        {
                            // As on the QQ path, a non-empty WeChat id with no business bean must
                            // come from userBean.
                            checkPrivilege(0, userBean.getUid(), 3, getWechatId(), this);
                        }
                    }
                }
                else
                {
                    showToast("请先登录");
                }
                break;
            case R.id.btn_acquisition_phone:
            	MobclickAgent.onEvent(this, "HomePage_bottomTab", FileCach.getMobStatistics("电话"));
                if (SPConfig.getAccessToken().isLogin())
                {
                    if (getPhoneNumber() == null || getPhoneNumber().isEmpty())
                    {
                        showToast("该用户没有电话号码");
                    }
                    else
                    {
                        // Dialing needs only login and a non-empty number, with no privilege
                        // check.
                        ChatPlatformUtils.openCall(getPhoneNumber(), this);
                    }
                }
                else
                {
                    showToast("请先登录");
                }
                break;
            case R.id.btn_dynamic:
                // Selecting a page here also fires the pager listener that recolours the tab
                // labels.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_product:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_home_share:
            	MobclickAgent.onEvent(this, "HomePage_share", FileCach.getMobmap());
                ShareBeen shareBeen = new ShareBeen();
                // If neither bean is set, the link stays empty and no title is set.
                String titleUrl = "";
                shareBeen.setIsloadimage(true);
                // The share link and the title both use the latest loaded bean.
                if (userBean != null)
                {
                    shareBeen.setTitle(userBean.getNick_name());
                    titleUrl = "http://www.app-share.example/share/" + userBean.getUid() + "/user/homepage";
                }
                else if (businessBean != null)
                {
                    shareBeen.setTitle(businessBean.getName());
                    titleUrl = "http://www.app-share.example/share/" + businessBean.getId() + "/business/homepage";
                }
                shareBeen.setTitleurl(titleUrl);
                shareBeen.setUrl(titleUrl);
                shareBeen.setSiteurl(titleUrl);
                // The share image is the locally saved logo file rather than the profile's own
                // picture.
                shareBeen.setImageurl(DownloadService.getSavedImagePath("logo_new"));
                shareBeen.setSite(BaseApplication.getApplication().getResources().getString(R.string.app_name));
                ShareUtils.showOnekeyShare(BaseApplication.getApplication(), shareBeen);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without extras the activity closes before a layout is set, so no view code runs.
        extras = (HomepageExtras) getIntent().getSerializableExtra(EXTRAS);
        if (extras == null)
        {
        	// 入参错误，返回上一个界面
            finish();
        }
        else
        {
            setContentView(R.layout.activity_homepage);
            // Default drawables must exist before initViews installs them on the follow button.
            loadDefaultDrawables();
            initViews();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the registration made in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Refetches when another screen reports a change; while a fetch is running, the busy toast
     * shows instead.
     */
    public void onEventMainThread(BusinessInfoUpdatedEvent event)
    {
        loadRemoteInfo();
    }

    /**
     * Type 1 applies the light top bar with the title, and any other type applies the dark bar
     * without it. scrollState is not changed, so the next threshold crossing while scrolling can
     * restyle the bar again.
     */
    public void onEventMainThread(HomePageEvent event){
    	SystemBarTintManager manager = new SystemBarTintManager(this);
		manager.setStatusBarTintEnabled(true);
		if (event.getType() == 1) {
    		titleText.setText(displayName);
    		((ImageView)findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_goback_black);
            topBarLayout.setBackgroundResource(R.color.white);
            manager.setStatusBarTintResource(R.color.white);
    		
    	}else {
    		((ImageView)findViewById(R.id.btn_back)).setImageResource(R.drawable.ic_go_back);
    		titleText.setText("");
    		topBarLayout.setBackgroundResource(R.color.color_3a3c48);
			manager.setStatusBarTintResource(R.color.color_3a3c48);
    	}
           
    }
    
    /**
     * Reloads only the follow-button drawables; the bars and colours set in initViews are left
     * unchanged.
     */
    public void onEventMainThread(SkinChangeEvent event)
    {
    	
    	loadSkinImages(event.getSkinUrl());
    }

    public void onEventMainThread(UserInfoUpdatedEvent event)
    {
        loadRemoteInfo();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (extras != null)
        {
            // mUid is static, so another homepage opened on top overwrites it. Resuming restores
            // this page's id, taken from the business, then the user, then the extras.
            mUid = businessBean != null ? businessBean.getId() : (userBean != null ? userBean.getUid() : extras.getUid());
        }
        MobclickAgent.onResume(this);
    }

    /**
     * State 2 selects the small image and any other value selects the big one.
     */
    public  void  selecImgModel(int states, ImageView view){
	    if (states == 2){
	    	view.setImageResource(R.drawable.smallbmap); 
	    }else{
	    	view.setImageResource(R.drawable.bigbmap);
	    }
    }
   
    /**
     * Holds the activity through a weak reference so queued work does not keep a closed activity
     * alive. handleMessage has no cases, so only runnables posted by postUpdateInfo do anything.
     */
    final static class ActivityHandler extends Handler
    {
        private final WeakReference<HomepageActivity> activityRef;

        public ActivityHandler(HomepageActivity activity)
        {
            this.activityRef = new WeakReference<HomepageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (activityRef == null || activityRef.get() == null)
            {
                return;
            }
            if (activityRef.get().isFinishing())
            {
                return;
            }

            HomepageActivity activity = activityRef.get();
            switch (msg.what)
            {
                default:
                    break;
            }
        }
    }

    /**
     * Repaints the header, follow icon and bottom bars from whichever bean is current. It must run
     * on the main thread, which postUpdateInfo ensures.
     */
    private final Runnable updateInfoRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            String headPath = null;
            String remarks = null;
            if (isBusinessHomepage())
            {
                userFlagImage.setVisibility(View.VISIBLE);
                // The business viewing its own page sees no follow button, no bottom bars and no
                // tab background.
                if (SPConfig.getAccessToken().getuId() == (businessBean.getId()))// 商家查看自己的首页
                {
                	attentionButton.setVisibility(View.GONE);
                	acquisitionBottomLayout.setVisibility(View.GONE);
                	bottomLayout.setVisibility(View.GONE);
                    tabSkinImage.setVisibility(View.GONE);
                }
                 displayName = businessBean.getName();
                remarks = businessBean.getNotice();
                galleryUrl = businessBean.getGallery_url();
                headPath = businessBean.getLogo_img_url();
                // A null follow flag counts as not followed and shows the expanded default icon.
                if (Boolean.TRUE.equals(businessBean.getFollowed()))
                {
                    attentionButton.setImageDrawable(attentionFollowedDrawable);
                }
                else
                {
                    attentionButton.setImageDrawable(defaultAttentionDrawable);
                }
            	// When getRegistFromAft is false, the acquisition bar replaces the regular one.
            	// The regular bar is set INVISIBLE rather than GONE, so it still takes up its
            	// space.
            	if (businessBean != null && !businessBean.getRegistFromAft()) {
					acquisitionBottomLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.INVISIBLE);
					tabSkinImage.setVisibility(View.VISIBLE);
				}
                // VIP businesses get the VIP colour on the name and title and show the certified
                // badge. Other businesses get a white name and a title colour from the theme or
                // the skin.
                if (businessBean.getIs_vip())
                {
                    userNameText.setTextColor(getResources().getColor(R.color.color_vip));
                    certifiedImage.setVisibility(View.VISIBLE);
                    titleText.setTextColor(getResources().getColor(R.color.color_vip));
                }
                else
                {
					if (TextUtils.isEmpty(SPConfig.getSkinPath())) {
						titleText.setTextColor(getResources().getColor(
								R.color.color_252525)); // 头部文字
					}else {					
					    String coloGb = FileCach.xmlPullParseXML(SPConfig.getSkinPath() + "/skincolor.xml", FileCach.skinCgCol);
					    titleText.setTextColor(Color.parseColor(coloGb));
					}
					certifiedImage.setVisibility(View.GONE);
					userNameText.setTextColor(getResources().getColor(
							R.color.white));
                  
                }
            }
            else if (userBean != null)
            {
                userFlagImage.setVisibility(View.GONE);
                displayName = userBean.getNick_name();
                remarks = userBean.getPrimary_desc();
                headPath = userBean.getLogo_url();
                if (Boolean.TRUE.equals(userBean.getIsFollowed()))
                {
                    attentionButton.setImageDrawable(attentionFollowedDrawable);
                }
                else
                {
                    attentionButton.setImageDrawable(defaultAttentionDrawable);
                }
                AccessToken token = SPConfig.getAccessToken();
                // Business-role viewers get the regular contact bar on a user's page, and all
                // other roles get no bottom bar.
                if (token.getRoleType() == AccessToken.ROLE_TYPE_BUSINESS)
                {
                	acquisitionBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    tabSkinImage.setVisibility(View.VISIBLE);
                }
                else
                {
                	acquisitionBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    tabSkinImage.setVisibility(View.GONE);
                }
                // Checked last, so a user viewing their own page loses the follow button and all
                // bars whatever their role.
                if (token.getuId() == (userBean.getUid()))
                {
                	attentionButton.setVisibility(View.GONE);
                	acquisitionBottomLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    tabSkinImage.setVisibility(View.GONE);
                }
            }

            if (headImage != null)
            {
                if (!TextUtils.isEmpty(headPath))
                {
                    // Images that isAliOSSImage recognises are requested through
                    // ImageService.resize at 100 by 100; other paths are loaded as given. Both
                    // loads show a circle with the default logo as placeholder.
                    if (AsyImageLoader.isAliOSSImage(headPath))
                    {
                        String appendUrl = ImageService.resize(headPath, 100, 100);
                        AsyImageLoader.getInstance().loadCircleImage(appendUrl, headImage, R.drawable.ic_default_logo,
                                new SimpleImageLoadingListener()
                                {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                    {
                                        // A failed load leaves a null bitmap, so the default logo
                                        // is put back.
                                        if (loadedImage == null)
                                        {
                                            Resources res = getResources();
                                            headImage.setImageResource(R.drawable.ic_default_logo);
                                            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_default_homepage_blur);
                                        }
                                    }
                                });
                    }
                    else
                    {
                        AsyImageLoader.getInstance().loadCircleImage(headPath, headImage, R.drawable.ic_default_logo,
                                new SimpleImageLoadingListener()
                                {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                    {
                                        if (loadedImage == null)
                                        {
                                            Resources res = getResources();
                                            headImage.setImageResource(R.drawable.ic_default_logo);
                                            Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_default_homepage_blur);
                                        }
                                    }
                                });
                    }
                }
                else
                {
                    // An empty or null path shows the default logo straight away without any
                    // network request.
                    Resources res = getResources();
					// 没有头像时显示默认头像
                    headImage.setImageResource(R.drawable.ic_default_logo);
                }
            }

            // A null displayName or remarks shows as empty text.
            if (userNameText != null)
            {
                userNameText.setText(displayName);
            }
            if (userSignText != null)
            {
                userSignText.setText(remarks);
            }
        }
    };

    /**
     * Keeps page titles and fragments in two lists filled in step, so the same index gives the
     * title and the page. The activity reference is held weakly.
     */
    private static final class HomepagePagerAdapter extends FragmentPagerAdapter
    {
        private final WeakReference<HomepageActivity> activityRef;
        private List<BaseFragment> fragments;
        private List<CustomGoodsTypeBean> goodsTypes;

        public HomepagePagerAdapter(HomepageActivity activity, FragmentManager fm)
        {
            super(fm);
            activityRef = new WeakReference<HomepageActivity>(activity);
            fragments = new ArrayList<BaseFragment>();
            goodsTypes = new ArrayList<CustomGoodsTypeBean>();

            CustomGoodsTypeBean goodsType = new CustomGoodsTypeBean();
            goodsType.setId((long) -1);
            goodsType.setName(BaseApplication.getApplication().getString(R.string.head_lines));
            goodsTypes.add(goodsType);
            fragments.add(DynamicFragment.newInstance());

            // Reads the activity's userBean once here. A business page, or one where no bean was
            // resolved, gets the second product page.
            if (activity.userBean == null)
            {
                CustomGoodsTypeBean gt = new CustomGoodsTypeBean();
                gt.setId((long) -2);
                gt.setName("产品");
                goodsTypes.add(gt);
                fragments.add(ProductFragment.newInstance());
            }
        }

        @Override
        public int getCount()
        {
            // The count comes from the titles list, which is 1 or 2.
            return goodsTypes != null ? goodsTypes.size() : 0;
        }

        @Override
        public Fragment getItem(int i)
        {
            // An index past the end returns null. Otherwise the modulo leaves the index unchanged
            // because i is already below the size; for example, i 1 with two pages returns the
            // second fragment.
            return fragments != null && i < fragments.size() ? fragments.get(i % fragments.size()) : null;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            if (goodsTypes != null && position < goodsTypes.size())
            {
                CustomGoodsTypeBean goodsType = goodsTypes.get(position);
                if (goodsType != null && goodsType.getName() != null)
                {
                    return goodsType.getName();
                }
            }
            // Fallback title when the index is out of range or the stored name is null.
            return "unkown";
        }
    }

    /**
     * Handles the follow-user request. On API or network failure it clears the follow flag that
     * toggleAttention set; on success it announces the change and updates the icon and counts.
     */
    private class UserAttentionCallback extends RequestCallback<UserBean>{
        @Override
        public void allTaskFinish() {
        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            super.onAPIException(errorBean);
            if (userBean != null) {
                userBean.setIsFollowed(false);
            }
        }

        @Override
        public void onException(String message) {
            super.onException(message);
            if (userBean != null) {
                userBean.setIsFollowed(false);
            }
        }

        @Override
        public void onSuccess(UserBean o) {
            onUserAttentionSuccess(o); 
        }

        /**
         * Posts a refresh event with code 0 and the returned user, plays the scale animation and
         * shows the followed icon. Unless SPConfig.isTabSelectFour is true, it raises the viewer's
         * stored attention count by one, trying the user row first.
         */
        public void onUserAttentionSuccess(UserBean userBean) {
            super.onSuccess(userBean);
            EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, userBean));
            Animation anim = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.button_scale);
            attentionButton.startAnimation(anim);
            attentionButton.setImageDrawable(attentionFollowedDrawable);
            if (!SPConfig.isTabSelectFour()) {
                if (currentUser != null) {
                    currentUser.setAttentionCount(currentUser.getAttentionCount() + 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                    Log.e("TAG", "onEventMainThread:  user.getCollectCount() == " + currentUser.getCollectCount());
                } else if (currentBusiness != null) {
                    currentBusiness.setAttentionCount(currentBusiness.getAttentionCount() + 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                    Log.e("TAG", "onEventMainThread:  business.getCollectCount() == " + currentBusiness.getCollectCount());
                }
            }
        }
    }
    /**
     * Same flow as UserAttentionCallback, but for following a business: failures clear
     * businessBean's flag.
     */
    private class BusinessAttentionCallback extends RequestCallback<BusinessBean>
    {
        @Override
        public void allTaskFinish()
        {
        }

        @Override
        public void onAPIException(ErrorBean errorBean)
        {
            super.onAPIException(errorBean);
            if (businessBean != null)
            {
                businessBean.setFollowed(false);
            }
        }

        @Override
        public void onException(String message)
        {
            super.onException(message);
            if (businessBean != null)
            {
                businessBean.setFollowed(false);
            }
        }

        @Override
        public void onSuccess(BusinessBean o)
        {
            onBusinessAttentionSuccess(o);
        }

        /**
         * On success, posts code 0 with the returned business, animates, shows the followed icon
         * and, under the same SPConfig check, raises the viewer's count by one.
         */
        public void onBusinessAttentionSuccess(BusinessBean business)
        {
            EventBus.getDefault().post(new RefreshAttentionBusinessEvent(0, business));
            Animation anim = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.button_scale);
            attentionButton.startAnimation(anim);
            attentionButton.setImageDrawable(attentionFollowedDrawable);
            if (!SPConfig.isTabSelectFour())
            {
                if (currentUser != null) {
                    currentUser.setAttentionCount(currentUser.getAttentionCount() + 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (currentBusiness != null) {
                    currentBusiness.setAttentionCount(currentBusiness.getAttentionCount() + 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            }
        }
    }

    /**
     * Handles the unfollow request for either page kind. Failures and non-true results put the
     * follow flag back to true.
     */
    private class UnfollowCallback extends RequestCallback<CommonBean>{
        @Override
        public void allTaskFinish() {

        }

        @Override
        public void onAPIException(ErrorBean errorBean) {
            super.onAPIException(errorBean);
            restoreFollowed();
        }

        @Override
        public void onException(String message) {
            super.onException(message);
            restoreFollowed();
        }

        /**
         * Business is checked before user, matching the order used in toggleAttention.
         */
        private void restoreFollowed() {
            if (businessBean != null) {
                businessBean.setFollowed(true);
            } else if (userBean != null) {
                userBean.setIsFollowed(true);
            }
        }

        @Override
        public void onSuccess(CommonBean o) {
            onUnfollowSuccess(o);
        }

        /**
         * On a confirmed result, posts a refresh event with code 1 and the shown bean, animates,
         * resets the icon and lowers the viewer's count.
         */
        public void onUnfollowSuccess(CommonBean data) {
            super.onSuccess(data);
            // Only a confirmed true result refreshes the UI and the counts. On failure the bean's
            // followed flag, already cleared in toggleAttention, is restored.
            if (data != null && data.getResult() != null && data.getResult()) {
                if (businessBean != null)
                {
                    EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, businessBean));
                }
                else
                {
                    EventBus.getDefault().post(new RefreshAttentionBusinessEvent(1, userBean));
                }

                Animation anim = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.button_scale);
                attentionButton.startAnimation(anim);
		         // The unfollowed icon has to match the current header style: when collapsed
		         // (scrollState 1) attentionDrawable is shown, otherwise the expanded default.
		         if (scrollState == 1) {
		        	 attentionButton.setImageDrawable(attentionDrawable);
				}else{
					attentionButton.setImageDrawable(defaultAttentionDrawable);	
				}
				 
                if (!SPConfig.isTabSelectFour()) {
                    if (currentUser != null) {
                        // The count never goes below zero: a stored 0 stays 0, and 3 becomes 2.
                        if (currentUser.getAttentionCount() > 0) {
                            currentUser.setAttentionCount(currentUser.getAttentionCount() - 1);
                        }
                        DBHelper.getInstance().updateUserInfo(currentUser);
                    } else if (currentBusiness != null) {
                        if (currentBusiness.getAttentionCount() > 0) {
                            currentBusiness.setAttentionCount(currentBusiness.getAttentionCount() - 1);
                        }
                        DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                    }
                }
            } else {
                restoreFollowed();
            }
        }
    }
}
