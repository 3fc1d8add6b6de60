package com.galrinix.aftt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;

/**
 * Dialog with an optional title, message or custom body and up to two buttons, assembled by
 * Builder.
 */
public class PromptDialog extends Dialog {

	public PromptDialog(Context context) {
		super(context);
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PromptDialog(Context context, boolean cancelable,
						   OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private android.content.DialogInterface.OnClickListener positiveListener;
		private android.content.DialogInterface.OnClickListener negativeListener;
		private View contentView;
		
		public Builder(Context context){
			this.context = context;
		}
		
		/**
		 * A null title, message or button text hides that view; a button with text but no listener
		 * does nothing when tapped and does not close the dialog.
		 */
		public PromptDialog create(){
			final PromptDialog promptDialog;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			promptDialog = new PromptDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_normal_layout,
					null);
			// The layout is added here and set again as content further down, which replaces the
			// earlier content.
			promptDialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the title
			if (title != null && !TextUtils.isEmpty(title)) {
				 ((TextView) layout.findViewById(R.id.title)).setText(title);
			} else {
				// if no title just set the visibility to GONE
				((TextView) layout.findViewById(R.id.title))
						.setVisibility(View.GONE);
			}
			// set the positive button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveListener.onClick(promptDialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no positive button just hide it
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeListener.onClick(promptDialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no negative button just hide it
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// if no message just hide it
			if (message == null || TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(R.id.message))
						.setVisibility(View.GONE);
			}
			// contentView is used only when message is null; an empty message still wins over
			// contentView and stays hidden.
			if (message != null) {
				((TextView) layout.findViewById(R.id.message))
						.setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content))
						.addView(contentView, new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT));
			}
			promptDialog.setContentView(layout);
			return promptDialog;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The cast fails with a ClassCastException if the resource text is styled, since
			// getText can return a non-String CharSequence.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the negative button resource and its listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			// Same cast as setMessage(int); styled resource text fails here.
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and its listener
		 */
		public Builder setNegativeButton(String text,
										 DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and its listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			// Same cast as setMessage(int); styled resource text fails here.
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and its listener
		 */
		public Builder setPositiveButton(String text,
										 DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 */

		public Builder setTitle(int title) {
			// Same cast as setMessage(int); styled resource text fails here.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}
	}
}
