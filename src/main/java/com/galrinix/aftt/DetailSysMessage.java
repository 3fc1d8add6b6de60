/*
 * Shows one system message's title, time and body, fetched by the id passed in the launching
 * Intent, and keeps the top bar in the current skin. onCreate registers with EventBus and then
 * runs initViews, which binds the views, reads the id, requests the detail from SystemMsgApi and
 * applies a stored skin path if there is one. While the activity is registered, each
 * SkinChangeEvent restyles the bar through onEventMainThread, and onDestroy unregisters.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.api.SystemMsgApi;
import com.galrinix.aftt.bean.MessageBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.events.SkinChangeEvent;
import com.galrinix.aftt.utils.FileCach;
import com.galrinix.aftt.utils.TimeRule;

import de.greenrobot.event.EventBus;

/**
 *系统消息详细信息显示
 */
public class DetailSysMessage extends Activity {

     //链接跳转时Intent的标记
    public static String MSG_ID;
    //系统时间标题, 消息内容
    private TextView messageTitleView, contentView, timeView;
    //多皮肤控件
    private RelativeLayout topBar;
    private ImageView backButton;
    private ImageView skinButton;
    private TextView titleView;
    //消息ID
    private long messageId;

    private void initViews() {
        /*多皮肤样式test*/
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        backButton = (ImageView) findViewById(R.id.iv_goback);
        titleView = (TextView) findViewById(R.id.tv_title);
        skinButton = (ImageView) findViewById(R.id.iv_skin_nav);

        /**获取传来message _id*/
        messageId = getIntent().getLongExtra(MSG_ID, 0);
        messageTitleView = (TextView) findViewById(R.id.mes_name);
        contentView = (TextView) findViewById(R.id.mes_content);
        timeView = (TextView) findViewById(R.id.mes_time);

        /**返回按钮关闭页面*/
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取系统消息详情
        loadMessageDetail();

        // The skin is applied only when a path is stored; otherwise the layout's own styling
        // stays.
        if (!TextUtils.isEmpty(SPConfig.getSkinPath())) {
            applySkin(SPConfig.getSkinPath());
        }


    }

    private void applySkin(String skinUrl) {
        // Passes the skin location and the four top-bar views to FileCach.changeSkinMethod, which
        // restyles them.
        FileCach.changeSkinMethod(skinUrl, topBar,skinButton, backButton, titleView);
    }

    private void loadMessageDetail() {
        // Requests the detail by messageId, which is 0 when the Intent carried no such extra.
        new SystemMsgApi(SPConfig.getAccessToken()).Messagedetail(messageId, new RequestCallback<MessageBean>() {
            @Override
            public void onSuccess(MessageBean messageBean) {
                super.onSuccess(messageBean);
                messageTitleView.setText(messageBean.getMsg_title());
                //根据时间显示格式
                if (TimeRule.getdiffer(messageBean.getTime()) > 604800000L) {
                    // Above the 604800000L threshold for TimeRule.getdiffer, the time is shown as
                    // a date plus weekday; otherwise TimeRule's general format is used.
                    timeView.setText(TimeRule.getDateByLong(messageBean.getTime()) + "  " + TimeRule.getWeek(messageBean.getTime()));
                } else {
                    timeView.setText(TimeRule.getGeneralTimeFormat((messageBean.getTime())));
                }
                //把消息内容填充到消息样式中
                contentView.setText("    " + messageBean.getMsg_body());
            }

            // No dialog is opened for this request, so there is nothing to close here.
            @Override
            public void allTaskFinish() {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailsysmes);
        // Registering before initViews means skin events can arrive as soon as the views are
        // bound.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering skin events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers skin changes here on the main thread while the screen is open.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        applySkin(event.getSkinUrl());
    }


}
