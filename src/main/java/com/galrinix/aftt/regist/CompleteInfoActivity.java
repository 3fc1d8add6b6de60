/*
 * Second registration step: takes the business name, phone, SMS code and password passed in the
 * launch Intent, adds a main category, WeChat, QQ and a notice text, and sends everything through
 * RegistApi as a business registration. The category starts as the one stored in SPConfig and can
 * be changed from a popup filled by a GoodsTypeApi request; the chosen id is kept in typeView's
 * tag. On success handleRegistResult saves the returned token and profile, posts a LoginEvent on
 * the default EventBus and closes the screen.
 */
package com.galrinix.aftt.regist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.GoodsTypeApi;
import com.galrinix.aftt.api.RegistApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.AccessToken;
import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.events.LoginEvent;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.model.MainTypeModel;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.widget.commentview.ContactPopwindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundle keys that BusinessRegistActivity uses to write and this screen uses to read, so both
     * sides must use the same keys.
     */
    public static String bdName = "bdName";
    public static String bdPhone="bdPhone";
    public static String bdSms="bdSms";
    public static String bdpwd="bdpwd";

    private EditText qqInput;
    private EditText weichatInput;
    private EditText noticeInput;
    private Button submitButton;
    private RelativeLayout typeLayout;
    private TextView typeView;

    private void initViews() {
        // Submit reads four strings from this Bundle, so the screen expects the extras that
        // BusinessRegistActivity puts in.
        extras = getIntent().getExtras();
        qqInput = (EditText) findViewById(R.id.et_qq);
        weichatInput = (EditText) findViewById(R.id.et_weichat);
        noticeInput = (EditText) findViewById(R.id.et_notice);
        submitButton = (Button) findViewById(R.id.btn_submit);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setText(SPConfig.getMainTypeName());
        // The tag holds the category id, and submit unboxes it as a long, so it has to be a Long.
        typeView.setTag(SPConfig.getMainType());
        submitButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        findViewById(R.id.btn_go_back).setOnClickListener(this);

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
                showToast("加载失败");

            }
        });
        typePopup.setAdapterItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MainTypeModel mainTypeModel = (MainTypeModel) parent.getAdapter().getItem(
                        position);
                // A pick overwrites both the shown name and the id kept in the tag.
                typeView.setText(mainTypeModel.getType_name());
                typeView.setTag(mainTypeModel.getType_id());
                typePopup.dismiss();
            }
        });

    }


    /**
     * Posts the success toast to the UI thread, and skips it once the activity is finishing.
     */
    private void showRegistSuccess() {
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.business_regist_succeed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.rl_type:
                typePopup.showAsDropDown(typeLayout);

                break;


            case R.id.btn_submit:
                // The network check comes before showProcessingDialog, so no dialog opens when
                // offline.
                if (!NetUtils.canNetworking()) {
                    showNoNetwork();
                    return;
                }
                // Throws if the tag is null or not a Long.
                long choseType= (long) typeView.getTag();
                String wei = weichatInput.getText().toString().trim();
                String qq = qqInput.getText().toString().trim();
                String notice = noticeInput.getText().toString().trim();
                showProcessingDialog();
                // Order of arguments: category id, notice, WeChat, QQ, business role, then name,
                // phone, password as typed, SMS code and two empty strings.
                new RegistApi(null).regist(choseType,notice,wei,qq,RegistApi.REGIST_TYPE_BUSINESS, extras.getString(bdName), extras.getString(bdPhone), extras.getString(bdpwd), extras.getString(bdSms),"","", new RequestCallback<LoginResultModel>() {
                    @Override
                    public void allTaskFinish() {
                        // The dialog is also closed in the success and API-error handlers,
                        // whichever runs first.
                        closeProcessingDialog();
                    }

                    @Override
                    public void onSuccess(LoginResultModel content) {
                        handleRegistResult(content);
                    }

                    @Override
                    public void onAPIException(ErrorBean errorBean) {
                        if (isFinishing())
                            return;
                        closeProcessingDialog();
                        if (errorBean != null) {
                            if (!TextUtils.isEmpty(errorBean.getMessage())) {
                                showToast(errorBean.getMessage());
                            }
                        }
                    }

                });
                break;
            default:
                break;
        }
    }
    /**
     * Returns early if the activity is finishing. A null business in the result means the account
     * is a plain user, and then getUser must not be null. The token gets the matching id and role
     * and is saved before the profile is written to the database and the LoginEvent is posted.
     */
    private void handleRegistResult(LoginResultModel login) {
        if (isFinishing())
            return;
        closeProcessingDialog();
        showRegistSuccess();
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(login.getAccessToken());
        BusinessBean resultBusiness = login.getBusiness();
        if(resultBusiness == null){
            UserBean resultUser = login.getUser();
            accessToken.setuId(resultUser.getUid());
            accessToken.setRoleType(AccessToken.ROLE_TYPE_USER);
            SPConfig.saveAccessToken(accessToken);
            DBHelper.getInstance().insertUser(resultUser);
            //处理登录事件
            LoginEvent loginEvent = new LoginEvent(resultUser);
            EventBus.getDefault().post(loginEvent);
        } else {
            accessToken.setuId(resultBusiness.getId());
            accessToken.setRoleType(AccessToken.ROLE_TYPE_BUSINESS);
            SPConfig.saveAccessToken(accessToken);
            DBHelper.getInstance().insertBusiness(resultBusiness);
            //处理登录事件
            LoginEvent loginEvent = new LoginEvent(resultBusiness);
            EventBus.getDefault().post(loginEvent);
        }
        finish();
    }
    /**
     * Set in initViews from the launch Intent.
     */
    private Bundle extras;
    private ContactPopwindow typePopup;
    private List<MainTypeModel> mainTypes = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        initViews();
    }
}
