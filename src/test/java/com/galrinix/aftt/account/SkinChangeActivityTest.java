/*
 * Walks the skin screen end to end. Settings and the personal tab are opened first and left open.
 * The test turns off automatic skins, waits for three entries in the grid and picks the second. It
 * then checks the saved skin id, the unzip path, the unpacked image, the hadskin.txt list, and
 * that both open screens repaint their title bars. Picking the first entry afterwards resets the
 * path to local and restores the default colours.
 */
package com.galrinix.aftt.account;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.SkinChangeActivity;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.model.SkinMainModel;
import com.galrinix.aftt.utils.FileCach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A skin is downloaded, unzipped, saved, and the open screens' bars take it. */
@RunWith(RobolectricTestRunner.class)
public class SkinChangeActivityTest {

    @Test
    public void chosenSkinAppliesToOpenScreensAndDefaultRestores() throws Exception {
        // Called only for its effect; the returned handle is not kept.
        Stand.backend();
        // Opened before the skin changes, so its title bar shows whether screens already open take
        // the new skin.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FragmentActivity main = LoginActivityTest.personalTab();
        Accounts.tap(main.findViewById(R.id.rl_change));
        SkinChangeActivity skins = Robolectric.buildActivity(SkinChangeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) skins.findViewById(R.id.gridview);
        ((CheckBox) skins.findViewById(R.id.cb_selected)).setChecked(false);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(SPConfig.getIsAutoSkin());
        Stand.waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("蓝色", ((SkinMainModel) grid.getAdapter().getItem(1)).getSkin_name());

        // getView with a null convertView builds a fresh row, and clicking it picks item 1.
        grid.getAdapter().getView(1, null, grid).performClick();
        Stand.waitUntil(() -> SPConfig.getSkinId() == 1);
        // The archive unpacks into a blue folder under FileCach.unZipPath, and that folder becomes
        // the saved skin path.
        String dir = FileCach.unZipPath + "/blue";
        assertEquals(dir, SPConfig.getSkinPath());
        assertTrue(new File(dir, "navigation_bg.png").isFile());
        // After this first download, hadskin.txt holds a list of one entry.
        assertEquals(1, ((List<?>) FileCach.read("hadskin.txt")).size());
        TextView title = (TextView) settings.findViewById(R.id.tv_title);
        // The title text turns white, and the nav image gets a bitmap background from the unpacked
        // files.
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertTrue(settings.findViewById(R.id.iv_skin_nav).getBackground() instanceof BitmapDrawable);
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_title)).getCurrentTextColor());

        // Position 0 is checked after Stand.settle rather than a waited condition.
        grid.getAdapter().getView(0, null, grid).performClick();
        Stand.settle();
        // The path reverts to the literal local, the title colour to #252525, and the nav loses
        // its bitmap.
        assertEquals("local", SPConfig.getSkinPath());
        assertEquals(Color.parseColor("#252525"), title.getCurrentTextColor());
        assertFalse(settings.findViewById(R.id.iv_skin_nav).getBackground() instanceof BitmapDrawable);
    }
}
