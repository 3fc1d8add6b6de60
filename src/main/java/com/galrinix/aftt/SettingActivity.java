/*
 * Settings screen that sends row taps to other screens, a Bugly upgrade check and cache clearing,
 * and turns the login button into either a login shortcut or a confirmed logout. The button label
 * comes from the stored access token when the screen is created, and later from LoginEvent posts
 * received through EventBus. The skin comes from the stored skin path and later from
 * SkinChangeEvent posts. The logout confirmation dialog lives in one field that is built lazily
 * and cleared on dismiss, in onStop and in onDestroy.
 */
package com.galrinix.aftt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.events.LoginOutEvent;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.login.LoginActivity;
import com.galrinix.aftt.manager.DataCleanManager;
import com.galrinix.aftt.utils.FileCach;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton;
    private ImageView backButton;
    private ImageView skinNavView;
    private TextView titleView;
    private RelativeLayout topLayout;
    private boolean enabled = false;
    /**
     * Non-null only while a built confirmation dialog exists; the dismiss listener resets it, so
     * every later showLogoutDialog call builds a fresh dialog.
     */
    private AlertDialog logoutDialog;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        skinNavView = (ImageView) findViewById(R.id.iv_skin_nav);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_go_back).setOnClickListener(this);
        findViewById(R.id.group_modify_pwd).setOnClickListener(this);
        findViewById(R.id.group_check_update).setOnClickListener(this);
        findViewById(R.id.group_clear_cache).setOnClickListener(this);
        findViewById(R.id.group_about).setOnClickListener(this);
        findViewById(R.id.group_psw_bunding).setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

    }

    private void openActivity(Class clazz) {
        startActivity(new Intent(SettingActivity.this, clazz));
    }

    private void changeSkin(String skinPath){
        FileCach.changeSkinMethod(skinPath, topLayout, skinNavView, backButton, titleView);
    }

    /**
     * Returns without touching views once the activity is finishing, because EventBus callbacks
     * can still arrive until onDestroy unregisters.
     */
    private void updateLoginButton(boolean isLogin) {
        if (isFinishing()) return;
        if (isLogin) {
            loginButton.setText(R.string.logout);
        } else {
            loginButton.setText(R.string.login);
        }
    }

    /**
     * The label reflects the token state read once here. The skin is only applied when a non-empty
     * skin path has been saved.
     */
    private void initData() {
        updateLoginButton(SPConfig.getAccessToken().isLogin());

        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            changeSkin(SPConfig.getSkinPath());
        }
    }

    /**
     * When logged in, the button shows a confirmation dialog; otherwise it opens LoginActivity.
     * The isShowing check keeps repeated taps from calling show on a dialog that is already
     * visible.
     */
    private void showLogoutDialog() {
        if (SPConfig.getAccessToken().isLogin()) {
            if (logoutDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(true)
                        .setMessage(R.string.tips_logout);
                logoutDialog = builder.create();
                logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        logoutDialog = null;
                    }
                });
            }
            if (!logoutDialog.isShowing()) {
                logoutDialog.show();
            }
        } else {
            gotoLogin();
        }
    }

    //登录
    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    //退出
    private void logout() {
        if (SPConfig.getAccessToken().isLogin()) {
            EventBus.getDefault().post(new LoginOutEvent());
            SPConfig.logout();
            updateLoginButton(false);
            MobclickAgent.onProfileSignOff();
            DBHelper.getInstance().logOut();
            finish();
        }
    }

    /**
     * The dismiss is wrapped in try/catch because this runs from onStop and onDestroy; any
     * exception is only printed. The field is nulled in every case so no stale dialog is reused.
     */
    private void dismissDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            try{
                logoutDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        logoutDialog = null;
    }

    protected void ShowDialog(String message, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // 重复点击判断
        if (isProcessing()) {
            return;
        }
        // Dispatches on the clicked view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                showLogoutDialog();
                break;
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.group_modify_pwd:
                openActivity(ModifyPWDActivity.class);
                break;
            case R.id.group_psw_bunding:
                openActivity(HighDefinitionActivity.class);
                break;
            case R.id.group_check_update:
                Beta.checkUpgrade();
                break;
            case R.id.group_clear_cache:
                // Clears application data through DataCleanManager together with the stored
                // picture path, then always shows the same toast.
                DataCleanManager.cleanApplicationData(this, SPConfig.getPicturePath());
                this.showToast(getResources().getString(R.string.clear_cache));
                break;
            case R.id.group_about:
                openActivity(AboutAfttActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy means events are received for the
        // whole life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_settings);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissDialog();
        super.onDestroy();
    }

    /**
     * greenrobot EventBus finds this by its onEventMainThread name and calls it on the main
     * thread; a null event is ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent != null) {
            updateLoginButton(loginEvent.isLoginSucceed());
        }
    }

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
    protected void onStop() {
        // Leaving the foreground closes any open logout confirmation, so the user has to tap the
        // button again.
        dismissDialog();
        super.onStop();

    }

}
