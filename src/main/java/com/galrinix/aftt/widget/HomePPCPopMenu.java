package com.galrinix.aftt.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;

/**
 * Type list popup of the home page. Takes a plain Context (the home page passes the application),
 * so it cannot reuse FindPPCPopMenu, which needs an Activity. Below the list is an edit row; the
 * click listener set on this view goes to that row.
 */
public class HomePPCPopMenu extends View {
    private PopupWindow popupWindow;
    private ListView listView;
    private View editView;

    public HomePPCPopMenu(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ppc_home, null);
        // Tapping the dimmed area under the list closes the menu.
        contentView.findViewById(R.id.alpha_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        listView = (ListView) contentView.findViewById(R.id.list_view);
        editView = contentView.findViewById(R.id.tv_edit_type);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setMuneAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemListener) {
        listView.setOnItemClickListener(itemListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * The listener goes to the edit row inside the popup, not to this View.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        editView.setOnClickListener(onClickListener);
    }
}
