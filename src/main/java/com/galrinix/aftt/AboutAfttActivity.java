/*
 * Shows the app's "about" screen: the installed version name, a share action, a link to the
 * bundled user agreement and a back button. onCreate registers with EventBus, inflates the layout,
 * binds the views and then fills in the version and the saved skin. initViews must run before
 * initVersion because initVersion and applySkin write to the view fields it sets. While
 * registered, SkinChangeEvent re-skins the top bar, and onDestroy unregisters to end that. Pause
 * and resume are reported to MobclickAgent.
 */
package com.galrinix.aftt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.ShareBeen;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 关于安福通
 */
public class AboutAfttActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private RelativeLayout topBar;
    private ImageView skinNavImage;
    private TextView titleText;
    private ImageView backButton;

    /**
     * Binds the top-bar views that applySkin needs and the version label, and routes the three
     * clickable views to onClick.
     */
    private void initViews(){

        backButton= (ImageView) findViewById(R.id.btn_go_back);
        skinNavImage= (ImageView) findViewById(R.id.iv_skin_nav);
        topBar= (RelativeLayout) findViewById(R.id.top_bar);
        titleText= (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_deal_link).setOnClickListener(this);
        findViewById(R.id.lintu).setOnClickListener(this);
        versionText= (TextView) findViewById(R.id.tv_version);
    }

    /**
     * Passes the four top-bar views to FileCach.changeSkinMethod. It is called from initVersion
     * with the saved path and from onEventMainThread with the path carried by the event.
     */
    private void applySkin(String skinUrl){
        FileCach.changeSkinMethod(skinUrl,topBar,skinNavImage,backButton,titleText);
    }

    private void initVersion(){
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // The version string resource is a format string that receives versionName.
            versionText.setText(getResources().getString(R.string.version, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A skin is applied only when a non-empty path was saved; with no saved path the layout's
        // default look stays.
        if(!TextUtils.isEmpty(SPConfig.getSkinPath()))applySkin(SPConfig.getSkinPath());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_go_back:
                finish();
                break;

            // Builds the share payload: the same link fills the title, content and site URLs, the
            // image is the saved "logo_new" file and the site name is the app name. The share is
            // shown with the application context.
            case R.id.lintu:
                ShareBeen been = new ShareBeen();
                been.setTitle("嗨，我正在使用安福通，你也来试试！");
                //设置放链接的地址
                been.setTitleurl("http://beta.qq.com/m/ch8n");
                // QQ 推荐的链接
                been.setUrl("http://beta.qq.com/m/ch8n");
                // QQZone 推荐的链接
                been.setSiteurl("http://beta.qq.com/m/ch8n");
                String fileDirExist = DownloadService.getSavedImagePath("logo_new");
                Log.e("TAG", "onClick: "+fileDirExist );
                been.setImageurl(fileDirExist);
                been.setSite(BaseApplication.getApplication().getResources().getString(R.string.app_name));
                ShareUtils.showOnekeyShare(BaseApplication.getApplication(),been);
                break;

            // Opens the agreement HTML from the app's assets in WebviewActivity, which gets the
            // address through the ARG_URL extra.
            case R.id.tv_deal_link:
                Intent intent=new Intent(this,WebviewActivity.class);
                intent.putExtra("ARG_URL","file:///android_asset/soft_deal.html");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_about_aftt);
        initViews();
        initVersion();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SkinChangeEvent event) {
        String skinUrl = event.getSkinUrl();
        applySkin(skinUrl);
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
