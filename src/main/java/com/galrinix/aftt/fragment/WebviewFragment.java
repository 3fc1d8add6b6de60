/*
 * Shows a URL in an MTWebView built in code, using the ARG_URL argument set by newInstance. The
 * shared webViewClient shows a reusable loading dialog while network pages load and hides it when
 * they finish. It notifies an optional WebviewListener, and sends non-network links, and links
 * that fail with an unsupported scheme, to other apps through ACTION_VIEW. The host calls onBack
 * to step back through the page history. onDestroy clears all cookies and tears down the dialog
 * and the web view.
 */
package com.galrinix.aftt.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.base.BaseFragment;
import com.galrinix.aftt.widget.MTWebView;

public class WebviewFragment extends BaseFragment {

    public MTWebView mWebView;
    public static final String TAG = "webview";
    private WebviewListener listener;

    public static final String FRAGMENT_TAG = WebviewFragment.class.getName();

    private Dialog loadingDialog;

    /**
     * The dialog is created on the first call and reused later; a call while it is already showing
     * does nothing, so repeated page starts don't stack dialogs.
     */
    private void showLoadingDialog() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        View loadingLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_progress_view, null);
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(loadingLayout);
            WindowManager.LayoutParams lp = loadingDialog.getWindow()
                    .getAttributes();
            // Dims the screen behind the dialog only slightly, on a scale where 0 is none and 1 is
            // fully dark.
            lp.dimAmount = 0.1f;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog.setCancelable(true);
        } else {
            if (loadingDialog.isShowing()) {
                return;
            }

        }

        loadingDialog.show();
    }

    /**
     * One client is shared by the whole fragment, so the loading dialog and listener it uses are
     * the fragment's fields.
     */
    WebViewClient webViewClient = new WebViewClient() {
        private ProgressDialog progressDialog = null;

        private void hideLoadingDialog() {
            // Dismisses only while the fragment is attached to an activity, so a late callback
            // after detaching doesn't touch the dialog.
            if (getActivity() != null && isAdded() && !isDetached()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (URLUtil.isNetworkUrl(url)) {
                showLoadingDialog();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideLoadingDialog();
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        // Any failure, such as no app able to handle the URI, is swallowed and leaves the page as
        // it was.
        private void openExternalUrl(String url) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            } catch (Exception e) {

            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Network and javascript: URLs fall through to the default handling and load in the
            // web view. Every other scheme returns true, so the web view skips it and the loading
            // dialog is hidden before another app is asked to open it.
            boolean ret = true;
            if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url))
                ret = super.shouldOverrideUrlLoading(view, url);
            else {
                hideLoadingDialog();
                openExternalUrl(url);
            }
            return ret;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String desp,
                                    String failUrl) {
            // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME: the web view goes back off the failed
            // page and the URL is offered to other apps. Other errors blank the view.
            if (errorCode == -10) {
                mWebView.goBack();
                openExternalUrl(failUrl);
            } else {
                mWebView.clearView();

            }
        }
    };

    public static WebviewFragment newInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("ARG_URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebviewFragment newInstance(String title, String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("ARG_URL", url);
        args.putString("ARG_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    public WebviewFragment() {
        // Required empty public constructor
    }

    /**
     * Returns true when it consumed the back press by going back one page, and false when there is
     * no history so the host can handle it.
     */
    public boolean onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else
            return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments().getString("ARG_TITLE");

        // The outer layout fills its parent; the web view gets the activity as its context.
        LinearLayout layout = new LinearLayout(BaseApplication.getApplication()
                .getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // create the webview
        mWebView = new MTWebView(getActivity());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(mWebView);
        // The client is set before loadUrl so the first page load already shows and hides the
        // loading dialog.
        mWebView.setWebViewClient(webViewClient);

        // load the url
        String url = getArguments().getString("ARG_URL");
        mWebView.loadUrl(url);
        mWebView.setDownloadListener(new DownloadHandler());

        return layout;
    }

    public interface WebviewListener {
        void onPageFinished(WebView webView, String url);
    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Downloads are not handled in the page; the URL is passed to whatever app can view
            // it; when no app can view it, nothing happens.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }

    }

    @Override
    public void onDestroy() {

        // The sync manager instance is created before CookieManager is used, as older platform
        // versions require; then every cookie from this web session is removed.
        CookieSyncManager.createInstance(BaseApplication.getApplication()
                .getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The web view is paused and destroyed before super.onDestroy, and only if onCreateView
        // ran and created it.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    public void setListener(WebviewListener l) {
        listener = l;
    }
}
