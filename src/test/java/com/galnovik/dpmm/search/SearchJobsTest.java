/*
 * Exercises the goods search screen against the test server. Typing into et_search loads results
 * in pages of ten through the adapter's load-more footer. A row opens either the image viewer or
 * the send flow, and clearing the text empties the screen while cancel closes it. addGoods seeds
 * the catalogue with numbered copies so the counts are known, and intercept holds a reply back to
 * show that a reply for older text is dropped. The last test checks that the rows' countdown stops
 * once the screen is destroyed.
 */
package com.galnovik.dpmm.search;

import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.row;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.search.adapter.SearchAdapter;
import com.galnovik.dpmm.search.ui.SearchActivity;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;

/** Job B4: goods search as the user types, paged, with send, the viewer and cancel. */
public class SearchJobsTest extends AppTest {

    /** Adds n goods titled "<title> i" to the server's catalogue, copies of goods 101. */
    static void addGoods(String title, int n) {
        // The additions are made while holding the state object's lock. Ids and titles count from
        // 1, so n = 12 gives ids 9001 to 9012 and titles "<title> 1" to "<title> 12".
        JsonObject state = server.state();
        synchronized (state) {
            JsonArray goods = state.getAsJsonArray("goods");
            JsonObject model = goods.get(0).getAsJsonObject();
            for (int i = 1; i <= n; i++) {
                JsonObject g = model.deepCopy();
                g.addProperty("id", String.valueOf(9000 + i));
                g.addProperty("title", title + " " + i);
                goods.add(g);
            }
        }
    }

    @Test
    public void searchPagesAsTheUserTypesAndSendsAGoods() {
        addGoods("测试款", 12);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        SearchAdapter adapter = (SearchAdapter) rv.getAdapter();
        ((EditText) search.findViewById(R.id.et_search)).setText("测试款");
        // The 12 matches come ten to a page, so the first page shows 10.
        waitFor("page 1", () -> adapter.getData().size() == 10);
        row(rv, 10);   // the load-more footer asks for page 2
        waitFor("page 2", () -> adapter.getData().size() == 12);
        // After page 2, the footer moves to position 12 and shows the end text instead of loading.
        waitFor("the end", () -> texts(row(rv, 12)).contains("没有更多数据了"));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_deadline).getVisibility());

        ViewGroup grid = row(rv, 0).findViewById(R.id.grid);
        grid.getChildAt(0).performClick();
        waitFor("the viewer", () -> search.findViewById(R.id.imageViewer).getVisibility() == View.VISIBLE);

        String id = adapter.getData().get(0).getId();
        // Row 0's id is read first so that the send intent can be matched to it.
        row(rv, 0).findViewById(R.id.btn_send).performClick();
        waitFor("the markup sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_price_next_step) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_add_price_next_step).performClick();
        waitFor("the send screen", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent send = shadowOf(search).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(id, send.getStringExtra("goods_id"));
        // Next step was tapped without entering a markup, and 0 arrives as set_add_price.
        assertEquals(0, send.getIntExtra("set_add_price", -1));

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // With no text, the adapter empties and its empty view becomes the only row.
        waitFor("the empty view", () -> adapter.getData().isEmpty() && texts(row(rv, 0)).contains("暂无内容～"));
        search.findViewById(R.id.tv_cancel_search).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aLateReplyForEarlierTextLeavesTheCurrentResults() {
        addGoods("测试款", 12);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchAdapter adapter = (SearchAdapter) ((RecyclerView) search.findViewById(R.id.rv_search_result)).getAdapter();
        CompletableFuture<Void> late = new CompletableFuture<>();
        // The reply for "测试款" is fetched but held in the interceptor until late completes, so it
        // reaches the app after the reply for "测试款 1".
        OkHttpClient client = intercept(chain -> {
            okhttp3.Response reply = chain.proceed(chain.request());
            if ("测试款".equals(chain.request().url().queryParameter("title"))) late.join();
            return reply;
        });
        ((EditText) search.findViewById(R.id.et_search)).setText("测试款");
        ((EditText) search.findViewById(R.id.et_search)).setText("测试款 1");
        // Four titles contain "测试款 1": numbers 1, 10, 11 and 12.
        waitFor("results for the current text", () -> adapter.getData().size() == 4);
        late.complete(null);
        // Once no call is running, the held reply has been handed back. Idling the main looper
        // then runs whatever that reply posted, and the results still number 4.
        waitFor("the earlier reply", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getData().size());
    }

    @Test
    public void closingTheScreenStopsTheCountdownTick() {
        addGoods("测试款", 3);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchAdapter adapter = (SearchAdapter) ((RecyclerView) screen.get().findViewById(R.id.rv_search_result)).getAdapter();
        ((EditText) screen.get().findViewById(R.id.et_search)).setText("测试款");
        waitFor("results", () -> adapter.getData().size() == 3);
        // Rest time of the first row before closing. After the screen is destroyed and the clock
        // advances three seconds, the value must be unchanged.
        int left = adapter.getData().get(0).getRest_time();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, adapter.getData().get(0).getRest_time());
    }
}
