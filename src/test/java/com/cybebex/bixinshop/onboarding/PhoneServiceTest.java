/*
 * Exercises the FWZXAct subscription screen against the backend's onboarding orders. A quarter
 * card paid through Alipay fails on this device and leaves a recorded but unpaid order; only after
 * the server marks it paid and the screen resumes does the status show the new expiry date. A
 * WeChat success reported through WXPayEntryActivity shows the success popup even though the
 * server order stays unpaid. An expired subscription shows its past date.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import backend.OnboardingApi;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.FWZXAct;
import com.cybebex.bixinshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** The 电话宝 subscription. */
public class PhoneServiceTest extends OnboardingBase {

    private FWZXAct open(ActivityController<FWZXAct> c) {
        FWZXAct act = c.setup().get();
        // The discount label is filled from the server reply, so waiting for text means the prices
        // have loaded.
        until(() -> ((TextView) act.findViewById(R.id.fwzx_jika_zhekou)).getText().length() > 0);
        return act;
    }

    @Test
    public void quarterCardCountsOnlyOnceThePaymentArrives() {
        ActivityController<FWZXAct> c = Robolectric.buildActivity(FWZXAct.class);
        FWZXAct act = open(c);
        TextView status = act.findViewById(R.id.tv_phone);
        assertEquals("未开通", status.getText().toString());
        assertEquals("80", ((TextView) act.findViewById(R.id.fwzx_jika_zhekou)).getText().toString());

        click(act.findViewById(R.id.fwzx_jika_lnr));
        click(act.findViewById(R.id.fwzx_zfbzf));
        // No Alipay on this device: the payment fails and the order stays unpaid.
        until(() -> "支付失败".equals(toast()));
        // The click created exactly this one order.
        OnboardingApi.Order order = server.onboarding.orders.values().iterator().next();
        assertEquals(3, order.months);
        assertEquals("80", order.amount);
        assertFalse(order.paid);
        assertNull(findOnScreen("已成功开通电话宝季卡"));

        server.onboarding.paid(order.number);
        // Pausing and resuming makes the screen fetch the status again; expiry is today plus 3
        // months in ISO form followed by " 到期".
        c.pause().resume();
        until(() -> status.getText().toString().equals(LocalDate.now().plusMonths(3) + " 到期"));
    }

    @Test
    public void weChatReportsSuccessWithThePopup() {
        FWZXAct act = open(Robolectric.buildActivity(FWZXAct.class));
        click(act.findViewById(R.id.fwzx_wxzf));
        until(() -> server.onboarding.orders.size() == 1);
        // The app's static wxPayType holds "1" once the WeChat order is placed.
        assertEquals("1", App.wxPayType);

        PayResp resp = new PayResp();
        resp.errCode = 0;
        // WXPayEntryActivity is built directly and given success code 0, as the WeChat SDK would
        // deliver it.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        until(() -> findOnScreen("已成功开通电话宝月卡") != null);
        // The popup rests only on the client's response; the server still marks the order unpaid.
        assertFalse(server.onboarding.orders.values().iterator().next().paid);
    }

    @Test
    public void expiredSubscriptionSaysSo() {
        LocalDate past = LocalDate.now().minusDays(1);
        // Creates the subscription record if the user has none, then sets it to have expired
        // yesterday.
        server.onboarding.autophones.computeIfAbsent(user.uid, k -> new OnboardingApi.Autophone()).expire = past;
        FWZXAct act = open(Robolectric.buildActivity(FWZXAct.class));
        assertEquals("已于 " + past + " 到期", ((TextView) act.findViewById(R.id.tv_phone)).getText().toString());
    }
}
