/*
 * Startup splash that waits one second, then either opens MainActivity or, if a start-up banner
 * has arrived by then, shows it with a four-second countdown on the skip button. The banner and
 * the system settings are both requested in onCreate; the settings only update the OSS and referer
 * values in BaseApplication. Tapping the banner opens a web page or a homepage screen for a
 * result, and MainActivity follows once that returns; the skip button goes straight to
 * MainActivity. Back is ignored while this screen shows. Until the guide pages have been gone
 * through once, they open in MainActivity's place.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrinix.aftt.api.Banner;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SysApi;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.BannerType;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.extras.BannerObj;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.guidepage.GuidePageActivity;
import com.galrinix.aftt.model.BannerModel;
import com.galrinix.aftt.model.SysSettingsModel;
import com.galrinix.aftt.utils.AsyImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StartupActivity extends Activity implements View.OnClickListener {
    /**
     * Set by either button so the end of the banner countdown does not start MainActivity a second
     * time.
     */
    private boolean skipClicked = false;
    private CountDownTimer bannerClickHandler;
    private RelativeLayout bannerLayout;
    private ImageView bannerImage;
    private Button skipButton;
    private BannerModel banner;
    private CountDownTimer loadBanners;
    /**
     * Becomes true only when the banner request returns at least one item. It is read once, when
     * the one-second timer ends, so a reply arriving later is ignored.
     */
    private boolean bannerReady;
    /**
     * Request code shared by both banner targets; onActivityResult opens MainActivity only for
     * this code.
     */
    private int settingsRequestCode = 1;
    public static final String ARG_URL = "ARG_URL";
    private String bannerFileName = "banner.txt";

    /**
     * Requests system settings. Only non-empty oss_u and oss_r values are copied, with oss_u
     * becoming both the OSS and the image base URL, so missing fields keep BaseApplication's
     * current values.
     */
    private void loadSysSettings() {
        SysApi sysApi = new SysApi();
        sysApi.settings(new RequestCallback<SysSettingsModel>() {
            public void handleSysSettings(SysSettingsModel ms) {
                Log.d("getSysSettings","onSuccess");
                if (ms != null) {
                    if (ms.getOss_u() != null && !ms.getOss_u().isEmpty()) {
                        Log.d("getSysSettings","oss_u="+ms.getOss_u());
                        BaseApplication.setOSSUrl(ms.getOss_u());
                        BaseApplication.setIMGUrl(ms.getOss_u());
                    }
                    if (ms.getOss_r() != null && !ms.getOss_r().isEmpty()) {
                        Log.d("getSysSettings","oss_r="+ms.getOss_r());
                        BaseApplication.setReferer(ms.getOss_r());
                    }

                }
            }
            @Override
            public void onSuccess(SysSettingsModel ms) {
                handleSysSettings(ms);
            }

            @Override
            public void allTaskFinish() {
            }
        });
    }
    /**
     * 处理触发banner后的跳转或动作
     */
    private void handleBannerAction(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (link.startsWith("http")) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra(ARG_URL, link);
                skipClicked = true;
                this.startActivityForResult(intent, settingsRequestCode);
            } else if (link.startsWith("AftAction") || link.startsWith("aftAction") || link.startsWith("aftaction") || link.startsWith("AFTACTION")) {
                String result = link.substring("AftAction://".length());
                Log.e("tag",result);
                BannerObj bannerObj = new BannerObj(result);
                if("homepage".equals(bannerObj.getAction())){
                    Intent intent = new Intent(this, HomepageActivity.class);
                    HomepageExtras extras = new HomepageExtras();
                    extras.setUid(bannerObj.getId());
                    // Any role other than uid is treated as a business and wrapped in a
                    // BusinessBean; uid gets a UserBean. The same id is always set as the extras'
                    // uid as well.
                    if(!"uid".equals(bannerObj.getRole())){
                        extras.setBusinessBean(new BusinessBean(bannerObj.getId()));
                    }else {
                        extras.setUserBean(new UserBean(bannerObj.getId()));
                    }
                    intent.putExtra("EXTRAS",extras);
                    skipClicked = true;
                    this.startActivityForResult(intent, settingsRequestCode);
                }
            }
        }
    }

    /** The screen after the splash: the guide pages until they have been gone through once. */
    private Class<?> nextScreen() {
        return SPConfig.isFirstStartApp() ? GuidePageActivity.class : MainActivity.class;
    }

    private void loadBanner() {
        Banner banner = new Banner(null);
        // Only the first start-up banner returned is kept.
        banner.list(BannerType.START_UP, 0, new RequestCallback<BannerModel>() {

            @Override
            public void allTaskFinish() {
                // nothing to do

            }

            @Override
            public void onSuccess(List<BannerModel> ms) {
                // A null list leaves bannerReady as it was, which is false from onCreate.
                if (ms != null) {
                    if (ms.size() > 0) {
                        StartupActivity.this.banner = ms.get(0);
                        bannerReady = true;
                    } else {
                        bannerReady = false;
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == settingsRequestCode) {
            Intent intent = new Intent(this, nextScreen());
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_banner: // banner
                // handleBannerAction sets skipClicked when it opens a target, which keeps the
                // banner countdown from opening MainActivity while the banner target is shown.
                handleBannerAction(banner.getLink());
                break;
            case R.id.jumpBtn: // 跳过
                Intent intent = new Intent(StartupActivity.this, nextScreen());
                StartupActivity.this.startActivity(intent);
                StartupActivity.this.finish();
                skipClicked = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        bannerImage = (ImageView) findViewById(R.id.img_banner);
        skipButton = (Button) findViewById(R.id.jumpBtn);
        bannerImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        bannerReady = false;
        loadBanner();
        loadSysSettings();
        // First stage: after one second, bannerReady decides whether a banner is shown at all.
        bannerClickHandler = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!bannerReady) {
                    Intent intent = new Intent(StartupActivity.this, nextScreen());
                    StartupActivity.this.startActivity(intent);
                    StartupActivity.this.finish();
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    AsyImageLoader.getInstance().loadImage(banner.getImage(), bannerImage);
                    // Second stage: four seconds of banner, with a tick each second updating the
                    // skip label; 3500 ms left shows (3). When the countdown ends, MainActivity
                    // opens unless a button was pressed.
                    loadBanners = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onFinish() {
                            if (!skipClicked) {
                                Intent intent = new Intent(StartupActivity.this, nextScreen());
                                StartupActivity.this.startActivity(intent);
                                StartupActivity.this.finish();
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            int diff = (int) (millisUntilFinished / 1000);
                            skipButton.setText("跳过(" + diff + ")");
                        }

                    };
                    loadBanners.start();
                }
            }
        };
        bannerClickHandler.start();
        // Resets the flag stored by SPConfig.saveTabSelectFour to false on every launch.
        SPConfig.saveTabSelectFour(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the splash ends only through the timers or the buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
        if (bannerClickHandler != null) {
            bannerClickHandler.cancel();
        }
        if (loadBanners != null) {
            loadBanners.cancel();
        }
        super.onDestroy();
    }
}
