/*
 * Full-screen popup that shows a grid of choices below an anchor view. The constructor inflates
 * ppc_find, wraps it in a focusable PopupWindow and finds its grid; callers then supply the grid's
 * adapter and item listener and call show. Tapping the alpha_view area or touching outside
 * dismisses it.
 */
package com.galrinix.aftt.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;

public class FindPPCPopMenu extends View {
    private PopupWindow popupWindow;
    private GridView gridView;

    private View contentView;

    public FindPPCPopMenu(Activity activity) {
        super(activity);

        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.ppc_find, null);
            // The alpha_view area acts as a tap-to-close backdrop and dismisses only while the
            // popup is showing.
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
        // A background together with focusable and outside-touchable lets outside touches and the
        // back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        gridView = (GridView) contentView.findViewById(R.id.gridview);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Setters do nothing if the grid was not found in the layout.
     */
    public void setFindOnItemListener(AdapterView.OnItemClickListener itemListener) {
        if (gridView != null) {
            gridView.setOnItemClickListener(itemListener);
        }
    }

    public void setFindTypeAdapter(ListAdapter adapter) {
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
    }

    public void show(View v) {
        if (popupWindow != null) {
            // Anchored at the anchor view's bottom-left corner with no offset.
            popupWindow.showAsDropDown(v, 0, 0);
        }
    }
}
