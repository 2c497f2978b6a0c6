/*
 * Tests what runs outside any one screen. The first test covers the location prompt: MainActivity
 * is built with GPS off, the settings screen is opened from the prompt, and then GPS comes back
 * on. The coordinates put in the bixinshop.location system property are expected back as the last
 * location. The second test covers how the chat service acts when it is destroyed: it is started
 * again while an api_token is stored, and not once that token is empty. The third test covers a
 * cold start through LauncherActivity and MainActivity with the login that ChatTestBase stores,
 * and ends with the user online on the chat server.
 */
package com.cybebex.bixinshop.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cybebex.bixinshop.LauncherActivity;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService;
import com.cybebex.bixinshop.utils.LocationManager;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The GPS prompt with a fix once GPS is on, and the chat service started and kept alive while logged in. */
public class BackgroundTest extends ChatTestBase {

    @Test
    public void gpsPromptThenAFixWhenGpsComesOn() {
        Context app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before MainActivity is set up, so the prompt is already showing when
        // setup returns.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        System.setProperty("bixinshop.location", "30.2741,120.1551");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home page may offer 电话宝 (never bought) in a dialog of its own over it
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        assertEquals("请打开定位服务", shadowOf(prompt).getMessage().toString());
        // Idling the main looper runs the work the click posted, and only then does the settings
        // intent appear among started activities.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The broadcast tells the app that providers changed, which the test expects to produce a
        // location fix once it idles.
        app.sendBroadcast(new Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // 1e-9 degrees of tolerance: the fix must carry the property's values exactly.
        assertEquals(30.2741, LocationManager.getLastLocation().getLatitude(), 1e-9);
        assertEquals(120.1551, LocationManager.getLastLocation().getLongitude(), 1e-9);
        System.clearProperty("bixinshop.location");
    }

    @Test
    public void theServiceComesBackUnlessTheUserLoggedOut() {
        // ChatTestBase has stored a token, so after destroy and an idle the next started service
        // must be this same class again.
        Robolectric.buildService(JWebSocketClientService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JWebSocketClientService.class.getName(), restarted.getComponent().getClassName());

        // An empty token means logged out, so the same destroy now starts no service.
        PreferenceHelper.putString("api_token", "");
        Robolectric.buildService(JWebSocketClientService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aColdStartWithAStoredLoginPutsTheShopOnline() {
        PreferenceHelper.putBoolean("isFirstUser", true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        // Setting up MainActivity is what starts the chat service.
        Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JWebSocketClientService.class.getName(), chat.getComponent().getClassName());
        // Robolectric only records a started service; the service is built and started here from
        // that recorded intent.
        ServiceController<JWebSocketClientService> service =
                Robolectric.buildService(JWebSocketClientService.class, chat).create().startCommand(0, 1);
        waitFor(() -> server.chat.server.isOnline(me.uid));
        // Destroyed here so the connection does not outlive the test.
        service.destroy();
    }
}
