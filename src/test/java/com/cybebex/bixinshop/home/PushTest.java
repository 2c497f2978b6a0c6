package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.UmengPushReceiverActivity;
import com.cybebex.bixinshop.response.NotificationResutl;
import com.cybebex.bixinshop.utils.NotifyManagerUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J4: a tapped push opens the main screen, and its payload routes to the screen it is about. */
public class PushTest extends HomeBase {

    /** The screens started from the app's context since the last call, in order; each must be a new task. */
    private static List<String> started(ShadowApplication app) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            names.add(0, i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void vendorChannelOpensMain() {
        UmengPushReceiverActivity receiver = Robolectric.buildActivity(UmengPushReceiverActivity.class).setup().get();
        receiver.onMessage(new Intent().putExtra("body", "{}"));
        Intent main = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void payloadRoutesByType() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        NotifyManagerUtils push = NotifyManagerUtils.getInstance();
        String main = MainActivity.class.getName();

        push.showNotification(payload("{\"stype\":3,\"id\":\"88\",\"status\":\"2\"}"));
        assertEquals(Arrays.asList("com.cybebex.bixinshop.ui.activity.LoginActivity"), started(app));

        login();
        push.showNotification(payload("{\"stype\":3,\"id\":\"88\",\"status\":\"2\"}"));
        assertEquals(Arrays.asList(main, "com.cybebex.bixinshop.ui.activity.OrderDetailActivity"), started(app));
        push.showNotification(payload("{\"stype\":4,\"id\":\"5\"}"));
        assertEquals(Arrays.asList(main, "com.cybebex.bixinshop.ui.activity.BalanceListActivity"), started(app));
        push.showNotification(payload("{\"stype\":6,\"id\":\"5\"}"));
        assertEquals(Arrays.asList(main), started(app));
    }

    private static NotificationResutl payload(String custom) {
        return new Gson().fromJson(custom, NotificationResutl.class);
    }
}
