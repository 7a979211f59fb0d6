/*
 * Exercises the brand screens under Robolectric against the test server: the brand list and its
 * search, a brand page with its goods tabs, paging and long-press copy, the upcoming-brand page,
 * the markup sheet that leads to the send or batch-relay screen, and the image viewer. The static
 * helpers find views inside fragments and wait for asynchronous loads, and BrandRulesTest reuses
 * them. Each test first waits for a count or a text to appear and only then asserts. The counts it
 * expects (six brands, five goods on page one, seven in all) depend on what the server serves.
 */
package com.galnovik.dpmm.main.fragment.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.dpmm.main.fragment.brand.adapter.BrandSearchAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.adapter.BrandGoodsBroadcastAdapter;
import com.galnovik.dpmm.main.fragment.brand.details.ui.BrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.details.ui.NoticeBrandHomeDetails;
import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.BrandGoodsFragment;
import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.dpmm.main.fragment.brand.ui.BrandFragment;
import com.galnovik.dpmm.send.ui.SendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs B1-B3, X2's markup sheet, X3 from a brand page and X5 on the brand page. */
public class BrandJobsTest extends AppTest {

    /** Texts of all TextViews under a view. */
    public static List<String> texts(View v) {
        // Walks the tree depth-first in child order, adding each TextView's text and recursing
        // into each ViewGroup, so every tab label of an indicator ends up in one list that tests
        // search with contains.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The row view at a position, laid out after scrolling to it. */
    public static View row(RecyclerView rv, int position) {
        // Scrolling makes the RecyclerView lay out and bind the row;
        // findViewHolderForAdapterPosition gives null until the row is attached, hence the wait.
        // Used with a position equal to the data size, it reaches the footer row.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The image paths are derived from the id, so id "4" gives /img/brand_4_bg.png and
     * /img/brand_4_logo.png, the same shape the brand list is expected to send when a brand is
     * tapped.
     */
    static Intent brandIntent(Class<?> cls, String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("intent_brand_name", name).putExtra("intent_brand_class_id", id)
                .putExtra("intent_brand_img_bg", "/img/brand_" + id + "_bg.png")
                .putExtra("intent_brand_img_logo", "/img/brand_" + id + "_logo.png");
    }

    static BrandGoodsFragment tab(FragmentActivity a, int index) {
        // Goods tabs are collected in fragment-manager order, so index 0 is the first
        // BrandGoodsFragment found.
        List<BrandGoodsFragment> tabs = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrandGoodsFragment) tabs.add((BrandGoodsFragment) f);
        }
        waitFor("tab " + index, () -> tabs.size() > index);
        return tabs.get(index);
    }

    static RecyclerView list(Fragment f) {
        // The fragment's view must already exist; getView is null before the fragment is created.
        return f.getView().findViewById(R.id.rv_live_list);
    }

    static BrandGoodsBroadcastAdapter adapter(Fragment f) {
        return (BrandGoodsBroadcastAdapter) list(f).getAdapter();
    }

    /**
     * The list is expected sorted by index letter, filtered by the search text, and a tap must
     * pass the brand's name, id and image paths on to BrandHomeDetails.
     */
    @Test
    public void brandTabListsSortedFiltersAndOpensABrand() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrandFragment fragment = BrandFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = fragment.getView().findViewById(R.id.recyclerview);
        BrandSearchAdapter adapter = (BrandSearchAdapter) rv.getAdapter();
        // The adapter is filled from the server in the background, so the test waits for all six
        // brands before reading them.
        waitFor("the brands", () -> adapter.getData().size() == 6);
        StringBuilder order = new StringBuilder();
        // Each entry is written as its index letter followed by its name, e.g. "A安然", so one
        // string checks both the letters and the order.
        for (BrandSearchBean b : adapter.getData()) order.append(b.getBaseIndexTag()).append(b.getName()).append(' ');
        assertEquals("A安然 B白鹭 C春风 H海棠 Y云裳 Z竹影 ", order.toString());

        ((EditText) fragment.getView().findViewById(R.id.et_search)).setText("海");
        // Setting the search text alone does not filter; the tv_search click runs the search.
        fragment.getView().findViewById(R.id.tv_search).performClick();
        waitFor("the filtered list", () -> adapter.getData().size() == 1);
        assertEquals("海棠", adapter.getData().get(0).getName());

        // Tapping the single remaining row starts BrandHomeDetails; the id "4" and the image
        // suffixes show the row carries the brand's id and its image paths.
        row(rv, 0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BrandHomeDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("海棠", next.getStringExtra("intent_brand_name"));
        assertEquals("4", next.getStringExtra("intent_brand_class_id"));
        assertTrue(next.getStringExtra("intent_brand_img_bg").endsWith("brand_4_bg.png"));
        assertTrue(next.getStringExtra("intent_brand_img_logo").endsWith("brand_4_logo.png"));
    }

    @Test
    public void brandPageTabsPageByFiveAndCountWhatIsListed() {
        // The tab labels carry the listed count in parentheses: page one gives 5 in the limited
        // tab and 2 in the permanent one.
        BrandHomeDetails page = Robolectric.buildActivity(BrandHomeDetails.class,
                brandIntent(BrandHomeDetails.class, "1", "安然")).setup().get();
        View indicator = page.findViewById(R.id.magic_indicator);
        BrandGoodsFragment limited = tab(page, 0);
        // The counts are written into the labels only after loading, so both are awaited together.
        waitFor("both tab counts", () -> texts(indicator).contains("限时热销(5)") && texts(indicator).contains("永久热销(2)"));
        assertEquals(5, adapter(limited).getData().size());
        // String.valueOf on the list searches the joined texts, so the prefix 距离结束 may be part of
        // a longer text such as the running countdown.
        assertTrue(texts(row(list(limited), 0)).toString(), texts(row(list(limited), 0)).get(0) != null
                && String.valueOf(texts(row(list(limited), 0))).contains("距离结束"));

        row(list(limited), 0).performLongClick();   // X4: copies the goods text
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the goods title and a newline and ends with 货号： followed by
        // the goods code, so only its two ends are checked.
        assertTrue(copied, copied.startsWith(adapter(limited).getData().get(0).getTitle() + "\n")
                && copied.endsWith("货号：" + adapter(limited).getData().get(0).getGood_code()));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        row(list(limited), 5);   // the load-more footer asks for page 2
        // Page 2 adds two goods, 5 + 2 = 7, and the tab label rises from 5 to 7 along with what is
        // listed.
        waitFor("page 2", () -> adapter(limited).getData().size() == 7);
        waitFor("the count after paging", () -> texts(indicator).contains("限时热销(7)"));
        // Position 7 is again one past the data; once there is no further page, the footer shows
        // 没有更多数据了 instead of loading.
        waitFor("the end of the list", () -> texts(row(list(limited), 7)).contains("没有更多数据了"));
        assertTrue(texts(indicator).contains("限时热销(7)"));
    }

    @Test
    public void upcomingBrandPageListsGoodsNotYetStartedWithoutCartButton() {
        // Goods of an upcoming brand have not started: the add-to-cart button is INVISIBLE, so the
        // row keeps its layout, and the countdown counts to the start with 距离开始.
        NoticeBrandHomeDetails page = Robolectric.buildActivity(NoticeBrandHomeDetails.class,
                brandIntent(NoticeBrandHomeDetails.class, "2", "白鹭")).setup().get();
        BrandGoodsFragment limited = tab(page, 0);
        View indicator = page.findViewById(R.id.magic_indicator);
        waitFor("the upcoming goods", () -> texts(indicator).contains("限时热销(2)"));
        View first = row(list(limited), 0);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_add_cart).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.tv_deadline)).getText().toString().startsWith("距离开始"));
    }

    @Test
    public void markupSheetSendsOneGoodsWithMarkupAndStartsABatchRelay() {
        // The markup typed in the input dialog must reach SendActivity together with the goods' id
        // and prices, and the page's batch_relay button must lead to BatchRelayActivity with the
        // brand's id and name.
        BrandHomeDetails page = Robolectric.buildActivity(BrandHomeDetails.class,
                brandIntent(BrandHomeDetails.class, "1", "安然")).setup().get();
        BrandGoodsFragment limited = tab(page, 0);
        waitFor("the goods", () -> adapter(limited).getData().size() == 5);
        String id = adapter(limited).getData().get(0).getId();
        // The send button on a goods row opens the markup sheet as a dialog fragment tagged
        // relayAddPriceDialog.
        row(list(limited), 0).findViewById(R.id.btn_send).performClick();
        Dialog sheet = sheet(page);
        sheet.findViewById(R.id.btn_add_price).performClick();
        // The input dialog has opened once the latest dialog is no longer the sheet.
        waitFor("the markup dialog", () -> ShadowDialog.getLatestDialog() != sheet);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_dialog_input_content)).setText("5");
        // Confirming 5 relabels the sheet's button to 已加价5元, and the same amount is sent as
        // set_add_price.
        input.findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals("已加价5元", ((TextView) sheet.findViewById(R.id.btn_add_price)).getText().toString());
        sheet.findViewById(R.id.btn_add_price_next_step).performClick();
        waitFor("the send screen", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertTrue(send.getBooleanExtra("isAddPrice", false));
        assertEquals(5, send.getIntExtra("set_add_price", 0));
        assertEquals(id, send.getStringExtra("goods_id"));
        // The current price 89 and purchase fee 10 belong to the first goods the server serves for
        // this brand.
        assertEquals("89", send.getStringExtra("goods_now_price"));
        assertEquals("10", send.getStringExtra("goods_purchase_fee"));

        // The batch button opens the sheet again for the whole brand; next step leads to
        // BatchRelayActivity rather than SendActivity.
        page.findViewById(R.id.batch_relay).performClick();
        sheet(page).findViewById(R.id.btn_add_price_next_step).performClick();
        waitFor("the batch screen", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent batch = shadowOf(page).getNextStartedActivity();
        assertEquals(BatchRelayActivity.class.getName(), batch.getComponent().getClassName());
        // The default of true means the check also fails if isAddPrice is missing from the intent.
        assertFalse(batch.getBooleanExtra("isAddPrice", true));
        assertEquals("1", batch.getStringExtra("brandId"));
        assertEquals("安然", batch.getStringExtra("brandName"));
        assertEquals("1", batch.getStringExtra("brandGoodsStatus"));
    }

    private static Dialog sheet(FragmentActivity page) {
        // Waits for the fragment to be registered, its dialog to be showing and its content to
        // hold btn_add_price; with the fragment check alone, the dialog's views could still be
        // missing.
        waitFor("the markup sheet", () -> page.getSupportFragmentManager().findFragmentByTag("relayAddPriceDialog") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_price) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridTapOpensTheViewerAndBackClosesIt() {
        // Tapping an image in a row's grid opens the page's shared image viewer, and back must
        // close the viewer without finishing the page.
        BrandHomeDetails page = Robolectric.buildActivity(BrandHomeDetails.class,
                brandIntent(BrandHomeDetails.class, "1", "安然")).setup().get();
        BrandGoodsFragment limited = tab(page, 0);
        waitFor("the goods", () -> adapter(limited).getData().size() == 5);
        ViewGroup grid = row(list(limited), 0).findViewById(R.id.grid);
        View viewer = page.findViewById(R.id.imageViewer);
        assertEquals(View.GONE, viewer.getVisibility());
        // Child 1 is the grid's second image.
        grid.getChildAt(1).performClick();
        waitFor("the viewer", () -> viewer.getVisibility() == View.VISIBLE);
        // onKeyDown returns true because back is used to close the viewer; isFinishing staying
        // false shows the page itself stayed open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor("the viewer to close", () -> viewer.getVisibility() != View.VISIBLE);
        assertFalse(page.isFinishing());
    }
}
