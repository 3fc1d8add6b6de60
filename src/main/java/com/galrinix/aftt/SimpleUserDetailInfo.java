/*
 * Shows another user's profile from a Serializable UserBean passed under EXTRA_USER_BEAN. initData
 * fills the name, description, avatar, QQ and WeChat texts, and also keeps the raw QQ and WeChat
 * values in view tags. onClick reads those tags back: contact taps require login and go through
 * checkPrivilege, and the report icon opens ReportActivity with the user id. Contact texts are
 * shown unmasked whether or not the user is logged in.
 */
package com.galrinix.aftt;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.oss.ImageService;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

public class SimpleUserDetailInfo extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_USER_BEAN = "EXTRA_USER_BEAN";
    private TextView descView;
    private TextView nameView;
    private ImageView headView;
    private TextView qqView;
    private TextView wechatView;
    private ImageView reportView;
    /**
     * Remains 0 if no bean was passed, and is then what the report screen and privilege checks
     * receive.
     */
    private long userId=0;
    private ImageView backButton;
    private ImageView skinNavView;
    private RelativeLayout topLayout;
    private TextView titleView;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.tv_title);
        reportView = (ImageView) findViewById(R.id.iv_detail_report);
        findViewById(R.id.iv_detail_report).setOnClickListener(this);
        descView = (TextView) findViewById(R.id.tv_user_desc);
        headView = (ImageView) findViewById(R.id.iv_user_head);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        qqView = (TextView) findViewById(R.id.tv_user_qq);
        wechatView = (TextView) findViewById(R.id.tv_user_wechat);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
    }

    /**
     * 更换皮肤
     * @param skinPath
     */
    private void changeSkin(String skinPath){
        FileCach.changeSkinMethod(skinPath, topLayout, skinNavView, backButton, titleView);
        FileCach.imgIsExistChangeSkin(reportView, skinPath + "/report.png", R.drawable.ic_goodsdetail_report);
    }

    /**
     * Without a bean, only the skin step runs and the views keep their layout defaults.
     */
    private void initData() {
        UserBean userBean = (UserBean) getIntent().getSerializableExtra(EXTRA_USER_BEAN);
        if (null != userBean) {
            nameView.setText(userBean.getNick_name());
            descView.setText(userBean.getPrimary_desc());
            userId = userBean.getUid();

            qqView.setText(userBean.getQq());
            qqView.setTag(R.id.tv_user_qq, userBean.getQq());
            wechatView.setText(userBean.getWechat());
            wechatView.setTag(R.id.tv_user_wechat, userBean.getWechat());

            // A null or empty logo shows the default drawable directly. An Ali OSS image is
            // requested through ImageService.resize at 50 by 50. Any other URL is loaded
            // unchanged, with the default drawable passed to the loader.
            String logo = userBean.getLogo_url();
            if (null != logo && !TextUtils.isEmpty(logo)) {
                if (AsyImageLoader.isAliOSSImage(logo)) {
                    String logoUrl = ImageService.resize(logo, 50, 50);
                    AsyImageLoader.getInstance().loadCircleImage(logoUrl, headView, R.drawable.ic_default_logo);
                } else {
                    AsyImageLoader.getInstance().loadCircleImage(logo, headView, R.drawable.ic_default_logo);
                }

            } else {
                headView.setImageResource(R.drawable.ic_default_logo);
            }

        }
        //更换皮肤
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            changeSkin(SPConfig.getSkinPath());
        }

    }

    /**
     * Unknown view ids fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.iv_detail_report:
                Bundle bundle = new Bundle();
                // The report screen receives the user id under ReportActivity.REPORT_UID.
                bundle.putLong(ReportActivity.REPORT_UID, userId);
                startActivity(new Intent(this, ReportActivity.class).putExtras(bundle));
                break;
            // QQ taps need login and a non-empty tag before calling checkPrivilege with 2. WeChat
            // below uses 3 with the same checks.
            case R.id.tv_user_qq:
                if (SPConfig.getAccessToken().isLogin()) {
                    String qq = (String) v.getTag(R.id.tv_user_qq);
                    if (null != qq && !TextUtils.isEmpty(qq)) {
                        checkPrivilege(0, userId, 2, qq, this);
                    } else {
                        this.showToast("该用户没有QQ号");
                    }
                } else {
                    this.showToast("请先登录");
                }
                break;
            case R.id.tv_user_wechat:
                if (SPConfig.getAccessToken().isLogin()) {
                    String wechat = (String) v.getTag(R.id.tv_user_wechat);
                    if (null != wechat && !TextUtils.isEmpty(wechat)) {
                        checkPrivilege(0, userId, 3, wechat, this);
                    } else {
                        this.showToast("该用户没有微信号");
                    }
                } else {
                    this.showToast("请先登录");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_simple_user_detail_info);
        initViews();
        initData();
    }

    /**
     * Reapplies the skin, including the report icon, when a skin change is posted.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        changeSkin(event.getSkinUrl());
    }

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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
