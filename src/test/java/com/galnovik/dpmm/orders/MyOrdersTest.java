/*
 * Drives the order tabs of MineActivity. The assertions show tab 0 lists all orders, 1 unpaid, 2
 * cancelled, 3 paid, and 4 after-sale requests. list switches the pager and fetches the page
 * fragment's RecyclerView. data, ids and waitIds read the adapter's items, while row and tap reach
 * views of a bound row. Tests act through row buttons and the latest dialog's positive button,
 * then check the server state, the toasts and the posted events.
 */
package com.galnovik.dpmm.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.ReBuyEvent;
import com.galnovik.dpmm.mine.model.CustomerServiceListBean;
import com.galnovik.dpmm.mine.model.OrderListBean;
import com.galnovik.dpmm.mine.ui.MineActivity;
import com.galnovik.dpmm.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders: the five tabs, cancel, buy again and pay from the list. */
public class MyOrdersTest extends OrdersTest {

    private MineActivity openTab(int tab) {
        return open(MineActivity.class, new Intent().putExtra("activity_num", tab));
    }

    /**
     * Setting the current item makes the pager create that page. After idle, the fragment is found
     * under the tag FragmentPagerAdapter gives it, android:switcher:<pager id>:<position>.
     */
    private static RecyclerView list(MineActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.mine_view_pager)).setCurrentItem(tab);
        idle();
        View page = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mine_view_pager + ":" + tab).getView();
        return page.findViewById(R.id.rv_mine_order_list);
    }

    private static List<Object> data(RecyclerView list) {
        // Copies the adapter's list, so later reloads do not change a list being compared.
        return new ArrayList<Object>(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData());
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The cast only fits order tabs. The after-sale tab holds CustomerServiceListBean items,
        // which is why that tab is read with data instead.
        for (Object o : data(list)) ids.add(((OrderListBean.DataBean) o).getId());
        return ids;
    }

    private static void waitIds(RecyclerView list, String... expected) {
        waitFor("orders " + Arrays.toString(expected), () -> ids(list).equals(Arrays.asList(expected)));
    }

    private static void tap(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void eachTabListsItsOrdersAndAllPagesOn() {
        // Ten more old paid orders: "all" then takes two pages of ten.
        JsonObject six = order("6");
        // The copies get ids 100 to 109, numbers DPX0 to DPX9, and create times 100, 200, up to
        // 1000 seconds before order 6. So they list after order 6 in id order, and the all tab
        // grows from 6 to 16 orders.
        for (int k = 0; k < 10; k++) {
            JsonObject o = six.deepCopy();
            o.addProperty("id", String.valueOf(100 + k));
            o.addProperty("order_number", "DPX" + k);
            o.addProperty("create_time", six.get("create_time").getAsLong() - 100 * (k + 1));
            server.state().getAsJsonArray("orders").add(o);
        }
        MineActivity a = openTab(1);
        // activity_num chooses the page the screen opens on.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.mine_view_pager)).getCurrentItem());
        waitIds(list(a, 1), "1", "2");
        // Tapping a row opens the detail with the order id, and with the tab index as
        // orderListType.
        row(list(a, 1), 1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("orderId"));
        assertEquals(1, detail.getIntExtra("orderListType", -1));

        RecyclerView all = list(a, 0);
        // The first page holds ten: the six seeded orders plus 100 to 103.
        waitIds(all, "1", "2", "3", "5", "4", "6", "100", "101", "102", "103");
        // Reaching position 10, just past the ten loaded orders, makes the list load page two,
        // with 104 to 109.
        row(all, 10);
        waitIds(all, "1", "2", "3", "5", "4", "6", "100", "101", "102", "103", "104", "105", "106", "107", "108", "109");
        // Position 16 follows the last of the 16 orders and shows the end-of-list text.
        waitFor("the end of the list", () -> "没有更多数据了".equals(((TextView) row(all, 16)).getText().toString()));

        waitIds(list(a, 2), "5");
        RecyclerView done = list(a, 3);
        // The paid tab has three seeded orders plus the ten copies, 13 in all, so its first page
        // stops at 10.
        waitFor("paid orders", () -> ids(done).size() == 10);
        assertEquals(Arrays.asList("3", "4", "6"), ids(done).subList(0, 3));

        RecyclerView afterSale = list(a, 4);
        waitFor("after-sale requests", () -> data(afterSale).size() == 2);
        assertEquals("安然 休闲牛仔裤",
                ((CustomerServiceListBean.DataBean) data(afterSale).get(0)).getGoods_info().getGoods_title());
        // The first after-sale request is unhandled and the second handled, each labelled on its
        // row.
        assertEquals("售后 未处理", ((TextView) row(afterSale, 0).findViewById(R.id.order_status)).getText().toString());
        assertEquals("售后 已处理", ((TextView) row(afterSale, 1).findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void cancelFromTheListCancelsOnTheServerAndReloads() {
        RecyclerView pending = list(openTab(1), 1);
        waitIds(pending, "1", "2");
        tap(pending, 0, R.id.btn_order_cancel);
        confirm();
        waitIds(pending, "2");
        // Status "3" is what a cancelled order holds on the server.
        assertEquals("3", status("1"));
    }

    @Test
    public void buyAgainShowsTheGoodsThenFillsTheCart() {
        MineActivity a = openTab(2);
        RecyclerView cancelled = list(a, 2);
        waitIds(cancelled, "5");
        tap(cancelled, 0, R.id.btn_order_buy);
        // The dialog's content view only exists once the goods have loaded and the dialog is
        // shown.
        waitFor("the goods dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        String content = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString();
        assertTrue(content, content.contains("1.安然运动短裤") && content.contains("2.安然条纹衬衫"));
        confirm();
        waitFor("back to the cart", a::isFinishing);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertTrue(events.stream().anyMatch(e -> e instanceof ReBuyEvent));
        List<String> cart = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("carts")) {
            JsonObject row = e.getAsJsonObject();
            // Only cart rows of user "1" are counted, the seed user logged in by the base class.
            if (row.get("user_id").getAsString().equals("1")) cart.add(row.get("goods_id").getAsString());
        }
        assertTrue(cart.toString(), cart.containsAll(Arrays.asList("105", "106")));
    }

    @Test
    public void payingFromTheListComesBackUnpaid() {
        RecyclerView pending = list(openTab(1), 1);
        waitIds(pending, "1", "2");
        // Row 0 pays by Alipay; with no real payment, one of three failure toasts is expected.
        tap(pending, 0, R.id.btn_order_pay);  // Alipay
        waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                Arrays.asList("支付异常", "取消支付", "网络连接出错").contains(ShadowToast.getTextOfLatestToast()));
        waitIds(pending, "1", "2");
        // The order stays at status "1", unpaid.
        assertEquals("1", status("1"));

        // Resetting the static to -1 proves that the tap below is what sets it to 1.
        WXPayEntryActivity.page = -1;
        tap(pending, 1, R.id.btn_order_pay);  // WeChat, not installed here
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WXPayEntryActivity.page);
        assertEquals("1", status("2"));
    }

    @Test
    public void eachStatusShowsItsButtons() {
        RecyclerView all = list(openTab(0), 0);
        waitIds(all, "1", "2", "3", "5", "4", "6");
        int[] buttons = {R.id.btn_order_cancel, R.id.btn_order_pay, R.id.btn_order_buy, R.id.btn_order_express, R.id.btn_order_del};
        // position: cancel, pay, buy again, logistics, delete
        String[] shown = {"11000", "11000", "10000", "00100", "00010", "00010"};
        for (int p = 0; p < shown.length; p++) {
            View row = row(all, p);
            StringBuilder b = new StringBuilder();
            for (int id : buttons) b.append(row.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
            assertEquals("row " + p, shown[p], b.toString());
        }
        assertEquals("已支付", ((TextView) row(all, 2).findViewById(R.id.order_status)).getText().toString());
    }
}
