/*
 * Checks that a picture picked from the album on the user or business profile screen is uploaded
 * and saved as the avatar or logo. startAndPickPicture must run first. It opens StartupActivity
 * and waits until the app's object store URL points at the backend, copies a bundled PNG to a
 * temporary file, and registers Media so the album result resolves to that file. pickSaveAndCheck
 * then goes through the change-picture dialog, returns the album result and saves. Finally it
 * compares the bytes served at the saved URL with the picked file.
 */
package com.galrinix.aftt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galrinix.aftt.base.BaseApplication;
import com.galrinix.aftt.model.LoginResultModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After the start's settings, an album pick is uploaded to the object store and saved as the avatar or logo. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    @Rule
    public final TestRule subscribers = Accounts.subscriberRule();

    /** The media store as the album's pick is read back: one row with the picture's file path. */
    public static class Media extends android.content.ContentProvider {
        /**
         * Path of the file that every query reports; startAndPickPicture sets it before the
         * provider is created.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection and selection: every query returns one row whose DATA column
         * holds the picked file's path.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    private Backend backend;
    private File picture;

    /** The start's settings (object store address), then an album pick the profile screen can read back. */
    private void startAndPickPicture() throws Exception {
        backend = Stand.backend();
        Robolectric.buildActivity(StartupActivity.class).setup();
        // Waits until BaseApplication's object store URL equals the backend base plus a trailing
        // slash, so the upload goes to this backend.
        Stand.waitUntil(() -> (backend.base + "/").equals(BaseApplication.getOSSUrl()));
        picture = File.createTempFile("avatar", ".png");
        try (InputStream in = Backend.class.getResourceAsStream("img/banner1.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Media.path = picture.getPath();
        // Registers Media under the authority media, which is the authority of the content uri
        // that pickSaveAndCheck returns as the album result.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** Change picture, pick from the album, save; then the served picture must be the one picked. */
    private void pickSaveAndCheck(Activity activity, String table, String key, Object id, String field) throws Exception {
        // The id at the end does not matter: Media returns the same path for any uri.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        Thread.sleep(310);
        activity.findViewById(R.id.item_click_change_head_pic).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the change-picture dialog opens the album. The intent it starts is then
        // answered with RESULT_OK and the uri.
        shadowOf(choice.getListView()).performItemClick(1);
        Intent album = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        Thread.sleep(310);
        activity.findViewById(R.id.btn_save).performClick();

        // Waits until the row's picture field holds a URL on the backend, which shows the upload
        // finished and the save reached the server.
        Stand.waitUntil(() -> backend.first(table, key, id).get(field).getAsString().startsWith(backend.base));
        String avatar = backend.first(table, key, id).get(field).getAsString();
        try (InputStream served = new URL(avatar).openStream()) {
            // A byte-for-byte comparison proves the served file is the one that was picked.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), Accounts.readAll(served));
        }
    }

    @Test
    public void userAvatarUploadedAndSaved() throws Exception {
        startAndPickPicture();
        LoginResultModel user = Accounts.register(backend, "face" + System.nanoTime() % 100000, false);
        Accounts.signIn(user);
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Users keep their avatar in users.logo_url, keyed by uid.
        pickSaveAndCheck(activity, "users", "uid", user.getUser().getUid(), "logo_url");
    }

    @Test
    public void businessLogoUploadedAndSaved() throws Exception {
        startAndPickPicture();
        LoginResultModel shop = Accounts.register(backend, "logo" + System.nanoTime() % 100000, true);
        Accounts.signIn(shop);
        BusinessProfileActivity activity = Robolectric.buildActivity(BusinessProfileActivity.class).setup().get();
        // Waits for the nickname to be shown, so the profile has loaded before the picture is
        // changed.
        Stand.waitUntil(() -> ((android.widget.TextView) activity.findViewById(R.id.tv_nick_name)).getText().length() > 0);
        // Businesses keep their logo in businesses.logo_img_url, keyed by id.
        pickSaveAndCheck(activity, "businesses", "id", shop.getBusiness().getId(), "logo_img_url");
    }
}
