/*
 * Robolectric tests of signing up. open() reaches RegisterActivity the way a user does, by tapping
 * the register action on LoginActivity and replaying the intent that tap starts. fill() types all
 * four fields and submits. The tests read toasts on screen, then check the server's users and the
 * codes it has issued.
 */
package com.cybebex.bixinshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.ui.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AccountTest {

    /** Opens the sign-up screen the way the login screen does. */
    private RegisterActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_action);
        // The intent the login screen started is replayed unchanged, so the sign-up screen gets
        // any extras the login screen put on it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Each call retypes all four fields and ends with the register tap, so one call is one
     * complete submission.
     */
    private void fill(RegisterActivity a, String phone, String code, String password, String confirm) {
        type(a, R.id.et_tel, phone);
        type(a, R.id.et_yzm, code);
        type(a, R.id.et_password, password);
        type(a, R.id.et_password_true, confirm);
        click(a, R.id.but_register);
    }

    /** A code to the phone, the password twice, and the shop's account exists. */
    @Test
    public void register() {
        RegisterActivity a = open();
        type(a, R.id.et_tel, "13800000009");
        click(a, R.id.but_get_yzm);
        waitForToast("发送成功");
        // The code is read back from the server for this phone, so it exists only once the
        // get-code tap above has succeeded.
        fill(a, "13800000009", server.account.code("13800000009"), "pass99", "pass99");
        waitForToast("注册成功");
        assertTrue(a.isFinishing());
        assertEquals("pass99", server.users.byPhone("13800000009").password);
    }

    /** Passwords that differ are stopped here; a wrong code and a taken phone by the server. */
    @Test
    public void refusals() {
        server.users.register("13800000001", "x");
        RegisterActivity a = open();
        fill(a, "13800000009", "123456", "pass99", "pass98");
        // The toast is read at once, with no wait, so the mismatch must be caught on the device
        // before any request goes out.
        assertEquals("两次密码输入不一致", toast());
        fill(a, "13800000009", "123456", "pass99", "pass99");
        waitForToast("验证码错误");
        // A wrong code leaves no user behind for the phone.
        assertNull(server.users.byPhone("13800000009"));
        type(a, R.id.et_tel, "13800000001");
        click(a, R.id.but_get_yzm);
        waitForToast("该手机号已注册");
        // No code is issued for a phone that is already registered.
        assertNull(server.account.code("13800000001"));
    }
}
