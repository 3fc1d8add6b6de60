/*
 * Collects a feedback message and a contact entry, lets the user pick a contact type from a popup
 * menu, and posts both to the feedback API. initViews wires the buttons, builds the type list from
 * two parallel string-array resources and applies any saved skin. onClick validates the input and
 * calls submitFeedback, which checks connectivity before sending. The selected type id lives in
 * feedbackTypeId, which the menu listener and the submit path share, and it names the contact
 * parameter. Later skin changes arrive through onEventMainThread and go through the same
 * applySkin step.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.adapter.CommonAdapter;
import com.galrinix.aftt.adapter.ViewHolder;
import com.galrinix.aftt.api.FeedbackApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.model.FeedbackModel;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.NetUtils;
import com.galrinix.aftt.widget.PPCPopMenu;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActvity extends BaseActivity implements View.OnClickListener {
    private EditText contactInput;
    private EditText messageInput;
    private TextView typeTextView;
    /**
     * Id of the chosen contact type. It starts at a fixed default in initViews and is replaced
     * whenever a popup item is picked.
     */
    private String feedbackTypeId;
    private PPCPopMenu popMenu;
    private ImageView skinNavImage;
    private ImageView goBackImage;
    private RelativeLayout topBar;
    private TextView titleView;

    private void initViews() {
        skinNavImage = (ImageView) findViewById(R.id.iv_skin_nav);
        goBackImage = (ImageView) findViewById(R.id.btn_go_back);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sure).setOnClickListener(this);
        typeTextView = (TextView) findViewById(R.id.tv_down);
        contactInput = (EditText) findViewById(R.id.contact);
        messageInput = (EditText) findViewById(R.id.message);

        typeTextView.setOnClickListener(this);

        // Pairs names[i] with ids[i], so the two arrays must have the same order and ids must be
        // at least as long as names; a shorter ids array would throw
        // ArrayIndexOutOfBoundsException.
        List<FeedbackModel> list = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.feedback);
        String[] ids = getResources().getStringArray(R.array.feedbackid);
        // Default id used until the user picks from the menu. Only the id is set here; the label
        // text in typeTextView is left as laid out.
        feedbackTypeId = "qq";
        for (int i = 0; i < names.length; ++i) {
            FeedbackModel model = new FeedbackModel();
            model.setId(ids[i]);
            model.setName(names[i]);
            list.add(model);
        }
        popMenu = new PPCPopMenu(this);

        final CommonAdapter<FeedbackModel> adapter = new CommonAdapter<FeedbackModel>(this, list, R.layout.home_spinner_layout) {
            @Override
            public void convert(ViewHolder holder, FeedbackModel item, int position) {
                holder.setText(R.id.text, item.getName());
            }
        };
        popMenu.setMuneAdapter(adapter);
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter is the same final instance handed to the menu, so position maps straight
                // onto the list built above.
                FeedbackModel model = adapter.getItem(position);
                typeTextView.setText(model.getName());
                feedbackTypeId = model.getId();
                popMenu.dismiss();
            }
        });

        // Applies the skin saved in preferences once at start, so the top bar matches the current
        // skin before any SkinChangeEvent arrives.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }
    }

    private void applySkin(String skinPath) {
        // The same four views (top bar, skin icon, back icon and title) are restyled at start and
        // on every skin event.
        FileCach.changeSkinMethod(skinPath, topBar, skinNavImage, goBackImage, titleView);
    }

    private void submitFeedback(String contact, String message) {
        // Returns with the no-network notice before any request is built, so nothing is sent while
        // offline.
        if (!NetUtils.canNetworking()) {
            showNoNetwork();
            return;
        }
        new FeedbackApi().Feedback(message, contact, feedbackTypeId, new RequestCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean o) {
                super.onSuccess(o);
                // The inputs are cleared only when the result is non-null and flagged true. A null
                // body or a false result keeps the text so the user can send it again.
                if (o != null && o.getResult()) {
                    contactInput.setText("");
                    messageInput.setText("");
                    showToast("反馈意见或问题成功");
                } else {
                    showToast("反馈意见或问题失败");
                }
            }

            @Override
            public void allTaskFinish() {
                closeProcessingDialog();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                String contact = contactInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();
                // The message is checked before the contact, so when both are blank only the
                // message prompt appears.
                if (message == null || TextUtils.isEmpty(message)) {
                    showToast("请输入反馈意见或问题");
                    return;
                }
                if (contact == null || TextUtils.isEmpty(contact)) {
                    showToast("请输入联系方式");
                    return;
                }
                // The contact is sent under the selected contact type id
                submitFeedback(contact, message);
                break;
            case R.id.tv_down:
                // Tapping the type label drops the popup menu down below it.
                popMenu.showAsDropDown(typeTextView);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives a SkinChangeEvent and restyles the top bar with the skin URL it carries.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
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

}
