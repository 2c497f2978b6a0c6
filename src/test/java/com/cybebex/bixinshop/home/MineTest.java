/*
 * Exercises the Mine tab of MainActivity. Each entry row starts its own screen, and the privacy
 * and about pages get URLs built from the bixinshop.server system property. The FAQ list opens an
 * answer on tap, and the shop's isAgreement flag changes where the verification row leads. The
 * other tests cover log out behind a confirm dialog and closing the account. Each checks that the
 * stored login data is emptied and that the screen finishes.
 */
package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.AgreementWebActivity;
import com.cybebex.bixinshop.ui.activity.FaqActivity;
import com.cybebex.bixinshop.ui.activity.newpage.CancelAccountActivity;
import com.cybebex.bixinshop.ui.common.CommonWebActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Mine tab, its pages, log out and closing the account. */
public class MineTest extends HomeBase {

    /**
     * Opens the Mine tab and waits for the nickname, so the profile data has arrived before any
     * row is tapped.
     */
    private MainActivity mine() {
        MainActivity main = main();
        click(main, R.id.main_tab_mine);
        waitFor(() -> text(main, R.id.user_nike).equals(user.nickname));
        return main;
    }

    @Test
    public void profileFaqAndPages() {
        login();
        MainActivity main = mine();
        assertEquals("我的", text(main, R.id.public_title_center));
        assertEquals("V1.0", text(main, R.id.tv_bbh));
        // The shop has not signed the agreement yet, so the verification row opens the web page
        // instead of verification.
        click(main, R.id.ll_rzxx);
        assertEquals(CommonWebActivity.class.getName(), next(main));
        click(main, R.id.ll_xgmm);
        assertEquals("com.cybebex.bixinshop.ui.activity.ChangePasswordActivity", next(main));
        click(main, R.id.ll_tel_bind);
        assertEquals("com.cybebex.bixinshop.ui.activity.BindTelActivity", next(main));

        click(main, R.id.rl_privacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        AgreementWebActivity page = Robolectric.buildActivity(AgreementWebActivity.class, privacy).setup().get();
        assertEquals("隐私政策", text(page, R.id.public_title_center));
        // The privacy page loads its URL during setup, so the URL can be read without waiting.
        assertEquals(System.getProperty("bixinshop.server") + "page/YSZC",
                shadowOf((WebView) page.findViewById(R.id.agreement_web)).getLastLoadedUrl());
        click(main, R.id.ll_gywm);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals("关于我们", about.getStringExtra("title"));
        // The about page is checked only through the extras it is started with; it is not built.
        assertEquals(System.getProperty("bixinshop.server") + "page/GYWM", about.getStringExtra("URL"));

        click(main, R.id.ll_cjwt);
        Intent faqIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), faqIntent.getComponent().getClassName());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, faqIntent).setup().get();
        RecyclerView rows = faq.findViewById(R.id.faq_recycler);
        // The answer must come from the server list, so the test waits until the row count matches
        // its size.
        waitFor(() -> rows.getAdapter().getItemCount() == server.home.faq.size());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // A view holder for a position exists only after layout, which the previous two calls
        // provide.
        TextView answer = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.faq_content);
        assertEquals(View.GONE, answer.getVisibility());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.faq_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap and the looper idle, the list is laid out again and the holder fetched
        // anew, because the rebind can put row 0 in a different holder than the one read before.
        rows.layout(0, 0, 1000, 2000);
        answer = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.faq_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Each FAQ entry is an array whose second element is the answer text.
        assertEquals(server.home.faq.get(0)[1], answer.getText().toString());

        // signed shops go straight to verification
        server.home.shop(user).isAgreement = 1;
        MainActivity signed = mine();
        click(signed, R.id.ll_rzxx);
        assertEquals("com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity", next(signed));
    }

    @Test
    public void logOutAsksFirst() {
        login();
        MainActivity main = mine();
        click(main, R.id.ll_out_login);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the dialog must start nothing; next() returns null when no start was
        // recorded.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, next(main));
        click(main, R.id.ll_out_login);
        // Confirming starts the login screen, empties the stored token and finishes the main
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.cybebex.bixinshop.ui.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString("api_token", "x"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void closeAccount() {
        login();
        MainActivity main = mine();
        click(main, R.id.rl_cancel);
        Intent close = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelAccountActivity.class.getName(), close.getComponent().getClassName());
        CancelAccountActivity page = Robolectric.buildActivity(CancelAccountActivity.class, close).setup().get();
        // One tap on submit closes the account with no further input. The server then no longer
        // finds the phone number, and the stored uid is emptied.
        click(page, R.id.cancel_submit);
        waitFor(page::isFinishing);
        assertEquals("com.cybebex.bixinshop.ui.activity.LoginActivity", next(page));
        assertEquals(null, server.users.byPhone("13800000001"));
        assertEquals("", PreferenceHelper.getString("uid", "x"));
    }
}
