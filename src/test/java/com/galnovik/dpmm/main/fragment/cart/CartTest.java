/*
 * Runs CartFragment inside a Fragmentation SupportActivity, hosted the way the main screen shows
 * it, and checks grouping, selection totals, quantity limits, remarks, deletion and split checkout
 * against the test server. Each test logs in as the seed user, may add cart rows through the
 * server's add_cart endpoint, then shows the tab and waits until the expected rows have loaded and
 * refreshing has ended. Static helpers read the adapter's data and the server's state tables, so
 * the assertions compare what the screen shows with what was stored.
 */
package com.galnovik.dpmm.main.fragment.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.model.CartFragmentadapter;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.ui.CartFragment;
import com.galnovik.dpmm.placeorder.ui.SeparatePayDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/** C1-C6: the cart tab, shown the way MainActivity shows it. */
public class CartTest extends AppTest {

    /**
     * Set by show at the start of each test that needs the cart tab.
     */
    private SupportActivity host;
    private CartFragment cart;

    @Before
    public void login() throws Exception {
        loginAsSeedUser();
    }

    /** Opens the cart tab: loaded hidden, then shown, and waits for n rows. */
    public static CartFragment showCart(SupportActivity host, int rows) {
        // Loaded with home shown at index 0 and cart hidden, then cart is shown, so the fragment
        // goes through its hidden-then-shown path before any data is expected.
        CartFragment cart = CartFragment.newInstance();
        SupportFragment home = new SupportFragment();
        host.loadMultipleRootFragment(android.R.id.content, 0, home, cart);
        waitFor("cart added", cart::isAdded);
        host.showHideFragment(cart, home);
        // The row count can match before the refresh indicator stops, so both conditions are
        // awaited.
        waitFor("cart rows", () -> datas(cart) != null && datas(cart).size() == rows && !refreshing(cart));
        return cart;
    }

    private void show(int rows) {
        host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        cart = showCart(host, rows);
    }

    public static List<ShopCartBean.CartInfoBean> datas(CartFragment cart) {
        return adapter(cart).getDatas();
    }

    private static CartFragmentadapter adapter(CartFragment cart) {
        return (CartFragmentadapter) ((RecyclerView) cart.getView().findViewById(R.id.rcv_fr_cart)).getAdapter();
    }

    private static boolean refreshing(CartFragment cart) {
        return ((android.support.v4.widget.SwipeRefreshLayout) cart.getView().findViewById(R.id.srl_fr_cart)).isRefreshing();
    }

    /** The list after a layout pass, so its rows exist. */
    public static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1080 by 4000 measure and layout makes the RecyclerView create its view holders
        // without a window, tall enough for every row these tests use, so
        // findViewHolderForAdapterPosition finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    public static View row(CartFragment cart, int position, int id) {
        // Lays the list out on each call, so the row reflects the latest data before the child
        // with the given id is looked up.
        return laidOut(cart.getView().findViewById(R.id.rcv_fr_cart)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) cart.getView().findViewById(id)).getText().toString();
    }

    /** The server's row of a table whose key has this value, or null. */
    public static JsonObject find(String table, String key, String value) {
        // Compares values as strings and returns the first match; a row lacking the key makes get
        // return null and getAsString throw.
        for (JsonElement e : server.state().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static JsonObject cartRow(String cartId) {
        return find("carts", "cart_id", cartId);
    }

    /** Puts goods into the seed user's cart through the server, as the add-to-cart sheet does. */
    public static void addToCart(String goodsId, String stockId, int number) throws Exception {
        // Sent for user 1 and run synchronously; the response is closed without checking its
        // result.
        okhttp3.RequestBody body = new okhttp3.FormBody.Builder().add("id", goodsId).add("user_id", "1")
                .add("stock_id", stockId).add("number", String.valueOf(number)).add("note", "").build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.phpRoot() + "Cart/add_cart").post(body).build()).execute().close();
    }

    @Test
    public void listGroupedByShopWithTotals() throws Exception {
        addToCart("101", "1001", 3);
        show(3);
        List<ShopCartBean.CartInfoBean> rows = datas(cart);
        // The shop of the last server row moves up next to the first row of the same shop.
        int firstShop = rows.get(0).getShopId();
        assertEquals(firstShop, rows.get(1).getShopId());
        assertTrue(firstShop != rows.get(2).getShopId());
        // Only the first row of each shop group shows the shop header, so row 1, the second row of
        // the first shop, hides it.
        assertEquals(View.VISIBLE, row(cart, 0, R.id.ll_shopcart_header).getVisibility());
        assertEquals(View.GONE, row(cart, 1, R.id.ll_shopcart_header).getVisibility());
        assertEquals(View.VISIBLE, row(cart, 2, R.id.ll_shopcart_header).getVisibility());
        assertEquals(rows.get(0).getShopName(), ((TextView) row(cart, 0, R.id.tv_item_shopcart_shopname)).getText().toString());

        // Select-all checks every row, so the expected total sums all of them; it is printed as
        // "¥" plus the float, e.g. ¥89.0.
        float total = 0;
        for (ShopCartBean.CartInfoBean bean : rows) {
            total += bean.getPrice() * bean.getCount();
        }
        cart.getView().findViewById(R.id.cb_fr_cart_selecterall).performClick();
        assertTrue(cart.getView().findViewById(R.id.cb_fr_cart_selecterall).isSelected());
        assertEquals("¥" + total, text(R.id.tv_fr_cart_allprice));
    }

    @Test
    public void shopAndItemSelectionRules() throws Exception {
        addToCart("101", "1001", 3);
        show(3);
        View selectAll = cart.getView().findViewById(R.id.cb_fr_cart_selecterall);
        // The shop checkbox on row 0 selects both rows of that shop only; select-all stays off
        // while row 2 is unselected.
        row(cart, 0, R.id.iv_item_shopcart_shopselect).performClick();
        List<ShopCartBean.CartInfoBean> rows = datas(cart);
        assertTrue(rows.get(0).isSelect() && rows.get(1).isSelect());
        assertFalse(rows.get(2).isSelect());
        assertFalse(selectAll.isSelected());
        float total = 0;
        total += rows.get(0).getPrice() * rows.get(0).getCount();
        total += rows.get(1).getPrice() * rows.get(1).getCount();
        assertEquals("¥" + total, text(R.id.tv_fr_cart_allprice));

        // Selecting the last unselected item makes every row selected, which turns on both
        // select-all and that row's shop checkbox.
        row(cart, 2, R.id.iv_item_shopcart_goodsselect).performClick();
        assertTrue(selectAll.isSelected());
        assertTrue(row(cart, 2, R.id.iv_item_shopcart_shopselect).isSelected());

        // Deselecting one item of a two-item shop clears the shop checkbox and select-all but
        // leaves the other item selected.
        row(cart, 1, R.id.iv_item_shopcart_goodsselect).performClick();
        assertFalse(selectAll.isSelected());
        assertFalse(row(cart, 0, R.id.iv_item_shopcart_shopselect).isSelected());
        assertTrue(rows.get(0).isSelect());

        // A second click clears every selection, leaving the total at ¥0.0.
        selectAll.performClick();
        assertTrue(selectAll.isSelected());
        selectAll.performClick();
        assertEquals("¥0.0", text(R.id.tv_fr_cart_allprice));
    }

    @Test
    public void quantityChangeIsStoredWithLimits() {
        show(2);
        String id = String.valueOf(datas(cart).get(0).getProductId());
        assertEquals(1, datas(cart).get(0).getCount());
        // At a count of 1, minus only shows the minimum-quantity toast.
        row(cart, 0, R.id.iv_minus).performClick();
        assertEquals("最少购买一件商品哦", ShadowToast.getTextOfLatestToast());

        int stock = Integer.parseInt(datas(cart).get(0).getStock());
        // Each plus click waits until the server stores the new number before the next, so one
        // request is stored before the next is sent; starting from 1, the loop clicks stock minus
        // 1 times.
        for (int n = 2; n <= stock; n++) {
            final int expected = n;
            row(cart, 0, R.id.iv_add).performClick();
            waitFor("number stored", () -> cartRow(id).get("number").getAsInt() == expected);
        }
        assertEquals(stock, datas(cart).get(0).getCount());
        // At the stock limit, plus shows 暂无更多商品 instead of adding.
        row(cart, 0, R.id.iv_add).performClick();
        assertEquals("暂无更多商品", ShadowToast.getTextOfLatestToast());
        row(cart, 0, R.id.iv_minus).performClick();
        waitFor("number stored", () -> cartRow(id).get("number").getAsInt() == stock - 1);

        EditText typed = (EditText) row(cart, 0, R.id.tv_quantity);
        // Typing 0 and finishing with done clamps the quantity to 1 and stores it.
        typed.setText("0");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the minimum stored", () -> cartRow(id).get("number").getAsInt() == 1);
        assertEquals(1, datas(cart).get(0).getCount());
    }

    @Test
    public void aRowReusedAfterAReloadAddsByItsOwnStock() throws Exception {
        // Goods 108's row is replaced by a new one of 6; the toast on the first plus click shows
        // that row is already at its limit.
        JsonArray carts = server.state().getAsJsonArray("carts");
        carts.remove(find("carts", "goods_id", "108"));
        addToCart("108", "1044", 6);
        addToCart("101", "1001", 1);
        show(3);
        row(cart, 0, R.id.iv_add).performClick();
        assertEquals("暂无更多商品", ShadowToast.getTextOfLatestToast());

        // Bought again at its limit, the full goods comes after the other one: row 0's view now shows the other.
        carts.remove(find("carts", "goods_id", "108"));
        addToCart("108", "1044", 6);
        String other = find("carts", "goods_id", "101").get("cart_id").getAsString();
        // Calls the SwipeRefreshLayout's private mListener directly, the same callback a pull
        // gesture runs, so the fragment reloads from the server.
        pullToRefresh();
        // getProductId is compared with the cart_id, so here it holds the cart row's id; the wait
        // ends once goods 101's row is first and refreshing is over.
        waitFor("the other order", () -> other.equals(String.valueOf(datas(cart).get(0).getProductId())) && !refreshing(cart));
        View add = row(cart, 0, R.id.iv_add);
        // Row 0's view now shows the other goods, so its add button must be enabled again.
        assertTrue("a disabled view takes no tap", add.isEnabled());
        add.performClick();
        // The stored number going from 1 to 2 shows the click applied to goods 101's row and its
        // own stock.
        waitFor("one more stored", () -> cartRow(other).get("number").getAsInt() == 2);
    }

    private void pullToRefresh() {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(cart.getView().findViewById(R.id.srl_fr_cart), "mListener").onRefresh();
    }

    @Test
    public void remarkIsStored() {
        show(2);
        String id = String.valueOf(datas(cart).get(0).getProductId());
        // The remark link on a row opens a dialog; saving an empty remark only shows a toast,
        // while a non-empty one closes the dialog, is stored and shows after the reload with the
        // 备注： prefix.
        row(cart, 0, R.id.tv_item_shopcart_goodsaddremarks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_remarks_save).performClick();
        ((EditText) dialog.findViewById(R.id.et_dialog_remarks)).setText("");
        dialog.findViewById(R.id.tv_dialog_remarks_save).performClick();
        assertEquals("请输入备注后继续", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_dialog_remarks)).setText("加急");
        dialog.findViewById(R.id.tv_dialog_remarks_save).performClick();
        assertFalse(dialog.isShowing());
        waitFor("remark stored", () -> "加急".equals(cartRow(id).get("remark").getAsString()));
        waitFor("reloaded", () -> "加急".equals(datas(cart).get(0).getRemarks()) && !refreshing(cart));
        assertEquals("备注：加急", ((TextView) row(cart, 0, R.id.tv_item_shopcart_goodsremarks)).getText().toString());
    }

    @Test
    public void deleteSelectedAndSwipeDelete() {
        show(2);
        String first = String.valueOf(datas(cart).get(0).getProductId());
        // Edit mode relabels the button to 完成, shows delete and hides checkout as INVISIBLE.
        cart.getView().findViewById(R.id.tv_fr_cart_edit).performClick();
        assertEquals("完成", text(R.id.tv_fr_cart_edit));
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.btn_fr_cart_delete).getVisibility());
        assertEquals(View.INVISIBLE, cart.getView().findViewById(R.id.btn_fr_cart_gotobuy).getVisibility());
        // Delete with nothing selected only shows a toast.
        cart.getView().findViewById(R.id.btn_fr_cart_delete).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());

        row(cart, 0, R.id.iv_item_shopcart_goodsselect).performClick();
        cart.getView().findViewById(R.id.btn_fr_cart_delete).performClick();
        waitFor("row deleted", () -> cartRow(first) == null);
        waitFor("reloaded", () -> datas(cart).size() == 1 && !refreshing(cart));

        cart.getView().findViewById(R.id.tv_fr_cart_edit).performClick();
        // right_menu_delete is the row's own delete button; it removes that row without any
        // selection, leaving the server's carts table empty.
        row(cart, 0, R.id.right_menu_delete).performClick();
        waitFor("cart empty", () -> server.state().getAsJsonArray("carts").size() == 0);
        waitFor("reloaded", () -> datas(cart).isEmpty());
    }

    @Test
    public void checkoutSeveralShopsSplitsPerShop() throws Exception {
        addToCart("101", "1001", 3);
        show(3);
        cart.getView().findViewById(R.id.cb_fr_cart_selecterall).performClick();
        cart.getView().findViewById(R.id.btn_fr_cart_gotobuy).performClick();
        // With rows from two shops selected, checkout opens SeparatePayDialog with one entry per
        // shop instead of starting the order at once.
        SeparatePayDialog dialog = (SeparatePayDialog) ShadowDialog.getLatestDialog();
        RecyclerView rv = laidOut(dialog.findViewById(R.id.rcv_dialog_separate_item));
        assertEquals(2, rv.getAdapter().getItemCount());

        List<ShopCartBean.CartInfoBean> rows = datas(cart);
        int shop = rows.get(0).getShopId();
        // The dialog's entry order is not assumed; the first shop's entry is found by its name.
        int position = -1;
        for (int i = 0; i < 2; i++) {
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (rows.get(0).getShopName().equals(((TextView) item.findViewById(R.id.tv_separatepayitem_name)).getText().toString())) {
                position = i;
                // Rows 0 and 1 are the first shop's two rows, so their counts and float totals
                // form the expected label.
                float total = (float) (rows.get(0).getPrice() * rows.get(0).getCount()) + (float) (rows.get(1).getPrice() * rows.get(1).getCount());
                assertEquals("共" + (rows.get(0).getCount() + rows.get(1).getCount()) + "件 合计：¥" + total,
                        ((TextView) item.findViewById(R.id.tv_separatepayitem_price)).getText().toString());
            }
        }
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_separatepayitem_gotobuy).performClick();
        assertFalse(dialog.isShowing());
        // Tapping that shop's buy button closes the dialog and starts the order screen for a
        // result, with only that shop's two rows in allPlaceOrderData.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ArrayList<ShopCartBean.CartInfoBean> items = intent.getParcelableArrayListExtra("allPlaceOrderData");
        assertEquals(2, items.size());
        assertEquals(shop, items.get(0).getShopId());
        assertEquals(shop, items.get(1).getShopId());
    }
}
