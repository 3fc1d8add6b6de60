/*
 * The main screen: hosts the four tab fragments (home, find, products and the personal tab) in one
 * container, switching between them with the bottom tab bar. The stored tab-four flag is true only
 * while the personal tab shows, since the personal tab's counters read it.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.fragment.findfragment.MainFindFragment;
import com.galrinix.aftt.fragment.main.MainFragment;
import com.galrinix.aftt.fragment.personal.UserCenterFragment;
import com.galrinix.aftt.fragment.product.MainProductsFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_products, R.id.tab_personal};
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commitAllowingStateLoss();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
        SPConfig.saveTabSelectFour(index == 3);
    }

    private static Fragment newTab(int index) {
        switch (index) {
            case 0:
                return MainFragment.newInstance();
            case 1:
                return MainFindFragment.newInstance();
            case 2:
                return MainProductsFragment.newInstance();
            default:
                return UserCenterFragment.newInstance();
        }
    }
}
