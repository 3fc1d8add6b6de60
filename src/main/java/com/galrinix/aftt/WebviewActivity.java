package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.fragment.WebviewFragment;

/**
 * Shows the page given in the intent extra "ARG_URL" in a WebviewFragment. Back steps through the
 * page history first and leaves the screen once there is none. Callers that start it for a result
 * (StartupActivity, BannerActivity, HomepageActivity) only check the request code, so no result is
 * set.
 */
public class WebviewActivity extends BaseActivity {

    public static final String ARG_URL = "ARG_URL";

    private WebviewFragment webviewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(WebviewFragment.FRAGMENT_TAG);
        if (existing instanceof WebviewFragment) {
            // Restored after a configuration change or process death; the fragment keeps its
            // arguments.
            webviewFragment = (WebviewFragment) existing;
        } else {
            webviewFragment = WebviewFragment.newInstance(getIntent().getStringExtra(ARG_URL));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_webview, webviewFragment, WebviewFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (webviewFragment != null && webviewFragment.mWebView != null && webviewFragment.onBack()) {
            return;
        }
        super.onBackPressed();
    }
}
