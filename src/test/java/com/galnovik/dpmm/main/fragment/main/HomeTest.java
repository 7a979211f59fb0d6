/*
 * Drives the home fragment under Robolectric inside a minimal host activity and checks what it
 * shows and starts against server data. Each test reads that data through the same PHP endpoints
 * or edits it directly through server.state(). openHome must run before anything else: it
 * registers Picasso's provider, clears Picasso's singleton, builds Host and commits MainFragment.
 * The helpers then find the pager's child fragments, lay out RecyclerViews so rows and load-more
 * footers get bound, collect tab titles, and read started intents, toasts and the clipboard. The
 * "jobs" tests walk user flows, and the "rules" tests cover version prompts, pager view teardown
 * and EventBus relays that arrive late.
 */
package com.galnovik.dpmm.main.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.WebViewFragment;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.event.ToBatchRelayUIEvent;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.details.ui.NoticeBrandHomeDetails;
import com.galnovik.dpmm.main.fragment.main.realtime.GoodsNoticeFragment;
import com.galnovik.dpmm.main.fragment.main.realtime.PictureViewDialogFragment;
import com.galnovik.dpmm.main.fragment.main.realtime.RealTimeFragment;
import com.galnovik.dpmm.main.fragment.main.ui.BottomPopWindow;
import com.galnovik.dpmm.main.fragment.main.ui.LiveNewFragment;
import com.galnovik.dpmm.main.fragment.main.ui.MainFragment;
import com.galnovik.dpmm.main.fragment.main.ui.ShareListDialog;
import com.galnovik.dpmm.search.ui.SearchActivity;
import com.galnovik.dpmm.send.ui.SendActivity;
import com.galnovik.dpmm.send.ui.SharePlatformDialogFragment;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The home tab, hosted as MainActivity hosts it, against the stand-in server. */
public class HomeTest extends AppTest {

    /** A plain app activity holding the home fragment, as MainActivity's container does. */
    public static class Host extends BaseMvpActivity {
        /**
         * setTheme has to come before super.onCreate so that every view inflated in this window,
         * including the fragment's, resolves AppTheme's attributes.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Ignoring every layout id leaves the window's content frame empty, so nothing else sits
         * beside the fragment that openHome adds.
         */
        @Override
        public void setContentView(int layoutResID) {
            // the home fragment goes straight into the window's content frame
        }

        /**
         * Returns 0 because no layout is used; the overridden setContentView would ignore any id
         * anyway.
         */
        @Override
        protected int getContentView() {
            return 0;
        }

        /**
         * The three MVP hooks stay empty, so the host adds no views, data loading or listeners of
         * its own and everything observed comes from MainFragment.
         */
        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListener() {
        }
    }

    /**
     * Host and home are null until openHome runs. A second openHome in the same test replaces both
     * with a fresh activity and fragment.
     */
    private Host host;
    private MainFragment home;

    /**
     * Must precede every helper that touches home or host, because they dereference these fields
     * and the fragment's view without checks.
     */
    private void openHome() throws Exception {
        // the platform creates the manifest's providers at app start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // and Picasso's singleton would keep an earlier test's context, whose cache folder is gone
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        // The singleton field is private static, so reflection is the only route to it.
        picasso.setAccessible(true);
        // Nulling the static field makes Picasso build a new instance on its next use, bound to
        // this test's context.
        picasso.set(null, null);
        // setup() drives the activity through create, start and resume, so the fragment
        // transaction below commits into a live window.
        host = Robolectric.buildActivity(Host.class).setup().get();
        home = MainFragment.newInstance();
        // commitNow attaches the fragment synchronously, so home.getView() is non-null as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    /**
     * Page 0 holds RealTimeFragment and page 2 holds GoodsNoticeFragment, which is why the tests
     * switch tabs with setCurrentItem(2) and setCurrentItem(0).
     */
    private ViewPager pager() {
        return home.getView().findViewById(R.id.main_view_pager);
    }

    /**
     * Matches the exact class rather than subclasses, and skips fragments without a view. The
     * pager can keep a fragment whose view it has destroyed, as the swipe test shows. Returns null
     * when nothing matches, which is why callers poll it inside waitFor.
     */
    @SuppressWarnings("unchecked")
    private <F extends Fragment> F child(Class<F> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null) return (F) f;
        }
        return null;
    }

    /**
     * Throws a NullPointerException if the fragment has no view, so callers first confirm a view
     * exists through child.
     */
    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * The unchecked cast assumes every list here uses a BaseQuickAdapter, whose getData exposes
     * the loaded rows.
     */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** Lays the list out at its end, which shows the load-more footer. */
    private static void scrollToEnd(RecyclerView rv) {
        // The detached list is never laid out on its own. The explicit 480x800 measure and layout
        // make it bind the rows near its end, and binding the footer is what asks for the next
        // page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    /**
     * Unlike scrollToEnd, this uses a 2400-pixel-tall layout so more rows are bound around the
     * position. findViewHolderForAdapterPosition returns null for an unbound row, which would fail
     * here with a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2400);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Tab titles embed live counts, so tests compare against formatted strings. Texts come out in
     * depth-first order from every TextView under the indicator.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        collect(home.getView().findViewById(R.id.magic_indicator), out);
        return out;
    }

    /**
     * Recurses through ViewGroups and records a view's text when it is a TextView. A TextView that
     * is also a ViewGroup would be recorded and then searched.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The latest toast says text (utilcode's toasts carry their text in a custom view). */
    private static boolean toasted(String text) {
        // Only the latest toast counts, so an earlier toast with the same text does not satisfy a
        // later check.
        if (ShadowToast.getLatestToast() == null) return false;
        List<String> texts = new ArrayList<>();
        if (ShadowToast.getLatestToast().getView() != null) collect(ShadowToast.getLatestToast().getView(), texts);
        // When the text is not found in the custom view's texts, this falls back to ShadowToast's
        // text for toasts built the ordinary way.
        return texts.contains(text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Makes a blocking OkHttp call straight to the server, bypassing the app. Expected values
     * therefore come from the same data the app reads. The call throws if the body is not a JSON
     * object.
     */
    private static JsonObject php(String path) throws Exception {
        Request request = new Request.Builder().url(server.phpRoot() + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Each call pops one intent from the application's started-activity queue and returns null
     * once the queue is empty. The assertNull checks rely on that to show nothing more was
     * started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns seconds, matching the units of the start_time and end_time fields written below.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Adds n sessions to the server: live now, or starting later. */
    private static void addSessions(int n, boolean upcoming) {
        // Edits the server's state in place, so later requests from the app and from php() both
        // see the added sessions.
        JsonArray live = server.state().getAsJsonArray("live");
        for (int i = 0; i < n; i++) {
            JsonObject s = new JsonObject();
            // Ids grow with the array, so repeated calls never clash. With 3 sessions present, the
            // loop writes ids 903, 904 and so on, because live.size() grows after each add.
            s.addProperty("id", String.valueOf(900 + live.size()));
            s.addProperty("brand_id", "1");
            s.addProperty("describe", "加开专场 " + i);
            // Upcoming sessions start an hour ahead, staggered by i seconds. Live ones started a
            // minute ago, and all of them end two hours out.
            s.addProperty("start_time", upcoming ? now() + 3600 + i : now() - 60);
            s.addProperty("end_time", now() + 7200 + i);
            live.add(s);
        }
    }

    // ---- jobs ----

    @Test
    public void bannerAndTabCountsFromTheLists() throws Exception {
        // The counts are read before opening home so the expected tab titles match what the app
        // will fetch.
        String live = php("RtLive/getList").get("count").getAsString();
        String upcoming = php("RtLive/getList?type=1").get("count").getAsString();
        String fresh = php("goods/index?live_status=2").get("new_num").getAsString();
        openHome();
        ViewPager banner = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.banner_ad)).getChildAt(0);
        // The banner's first child is its ViewPager, whose adapter appears only after the banner
        // reply arrives.
        waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        String liveTitle = home.getString(R.string.main_live_fragment_title, live);
        String newTitle = home.getString(R.string.main_new_fragment_title, fresh);
        waitFor("live and new counts", () -> titles().contains(liveTitle) && titles().contains(newTitle));
        // The upcoming count is checked only after moving to the third tab.
        pager().setCurrentItem(2, false);
        waitFor("upcoming count", () -> titles().contains("上新预告 " + upcoming));

        View searchBar = home.getView().findViewById(R.id.ll_search_bar);
        // The search bar stays hidden while the header is expanded. Collapsing it without
        // animation, the false second argument, makes it appear.
        assertEquals(View.GONE, searchBar.getVisibility());
        ((AppBarLayout) home.getView().findViewById(R.id.abl)).setExpanded(false, false);
        waitFor("collapsed header", () -> searchBar.getVisibility() == View.VISIBLE);
        searchBar.performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannerClickOpensTheLinkOrTheBrand() throws Exception {
        // Banners without a url open the brand page, and those with one open the link, so the loop
        // checks whichever branch each entry takes.
        JsonArray banners = php("banner/index").getAsJsonArray("data");
        openHome();
        ViewGroup bannerView = home.getView().findViewById(R.id.banner_ad);
        ViewPager banner = (ViewPager) bannerView.getChildAt(0);
        waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        for (int i = 0; i < banners.size(); i++) {
            JsonObject b = banners.get(i).getAsJsonObject();
            // The banner's current item need not be 0, so this subtracts the offset within the
            // current cycle and adds i to reach entry i of that cycle. With current 500 and 3
            // banners it lands on 498 + i.
            banner.setCurrentItem(banner.getCurrentItem() - banner.getCurrentItem() % banners.size() + i, false);
            // Idling the main looper lets the page change settle before the on-screen page is
            // looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            currentPage(banner).performClick();
            Intent intent = nextStarted();
            if (!b.get("url").getAsString().isEmpty()) {
                assertEquals(WebViewFragment.class.getName(), intent.getComponent().getClassName());
                assertEquals(b.get("url").getAsString(), intent.getStringExtra("url"));
                // Launching the started intent checks that the screen's web_view actually loads
                // the banner's url.
                WebView page = Robolectric.buildActivity(WebViewFragment.class, intent).setup().get()
                        .findViewById(R.id.web_view);
                assertEquals(b.get("url").getAsString(), shadowOf(page).getLastLoadedUrl());
            } else {
                assertEquals(BrandHomeDetails.class.getName(), intent.getComponent().getClassName());
                assertEquals(b.get("class_id").getAsString(), intent.getStringExtra("intent_brand_class_id"));
                assertEquals(b.get("brand_title").getAsString(), intent.getStringExtra("intent_brand_name"));
            }
        }
    }

    /**
     * Picks the child whose left edge equals the pager's scroll offset, which is the page on
     * screen. Throws when no page is laid out there.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) return child;
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void newerVersionPromptsAndUpgradeOpensTheUrl() throws Exception {
        // Raising the server's version above the installed one is what makes the upgrade dialog
        // appear.
        JsonObject version = server.state().getAsJsonObject("version");
        version.addProperty("version", "1.2.0");
        openHome();
        waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An upgrade that is not forced can be cancelled, in contrast with the toUpgrade case in
        // the rules section.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle so the click's posted work runs before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(version.get("url").getAsString(), intent.getDataString());
    }

    @Test
    public void liveSessionsPageOpenBrandAndCopy() throws Exception {
        // Twelve extra sessions push the list past one page of 10, so a second page must load.
        addSessions(12, false);
        // total includes the sessions added above. If the server held 3, total is 15, and page 2
        // brings the remaining 5.
        int total = php("RtLive/getList").get("count").getAsInt();
        openHome();
        waitFor("live page 1", () -> child(RealTimeFragment.class) != null
                && adapter(list(child(RealTimeFragment.class), R.id.rcv_realtime)).getData().size() == 10);
        RecyclerView rv = list(child(RealTimeFragment.class), R.id.rcv_realtime);
        scrollToEnd(rv);
        waitFor("live page 2", () -> adapter(rv).getData().size() == total);

        JsonObject first = php("RtLive/getList").getAsJsonArray("data").get(0).getAsJsonObject();
        // A row click passes the session's brand_id as the class id extra, together with the brand
        // name.
        row(rv, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(BrandHomeDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.get("brand_id").getAsString(), intent.getStringExtra("intent_brand_class_id"));
        assertEquals(first.get("brand").getAsString(), intent.getStringExtra("intent_brand_name"));

        // A long press copies the session's describe text to the clipboard.
        row(rv, 0).performLongClick();
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first.get("describe").getAsString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView thumbs = row(rv, 0).findViewById(R.id.rcv_real_time_brandpiclist);
        // The nested thumbnail list needs its own measure and layout before item 1 is bound and
        // clickable.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 480, 200);
        thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picture dialog is added under the tag "helloworld" in home's child fragment manager
        // and opens at the thumbnail that was tapped, here 1.
        waitFor("pictures", () -> home.getChildFragmentManager().findFragmentByTag("helloworld") != null);
        PictureViewDialogFragment pictures =
                (PictureViewDialogFragment) home.getChildFragmentManager().findFragmentByTag("helloworld");
        ViewPager pages = pictures.getView().findViewById(R.id.vp_dialog_picture);
        assertEquals(1, pages.getCurrentItem());
        File folder = new File(Constant.DPMM_SAVE_FILE_ROOT_PATH);
        // The save folder may not exist before the first download, so the file count starts at 0
        // in that case.
        int before = folder.exists() ? folder.listFiles().length : 0;
        currentPage(pages).findViewById(R.id.iv_download_img).performClick();
        // Picasso hands results over in delayed batches, which run only as the (paused) clock moves on.
        waitFor("saved", () -> {
            // Each poll advances the paused clock by 50 ms. Without that, the delayed handoff
            // never runs and the toast never shows.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return toasted("保存成功");
        });
        // Exactly one new file shows a single download was written.
        assertEquals(before + 1, folder.listFiles().length);
    }

    @Test
    public void newGoodsPageBrandSendCopyCartAndPictures() throws Exception {
        JsonArray goods = server.state().getAsJsonArray("goods");
        JsonObject model = goods.get(0).getAsJsonObject();
        // deepCopy keeps the edits off the original entry. Ids 5000 to 5011 are new, and
        // live_status "2" matches the new-goods query.
        for (int i = 0; i < 12; i++) {
            JsonObject g = model.deepCopy();
            g.addProperty("id", String.valueOf(5000 + i));
            g.addProperty("live_status", "2");
            goods.add(g);
        }
        JsonObject page1 = php("goods/index?live_status=2&page=1");
        // new_num arrives as a string, so it is parsed before being compared with list sizes.
        int total = Integer.parseInt(page1.get("new_num").getAsString());
        openHome();
        waitFor("new goods page 1", () -> child(LiveNewFragment.class) != null
                && adapter(list(child(LiveNewFragment.class), R.id.rv_live_list)).getData().size() == 10);
        RecyclerView rv = list(child(LiveNewFragment.class), R.id.rv_live_list);
        scrollToEnd(rv);
        waitFor("new goods page 2", () -> adapter(rv).getData().size() == total);
        assertTrue(titles().contains(home.getString(R.string.main_new_fragment_title, String.valueOf(total))));
        // One more matching item, id 5100, is added so that a refresh must show total + 1.
        goods.add(model.deepCopy());
        goods.get(goods.size() - 1).getAsJsonObject().addProperty("id", "5100");
        goods.get(goods.size() - 1).getAsJsonObject().addProperty("live_status", "2");
        // Refreshing reloads from page 1, so the list falls back to 10 rows while the tab title
        // shows the new count.
        child(LiveNewFragment.class).onRefresh();
        String refreshed = home.getString(R.string.main_new_fragment_title, String.valueOf(total + 1));
        waitFor("refreshed", () -> titles().contains(refreshed) && adapter(rv).getData().size() == 10);

        JsonObject first = page1.getAsJsonArray("data").get(0).getAsJsonObject();
        row(rv, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(BrandHomeDetails.class.getName(), intent.getComponent().getClassName());
        // The default is 0, so reading 2 proves the extra was set.
        assertEquals(2, intent.getIntExtra("whereTab", 0));
        assertEquals(first.get("class_id").getAsString(), intent.getStringExtra("intent_brand_class_id"));

        // The markup sheet opens in the activity's fragment manager here, not in home's child
        // manager as it does for sessions.
        row(rv, 0).findViewById(R.id.btn_send).performClick();
        FragmentManager fm = host.getSupportFragmentManager();
        waitFor("markup sheet", () -> fm.findFragmentByTag("relayAddPriceDialog") != null);
        ((BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog")).getView()
                .findViewById(R.id.btn_add_price_next_step).performClick();
        intent = nextStarted();
        assertEquals(SendActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.get("id").getAsString(), intent.getStringExtra("goods_id"));
        assertEquals(first.get("present_money").getAsString(), intent.getStringExtra("goods_now_price"));
        // The default is true, so false shows that moving on without choosing a markup sends
        // isAddPrice false.
        assertFalse(intent.getBooleanExtra("isAddPrice", true));

        row(rv, 0).performLongClick();
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the title and a newline and ends with the goods code.
        assertTrue(copied, copied.startsWith(first.get("title").getAsString() + "\n")
                && copied.endsWith(first.get("good_code").getAsString()));

        row(rv, 0).findViewById(R.id.btn_add_cart).performClick();
        // The cart sheet is looked up without waiting, so it must be present right after the
        // click.
        Fragment sheet = child(LiveNewFragment.class).getFragmentManager().findFragmentByTag("addToCart");
        assertEquals(first.get("title").getAsString(),
                ((TextView) sheet.getView().findViewById(R.id.goods_name)).getText().toString());

        Viewer viewer = new Viewer();
        // Registered only around the click, so it catches the event posted during the click and
        // nothing from other tests.
        EventBus.getDefault().register(viewer);
        ViewGroup grid = row(rv, 0).findViewById(R.id.grid);
        grid.getChildAt(1).performClick();
        EventBus.getDefault().unregister(viewer);
        // The grid reports where MAIN and the tapped cell's index, 1.
        assertEquals(ImageViewerEvent.MAIN, viewer.event.getWhere());
        assertEquals(1, viewer.event.getPosition());
    }

    /** Stands in for MainActivity's image viewer, which opens on the grid's event (where 1). */
    public static class Viewer {
        /**
         * Holds the last event received, and stays null if none is posted.
         */
        ImageViewerEvent event;

        @Subscribe
        public void onEvent(ImageViewerEvent e) {
            event = e;
        }
    }

    @Test
    public void upcomingSessionsOpenTheNoticeBrandPage() throws Exception {
        JsonObject first = php("RtLive/getList?type=1").getAsJsonArray("data").get(0).getAsJsonObject();
        openHome();
        pager().setCurrentItem(2, false);
        waitFor("upcoming", () -> child(GoodsNoticeFragment.class) != null
                && !adapter(list(child(GoodsNoticeFragment.class), R.id.rcv_realtime)).getData().isEmpty());
        row(list(child(GoodsNoticeFragment.class), R.id.rcv_realtime), 0).performClick();
        Intent intent = nextStarted();
        assertEquals(NoticeBrandHomeDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.get("brand_id").getAsString(), intent.getStringExtra("intent_brand_class_id"));
        // The default is true, so false shows upcoming sessions open the brand page with sale
        // disabled.
        assertFalse(intent.getBooleanExtra("intent_brand_can_sale", true));
    }

    /**
     * Waits until the live tab's fragment has a view and at least one row, then returns its list.
     */
    private RecyclerView liveList() {
        waitFor("live list", () -> child(RealTimeFragment.class) != null
                && !adapter(list(child(RealTimeFragment.class), R.id.rcv_realtime)).getData().isEmpty());
        return list(child(RealTimeFragment.class), R.id.rcv_realtime);
    }

    @Test
    public void shareSessionPreviewsTheLinkWithMarkup() throws Exception {
        JsonObject first = php("RtLive/getList").getAsJsonArray("data").get(0).getAsJsonObject();
        openHome();
        row(liveList(), 0).findViewById(R.id.tv_real_time_brand_send_all).performClick();
        FragmentManager fm = home.getChildFragmentManager();
        waitFor("share dialog", () -> fm.findFragmentByTag("SHARE_LIST_DIALOG_TAG") != null);
        View sheet = ((ShareListDialog) fm.findFragmentByTag("SHARE_LIST_DIALOG_TAG")).getView();
        // Picking the markup of 10 updates the demo price line in the sheet straight away.
        sheet.findViewById(R.id.mTxtAddPrice10).performClick();
        assertEquals("特价：￥120", ((TextView) sheet.findViewById(R.id.mTxtDemoPrice1)).getText().toString());
        sheet.findViewById(R.id.mBtnPreview).performClick();
        // peek leaves the intent queued, so the following get can read it.
        waitFor("preview", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The preview link carries the session's brand_id as class_id and the chosen markup as
        // plus.
        assertTrue(url, url.contains("class_id=" + first.get("brand_id").getAsString()) && url.contains("plus=10"));
        assertEquals("【活动专场】" + first.get("brand").getAsString(), intent.getStringExtra("title"));

        // send: the same link, then the platform picker; QQ (on this device) gets "#title#\nlink"
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The platform picker targets this package, so it is installed on the device first.
        shadowOf(host.getPackageManager()).installPackage(qq);
        sheet.findViewById(R.id.mBtnSend).performClick();
        waitFor("platform picker", () -> fm.findFragmentByTag("relayPlatformDialog") != null);
        ((SharePlatformDialogFragment) fm.findFragmentByTag("relayPlatformDialog")).getView()
                .findViewById(R.id.relay_platform_qq_friend).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getPackage());
        // The shared text is the preview title between # signs, a newline, then the same preview
        // link.
        assertEquals("#" + intent.getStringExtra("title") + "#\n" + url, share.getStringExtra(Intent.EXTRA_TEXT));
        // The picker closes itself after sending.
        waitFor("picker closed", () -> fm.findFragmentByTag("relayPlatformDialog") == null);
    }

    @Test
    public void shareLinkRepliesWithoutDataOrAfterClosingAreLeftAlone() throws Exception {
        openHome();
        row(liveList(), 0).findViewById(R.id.tv_real_time_brand_send_all).performClick();
        FragmentManager fm = home.getChildFragmentManager();
        waitFor("share dialog", () -> fm.findFragmentByTag("SHARE_LIST_DIALOG_TAG") != null);
        ShareListDialog dialog = (ShareListDialog) fm.findFragmentByTag("SHARE_LIST_DIALOG_TAG");
        // The current OkGo client is saved because intercept changes the client that OkGo holds,
        // and it is restored at the end.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // the preview succeeds but carries no link
        intercept(chain -> chain.proceed(chain.request())
                .newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), "{\"errorCode\":0}")).build());
        dialog.getView().findViewById(R.id.mBtnPreview).performClick();
        // The reply is awaited on whichever client OkGo holds now, the one carrying the
        // interceptor.
        waitFor("the preview reply", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A reply that reports success but has no link starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        OkGo.getInstance().setOkHttpClient(client);
        // the link arrives after the sheet was closed
        synchronized (server.state()) {
            dialog.getView().findViewById(R.id.mBtnSend).performClick();
            dialog.dismiss();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        waitFor("the send reply", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A reply that lands after the sheet is closed opens no platform picker.
        assertNull(fm.findFragmentByTag("relayPlatformDialog"));
    }

    @Test
    public void batchRelayOfASessionOpensTheRelayScreen() throws Exception {
        JsonObject first = php("RtLive/getList").getAsJsonArray("data").get(0).getAsJsonObject();
        openHome();
        row(liveList(), 0).findViewById(R.id.tv_real_time_brand_send).performClick();
        FragmentManager fm = home.getChildFragmentManager();
        waitFor("markup sheet", () -> fm.findFragmentByTag("relayAddPriceDialog") != null);
        ((BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog")).getView()
                .findViewById(R.id.btn_add_price_next_step).performClick();
        Intent intent = nextStarted();
        assertEquals(BatchRelayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.get("brand_id").getAsString(), intent.getStringExtra("brandId"));
        assertEquals(first.get("brand").getAsString(), intent.getStringExtra("brandName"));
        // A live session relays with goods status "1", and isAddPrice is false because no markup
        // was chosen.
        assertEquals("1", intent.getStringExtra("brandGoodsStatus"));
        assertFalse(intent.getBooleanExtra("isAddPrice", true));
    }

    // ---- rules ----

    @Test
    public void sameVersionShowsNoPromptAndAForcedOneCannotBeDismissed() throws Exception {
        openHome();
        waitFor("live list", () -> child(RealTimeFragment.class) != null);
        // The live title stops showing 0 once the list reply is in.
        waitFor("requests answered", () -> !titles().contains(home.getString(R.string.main_live_fragment_title, "0")));
        long settled = System.currentTimeMillis() + 500;
        // The check waits half a second of wall time for the version reply before asserting that
        // no dialog appeared.
        waitFor("version reply", () -> System.currentTimeMillis() > settled);
        assertNull(ShadowDialog.getLatestDialog());

        // A higher version with toUpgrade 1 is a forced upgrade. The second openHome builds a new
        // host that fetches it.
        server.state().getAsJsonObject("version").addProperty("version", "2.0");
        server.state().getAsJsonObject("version").addProperty("toUpgrade", 1);
        openHome();
        waitFor("forced dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // A forced dialog cannot be cancelled and hides its negative button.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void swipingAcrossTheTabsAndBackKeepsTheLiveListWorking() throws Exception {
        openHome();
        liveList();
        RealTimeFragment live = child(RealTimeFragment.class);
        pager().setCurrentItem(2, false);
        // Moving two tabs away destroys the live fragment's view while the fragment itself is
        // kept.
        assertNull("the pager let go of the live list's view", live.getView());
        pager().setCurrentItem(0, false);
        RecyclerView rv = liveList();
        row(rv, 0).findViewById(R.id.tv_real_time_brand_send).performClick();
        FragmentManager fm = home.getChildFragmentManager();
        waitFor("markup sheet", () -> fm.findFragmentByTag("relayAddPriceDialog") != null);
        // After the view is rebuilt, one relay event starts the relay screen exactly once. The
        // following null shows the earlier view left no second listener behind.
        EventBus.getDefault().post(new ToBatchRelayUIEvent(false, 0));
        assertEquals(BatchRelayActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void aClosedMarkupSheetLeavesLaterRelaysToTheirOwnScreen() throws Exception {
        openHome();
        row(liveList(), 0).findViewById(R.id.tv_real_time_brand_send).performClick();
        FragmentManager fm = home.getChildFragmentManager();
        waitFor("markup sheet", () -> fm.findFragmentByTag("relayAddPriceDialog") != null);
        ((BottomPopWindow) fm.findFragmentByTag("relayAddPriceDialog")).dismiss();
        waitFor("sheet closed", () -> fm.findFragmentByTag("relayAddPriceDialog") == null);
        // a brand page's sheet posts the same event
        EventBus.getDefault().post(new ToBatchRelayUIEvent(false, 0));
        assertNull(nextStarted());
    }
}
