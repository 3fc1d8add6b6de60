/*
 * Screen with a share button and a back button. Sharing builds a ShareBeen with a fixed title, the
 * app's download page as every link, the logo file path from DownloadService as the image and the
 * app name as the site, then hands it to ShareUtils. Each pause and resume is reported to
 * MobclickAgent.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.ShareBeen;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;

public class SoftwareShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 初始化控件
     */
    private void initViews() {
        // Both buttons route to onClick, which tells them apart by view id.
        ImageButton share = (ImageButton) findViewById(R.id.share);
        View btnBack = findViewById(R.id.btn_go_back);

        share.setOnClickListener(this);
        btnBack.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share: //分享
                ShareBeen shareBeen = new ShareBeen();
                shareBeen.setIsloadimage(true);
                shareBeen.setTitle("嗨，我正在使用示例应用，你也来试试！");
                shareBeen.setTitleurl("http://www.share-app.example/appdown.html");
                shareBeen.setUrl("http://www.share-app.example/appdown.html");
                shareBeen.setSiteurl("http://www.share-app.example/appdown.html");
                // The logo's local path is looked up on each share and logged before being used as
                // the share image.
                String filepath = DownloadService.getSavedImagePath("logo");
                Log.e("TAG", "onClick: " + filepath);
                shareBeen.setImageurl(filepath);
                // Uses the application context, not this activity, both for the site name and for
                // the share call.
                shareBeen.setSite(BaseApplication.getApplication().getResources().getString(R.string.app_name));
                ShareUtils.showOnekeyShare(BaseApplication.getApplication(), shareBeen);
                break;
            case R.id.btn_go_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_softwareshare);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so analytics records each visible session of this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
