/*
 * Shows a progress dialog hosted in a support DialogFragment. The static factories store an
 * optional message, title and cancelable flag in the arguments bundle, and onCreateDialog reads
 * them later. onCreateDialog also applies the dim and touch-outside fields, so setDim and
 * setCanceledOnTouchOutside only take effect if called before the dialog is created. Showing and
 * dismissing use transactions that allow state loss, and they print and swallow exceptions.
 * Dismissal and view destruction also remove whatever fragment is registered under FRAGMENT_TAG.
 */
package com.galrinix.aftt.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrinix.aftt.R;

public class CommonProgressDialogFragment extends DialogFragment {
	/**
	 * Called from onDismiss after the superclass has handled the dismissal. There is at most one
	 * listener, and each setDialogListener call replaces it.
	 */
	public interface DialogListener {
		void onDismiss(DialogInterface dialog);
	}

	public static final String FRAGMENT_TAG = "CommonProgressDialogFragment";
	private DialogListener dialogListener;
	private TextView messageView;

	private boolean dim = true;
	private boolean canceledOnTouchOutside = false;

	/**
	 * Looks the fragment up by FRAGMENT_TAG, not by this instance. It therefore removes only a
	 * fragment shown under that tag, and that may be a different instance. Any exception is
	 * printed and ignored.
	 */
	private void removeExistingFragment() {
		try {
			FragmentManager fragmentManager = getFragmentManager();
			if (fragmentManager != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if (ft != null) {
					Fragment fragment = fragmentManager
							.findFragmentByTag(FRAGMENT_TAG);
					if (fragment != null) {
						ft.remove(fragment).commitAllowingStateLoss();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CommonProgressDialogFragment newInstance() {

		CommonProgressDialogFragment fragment = new CommonProgressDialogFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * A null message is stored as it is, so getString returns null and onCreateDialog hides the
	 * message view.
	 */
	public static CommonProgressDialogFragment newInstance(String message) {

		CommonProgressDialogFragment fragment = new CommonProgressDialogFragment();

		Bundle args = new Bundle();
		args.putString("message_text", message);
		fragment.setArguments(args);

		return fragment;
	}

	public static CommonProgressDialogFragment newInstance(String title,
                                                           String message) {

		CommonProgressDialogFragment fragment = new CommonProgressDialogFragment();

		Bundle args = new Bundle();
		// Nulls become empty strings, so a null message here still shows the message view, with
		// empty text, unlike the one-argument factory.
		if (message == null) {
			message = "";
		}
		if (title == null) {
			title = "";
		}
		args.putString("dialog_title_text", title);
		args.putString("message_text", message);
		fragment.setArguments(args);

		return fragment;
	}

	public static CommonProgressDialogFragment newInstance(String message,
                                                           boolean cancelable) {
		CommonProgressDialogFragment fragment = new CommonProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("message_text", message);
		args.putBoolean("cancelable", cancelable);
		fragment.setArguments(args);
		return fragment;
	}

	public static CommonProgressDialogFragment newInstance(boolean cancelable) {
		CommonProgressDialogFragment fragment = new CommonProgressDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("cancelable", cancelable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		removeExistingFragment();
		// The superclass dismissal is skipped once the fragment is detached, and any exception it
		// throws is printed and swallowed.
		if (!isDetached()) {
			try {
				super.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater
				.inflate(R.layout.dialog_progress_view, null);

		Dialog dialog = new Dialog(getActivity(), R.style.progress_dialog);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Dim is 0.7 by default and 0.1 after setDim(false). FLAG_DIM_BEHIND is then added so the
		// amount takes effect.
		if (dim) {
			lp.dimAmount = 0.7f;
		} else {
			lp.dimAmount = 0.1f;
		}
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		messageView = (TextView) view.findViewById(R.id.tv_dialog_content);

		String messageText = null;
		if (args != null) {
			// Without this key, the dialog keeps its default cancelable behaviour.
			if (args.containsKey("cancelable")) {
				dialog.setCancelable(args.getBoolean("cancelable"));
			}
			messageText = args.getString("message_text");
		}
		if (messageText != null) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(messageText);
		} else {
			messageView.setVisibility(View.GONE);
		}

		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeExistingFragment();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dialogListener != null) {
			dialogListener.onDismiss(dialog);
		}
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void setDim(boolean dim) {
		this.dim = dim;
	}

	/**
	 * Does nothing until onCreateDialog has set messageView; after that it updates the visible
	 * text directly.
	 */
	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Removes this instance and adds it again under the tag in one transaction, returning the
		// commit id. On a null transaction or an exception, it falls back to the superclass only
		// if not yet added, and otherwise returns -1.
		if (transaction != null) {
			try {
				return transaction.remove(this).add(this, tag)
						.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!isAdded()) {
			return super.show(transaction, tag);
		}

		return -1;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			if (manager != null) {
				show(manager.beginTransaction(), tag);
			} else {
				super.show(manager, tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
