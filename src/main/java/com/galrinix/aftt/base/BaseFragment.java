/*
 * Base fragment that gives subclasses a progress dialog, toasts, keyboard hiding and analytics
 * page tracking. Dialog and background-thread toast work is posted through one shared handler, so
 * shows and dismisses run in call order. The single kept dialog reference lets each new show
 * replace the one before. onResume and onPause report page start and end under the host activity's
 * class name.
 */
package com.galrinix.aftt.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.dialog.CommonProgressDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    /**
     * The Handler has no Looper argument, so its runnables run on the Looper of the thread that
     * creates the fragment; dialog and toast posts share this one queue.
     */
    protected final WeakFragmentHandler mHandler = new WeakFragmentHandler(this);
    protected CommonProgressDialogFragment mProgressFragment = null;

    protected int PAGE_SIZE = 20;

    /**
     * 连续多次请求web服务 http请求的page记录
     */
    protected int mCurrentHttpRequestPage;

    /**
     * 连续多次请求web服务 http请求的末项id记录
     */
    protected long mLastItemId;

    protected void closeKeyBoard(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    protected void closeProcessingDialog() {
        try {
            // Posted rather than run directly so it queues behind any pending show: a close called
            // right after showProcessingDialog still dismisses the new dialog.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (null != mProgressFragment) {
                        mProgressFragment.dismissAllowingStateLoss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume; both use the activity class name, so every fragment
        // of one activity reports the same page.
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    protected void showNoNetwork() {
        showToast(R.string.error_network);
    }

    protected void showProcessingDialog() {
        showProcessingDialog(R.string.progressing);
    }

    /**
     * Posted to the main thread so background callers can show the dialog; each call dismisses any
     * dialog still kept before keeping the new one, so only one dialog stays on screen.
     */
    protected void showProcessingDialog(final int msgId) {
        try {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (null != mProgressFragment) {
                            mProgressFragment.dismissAllowingStateLoss();
                        }
                        CommonProgressDialogFragment dialog = CommonProgressDialogFragment.newInstance(
                                BaseApplication.getApplication().getString(msgId), false
                        );
                        dialog.setDim(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show(getFragmentManager(), "CommonProgressDialogFragment");
                        // Stored only after show returns, so a failed show leaves the old, already
                        // dismissed reference in place.
                        mProgressFragment = dialog;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void showToast(final int msgResId) {
        showToast(getString(msgResId));
    }

    protected void showToast(final String msgResId) {
        // Shows at once on the main thread; from any other thread the toast is posted to mHandler.
        // The application context keeps the toast independent of the fragment's activity.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(BaseApplication.getApplication(), msgResId, Toast.LENGTH_SHORT)
                    .show();
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getApplication(), msgResId, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }


    /**
     * Static so it holds no implicit reference to the fragment, which it keeps only through a weak
     * reference.
     */
    static final class WeakFragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public WeakFragmentHandler(BaseFragment littlePigFragment) {
            fragmentRef = new WeakReference<BaseFragment>(littlePigFragment);
        }
    }
}
