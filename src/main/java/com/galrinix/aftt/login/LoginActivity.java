/*
 * Login screen. It checks the input, calls LoginApi, and on success stores the account name, an
 * Md5Util hash of the password and an access token. It saves the returned user or business through
 * DBHelper, posts a LoginEvent and finishes. onClick routes the login, back, register and
 * forgot-password buttons and ignores taps while isProcessing() returns true. The activity is
 * registered on EventBus from onCreate to onDestroy and finishes on any LoginEvent, including one
 * posted by another screen.
 */
package com.galrinix.aftt.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrinix.aftt.ForgetPWActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.LoginApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.regist.BusinessRegistActivity;
import com.galrinix.aftt.regist.UserRegistActivity;
import com.galrinix.aftt.utils.Md5Util;
import com.galrinix.aftt.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	

    /**
     * Prefills the account with the last saved login name and puts the cursor at its end;
     * getLoginName() must not return null, since its length is read.
     */
    private void initViews() {
    	findViewById(R.id.btn_go_back).setOnClickListener(this);
    	findViewById(R.id.tv_forgot_password).setOnClickListener(this);
    	findViewById(R.id.btn_regist_user).setOnClickListener(this);
    	findViewById(R.id.btn_regist_business).setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.et_login_name);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        accountInput.setText(SPConfig.getLoginName());
        accountInput.setSelection(SPConfig.getLoginName().length());
    }
    
    private void openActivity(Class<?> cls){
    	Intent intent=new Intent(LoginActivity.this, cls);
    	startActivity(intent);
    }

    /**
     * Checks run in order: network, empty account, empty password, then a password shorter than 6
     * characters. The first failure shows an error and returns without a request. Example: the
     * trimmed password "abc12" has 5 characters and stops at the length check.
     */
    private void attemptLogin() {
    	if(!NetUtils.canNetworking()){
    		showNoNetwork();
    		return;
    	}
        String account = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)||account.trim().length()==0) {
        	accountInput.setError(BaseApplication.getApplication().getString(R.string.login_account_hint));
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)||password.trim().length()==0) {
        	passwordInput.setError(BaseApplication.getApplication().getString(R.string.login_password_hint));
            return;
        }
        
        if(password.trim().length()<6){
        	passwordInput.setError(BaseApplication.getApplication().getString(R.string.error_password_length));
            return;
        }
        
        // The dialog shown here is closed in handleLoginResult and in allTaskFinish.
        this.showProcessingDialog();
        new LoginApi(null).login(account, password,new RequestCallback<LoginResultModel>(){
        	
        	// Called from onSuccess; returns at once if the activity is finishing. A null model
        	// only closes the dialog and leaves the screen open.
        	public void handleLoginResult(LoginResultModel model){
        		if(isFinishing())return;
        		
        		closeProcessingDialog();
        		if (model != null) {
        			// The name and password are read again from the fields rather than taken from
        			// the local variables, trimmed the same way.
        			SPConfig.saveLoginName(accountInput.getText().toString().trim());
        			AccessToken accessToken=new AccessToken();
        			accessToken.setAccessToken(model.getAccessToken());
        			final BusinessBean business = model.getBusiness();
        			// Only the Md5Util.MD5 result of the trimmed password is stored.
        			SPConfig.saveLoginPassWork(Md5Util.MD5(passwordInput.getText().toString().trim()));
        			MobclickAgent.onProfileSignIn(accountInput.getText().toString().trim());
        			// A model without a business counts as a user login; getUser() must then be
        			// non-null, because its uid is read.
        			if (business == null) {
        				final UserBean user = model.getUser();
        				DBHelper.getInstance().insertUser(user);
        				accessToken.setRoleType(AccessToken.ROLE_TYPE_USER);
        				accessToken.setuId(user.getUid());
        				SPConfig.saveAccessToken(accessToken);
        				// Waits 200 ms on the calling thread before queuing the event post.
        				if(!isFinishing()){
	        				try {
	        					Thread.sleep(200);
	        				} catch (InterruptedException e) {
	        					e.printStackTrace();
	        				}
	        				// The post runs on the main thread, where this activity's own
	        				// onEventMainThread also receives the event.
	        				runOnUiThread(new Runnable() {
	        					
	        					@Override
	        					public void run() {
	        					  EventBus.getDefault().post(new LoginEvent(user));
	        					}
	        				});
        				}
        				
        			} else {
        				// Same steps as the user branch, except the 200 ms pause comes before the
        				// isFinishing check instead of after it.
        				DBHelper.getInstance().insertBusiness(business);
        				accessToken.setuId(business.getId());
        				accessToken.setRoleType(AccessToken.ROLE_TYPE_BUSINESS);
        				SPConfig.saveAccessToken(accessToken);
        				try {
        					Thread.sleep(200);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
        				if(!isFinishing()){
        					 runOnUiThread(new Runnable() {
	        					
	        					@Override
	        					public void run() {
        						 EventBus.getDefault().post(new LoginEvent(business));
	        					}
        					 });
        				}
        			}
        			// Finishes right after queuing the event post, without waiting for it to run.
        			finish();
        		}
        	}
        	
        	@Override
        	public void allTaskFinish() {
        		closeProcessingDialog();
        	}
        	
        	@Override
        	public void onException(String erroInfo) {
        	    super.onException(erroInfo);
        	    // Shows a generic "login failed" toast after the base handling.
        	    showToast("登录失败");
        	}
        	
        	@Override
        	public void onAPIException(ErrorBean bean) {
        		// API errors show the server message; a null bean shows nothing.
        		if(bean!=null){
        			showToast(bean.getMessage());
        		}
        	}
        	
        	@Override
        	public void onSuccess(LoginResultModel obj) {
        	    handleLoginResult(obj);
        	}
        	
        	@Override
        	public void onSuccess(List<LoginResultModel> obj) {
        	}
        });
    }
    

	@Override
	public void onClick(View v) {
		// All buttons, including back, do nothing while isProcessing() is true.
		if(isProcessing()){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_login:
			attemptLogin();
			break;
		case R.id.btn_go_back:
			onBackPressed();
			break;
		case R.id.btn_regist_user:
			openActivity(UserRegistActivity.class);
			break;
		case R.id.btn_regist_business:
			openActivity(BusinessRegistActivity.class);
			break;
		case R.id.tv_forgot_password:
			openActivity(ForgetPWActivity.class);
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so LoginEvent is received until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
    /**
     * EventBus calls this on the main thread for every LoginEvent, including the one this activity
     * posts itself.
     */
    public void onEventMainThread(LoginEvent event){
    	finish();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Paired with MobclickAgent.onResume in onResume for this screen's analytics session.
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
}
