/*
 * Receives WeChat's callbacks: each intent, whether at creation or on reuse, is handed to
 * App.mWxApi, which calls back onReq or onResp. A successful pay response while App.wxPayType is
 * "1" posts "1" under "weChatPayVip" on LiveEventBus, and the screen finishes in every case.
 */
package com.cybebex.bixinshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybebex.bixinshop.App;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns here after a payment. A successful 电话宝 payment (App.wxPayType "1") is
 * announced under "weChatPayVip", which FWZXAct observes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored as the current intent so that later getIntent calls see the new callback rather
        // than the first one.
        setIntent(intent);
        App.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, failed or cancelled payments, and any other wxPayType post
        // nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "1".equals(App.wxPayType)) {
            LiveEventBus.get("weChatPayVip").post("1");
        }
        finish();
    }
}
