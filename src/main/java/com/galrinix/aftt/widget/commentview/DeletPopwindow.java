/*
 * Dims the activity window to 0.5 and shows the popup at the bottom of parent's window. Delete
 * dismisses and then passes the id from setRepyCommentId to the DeleteResult callback, while
 * cancel only dismisses. The constructor inflates the layout and attaches both buttons to this
 * instance's onClick. showDeleteView re-attaches them and installs a dismiss listener before each
 * showing.
 */
package com.galrinix.aftt.widget.commentview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;

/**
 * Holds a bottom delete/cancel popup, built from its own activity, that reports the chosen
 * comment id.
 */
public class DeletPopwindow extends View implements View.OnClickListener{
    public View commentView = null;
    public PopupWindow commentPopup = null;
    private Activity activity;
    private DeleteResult deleteResult;
    /**
     * Defaults to 0, and that is what the callback receives if setRepyCommentId was not called
     * before delete.
     */
    private long replyCommentId = 0;

    public DeletPopwindow(final Activity activity,DeleteResult deleteResult) {
        super(activity, null, R.style.CustomDialog);
        this.deleteResult = deleteResult;
        this.activity = activity;
        if (commentView == null) {
            commentView = activity.getLayoutInflater().inflate(
                    R.layout.popwindow_delet, null);
        }
        if (commentPopup == null) {
            commentPopup = new PopupWindow(commentView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable with outside touch and an empty background lets a tap outside close the popup,
        // which also runs the alpha-restoring listener.
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button btn_dele = (Button) commentView.findViewById(R.id.btn_delect);
        Button btn_cancel = (Button) commentView.findViewById(R.id.btn_cancel);
        btn_dele.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

    }

    /**
     * Should run before the user taps delete; the id persists for later showings until replaced.
     */
    public void setRepyCommentId(long replyCommentId){
        this.replyCommentId = replyCommentId;
    }


    public void showDeleteView(View parent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Shows the popup, with its buttons and dismissal wired to this instance.
        commentView.findViewById(R.id.btn_delect).setOnClickListener(this);
        commentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Undoes the 0.5 dim set above; it runs on every dismissal.
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    public interface DeleteResult{
        void onResult(long replyCommentId);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked button's id, since both buttons share this one listener.
        switch (v.getId()){
            case R.id.btn_delect:
                // Dismisses first, then reports the stored id; cancel reports nothing.
                commentPopup.dismiss();
                deleteResult.onResult(replyCommentId);
                break;
            case R.id.btn_cancel:
                commentPopup.dismiss();
                break;
        }
    }


}
