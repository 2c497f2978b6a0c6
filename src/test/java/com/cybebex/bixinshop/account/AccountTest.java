package com.cybebex.bixinshop.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.Users;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: typing, clicking, and a user logged in on this device. */
public abstract class AccountTest extends BackendTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the server's reply is shown as the toast. */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** An account on the server, logged in on this device as LoginActivity leaves it. */
    Users.User loggedIn(String phone, String password) {
        Users.User u = server.users.register(phone, password);
        String token = server.users.login(u);
        PreferenceHelper.putString("uid", String.valueOf(u.uid));
        PreferenceHelper.putString("api_token", token);
        PreferenceHelper.putString("Authorization", "Bearer " + token);
        PreferenceHelper.putString("userPhone", phone);
        return u;
    }
}
