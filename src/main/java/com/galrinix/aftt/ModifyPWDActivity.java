/*
 * Lets a logged-in user change their password. On the confirm tap, the old, new and repeat entries
 * are checked in order. Only input that passes every check is sent through PassWordApi, with the
 * processing dialog shown. updateCallback reports the result as a toast and closes the dialog on
 * every path. The top bar follows the current skin at start and whenever a SkinChangeEvent
 * arrives.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.PassWordApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ModifyPWDActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topBar;
    private ImageView skinNavImage;
    private TextView titleText;
    private ImageView backImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.btn_sure:
                //根据新旧密码 进行对比
                String oldW=oldPwdInput.getText().toString().trim();
                String newW=newPwdInput.getText().toString().trim();
                String againW=confirmPwdInput.getText().toString().trim();
                // Checks run in order, and the first failure shows its message and stops. Example:
                // old "abc123", new "abc124" and repeat "abc125" pass the empty and length checks,
                // then stop at the mismatch message.
                if ((oldW==null||oldW.isEmpty())){
                    showToast("请输入旧密码");
                    break;
                }
                if ((newW==null||newW.isEmpty())){
                    showToast("请输入新密码");
                    break;
                }
                if ((againW==null||againW.isEmpty())){
                    showToast("请再次输入新密码");
                    break;
                }
                if (newW.length()<6){
                    showToast("密码最少6位数");
                    break;
                }
                if (againW.length()<6){
                    showToast("密码最少6位数");
                    break;
                }
                if (!againW.equals(newW)){
                    showToast("两次输入的密码不一样");
                    break;
                }
                // A new password equal to the old one is rejected even when every other check has
                // passed.
                if (newW.equals(oldW)){
                    showToast("新密码与原密码一样，请重新核对喔！");
                    break;
                }
                // The request starts before the dialog is shown. Every callback closes the dialog,
                // and the screen stays open after success.
                new PassWordApi(SPConfig.getAccessToken()).UpdatePassword(oldW,newW,updateCallback);
                showProcessingDialog();
                break;
            default:
                break;

        }
        
    }

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    private void initViews() {
        topBar= (RelativeLayout) findViewById(R.id.top_bar);
        titleText= (TextView) findViewById(R.id.tv_title);
        skinNavImage= (ImageView) findViewById(R.id.iv_skin_nav);
        backImage= (ImageView) findViewById(R.id.btn_go_back);

        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        oldPwdInput= (EditText) findViewById(R.id.et_old_work);
        newPwdInput= (EditText) findViewById(R.id.et_new_work);
        confirmPwdInput= (EditText) findViewById(R.id.et_again_work);

        // 当已经应用了皮肤后，设置皮肤。
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    /**
     * Delegates to FileCach.changeSkinMethod, passing the skin directory and the bar, nav image,
     * back image and title that it restyles.
     */
    private void applySkin(String file) {
        FileCach.changeSkinMethod(file, topBar, skinNavImage, backImage,
                titleText);
    }
    RequestCallback<CommonBean> updateCallback=new RequestCallback<CommonBean>() {
        @Override
        public void onSuccess(CommonBean res) {
            // A response whose result is false is reported as a failed change, not as an
            // exception.
            if (res.getResult()){
                showToast("密码修改成功");
            }else {
                showToast("密码修改失败");
            }
            closeProcessingDialog();
        }

        @Override
        public void onException(String errorMessage) {
            showToast(errorMessage);
            closeProcessingDialog();
        }

        @Override
        public void onAPIException(ErrorBean error) {
            showToast(error.getMessage());
            closeProcessingDialog();
        }
        @Override
        public void allTaskFinish() {
            closeProcessingDialog();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_modifypwd);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    public void onEventMainThread(SkinChangeEvent event) {
        // 应用皮肤
        applySkin(event.getSkinUrl());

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
}
