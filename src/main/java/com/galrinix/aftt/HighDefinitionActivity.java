/*
 * Lets the user pick one of three option rows, each with a check icon, and stores the choice as an
 * integer through SPConfig.saveNetType. On start, the saved value is read and the matching icon is
 * checked: 0 checks the plagiarism row, 1 the jurisprudence row and 2 the false row, the same
 * codes that onClick saves. Each click checks the chosen icon and clears the other two, so only
 * one check shows at a time. The top bar follows the saved skin on start and any later
 * SkinChangeEvent.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class HighDefinitionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView jurisprudenceIcon;
    private ImageView falseIcon;
    private ImageView plagiarismIcon;
    private ImageView skinNavImage;
    private ImageView goBackImage;
    private RelativeLayout topBar;
    private TextView titleView;

    private void initViews() {
        goBackImage = (ImageView) findViewById(R.id.btn_go_back);
        skinNavImage = (ImageView) findViewById(R.id.iv_skin_nav);
        titleView = (TextView) findViewById(R.id.tv_title);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);

        goBackImage.setOnClickListener(this);
        jurisprudenceIcon = (ImageView) findViewById(R.id.iv_report_jurisprudence);
        falseIcon = (ImageView) findViewById(R.id.iv_report_false);
        plagiarismIcon = (ImageView) findViewById(R.id.iv_report_plagiarism);
        findViewById(R.id.rl_report_jurisprudence).setOnClickListener(this);
        findViewById(R.id.rl_report_false).setOnClickListener(this);
        findViewById(R.id.rl_report_plagiarism).setOnClickListener(this);
        // A stored value other than 0, 1 or 2 leaves all three icons as laid out.
        int typr = SPConfig.getNetType();
        if (typr == 0) {
            plagiarismIcon.setImageResource(R.drawable.ic_report_select);
        } else if (typr == 1) {
            jurisprudenceIcon.setImageResource(R.drawable.ic_report_select);
        } else if (typr == 2) {
            falseIcon.setImageResource(R.drawable.ic_report_select);
        }

        // Applies the saved skin once at start, before any skin event arrives.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }

    }

    private void applySkin(String skinPath) {
        FileCach.changeSkinMethod(skinPath, topBar, skinNavImage, goBackImage, titleView);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.rl_report_jurisprudence:
                jurisprudenceIcon.setImageResource(R.drawable.ic_report_select);
                // setImageResource(0) removes the drawable, which clears the check on the two rows
                // not chosen.
                falseIcon.setImageResource(0);
                plagiarismIcon.setImageResource(0);
                // The choice is saved at once on click, with no confirm step, so it persists even
                // if the user goes back straight away.
                SPConfig.saveNetType(1);
                break;
            case R.id.rl_report_false:
                jurisprudenceIcon.setImageResource(0);
                falseIcon.setImageResource(R.drawable.ic_report_select);
                plagiarismIcon.setImageResource(0);
                SPConfig.saveNetType(2);
                break;
            case R.id.rl_report_plagiarism:
                plagiarismIcon.setImageResource(R.drawable.ic_report_select);
                falseIcon.setImageResource(0);
                jurisprudenceIcon.setImageResource(0);
                SPConfig.saveNetType(0);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_highdefinition);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives a SkinChangeEvent and restyles the top bar with the skin URL it carries.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }

    /**
     * Page pause and resume are reported to Umeng analytics alongside the normal lifecycle.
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
}
