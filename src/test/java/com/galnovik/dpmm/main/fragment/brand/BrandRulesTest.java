/*
 * Checks the rules the brand screens rest on: the wording of CountDownTextView, IndexBar's pinyin
 * letters and order, that destroying a brand page stops the goods countdowns, and that a failed
 * load-more retries the same page. It reuses BrandJobsTest's static helpers and, holding the lock
 * on the test server's shared state, removes and restores a brand to force and then clear a
 * failure.
 */
package com.galnovik.dpmm.main.fragment.brand;

import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.adapter;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.brandIntent;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.list;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.row;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.tab;
import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.texts;
import static org.junit.Assert.assertEquals;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.BrandGoodsFragment;
import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Rules the brand jobs rest on: countdown words, pinyin index, paging after an error. */
public class BrandRulesTest extends AppTest {

    /**
     * The direction is set before start; true counts to the end (距离结束), false to the start (距离开始).
     * The text is read right after start, so it is the first formatted value.
     */
    private static String countdown(boolean toEnd, long seconds) {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication());
        view.setIsDead(toEnd);
        view.start(seconds);
        return view.getText().toString();
    }

    @Test
    public void countdownTextsBeforeDuringAndAfter() {
        // 90061 s is 86400 s (1 day) plus 3661 s (1 h 1 min 1 s), hence 1天 01:01:01; below a day
        // no day part is shown, and zero or a negative value gives the finished words.
        assertEquals("距离结束 1天 01:01:01", countdown(true, 90061));
        assertEquals("距离结束 00:00:59", countdown(true, 59));
        assertEquals("已结束", countdown(true, 0));
        assertEquals("距离开始 02:00:00", countdown(false, 7200));
        assertEquals("已开始", countdown(false, -5));
    }

    @Test
    public void brandsGetPinyinLettersAndSortByThem() {
        List<BrandSearchBean> brands = new ArrayList<>();
        for (String name : new String[]{"竹影", "Zara", "123", "白鹭", "安然", "阿玛"}) {
            brands.add(new BrandSearchBean(name, "", "", name, ""));
        }
        new IndexBar(RuntimeEnvironment.getApplication()).getDataHelper().sortSourceDatas(brands);
        StringBuilder order = new StringBuilder();
        for (BrandSearchBean b : brands) order.append(b.getBaseIndexTag()).append(b.getName()).append(' ');
        // Chinese names file under the letter of their pinyin and sort by it, so 阿玛 (ama) comes
        // before 安然 (anran) and Zara before 竹影 (zhuying); a name starting with a digit goes under
        // # at the end.
        assertEquals("A阿玛 A安然 B白鹭 ZZara Z竹影 #123 ", order.toString());
    }

    @Test
    public void aClosedBrandPageStopsCountingDown() {
        // rest_time is read only after the page is destroyed, so a tick just before destroy cannot
        // count; three more seconds on the main looper must leave it unchanged.
        ActivityController<BrandHomeDetails> page = Robolectric.buildActivity(BrandHomeDetails.class,
                brandIntent(BrandHomeDetails.class, "1", "安然")).setup();
        BrandGoodsFragment limited = tab(page.get(), 0);
        waitFor("page 1", () -> adapter(limited).getData().size() == 5);
        BrandGoodsBean.GoodsBean first = adapter(limited).getData().get(0);
        page.pause().stop().destroy();
        int left = first.getRest_time();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(left, first.getRest_time());
    }

    @Test
    public void loadMoreRetryAfterAFailureAsksTheSamePage() {
        BrandHomeDetails page = Robolectric.buildActivity(BrandHomeDetails.class,
                brandIntent(BrandHomeDetails.class, "1", "安然")).setup().get();
        BrandGoodsFragment limited = tab(page, 0);
        waitFor("page 1", () -> adapter(limited).getData().size() == 5);
        // Removing the brand from the server's brands array makes the next page request fail.
        JsonArray brands = server.state().getAsJsonArray("brands");
        JsonElement brand;
        // The server reads its state on another thread, so the change is made while holding the
        // state's lock.
        synchronized (server.state()) {
            brand = brands.remove(0);   // the server now refuses the brand's pages
        }
        // Position 5 is the footer after the five loaded goods; it shows the retry text once its
        // page request has failed.
        waitFor("the failed page", () -> texts(row(list(limited), 5)).contains("加载失败，点击重试"));
        synchronized (server.state()) {
            // The brand is put back, at the end of the array, before the retry tap so that the
            // retried request can succeed.
            brands.add(brand);
        }
        row(list(limited), 5).performClick();
        waitFor("page 2", () -> adapter(limited).getData().size() == 7);
        java.util.Set<String> ids = new java.util.HashSet<>();
        // Seven distinct ids show the retry fetched page 2; fetching page 1 again would repeat ids
        // and shrink the set below 7.
        for (int i = 0; i < 7; i++) ids.add(adapter(limited).getData().get(i).getId());
        assertEquals(7, ids.size());
    }
}
