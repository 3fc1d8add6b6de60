/*
 * Checks the picture-quality screen under Robolectric. Tapping a row stores a net type in SPConfig
 * and marks that row's icon. Later connectivity broadcasts combine that stored choice with the
 * active network type to set the picture size SPConfig reports. pictureSizeOn reads the size after
 * the stored choice is already in place, so each call depends on the last tap before it. The first
 * test also reopens the screen to show that the choice persists. The second test walks the other
 * two rows.
 */
package com.galrinix.aftt.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.galrinix.aftt.HighDefinitionActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.Stand;
import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.config.SPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The image quality choice is saved, and on a network change it picks the picture size. */
@RunWith(RobolectricTestRunner.class)
public class HighDefinitionActivityTest {

    /** The network becomes Wi-Fi or mobile data, as the platform announces it. */
    private static int pictureSizeOn(int networkType) {
        Context app = BaseApplication.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the shadow's active network changes here; receivers hear nothing until the
        // broadcast on the next line.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        // The picture type is expected to be recomputed in response to this broadcast, so without
        // it the stored size would stay at its earlier value.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the broadcast's handling time to run before SPConfig is read back.
        Stand.advance(10);
        return SPConfig.getPicType();
    }

    @Test
    public void choiceIsSavedAndSetsThePictureSize() throws Exception {
        // The quality screen is reached from settings, so the intent it starts with comes from the
        // settings tap rather than being built here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Accounts.tap(settings.findViewById(R.id.group_psw_bunding));
        HighDefinitionActivity a = Robolectric.buildActivity(HighDefinitionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // This row stores net type 1, and with it Wi-Fi gives 400 and mobile data 200, as the
        // asserts below trace.
        Accounts.tap(a.findViewById(R.id.rl_report_jurisprudence));
        assertEquals(1, SPConfig.getNetType());
        assertEquals(R.drawable.ic_report_select, shadowOf(((ImageView) a.findViewById(R.id.iv_report_jurisprudence)).getDrawable()).getCreatedFromResId());
        // The unchosen row's icon holds no drawable at all, so a null check is enough.
        assertNull(((ImageView) a.findViewById(R.id.iv_report_plagiarism)).getDrawable());
        assertEquals(400, pictureSizeOn(ConnectivityManager.TYPE_WIFI));
        assertEquals(200, pictureSizeOn(ConnectivityManager.TYPE_MOBILE));

        // A fresh instance, built without the settings intent, must read the stored choice back
        // and show the same row selected.
        HighDefinitionActivity again = Robolectric.buildActivity(HighDefinitionActivity.class).setup().get();
        assertEquals(R.drawable.ic_report_select, shadowOf(((ImageView) again.findViewById(R.id.iv_report_jurisprudence)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachChoiceGivesItsSizePerNetwork() throws Exception {
        HighDefinitionActivity a = Robolectric.buildActivity(HighDefinitionActivity.class).setup().get();
        // This row gives 200 on both network types.
        Accounts.tap(a.findViewById(R.id.rl_report_plagiarism));
        assertEquals(200, pictureSizeOn(ConnectivityManager.TYPE_WIFI));
        assertEquals(200, pictureSizeOn(ConnectivityManager.TYPE_MOBILE));
        // Switching rows replaces the stored choice: after this tap both networks give 400 and the
        // net type reads 2.
        Accounts.tap(a.findViewById(R.id.rl_report_false));
        // Mobile comes first here, so a 400 cannot be left over from the previous mobile call,
        // which gave 200.
        assertEquals(400, pictureSizeOn(ConnectivityManager.TYPE_MOBILE));
        assertEquals(400, pictureSizeOn(ConnectivityManager.TYPE_WIFI));
        assertEquals(2, SPConfig.getNetType());
    }
}
