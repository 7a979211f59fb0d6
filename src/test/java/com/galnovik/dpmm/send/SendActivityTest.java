/*
 * Tests the send screen, which shares a goods' images and text to WeChat or QQ and stores a relay
 * record on the test server. open builds the launch intent from the server's goods entry, as the
 * goods lists do. toPicker waits until the grid images and the info card in the gallery are ready,
 * then opens the platform picker. dialog finds a dialog fragment only while it is showing.
 * installWeChat fakes WeChat of a chosen version, which decides between a direct multi-image share
 * and only opening WeChat, and records counts the stored relays for one goods.
 */
package com.galnovik.dpmm.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SendActivityTest extends AppTest {
    private Application app;
    private String uid;
    /**
     * Every controller made by open, so that close can destroy them after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions let the screen write its images to the gallery, which the tests
        // observe as content resolver insert statements.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The logged-in user's id, compared later with the record's user_id.
        uid = loginAsSeedUser();
    }

    /** Screens left open would still take the EventBus events of the next test. */
    @After
    public void close() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** The user's phone has WeChat of that version. */
    public static void installWeChat(int versionCode) {
        // Only the package name and version code are set; the tests use 1360 for a direct share
        // and 1400 for a WeChat that is only opened.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    public static JsonObject goods(String id) {
        // Linear lookup by id string in the live server state; the returned object can be edited
        // in place, as typeThreeNeedsThreeImages does.
        for (JsonElement e : server.state().getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no goods " + id);
    }

    static int records(String goodsId) {
        int n = 0;
        for (JsonElement e : server.state().getAsJsonArray("relays")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) n++;
        }
        return n;
    }

    /**
     * A fragment that is still found by tag after its dialog is dismissed gives null here. Waits
     * on this check therefore test that the dialog is shown, not only that it was created.
     */
    static Fragment dialog(SendActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? f : null;
    }

    /** The extras the goods lists (MainFragment, BrandHomeDetails, SearchActivity) pass. */
    private ActivityController<SendActivity> open(String goodsId, int addPrice) {
        JsonObject g = goods(goodsId);
        // isAddPrice is true only for a positive markup; the other extras are the goods' fields as
        // strings.
        Intent intent = new Intent(app, SendActivity.class)
                .putExtra("isAddPrice", addPrice > 0).putExtra("set_add_price", addPrice)
                .putExtra("goods_id", goodsId).putExtra("goods_name", g.get("title").getAsString())
                .putExtra("goods_color_size", g.get("color_size").getAsString())
                .putExtra("goods_material", g.get("material").getAsString())
                .putExtra("goods_num", g.get("good_code").getAsString())
                .putExtra("goods_now_price", g.get("present_money").getAsString())
                .putExtra("goods_pre_price", g.get("price_money").getAsString())
                .putExtra("goods_purchase_fee", g.get("pap_money").getAsString());
        // setup runs the screen to resumed, and the controller is kept for teardown.
        ActivityController<SendActivity> c = Robolectric.buildActivity(SendActivity.class, intent).setup();
        opened.add(c);
        return c;
    }

    private static boolean loaded(SendActivity activity, int cells) {
        GridLayout grid = activity.findViewById(R.id.relay_imgs_area);
        for (int i = 0; i < cells; i++) {
            // A cell counts as loaded once it holds a BitmapDrawable; any other drawable, or none
            // at all, returns false.
            if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) return false;
        }
        return true;
    }

    /** Images shown, info card put in the gallery, send tapped, picker open. */
    private SendActivity toPicker(ActivityController<SendActivity> c, int cells, int sendType) {
        SendActivity activity = c.get();
        // Send is tapped only after both the grid images and at least one gallery insert (the info
        // card) are present.
        waitFor("grid images and info card", () -> loaded(activity, cells)
                && !shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        activity.findViewById(sendType).performClick();
        activity.findViewById(R.id.btn_send).performClick();
        waitFor("platform picker", () -> dialog(activity, "relayPlatformDialog") != null);
        return activity;
    }

    @Test
    public void singleSendSharesToWeChatAndStoresTheRecord() {
        installWeChat(1360);
        // Goods 102 with a markup of 5 and four grid images, sent as several images without text.
        SendActivity activity = toPicker(open("102", 5), 4, R.id.cb_multi_img_without_text);
        assertEquals("一键发圈", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("加价5元发送", ((android.widget.TextView) activity.findViewById(R.id.btn_send_with_plus_price)).getText().toString());

        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_friend).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(5, uris.size()); // four goods images and the info card, all in the gallery
        // The gallery holds exactly the five shared files, so no other insert was made.
        assertEquals(5, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals("分享文本已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        String text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.startsWith("安然 休闲牛仔裤\n") && text.contains("现价:¥149.0")); // 129 + 15 + 5

        waitFor("success dialog", () -> dialog(activity, "relaySuccessDialog") != null);
        // The last relay on the server is this send's record, and relay_money carries the markup
        // of 5.
        JsonObject rec = server.state().getAsJsonArray("relays").get(server.state().getAsJsonArray("relays").size() - 1).getAsJsonObject();
        assertEquals("102", rec.get("goods_id").getAsString());
        assertEquals(uid, rec.get("user_id").getAsString());
        assertEquals(5, rec.get("relay_money").getAsInt());
        dialog(activity, "relaySuccessDialog").getView().findViewById(R.id.tv_relay_success_ok).performClick();
        // Confirming the success dialog closes the screen.
        assertTrue(activity.isFinishing());
        assertEquals("[]", ShadowLog.getLogsForTag("mx").toString()); // no refused request (the images asked for before the extras were read)
    }

    /**
     * No record without a share: no WeChat (the code's own "not installed" path), or a WeChat too
     * new for several pictures in Moments (it is only opened).
     */
    @Test
    public void noShareNoRecord() {
        // With no WeChat installed, tapping WeChat friends only shows a toast and starts nothing.
        SendActivity activity = toPicker(open("102", 0), 4, R.id.cb_multi_img_without_text);
        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_friend).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Version 1400 plus a launcher activity with a MAIN/LAUNCHER filter, so that a launch
        // intent for WeChat resolves to LauncherUI.
        installWeChat(1400);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_moments).performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        // The picker stays open after WeChat is only opened.
        assertNotNull(dialog(activity, "relayPlatformDialog"));
        // Idling the main looper runs anything the tap posted before the server's relays are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, records("102"));
    }

    /** The record's reply comes while WeChat is in front; the success dialog shows on return. */
    @Test
    public void successDialogShowsAfterReturningFromWeChat() {
        installWeChat(1360);
        ActivityController<SendActivity> c = open("103", 0);
        SendActivity activity = toPicker(c, 4, R.id.cb_multi_img_without_text);
        // QQ is not installed, so its option only shows a toast and the picker stays open for the
        // Moments tap.
        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_qq_friend).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_moments).performClick();
        // Pausing and stopping stands for WeChat coming to the front; the record is stored and its
        // reply delivered while the screen is stopped.
        c.pause().stop();
        waitFor("record", () -> records("103") == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The success dialog shows only after start and resume.
        c.start().resume();
        waitFor("success dialog", () -> dialog(activity, "relaySuccessDialog") != null);
    }

    /** Type 3 needs three images; with them it shares one composite. */
    @Test
    public void typeThreeNeedsThreeImages() throws Exception {
        installWeChat(1360);
        JsonObject g = goods("104");
        // Goods 104 is cut to its first two images in the server state before the screen opens.
        JsonArray two = new JsonArray();
        two.add(g.getAsJsonArray("images").get(0));
        two.add(g.getAsJsonArray("images").get(1));
        g.add("images", two);
        SendActivity few = open("104", 0).get();
        waitFor("two images", () -> loaded(few, 2));
        few.findViewById(R.id.cb_multi_img).performClick();
        few.findViewById(R.id.btn_send).performClick();
        // Type 3 with two images is refused with this toast; its option stays selected and the
        // other type stays unselected.
        assertEquals("描述多图至少需要3张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(few.findViewById(R.id.cb_multi_img).isSelected());
        assertFalse(few.findViewById(R.id.cb_multi_img_without_text).isSelected());

        // Goods 105 with four images can use type 3, and the share then carries a single image.
        SendActivity activity = toPicker(open("105", 0), 4, R.id.cb_multi_img);
        dialog(activity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_friend).performClick();
        ArrayList<Uri> uris = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        waitFor("record", () -> records("105") == 1);
    }
}
