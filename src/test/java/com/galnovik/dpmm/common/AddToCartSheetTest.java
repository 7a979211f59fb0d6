/*
 * Opens the add-to-cart sheet from the first search result and checks what it sends. A full spec
 * choice with enough stock adds a cart row on the server; a missing quantity, an incomplete
 * choice, too many items or a combination that no stock entry covers is refused with a toast and
 * adds no row. openSheet logs in, searches by title and finds the sheet by its fragment tag. Spec
 * tags are written as group id, colon, child id.
 */
package com.galnovik.dpmm.common;

import static com.galnovik.dpmm.main.fragment.brand.BrandJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.search.ui.SearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job X1: the add-to-cart sheet, opened from a search row of goods 101 (colour x size, stock per pair). */
public class AddToCartSheetTest extends AppTest {
    private String uid;
    private SearchActivity search;
    private DialogFragment sheet;

    /**
     * uid keeps the logged-in user's id for the cart lookups. The wait needs both a result and a
     * bound first row before that row's add button can be clicked.
     */
    private View openSheet(String title) throws Exception {
        uid = loginAsSeedUser();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_search_result);
        ((EditText) search.findViewById(R.id.et_search)).setText(title);
        waitFor("the goods", () -> ((RecyclerView.Adapter) rv.getAdapter()).getItemCount() > 0
                && rv.findViewHolderForAdapterPosition(0) != null);
        row(rv, 0).findViewById(R.id.btn_add_cart).performClick();
        sheet = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("addToCart");
        View root = sheet.getView();
        // Spec tags are added after the sheet opens, so the appearance of tag 1:11 (group 1, child
        // 11) marks the choices as ready.
        waitFor("the spec tags", () -> root.findViewWithTag("1:11") != null);
        return root;
    }

    private static void tap(View root, String tag) {
        // A tag is clicked only once it has a click listener; a click on a tag without one would
        // do nothing.
        waitFor("tag " + tag, () -> root.findViewWithTag(tag) != null && root.findViewWithTag(tag).hasOnClickListeners());
        root.findViewWithTag(tag).performClick();
    }

    private static void quantity(View root, String n) {
        ((EditText) root.findViewById(R.id.tv_quantity)).setText(n);
    }

    private String submit(View root) {
        // Clearing the toasts first means the wait sees only the toast this click produced.
        // Otherwise an earlier toast would end the wait at once.
        ShadowToast.reset();
        root.findViewById(R.id.enter_add_to_cart).performClick();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private int cartRows() {
        int n = 0;
        // Counts this user's rows while holding the server state object's monitor for the whole
        // walk over the carts array.
        synchronized (server.state()) {
            for (JsonElement c : server.state().getAsJsonArray("carts")) {
                if (c.getAsJsonObject().get("user_id").getAsString().equals(uid)) n++;
            }
        }
        return n;
    }

    /**
     * Returns this user's first cart row for goodsId, or null when there is none.
     */
    private JsonObject cartRow(String goodsId) {
        synchronized (server.state()) {
            for (JsonElement c : server.state().getAsJsonArray("carts")) {
                JsonObject o = c.getAsJsonObject();
                if (o.get("user_id").getAsString().equals(uid) && o.get("goods_id").getAsString().equals(goodsId)) return o;
            }
        }
        return null;
    }

    @Test
    public void fullChoiceInStockAddsTheRowOnTheServer() throws Exception {
        View root = openSheet("纯棉圆领T恤");
        // The pair 11 and 22 must resolve to stock 1002 of goods 101, and the quantity and remark
        // are stored as typed.
        tap(root, "1:11");
        tap(root, "2:22");
        quantity(root, "2");
        ((EditText) root.findViewById(R.id.goods_remark_content)).setText("尽快发货");
        assertEquals("加入购物车成功", submit(root));
        JsonObject row = cartRow("101");
        assertEquals("1002", row.get("stock_id").getAsString());
        assertEquals(2, row.get("number").getAsInt());
        assertEquals("尽快发货", row.get("remark").getAsString());
        waitFor("the sheet to close", () -> sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }

    @Test
    public void noQuantityIncompleteChoiceAndTooManyAreRefusedWithoutAPost() throws Exception {
        View root = openSheet("纯棉圆领T恤");
        // Three refusals are checked in turn on the same sheet: no quantity, then only one group
        // chosen, then quantity 6 against a pair with 5 in stock. The unchanged row count and the
        // missing 101 row show that nothing was posted, and the sheet stays open.
        int before = cartRows();
        tap(root, "1:11");
        assertEquals("请选择购买数量", submit(root));
        quantity(root, "1");
        assertEquals("请选择所有类型规格以保证获取准确库存", submit(root));
        tap(root, "2:23");
        quantity(root, "6");
        assertEquals("选择的规格剩余库存为5件", submit(root));
        assertEquals(before, cartRows());
        assertEquals(null, cartRow("101"));
        assertFalse(sheet.isRemoving());
    }

    @Test
    public void goodsWithoutAPriceStillOffersItsSpecsAndChecksTheStock() throws Exception {
        // Copies the first goods as 9102 with an empty price string. The add must still resolve
        // stock 1002 from its spec choice.
        synchronized (server.state()) {
            JsonObject g = server.state().getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
            g.addProperty("id", "9102");
            g.addProperty("title", "无价样品");
            g.addProperty("present_money", "");
            server.state().getAsJsonArray("goods").add(g);
        }
        View root = openSheet("无价样品");
        tap(root, "1:11");
        tap(root, "2:22");
        quantity(root, "2");
        assertEquals("加入购物车成功", submit(root));
        assertEquals("1002", cartRow("9102").get("stock_id").getAsString());
    }

    @Test
    public void combinationWithoutStockIsRefused() throws Exception {
        // Three groups: every pair of the choice white, S, style B is in some stock, the triple is in none.
        JsonObject g;
        synchronized (server.state()) {
            g = server.state().getAsJsonArray("goods").get(0).getAsJsonObject().deepCopy();
            g.addProperty("id", "9101");
            g.addProperty("title", "三规格样品");
            JsonParser p = new JsonParser();
            g.getAsJsonArray("spec").add(p.parse("{\"id\":\"3\",\"spec_classify\":\"款式\",\"child\":[{\"id\":\"31\",\"spec\":\"A\"},{\"id\":\"32\",\"spec\":\"B\"}]}"));
            // The stock entries are 11-21-31, 12-21-32 and 11-22-32. For the choice 11, 21, 32,
            // the pair 11-21 is in 9001, 21-32 is in 9002 and 11-32 is in 9003, but no entry holds
            // all three, so only a check on the whole combination refuses it.
            JsonArray stock = p.parse("[{\"id\":\"9001\",\"number\":\"5\",\"speccontrast\":{\"1\":\"11\",\"2\":\"21\",\"3\":\"31\"}},"
                    + "{\"id\":\"9002\",\"number\":\"5\",\"speccontrast\":{\"1\":\"12\",\"2\":\"21\",\"3\":\"32\"}},"
                    + "{\"id\":\"9003\",\"number\":\"5\",\"speccontrast\":{\"1\":\"11\",\"2\":\"22\",\"3\":\"32\"}}]").getAsJsonArray();
            g.add("stock", stock);
            server.state().getAsJsonArray("goods").add(g);
        }
        View root = openSheet("三规格样品");
        tap(root, "1:11");
        tap(root, "2:21");
        tap(root, "3:32");
        quantity(root, "1");
        assertEquals("您选择的规格组合暂无库存", submit(root));
        assertEquals(null, cartRow("9101"));
    }
}
