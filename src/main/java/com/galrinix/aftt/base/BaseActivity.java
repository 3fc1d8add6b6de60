/*
 * Base class for the app's activities: it registers each instance with ActivityCollector, sets up
 * Umeng analytics, and provides shared helpers for the progress dialog, toasts and the soft
 * keyboard. A privilege check asks SysApi for a QQ or WeChat account and opens the chat, falling
 * back to the caller's account. The progress dialog is tracked in one field; lifecycle callbacks
 * close it on pause, stop and destroy, so subclasses need not close it when leaving the screen.
 * Toast and dialog-closing helpers can be called from any thread.
 */
package com.galrinix.aftt.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SysApi;
import com.galrinix.aftt.dialog.CommonProgressDialogFragment;
import com.galrinix.aftt.model.PrivilegeModel;
import com.galrinix.aftt.utils.ActivityCollector;
import com.galrinix.aftt.utils.BaseUIOption;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述:基础Activity
 */

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 短信验证的KEY
     */
    public static String smsKey = "YOUR_SMS_KEY";


    /**
     * Holds the most recent progress dialog; each show dismisses the previous one first, so
     * closeProcessingDialog leaves no dialog open.
     */
    protected CommonProgressDialogFragment mProgressFragment = null;
    protected int mCurrentHttpRequestPage = 1;
    protected long mLastItemId = 0;

    /**
     * 检查权限
     */
    protected void checkPrivilege(long uid, long user_id, final int type, final String account, final Activity activity) {
        // Type 2 sends the account under "qq" and type 3 under "wechat"; any other type leaves the
        // map empty, so jsonNum is null.
        Map<String, String> data = new HashMap<>();
        switch (type) {
            // 2qq 3微信
            case 2:
                data.put("qq", account);
                break;
            case 3:
                data.put("wechat", account);
                break;
        }
        final String jsonNum = data.size() > 0 ? new Gson().toJson(data) : null;
        // Both the success path and an API error with code 1000 open a chat; the account from the
        // server is preferred and the passed account is the fallback.
        new SysApi().getPrivilege(uid, user_id, type, jsonNum, new RequestCallback<PrivilegeModel>() {
            @Override
            public void onSuccess(PrivilegeModel data) {
                openChatForPrivilege(data);
            }

            @Override
            public void allTaskFinish() {
            }

            public void openChatForPrivilege(PrivilegeModel data) {
                // This calls RequestCallback's own onSuccess, not the override above, so there is
                // no recursion.
                super.onSuccess(data);
                switch (type) {
                    // 2qq 3微信
                    case 2:
                        // A null or empty value from the server falls back to the account passed
                        // in; for example, an empty "qq" entry opens the chat with that account.
                        String QQ = data.getGiveMeLight().get("qq");//取验证后的QQ账号
                        if (QQ == null || QQ.isEmpty())
                            QQ = account;
                        Log.d("needNum", QQ);
                        ChatPlatformUtils.openQQ(activity, QQ);
                        break;
                    case 3:
                        String WechatNumber = data.getGiveMeLight().get("wechat");//取验证后的微信账号
                        if (WechatNumber == null || WechatNumber.isEmpty())
                            WechatNumber = account;
                        Log.d("needNum", WechatNumber);
                        // openWeChat takes the account first and the activity second, the reverse
                        // of openQQ.
                        ChatPlatformUtils.openWeChat(WechatNumber,activity);
                        break;
                }
            }

            @Override
            public void onAPIException(ErrorBean e) {
                super.onAPIException(e);
                // Code 1000 is handled like success, with the account read from the error's own
                // map; every other code only shows the server message.
                if (e.getCode() == 1000) {
                    switch (type) {
                        // 2qq 3微信
                        case 2:
                            String QQ = e.getGiveMeLight().get("qq");//取验证后的QQ账号
                            if (QQ == null || QQ.isEmpty())
                                QQ = account;
                            Log.d("needNum1",QQ);
                            ChatPlatformUtils.openQQ(activity, QQ);
                            break;
                        case 3:
                            String WechatNumber = e.getGiveMeLight().get("wechat");//取验证后的微信账号
                            if (WechatNumber == null || WechatNumber.isEmpty())
                                WechatNumber = account;
                            Log.d("needNum1",WechatNumber);
                            ChatPlatformUtils.openWeChat(WechatNumber,activity);
                            break;
                    }
                }else {
                    // The outer activity is named explicitly because a bare showToast inside the
                    // anonymous callback would not refer to the activity's method.
                    BaseActivity.this.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 关闭键盘展开
     */
    protected void closeKeyBoard(EditText editText) {
        // Uses the EditText's window token, so the field must be attached to a window for the
        // keyboard to be hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 关闭加载框
     */
    protected void closeProcessingDialog() {
        // On the main thread the dialog is dismissed directly; dismissAllowingStateLoss still
        // works after onSaveInstanceState, which matters because onPause, onStop and onDestroy all
        // call this.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            try {
                if (mProgressFragment != null)
                    mProgressFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From another thread the method posts itself to the UI thread and runs again there,
            // where it takes the first branch.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcessingDialog();
                }
            });
        }
    }

    /**
     * Both overloads pass straight to BaseUIOption; the timeout variant passes its seconds
     * argument unchanged.
     */
    protected boolean isProcessing() {
        return BaseUIOption.isProcessing();
    }

    protected boolean isProcessing(int timeoutInSeconds) {
        return BaseUIOption.isProcessing(timeoutInSeconds);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the collector holds only activities that
        // have been created and not yet destroyed.
        ActivityCollector.addActivity(this, getClass());
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Closing the dialog before removal means nothing is still tracked in the field once the
        // activity leaves the collector.
        closeProcessingDialog();
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProcessingDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // The dialog is closed before super.onStop runs, while the fragment manager still belongs
        // to a started activity.
        closeProcessingDialog();
        super.onStop();
    }

    /**
     * 打开键盘展开
     */
    protected void showKeyboard(EditText editText) {
        InputMethodManager iNewsgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
        // closeKeyBoard.
        iNewsgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    protected void showNoNetwork() {
        showToast(R.string.error_network);
    }

    /**
     * 打开加载窗口
     */
    protected void showProcessingDialog() {
        showProcessingDialog(R.string.progressing);
    }

    protected void showProcessingDialog(int resId) {
        // Returns without creating a dialog when the activity is finishing, so mProgressFragment
        // keeps its previous value.
        if (isFinishing())
            return;
        try {
            // The message comes from the application context; the dialog is undimmed and is not
            // closed by touches outside it, and any exception from show is caught and printed.
            if (mProgressFragment != null)
                mProgressFragment.dismissAllowingStateLoss();
            mProgressFragment = CommonProgressDialogFragment.newInstance(getApplicationContext().getString(resId), false);
            mProgressFragment.setDim(false);
            mProgressFragment.setCanceledOnTouchOutside(false);
            mProgressFragment.show(getSupportFragmentManager(), "CommonProgressDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showProcessingDialog(String resId) {
        // While finishing, a new dialog is only stored in the field and never shown; otherwise it
        // is built and shown the same way as the resource-id overload.
        if (isFinishing()) {
            mProgressFragment = CommonProgressDialogFragment.newInstance(resId, false);
        } else {
            try {
                if (mProgressFragment != null)
                    mProgressFragment.dismissAllowingStateLoss();
                mProgressFragment = CommonProgressDialogFragment.newInstance(resId, false);
                mProgressFragment.setDim(false);
                mProgressFragment.setCanceledOnTouchOutside(false);
                mProgressFragment.show(getSupportFragmentManager(), "CommonProgressDialogFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开吐司
     */
    protected void showToast(final int resId) {
        // The string is resolved on the calling thread; only the toast itself moves to the UI
        // thread, in the String overload.
        showToast(getString(resId));
    }

    /**
     * 打开吐司
     *
     * @param message 内容
     */
    protected void showToast(final String message) {
        // The toast uses the application context, so it does not depend on this activity staying
        // alive, and calls from other threads are posted to the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void showToast(final String message, final boolean longToast) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(BaseApplication.getApplication(), message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getApplication(), message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
