package com.galrinix.aftt.fragment.personal;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.easeui.config.EaseConfig;
import com.galrinix.aftt.AttentionsListActivity;
import com.galrinix.aftt.FeedbackActvity;
import com.galrinix.aftt.HomepageActivity;
import com.galrinix.aftt.MainTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.SkinChangeActivity;
import com.galrinix.aftt.SystemMsgActivity;
import com.galrinix.aftt.UserCollectListActivity;
import com.galrinix.aftt.UserPublishedListActivity;
import com.galrinix.aftt.VisitRecordActvity;
import com.galrinix.aftt.api.PushApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SysApi;
import com.galrinix.aftt.api.UnReadMsgApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.comment.UserCommentActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.BusinessInfoUpdatedEvent;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.events.LoginOutEvent;
import com.galrinix.aftt.events.PublishGoodsEvent;
import com.galrinix.aftt.events.RefreshAttentionBusinessEvent;
import com.galrinix.aftt.events.RefreshGoodsEvent;
import com.galrinix.aftt.events.RefreshProductEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.events.UserInfoUpdatedEvent;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.like.UserLikeActivity;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.model.ExpireTimeModel;
import com.galrinix.aftt.model.FeedGoodsModel;
import com.galrinix.aftt.model.SysSettingsModel;
import com.galrinix.aftt.model.UnReadMsgModel;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.stock.ui.StockLoginActivity;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * Profile tab for the logged-in account; it renders either a user or a business depending on the
 * token's role type and keeps the header counters in sync through EventBus events while the
 * fragment is alive.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView nameText;
    private TextView serviceTimeText;
    private LinearLayout loginLayout;
    private LinearLayout logoutLayout;
    private TextView signText;
    private TextView pushNumText;
    private TextView attentionNumText;
    private TextView collectNumText;
    private ImageView headImageView;
    private TextView qqText;

    private ImageView vipImage;

    private RelativeLayout topBar;
    private TextView titleText;
    private ImageView openLeftImage;
    private ImageView shareImage;
    private ImageView skinNavImage;

    private LinearLayout expireLayout;
    private TextView expireInText;
    private TextView expireBannerText;

    private UserBean currentUser;
    private BusinessBean currentBusiness;

    private SharePopWindow sharePopWindow;

    private HomepageExtras extras;

    private int statusFlag = 0;

    /**
     * Unread counts: the message screens broadcast "UNREAD" when they close, and doLogout
     * broadcasts "refresh_msg_data"; both recount the unread system messages shown beside the
     * system-messages entry (hidden while logged out or at 0).
     */
    private TextView sysMsgCountText;
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUnreadCounts();
        }
    };

    private void loadUnreadCounts() {
        if (sysMsgCountText == null) {
            return;
        }
        if (!SPConfig.getAccessToken().isLogin()) {
            sysMsgCountText.setVisibility(View.GONE);
            return;
        }
        new UnReadMsgApi(SPConfig.getAccessToken()).unReadMsgCount(new RequestCallback<UnReadMsgModel>() {
            @Override
            public void onSuccess(UnReadMsgModel result) {
                super.onSuccess(result);
                sysMsgCountText.setText(String.valueOf(result.getSysMsgCount()));
                sysMsgCountText.setVisibility(result.getSysMsgCount() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void allTaskFinish() {

            }
        });
    }

    /**
     * Only message 1001 is handled here; it pushes the given alias to JPush from the main thread,
     * so doLogout's empty alias goes through this path.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                case 1002:
                    JPushInterface.setAliasAndTags(getContext(), (String) msg.obj, null, aliasCallback);
                    break;
            }
        }
    };
    /**
     * Result code 0 does nothing, 6002 schedules a retry only while the device reports a
     * connection, and any other code only builds a local string that is never read.
     */
    TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            String logs;
            switch (responseCode) {
                case 0:

                    break;
                case 6002:
                    if (NetUtils.canNetworking()) {
                        // The retry (what 1002) sets the alias again after a minute.
                        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1002, alias), 60 * 1000);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + responseCode;
            }
        }
    };

    /**
     * Must run after rootView is inflated; every field lookup below assumes the fragment_homepage
     * layout.
     */
    private void initViews() {

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        shareImage = (ImageView) rootView.findViewById(R.id.group_my_share);
        openLeftImage = (ImageView) rootView.findViewById(R.id.iv_openleft);
        vipImage = (ImageView) rootView.findViewById(R.id.vip_photo);
        qqText = (TextView) rootView.findViewById(R.id.tv_my_qq);
        serviceTimeText = (TextView) rootView.findViewById(R.id.tv_my_time);
        headImageView = (ImageView) rootView.findViewById(R.id.iv_user_head);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        signText = (TextView) rootView.findViewById(R.id.tv_user_sign);
        pushNumText = (TextView) rootView.findViewById(R.id.tv_pushnum);
        attentionNumText = (TextView) rootView.findViewById(R.id.tv_attnum);
        collectNumText = (TextView) rootView.findViewById(R.id.tv_collectnum);

        logoutLayout = (LinearLayout) rootView.findViewById(R.id.ll_loginout_over);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_over);

        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        skinNavImage = (ImageView) rootView.findViewById(R.id.iv_skin_nav);

        expireLayout = (LinearLayout) rootView.findViewById(R.id.ll_expire);
        expireInText = (TextView) rootView.findViewById(R.id.tv_expire_in);
        expireBannerText = (TextView) rootView.findViewById(R.id.tv_expire_Banner);

        // top_bar is registered here as well, so tapping the bar fires the PushApi call in onClick
        // rather than being inert.
        rootView.findViewById(R.id.top_bar).setOnClickListener(this);
        rootView.findViewById(R.id.group_login_user).setOnClickListener(this);
        rootView.findViewById(R.id.group_my_publish).setOnClickListener(this);
        rootView.findViewById(R.id.group_my_collections).setOnClickListener(this);
        rootView.findViewById(R.id.group_my_attentions).setOnClickListener(this);
        rootView.findViewById(R.id.group_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.group_settings).setOnClickListener(this);
        rootView.findViewById(R.id.group_my_stock).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login).setOnClickListener(this);

        rootView.findViewById(R.id.rl_my_visitrecord).setOnClickListener(this);
        rootView.findViewById(R.id.group_user_comment).setOnClickListener(this);
        rootView.findViewById(R.id.group_user_like).setOnClickListener(this);
        rootView.findViewById(R.id.rl_change).setOnClickListener(this);
        rootView.findViewById(R.id.group_sys_msg).setOnClickListener(this);
        sysMsgCountText = (TextView) rootView.findViewById(R.id.tv_sys_msg_count);


        qqText.setOnClickListener(this);
        openLeftImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        sharePopWindow = new SharePopWindow(getContext());

        AccessToken accessToken = SPConfig.getAccessToken();
        if (accessToken.isLogin()) {
        }
        // Service contact settings are fetched on every fresh inflation, whether or not an account
        // is logged in.
        loadServiceSettings();
    }

    /**
     * Fills the header from whichever bean matches the stored role type: 0 reads the user, 1 reads
     * the business. Does nothing if both are null, and nothing at all when the token says logged
     * out.
     */
    private void refreshProfile(UserBean user, BusinessBean businessBean) {

        if (user == null && businessBean == null) {
            return;
        }

        String name = null;
        String sign = null;
        String headUrl = null;
        AccessToken accessToken = SPConfig.getAccessToken();
        if (accessToken.isLogin()) {
            // A role type other than 0 or 1, or a missing bean for the role, leaves name, sign and
            // headUrl null, and updateProfile still runs with those nulls.
            switch (accessToken.getRoleType()) {
                case AccessToken.ROLE_TYPE_USER:
                    if (user != null) {
                        if (extras == null) {
                            extras = new HomepageExtras();
                        }
                        // extras is reused and the bean for the other role is cleared so the
                        // homepage opened from group_login_user never carries both.
                        extras.setUserBean(user);
                        extras.setBusinessBean(null);
                        name = user.getNick_name();
                        sign = user.getPrimary_desc();
                        headUrl = user.getLogo_url();
                        pushNumText.setText(user.getPublishCount() + "");
                        attentionNumText.setText(user.getAttentionCount() + "");
                        collectNumText.setText(user.getCollectCount() + "");
                        vipImage.setVisibility(View.GONE);
                        nameText.setTextColor(getResources().getColor(R.color.color_252525));

                        showExpireInfo(false);
                    }
                    break;
                case AccessToken.ROLE_TYPE_BUSINESS:
                    if (businessBean != null) {
                        if (extras == null) {
                            extras = new HomepageExtras();
                        }
                        extras.setBusinessBean(businessBean);
                        extras.setUserBean(null);

                        name = businessBean.getName();
                        sign = businessBean.getNotice();
                        headUrl = businessBean.getLogo_img_url();
                        pushNumText.setText(businessBean.getPublishCount() + "");
                        attentionNumText.setText(businessBean.getAttentionCount() + "");
                        collectNumText.setText(businessBean.getCollectCount() + "");

                        // The VIP badge and its name colour are only shown for businesses; the
                        // user branch always resets them so switching accounts clears a leftover
                        // badge.
                        if (businessBean.getIs_vip()) {
                            vipImage.setVisibility(View.VISIBLE);
                            nameText.setTextColor(getResources().getColor(R.color.color_vip));
                        } else {
                            vipImage.setVisibility(View.GONE);
                            nameText.setTextColor(getResources().getColor(R.color.color_252525));
                        }

                        showExpireInfo(true);
                    }
                    break;
            }
            updateProfile(name, sign, headUrl);
        }
    }

    /**
     * Pages guarded this way need an account; logged-out taps go to the login screen instead.
     */
    private void openPageOrLogin(Class classObj) {
        if (!SPConfig.getAccessToken().isLogin()) {
            openActivity(LoginActivity.class);
        } else {
            openActivity(classObj);
        }
    }

    /**
     * 切换皮肤
     */
    private void applySkin(String filepath) {
        // filepath is a directory; the two icons are looked up as switch.png and share.png inside
        // it, with the bundled drawables as fallbacks.
        FileCach.changeSkinMethod(filepath, topBar, skinNavImage, null, titleText);
        FileCach.imgIsExistChangeSkin(openLeftImage, filepath + "/switch.png", R.drawable.maintypebtn);
        FileCach.imgIsExistChangeSkin(shareImage, filepath + "/share.png", R.drawable.ic_my_share);
    }

    /**
     * Besides the views, this writes the display name and avatar URL into EaseConfig and SPConfig,
     * so calls here change what the chat side sends, not just the header.
     */
    private void updateProfile(String name, String sign, String headUrl) {
        if (nameText != null) {
            nameText.setText(name);
        }

        if (signText != null) {
            signText.setText(TextUtils.isEmpty(sign) ? "无简介" : sign);
        }

        // The name is saved even when it is null or the views are gone.
        EaseConfig.saveSendName(getContext(), name);

        if (headImageView != null) {
            // An empty or missing URL also clears the stored avatar URLs, so an old picture is not
            // kept after the profile drops it.
            if (headUrl == null || headUrl.isEmpty()) {
                EaseConfig.saveSendPicUrl(getContext(), "");
                SPConfig.saveUserPicUrl("");
                headImageView.setImageResource(R.drawable.ic_default_logo);
                return;
            }
            // OSS-hosted images are stored and shown as a 50x50 resized URL; other URLs are stored
            // and loaded as given.
            if (headUrl != null && AsyImageLoader.isAliOSSImage(headUrl)) {
                String resizeUrl = ImageService.resize(headUrl, 50, 50);
                EaseConfig.saveSendPicUrl(getContext(), resizeUrl);
                SPConfig.saveUserPicUrl(resizeUrl);
                AsyImageLoader.getInstance().loadCircleImage(resizeUrl, headImageView, R.drawable.ic_default_logo);
                return;
            }
            EaseConfig.saveSendPicUrl(getContext(), headUrl);
            SPConfig.saveUserPicUrl(headUrl);
            AsyImageLoader.getInstance().loadCircleImage(headUrl, headImageView, R.drawable.ic_default_logo);
        }

    }

    /**
     * Dates are cut to their first 10 characters, so a value like 2020-01-02 12:00:00 shows as
     * 2020-01-02; shorter strings show in full.
     */
    private void showExpireInfo(boolean show) {
        if (show) {
            expireLayout.setVisibility(View.VISIBLE);
            ExpireTimeModel expireTimeModel = SPConfig.getExpireTime();
            // Both expire-time getters are dereferenced directly, so the stored model and its two
            // strings must be non-null before show is true.
            String inDate = expireTimeModel.geteComeinTime().length() > 10 ? expireTimeModel.geteComeinTime().substring(0, 10) : expireTimeModel.geteComeinTime();
            String bannerDate = expireTimeModel.geteBannerExpiredTime().length() > 10 ? expireTimeModel.geteBannerExpiredTime().substring(0, 10) : expireTimeModel.geteBannerExpiredTime();
            expireInText.setText("入驻到：" + inDate);
            expireBannerText.setText("广告到：" + bannerDate);
        } else {
            expireLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The skin is applied on the calling thread, then the cached account is read from the database
     * off the UI thread and drawn in onPostExecute.
     */
    private void loadCachedUser() {
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AccessToken accessToken = SPConfig.getAccessToken();
                long uId = accessToken.getuId();
                // The same uId is tried as a user first and as a business only when no user row
                // exists, so at most one of the two fields is set here.
                currentUser = DBHelper.getInstance().getUser(uId);
                if (currentUser == null) {
                    currentBusiness = DBHelper.getInstance().getBusiness(uId);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                refreshProfile(currentUser, currentBusiness);
            }
        }.execute();
    }

    /**
     * Starting from the application context keeps this usable while the fragment's activity is
     * going away.
     */
    private void openActivity(Class classObj) {
        Application application = BaseApplication.getApplication();
        startActivity(new Intent(application, classObj));
    }

    /**
     * The callback may arrive off the UI thread, so views are only touched through runOnUiThread
     * and only while the activity exists and is not finishing.
     */
    private void loadServiceSettings() {
        SysApi sysApi = new SysApi();
        sysApi.settings(new RequestCallback<SysSettingsModel>() {
            @Override
            public void onSuccess(final SysSettingsModel model) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (model.getQq() != null) {
                                qqText.setText("点击联系客服");
                                // The QQ number is stored as a view tag under the view's own id;
                                // onClick reads it from there, and a null QQ leaves any older tag
                                // in place.
                                qqText.setTag(R.id.tv_my_qq, model.getQq());
                                SPConfig.saveServiceQQ(model.getQq());
                            } else {
                                qqText.setText("点击联系客服");
                            }
                            // The service time is gated on the QQ value rather than on getTime.
                            if (model.getQq() != null) {
                                serviceTimeText.setText("服务时间：" + model.getTime());
                            } else {
                                serviceTimeText.setText("服务时间：");
                            }
                        }
                    });
                }
            }

            @Override
            public void allTaskFinish() {

            }
        });
    }

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    /**
     * Replaces both cached beans with the event's, even when one is null, so later counter events
     * update the new account.
     */
    public void doLogin(LoginEvent loginEvent) {
        if (loginEvent != null) {
            currentUser = loginEvent.getUser();
            currentBusiness = loginEvent.getBusiness();
            refreshProfile(loginEvent.getUser(), loginEvent.getBusiness());
            statusFlag = 0;
        }
    }

    /**
     * Posting an empty alias 300 ms later unbinds this device from the previous account in JPush.
     */
    public void doLogout() {
        showUnloginView();
        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, ""), 300);
        // getActivity() is used without a null check, so this assumes the fragment is still
        // attached.
        getActivity().sendBroadcast(new Intent("refresh_msg_data"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar:

                PushApi pushApi = new PushApi(SPConfig.getAccessToken());
                // Result is only logged; the call has no effect on the view.
                pushApi.Test(new RequestCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean result) {
                        Log.e("TAG", "onSuccess: "+result.getResult() );
                    }
                    @Override
                    public void allTaskFinish() {

                    }
                });
                break;

            case R.id.btn_login:
                openActivity(LoginActivity.class);
                break;
            case R.id.iv_openleft:
                startActivity(new Intent(getActivity(), MainTypeActivity.class));//页面切换
                MobclickAgent.onEvent(getContext(), "MainType_in", FileCach.getMobmap());
                break;
            case R.id.group_my_share:
                sharePopWindow.showAtLocation(rootView.findViewById(R.id.group_my_share));

                break;
            case R.id.group_login_user:
                if (SPConfig.getAccessToken().isLogin()) {
                    // The assert is inactive at run time; the following check is what prevents
                    // opening the homepage before refreshProfile has built extras.
                    assert (extras != null);
                    if (extras != null) {
                        Intent intent = new Intent(getActivity(), HomepageActivity.class);
                        intent.putExtra("EXTRAS", extras);
                        startActivity(intent);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.group_my_publish:
                openPageOrLogin(UserPublishedListActivity.class);
                break;
            case R.id.group_my_attentions:
                openPageOrLogin(AttentionsListActivity.class);
                break;
            case R.id.group_my_collections:
                openPageOrLogin(UserCollectListActivity.class);//收藏
                break;
            case R.id.group_user_comment:
                openPageOrLogin(UserCommentActivity.class);//评论
                break;
            case R.id.group_user_like:
                openPageOrLogin(UserLikeActivity.class);//点赞
                break;
            case R.id.rl_my_visitrecord:
                openPageOrLogin(VisitRecordActvity.class);//最近访问
                break;

            // Stock, feedback, skin and settings pages open without the login check.
            case R.id.group_my_stock:
                openActivity(StockLoginActivity.class);
                break;
            case R.id.group_feedback:
                openActivity(FeedbackActvity.class);
                break;
            case R.id.rl_change:
                openActivity(SkinChangeActivity.class);
                break;
            case R.id.group_settings:
                openActivity(SettingActivity.class);
                break;
            case R.id.group_sys_msg:
                openPageOrLogin(SystemMsgActivity.class);//系统消息
                break;
            // Without a stored QQ the tap does nothing.
            case R.id.tv_my_qq:
                String qq = (String) qqText.getTag(R.id.tv_my_qq);
                if (qq != null) {
                    ChatPlatformUtils.openQQ(getActivity(), qq);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy so events still reach this fragment
        // while its view is detached and re-attached.
        EventBus.getDefault().register(this);
        IntentFilter unreadFilter = new IntentFilter("UNREAD");
        unreadFilter.addAction("refresh_msg_data");
        getActivity().registerReceiver(unreadReceiver, unreadFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; a retained rootView must first be detached from its
        // old parent or adding it to the new container throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
            initViews();
            // Initial views and cached data are only loaded on the first inflation, not when the
            // view is reused.
            loadCachedUser();
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }

    /**
     * The name colour is switched to VIP colour and reset in the else branch, like
     * refreshProfile.
     */
    public void onEventMainThread(BusinessInfoUpdatedEvent businessInfoUpdatedEvent) {

        if (businessInfoUpdatedEvent != null) {
            BusinessBean businessBean = businessInfoUpdatedEvent.getBusinessBean();
            if (businessBean != null) {
                currentBusiness = businessBean;
                String name = businessBean.getName();
                String notice = businessBean.getNotice();
                String logoUrl = businessBean.getLogo_img_url();
                pushNumText.setText(businessBean.getPublishCount() + "");
                attentionNumText.setText(businessBean.getAttentionCount() + "");
                collectNumText.setText(businessBean.getCollectCount() + "");
                updateProfile(name, notice, logoUrl);
                showExpireInfo(true);
                if (businessBean.getIs_vip()) {
                    vipImage.setVisibility(View.VISIBLE);
                    nameText.setTextColor(getResources().getColor(R.color.color_vip));
                } else {
                    vipImage.setVisibility(View.GONE);
                    nameText.setTextColor(getResources().getColor(R.color.color_252525));
                }
            }
        }
    }


    public void onEventMainThread(LoginEvent loginEvent) {
        doLogin(loginEvent);
    }

    /**
     * Clears the stored login before doLogout, so later token reads already see a logged-out
     * state.
     */
    public void onEventMainThread(LoginOutEvent loginOutEvent) {
        SPConfig.logout();
        doLogout();
    }

    public void onEventMainThread(PublishGoodsEvent publishGoodsEvent) {

        // Counter events are only applied while the fourth tab is selected; events arriving on
        // other tabs are dropped, not queued.
        if (SPConfig.isTabSelectFour()) {

            //1:删除  0:增加
            if (publishGoodsEvent.getIs_add() == 0) {
                // Only the user or the business is updated, user first, and the new count is
                // written back to the database before the header is redrawn.
                if (null != currentUser) {
                    currentUser.setPublishCount(currentUser.getPublishCount() + 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    currentBusiness.setPublishCount(currentBusiness.getPublishCount() + 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            } else if (publishGoodsEvent.getIs_add() == 1) {
                if (null != currentUser) {
                    // Decrements stop at 0, so a delete without a matching add cannot make the
                    // count negative.
                    if (currentUser.getPublishCount() > 0)
                        currentUser.setPublishCount(currentUser.getPublishCount() - 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    if (currentBusiness.getPublishCount() > 0)
                        currentBusiness.setPublishCount(currentBusiness.getPublishCount() - 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            }
            refreshProfile(currentUser, currentBusiness);
        }
    }

    public void onEventMainThread(RefreshAttentionBusinessEvent refreshAttentionBusinessEvent) {

        if (SPConfig.isTabSelectFour()) {
            //1:删除  0:增加
            if (refreshAttentionBusinessEvent.getIs_add() == 0) {

                if (null != currentUser) {
                    currentUser.setAttentionCount(currentUser.getAttentionCount() + 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    currentBusiness.setAttentionCount(currentBusiness.getAttentionCount() + 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            } else if (refreshAttentionBusinessEvent.getIs_add() == 1) {
                if (null != currentUser) {
                    if (currentUser.getAttentionCount() > 0)
                        currentUser.setAttentionCount(currentUser.getAttentionCount() - 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    if (currentBusiness.getAttentionCount() > 0)
                        currentBusiness.setAttentionCount(currentBusiness.getAttentionCount() - 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            }
            refreshProfile(currentUser, currentBusiness);
        }
    }

    /**
     * Unlike publish and attention events, collect events are applied regardless of the selected
     * tab.
     */
    public void onEventMainThread(RefreshGoodsEvent refreshGoodsEvent) {
        FeedGoodsModel feedGoodsModel = refreshGoodsEvent.getFeedGoodsModel();
        if (feedGoodsModel != null) {

            // getGoods() is dereferenced without a check; the event's goods must be non-null. The
            // collect flag already reflects the new state, so true counts as one more collection.
            if (feedGoodsModel.getGoods().getIs_collected()) {

                if (null != currentUser) {
                    currentUser.setCollectCount(currentUser.getCollectCount() + 1);

                    DBHelper.getInstance().updateUserInfo(currentUser);

                } else if (null != currentBusiness) {
                    currentBusiness.setCollectCount(currentBusiness.getCollectCount() + 1);

                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            } else {
                if (null != currentUser) {
                    if (currentUser.getCollectCount() > 0)
                        currentUser.setCollectCount(currentUser.getCollectCount() - 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    if (currentBusiness.getCollectCount() > 0)
                        currentBusiness.setCollectCount(currentBusiness.getCollectCount() - 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            }
            refreshProfile(currentUser, currentBusiness);
        }
    }

    /**
     * Same counting as RefreshGoodsEvent, for events posted from the product side.
     */
    public void onEventMainThread(RefreshProductEvent refreshProductEvent) {
        FeedGoodsModel goodsModel = refreshProductEvent.getGoodsModel();
        if (goodsModel != null) {

            if (goodsModel.getGoods().getIs_collected()) {
                if (null != currentUser) {
                    currentUser.setCollectCount(currentUser.getCollectCount() + 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    currentBusiness.setCollectCount(currentBusiness.getCollectCount() + 1);

                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            } else {
                if (null != currentUser) {
                    if (currentUser.getCollectCount() > 0)
                        currentUser.setCollectCount(currentUser.getCollectCount() - 1);
                    DBHelper.getInstance().updateUserInfo(currentUser);
                } else if (null != currentBusiness) {
                    if (currentBusiness.getCollectCount() > 0)
                        currentBusiness.setCollectCount(currentBusiness.getCollectCount() - 1);
                    DBHelper.getInstance().updateBusinessInfo(currentBusiness);
                }
            }
            refreshProfile(currentUser, currentBusiness);
        }
    }

    public void onEventMainThread(SkinChangeEvent skinChangeEvent) {
        String skinUrl = skinChangeEvent.getSkinUrl();
        applySkin(skinUrl);
    }

    /**
     * Updates the header from the event directly and replaces currentUser, so counter events
     * adjust the updated bean.
     */
    public void onEventMainThread(UserInfoUpdatedEvent userInfoUpdatedEvent) {
        if (userInfoUpdatedEvent != null) {
            UserBean userBean = userInfoUpdatedEvent.getUserBean();
            if (userBean != null) {
                currentUser = userBean;
                String name = userBean.getNick_name();
                String sign = userBean.getPrimary_desc();
                String headUrl = userBean.getLogo_url();
                pushNumText.setText(userBean.getPublishCount() + "");
                attentionNumText.setText(userBean.getAttentionCount() + "");
                collectNumText.setText(userBean.getCollectCount() + "");
                updateProfile(name, sign, headUrl);
                showExpireInfo(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expiry dates are refetched on every resume for business accounts only, then saved so
        // showExpireInfo can read them from SPConfig.
        AccessToken accessToken = SPConfig.getAccessToken();
        if (accessToken.isLogin()) {
            if (accessToken.getRoleType() == AccessToken.ROLE_TYPE_BUSINESS) {
                SysApi sysApi = new SysApi();
                sysApi.getExpiredTime(new RequestCallback<ExpireTimeModel>() {
                    @Override
                    public void onSuccess(ExpireTimeModel result) {
                        super.onSuccess(result);
                        SPConfig.saveExpireTime(result);
                        // The result is written to views without checking that the fragment is
                        // still attached.
                        showExpireInfo(true);
                    }

                    @Override
                    public void allTaskFinish() {

                    }
                });
            }
        }
        loadUnreadCounts();
    }

    /**
     * Resets the header to the logged-out look; expireLayout, the counters and vipImage are used
     * unguarded, so this must only run after initViews.
     */
    public void showUnloginView() {
        if (signText != null) {
            signText.setText(R.string.click_to_login);
        }

        if (nameText != null) {
            nameText.setText(R.string.unlogin);
        }

        expireLayout.setVisibility(View.GONE);
        pushNumText.setText("0");
        attentionNumText.setText("0");
        collectNumText.setText("0");
        if (headImageView != null) {
            headImageView.setImageResource(R.drawable.ic_default_logo);
        }
        vipImage.setVisibility(View.GONE);
        nameText.setTextColor(getResources().getColor(R.color.color_252525));
    }
}
