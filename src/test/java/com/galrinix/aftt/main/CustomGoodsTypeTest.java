/*
 * Tests the custom-column screen under a main type saved through SPConfig. With the local custom
 * list emptied, a first visit is expected to store the main type's goods types in DBHelper. The
 * screen then lists the types not already in the columns in the remains grid. The first test moves
 * type 3402 from remains into the custom grid and confirms. It then checks the ids saved in the
 * backend and the list returned in the result intent. The second test only checks that a first
 * visit lists 3402. Each test starts from Home.fresh() and a user signed in through Home.signIn.
 */
package com.galrinix.aftt.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.galrinix.aftt.CustomGoodsTypeActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.bean.CustomGoodsTypeBean;
import com.galrinix.aftt.bean.GoodsTypeBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom columns: a type taken from the remaining ones is saved at the server and returned. */
@RunWith(RobolectricTestRunner.class)
public class CustomGoodsTypeTest {
    @Test
    public void aTypeMovedIntoTheColumnsIsSaved() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        long uid = Home.signIn(backend, 1).getUser().getUid();
        // Inserting an empty list is followed by a wait until the stored custom list is empty, so
        // the screen starts with no columns chosen.
        DBHelper.getInstance().insertCustomGoodsType(new ArrayList<CustomGoodsTypeBean>());
        Stand.waitUntil(() -> DBHelper.getInstance().listCustomGoodsTypes().isEmpty());
        // The first visit stores the main type's types; the screen lists them from there.
        Home.open(CustomGoodsTypeActivity.class).finish();
        Home.settle();
        // An empty exclusion list returns every stored type, and at least two must be present
        // before the real visit.
        Stand.waitUntil(() -> DBHelper.getInstance().listGoodsTypesNotContainIds(new ArrayList<Long>()).size() >= 2);

        CustomGoodsTypeActivity a = Home.open(CustomGoodsTypeActivity.class);
        Home.settle();
        GridView remains = (GridView) a.findViewById(R.id.gv_remains);
        Stand.waitUntil(() -> remains.getAdapter().getCount() >= 2);
        // -1 means not found; if several rows match, the loop keeps the last position.
        int computers = -1;
        for (int i = 0; i < remains.getAdapter().getCount(); i++) {
            if (((GoodsTypeBean) remains.getAdapter().getItem(i)).getType_id() == 3402) {
                computers = i;
            }
        }
        assertTrue(computers >= 0);
        // Clicking the item moves it across, so the custom grid then holds exactly one column.
        remains.performItemClick(null, computers, 0);
        assertEquals(1, ((GridView) a.findViewById(R.id.gv_custom_types)).getAdapter().getCount());
        a.findViewById(R.id.btn_sure).performClick();
        Home.settle();

        // The backend's ids field prints as a JSON array of strings, so it is compared as the text
        // ["3402"].
        assertEquals("[\"3402\"]", backend.first("custom", "uid", uid).get("ids").toString());
        assertTrue(a.isFinishing());
        // Confirming finishes with RESULT_OK and passes the columns back as a serializable list
        // whose first id is 3402.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<CustomGoodsTypeBean> columns = (List<CustomGoodsTypeBean>) shadowOf(a).getResultIntent()
                .getSerializableExtra(CustomGoodsTypeActivity.EXTRA_TYPE_IDS_LIST);
        assertEquals(3402L, columns.get(0).getId());
    }

    @Test
    public void theFirstVisitListsTheFetchedTypes() throws Exception {
        Home.fresh();
        Backend backend = Stand.backend();
        SPConfig.saveMainType(34, "Digital", 0);
        Home.signIn(backend, 1);
        DBHelper.getInstance().insertCustomGoodsType(new ArrayList<CustomGoodsTypeBean>());
        Stand.waitUntil(() -> DBHelper.getInstance().listCustomGoodsTypes().isEmpty());

        CustomGoodsTypeActivity a = Home.open(CustomGoodsTypeActivity.class);
        Home.settle();
        GridView remains = (GridView) a.findViewById(R.id.gv_remains);
        // The grid may fill after the screen opens, so the count is waited on.
        Stand.waitUntil(() -> remains.getAdapter().getCount() >= 2);
        boolean computers = false;
        for (int i = 0; i < remains.getAdapter().getCount(); i++) {
            // The flag is OR-accumulated across rows, so any matching row sets it.
            computers |= ((GoodsTypeBean) remains.getAdapter().getItem(i)).getType_id() == 3402;
        }
        assertTrue(computers);
    }
}
