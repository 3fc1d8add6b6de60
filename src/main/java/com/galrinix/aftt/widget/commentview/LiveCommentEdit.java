/*
 * Shows a bottom popup with a text box and a send label for live comments. It passes the trimmed
 * text to a static callback, with isLive always true and the ids from setGoodsId. The views, popup
 * and callback are all static: the first construction builds the popup, and each later one rebinds
 * the text box, listeners and callback over it. The static show method needs a prior construction,
 * raises the keyboard after 200 ms, and any dismissal suppresses the keyboard and clears the text.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class LiveCommentEdit extends View {

    /**
     * Static and reassigned by every construction to the views of the shared layout.
     */
    public static EditText popup_live_comment_edit;
    public static TextView popup_live_comment_send;
    public static View commentView = null;
    public static PopupWindow commentPopup = null;
    public static String result = "";

    /**
     * Read by the send listener of the instance that installed it; each construction replaces that
     * listener, so only the newest instance's ids are sent.
     */
    private long goodsId = 0;
    private long liveId = 0;

    /**
     * Replaced by each construction, so the most recently built instance's callback receives every
     * result.
     */
    public static liveCommentResult liveCommentResult = null;

    public interface liveCommentResult {
        /**
         * refId receives goodsId.
         */
        void onResult(boolean isLive, long refId, long liveId, String message);
    }

    public void setGoodsId(long goodsId, long liveId) {
        this.goodsId = goodsId;
        this.liveId = liveId;
    }

    public LiveCommentEdit(final Activity activity, liveCommentResult liveCommentResult) {
        super(activity);
        LiveCommentEdit.liveCommentResult = liveCommentResult;
        if (commentView == null) {
            commentView = activity.getLayoutInflater().inflate(
                    R.layout.popup_live_comment, null);
        }
        if (commentPopup == null) {
            commentPopup = new PopupWindow(commentView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popup_live_comment_edit = (EditText) commentView
                .findViewById(R.id.popup_live_comment_edit);
        popup_live_comment_send = (TextView) commentView
                .findViewById(R.id.popup_live_comment_send);
        popup_live_comment_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming turns a box of only spaces into "", so nothing is sent and the popup
                // stays open.
                result = popup_live_comment_edit.getText().toString().trim();
                if (LiveCommentEdit.liveCommentResult != null && result.length() != 0) {
                    // isLive is always passed as true here.
                    LiveCommentEdit.liveCommentResult.onResult(true, goodsId, liveId, result);
                    commentPopup.dismiss();
                }

            }
        });

        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Keyboard suppression comes before clearing, so the next showing starts empty.
                suppressSoftInput(activity, popup_live_comment_edit);
                popup_live_comment_edit.setText("");
            }
        });
        popup_live_comment_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap makes a one-shot Timer that asks for the keyboard after 200 ms and then
                // cancels itself.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        showSoftInput(popup_live_comment_edit);
                        timer.cancel();
                    }
                }, 200);
            }
        });
    }

    private static void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) BaseApplication
                .getApplication().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard on v through the application context's
        // InputMethodManager.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Works on the static popup and text box, so commentPopup is null and this cannot show
     * anything until a LiveCommentEdit has been constructed.
     */
    public static void show(View parent) {
        commentPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showSoftInput(popup_live_comment_edit);
                timer.cancel();
            }
        }, 200);

    }

    /**
     * Keeps the activity window's keyboard hidden and stops edt from opening it on focus. API 10
     * or lower, and 11 to 13, use TYPE_NULL. API 14 to 15 call setSoftInputShownOnFocus(false) and
     * 16 or higher call setShowSoftInputOnFocus(false) by reflection. A missing method falls back
     * to TYPE_NULL, and other reflection errors are only logged.
     */
    private static void suppressSoftInput(Activity activity, EditText edt) {
        // 设置不调用系统键盘
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT <= 10) {
            edt.setInputType(InputType.TYPE_NULL);
        } else {
            String methodName = null;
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

    /**
     * Skips the hint if no instance has been built yet.
     */
    public void setHint(String str) {
        if (popup_live_comment_edit != null) {
            popup_live_comment_edit.setHint(str);
        }
    }


}
