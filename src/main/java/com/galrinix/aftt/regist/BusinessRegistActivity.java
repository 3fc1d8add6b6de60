/*
 * Collects a business's name, phone, SMS code and password, requests the SMS code, and passes the
 * checked values on to CompleteInfoActivity. initViews builds the screen, styles the agreement
 * text and starts loading main categories into a popup. onClick routes each tap to sendSmsCode,
 * submitRegist, the agreement page, the QQ support chat or back. sendSmsCode, startCountDown and
 * resetSmsButton share countDownTimer and the send button: a send greys the button for sixty
 * seconds, and the timer's end or a failed request restores it. submitRegist makes no registration
 * request itself; it stores the login name and hashed password, then opens the next screen.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.WebviewActivity;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SmsApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.utils.ChatPlatformUtils;
import com.galrinix.aftt.utils.Md5Util;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.PhoneNoUtils;
import com.galrinix.aftt.utils.DataFormatUtil;
import com.galrinix.aftt.widget.commentview.ContactPopwindow;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商家注册
 */
public class BusinessRegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText businessNameInput;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private EditText suggestUserInput;
    private Button sendSmsButton;
    private Button submitButton;
    private EditText galleryInput;
    private RelativeLayout typeLayout;
    /**
     * Tapping this opens a QQ chat with the support account stored in SPConfig.
     */
    private TextView serviceLinkView;


    /**
     * Must run after setContentView in onCreate, because every lookup here searches the
     * activity_business_regist layout; it also hides the plain registration-name row and its
     * divider in this business flow.
     */
    private void initViews() {
        findViewById(R.id.v_divider_0).setVisibility(View.GONE);
        ((View) findViewById(R.id.et_regist_name).getParent()).setVisibility(View.GONE);
        galleryInput = (EditText) findViewById(R.id.et_business_gallery);
        businessNameInput = (EditText) findViewById(R.id.et_business_name);
        phoneInput = (EditText) findViewById(R.id.et_regist_phone);
        smsCodeInput = (EditText) findViewById(R.id.et_regist_sms_code);
        passwordInput = (EditText) findViewById(R.id.et_regist_user_password);
        suggestUserInput = (EditText) findViewById(R.id.et_regist_suggest_user);
        sendSmsButton = (Button) findViewById(R.id.btn_send_sms_code);
        submitButton = (Button) findViewById(R.id.btn_regist_submit);
        serviceLinkView = (TextView) findViewById(R.id.tv_linkservice);
        TextView serviceAgreement = (TextView) findViewById(R.id.regist_service_agreement);
        String srt = getResources().getString(R.string.regist_service_agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder(srt);
        ForegroundColorSpan gray = new ForegroundColorSpan(getResources().getColor(R.color.color_666666));
        ForegroundColorSpan blue = new ForegroundColorSpan(getResources().getColor(R.color.color_2dacff));
        // The first seven characters of the agreement string stay gray and the rest is blue and
        // underlined; the string resource must have at least seven characters, or setSpan throws
        // an IndexOutOfBoundsException.
        builder.setSpan(gray, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blue, 7, srt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 7, srt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceAgreement.setText(builder);
        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        findViewById(R.id.btn_go_back).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        serviceAgreement.setOnClickListener(this);
        serviceLinkView.setOnClickListener(this);
        //获取主分类
        typePopup = new ContactPopwindow(this, mainTypes);
        new GoodsTypeApi(null).getMainType(new RequestCallback<MainTypeModel>() {

            @Override
            public void onSuccess(List<MainTypeModel> content) {
                mainTypes.addAll(content);
                typePopup.notifyData();
            }

            @Override
            public void allTaskFinish() {
            }

            @Override
            public void onException(String message) {
                super.onException(message);
                // On failure the popup keeps the list it already holds, which is empty if no load
                // has succeeded.
                showToast("加载失败");

            }
        });
        typePopup.setAdapterItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MainTypeModel mainTypeModel = (MainTypeModel) parent.getAdapter().getItem(
                        position);
                // A pick only closes the popup on this screen.
                typePopup.dismiss();
            }
        });
    }

    /**
     * Set to true as soon as a code request is issued, before any reply arrives.
     */
    private boolean smsSent = false;

    /**
     * Returns early without network; otherwise checks the phone, signs the request, sends it and
     * starts the countdown, with a blank or malformed phone getting a field error instead.
     */
    private void sendSmsCode() {
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;
        }

        String businessName = businessNameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            phoneInput.setError(getString(R.string.regist_phone_hint));
        } else {
            // Two checks in turn: failing isMobileNumber shows the phone hint (the else branch
            // below), while passing it but failing isTelphoneNumber shows the format error and
            // returns.
            if (DataFormatUtil.isMobileNumber(phone)) {
                if (!PhoneNoUtils.isTelphoneNumber(phone)) {
                    phoneInput.setError(BaseApplication.getApplication().getString(R.string.error_phone_regex));
                    return;
                }
                // The time is local time written as 14 digits from year to second; the same string
                // is both sent as the time argument and hashed into the signature.
                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = myFmt2.format(new Date());
                // request signature: MD5 of phone, key and timestamp
                String sign = Md5Util.MD5(phone + smsKey + time);
                // Only failure replies are handled: each shows the server message if there is one
                // and re-enables the button, while success changes nothing because the countdown
                // is already running.
                new SmsApi(null).getCode(time, sign, businessName, phone, "regist", new RequestCallback<CommonBean>() {
                    @Override
                    public void onAPIException(ErrorBean errorBean) {
                        if (errorBean != null) {
                            showToast(errorBean.getMessage());
                        }
                        resetSmsButton();
                    }

                    @Override
                    public void onException(String message) {
                        resetSmsButton();
                    }

                    @Override
                    public void allTaskFinish() {

                    }
                });
                // The countdown starts right after the request is issued, not when the reply comes
                // back.
                smsSent = true;
                startCountDown();
            } else {
                phoneInput.requestFocus();
                phoneInput.setError(getString(R.string.regist_phone_hint));
            }
        }
    }

    /**
     * Cancels and drops the timer so that startCountDown can build a new one, then re-enables the
     * button, restores its colors and resets its label; called from onFinish and from both failure
     * callbacks.
     */
    private void resetSmsButton() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        if (sendSmsButton != null) {
            sendSmsButton.setEnabled(true);
            sendSmsButton.setTextColor(getResources().getColor(R.color.color_6c5903));
            sendSmsButton.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
        }
        sendSmsButton.setText(getText(R.string.regist_send_sms_code));
    }

    /**
     * Null means no countdown is running; startCountDown checks this, so a second call during a
     * countdown does nothing.
     */
    private CountDownTimer countDownTimer;

    private void startCountDown() {
        if (countDownTimer == null) {
            if (sendSmsButton != null) {
                sendSmsButton.setEnabled(false);
                sendSmsButton.setTextColor(getResources().getColor(R.color.white));
                sendSmsButton.setBackgroundColor(getResources().getColor(R.color.color_c4c4c4));
            }
            final Context context = getApplication();
            // Sixty seconds with a tick every second; integer division sets the label, so 59,400
            // ms left shows 59.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (sendSmsButton != null) {
                        int leftTime = (int) (millisUntilFinished / 1000);
                        sendSmsButton.setText(context.getResources().getString(R.string.time_remain, leftTime));
                    }
                }

                @Override
                public void onFinish() {
                    resetSmsButton();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Fields are checked in a fixed order, and only the first failing one gets focus and an error.
     * For example, name "Shop" with phone "12345" stops at the six-character phone check before
     * the format check runs.
     */
    private void submitRegist() {
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
        }
        else {
        Context context = BaseApplication.getApplication();
        String businessName = businessNameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(businessName)) {
            businessNameInput.requestFocus();
            businessNameInput.setError(context.getString(R.string.regist_business_name_hint));
        } else if (TextUtils.isEmpty(phone) || phone.trim().length() < 6) {
            phoneInput.requestFocus();
            phoneInput.setError(context.getString(R.string.regist_phone_hint));
        } else {
            if (!PhoneNoUtils.isTelphoneNumber(phone)) {
                phoneInput.setError(context.getString(R.string.error_phone_regex));
                phoneInput.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                smsCodeInput.setError(context.getString(R.string.regist_sms_code_hint));
                smsCodeInput.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                passwordInput.setError(context.getString(R.string.regist_set_password_hint));
                passwordInput.requestFocus();
            } else if (password.trim().length() < 6) {
                    passwordInput.setError(BaseApplication.getApplication().getString(R.string.error_password_length));
                    passwordInput.requestFocus();

            } else {
                // The phone number and the MD5 of the password are saved as login data at this
                // point, before any registration request has been made.
                SPConfig.saveLoginName(phone);
                SPConfig.saveLoginPassWork(Md5Util.MD5(password));
                // Raw values go to the next screen under CompleteInfoActivity's key constants;
                // this activity is not finished, so it stays on the back stack.
                Intent intent = new Intent(this, CompleteInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(CompleteInfoActivity.bdName, businessName);
                bundle.putString(CompleteInfoActivity.bdPhone, phone);
                bundle.putString(CompleteInfoActivity.bdSms, smsCode);
                bundle.putString(CompleteInfoActivity.bdpwd, password);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored while isProcessing() returns true.
        if (isProcessing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.btn_regist_submit:
                submitRegist();
                break;
            case R.id.regist_service_agreement:
                Intent intent = new Intent(this, WebviewActivity.class);
                // Shows the bundled agreement page from the app's assets in WebviewActivity,
                // passed under the key "ARG_URL".
                intent.putExtra("ARG_URL", "file:///android_asset/soft_deal.html");
                startActivity(intent);
                break;
            case R.id.tv_linkservice:
                String service = SPConfig.getServiceQQ();
                // With no support account stored, the tap does nothing.
                if (service != null)
                    ChatPlatformUtils.openQQ(this, service);
                break;
            case R.id.rl_type:
                typePopup.showAsDropDown(typeLayout);


                break;
            case R.id.btn_send_sms_code:
                sendSmsCode();
                break;
            default:
                break;
        }
    }

    private ContactPopwindow typePopup;
    /**
     * Filled by the category callback in initViews and shown by typePopup.
     */
    private List<MainTypeModel> mainTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_regist);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent onPause and onResume are paired so Umeng analytics can track this page's
        // session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
