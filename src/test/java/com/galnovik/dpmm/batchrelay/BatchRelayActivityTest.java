/*
 * Tests relaying a brand's goods in batches. BatchRelayActivity lists the goods, preselects up to
 * 9, and its send button starts SendActivity with the selected goods. SendActivity saves one card
 * picture per goods to the gallery, offers a platform picker, shares the pictures and records the
 * relays on the server. Each test logs in, opens the list with the extras a brand page passes,
 * taps rows through the RecyclerView and follows started intents by hand. Activities opened
 * through start are destroyed in close, because an open screen would still receive
 * SendUIFinishEvent, which moves the list to its next batch or closes it after the last one.
 */
package com.galnovik.dpmm.batchrelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.adapter.BatchRelayAdapter;
import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.dpmm.event.SendUIFinishEvent;
import com.galnovik.dpmm.send.SendActivityTest;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BatchRelayActivityTest extends AppTest {
    private Application app;
    /**
     * Every controller created by start, kept so that close can destroy its activity after the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so that the card pictures can be written to the
        // gallery without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        loginAsSeedUser();
    }

    /** Screens left open would still take the EventBus events of the next test. */
    @After
    public void close() {
        // Walks each activity through pause, stop and destroy, in lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Gives brand 1 (7 limited-time goods in the seed) `extra` more goods of that status. */
    private static void addGoods(int extra) {
        JsonArray all = server.state().getAsJsonArray("goods");
        // The goods at index 1 serves as the template, so each copy keeps its brand and status.
        // Copies get ids counting up from 150 and distinct titles; addGoods(4) adds ids 150 to 153
        // and brings brand 1 to 11 such goods.
        JsonObject model = all.get(1).getAsJsonObject();
        for (int i = 0; i < extra; i++) {
            JsonObject g = model.deepCopy();
            g.addProperty("id", String.valueOf(150 + i));
            g.addProperty("title", "加款 " + i);
            all.add(g);
        }
    }

    /** The extras BrandHomeDetails passes (tab 1 = limited-time goods). */
    private BatchRelayActivity open(String brand, String status) {
        // The title check below reads back the brandName extra.
        Intent intent = new Intent(app, BatchRelayActivity.class).putExtra("isAddPrice", true)
                .putExtra("set_add_price", 5).putExtra("brandId", brand).putExtra("brandName", "安然")
                .putExtra("brandGoodsStatus", status);
        return start(BatchRelayActivity.class, intent);
    }

    private static RecyclerView list(BatchRelayActivity a) {
        return a.findViewById(R.id.batch_relay_goods_list);
    }

    private static String tip(BatchRelayActivity a) {
        return ((TextView) a.findViewById(R.id.batch_relay_tip)).getText().toString();
    }

    private static void tapCheckbox(BatchRelayActivity a, int position) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(position);
        // Scrolling only requests the row. Its view holder exists only after layout, so the wait
        // is needed before the checkbox of a row that was off screen can be clicked.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.batch_relay_checkbox).performClick();
    }

    private static DialogFragment dialog(SendActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns the tagged dialog fragment only while its dialog is showing, so a dismissed
        // dialog counts as absent.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    @Test
    public void batchRelaySelectsNineSendsThemAndAdvances() {
        addGoods(4);
        SendActivityTest.installWeChat(1360);
        int before = server.state().getAsJsonArray("relays").size();
        BatchRelayActivity activity = open("1", "1");
        // 7 seeded goods plus 4 added ones make 11 rows, and the first 9 are preselected. Tapping
        // the unchecked row 10 is therefore refused with the limit toast, and the count stays at
        // 9.
        waitFor("goods list", () -> list(activity).getAdapter().getItemCount() == 11);
        assertEquals("安然", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已选9件（每次最多9件）", tip(activity));
        tapCheckbox(activity, 10);
        assertEquals("每次最多选择9件", ShadowToast.getTextOfLatestToast());
        assertEquals("已选9件（每次最多9件）", tip(activity));

        activity.findViewById(R.id.btn_send).performClick();
        // The intent carries the 9 selected goods in list order, the first with id 101, and marks
        // the send as a batch relay.
        Intent send = shadowOf(activity).getNextStartedActivity();
        ArrayList<BatchRelayBean.DataBean> goods = send.getParcelableArrayListExtra("batchRelayGoods");
        assertEquals(9, goods.size());
        assertTrue(send.getBooleanExtra("isBatchRelay", false));
        assertEquals("101", goods.get(0).getId());

        SendActivity sendActivity = start(SendActivity.class, send);
        // The picker shows after the cards are saved, and at that point the gallery must hold
        // exactly 9 inserts, one per goods.
        waitFor("first cards in the gallery", () -> shadowOf(app.getContentResolver()).getInsertStatements().size() >= 4);
        waitFor("one card per goods and the picker", () -> dialog(sendActivity, "relayPlatformDialog") != null);
        assertEquals(9, shadowOf(app.getContentResolver()).getInsertStatements().size());
        dialog(sendActivity, "relayPlatformDialog").getView().findViewById(R.id.relay_platform_wx_friend).performClick();
        // Choosing the friend option shares all 9 saved picture URIs in one intent. The server's
        // relays then grow by exactly 9.
        ArrayList<Uri> uris = shadowOf(sendActivity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, uris.size());
        waitFor("success dialog", () -> dialog(sendActivity, "relaySuccessDialog") != null);
        assertEquals(9, server.state().getAsJsonArray("relays").size() - before);
        // OK on the success dialog finishes the send screen and moves the list to its next batch,
        // the 2 goods after the 9 sent. The list screen stays open.
        dialog(sendActivity, "relaySuccessDialog").getView().findViewById(R.id.tv_relay_success_ok).performClick();

        assertTrue(sendActivity.isFinishing());
        assertEquals("已选2件（每次最多9件）", tip(activity));
        assertFalse(activity.isFinishing());
    }

    /** Fewer than 9: all preselected; unchecking always works; refresh resets; the last batch closes the screen. */
    @Test
    public void selectionRefreshAndLastBatch() throws Exception {
        // With 7 goods, all are preselected. Unchecking rows 6 and 0 gives 5, and checking row 6
        // again gives 6, since checking is refused only at the limit of 9.
        BatchRelayActivity activity = open("1", "1");
        waitFor("goods list", () -> list(activity).getAdapter().getItemCount() == 7);
        assertEquals("已选7件（每次最多9件）", tip(activity));
        tapCheckbox(activity, 6);
        tapCheckbox(activity, 0);
        assertEquals("已选5件（每次最多9件）", tip(activity));
        tapCheckbox(activity, 6);
        assertEquals("已选6件（每次最多9件）", tip(activity));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.batch_relay_refresh);
        refresh.setRefreshing(true);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would call it. The reload restores the full
        // preselection of 7.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull gesture's target
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor("reloaded", () -> !refresh.isRefreshing());
        assertEquals("已选7件（每次最多9件）", tip(activity));

        // All 7 goods are in the current batch, so nothing is left, and the finish event closes
        // the screen.
        EventBus.getDefault().post(new SendUIFinishEvent()); // what the success dialog's OK posts
        assertTrue(activity.isFinishing());
    }

    /** The next batch starts after the last selected goods in list order, not after the last one tapped. */
    @Test
    public void nextBatchFollowsListOrder() {
        BatchRelayActivity activity = open("1", "1");
        waitFor("goods list", () -> list(activity).getAdapter().getItemCount() == 7);
        // Unchecking rows 6 and 2 and then checking row 2 again leaves rows 0 to 5 selected, with
        // row 2 the last tapped. The next batch starts after row 5 and holds only row 6; starting
        // after row 2 would give rows 3 to 6, which is 4 goods.
        tapCheckbox(activity, 6);
        tapCheckbox(activity, 2);
        tapCheckbox(activity, 2);
        EventBus.getDefault().post(new SendUIFinishEvent());
        assertEquals("已选1件（每次最多9件）", tip(activity));
        activity.findViewById(R.id.btn_send).performClick();
        ArrayList<BatchRelayBean.DataBean> goods = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("batchRelayGoods");
        assertEquals(((BatchRelayAdapter) list(activity).getAdapter()).getData().get(6).getId(), goods.get(0).getId());
    }

    /** A goods picture that fails to load, or a goods with fewer than 3, still gets its card (the placeholder stands in). */
    @Test
    public void failedPictureStillMakesTheCard() {
        JsonArray imgs = SendActivityTest.goods("402").getAsJsonArray("images");
        // Points the second picture at a /gone/ path and drops every picture after the first two.
        // Goods 402 then has one failing picture and fewer than 3 pictures.
        imgs.set(1, new JsonPrimitive(imgs.get(1).getAsString().replace("/img/", "/gone/")));
        while (imgs.size() > 2) imgs.remove(2);
        BatchRelayActivity activity = open("4", "1");
        waitFor("goods list", () -> list(activity).getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.btn_send).performClick();
        SendActivity sendActivity = start(SendActivity.class, shadowOf(activity).getNextStartedActivity());
        waitFor("card and picker", () -> dialog(sendActivity, "relayPlatformDialog") != null);
        // The single goods must still produce exactly one gallery insert.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    /** No goods: the empty text and no send; a refused request: the server's message. */
    @Test
    public void emptyListAndErrorDisableSend() {
        // Brand 6 returns no goods, and status 3 is refused with the server's message naming
        // hot_status. In both cases the list shows the text view, and the send button stays
        // disabled.
        BatchRelayActivity empty = open("6", "1");
        waitFor("empty view", () -> empty.findViewById(R.id.tv_title_content) != null);
        assertEquals("暂无内容～", ((TextView) empty.findViewById(R.id.tv_title_content)).getText().toString());
        assertFalse(empty.findViewById(R.id.btn_send).isEnabled());

        BatchRelayActivity refused = open("1", "3");
        waitFor("error view", () -> refused.findViewById(R.id.tv_title_content) != null);
        assertEquals("参数hot_status错误", ((TextView) refused.findViewById(R.id.tv_title_content)).getText().toString());
        assertFalse(refused.findViewById(R.id.btn_send).isEnabled());
    }
}
