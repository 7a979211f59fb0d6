/*
 * Exercises the settings screen, reached as a user reaches it through the settings row of the Mine
 * tab, so it gets the profile extra that the tab passes. Tests act on views, dialogs and the photo
 * sheet through Robolectric shadows and check the result on screen, in toasts and in the server's
 * state. The avatar tests first register the Gallery provider and grant storage, so a picked
 * content URI resolves to a real JPEG file the screen can upload. The uploaded image is then
 * fetched back through the server's user endpoint.
 */
package com.galnovik.dpmm.main.fragment.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.LoginReg.ui.LoginOrRegActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.AboutUsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MineSettingsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.ModifyPasswordActivity;
import com.galnovik.dpmm.sp.LoginSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** M3 and M5: the settings screen, opened from the Mine tab the way the user opens it. */
public class MineSettingsTest extends AppTest {

    /**
     * Goes through MineTabTest.openMineTab, which logs in and waits for the nickname, then
     * launches settings from the exact intent the tab started, so extras such as userInfo arrive
     * unchanged.
     */
    private MineSettingsActivity openSettings() throws Exception {
        View tab = MineTabTest.openMineTab();
        tab.findViewById(R.id.ll_mine_settings).performClick();
        Intent intent = MineTabTest.nextStarted();
        return Robolectric.buildActivity(MineSettingsActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button of the most recently shown dialog; the clear-cache and sign-out
     * tests both confirm through it.
     */
    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void showsTheProfileVersionAndOpensAboutAndPassword() throws Exception {
        // The nickname must match the seed user on the server, the phone must match the login
        // PHONE, and the version label must read 1.0.0.
        MineSettingsActivity a = openSettings();
        assertEquals(MineTabTest.seedUser().get("username").getAsString(), text(a, R.id.tv_nick_name));
        assertEquals(PHONE, text(a, R.id.tv_my_phone));
        assertEquals("1.0.0", text(a, R.id.tv_current_version));

        a.findViewById(R.id.mine_setting_about_us).performClick();
        Intent about = MineTabTest.nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(page.getString(R.string.about_us_title), text(page, R.id.tv_title));

        a.findViewById(R.id.change_pwd).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), MineTabTest.nextStarted().getComponent().getClassName());
    }

    /**
     * Opens the nickname dialog, types into its input and confirms. The answer comes back
     * asynchronously, so callers wait on the label or a toast.
     */
    private static void enterNickname(MineSettingsActivity a, String name) {
        a.findViewById(R.id.mine_setting_modify_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input_content)).setText(name);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void changesTheNicknameAndShowsTheServersRefusal() throws Exception {
        // An empty nickname is refused with a toast, and the label and the server's username both
        // keep the old value.
        MineSettingsActivity a = openSettings();
        String old = text(a, R.id.tv_nick_name);
        enterNickname(a, "");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(old, text(a, R.id.tv_nick_name));
        assertEquals(old, MineTabTest.seedUser().get("username").getAsString());

        enterNickname(a, "新昵称");
        waitFor("the new nickname", () -> text(a, R.id.tv_nick_name).equals("新昵称"));
        assertEquals("新昵称", MineTabTest.seedUser().get("username").getAsString());
    }

    /**
     * Its authority is the media store's, so the Gallery provider registered under
     * MediaStore.AUTHORITY answers queries for it.
     */
    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/7");

    /** Storage granted and a picture in the gallery, whose media provider answers for PICTURE. */
    private static void pictureInTheGallery() throws Exception {
        // Writes a 64 by 64 JPEG at quality 90 into the app's files dir, so the upload has real
        // image bytes.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Gallery under the media authority, so a query for any media URI returns this
        // file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picture));
        // Granting both storage permissions lets the avatar tap skip the permission screen and
        // open the photo sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void uploadsAnAvatarFromTheGallery() throws Exception {
        pictureInTheGallery();
        String before = MineTabTest.seedUser().get("image").getAsString();

        MineSettingsActivity a = openSettings();
        // No provider answers for this picture, so it has no file path and nothing is uploaded.
        shadowOf(a).receiveResult(choosePhoto(a, R.id.select_photo_gallery), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://no.such.gallery/images/1")));
        // The failed pick left the server's image unchanged.
        assertEquals(before, MineTabTest.seedUser().get("image").getAsString());
        // The gallery choice starts an ACTION_PICK intent for a result; sending PICTURE back as
        // the result's data starts the upload.
        Intent pick = choosePhoto(a, R.id.select_photo_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICTURE));

        // The success toast is the signal the test waits on to know the upload finished.
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String after = MineTabTest.seedUser().get("image").getAsString();
        assertNotEquals(before, after);
        // Reads the user back through the server's user/index endpoint and takes data[0].image. It
        // then fetches that URL to check the stored avatar answers with a non-empty body.
        Request request = new Request.Builder().url(server.phpRoot() + "user/index?user_id=1").build();
        try (Response reply = new OkHttpClient().newCall(request).execute()) {
            String url = new com.google.gson.JsonParser().parse(reply.body().string()).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("image").getAsString();
            try (Response image = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertTrue(image.isSuccessful());
                assertTrue(image.body().bytes().length > 0);
            }
        }
    }

    /** Taps the avatar and a way in the photo sheet; gives the intent the screen started for it. */
    private static Intent choosePhoto(MineSettingsActivity a, int way) {
        // Waits until any earlier sheet is gone, so the sheet found after the tap is the new one
        // and not a leftover from a previous pick.
        waitFor("no photo sheet", () -> a.getSupportFragmentManager().findFragmentByTag("photoSelected") == null);
        a.findViewById(R.id.mine_setting_user_photo).performClick();
        waitFor("the photo sheet", () -> a.getSupportFragmentManager().findFragmentByTag("photoSelected") != null);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("photoSelected");
        sheet.getDialog().findViewById(way).performClick();
        // Returns the latest intent started for a result, which the caller answers through
        // receiveResult.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void withoutTheProfileExtraTheNicknameAndAvatarStillChange() throws Exception {
        loginAsSeedUser();
        pictureInTheGallery();
        // Built with no intent, so there is no userInfo extra, yet the nickname and avatar must
        // still change for the logged-in user.
        MineSettingsActivity a = Robolectric.buildActivity(MineSettingsActivity.class).setup().get();
        enterNickname(a, "新昵称");
        waitFor("the new nickname", () -> text(a, R.id.tv_nick_name).equals("新昵称"));
        shadowOf(a).receiveResult(choosePhoto(a, R.id.select_photo_gallery), Activity.RESULT_OK, new Intent().setData(PICTURE));
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAvatarAsksForStorageThenOpensThePhotoSheet() throws Exception {
        // pictureInTheGallery is not called here, so storage is not granted and the avatar tap
        // goes to the permission screen first.
        MineSettingsActivity a = openSettings();
        a.findViewById(R.id.mine_setting_user_photo).performClick();
        // Refusing shows the permission_refuse toast and opens no photo sheet; granting on the
        // second tap opens it.
        answerPermissionScreen(false);
        assertEquals(a.getString(R.string.permission_refuse), ShadowToast.getTextOfLatestToast());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("photoSelected"));

        a.findViewById(R.id.mine_setting_user_photo).performClick();
        answerPermissionScreen(true);
        waitFor("the photo sheet", () -> a.getSupportFragmentManager().findFragmentByTag("photoSelected") != null);
    }

    @Test
    public void clearsTheCacheAndSavedPictures() throws Exception {
        MineSettingsActivity a = openSettings();
        // One file in the app's save folder and one in the cache dir, 4096 bytes each, must both
        // be deleted by clearing the cache, after which the size label reads 0K.
        File saved = new File(Constant.DPMM_SAVE_FILE_ROOT_PATH, "img_1.jpg");
        saved.getParentFile().mkdirs();
        File cached = new File(a.getCacheDir(), "cached.bin");
        for (File f : new File[]{saved, cached}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[4096]);
            }
        }
        a.findViewById(R.id.mine_setting_clear_cache).performClick();
        confirmLatestDialog();
        assertFalse(saved.exists());
        assertFalse(cached.exists());
        assertEquals("0K", text(a, R.id.tv_cache_size));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutClearsTheLoginAndOpensLoginOrRegister() throws Exception {
        MineSettingsActivity a = openSettings();
        // A confirmed sign-out closes settings and starts the login-or-register screen. It also
        // leaves the stored user id empty, takeOutUser returning two empty strings and the ticket
        // null.
        a.findViewById(R.id.tv_sign_out).performClick();
        confirmLatestDialog();
        waitFor("the login screen", a::isFinishing);
        assertEquals(LoginOrRegActivity.class.getName(), MineTabTest.nextStarted().getComponent().getClassName());
        assertEquals("", LoginSpUtils.getUserId());
        assertArrayEquals(new String[]{"", ""}, LoginSpUtils.takeOutUser());
        assertNull(LoginPrefs.getTicket());
    }

    /** Stands in for the gallery's media provider: it knows where the picked picture lies. */
    private static class Gallery extends ContentProvider {
        /**
         * The JPEG written by pictureInTheGallery, whose path every query returns.
         */
        private final File picture;

        Gallery(File picture) {
            this.picture = picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the URI, projection and selection: every query gets a one-row cursor with
            // only the DATA column, holding the picture's path, which gives the picked URI a file
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Only queries are used, so the write operations do nothing and report that no rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
