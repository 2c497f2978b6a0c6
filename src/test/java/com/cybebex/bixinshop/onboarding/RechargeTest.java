/*
 * Follows an expired shop from its row in ShopManagementActivity through the 缴费 button to the
 * tiers of HHTRechargeActivity and then to HHTPayActivity. Confirming with no tier picked gives a
 * toast and creates no order. Picking the second tier orders 100. The Alipay attempt fails on this
 * device, and only the server's paid notice extends the expiry and changes the shop's status. The
 * second test rewrites the GETRECHARGE reply so the server preselects a tier, and checks that the
 * order uses that tier.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.OnboardingApi;
import backend.ServicesApi;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.HHTPayActivity;
import com.cybebex.bixinshop.ui.activity.HHTRechargeActivity;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The 户户通 recharge, as an expired shop's 缴费, and its payment. */
public class RechargeTest extends OnboardingBase {

    @Test
    public void expiredShopIsPaidOnlyByThePaymentProvider() {
        ServicesApi.Shop shop = server.services.addShop(user, "小李家政", "南京市", 3);
        // An expiration date of yesterday makes the row read 到期下架.
        shop.expiration_at = LocalDate.now().minusDays(1).toString();
        ShopManagementActivity shops = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
        RecyclerView list = shops.findViewById(R.id.shop_list);
        until(() -> list.getAdapter().getItemCount() == 1);
        // A measure and a 1080x1920 layout make the RecyclerView create its rows; without them
        // getChildAt(0) has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("到期下架", ((TextView) row.findViewById(R.id.item_shop_status2)).getText().toString());
        click(row.findViewById(R.id.item_shop_pay));

        HHTRechargeActivity recharge = next(HHTRechargeActivity.class);
        GridView tiers = recharge.findViewById(R.id.gv_lv);
        Button button = recharge.findViewById(R.id.but_recharge);
        until(() -> tiers.getChildCount() == 3);
        // The label reads 100元充值 before any pick, yet the next click still asks for a tier, so the
        // label does not mean a tier is selected.
        assertEquals("100元充值", button.getText().toString());
        click(button);
        assertEquals("请选择充值档位", toast());
        assertTrue(server.onboarding.orders.isEmpty());

        // Ticks the second tier, index 1.
        click(tiers.getChildAt(1).findViewById(R.id.cb_lv));
        click(button);
        // peek leaves the intent in place, so next() can still consume it.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        HHTPayActivity pay = next(HHTPayActivity.class);
        // The "order" extra is the key into the server's orders map.
        OnboardingApi.Order order = server.onboarding.orders.get(pay.getIntent().getStringExtra("order"));
        assertEquals("100", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        click(pay.findViewById(R.id.cb_zfb));
        click(pay.findViewById(R.id.but_pay));
        // No Alipay on this device: nothing is paid and the screen stays.
        until(() -> "支付失败".equals(toast()));
        assertFalse(order.paid);
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The shop keeps business status 5 until the provider's notice arrives.
        assertEquals(5, shop.business_status);

        // the payment provider's notice: 100 yuan at 2 a day is 50 more days
        assertTrue(server.onboarding.paid(order.number));
        // The 50 days count from today, not from yesterday's lapsed date, which would give today
        // plus 49.
        assertEquals(LocalDate.now().plusDays(50).toString(), shop.expiration_at);
        assertEquals(2, shop.business_status);
        click(pay.findViewById(R.id.but_pay));
        // A second payment attempt on the paid order is refused.
        until(() -> "订单已支付".equals(toast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tierTheServerSelectedIsTheOneOrdered() {
        BackendServer.Handler orig = server.route("GETRECHARGE");
        server.on("GETRECHARGE", r -> {
            // Wraps the real reply and marks household entry 1 with status "1", so the server
            // selects the second tier.
            Map<String, Object> m = (Map<String, Object>) orig.handle(r);
            ((Map<String, Object>) ((List<?>) m.get("household")).get(1)).put("status", "1");
            return m;
        });
        HHTRechargeActivity recharge = Robolectric.buildActivity(HHTRechargeActivity.class).setup().get();
        GridView tiers = recharge.findViewById(R.id.gv_lv);
        until(() -> tiers.getChildCount() == 3);
        click(recharge.findViewById(R.id.but_recharge));
        // Stops on either the pay screen or the toast; if the toast comes instead, next() fails
        // with a clear message rather than a timeout.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null || "请选择充值档位".equals(toast()));
        // The preselected tier orders the same 50 days as the 100 tier in the first test.
        assertEquals(50, server.onboarding.orders.get(next(HHTPayActivity.class).getIntent().getStringExtra("order")).days);
    }
}
