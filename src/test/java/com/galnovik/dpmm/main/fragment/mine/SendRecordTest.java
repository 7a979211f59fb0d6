/*
 * Tests the relay record list. Each test changes the server's relays before opening the screen,
 * then checks paging, pull-to-refresh, adding a record's goods to the cart and the empty view.
 * rows counts the adapter's loaded data, while the RecyclerView's children are only the views laid
 * out.
 */
package com.galnovik.dpmm.main.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.MineSendRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** M7: the relay records, paged, refreshed, and one added to the cart. */
public class SendRecordTest extends AppTest {

    /**
     * Appends a relay for user 1. Its id is 100 plus the current array size, so ids stay unique.
     * relay_time is now in seconds shifted by relayIn, so -100000 dates a record about 28 hours
     * back.
     */
    private static void addRelay(String goodsId, int money, int relayIn) {
        JsonArray relays = server.state().getAsJsonArray("relays");
        JsonObject relay = new JsonObject();
        relay.addProperty("id", String.valueOf(100 + relays.size()));
        relay.addProperty("user_id", "1");
        relay.addProperty("goods_id", goodsId);
        relay.addProperty("relay_money", money);
        relay.addProperty("relay_time", System.currentTimeMillis() / 1000 + relayIn);
        relays.add(relay);
    }

    private MineSendRecordActivity open() throws Exception {
        loginAsSeedUser();
        MineSendRecordActivity a = Robolectric.buildActivity(MineSendRecordActivity.class).setup().get();
        return a;
    }

    private static RecyclerView list(MineSendRecordActivity a) {
        return a.findViewById(R.id.recyclerview);
    }

    private static int rows(MineSendRecordActivity a) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list(a).getAdapter()).getData().size();
    }

    @Test
    public void pagesThroughTheRecordsAndRefreshes() throws Exception {
        // Nine older records push the total past one page, so a second load is needed; with i
        // growing, each record is one second older than the previous one.
        for (int i = 0; i < 9; i++) {
            addRelay("102", i, -100000 - i);
        }
        int total = server.state().getAsJsonArray("relays").size();
        MineSendRecordActivity a = open();
        waitFor("the first page", () -> rows(a) > 0);
        int firstPage = rows(a);
        // The first page holds fewer rows than the server has, so the next step really loads
        // another page.
        assertTrue(firstPage < total);
        // Scrolling to the last loaded row triggers the load of the next page, until every record
        // is in.
        list(a).scrollToPosition(list(a).getAdapter().getItemCount() - 1);
        waitFor("the next page", () -> rows(a) == total);

        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // A record dated now for goods 101 is expected in the first row after the refresh.
        addRelay("101", 3, 0);
        // the same as the user's pull: the listener the screen set on the layout
        org.robolectric.util.ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The refresh reloads only the first page, so the count drops back to firstPage, and the
        // wait also requires the spinner to have stopped.
        waitFor("the refreshed first page", () -> rows(a) == firstPage && !refresh.isRefreshing());
        list(a).scrollToPosition(0);
        waitFor("the row", () -> list(a).findViewHolderForAdapterPosition(0) != null);
        TextView title = list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content_title);
        assertEquals("安然 纯棉圆领T恤", title.getText().toString());
    }

    @Test
    public void addsARecordsGoodsToTheCart() throws Exception {
        // One record for goods 109 dated now; the test expects it in row 0.
        addRelay("109", 8, 0);
        MineSendRecordActivity a = open();
        waitFor("the rows", () -> list(a).findViewHolderForAdapterPosition(0) != null);
        list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relay_record_add_to_chart).performClick();
        // The row's add-to-cart button opens a sheet tagged addToCart. Tapping plus and then
        // confirm adds the goods to the seed user's cart on the server and closes the sheet.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("addToCart");
        sheet.getDialog().findViewById(R.id.iv_add).performClick();
        sheet.getDialog().findViewById(R.id.enter_add_to_cart).performClick();
        waitFor("the cart", () -> cartHas("109"));
        waitFor("the sheet to close", () -> a.getSupportFragmentManager().findFragmentByTag("addToCart") == null);
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void showsTheEmptyViewWhenThereAreNoRecords() throws Exception {
        // Replacing the relays array with an empty one leaves the server with no records at all.
        server.state().add("relays", new JsonArray());
        MineSendRecordActivity a = open();
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        // With no data the list shows exactly one child, the empty view, and only once refreshing
        // has stopped.
        waitFor("the empty view", () -> !refresh.isRefreshing() && list(a).getChildCount() == 1);
        assertEquals(0, rows(a));
        TextView empty = list(a).getChildAt(0).findViewById(R.id.tv_title_content);
        assertEquals(LoadEmptyUtil.NO_CONTENT_YET, empty.getText().toString());
    }

    /**
     * True if the carts array has a row for user 1 with this goods id; the quantity is not
     * checked.
     */
    private static boolean cartHas(String goodsId) {
        for (JsonElement row : server.state().getAsJsonArray("carts")) {
            JsonObject cart = row.getAsJsonObject();
            if (cart.get("user_id").getAsString().equals("1") && cart.get("goods_id").getAsString().equals(goodsId)) {
                return true;
            }
        }
        return false;
    }
}
