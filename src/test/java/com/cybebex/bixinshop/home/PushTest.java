/*
 * Covers the two ways a tapped push reaches the app. UmengPushReceiverActivity's onMessage starts
 * MainActivity in a new task. The click handler set on PushAgent routes a custom JSON payload by
 * its stype field. started() empties the application's recorded starts, so each check sees only
 * what the previous push started.
 */
package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.UmengPushReceiverActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tapped push opens the main screen, and App hands its payload to NotifyManagerUtils, which routes it. */
public class PushTest extends HomeBase {

    /** The screens started from the app's context since the last call, in order; each must be a new task. */
    private static List<String> started(ShadowApplication app) {
        // getNextStartedActivity returns the newest start first, so each name is put at the front
        // to restore start order. Starts of Main then OrderDetail are read as OrderDetail, Main
        // and listed as Main, OrderDetail.
        List<String> names = new ArrayList<>();
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            // Only the NEW_TASK bit is masked out, so other flags on the intent do not fail the
            // check.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            names.add(0, i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void vendorChannelOpensMain() {
        UmengPushReceiverActivity receiver = Robolectric.buildActivity(UmengPushReceiverActivity.class).setup().get();
        // A body of empty JSON is enough to start the main screen.
        receiver.onMessage(new Intent().putExtra("body", "{}"));
        Intent main = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void payloadRoutesByType() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // the click handler App gives the push service
        UmengNotificationClickHandler push = (UmengNotificationClickHandler)
                PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler();
        String main = MainActivity.class.getName();

        push.dealWithCustomAction(RuntimeEnvironment.getApplication(), payload("{\"stype\":3,\"id\":\"88\",\"status\":\"2\"}"));
        // With no one logged in, a push of any type only opens the login screen.
        assertEquals(Arrays.asList("com.cybebex.bixinshop.ui.activity.LoginActivity"), started(app));

        login();
        push.dealWithCustomAction(RuntimeEnvironment.getApplication(), payload("{\"stype\":3,\"id\":\"88\",\"status\":\"2\"}"));
        // Once logged in, each push starts the main screen first. Type 3 opens an order detail and
        // type 4 the balance list, while type 6 adds nothing after the main screen.
        assertEquals(Arrays.asList(main, "com.cybebex.bixinshop.ui.activity.OrderDetailActivity"), started(app));
        push.dealWithCustomAction(RuntimeEnvironment.getApplication(), payload("{\"stype\":4,\"id\":\"5\"}"));
        assertEquals(Arrays.asList(main, "com.cybebex.bixinshop.ui.activity.BalanceListActivity"), started(app));
        push.dealWithCustomAction(RuntimeEnvironment.getApplication(), payload("{\"stype\":6,\"id\":\"5\"}"));
        assertEquals(Arrays.asList(main), started(app));
    }

    /** A tapped push whose custom payload is the JSON. */
    private static UMessage payload(String custom) {
        // Gson fills the message's custom field from the object, so the click handler reads the
        // payload as if it came from a real push.
        JsonObject push = new JsonObject();
        push.addProperty("custom", custom);
        return new Gson().fromJson(push, UMessage.class);
    }
}
