/*
 * Shows a bottom popup with a text box and send and cancel buttons for writing a comment, and
 * passes the trimmed text to a callback along with the ids stored by setGoodsId. The constructor
 * inflates the layout, builds the popup and wires the listeners. setGoodsId then fills in the ids,
 * and showCommentView displays the popup and raises the keyboard after a 200 ms delay. The
 * callback lives in a static field shared by every instance, so showCommentView first writes this
 * instance's callback and listeners back. Any dismissal, whether by send, cancel or a touch
 * outside, suppresses the keyboard and clears the text box.
 */
package com.galrinix.aftt.widget.commentview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class CommentPublishView extends View {
    public EditText popup_live_comment_edit;
    public Button popup_live_comment_send;
    public Button popup_live_comment_cancel;
    /**
     * Each instance inflates its own popup from its own activity; showCommentView wires the
     * static callback to the showing instance.
     */
    public View commentView = null;
    public PopupWindow commentPopup = null;
    /**
     * Holds the last trimmed text read by a send button; it is static, so every instance
     * overwrites the same value.
     */
    public static String result = "";

    private long goodsId;
    private long liveId;
    private boolean isLive;
    /**
     * Keeps this instance's own callback so showCommentView can restore it into the static field
     * after another instance's constructor has replaced it.
     */
    private liveCommentResult ownResult;
    /**
     * Kept in fields, with dismissListener below, so showCommentView can attach them again to the
     * same send button and popup before each showing.
     */
    private View.OnClickListener sendListener;
    private PopupWindow.OnDismissListener dismissListener;

    /**
     * The send listener reads this static field, not ownResult, so whichever constructor or
     * showCommentView call ran last decides who receives the text.
     */
    public static liveCommentResult liveCommentResult = null;

    public interface liveCommentResult {
        /**
         * refId receives goodsId; isLive and liveId come from setGoodsId and stay false and 0 if
         * it was never called.
         */
        void onResult(boolean isLive, long refId, long liveId, String result);
    }

    public CommentPublishView(final Activity activity, liveCommentResult liveCommentResult) {
        super(activity);
        goodsId = 0;
        liveId = 0;
        // The callback is static; showCommentView sets it back to this instance's callback.
        CommentPublishView.liveCommentResult = liveCommentResult;
        ownResult = liveCommentResult;
        if (commentView == null) {
            commentView = activity.getLayoutInflater().inflate(
                    R.layout.pop_comment_publish_layut, null);
        }
        if (commentPopup == null) {
            commentPopup = new PopupWindow(commentView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable lets the text box take keyboard input inside the popup; outside touches and
        // the empty background drawable let a tap outside close it.
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup_live_comment_edit = (EditText) commentView
                .findViewById(R.id.popup_live_comment_edit);
        popup_live_comment_send = (Button) commentView
                .findViewById(R.id.popup_live_comment_send);
        popup_live_comment_cancel = (Button) commentView
                .findViewById(R.id.popup_live_comment_cancel);

        sendListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so a box holding only spaces becomes "" and nothing is
                // sent; the popup then stays open.
                result = popup_live_comment_edit.getText().toString().trim();
                if (CommentPublishView.liveCommentResult != null && result.length() != 0) {
                    CommentPublishView.liveCommentResult.onResult(isLive , goodsId, liveId, result);
                    // The popup is dismissed only after a result has been delivered; the dismiss
                    // listener then clears the box.
                    commentPopup.dismiss();
                }

            }
        };
        popup_live_comment_send.setOnClickListener(sendListener);

        popup_live_comment_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                commentPopup.dismiss();

            }
        });

        dismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Suppresses the keyboard first and then empties the box, so the next showing
                // starts with no leftover text.
                hideSoftInputKeyboard(activity, popup_live_comment_edit);
                popup_live_comment_edit.setText("");
            }
        };
        commentPopup.setOnDismissListener(dismissListener);

        popup_live_comment_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap creates a new Timer whose task runs once after 200 ms on the timer's
                // thread and cancels the timer so that thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        timer.cancel();
                        showSoftInputKeyboard(popup_live_comment_edit);
                    }
                }, 200);
            }
        });
    }

    /**
     * Must be called before the user sends for the ids to be other than the defaults; the values
     * stay for later showings until set again.
     */
    public void setGoodsId(long goodsId, boolean isLive, long liveId) {
        this.goodsId = goodsId;
        this.isLive = isLive;
        this.liveId = liveId;
    }

    private static void showSoftInputKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) BaseApplication
                .getApplication().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Uses the application context's InputMethodManager; SHOW_FORCED asks for the keyboard on
        // v without waiting for a user focus change.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Does nothing if the edit box lookup in the constructor returned null.
     */
    public void setHintText(String text ){
        if(popup_live_comment_edit != null){
            popup_live_comment_edit.setHint(text);
        }
    }

    /**
     * Must follow construction, since it uses the popup and edit box built there.
     */
    public void showCommentView(View parent) {
        // Reclaims the static callback and re-attaches this instance's send and dismiss listeners,
        // since a later-built instance may have replaced the callback.
        CommentPublishView.liveCommentResult = ownResult;
        popup_live_comment_send.setOnClickListener(sendListener);
        commentPopup.setOnDismissListener(dismissListener);
        // Anchored to the bottom of parent's window at full width, with the height wrapping the
        // layout.
        commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Same 200 ms one-shot delay as a tap on the text box, giving the popup time to appear
        // before the keyboard is requested.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                showSoftInputKeyboard(popup_live_comment_edit);
            }
        }, 200);

    }

    /**
     * Sets the activity window to keep the keyboard hidden and stops edt from opening it on focus,
     * choosing the means by SDK level.
     */
    private static void hideSoftInputKeyboard(Activity activity, EditText edt) {
        // 设置不调用系统键盘
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // On API 10 or lower, TYPE_NULL removes text input from the field altogether.
        if (Build.VERSION.SDK_INT <= 10) {
            edt.setInputType(InputType.TYPE_NULL);
        } else {
            String methodName = null;
            // API 16 and up use setShowSoftInputOnFocus, and 14 to 15 use
            // setSoftInputShownOnFocus. For example, SDK 15 picks the second name, while 11 to 13
            // leave methodName null and fall back to TYPE_NULL.
            if (Build.VERSION.SDK_INT >= 16) {
                // 4.1
                methodName = "setShowSoftInputOnFocus";
            } else if (Build.VERSION.SDK_INT >= 14) {
                // 4.0
                methodName = "setSoftInputShownOnFocus";
            }
            if (methodName == null) {
                edt.setInputType(InputType.TYPE_NULL);
            } else {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                try {
                    // Looks up the public boolean-parameter method by name and calls it with
                    // false. A missing method falls back to TYPE_NULL, while other reflection
                    // failures are only logged and leave edt as it was.
                    setShowSoftInputOnFocus = cls.getMethod(methodName,
                            boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(edt, false);
                } catch (NoSuchMethodException e) {
                    edt.setInputType(InputType.TYPE_NULL);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
