/*
 * Login screen that checks both fields are filled and that a network is available, then calls
 * UserApi.Login with loginHandler and shows a loading dialog. The answer arrives as a Message on
 * the main looper. On success, the returned user's verify code goes to the shared Header, and it
 * is stored in UserDb with the customer id, user id and user name. The typed name and password are
 * saved when the remember box is ticked and blanked otherwise, and then StockMainActivity opens
 * and this screen closes. On startup restoreLoginInfo refills the fields from UserDb.
 */
package com.galrinix.aftt.stock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrinix.aftt.R;
import com.galrinix.aftt.stock.api.UserApi;
import com.galrinix.aftt.stock.been.UserBeen;
import com.galrinix.aftt.stock.db.UserDb;
import com.galrinix.aftt.utils.NetUtils;
import com.yt.http.Header;

/**
 * 登录界面
 */

public class StockLoginActivity extends Activity implements View.OnClickListener {

	private EditText userNameEdit;
	private EditText passwordEdit;

	private CheckBox rememberCheck;
	
	private Dialog loadingDialog;
	
	/**
	 * Kept so the handler can pass the activity to UserDb, since inside the Handler subclass this
	 * refers to the Handler.
	 */
	private Activity activity = this;

	private void initViews() {
		userNameEdit = (EditText) findViewById(R.id.etUserName);
		passwordEdit = (EditText) findViewById(R.id.etUserWord);
		
		//登录按钮
		Button loginButton = (Button) findViewById(R.id.btnLogin);
		//忘记密码按钮
		TextView forgetPassword = (TextView) findViewById(R.id.forget);
		forgetPassword.setVisibility(View.GONE);
		//记住密码
		rememberCheck = (CheckBox) findViewById(R.id.cbRemember);
		
		loginButton.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);

		//加载历史用户名和密码
		restoreLoginInfo();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String loginName = extras.getString("loginName");
			if (loginName != null) {
				userNameEdit.setText(loginName);
			}
		}
	}

	@SuppressLint("NewApi")
	private void openActivityAndFinish(Class<?> activityClass, Bundle bundle) {
		if (activityClass != null) {
			Intent openActivityIntent = new Intent(getApplicationContext(),
					activityClass);
			if (bundle != null) {
				openActivityIntent.putExtras(bundle);
			}
			startActivity(openActivityIntent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			// Finishing takes this screen off the back stack once the target activity has been
			// started.
			finish();
		}
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void restoreLoginInfo() {
		String savedLoginName = UserDb.getLoginName(activity);
		if (savedLoginName != null
				&& !TextUtils.isEmpty(savedLoginName)) {
			userNameEdit.setText(savedLoginName);
		}
		String savedLoginPasswork = UserDb.getLoginPasswork(activity);
		if (savedLoginPasswork != null
				&& !TextUtils.isEmpty(savedLoginPasswork)) {
			passwordEdit.setText(savedLoginPasswork);
		}
		// Remember is ticked only when a non-empty password was saved, which matches the handler
		// blanking the password when remember is off.
		if( !TextUtils.isEmpty(savedLoginPasswork) && savedLoginPasswork != null){
			 rememberCheck.setChecked(true);
		}
	}

	public void dissmissLoading() {
		// The dialog is nulled after it is dismissed, so the next showLoading builds a new one;
		// any exception from dismiss is printed and ignored.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String userName = userNameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			
			// The name is checked before the password, so with both empty only the name field gets
			// focus and the error.
			if(TextUtils.isEmpty(userName)){
				userNameEdit.requestFocus();
				userNameEdit.setError(Html.fromHtml("<font color=\"black\">请输入账号</font>"));
			}else{
				userNameEdit.setError(null);
				if(TextUtils.isEmpty(password)){
					passwordEdit.requestFocus();
					passwordEdit.setError(Html.fromHtml("<font color=\"black\">请输入密码</font>"));
				}
			}
			
			// The request goes out only when both fields are non-empty; otherwise the field errors
			// set above are all the user sees.
			if(!TextUtils.isEmpty(userName) &&  !TextUtils.isEmpty(password)){
				if (NetUtils.canNetworking()) {
					// The result comes back through loginHandler, which also dismisses the dialog
					// shown on the next line.
					UserApi.getInstance(StockLoginActivity.this).Login(userName, password,loginHandler);
					showLoading(StockLoginActivity.this, "正在登陆");
				}else{
					showToast("当前无网络可用");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocklogin);
		initViews();
	}
	
	/**
	 * The dialog is built only on first use, so a later call with a different prompt reuses the
	 * existing dialog and its old text.
	 */
	public void showLoading(Activity activity, String promptText) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			View view = View.inflate(getApplicationContext(),
					R.layout.loading, null);
			if (!TextUtils.isEmpty(promptText)) {
				((TextView) view.findViewById(R.id.prompt)).setText(promptText);
			}
			loadingDialog.setContentView(view);
			loadingDialog.setCancelable(true);
		}
		// Showing is skipped if either activity is finishing, so no dialog is attached to a
		// closing window.
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Same as the two-argument form, except the caller chooses whether the back key can cancel the
	 * dialog.
	 */
	protected void showLoading(Activity activity, String promptText,
			boolean cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			View view = View.inflate(getApplicationContext(),
					R.layout.loading, null);
			if (!TextUtils.isEmpty(promptText)) {
				((TextView) view.findViewById(R.id.prompt)).setText(promptText);
			}
			loadingDialog.setContentView(view);
			loadingDialog.setCancelable(cancelable);
		}
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Variant without a prompt; the dialog shows whatever text the loading layout holds.
	 */
	protected void showLoading(Activity activity, boolean cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.CustomDialog);
			loadingDialog.setContentView(R.layout.loading);
			loadingDialog.setCancelable(cancelable);
		}
		if (!isFinishing() && !activity.isFinishing()) {
			loadingDialog.show();
		}
	}
	
	
	
	/**
	 * Bound to the main looper, so handleMessage can update views whichever thread UserApi posts
	 * from.
	 */
	private  Handler loginHandler=new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(Message msg) {
			// A what of 1 means success, with a UserBeen in obj.
			if(msg.what==1){
				UserBeen user=(UserBeen)msg.obj;
		
				// The verify code is set on the shared Header instance and also stored in UserDb.
				Header.getIntance().setVerifyCode(user.getVerifyCode());
				UserDb.saveVerifyCode(StockLoginActivity.this.activity, user.getVerifyCode());
				UserDb.saveCustomerId(StockLoginActivity.this.activity, user.getCustomerId());
				UserDb.saveUserId(StockLoginActivity.this.activity, user.getUserid());
				UserDb.saveUserName(StockLoginActivity.this.activity, user.getUserName());
				
				//保存用户名和密碼
				String saveUserName = userNameEdit.getText().toString();
				String saveSavePassword = passwordEdit.getText().toString();
				// When remember is off, empty strings are written, so restoreLoginInfo finds
				// nothing to refill next time.
				if(rememberCheck.isChecked()){
					UserDb.saveLoginName(StockLoginActivity.this.activity, saveUserName);
					UserDb.saveLoginPasswork(StockLoginActivity.this.activity, saveSavePassword);
				}else{
					UserDb.saveLoginName(StockLoginActivity.this.activity, "");
					UserDb.saveLoginPasswork(StockLoginActivity.this.activity, "");
				}
				
				
				openActivityAndFinish(StockMainActivity.class, null);
			}else if(msg.what== -20003){
				showToast(msg.obj.toString());
			}else{
				showToast("登陆失败，请重新登陆");
			}
			// Runs for every outcome; after a success the activity is already finishing.
			dissmissLoading();
		}
		
		
	};
	
}
