/*
 * Shows a business profile passed in as a Serializable BusinessBean under EXTRA_BUSINESS.
 * initViews binds the views and prepares a call/SMS dialog builder. initData then fills the texts
 * and also stores the raw contact, notice and description values as view tags, keyed by each
 * view's own id. onClick reads those tags back, requires login for contact actions, sends QQ and
 * WeChat through checkPrivilege, and opens ReportActivity with the business id. The skin is
 * applied from the stored path and again on SkinChangeEvent.
 */
package com.galrinix.aftt;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

public class SimpleBusinessDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers must put the BusinessBean.
     */
    public static final String EXTRA_BUSINESS = "EXTRA_BUSINESS";
    private ImageView detailPicView;
    private TextView nickNameView;
    private TextView galleryUrlView;
    private TextView locationView;
    private TextView joinDateView;
    private TextView mobileView;
    private TextView qqView;
    private TextView wechatView;
    private TextView descView;
    /**
     * Reused for every mobile tap; each show() call creates a new dialog from the same builder.
     */
    private AlertDialog.Builder callDialogBuilder;
    private TextView noticeView;
    private ImageView reportView;
    /**
     * Stays 0 when no bean is passed, so the report screen and privilege checks would then receive
     * 0.
     */
    private long businessId=0;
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
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.iv_detail_report).setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        galleryUrlView = (TextView) findViewById(R.id.tv_gallery_url);
        locationView = (TextView) findViewById(R.id.tv_business_location);
        noticeView = (TextView) findViewById(R.id.tv_business_notice);
        descView = (TextView) findViewById(R.id.tv_business_desc);
        mobileView = (TextView) findViewById(R.id.tv_business_mobile);
        qqView = (TextView) findViewById(R.id.tv_business_qq);
        wechatView = (TextView) findViewById(R.id.tv_business_wechat);
        joinDateView = (TextView) findViewById(R.id.tv_business_join_date);
        detailPicView = (ImageView) findViewById(R.id.iv_detail_pic);
        mobileView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        descView.setOnClickListener(this);
        // Both buttons read the number from the mobile view's tag when they are clicked. The tag
        // always holds the real number, even while the displayed text is masked.
        callDialogBuilder = new AlertDialog.Builder(this);
        callDialogBuilder.setTitle("提示");
        callDialogBuilder.setPositiveButton("打电话", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChatPlatformUtils.openCall((String) mobileView.getTag(R.id.tv_business_mobile),SimpleBusinessDetailActivity.this);
            }
        });
        callDialogBuilder.setNegativeButton("发短信", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChatPlatformUtils.sendMsm((String) mobileView.getTag(R.id.tv_business_mobile),SimpleBusinessDetailActivity.this);
            }
        });
        callDialogBuilder.create();
    }

    /**
     * Builds a new dialog on every call to show the full stored notice or description string.
     */
    private void showDetailDialog(String content){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getString(R.string.detail));
        dialogBuilder.setMessage(content);
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * With no bean, the views keep their layout defaults and only the skin is applied. When logged
     * out, the three contact texts show asterisks while the tags set below still receive the real
     * values. Login state is read only here, so the masking does not change if the user logs in
     * while this screen stays open.
     */
    private void initData() {
        BusinessBean businessBean = (BusinessBean) getIntent().getSerializableExtra(EXTRA_BUSINESS);
        if (null != businessBean) {
            if (SPConfig.getAccessToken().isLogin()) {
                mobileView.setText(businessBean.getMobile());
                qqView.setText(businessBean.getQq());
                wechatView.setText(businessBean.getWechat());
            } else {
                mobileView.setText("******");
                qqView.setText("******");
                wechatView.setText("******");
            }
            businessId = businessBean.getId();
            nickNameView.setText(businessBean.getName());
            galleryUrlView.setText(businessBean.getGallery_url());
            locationView.setText(businessBean.getAddress());
            noticeView.setText(businessBean.getNotice());
            descView.setText(businessBean.getSimple_desc());
            AsyImageLoader.getInstance().loadCircleImage(businessBean.getLogo_img_url(), detailPicView);
            mobileView.setTag(R.id.tv_business_mobile, businessBean.getMobile());
            qqView.setTag(R.id.tv_business_qq, businessBean.getQq());
            wechatView.setTag(R.id.tv_business_wechat, businessBean.getWechat());
            descView.setTag(R.id.tv_business_desc, businessBean.getSimple_desc());
            noticeView.setTag(R.id.tv_business_notice, businessBean.getNotice());
        }
        //更换皮肤
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            changeSkin(SPConfig.getSkinPath());
        }
    }

    /**
     * 更换皮肤
     * @param skinPath
     */
    private void changeSkin(String skinPath){
        FileCach.changeSkinMethod(skinPath, topLayout, skinNavView, backButton, titleView);
        FileCach.imgIsExistChangeSkin(reportView,skinPath+"/report.png",R.drawable.ic_goodsdetail_report);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            // QQ taps need a logged-in user and a non-empty tag before calling checkPrivilege with
            // 2 and the QQ value. WeChat below uses 3.
            case R.id.tv_business_qq:
                if (SPConfig.getAccessToken().isLogin()) {
                    String qq = (String) v.getTag(R.id.tv_business_qq);
                    if (null != qq && !TextUtils.isEmpty(qq)) {
                        checkPrivilege(0, businessId, 2, qq, this);
                    } else {
                        this.showToast("该用户没有QQ号");
                    }
                } else {
                    this.showToast("请先登录");
                }
                break;
            case R.id.tv_business_wechat:
                if (SPConfig.getAccessToken().isLogin()) {
                    String wechat = (String) v.getTag(R.id.tv_business_wechat);
                    if (null != wechat && !TextUtils.isEmpty(wechat)) {
                        checkPrivilege(0, businessId, 3, wechat, this);
                    } else {
                        this.showToast("该用户没有微信号");
                    }
                } else {
                    this.showToast("请先登录");
                }
                break;
            case R.id.tv_business_mobile:
                if (SPConfig.getAccessToken().isLogin()) {
                    // Like QQ and WeChat, this checks the tag rather than the displayed text,
                    // which may still be masked if this screen was opened while logged out; a
                    // blank or whitespace-only number shows a toast instead of the dialog.
                    if (null != mobileView.getTag(R.id.tv_business_mobile) && !TextUtils.isEmpty(((String) mobileView.getTag(R.id.tv_business_mobile)).trim())) {
                        callDialogBuilder.show();
                    } else {
                        this.showToast("该用户没有手机号码");
                    }
                } else {
                    this.showToast("请先登录");
                }
                break;
            case R.id.tv_business_notice:
                // Notice and description taps do nothing when the stored text is null or empty.
                String notice = (String) v.getTag(R.id.tv_business_notice);
                if (null != notice && !TextUtils.isEmpty(notice)) {
                    this.showDetailDialog(notice);
                }
                break;
            case R.id.tv_business_desc:
                String desc = (String) v.getTag(R.id.tv_business_desc);
                if (null != desc && !TextUtils.isEmpty(desc)) {
                    this.showDetailDialog(desc);
                }
                break;
            case R.id.iv_detail_report:
                // The report screen receives the business id under ReportActivity.REPORT_UID.
                Bundle bundle = new Bundle();
                bundle.putLong(ReportActivity.REPORT_UID,businessId);
                startActivity(new Intent(this,ReportActivity.class).putExtras(bundle));    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The layout must be set and the views bound before initData writes into them.
        setContentView(R.layout.activity_simple_business_detail);
        initViews();
        initData();
    }

    /**
     * Reapplies the skin, including the report icon, from the event's path.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        changeSkin(event.getSkinUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics SDK can measure time spent on this page.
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
