package com.cybebex.bixinshop.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.HomeApi;
import backend.Users;

import org.robolectric.Robolectric;

/** A logged-in shop (uid and api_token stored as the login screen stores them). */
abstract class HomeBase extends BackendTest {

    Users.User user;

    HomeApi.Shop login() {
        user = server.users.register("13800000001", "secret1");
        PreferenceHelper.putString("uid", String.valueOf(user.uid));
        PreferenceHelper.putString("api_token", server.users.login(user));
        return server.home.shop(user);
    }

    /** MainActivity on its home tab, once the dashboard has loaded. */
    MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.home_title).equals(server.home.shop(user).name));
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The class of the next screen the activity started. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
