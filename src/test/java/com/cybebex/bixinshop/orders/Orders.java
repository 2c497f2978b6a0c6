package com.cybebex.bixinshop.orders;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.OrdersApi;
import backend.Users;

import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the order tests share: a logged-in shop, orders, and reading the screens. */
final class Orders {

    private Orders() {
    }

    /** Registers a shop and stores its login as the app does; returns its uid. */
    static int logIn(BackendServer server) {
        Users.User u = server.users.register("13800138000", "123456");
        server.users.login(u);
        PreferenceHelper.putString("uid", String.valueOf(u.uid));
        PreferenceHelper.putString("api_token", u.token);
        return u.uid;
    }

    static OrdersApi.Order create(BackendServer server, int shop, String customer) {
        return server.orders.create(shop, customer, "13912345678", "武侯区天府大道100号", "家电清洗", 68, 1);
    }

    /** The order rows the list has laid out (the empty view is no row). */
    static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(com.cybebex.bixinshop.R.id.item_order_layout) != null
                    || rv.getChildAt(i).findViewById(com.cybebex.bixinshop.R.id.tv_title) != null) n++;
        }
        return n;
    }

    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view, then lets the main looper run (tap handlers re-arm themselves through it). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first button of the latest alert (the confirm of an AlertView). */
    static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The next activity the screen started of the class (earlier others, e.g. permission requests, skipped). */
    static Intent started(Activity from, Class<?> cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }
}
