/*
 * Full-screen banner shown for four seconds before the main screen, with a skip button whose label
 * counts the seconds down. Tapping the banner opens its link, either in a web view or, for an app
 * action, on a homepage screen. When that opened screen returns, the main screen starts. The
 * isOpen flag stops the timer from opening the main screen again after the user has skipped or
 * tapped.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.extras.BannerObj;
import com.galrinix.aftt.extras.HomepageExtras;
import com.galrinix.aftt.utils.AsyImageLoader;

public class BannerActivity extends Activity implements View.OnClickListener {
    private ImageView iv_banner;
    private Button jumpBtn;
    private String linkUrl;
    private boolean isOpen = false;
    private CountDownTimer countDown;
    /**
     * Intent key under which the link URL goes to WebviewActivity.
     */
    public static final String ARG_URL = "ARG_URL";
    /**
     * Request code for screens opened from the banner; onActivityResult checks it before starting
     * the main screen.
     */
    private int requestCode = 1;


    /**
     * 处理链接逻辑
     */
    private void handleLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Any URL starting with "http" (https too) opens in the web view; linkUrl is passed,
            // which is the same value as url in the only call.
            if (url.startsWith("http")) {
                Intent linkIntent = new Intent(this, WebviewActivity.class);
                linkIntent.putExtra(ARG_URL, linkUrl);
                startActivityForResult(linkIntent, requestCode);
            } else if (url.startsWith("AftAction") ||
                    url.startsWith("aftAction") ||
                    url.startsWith("aftaction") ||
                    url.startsWith("AFTACTION")) {
                String action = "AftAction://";
                String newStr = url.substring(action.length());
                Log.e("tag", newStr);
                final BannerObj obj = new BannerObj(newStr);
                // Only the homepage action is handled; any other action opens nothing.
                if ("homepage".equals(obj.getAction())) {
                    Intent linkIntent = new Intent(this, HomepageActivity.class);
                    HomepageExtras extras = new HomepageExtras();
                    extras.setUid(obj.getId());
                    // Role "uid" builds a UserBean; any other role is treated as a business.
                    if (!"uid".equals(obj.getRole())) {
                        extras.setBusinessBean(new BusinessBean(obj.getId().longValue()));
                    } else {
                        extras.setUserBean(new UserBean(obj.getId().longValue()));
                    }
                    linkIntent.putExtra("EXTRAS", extras);
                    startActivityForResult(linkIntent, requestCode);
                }
            }
        }
    }

    public void UInt() {
        jumpBtn = (Button) findViewById(R.id.jumpBtn);
        jumpBtn.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Image and link both come from the launching intent's extras.
        String imgUrl = bundle.getString("imgUrl");
        // 跳转地址
        linkUrl = bundle.getString("linkUrl");
        iv_banner = (ImageView) this.findViewById(R.id.img_banner);
        AsyImageLoader.getInstance().loadImage(imgUrl, iv_banner);
        iv_banner.setOnClickListener(this);
        // 倒数时间
        countDown = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down, e.g. 2600 ms left shows 2.
                int second = (int) (millisUntilFinished / 1000);
                jumpBtn.setText("跳过(" + second + ")");
            }

            @Override
            public void onFinish() {
                // Skipped once the user has skipped or tapped the banner, so the main screen is
                // not started twice.
                if (!isOpen) {
                    Intent mainIntent = new Intent(BannerActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            }

        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main screen starts only for the banner's own request code, but the banner screen
        // finishes on any result.
        if (requestCode == this.requestCode) {
            Intent mainIntent = new Intent(BannerActivity.this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jumpBtn:
                Intent mainIntent = new Intent(BannerActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                // Set after finish(), but the timer reads it in a later callback, so its onFinish
                // still sees it.
                isOpen = true;
                break;
            case R.id.img_banner:
                handleLink(linkUrl);
                // Set even when the link opened nothing, which also stops the timer from opening
                // the main screen.
                isOpen = true;
                break;
        }

    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        UInt();
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}
