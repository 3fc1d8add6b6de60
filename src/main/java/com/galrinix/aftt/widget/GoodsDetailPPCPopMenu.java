/*
 * Full-screen popup menu with a share row and a report row. The constructor inflates
 * ppc_detailpopmenu into a focusable PopupWindow and looks up both rows. Callers attach click
 * handlers with setOnReporClick and setOnShareClik, can hide the share row with showShare, then
 * call showAsDropDown. The row handlers are the caller's own listeners and do not close the popup,
 * so callers call dismiss when needed.
 */
package com.galrinix.aftt.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;

public class GoodsDetailPPCPopMenu extends View {

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;
    private View shareView;
    private View reportView;

    public GoodsDetailPPCPopMenu(Activity activity) {
        super(activity);

        this.activity = activity;

        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.ppc_detailpopmenu, null);
            // Taps on the alpha_view backdrop close the popup if it is showing.
            contentView.findViewById(R.id.alpha_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background, focus and outside-touch settings let outside touches and the back key
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        shareView = contentView.findViewById(R.id.rl_goods_share);
        reportView = contentView.findViewById(R.id.rl_goods_report);
    }


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Replaces any earlier listener on the report row; if the row is missing this does nothing.
     */
    public void setOnReporClick(OnClickListener onClickListener) {
        if (reportView != null) {
            reportView.setOnClickListener(onClickListener);
        }
    }


    public void setOnShareClik(OnClickListener onClickListener) {
        if (shareView != null) {
            shareView.setOnClickListener(onClickListener);
        }
    }


    public void showAsDropDown(View v) {
        if (popupWindow != null) {
            // Shown 2 px right of the anchor view's bottom-left corner.
            popupWindow.showAsDropDown(v, 2, 0);
        }
    }

    /**
     * visibility is a View visibility constant such as VISIBLE or GONE.
     */
    public void showShare(int visibility) {
        // GONE removes the share row from the menu layout, while INVISIBLE keeps its space.
        if (shareView != null) {
            shareView.setVisibility(visibility);
        }
    }

}
