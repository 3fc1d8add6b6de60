/*
 * Shows a goods list screen titled with the type name passed in the starting intent, with a back
 * button that closes it. The type id extra is read as a long with 0 as its default, so a missing
 * id counts as not positive. Page pause and resume are reported to Umeng analytics.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrinix.aftt.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GoodsListActivity extends BaseActivity {
    /**
     * Intent extra keys. The id is read with getLongExtra, so callers must put it as a long; an
     * int extra would read as the default 0.
     */
    public static final String EXTRA_GOODS_TYPE_ID = "EXTRA_GOODS_TYPE_ID";
    public static final String EXTRA_GOODS_TYPE_NAME = "EXTRA_GOODS_TYPE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getIntent().getStringExtra(EXTRA_GOODS_TYPE_NAME));
        long typeId = getIntent().getLongExtra(EXTRA_GOODS_TYPE_ID, 0);
        if (typeId > 0) {
        }
    }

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
