/*
 * Tests SelectLabelActivity's grid of the account's tags against the test backend. Each test signs
 * in its own phone through PublishFixture, builds the screen and waits for the unselected grid to
 * fill. The grid's last entry opens a name dialog that creates a tag, and a tag view's delete icon
 * removes that tag at the server and locally. The first test seeds pine, adds oak, deletes pine,
 * chooses oak and reads the result intent. The second creates and deletes a tag named tags and
 * restores the local tag count.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.galrinix.aftt.bean.TagBean;
import com.galrinix.aftt.db.DBHelper;
import com.galrinix.aftt.model.LoginResultModel;
import com.galrinix.aftt.publish.SelectLabelActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The tag screen creates a tag, deletes another, and returns the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class SelectLabelActivityTest {

    @Test
    public void createDeleteAndChoose() throws Exception {
        Backend b = Stand.backend();
        // Each test uses its own phone, so their accounts and tags stay apart at the server.
        LoginResultModel me = PublishFixture.signIn(b, "13900000028");
        long uid = me.getUser().getUid();
        // A tag of the account, stored as the home tab's /tag/list leaves it.
        DBHelper.getInstance().insertTagData(new Gson().fromJson(
                Accounts.post(b, "/tag/create", "name=pine", me.getAccessToken()), TagBean.class));

        // The screen is built after pine is stored locally, so its grid can show it.
        SelectLabelActivity labels = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
        GridView mine = labels.findViewById(R.id.gv_label_unselect);
        // Two entries: pine and the add entry after it.
        Stand.waitUntil(() -> mine.getAdapter().getCount() == 2);

        // The last entry adds a tag through the dialog.
        shadowOf(mine).performItemClick(1);
        // Position 1 is the add entry, so the latest dialog is the name dialog.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_name)).setText("oak");
        add.findViewById(R.id.btn_dialog_sure).performClick();
        // Three entries: pine, oak and the add entry, and oak is also stored at the server under
        // uid.
        Stand.waitUntil(() -> mine.getAdapter().getCount() == 3);
        assertNotNull(b.first("tags", "uid", uid, "tag_name", "oak"));

        // pine is deletable: its delete icon removes it at the server and here.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.ib_custm_delect).performClick();
        // getView(0, null, mine) builds a new view for position 0, pine, whose delete icon is
        // tapped; the grid then drops back to two entries.
        Stand.waitUntil(() -> mine.getAdapter().getCount() == 2);
        assertNull(b.first("tags", "uid", uid, "tag_name", "pine"));

        // After the delete, position 0 is oak, and tapping it moves it into the selected grid.
        shadowOf(mine).performItemClick(0);
        assertEquals(1, ((GridView) labels.findViewById(R.id.gv_label_select)).getAdapter().getCount());
        labels.findViewById(R.id.btn_label_sure).performClick();
        Intent result = shadowOf(labels).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        // The result extra holds the chosen tags as a list; its first item is oak.
        List<TagBean> chosen = (List<TagBean>) result.getSerializableExtra(SelectLabelActivity.RESULE_SELECT_LABEL);
        assertEquals("oak", chosen.get(0).getTag_name());
    }

    @Test
    public void createsATagNamedTags() throws Exception {
        Backend b = Stand.backend();
        LoginResultModel me = PublishFixture.signIn(b, "13900000128");
        SelectLabelActivity labels = Robolectric.buildActivity(SelectLabelActivity.class).setup().get();
        GridView mine = labels.findViewById(R.id.gv_label_unselect);
        // The count is taken only after the grid fills, so before includes the add entry.
        Stand.waitUntil(() -> mine.getAdapter().getCount() > 0);
        int before = mine.getAdapter().getCount(); // the database may keep tags of an earlier test

        // before - 1 is the last position, which is the add entry.
        shadowOf(mine).performItemClick(before - 1);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_name)).setText("tags");
        add.findViewById(R.id.btn_dialog_sure).performClick();
        // One more entry means the new tag was added, and the backend must hold it under the
        // account's uid.
        Stand.waitUntil(() -> mine.getAdapter().getCount() == before + 1);
        assertNotNull(b.first("tags", "uid", me.getUser().getUid(), "tag_name", "tags"));

        // Deleted again, so that the database keeps the same tags for the next test.
        mine.getAdapter().getView(before - 1, null, mine).findViewById(R.id.ib_custm_delect).performClick();
        // Deleting position before - 1 removes the new tag; the wait ends when
        // listTagDataByselectType(0) holds before - 1 tags, one less than the grid's count before
        // the new tag was added.
        Stand.waitUntil(() -> DBHelper.getInstance().listTagDataByselectType(0).size() == before - 1);
    }
}
