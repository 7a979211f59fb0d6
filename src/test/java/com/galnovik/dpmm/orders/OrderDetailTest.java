/*
 * Opens the order detail screen for an order id and list type and checks its content, the
 * 20-minute payment countdown, and the cancel and pay buttons. openDetail waits until the scroll
 * view is visible, which marks a loaded order. listTold checks whether an UpdateOrderListEvent for
 * a list type was posted. Several tests first move order 1's create_time in the server state so
 * the deadline falls a few seconds ahead, or the creation lies in the future. They then sleep on
 * the real clock and run the main looper so the countdown's ticks fire.
 */
package com.galnovik.dpmm.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.Logistics.LogisticsActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.customerservice.CustomerServiceActivity;
import com.galnovik.dpmm.event.UpdateOrderListEvent;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.orderdetail.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Order detail: content, the payment countdown, cancel and pay. */
public class OrderDetailTest extends OrdersTest {

    private OrderDetailActivity openDetail(String id, int listType) {
        OrderDetailActivity a = open(OrderDetailActivity.class,
                new Intent().putExtra("orderId", id).putExtra("orderListType", listType));
        waitFor("the order", () -> a.findViewById(R.id.order_detail_scroll_view).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean listTold(int type) {
        // Only counts events whose list type matches, so an event for another list does not
        // satisfy it.
        return events.stream().anyMatch(e -> e instanceof UpdateOrderListEvent && ((UpdateOrderListEvent) e).getOrderListType() == type);
    }

    @Test
    public void waitingOrderShowsItsGoodsAndCountsDown() {
        OrderDetailActivity a = openDetail("1", 1);
        assertEquals("待付款", text(a, R.id.tv_order_status));
        assertEquals("DP202405010000001", text(a, R.id.tv_order_number));
        assertEquals("¥487.00", text(a, R.id.tv_price));
        assertEquals("总金额", text(a, R.id.price_title));
        assertEquals("支付宝支付", text(a, R.id.pay_way));
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.order_detail_content)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_layout).getVisibility());
        // Made 5 minutes ago: about 15 of the 20 minutes are left.
        String left = text(a, R.id.tv_remaining_time);
        // Seeded 5 minutes ago, so about 15 of 20 minutes remain. Both 14 and 15 are accepted
        // because seconds pass between seeding and reading.
        assertTrue(left, left.matches("支付剩余:00:1[45]:\\d\\d"));
        // After one more looper second the order is still open, and the text stays in the same
        // range.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(a, R.id.tv_remaining_time).matches("支付剩余:00:1[45]:\\d\\d"));
    }

    @Test
    public void cancelFromTheDetailCancelsAndTellsTheLists() {
        OrderDetailActivity a = openDetail("2", 1);
        a.findViewById(R.id.tv_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        waitFor("the screen to close", a::isFinishing);
        // Cancelling sets the server status to "3". The screen tells list type 1 and posts the
        // unpaid-count event.
        assertEquals("3", status("2"));
        assertTrue(listTold(1));
        assertTrue(events.stream().anyMatch(e -> e instanceof UpdateWaitingPayOrderNumberEvent));
    }

    @Test
    public void payingFromTheDetailComesBackUnpaid() {
        OrderDetailActivity a = openDetail("1", 1);
        a.findViewById(R.id.tv_pay).performClick();
        waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                Arrays.asList("支付异常", "取消支付", "网络连接出错").contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("1", status("1"));
    }

    @Test
    public void anExpiringOrderClosesWhenItsTimeIsUp() throws Exception {
        // create_time is set 20 minutes before a deadline 4 seconds ahead. That leaves at most
        // 00:00:04, so the text starts with 00:00:0.
        long deadline = System.currentTimeMillis() / 1000 + 4;
        order("1").addProperty("create_time", deadline - 20 * 60);
        OrderDetailActivity a = openDetail("1", 1);
        assertTrue(text(a, R.id.tv_remaining_time).startsWith("支付剩余:00:00:0"));
        assertFalse(a.isFinishing());
        // The test sleeps the real clock until 100 ms past the deadline, then idles the looper 2
        // seconds to run the pending ticks.
        Thread.sleep(Math.max(0, deadline * 1000 - System.currentTimeMillis()) + 100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertTrue(listTold(1));
        assertEquals("已取消", text(a, R.id.tv_remaining_time));
        // After expiry, the pay button only answers with the auto-cancel toast.
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("订单已自动取消,无法操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderPastItsDeadlineWhenTheReplyArrivesClosesAtOnce() throws Exception {
        long deadline = System.currentTimeMillis() / 1000 + 2;
        order("1").addProperty("create_time", deadline - 20 * 60);
        // A slow network: the server sends the order unpaid, the app gets it after the deadline.
        intercept(chain -> {
            okhttp3.Response reply = chain.proceed(chain.request());
            try {
                Thread.sleep(Math.max(0, deadline * 1000 - System.currentTimeMillis()) + 100);
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so the interruption is
                // wrapped.
                throw new IOException(e);
            }
            return reply;
        });
        OrderDetailActivity a = openDetail("1", 1);
        // The screen closes as soon as the late order is shown, without any looper time passing.
        assertTrue(a.isFinishing());
        assertTrue(listTold(1));
        for (int button : new int[]{R.id.tv_pay, R.id.tv_cancel_order}) {
            a.findViewById(button).performClick();
            assertEquals("订单已自动取消,无法操作", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aClockBehindTheCreationTimeStartsCountingWhenItGetsThere() throws Exception {
        // Creation 5 seconds ahead puts the clock behind the order, which is shown as not started.
        long created = System.currentTimeMillis() / 1000 + 5;
        order("1").addProperty("create_time", created);
        OrderDetailActivity a = openDetail("1", 1);
        assertEquals("未开始", text(a, R.id.tv_remaining_time));
        // Once the real clock passes the creation time, one looper second is enough for the
        // countdown to begin.
        Thread.sleep(Math.max(0, created * 1000 - System.currentTimeMillis()) + 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(a, R.id.tv_remaining_time).startsWith("支付剩余:00:"));
    }

    @Test
    public void aFinishedOrderOffersAfterSaleAndLogisticsPerGoods() {
        OrderDetailActivity a = openDetail("4", 0);
        assertEquals("已完成", text(a, R.id.tv_order_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_time_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pay_layout).getVisibility());
        LinearLayout goods = a.findViewById(R.id.order_detail_content);
        View jeans = goods.getChildAt(1);
        View hoodie = goods.getChildAt(2);
        // The jeans row already has an after-sale request, so its label shows that and its
        // after-sale button is hidden.
        assertEquals("售后 未处理", ((TextView) jeans.findViewById(R.id.tv_goods_status)).getText().toString());
        assertEquals(View.INVISIBLE, jeans.findViewById(R.id.btn_order_one).getVisibility());

        hoodie.findViewById(R.id.btn_order_one).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("orderId"));
        // The form receives this order's id and the hoodie's goods id, 104.
        assertEquals("104", next.getStringExtra("goods_id"));
        hoodie.findViewById(R.id.btn_order_two).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DP202405010000004", next.getStringExtra("orderNumber"));

        // A cancelled order hides the payment area, and each goods row hides both buttons.
        OrderDetailActivity cancelled = openDetail("5", 2);
        assertEquals(View.GONE, cancelled.findViewById(R.id.pay_layout).getVisibility());
        View row = ((LinearLayout) cancelled.findViewById(R.id.order_detail_content)).getChildAt(1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_order_one).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_order_two).getVisibility());
    }
}
