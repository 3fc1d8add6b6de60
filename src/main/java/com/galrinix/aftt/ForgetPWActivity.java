/*
 * Resets an account password in two steps. requestSmsCode sends a signed request for a
 * verification code to the entered phone and starts a 60-second countdown that locks the send
 * button. submitPasswordReset then validates the phone, the code and both password fields before
 * calling the reset API. onClick routes every tap and ignores taps while a processing dialog is
 * up. The countdown state lives in the shared countDownTimer field, which startCountDown,
 * resetSendCodeButton and the timer's onFinish all read or clear; a non-null value means a
 * countdown is running.
 */
package com.galrinix.aftt;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.FogetPWApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SmsApi;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.utils.Md5Util;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.utils.PhoneNoUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private Button sendCodeButton;
    private Button submitButton;
    private ImageView clearImage;

    /**
     * Non-null only while a countdown runs. startCountDown uses it to refuse a second timer, and
     * both onFinish and resetSendCodeButton set it back to null.
     */
    private CountDownTimer countDownTimer;
    private boolean smsSent = false;

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_regist_phone);
        smsCodeInput = (EditText) findViewById(R.id.et_regist_sms_code);
        passwordInput = (EditText) findViewById(R.id.et_regist_user_password);
        passwordConfirmInput = (EditText) findViewById(R.id.et_regist_user_passwords);
        sendCodeButton = (Button) findViewById(R.id.btn_send_sms_code);
        submitButton = (Button) findViewById(R.id.btn_regist_submit);
        clearImage = (ImageView) findViewById(R.id.iv_forge_delete);

        clearImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon for one or more characters in the code field and hides it
                // with GONE once the field is empty.
                if (smsCodeInput.getText().length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.btn_go_back).setOnClickListener(this);
    }

    private void requestSmsCode() {
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;
        }
        String phone = phoneInput.getText().toString();
        // An empty phone returns silently with no error shown, unlike the format check below,
        // which marks the field.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (!PhoneNoUtils.isTelphoneNumber(phone)) {
            phoneInput.setError(BaseApplication.getApplication().getString(R.string.error_phone_regex));
            return;
        }
        // Builds a 14-digit local time string. The same value is both sent as a parameter and
        // hashed into the sign, so both must come from this one call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = dateFormat.format(new Date());
        // Request signature: MD5 of phone, SMS key and timestamp
        String sign = Md5Util.MD5(phone + smsKey + timestamp);
        // On an API error, the message is shown and the countdown is cancelled so the user can
        // retry at once. Success needs no handling because the countdown has already started.
        new SmsApi(null).getCode(timestamp, sign, phone, "resetPassword", new RequestCallback<CommonBean>() {
            @Override
            public void onAPIException(ErrorBean e) {
                if (e != null) {
                    showToast(e.getMessage());
                    resetSendCodeButton();
                }
            }

            @Override
            public void allTaskFinish() {
            }
        });
        // The countdown starts as soon as the request is issued, not when it succeeds, so the
        // button locks at once; a later API error unlocks it again through resetSendCodeButton.
        smsSent = true;
        startCountDown();
    }

    /**
     * Cancels any running timer before nulling the field, so a pending onTick cannot overwrite the
     * restored label. It then restores the enabled colours and the send label.
     */
    private void resetSendCodeButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_6c5903));
            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
        }
        sendCodeButton.setText(getText(R.string.regist_send_sms_code));
    }

    private void startCountDown() {
        // Guards against stacking timers: a repeated tap during a countdown changes nothing.
        if (countDownTimer != null) {
            return;
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            sendCodeButton.setBackgroundColor(getResources().getColor(R.color.color_c4c4c4));
        }
        // Captures the application context for the tick text, so the per-second string lookup does
        // not go through the activity.
        final Context appContext = getApplication();
        // Runs for 60 000 ms with 1 000 ms ticks, and each tick shows the whole seconds left. For
        // example, millisUntilFinished of 42 700 gives 42 through integer division.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeButton != null) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    sendCodeButton.setText(appContext.getResources().getString(R.string.time_remain, seconds));
                }

            }

            @Override
            public void onFinish() {
                // The field is cleared first so that a new countdown can start once the button is
                // enabled again.
                countDownTimer = null;
                if (sendCodeButton != null) {
                    sendCodeButton.setText(R.string.regist_send_sms_code);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.color_6c5903));
                    sendCodeButton.setBackgroundColor(getResources().getColor(R.color.color_ffd71d));
                }
            }
        };
        countDownTimer.start();
    }

    private void submitPasswordReset() {
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;

        }
        Context appContext = BaseApplication.getApplication();
        String phone = phoneInput.getText().toString();
        String smsCode = smsCodeInput.getText().toString();
        String password = passwordInput.getText().toString();
        String passwordConfirm = passwordConfirmInput.getText().toString();
        // The phone must be non-empty and at least six characters after trimming before the
        // stricter format check runs. For example, "12345" fails here with the hint text rather
        // than the format error.
        if (TextUtils.isEmpty(phone) || phone.trim().length() < 6) {
            phoneInput.setError(appContext.getString(R.string.regist_phone_hint));
            phoneInput.requestFocus();
            return;
        }
        if (!PhoneNoUtils.isTelphoneNumber(phone)) {
            phoneInput.setError(appContext.getString(R.string.error_phone_regex));
            phoneInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            smsCodeInput.setError(appContext.getString(R.string.regist_sms_code_hint));
            smsCodeInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(appContext.getString(R.string.regist_set_password_hint));
            passwordInput.requestFocus();
            return;
        }
        // Length is measured after trimming, so "  abc  " counts as 3 and is rejected. The
        // untrimmed text is still what gets compared and sent.
        if (password.trim().length() < 6) {
            passwordInput.setError(BaseApplication.getApplication().getString(R.string.error_password_length));
            passwordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            passwordConfirmInput.setError(appContext.getString(R.string.regist_set_password_hint));
            passwordConfirmInput.requestFocus();
            return;
        }
        if (passwordConfirm.trim().length() < 6) {
            passwordConfirmInput.setError(BaseApplication.getApplication().getString(R.string.error_password_length));
            passwordConfirmInput.requestFocus();
            return;
        }
        // The passwords are compared untrimmed, so a trailing space in just one of the fields
        // makes them differ.
        if (!password.equals(passwordConfirm)) {
            showToast("两次输入的密码不一致");
            return;
        }
        // The dialog is shown only after every check passes. While it is up, isProcessing makes
        // onClick ignore taps, which blocks a duplicate submit.
        showProcessingDialog();
        new FogetPWApi().resetPassword(phone, password, smsCode, new RequestCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean o) {
                super.onSuccess(o);
                // A true result finishes the activity after the toast. A false result keeps the
                // screen open so the user can correct the input.
                if (o != null && o.getResult()) {
                    showToast("密码修改成功");
                    finish();
                } else {
                    showToast("密码修改失败");
                }
                closeProcessingDialog();
            }

            @Override
            public void onAPIException(ErrorBean e) {
                // Skips all UI work if the activity is already finishing. Otherwise the dialog is
                // closed before the optional message toast.
                if (!isFinishing()) {
                    closeProcessingDialog();
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        showToast(e.getMessage());
                    }
                }
            }

            @Override
            public void allTaskFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, back included, is ignored while a request is processing.
        if (isProcessing()) {
            return;
        }
        switch (id) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.btn_send_sms_code:
                requestSmsCode();
                break;
            case R.id.iv_forge_delete:
                // Setting empty text fires the text watcher, which then hides the clear icon.
                smsCodeInput.setText("");
                break;
            case R.id.btn_regist_submit:
                submitPasswordReset();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpw);
        initViews();
    }


    /**
     * Page pause and resume are reported to Umeng analytics alongside the normal lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
