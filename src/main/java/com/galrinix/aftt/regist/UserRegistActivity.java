/*
 * Runs a user sign-up screen: onClick routes taps to requestSmsCode, submitRegist, a support chat,
 * the agreement page or back. requestSmsCode checks the phone number, sends a signed code request
 * and starts a 60-second countdown that disables the send button; resetSmsButton and the timer's
 * onFinish undo it. A null smsCountDownTimer means no countdown is running. submitRegist validates
 * the fields in order, stores the login name and hashed password and sends the registration. On
 * success the token and account are saved as a user or a business, a LoginEvent is posted and the
 * screen closes.
 */
package com.galrinix.aftt.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.WebviewActivity;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.RegistApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SmsApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.Md5Util;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.PhoneNoUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用户注册
 */
public class UserRegistActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private EditText suggestUserEdit;

    private Button sendSmsButton;
    private Button submitButton;
    private TextView serviceAgreementView;
    private TextView linkServiceView;

    /**
     * Non-null only while a countdown runs; startSmsCountdown checks it to avoid stacking timers,
     * and onFinish, resetSmsButton and onDestroy set it back to null.
     */
    private CountDownTimer smsCountDownTimer;

    //是否已经发送验证码
    private boolean smsSent=false;

    //初始化控件
    private void initViews() {
        // Looks up every input and button once from the layout inflated in onCreate, so it must
        // run after setContentView or findViewById returns null.
        nameEdit=(EditText) findViewById(R.id.et_regist_name);
        phoneEdit=(EditText) findViewById(R.id.et_regist_phone);
        smsCodeEdit=(EditText) findViewById(R.id.et_regist_sms_code);
        passwordEdit=(EditText) findViewById(R.id.et_regist_user_password);
        suggestUserEdit=(EditText) findViewById(R.id.et_regist_suggest_user);
        //获取对应按钮
        sendSmsButton=(Button) findViewById(R.id.btn_send_sms_code);
        submitButton=(Button) findViewById(R.id.btn_regist_submit);
        linkServiceView=(TextView) findViewById(R.id.tv_linkservice);
        serviceAgreementView=(TextView) findViewById(R.id.regist_service_agreement);

        //设置不同颜色
        String string=getResources().getString(R.string.regist_service_agreement);
        // The first seven characters of the agreement text are grey and the rest is blue and
        // underlined, so the resource string must be at least seven characters long or setSpan
        // rejects the range.
        SpannableStringBuilder style=new SpannableStringBuilder(string);
        ForegroundColorSpan ffSpan=new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan bfSpan=new ForegroundColorSpan(getResources().getColor(R.color.color_2dacff));
        style.setSpan(ffSpan, 0, 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(bfSpan, 7, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), 7, string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceAgreementView.setText(style);

        //点击事件
        sendSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        linkServiceView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);

        // The back button gets no field because only onClick needs it, and it matches it by id.
        findViewById(R.id.btn_go_back).setOnClickListener(this);
    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode(){

        //判断手机是否联网
        if(!NetUtils.canNetworking()){
            // Returns before reading the phone field when offline, so no request is sent and no
            // countdown starts.
            showNoNetwork();
            return;
        }

        //获取号码并进行判断
        String phoneno=phoneEdit.getText().toString();
        if(TextUtils.isEmpty(phoneno)){
            showToast("请输入手机号");
            return;
        }
        if(!PhoneNoUtils.isTelphoneNumber(phoneno)){
            phoneEdit.setError(BaseApplication.getApplication().getString(R.string.error_phone_regex));
            return;
        }

        //时间构造格式
        SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmmss");
        // The pattern yields a fourteen-digit local timestamp, and this same string is hashed into
        // sign and passed to getCode.
        String time=formatter.format(new Date());

        //生成加密sign
        String sign=Md5Util.MD5(phoneno+smsKey+time);

        //发送注册的短信验证码
        SmsApi apiRequest=new SmsApi(null);
        // The countdown below starts right after getCode returns, without waiting for this
        // callback.
        apiRequest.getCode(time, sign, phoneno, "regist", new RequestCallback<CommonBean>() {
            @Override
            public void allTaskFinish() {
            }
            @Override
            public void onAPIException(ErrorBean errorBean) {
                // Only a non-null error resets the button early; with a null error the countdown
                // simply runs to its end.
                if(errorBean!=null){
                    showToast(errorBean.getMessage());
                    resetSmsButton();
                }
            }
        });

        //标记已发送验证码
        smsSent=true;
        //开始倒计时
        startSmsCountdown();
    }

    /**
     * 结束倒计时，重置验证码按钮
     */
    private void resetSmsButton(){
        // Cancelling before clearing the field stops any pending onTick or onFinish from writing
        // to the button after it has been reset.
        if(smsCountDownTimer!=null)smsCountDownTimer.cancel();
        smsCountDownTimer=null;
        if(sendSmsButton!=null){
            sendSmsButton.setEnabled(true);
            sendSmsButton.setTextColor(getResources().getColor(R.color.color_6c5903));
            sendSmsButton.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
        }
        sendSmsButton.setText(getText(R.string.regist_send_sms_code));
    }

    /**
     * 发送验证码后开始倒计时
     */
    private void startSmsCountdown(){
        // A second call while a countdown is running changes nothing, so the remaining time keeps
        // counting from where it was.
        if(smsCountDownTimer==null){
            if(sendSmsButton!=null){
                sendSmsButton.setEnabled(false);
                sendSmsButton.setTextColor(getResources().getColor(R.color.white));
                sendSmsButton.setBackgroundColor(getResources().getColor(R.color.color_c4c4c4));
            }
            final Context context=this.getApplication();
            //倒计时60s
            smsCountDownTimer=new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(sendSmsButton!=null){
                        // Integer division drops the fraction, so 45,800 ms left shows 45 on the
                        // button.
                        int timeRemain=(int)(millisUntilFinished/1000);
                        sendSmsButton.setText(context.getResources().getString(R.string.time_remain,timeRemain));
                    }
                }
                @Override
                public void onFinish() {
                    // Cleared first so that the next startSmsCountdown call builds a new timer
                    // instead of seeing a finished one.
                    smsCountDownTimer=null;
                    if(sendSmsButton!=null){
                        sendSmsButton.setText(R.string.regist_send_sms_code);
                        sendSmsButton.setEnabled(true);
                        sendSmsButton.setTextColor(getResources().getColor(R.color.color_6c5903));
                        sendSmsButton.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
                    }
                }
            };
            smsCountDownTimer.start();
    	}
    }


    /**
     * 注册
     */
    private void submitRegist() {

        //判断网络是否可用
        if(!NetUtils.canNetworking()){
            // Any later failure needs the network anyway, so this check comes before any field is
            // read.
            showNoNetwork();
            return;
        }

        //获取当前实例
        final Context context= BaseApplication.getApplication();

        //获取用户名、电话、验证码、密码、推荐人并给判断
        String username=nameEdit.getText().toString().trim();
        // All five values are trimmed, so a password with leading or trailing spaces is checked
        // and sent without them.
        String phoneno=phoneEdit.getText().toString().trim();
        String smscode=smsCodeEdit.getText().toString().trim();
        String password=passwordEdit.getText().toString().trim();
        String suggestuser=suggestUserEdit.getText().toString().trim();
        //用以组合成加密字符,当前时间
        long lt = new Date(System.currentTimeMillis()).getTime();
        SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp has the same fourteen-digit format as the one in requestSmsCode.
        String Data=myFmt.format(new Date(lt));
        Log.e("tag","-------时间="+Data);
        //判断手机号是否为空
        if(TextUtils.isEmpty(phoneno)||phoneno.trim().length()<6){
            // Checks run in a fixed order: phone empty or under six characters, phone format, code
            // empty, password empty, password under six, then the referrer. The first failure
            // marks its field, focuses it and stops, so only one error shows at a time.
            phoneEdit.setError(context.getString(R.string.regist_phone_hint));
            phoneEdit.requestFocus();
            return;
        }

        //判断手机号是否正确
        if(!PhoneNoUtils.isTelphoneNumber(phoneno)){
            phoneEdit.setError(context.getString(R.string.error_phone_regex));
            phoneEdit.requestFocus();
            return;
        }

        //判断验证码是否填写
        if(TextUtils.isEmpty(smscode)){
            smsCodeEdit.setError(context.getString(R.string.regist_sms_code_hint));
            smsCodeEdit.requestFocus();
            return;
        }

        //判断密码是否填写
        if(TextUtils.isEmpty(password)){
            passwordEdit.setError(context.getString(R.string.regist_set_password_hint));
            passwordEdit.requestFocus();
            return;
        }
        //判断密码长度
        if(password.trim().length()<6){
            // A trimmed password of "abc12" has five characters and stops here.
            passwordEdit.setError(BaseApplication.getApplication().getString(R.string.error_password_length));
            passwordEdit.requestFocus();
             return;
        }

        //推荐人不为空判断
        if(suggestuser!=null&&!TextUtils.isEmpty(suggestuser)){
            // The referrer is optional: an empty field skips this check, but any text must pass
            // the same phone-number test as the main number.
            if(!PhoneNoUtils.isTelphoneNumber(suggestuser)){
                suggestUserEdit.setError(context.getString(R.string.error_phone_regex));
                suggestUserEdit.requestFocus();
                return;
            }
        }

        String c_sign=Md5Util.MD5(phoneno+"YOUR_REGIST_SIGN_KEY"+Data);

        //保存登录信息
        SPConfig.saveLoginName(phoneno);
        // Name and password digest are stored before the request is sent, so they stay stored
        // whatever the server answers.
        SPConfig.saveLoginPassWork(Md5Util.MD5(password));

        //显示处理进度
        showProcessingDialog();
        //发起注册post请求
        RegistApi apiRequest=new RegistApi(null);
        // The password goes to regist as typed and trimmed; only the stored copy above is hashed.
        // The registration type is fixed to a user.
        apiRequest.regist(-1l, "", "", "", RegistApi.REGIST_TYPE_USER, username, phoneno, password,smscode, suggestuser, null, new RequestCallback<LoginResultModel>() {

            @Override
            public void allTaskFinish() {
                // The dialog is closed here as well as in both result paths, so it closes
                // whichever way the request ends.
                closeProcessingDialog();
            }
            @Override
            public void onAPIException(ErrorBean errorBean) {

                // A response that arrives after the screen has started finishing is ignored, so no
                // toast or dialog call touches a closing activity.
                if(!isFinishing()){
                    closeProcessingDialog();

                    if(errorBean!=null&&!TextUtils.isEmpty(errorBean.getMessage()))
                        showToast(errorBean.getMessage());

                }
            }

            @Override
            public void onSuccess(LoginResultModel result) {
                // The single-object onSuccess is the one that completes registration; the list
                // overload below does nothing.
                handleLoginResult(result);
            }

            @Override
            public void onSuccess(List<LoginResultModel> list) {
            }

            //获取服务器返回结果，并判断注册后是用户还是商家，然后保存数据
            public void handleLoginResult(final LoginResultModel result) {
                // The same finishing guard as in onAPIException keeps a late response from saving
                // data or closing the screen twice.
                if(!isFinishing()){
                    closeProcessingDialog();

                    AccessToken token=new AccessToken();
                    token.setAccessToken(result.getAccessToken());

                    final BusinessBean business=result.getBusiness();
                    //如果等于空，用户
                    if(business==null){
                        // A null business means a plain user account: the token takes the user's
                        // uid and the user role, and the user row is written to the database.
                        final UserBean user=result.getUser();
                        token.setuId(user.getUid());
                        token.setRoleType(AccessToken.ROLE_TYPE_USER);
                        SPConfig.saveAccessToken(token);
                        // 保存用户
                        DBHelper.getInstance().insertUser(user);
                        // 广播登录成功事件通知相关界面作出反应
                        if(!isFinishing()){
                            // Posting goes through runOnUiThread so that subscribers of the
                            // LoginEvent are invoked from the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LoginEvent(user));
                                }
                            });
                        }
                    }else{	//如果是商家
                        // With a business present, the token takes the business id and the
                        // business role instead, and the business row is saved.
                        token.setuId(business.getId());
                        token.setRoleType(AccessToken.ROLE_TYPE_BUSINESS);
                        SPConfig.saveAccessToken(token);
                        DBHelper.getInstance().insertBusiness(business);
                        if(!isFinishing()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LoginEvent(business));
                                }
                            });
                        }

                    }

                    // Reached in both branches, so the screen closes after any successful response
                    // it handles.
                    finish();
                }
            }
        });
    }

    @Override
	public void onClick(View v) {
		// Every tap, including back, is dropped while isProcessing() returns true.
		if(isProcessing())return;
		switch (v.getId()) {
		case R.id.btn_regist_submit:
			//注册
			submitRegist();
			break;
		case R.id.btn_send_sms_code:
			requestSmsCode();
			break;
		case R.id.tv_linkservice:
			//联系客服
			String serviceQQ=SPConfig.getServiceQQ();
			// The chat opens only when a support QQ number has been stored; otherwise the tap does
			// nothing.
			if(serviceQQ!=null){
				ChatPlatformUtils.openQQ(UserRegistActivity.this, serviceQQ);
			}
			break;
		case R.id.regist_service_agreement:
			Intent intent=new Intent(UserRegistActivity.this,
					WebviewActivity.class);
			// The agreement is a page bundled in the app's assets, handed to WebviewActivity under
			// the ARG_URL extra.
			intent.putExtra("ARG_URL", "file:///android_asset/soft_deal.html");
			startActivity(intent);
			break;
		case R.id.btn_go_back:
			finish();
			break;
		}

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.activity_user_regist);

        //控件初始化
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired across the two lifecycle methods so each
        // visible period is counted as one session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from updating the button after the
        // screen is destroyed.
        if(smsCountDownTimer!=null)smsCountDownTimer.cancel();
        smsCountDownTimer=null;
        super.onDestroy();
    }
}
