/*
 * Exercises LoginActivity against the local backend: password login, refusal of a wrong password
 * and of terms not agreed to, login by SMS code, the captcha gate once the day's free codes are
 * used, and the companion-app banner. Helpers open the screen, fill in the phone and tick the
 * agreement before the login tap, and operate the captcha dialog through its child views. Results
 * are read back from stored preferences, toasts, started intents and the server's own records.
 */
package com.cybebex.bixinshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.ui.activity.AddAccountActivity;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.ServicesApi;
import backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginTest extends AccountTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Ticks agreement_check before tapping, because without it nothing is sent.
     */
    private void login(LoginActivity a, String phone) {
        type(a, R.id.phone_num, phone);
        ((android.widget.CheckBox) a.findViewById(R.id.agreement_check)).setChecked(true);
        click(a, R.id.login_action);
    }

    /** The captcha window: the slider set, then confirm or close. */
    private static void captcha(int slider, boolean confirm) {
        // The captcha window's root is the first child of the content frame; its child 1 is the
        // slider, child 2 confirms and child 3 closes.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) box.getChildAt(1)).setProgress(slider);
        box.getChildAt(confirm ? 2 : 3).performClick();
    }

    /** Phone and password log in, store the session and open MainActivity; the verified name fills the bank card's. */
    @Test
    public void passwordLogin() {
        Users.User u = server.users.register("13800000001", "secret1");
        // Registers a verified identity with true_name for this uid on the server; the bank card
        // screen later prefills that name.
        ServicesApi.Auth verified = new ServicesApi.Auth();
        verified.uid = u.uid;
        verified.fields.put("true_name", "李明");
        server.services.auths.add(verified);
        server.services.review(u, false, true, "");
        LoginActivity a = open();
        // Switches to password mode before the password is typed.
        click(a, R.id.pws_login_choose);
        type(a, R.id.password_et, "secret1");
        login(a, "13800000001");
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // The login stores uid, api_token and a Bearer Authorization header, the same three keys
        // that AccountTest.loggedIn writes.
        assertEquals(String.valueOf(u.uid), PreferenceHelper.getString("uid", ""));
        assertEquals(u.token, PreferenceHelper.getString("api_token", ""));
        assertEquals("Bearer " + u.token, PreferenceHelper.getString("Authorization", ""));
        AddAccountActivity card = Robolectric.buildActivity(AddAccountActivity.class,
                new Intent().putExtra("type", "add")).setup().get();
        assertEquals("李明", ((TextView) card.findViewById(R.id.et_tx_name)).getText().toString());
    }

    /** A wrong password is refused with the server's reason; without the agreement nothing is sent. */
    @Test
    public void wrongPasswordAndAgreement() {
        server.users.register("13800000001", "secret1");
        LoginActivity a = open();
        click(a, R.id.pws_login_choose);
        type(a, R.id.password_et, "secret2");
        type(a, R.id.phone_num, "13800000001");
        // Tapping with the agreement unticked only shows a toast, and no request goes out.
        click(a, R.id.login_action);
        assertEquals("请阅读并同意用户协议和隐私政策", toast());
        login(a, "13800000001");
        waitForToast("账号或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused login leaves no uid stored.
        assertEquals("", PreferenceHelper.getString("uid", ""));
    }

    /** A code texted to the phone logs in; an older code of the same phone is refused. */
    @Test
    public void smsCodeLogin() {
        server.users.register("13800000001", "secret1");
        LoginActivity a = open();
        type(a, R.id.phone_num, "13800000001");
        click(a, R.id.send_sms_code_action);
        waitForToast("发送成功");
        String old = server.account.code("13800000001");
        // Advances the main looper by 61 s so that a second code can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(a, R.id.send_sms_code_action);
        // Waits on the server's code rather than the toast, which already reads 发送成功 from the
        // first send; settle then lets the reply finish before typing.
        waitFor(() -> !old.equals(server.account.code("13800000001")));
        settle();
        type(a, R.id.sms_code_et, old);
        login(a, "13800000001");
        // The superseded code is rejected, and the toast shows the server's reason.
        waitForToast("验证码错误");
        type(a, R.id.sms_code_et, server.account.code("13800000001"));
        login(a, "13800000001");
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
    }

    /** Past the day's free codes the captcha comes first: closed or failed, it sends nothing. */
    @Test
    public void captchaGateAfterCounter() {
        server.users.register("13800000001", "secret1");
        // With freeCodes = 1, the first request goes out directly and later ones meet the captcha.
        server.account.freeCodes = 1;
        LoginActivity a = open();
        type(a, R.id.phone_num, "13800000001");
        click(a, R.id.send_sms_code_action);
        waitForToast("发送成功");
        // The day's request counter goes from 1 to 2 after the first send.
        assertEquals(2, PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1));
        String first = server.account.code("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Slider 100 with close cancels, and slider 40 with confirm fails; in both cases the phone
        // keeps the first code.
        for (int slider : new int[]{100, 40}) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(a, R.id.send_sms_code_action);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            captcha(slider, slider == 40);
            settle();
            assertEquals(first, server.account.code("13800000001"));
        }
        click(a, R.id.send_sms_code_action);
        settle();
        // Slider 100 with confirm passes, and a new code is sent.
        captcha(100, true);
        waitFor(() -> !first.equals(server.account.code("13800000001")));
        // A send that passed through the captcha leaves the counter at 2.
        assertEquals(2, PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1));
    }

    /** The companion-app banner shows (and offers the app's download), unless the server says the app is in review. */
    @Test
    public void bannerHiddenInReview() {
        // With inReview on, the banner login_ll stays gone once the replies have settled.
        server.account.inReview = true;
        LoginActivity a = open();
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.login_ll).getVisibility());
        server.account.inReview = false;
        LoginActivity b = open();
        // With inReview off, the banner appears when the reply arrives, and go_anmo opens the
        // download dialog.
        waitFor(() -> b.findViewById(R.id.login_ll).getVisibility() == View.VISIBLE);
        click(b, R.id.go_anmo);
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("下载比个心上门按摩", ((TextView) download.findViewById(R.id.update_title)).getText().toString());
    }
}
