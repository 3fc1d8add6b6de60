package com.galrinix.aftt.widget.wheel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.utils.DeviceUtils;

/**
 * The home page's filter popup: a grid of types above a grid of sifters and a confirm button,
 * dropped below the navigation bar over a dimmed backdrop. Closing it lets the home page show its
 * hot button again.
 */
public class SelectPopView {

    private final Context context;
    private final PopupWindow popupWindow;
    private final View mainLayout;
    private final GridView typeGrid;
    private final GridView sifterGrid;
    private final View sureButton;

    public SelectPopView(Context context, final MainFragment fragment) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_main, null);
        mainLayout = contentView.findViewById(R.id.rl_main);
        typeGrid = (GridView) contentView.findViewById(R.id.gv_type);
        sifterGrid = (GridView) contentView.findViewById(R.id.gridview);
        sureButton = contentView.findViewById(R.id.btn_sure);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The home page hides its hot button while the filters are chosen here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fragment.hotShowMethod();
            }
        });
        // Tapping the dimmed area below the filters closes the popup.
        contentView.findViewById(R.id.alpha_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Adapter of the sifter grid.
     */
    public void setGridAdapter(ListAdapter adapter) {
        sifterGrid.setAdapter(adapter);
    }

    /**
     * Adapter of the type grid above the sifters.
     */
    public void setUpGridAdapter(ListAdapter adapter) {
        typeGrid.setAdapter(adapter);
    }

    public void setGridItemClick(AdapterView.OnItemClickListener listener) {
        sifterGrid.setOnItemClickListener(listener);
    }

    /**
     * Listener of the confirm button.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        sureButton.setOnClickListener(listener);
    }

    /**
     * Height of the filter area in dp.
     */
    public void setRlMainHeight(int height) {
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        params.height = DeviceUtils.dip2px(context, height);
        mainLayout.setLayoutParams(params);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
