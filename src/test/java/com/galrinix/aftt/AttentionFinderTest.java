/*
 * Drives the business-follow and goods-type-follow screens against the backend from Stand, then
 * checks the backend's tables or the local DBHelper. The search test registers a business and a
 * user, signs the user in and searches by the business's name. It then taps a result row's follow
 * button and waits for an attentions row of type 1. The goods-type tests share pickTypes, which
 * seeds local goods types from the backend's table, ticks list rows and confirms. Logged in, two
 * type-0 attentions must reach the backend; logged out, two types must be stored locally.
 */
package com.galrinix.aftt;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Search businesses and follow one from its row; pick goods types to follow (server when logged in, locally when not). */
@RunWith(RobolectricTestRunner.class)
public class AttentionFinderTest {
    /**
     * Unregisters the EventBus subscribers that each test's screens added, after their requests
     * come back, so that later tests do not receive their events.
     */
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Stand.backend();
    }

    @Test
    public void searchThenFollowFromRow() throws Exception {
        // The nanoTime suffix gives fresh names each run. Accounts.register derives the phone
        // number from the name's hash, so a new name normally means a new phone.
        LoginResultModel shop = Accounts.register(backend, "Lantern" + System.nanoTime() % 100000, true);
        LoginResultModel user = Accounts.register(backend, "finder" + System.nanoTime() % 100000, false);
        Accounts.signIn(user);
        AddBusinessAttentionActivity activity = Robolectric.buildActivity(AddBusinessAttentionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_business)).setText(shop.getBusiness().getName());
        Thread.sleep(310);
        activity.findViewById(R.id.btn_search).performClick();
        View results = activity.findViewById(R.id.pull_to_refresh_list);
        // Accounts.until polls for up to 30 s, moving the looper clock 300 ms each round, until
        // the shop's name shows among the list's texts.
        Accounts.until(() -> Accounts.texts(results).contains(shop.getBusiness().getName()));
        // The search must also leave exactly one local history record.
        Stand.waitUntil(() -> DBHelper.getInstance().listHistoryRecorders().size() == 1);

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) results).getRefreshableView();
        // Takes the first bound row that has a follow button, scanning the list's children in
        // order.
        View follow = null;
        for (int i = 0; i < list.getChildCount() && follow == null; i++) {
            follow = list.getChildAt(i).findViewById(R.id.btn_follow);
        }
        Thread.sleep(310);
        follow.performClick();
        long shopId = shop.getBusiness().getId();
        // Following has worked once the backend holds an attentions row for this user and this
        // shop with attention_type 1.
        Stand.waitUntil(() -> backend.first("attentions", "uid", user.getUser().getUid(), "attention_id", shopId, "attention_type", 1) != null);
    }

    /**
     * Copies the backend's goodsTypes table into the local database through JSON as GoodsTypeBean
     * objects, then waits until the list shows more rows than there are types. Rows 1 to count are
     * then ticked and the selection confirmed. Row 0 is skipped, so count 2 ticks rows 1 and 2,
     * and count 0 ticks none.
     */
    private AddGoodsTypesAttentionActivity pickTypes(int count) throws Exception {
        List<GoodsTypeBean> types = new Gson().fromJson(backend.gson.toJson(backend.table("goodsTypes")), new TypeToken<List<GoodsTypeBean>>() { }.getType());
        DBHelper.getInstance().insertGoodsTypes(types);
        Stand.waitUntil(() -> DBHelper.getInstance().listGoodsTypes().size() == types.size());
        AddGoodsTypesAttentionActivity activity = Robolectric.buildActivity(AddGoodsTypesAttentionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        Accounts.until(() -> list.getAdapter().getCount() > types.size());
        for (int i = 1; i <= count; i++) {
            ((android.widget.CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.check_box)).setChecked(true);
        }
        Thread.sleep(310);
        activity.findViewById(R.id.btn_sure).performClick();
        return activity;
    }

    @Test
    public void goodsTypesFollowedAtServerWhenLoggedIn() throws Exception {
        LoginResultModel user = Accounts.register(backend, "typer" + System.nanoTime() % 100000, false);
        Accounts.signIn(user);
        AddGoodsTypesAttentionActivity activity = pickTypes(2);
        Stand.waitUntil(activity::isFinishing);
        // Exactly two type-0 attention rows for this user, one for each ticked type.
        assertEquals(2, backend.where("attentions", "uid", user.getUser().getUid(), "attention_type", 0).size());
    }

    @Test
    public void goodsTypesKeptLocallyWhenLoggedOut() throws Exception {
        AddGoodsTypesAttentionActivity activity = pickTypes(2);
        // Logged out, the screen is already finishing right after confirm; the two types then
        // appear in the local attention table.
        assertTrue(activity.isFinishing());
        Stand.waitUntil(() -> DBHelper.getInstance().listattentiongoodtype().size() == 2);
    }

    @Test
    public void noTypeTickedClosesWithEmptyResult() throws Exception {
        // With nothing ticked, confirm still closes the screen and nothing is stored locally.
        AddGoodsTypesAttentionActivity activity = pickTypes(0);
        assertTrue(activity.isFinishing());
        assertTrue(DBHelper.getInstance().listattentiongoodtype().isEmpty());
    }
}
