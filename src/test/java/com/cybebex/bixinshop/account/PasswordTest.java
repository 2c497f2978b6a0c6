/*
 * Tests the forgotten-password screen reached from LoginActivity and the change-password screen of
 * a logged-in user, both against the local backend's users and codes. A correct code or old
 * password updates the password the server stores. Wrong input leaves it unchanged and shows the
 * server's reason as a toast.
 */
package com.cybebex.bixinshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.ChangePasswordActivity;
import com.cybebex.bixinshop.ui.activity.ForgetPasswordActivity;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends AccountTest {

    private ForgetPasswordActivity openForget() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taps the link on the login screen and builds the new screen from the intent it started,
        // so the extras are exactly what LoginActivity sends.
        click(login, R.id.forget_pwd);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    /** A code to the registered phone sets the new password; a wrong code does not. */
    @Test
    public void forgottenPassword() {
        Users.User u = server.users.register("13800000001", "old");
        ForgetPasswordActivity a = openForget();
        type(a, R.id.phoneNum, "13800000001");
        click(a, R.id.but_get_yzm);
        waitForToast("发送成功");
        String code = server.account.code("13800000001");
        // Picks a code that is sure to differ from the real one.
        type(a, R.id.et_yzm, code.equals("111111") ? "222222" : "111111");
        type(a, R.id.et_password, "new1");
        click(a, R.id.submit_password);
        waitForToast("验证码错误");
        type(a, R.id.et_yzm, code);
        // Lets the failed request's reply finish, so it cannot overwrite the toast that comes
        // next.
        settle();
        click(a, R.id.submit_password);
        waitForToast("密码修改成功，请重新登录");
        // Success finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals("new1", u.password);
    }

    /** An unregistered phone gets no code. */
    @Test
    public void forgottenPasswordUnknownPhone() {
        ForgetPasswordActivity a = openForget();
        type(a, R.id.phoneNum, "13800000002");
        click(a, R.id.but_get_yzm);
        waitForToast("该手机号未注册");
    }

    /** The old password and the new one twice; the session ends and login opens. */
    @Test
    public void changePassword() {
        Users.User u = loggedIn("13800000001", "old");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, "wrong");
        type(a, R.id.et_new_password, "new1");
        type(a, R.id.et_qr_new_password, "new1");
        click(a, R.id.but_up);
        waitForToast("原密码错误");
        type(a, R.id.et_old_password, "old");
        click(a, R.id.but_up);
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the old task is cleared and back
        // cannot return to a logged-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("new1", u.password);
        // The session is cleared on the device as well.
        assertEquals("", PreferenceHelper.getString("uid", ""));
    }
}
