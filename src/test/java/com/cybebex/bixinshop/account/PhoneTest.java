/*
 * Tests moving an account to a new phone on BindTelActivity and binding a phone after a WeChat
 * login on LinkPhoneAct, both against the local backend. Each flow requests a code from the
 * server, reads the code back from it and submits it. Outcomes are checked in the server's user
 * and WeChat records, in stored preferences, in toasts and in started intents.
 */
package com.cybebex.bixinshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.ui.activity.BindTelActivity;
import com.cybebex.bixinshop.ui.activity.LinkPhoneAct;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneTest extends AccountTest {

    /** A code to the new phone moves the account there; the session ends and login opens. */
    @Test
    public void changeBoundPhone() {
        Users.User u = loggedIn("13800000001", "pw");
        server.users.register("13800000002", "pw");
        // The screen fills in the old phone from the stored userPhone.
        BindTelActivity a = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.et_old_tel)).getText().toString());
        type(a, R.id.et_new_tel, "13800000002");
        click(a, R.id.but_get_yzm);
        waitForToast("发送成功");
        type(a, R.id.et_yzm, server.account.code("13800000002"));
        click(a, R.id.but_up);
        // A phone already used by another account is refused even with a valid code.
        waitForToast("该手机号已绑定其他账号");

        type(a, R.id.et_new_tel, "13800000003");
        click(a, R.id.but_get_yzm);
        // Waits on the server's record rather than the toast, because 发送成功 already shows from the
        // earlier phone.
        waitFor(() -> server.account.code("13800000003") != null);
        type(a, R.id.et_yzm, server.account.code("13800000003"));
        click(a, R.id.but_up);
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000003", u.phone);
        // The "x" default proves that userPhone and uid are stored as empty strings, not just
        // absent.
        assertEquals("", PreferenceHelper.getString("userPhone", "x"));
        assertEquals("", PreferenceHelper.getString("uid", "x"));
    }

    private LinkPhoneAct openLink(String unionid) {
        // App keeps the user pages' base address from its start: this test's server came later.
        App.BASE_COM_URL2 = ConfigServerInterface.getIntances().BASE_COM_URL;
        // unionid ties the binding to a WeChat identity, and nickname becomes the new user's
        // nickname.
        Intent intent = new Intent().putExtra("unionid", unionid).putExtra("headimgurl", "http://127.0.0.1/h.png")
                .putExtra("nickname", "微信用户");
        return Robolectric.buildActivity(LinkPhoneAct.class, intent).setup().get();
    }

    private void bind(LinkPhoneAct a, String phone, boolean rightCode) {
        type(a, R.id.et_tel, phone);
        click(a, R.id.but_get_yzm);
        waitFor(() -> server.account.code(phone) != null);
        String code = server.account.code(phone);
        // A wrong code is one that surely differs: 111111, unless that is the real code, in which
        // case 222222.
        type(a, R.id.et_yzm, rightCode ? code : code.equals("111111") ? "222222" : "111111");
        click(a, R.id.but_login);
    }

    /** After WeChat, a new phone makes a new shop (shop data next), a known one opens Main. */
    @Test
    public void bindPhoneAfterWechat() {
        LinkPhoneAct a = openLink("wx-union-1");
        bind(a, "13800000005", true);
        Intent next = started(a);
        assertEquals(ShopManagementActivity.class.getName(), next.getComponent().getClassName());
        // The new shop screen receives state "0".
        assertEquals("0", next.getStringExtra("state"));
        Users.User u = server.users.byPhone("13800000005");
        assertEquals("微信用户", u.nickname);
        assertEquals(String.valueOf(u.uid), PreferenceHelper.getString("uid", ""));
        // logged in: the session is stored as a log-in stores it
        assertEquals(u.token, PreferenceHelper.getString("api_token", ""));
        assertEquals("Bearer " + u.token, PreferenceHelper.getString("Authorization", ""));
        // The server links the unionid to the new uid.
        assertEquals(Integer.valueOf(u.uid), server.account.wechatUser("wx-union-1"));
        waitForToast("绑定成功");

        Users.User known = server.users.register("13800000006", "pw");
        LinkPhoneAct b = openLink("wx-union-2");
        bind(b, "13800000006", true);
        // An already registered phone skips shop setup, and the WeChat identity is linked to the
        // existing user.
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals(Integer.valueOf(known.uid), server.account.wechatUser("wx-union-2"));
    }

    /** A wrong code binds nothing and shows the server's reason. */
    @Test
    public void bindPhoneWrongCode() {
        LinkPhoneAct a = openLink("wx-union-1");
        bind(a, "13800000005", false);
        waitForToast("验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        // With a wrong code, no link is recorded and no screen opens.
        assertNull(server.account.wechatUser("wx-union-1"));
    }
}
