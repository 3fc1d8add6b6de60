/*
 * Base activity that places the layout passed to setContentView(int) inside a shared frame with a
 * title bar and a back button. It also offers navigation with slide animations, a tip dialog, a
 * toast and one reusable loading dialog. A subclass calls super.onCreate and then setContentView;
 * after that, title, titleBar, customerId and salerId are ready. Any showLoading overload builds
 * the loading dialog once, later calls reuse it, and only dissmissLoading drops it.
 */
package com.galrinix.aftt.stock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.db.UserDb;

public class BaseActivity extends Activity {
	private FrameLayout container;
	protected RelativeLayout titleBar;
	protected TextView title;
	private Dialog loadingDialog;
	private AlertDialog tipDialog;
	
	/**
	 * This field and salerId are filled from UserDb in setContentView, with salerId taking the
	 * stored user id; both stay empty until then.
	 */
	protected String customerId = "";
	protected String salerId = "";
	
	protected void closeActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	/**
	 * 
	 * 简单的提示  
	 * 
	 */
	protected void ShowDialog(String value,Context context){
		// The shown dialog is kept, so a new one is shown only when the previous one is not showing.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(value);
		builder.setTitle("提示");
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
						
				   dialog.dismiss();
			}
		});
		if (tipDialog == null || !tipDialog.isShowing()) {
			tipDialog = builder.create();
			tipDialog.show();
		}
	}

	public void dissmissLoading() {

		// A dialog that exists but is hidden, such as one the user cancelled, is neither dismissed
		// nor cleared, so the next showLoading reuses it with its old text.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
				// Clearing the field lets the next showLoading build a fresh dialog with the new
				// text and cancel setting.
				loadingDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	protected void jumpActivity(Class<?> activity, Bundle bundle) {
		if (activity != null) {
			Intent intent = new Intent(getApplicationContext(), activity);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			// Unlike the other two jump methods, this one finishes the current activity, so
			// pressing back will not return to it.
			finish();
		}
	}
	
	/**
	 * resultCode is passed to startActivityForResult as the request code that onActivityResult
	 * later receives.
	 */
	protected void jumpActivityForResult(Class<?> activity, Bundle bundle,int resultCode) {
		if (activity != null) {
			Intent intent = new Intent(getApplicationContext(), activity);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivityForResult(intent,resultCode);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}

	protected void jumpActivityWithoutFinish(Class<?> activity, Bundle bundle) {
		if (activity != null) {
			Intent intent = new Intent(getApplicationContext(), activity);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is added, which is why it comes ahead of super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The real content view is always the shared frame; the requested layout is inflated and
		// placed inside its container.
		super.setContentView(R.layout.activity_baseactivity);
		findViewById(R.id.btn_go_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeActivity();
					}
				});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the size attributes on the child's root are not applied;
		// addView gives it the container's default parameters.
		View view = inflater.inflate(layoutResID, null);

		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		title = (TextView) findViewById(R.id.title);
		container = (FrameLayout) findViewById(R.id.container);
		container.addView(view);
		
		// These are read on each setContentView call, so a value saved later is picked up only by
		// a later call.
		customerId = UserDb.getCustomerId(this);
		salerId = UserDb.getUserId(this);
	}

	public void showLoading(Activity activity, String textid) {

		// An existing dialog is shown again as it is, so a different textid has no effect until
		// dissmissLoading clears the dialog.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			View view = View.inflate(getApplicationContext(),
					R.layout.loading, null);
			if (!TextUtils.isEmpty(textid)) {
				TextView textView = (TextView) view.findViewById(R.id.prompt);
				textView.setText(textid);
			}
			loadingDialog.setContentView(view);
			loadingDialog.setCancelable(true);
		}
		// If either activity is finishing, the call only builds the dialog, and a later call can
		// show it.
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}
	}

	/**
	 * cancel is applied only when a new dialog is built.
	 */
	protected void showLoading(Activity activity, String textid, boolean cancel) {
		if (loadingDialog == null) {

			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			View view = View.inflate(getApplicationContext(),
					R.layout.loading, null);
			if (!TextUtils.isEmpty(textid)) {
				TextView textView = (TextView) view.findViewById(R.id.prompt);
				textView.setText(textid);
			}
			loadingDialog.setContentView(view);
			loadingDialog.setCancelable(cancel);
		}
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}

	}

	protected void showLoading(Activity activity, boolean cancel) {
		if (loadingDialog == null) {

			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			loadingDialog.setContentView(R.layout.loading);
			loadingDialog.setCancelable(cancel);
		}
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}

	}
	 protected void showToast(String info) {
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	 }
}
