/*
 * Tests the merchant admission screens against the in-process onboarding and services backends,
 * using helpers from OnboardingBase to start screens, type, tap, pick and wait. Each test fills a
 * form field by field and submits it. It then checks the stored application, the orders, the
 * uploaded images and the shops the server made. Other tests check the order in which the form's
 * checks reject an incomplete application. The re-admission tests start the screens with state "1"
 * after a prior application and check that the form is refilled from it.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.OnboardingApi;
import backend.ServicesApi;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.AdmissionChoiceActivity;
import com.cybebex.bixinshop.ui.activity.DoorAdmissionActivity;
import com.cybebex.bixinshop.ui.activity.HHTPayActivity;
import com.cybebex.bixinshop.ui.activity.SelectAddressMapAty;
import com.cybebex.bixinshop.ui.activity.ShopAdmissionActivity;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing how to join, and the in-store and door-to-door applications. */
public class AdmissionTest extends OnboardingBase {

    /**
     * Types into the view with this id found under the given screen.
     */
    private static void fill(View screen, int id, String text) {
        type(screen.findViewById(id), text);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ShopAdmissionActivity openShop() {
        ShopAdmissionActivity shop = start(ShopAdmissionActivity.class, "");
        // The review button's label is set from a server answer, so waiting for it means the
        // screen has loaded its fees before the form is filled.
        until(() -> text(shop.getWindow().getDecorView(), R.id.tv_pt_sh).equals("普通审核(免费)"));
        return shop;
    }

    /** Region 江苏省-南京市-秦淮区 through the province, city and district lists. */
    private static void pickRegion(View screen) {
        click(screen.findViewById(R.id.tv_ssq));
        // Each chooseItem picks by index in the current list, in province, city, district order:
        // 2, 0 then 1 gives the region below.
        chooseItem(2);
        chooseItem(0);
        chooseItem(1);
    }

    @Test
    public void merchantWithoutShopChoosesInStore() {
        ShopManagementActivity shops = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
        // With no shop on the server, the management screen closes itself and opens the admission
        // choice with state "0".
        until(shops::isFinishing);
        AdmissionChoiceActivity choice = next(AdmissionChoiceActivity.class);
        assertEquals("0", choice.getIntent().getStringExtra("state"));
        click(choice.findViewById(R.id.but_dd_admission));
        // The in-store application is started with an empty state, which means a new application,
        // and the choice screen finishes.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShopAdmissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra("state"));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void inStoreApplicationForNormalReview() throws Exception {
        ShopAdmissionActivity shop = openShop();
        View v = shop.getWindow().getDecorView();
        fill(v, R.id.et_shop_name, "小李美发");
        fill(v, R.id.et_shop_realname, "李四");
        fill(v, R.id.et_shop_tel, "13900000001");
        fill(v, R.id.et_id_card, "320102199001011234");
        fill(v, R.id.et_shop_address, "中山路8号");
        pickRegion(v);
        assertEquals("江苏省-南京市-秦淮区", text(v, R.id.tv_ssq));
        // Services 0 and 1 show as names joined by "/" on screen and are sent as the ids "4,5".
        pickServices(v.findViewById(R.id.tv_ffxm), 0, 1);
        assertEquals("美容美发/足浴养生", text(v, R.id.tv_ffxm));
        pickPhoto(v.findViewById(R.id.iv_cover), 0, false);
        pickPhoto(v.findViewById(R.id.iv_yyzz), 0, false);
        pickPhoto(v.findViewById(R.id.iv_id_a), 0, true);
        pickPhoto(v.findViewById(R.id.iv_id_b), 0, true);
        pickPhoto(v.findViewById(R.id.iv_id_c), 0, true);

        click(v.findViewById(R.id.tv_pt_sh));
        until(() -> "提交成功".equals(toast()));
        OnboardingApi.Application a = server.onboarding.applications.get(user.uid);
        // The shop form stores region codes, 320000/320100/320104 for the region picked above.
        assertEquals("320000/320100/320104", a.fields.get("province") + "/" + a.fields.get("city") + "/" + a.fields.get("area"));
        assertEquals("4,5", a.fields.get("distinguish"));
        // A normal review is recorded with examine status "0".
        assertEquals("0", a.examineStatus);
        // Five photos were picked, so five images were uploaded.
        assertEquals(5, server.onboarding.uploads.size());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        ServicesApi.Shop made = server.services.shops.get(0);
        // The server made one shop from the application, holding the city's name, the services and
        // the values 1 and 0.
        assertEquals("小李美发/南京市/美容美发/足浴养生/1/0", made.shop_name + "/" + made.city + "/" + made.distinguish + "/"
                + made.s_type + "/" + made.business_status);
    }

    @Test
    public void inStoreFormChecksBeforeSending() {
        ShopAdmissionActivity shop = openShop();
        View v = shop.getWindow().getDecorView();
        click(v.findViewById(R.id.tv_pt_sh));
        // Each toast names the first missing item in the order the form checks: ID card, region,
        // services, then cover. The two review buttons are used in turn and both stop at the same
        // checks.
        assertEquals("请输入身份证号码", toast());
        fill(v, R.id.et_id_card, "320102199001011234");
        click(v.findViewById(R.id.tv_vip_sh));
        assertEquals("请选择商户地址", toast());
        pickRegion(v);
        click(v.findViewById(R.id.tv_pt_sh));
        assertEquals("请选择服务项目", toast());
        pickServices(v.findViewById(R.id.tv_ffxm), 2);
        click(v.findViewById(R.id.tv_vip_sh));
        assertEquals("请选择封面主图", toast());
        // No check passed, so the server holds no application.
        assertTrue(server.onboarding.applications.isEmpty());
    }

    @Test
    public void doorApplicationForFastReviewWaitsForPayment() throws Exception {
        DoorAdmissionActivity door = start(DoorAdmissionActivity.class, "");
        View v = door.getWindow().getDecorView();
        // The door-to-door screen's fast review costs ¥99 once its fees are loaded.
        until(() -> text(v, R.id.tv_vip_sh).equals("快速审核(￥99)"));
        fill(v, R.id.et_nick, "小王");
        fill(v, R.id.et_realname, "王五");
        // Choosing the male box is sent as sex "1".
        click(v.findViewById(R.id.cb_man));
        fill(v, R.id.et_id_card, "320102199001011234");
        click(v.findViewById(R.id.tv_ssq));
        SelectAddressMapAty map = next(SelectAddressMapAty.class);
        // The region comes from a row of the map screen's address list. The door form stores the
        // place names instead of codes.
        clickRow(map.findViewById(R.id.lv_content), "新街口");
        pickServices(v.findViewById(R.id.tv_ffxm), 0);
        pickPhoto(v.findViewById(R.id.iv_cover), 0, false);
        pickPhoto(v.findViewById(R.id.iv_id_a), 0, true);
        pickPhoto(v.findViewById(R.id.iv_id_b), 0, true);
        pickPhoto(v.findViewById(R.id.iv_id_c), 0, true);

        click(v.findViewById(R.id.tv_vip_sh));
        // A fast review goes to payment instead of finishing, so the test waits for the next
        // screen to start.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        HHTPayActivity pay = next(HHTPayActivity.class);
        OnboardingApi.Application a = server.onboarding.applications.get(user.uid);
        assertEquals("江苏省/南京市/秦淮区/1", a.fields.get("province") + "/" + a.fields.get("city") + "/" + a.fields.get("area") + "/" + a.fields.get("sex"));
        // The pay screen gets the application's order number and shows the 99 fee; the order stays
        // unpaid with pay status "0".
        assertEquals(a.orderNumber, pay.getIntent().getStringExtra("order"));
        assertEquals("99", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertFalse(server.onboarding.orders.get(a.orderNumber).paid);
        assertEquals("0", a.payStatus);

        // Leaving the pay screen without paying; the test waits until the application's sent flag
        // is set.
        pay.onBackPressed();
        until(() -> a.sent);
    }

    @Test
    public void paidFastReviewIsNotChargedAgain() throws Exception {
        ServicesApi.Shop shop = apply("1");
        // The earlier fast-review order is marked paid on the server before the screen is
        // reopened.
        server.onboarding.paid(server.onboarding.applications.get(user.uid).orderNumber);

        DoorAdmissionActivity door = start(DoorAdmissionActivity.class, "1");
        View v = door.getWindow().getDecorView();
        until(() -> text(v, R.id.et_realname).equals("王五"));
        // With state "1" the form is refilled from the earlier application, and the normal review
        // button is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.tv_pt_sh).getVisibility());
        assertEquals("家政保洁", text(v, R.id.tv_ffxm));
        click(v.findViewById(R.id.tv_vip_sh));
        until(() -> "提交成功".equals(toast()));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Submitting again creates no second order: the single order is now marked paid, with pay
        // status "1", and there is still one shop.
        assertEquals(1, server.onboarding.orders.size());
        assertEquals("1", server.onboarding.applications.get(user.uid).payStatus);
        assertEquals(1, server.services.shops.size());
        // The shop's review time is at most one minute from now.
        assertTrue(shop.reviewAt <= System.currentTimeMillis() + 60000);
    }

    @Test
    public void doorScreenStartedWithoutStateLoadsItsFees() {
        // Started with no intent extras at all, the screen still loads its fee label.
        View v = Robolectric.buildActivity(DoorAdmissionActivity.class).setup().get().getWindow().getDecorView();
        until(() -> text(v, R.id.tv_vip_sh).equals("快速审核(￥99)"));
    }

    @Test
    public void doorReAdmissionWithServiceNoLongerListed() throws Exception {
        apply("1");
        // A service id "9" that the service list does not contain leaves the services field empty
        // on the refilled form.
        server.onboarding.applications.get(user.uid).fields.put("distinguish", "9");
        View v = start(DoorAdmissionActivity.class, "1").getWindow().getDecorView();
        until(() -> text(v, R.id.et_realname).equals("王五"));
        assertEquals("", text(v, R.id.tv_ffxm));
    }

    @Test
    public void shopReAdmissionWithServiceNoLongerListed() throws Exception {
        apply("0");
        // The same check for the in-store screen, this time changing the stored "s_type" field to
        // "1".
        server.onboarding.applications.get(user.uid).fields.put("s_type", "1");
        View v = start(ShopAdmissionActivity.class, "1").getWindow().getDecorView();
        until(() -> text(v, R.id.et_shop_realname).equals("王五"));
        assertEquals("", text(v, R.id.tv_ffxm));
    }
}
