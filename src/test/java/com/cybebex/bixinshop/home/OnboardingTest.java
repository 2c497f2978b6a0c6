/*
 * Walks the four onboarding buttons on the dashboard (attestation, create, putaway and phone)
 * through the shop's states on the test server. It checks each button's label and the screen it
 * opens. The first test signs the agreement through its web page. The second builds each state by
 * editing server objects directly. After each change it builds a new MainActivity, since the
 * buttons show what the dashboard loaded.
 */
package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.common.CommonWebActivity;

import backend.HomeApi;
import backend.ServicesApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The onboarding steps open their screens once the step before has passed. */
public class OnboardingTest extends HomeBase {

    @Test
    public void agreementThenVerification() {
        login();
        MainActivity main = main();
        // An unsigned shop sees the to-do label on the first step.
        assertEquals("去完成", text(main, R.id.attestation_button));
        click(main, R.id.attestation_button);
        Intent agreement = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), agreement.getComponent().getClassName());

        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, agreement).setup().get();
        // The agreement page loads the server base plus page/SHHZ.
        assertEquals(System.getProperty("bixinshop.server") + "page/SHHZ",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Submitting signs the agreement on the server, finishes the page and starts verification
        // in its place.
        click(page, R.id.submit_button);
        waitFor(page::isFinishing);
        assertEquals("com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity", next(page));
        assertEquals(1, server.home.shop(user).isAgreement);

        // signed: the same step now goes straight to verification
        MainActivity signed = main();
        click(signed, R.id.attestation_button);
        assertEquals("com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity", next(signed));
    }

    @Test
    public void stepsFollowTheShopsState() {
        HomeApi.Shop shop = login();
        MainActivity main = main();
        click(main, R.id.create_button);
        // Without verification, the create step shows a hint dialog and starts nothing.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(null, next(main));
        click(main, R.id.putaway_button);
        click(main, R.id.phone_button);
        // next() returns any start not yet read, so a null after both clicks means neither the
        // putaway nor the phone button started a screen.
        assertEquals(null, next(main));

        // agreement signed, verification sent and then passed by the platform; a shop applied for
        shop.isAgreement = 1;
        // An auth record holding only the uid is enough for the step to read as under review.
        ServicesApi.Auth auth = new ServicesApi.Auth();
        auth.uid = user.uid;
        server.services.auths.add(auth);
        assertEquals("审核中", text(main(), R.id.attestation_button));
        server.services.review(user, false, true, "");
        ServicesApi.Shop applied = server.services.addShop(user, "小李家政", "南京市", 0);
        // The shop's review time lies a minute ahead. The create button reads under review but
        // still opens shop management, while putaway stays closed.
        applied.reviewAt = System.currentTimeMillis() + 60000;
        MainActivity passed = main();
        assertEquals("已通过", text(passed, R.id.attestation_button));
        assertEquals("审核中", text(passed, R.id.create_button));
        click(passed, R.id.create_button);
        assertEquals("com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity", next(passed));
        click(passed, R.id.putaway_button);
        assertEquals(null, next(passed));

        // the platform's review time has come; a service is on sale
        applied.reviewAt = System.currentTimeMillis();
        server.services.addGoods(applied, "上门保洁", "0", "1");
        MainActivity open = main();
        assertEquals("已通过", text(open, R.id.create_button));
        assertEquals("已通过", text(open, R.id.putaway_button));
        click(open, R.id.putaway_button);
        assertEquals("com.cybebex.bixinshop.ui.activity.ServiceListActivity", next(open));
        click(open, R.id.phone_button);
        assertEquals("com.cybebex.bixinshop.ui.activity.FWZXAct", next(open));
    }
}
