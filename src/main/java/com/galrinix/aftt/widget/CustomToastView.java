/*
 * Shows a long, centered toast whose view is the toast_simple_textview layout filled with a string
 * resource's text, built from the application context so no activity is needed.
 */
package com.galrinix.aftt.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;

public class CustomToastView {

    public static void toastSuccessfully(int resId) {
        // Ids of zero or less are ignored and no toast appears.
        if (resId > 0) {
            View toastRoot = View.inflate(BaseApplication.getApplication(),
                    R.layout.toast_simple_textview, null);
            ((TextView) toastRoot.findViewById(R.id.toastTextView))
                    .setText(BaseApplication.getApplication()
                            .getText(resId));
            Toast toast = new Toast(BaseApplication.getApplication());
            toast.setView(toastRoot);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
