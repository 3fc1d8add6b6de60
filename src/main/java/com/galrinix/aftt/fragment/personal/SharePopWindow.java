/*
 * Builds a share sheet from the popwindow_share layout, wrapped in a full-width PopupWindow that
 * the constructor creates and configures. initViews binds the two QR-code images and sends clicks
 * on the share and cancel buttons to onClick on this object. Share fills a ShareBeen with fixed
 * text, download links, a saved logo path and the app name, passes it to
 * ShareUtils.showOnekeyShare, then closes the window. Cancel only closes it. Callers construct the
 * object, then call showAtLocation to display it.
 */
package com.galrinix.aftt.fragment.personal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.ShareBeen;
import com.galrinix.aftt.utils.DownloadService;
import com.galrinix.aftt.utils.ShareUtils;

public class SharePopWindow extends View implements View.OnClickListener {

    private PopupWindow popupWindow;//弹出框
    private View contentView;//内容view

    private ImageView androidShareIcon;//安卓分享二维码
    private ImageView iosShareIcon;//ios分享二维码

    public SharePopWindow(Context context) {
        super(context);

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus outside-touchable, with a non-null background drawable, lets a tap
        // outside the sheet or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        initViews();
    }

    private void initViews() {
        // These ids must exist in popwindow_share, or findViewById returns null and the listener
        // calls below throw.
        androidShareIcon = (ImageView) contentView.findViewById(R.id.iv_share_android);
        iosShareIcon = (ImageView) contentView.findViewById(R.id.iv_share_ios);

        contentView.findViewById(R.id.btn_share_share).setOnClickListener(this);
        contentView.findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.btn_share_share://点击分享按钮
                ShareBeen shareBeen = new ShareBeen();
                shareBeen.setIsloadimage(true);
                shareBeen.setTitle("嗨，我正在使用安福通，你也来试试！");
                shareBeen.setTitleurl("http://www.share-app.example/appdown.html");
                shareBeen.setUrl("http://www.share-app.example/appdown.html");
                shareBeen.setSiteurl("http://www.share-app.example/appdown.html");
                // The share image is whatever path getSavedImagePath returns for "logo_new"; it is
                // passed to the share bean unchanged, even if empty.
                String fileDirExist = DownloadService.getSavedImagePath("logo_new");
                Log.e("TAG", "onClick: " + fileDirExist);
                shareBeen.setImageurl(fileDirExist);
                shareBeen.setSite(BaseApplication.getApplication().getResources().getString(R.string.app_name));
                ShareUtils.showOnekeyShare(BaseApplication.getApplication(), shareBeen);
                popupWindow.dismiss();
                break;
            case R.id.btn_share_cancel://点击取消按钮
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Shows the sheet at the bottom edge of rootView's window with no offset.
     */
    public void showAtLocation(View rootView) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }
}
