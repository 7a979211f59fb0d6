/*
 * Checks that WXPayEntryActivity turns a WeChat pay answer into exactly one recorded event and
 * then finishes itself. The event's type follows the static page field: 0 gives WXPaySuccessEvent,
 * 1 gives WXPayOrderListEvent and 2 gives WXPayOrderDetailEvent. answer builds the launch intent
 * the way the WeChat SDK sends it. answerFor sets the page, clears the recorded events, opens the
 * activity with that intent and returns the single event.
 */
package com.galnovik.dpmm.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.galnovik.dpmm.event.Event;
import com.galnovik.dpmm.event.WXPayOrderListEvent;
import com.galnovik.dpmm.event.WXPayOrderDetailEvent;
import com.galnovik.dpmm.event.WXPaySuccessEvent;
import com.galnovik.dpmm.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The activity WeChat starts with its answer to a pay request. */
public class WXPayEntryActivityTest extends OrdersTest {

    /** WeChat's answer as the SDK packs it for the app's WXPayEntryActivity. */
    private static Intent answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send starts the target activity, and Robolectric only records that start, so the next
        // line takes the recorded intent back to launch the activity under test.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    private Event answerFor(int page, int errCode) {
        // page is static, so it must be set before opening, and it stays set for whatever runs
        // next.
        WXPayEntryActivity.page = page;
        // Cleared first so that the size check counts only this answer's event.
        events.clear();
        WXPayEntryActivity a = open(WXPayEntryActivity.class, answer(errCode));
        assertTrue(a.isFinishing());
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void theAnswerIsPostedForThePageThatAsked() {
        Event checkout = answerFor(0, PayResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(checkout instanceof WXPaySuccessEvent && !((WXPaySuccessEvent) checkout).isFinish());
        assertTrue(answerFor(1, PayResp.ErrCode.ERR_USER_CANCEL) instanceof WXPayOrderListEvent);
        Event detail = answerFor(2, PayResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(detail instanceof WXPayOrderDetailEvent && !((WXPayOrderDetailEvent) detail).isSuccess());
        // A paid answer (set here by the test only) tells checkout and detail it was paid.
        assertTrue(((WXPaySuccessEvent) answerFor(0, PayResp.ErrCode.ERR_OK)).isFinish());
        assertTrue(((WXPayOrderDetailEvent) answerFor(2, PayResp.ErrCode.ERR_OK)).isSuccess());
    }
}
