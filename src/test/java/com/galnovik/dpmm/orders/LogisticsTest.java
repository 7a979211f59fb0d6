/*
 * Opens the logistics screen for an order number and reads its header and trace rows. One test
 * uses the seeded shipped order DP202405010000004. It checks the carrier line, that the newest
 * trace comes first with the dot shown on that row, and that the copy button puts the tracking
 * number on the clipboard. The other test edits order 6's seeded traces so one falls at 12:30
 * yesterday, then checks the empty state of an unshipped order.
 */
package com.galnovik.dpmm.orders;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.Logistics.LogisticsActivity;
import com.galnovik.dpmm.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Logistics of a shipped order. */
public class LogisticsTest extends OrdersTest {

    private LogisticsActivity openFor(String orderNumber) {
        return open(LogisticsActivity.class, new Intent().putExtra("orderNumber", orderNumber));
    }

    /**
     * Takes a View rather than an Activity, so it serves both trace rows and the window's decor
     * view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tracesNewestFirstAndTheNumberCopies() {
        LogisticsActivity a = openFor("DP202405010000004");
        LinearLayout traces = a.findViewById(R.id.content);
        waitFor("the traces", () -> traces.getChildCount() == 4);
        assertEquals("顺丰速运：SF1234567890", text(a.getWindow().getDecorView(), R.id.express_base_info));
        assertEquals("【杭州市】快递员正在派件", text(traces.getChildAt(0), R.id.logistics_location));
        // Only the first row, the newest trace, is expected to show the dot.
        assertEquals(View.VISIBLE, traces.getChildAt(0).findViewById(R.id.pink_dot).getVisibility());
        assertEquals("【深圳市】顺丰速运 已收取快件", text(traces.getChildAt(3), R.id.logistics_location));

        a.findViewById(R.id.mImgCopy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aNoonTraceKeepsItsHourAndAnUnshippedOrderHasNone() {
        // Yesterday keeps the trace in the past. Hour 12, minute 30 checks that the hour of day 12
        // is shown as 12.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // The seed's trace at index 1 is given the newer time. It is expected at row 0, so the
        // screen orders rows by time, not by array position.
        JsonObject newest = order("6").getAsJsonObject("express").getAsJsonArray("traces").get(1).getAsJsonObject();
        // accept_time is in seconds, hence the division by 1000.
        newest.addProperty("accept_time", noon.getTimeInMillis() / 1000);
        LinearLayout traces = openFor("DP202405010000006").findViewById(R.id.content);
        waitFor("the traces", () -> traces.getChildCount() == 2);
        assertEquals("12:30", text(traces.getChildAt(0), R.id.logistics_date_hour));

        LogisticsActivity unshipped = openFor("DP202405010000003");
        // The unshipped order gets no trace rows; the no_data view becomes visible with its title
        // text.
        waitFor("no logistics", () -> unshipped.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无物流信息", text(unshipped.findViewById(R.id.no_data), R.id.tv_title_content));
    }
}
