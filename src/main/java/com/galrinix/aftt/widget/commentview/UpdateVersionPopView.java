/*
 * Shows a full-screen popup centered on the window to announce a new version, with a title and
 * scrollable notes filled by setUpdateMessage. By default the update and cancel row is used, and
 * cancel dismisses. setForceUpdate hides that row and makes the single force-update button
 * visible. setOnUpdateListener gives both update buttons the same listener, so it fires in either
 * mode.
 */
package com.galrinix.aftt.widget.commentview;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;

public class UpdateVersionPopView extends View {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private View anchorView;
    private TextView titleText, contentText;
    private Button updateButton, cancelButton, forceUpdateButton;
    private RelativeLayout twoButtonLayout;

    public UpdateVersionPopView(Context context) {
        super(context);
        this.context = context;
        if (contentView == null)
            contentView = LayoutInflater.from(this.context).inflate(R.layout.version_update_pop, null);
        if (popupWindow == null)
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        twoButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_towbtn);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        updateButton = (Button) contentView.findViewById(R.id.btn_update);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        forceUpdateButton = (Button) contentView.findViewById(R.id.btn_force_update);
        if (anchorView == null )
            anchorView = new View(this.context);

        // Lets long notes scroll inside the text view instead of being cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    public void setUpdateMessage(String versionName, String versionDetail) {
        // The title is versionName followed by a fixed suffix. The notes are versionDetail
        // followed by three fixed lines, each on its own line.
        titleText.setText(versionName + "更新内容：");
        contentText.setText(versionDetail + "\n" + "修改bug" + "\n" + "增加更新功能" + "\n" + "增加其他功能");
    }

    public void show() {
        if (anchorView == null)
            anchorView = new View(context);
        // The popup is centered regardless of where anchorView sits.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Both buttons get the same listener, so it cannot tell a normal update from a forced one
     * except through the clicked view.
     */
    public void setOnUpdateListener(OnClickListener clickListener) {
        if (updateButton != null)
            updateButton.setOnClickListener(clickListener);
        if (forceUpdateButton != null)
            forceUpdateButton.setOnClickListener(clickListener);
    }

    public void setForceUpdate() {
        // Switches to the single-button layout so no cancel button is shown; call after
        // construction and before show.
        forceUpdateButton.setVisibility(View.VISIBLE);
        twoButtonLayout.setVisibility(View.GONE);
    }


}
