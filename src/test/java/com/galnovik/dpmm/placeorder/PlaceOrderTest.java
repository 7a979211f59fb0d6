/*
 * Drives checkout from the cart to a created order against the test server. checkoutController
 * builds a host showing the cart, selects its second row and taps buy, then relaunches the intent
 * the cart started as PlaceOrderActivity. The tests then read the screen, pick a pay type through
 * the payment dialog and submit. They check the server's orders and carts arrays and the
 * order-detail intent that follows. Each case is shaped by editing the server state directly, as
 * the addresses test does.
 */
package com.galnovik.dpmm.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.CartTest;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.ui.CartFragment;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressActivity;
import com.galnovik.dpmm.orderdetail.OrderDetailActivity;
import com.galnovik.dpmm.placeorder.ui.AddReceivingAddressActivity;
import com.galnovik.dpmm.placeorder.ui.PlaceOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.galnovik.dpmm.event.WXPaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

/** C6-C8: checkout of one shop's row from the cart, the checkout screen, submit and pay. */
public class PlaceOrderTest extends AppTest {

    /**
     * Product id of the cart's second row, which is the row checked out; the tests check that it
     * is gone from the cart afterwards.
     */
    private String cartId;

    @Before
    public void login() throws Exception {
        loginAsSeedUser();
    }

    private PlaceOrderActivity checkout() {
        return checkoutController().get();
    }

    private ActivityController<PlaceOrderActivity> checkoutController() {
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        CartFragment cart = CartTest.showCart(host, 2);
        cartId = String.valueOf(CartTest.datas(cart).get(1).getProductId());
        // Tapping buy with nothing selected only shows a toast and starts nothing; selecting row 1
        // then lets the second tap start checkout.
        cart.getView().findViewById(R.id.btn_fr_cart_gotobuy).performClick();
        assertEquals("请选择您要结算的商品", ShadowToast.getTextOfLatestToast());
        CartTest.row(cart, 1, R.id.iv_item_shopcart_goodsselect).performClick();
        cart.getView().findViewById(R.id.btn_fr_cart_gotobuy).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The same start also sits in the plain started list; taking it here leaves that list
        // empty.
        shadowOf(host).getNextStartedActivity();
        // The support library puts the fragment's index in the upper 16 bits of a fragment's
        // request code, so only the low 16 bits hold the 8848 the cart asked for.
        assertEquals(8848, started.requestCode & 0xffff);
        Intent intent = started.intent;
        ArrayList<ShopCartBean.CartInfoBean> items = intent.getParcelableArrayListExtra("allPlaceOrderData");
        assertEquals(1, items.size());
        assertEquals(cartId, String.valueOf(items.get(0).getProductId()));
        return Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup();
    }

    private static String text(PlaceOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickPayType(PlaceOrderActivity a, int id) {
        a.findViewById(R.id.rl_ac_place_order_payment).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static boolean inCart(String id) {
        return CartTest.cartRow(id) != null;
    }

    @Test
    public void submitCreatesOrderAndEmptiesThoseCartRows() {
        PlaceOrderActivity a = checkout();
        // The address arrives from the server asynchronously, so the test waits for the seed
        // default consignee before reading the rest.
        waitFor("default address", () -> "张三".equals(text(a, R.id.tv_ac_place_order_consignee)));
        assertEquals("广东省深圳市南山区科技园南路88号", text(a, R.id.tv_ac_place_order_location));
        assertEquals(text(a, R.id.tv_totle_price), text(a, R.id.tv_ac_place_order_allprice));

        // The first submit has no pay type yet and is refused with a toast.
        a.findViewById(R.id.btn_ac_place_order_submit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pickPayType(a, R.id.ll_pay_type_ali);
        assertEquals("支付宝支付", text(a, R.id.tv_place_order_payment));

        // Counted before the second submit, so the new order shows up as count + 1 and can be
        // taken as the last element.
        int orders = server.state().getAsJsonArray("orders").size();
        a.findViewById(R.id.btn_ac_place_order_submit).performClick();
        waitFor("order created", () -> server.state().getAsJsonArray("orders").size() == orders + 1);
        JsonArray all = server.state().getAsJsonArray("orders");
        JsonObject order = all.get(all.size() - 1).getAsJsonObject();
        // Alipay was picked and is stored as pay type "1"; the WeChat test below expects "2".
        assertEquals("1", order.get("pay_type").getAsString());
        assertEquals("张三", order.get("address_user_name").getAsString());
        assertFalse(inCart(cartId));
        // Only the row that was not checked out stays in the server's carts.
        assertEquals(1, server.state().getAsJsonArray("carts").size());

        // The Alipay SDK answers unpaid here: the detail opens as a waiting-payment order.
        waitFor("order detail", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("orderListType", 0));
    }

    /**
     * No WeChat package is installed in this test, so submit creates the order with pay type "2",
     * removes the cart row and only shows a toast. The screen stays open until the pay answer
     * event arrives.
     */
    @Test
    public void weChatOrderWithoutWeChatStaysHere() {
        PlaceOrderActivity a = checkout();
        waitFor("default address", () -> "张三".equals(text(a, R.id.tv_ac_place_order_consignee)));
        pickPayType(a, R.id.ll_pay_type_wechat);
        assertEquals("微信支付", text(a, R.id.tv_place_order_payment));
        a.findViewById(R.id.btn_ac_place_order_submit).performClick();
        waitFor("toast", () -> a.getString(R.string.wechat_no_installed).equals(ShadowToast.getTextOfLatestToast()));
        JsonArray all = server.state().getAsJsonArray("orders");
        JsonObject order = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("2", order.get("pay_type").getAsString());
        assertFalse(inCart(cartId));
        assertFalse(a.isFinishing());

        // WeChat's answer arrives through WXPayEntryActivity (page 0) as this event.
        EventBus.getDefault().post(new WXPaySuccessEvent(false));
        // An unpaid answer (false) still opens the order detail as list type 1 and closes
        // checkout.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(order.get("id").getAsString(), detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("orderListType", 0));
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void addressRowsOpenTheAddressScreens() {
        // Both seed addresses are taken out of the server state so that checkout finds none. Index
        // 1 is removed first so that index 0 still names the other address, and the second address
        // is kept to put back later.
        JsonArray addresses = server.state().getAsJsonArray("addresses");
        JsonObject second = addresses.remove(1).getAsJsonObject();
        addresses.remove(0);
        ActivityController<PlaceOrderActivity> c = checkoutController();
        PlaceOrderActivity a = c.get();
        // With no address, the add row becomes visible once loading finishes and the info row
        // stays hidden.
        waitFor("add row", () -> a.findViewById(R.id.rl_ac_place_order_add_information).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_ac_place_order_information).getVisibility());
        pickPayType(a, R.id.ll_pay_type_ali);
        a.findViewById(R.id.btn_ac_place_order_submit).performClick();
        // Submitting with a pay type but no address is refused with this toast.
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_ac_place_order_add_information).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddReceivingAddressActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());

        // An address added meanwhile shows when the screen comes back.
        addresses.add(second);
        // Pausing and resuming the same activity is enough for it to fetch the address again; the
        // activity is not recreated.
        c.pause().resume();
        waitFor("address", () -> "李四".equals(text(a, R.id.tv_ac_place_order_consignee)));
        a.findViewById(R.id.rl_ac_place_order_information).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(true, pick.getBooleanExtra("showCheckBox", false));
    }
}
