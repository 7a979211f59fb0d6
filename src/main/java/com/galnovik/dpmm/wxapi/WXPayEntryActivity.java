package com.galnovik.dpmm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovik.dpmm.event.WXPayOrderListEvent;
import com.galnovik.dpmm.event.WXPayOrderDetailEvent;
import com.galnovik.dpmm.event.WXPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by WeChat with the answer to a pay request. The SDK reads the answer, and the event
 * for the screen that sent the request (page: 0 checkout, 1 order list, 2 order detail) is
 * posted before this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static int page;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (page == 0) {
            EventBus.getDefault().post(new WXPaySuccessEvent(paid));
        } else if (page == 1) {
            EventBus.getDefault().post(new WXPayOrderListEvent());
        } else if (page == 2) {
            EventBus.getDefault().post(new WXPayOrderDetailEvent(paid));
        }
    }
}
