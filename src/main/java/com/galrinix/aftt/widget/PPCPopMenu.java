/*
 * Renames three FindPPCPopMenu calls for its callers: setMuneAdapter, setOnItemClickListener and
 * showAsDropDown forward their adapter, listener or anchor unchanged to setFindTypeAdapter,
 * setFindOnItemListener and show.
 */
package com.galrinix.aftt.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The one-column drop-down menu of FindPPCPopMenu under the names its callers use.
 */
public class PPCPopMenu extends FindPPCPopMenu {

    /**
     * Needs an Activity because FindPPCPopMenu does, unlike HomePPCPopMenu's plain Context.
     */
    public PPCPopMenu(Activity activity) {
        super(activity);
    }

    public void setMuneAdapter(ListAdapter adapter) {
        setFindTypeAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemListener) {
        setFindOnItemListener(itemListener);
    }

    public void showAsDropDown(View v) {
        show(v);
    }
}
