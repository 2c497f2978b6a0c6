package com.cybebex.bixinshop.news;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Users;

import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.robolectric.shadows.ShadowDialog;

/** What the news tests share: users, a login stored as the app stores it, and reading the lists. */
final class News {

    private News() {
    }

    static Users.User user(BackendServer server, String phone, String nickname) {
        Users.User u = server.users.register(phone, "123456");
        u.nickname = nickname;
        server.users.login(u);
        return u;
    }

    /** Logs the user in as the app does; the first-visit dialogs are taken as already seen. */
    static void logIn(Users.User u) {
        PreferenceHelper.putString("uid", String.valueOf(u.uid));
        PreferenceHelper.putString("api_token", u.token);
        PreferenceHelper.putString("Authorization", "Bearer " + u.token);
        PreferenceHelper.putBoolean("newsisShowDialog_" + u.uid, false);
        PreferenceHelper.putBoolean("newsFraudDialog", false);
    }

    /** The rows the list has laid out. */
    static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.getChildCount();
    }

    static View row(RecyclerView rv, int position) {
        rows(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the sure button of the latest dialog. */
    static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
