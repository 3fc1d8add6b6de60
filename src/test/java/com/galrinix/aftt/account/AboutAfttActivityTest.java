/*
 * Opens the about screen from the settings' about entry and checks its version text, its agreement
 * link and its share action. Each screen is built from the intent the previous one started. The
 * share is read as a chooser that wraps an ACTION_SEND intent carrying the subject and text.
 */
package com.galrinix.aftt.account;

import android.content.Intent;
import android.widget.TextView;

import com.galrinix.aftt.AboutAfttActivity;
import com.galrinix.aftt.R;
import com.galrinix.aftt.SettingActivity;
import com.galrinix.aftt.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The about screen shows the version, opens the agreement page and shares the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutAfttActivityTest {

    @Test
    public void versionAgreementAndShare() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Accounts.tap waits out the app's 300 ms double-tap window before clicking.
        Accounts.tap(settings.findViewById(R.id.group_about));
        AboutAfttActivity about = Robolectric.buildActivity(AboutAfttActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_deal_link).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement is a page bundled in the app's assets, passed under ARG_URL.
        assertEquals("file:///android_asset/soft_deal.html", web.getStringExtra(WebviewActivity.ARG_URL));

        about.findViewById(R.id.lintu).performClick();
        // The chooser is read from the application's started intents rather than the about
        // activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent itself under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("嗨，我正在使用安福通，你也来试试！", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Shared from AFTT\nhttp://beta.qq.com/m/ch8n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
