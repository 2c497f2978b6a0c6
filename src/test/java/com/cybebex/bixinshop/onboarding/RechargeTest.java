package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import backend.OnboardingApi;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.HHTPayActivity;
import com.cybebex.bixinshop.ui.activity.HHTRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J28: the 户户通 recharge and its payment. */
public class RechargeTest extends OnboardingBase {

    @Test
    public void rechargeIsPaidOnlyByThePaymentProvider() {
        HHTRechargeActivity recharge = Robolectric.buildActivity(HHTRechargeActivity.class).setup().get();
        GridView tiers = recharge.findViewById(R.id.gv_lv);
        Button button = recharge.findViewById(R.id.but_recharge);
        until(() -> tiers.getChildCount() == 3);
        assertEquals("100元充值", button.getText().toString());

        click(button);
        assertEquals("请选择充值档位", toast());
        assertTrue(server.onboarding.orders.isEmpty());

        click(tiers.getChildAt(1).findViewById(R.id.cb_lv));
        click(button);
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        HHTPayActivity pay = next(HHTPayActivity.class);
        OnboardingApi.Order order = server.onboarding.orders.get(pay.getIntent().getStringExtra("order"));
        assertEquals("recharge", order.kind);
        assertEquals("100", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        click(pay.findViewById(R.id.but_pay));
        assertEquals("请选择支付方式", toast());
        click(pay.findViewById(R.id.cb_zfb));
        click(pay.findViewById(R.id.but_pay));
        // No Alipay on this device: nothing is paid and the screen stays.
        until(() -> "支付失败".equals(toast()));
        assertFalse(order.paid);
        assertNull(shadowOf(app()).getNextStartedActivity());

        assertTrue(server.onboarding.paid(order.number));
        click(pay.findViewById(R.id.but_pay));
        until(() -> "订单已支付".equals(toast()));
    }
}
