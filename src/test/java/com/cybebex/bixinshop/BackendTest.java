package com.cybebex.bixinshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import backend.BackendServer;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh backend stand-in on a free port of this machine; after the test,
 * every screen still open is left as Android leaves it: paused, stopped and destroyed, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer server;
    private final List<Activity> screens = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
        public void onActivityDestroyed(Activity a) { screens.remove(a); }
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle state) {}
    };

    @Before
    public void startServer() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        server = new BackendServer();
        System.setProperty("bixinshop.server", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @After
    public void stopServer() {
        try {
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (!(screens.get(i) instanceof ComponentActivity)) continue;
                ComponentActivity screen = (ComponentActivity) screens.get(i);
                ActivityController<?> c = ReflectionHelpers.getField(shadowOf(screen), "controller");
                Lifecycle.State state = screen.getLifecycle().getCurrentState();
                if (state == Lifecycle.State.RESUMED) c.pause();
                if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
                c.destroy();
            }
        } finally {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the app's OkGo calls are done and their replies handled (a later reply can't undo a tap's). */
    protected static void settle() {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
