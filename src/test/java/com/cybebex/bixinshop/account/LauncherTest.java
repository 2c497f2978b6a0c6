/*
 * Drives LauncherActivity, the app's entry screen, under Robolectric against BackendTest's local
 * server. It covers the first-run consent dialog (its two links, agreeing and declining), the
 * daily reset of the SMS captcha counter, and the version check that routes to MainActivity, to
 * LoginActivity or to an update dialog whose download ends in an install intent. Each test builds
 * a fresh launcher with launch() and reads results from preferences, from dialogs recorded by
 * ShadowDialog and from the intents recorded as started.
 */
package com.cybebex.bixinshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybebex.bixinshop.LauncherActivity;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.ui.activity.AgreementWebActivity;
import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.UpdateManager;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

public class LauncherTest extends AccountTest {

    /**
     * setup runs create, start and resume, so the dialog from onCreate and any routing begin right
     * away.
     */
    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** The consent dialog; its links open the pages; agreeing goes on and is remembered. */
    @Test
    public void consentDialogLinksAndAgree() {
        LauncherActivity launcher = launch();
        // On a fresh run the consent dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.content_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two spans, in order: the user agreement and the privacy policy, matched against
        // YHXY and YSZC.
        assertEquals(2, links.length);
        String[] words = {"《用户协议》", "《隐私政策》"};
        String[] urls = {ConfigServerInterface.getIntances().YHXY, ConfigServerInterface.getIntances().YSZC};
        for (int i = 0; i < 2; i++) {
            String linked = spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString();
            assertEquals(words[i], linked);
            links[i].onClick(text);
            Intent page = shadowOf(launcher).getNextStartedActivity();
            assertEquals(AgreementWebActivity.class.getName(), page.getComponent().getClassName());
            // substring(1, 5) strips the 《》 brackets: 《用户协议》 gives 用户协议, the title that both the
            // intent and the page must show.
            assertEquals(words[i].substring(1, 5), page.getStringExtra("title"));
            assertEquals(urls[i], page.getStringExtra("URL"));
            AgreementWebActivity web = Robolectric.buildActivity(AgreementWebActivity.class, page).setup().get();
            // Checks that the WebView actually loads the passed URL, not merely that the intent
            // carries it.
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.agreement_web)).getLastLoadedUrl());
            assertEquals(words[i].substring(1, 5), ((TextView) web.findViewById(R.id.public_title_center)).getText().toString());
        }

        dialog.findViewById(R.id.agree_agreement_btn).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing continues to LoginActivity here because no session is stored.
        assertEquals(LoginActivity.class.getName(), started(launcher).getComponent().getClassName());

        // A second launch must not ask again: across both launches only one dialog containing
        // content_text may have been shown.
        launch();
        int consents = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.content_text) != null) consents++;
        }
        assertEquals(1, consents);
    }

    /** Declining ends the app (System.exit, caught here before it ends the test run). */
    @Test
    public void declineExits() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The previous manager is saved and restored in finally, so later tests run under the
        // JVM's usual manager.
        SecurityManager before = System.getSecurityManager();
        try {
            // checkPermission allows everything, and only checkExit throws, which turns
            // System.exit into a catchable SecurityException that carries the status.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // JVMs that refuse to install a SecurityManager make this an assumption failure, so
            // the test is skipped instead of failing.
            assumeNoException(e);
        }
        String exit = null;
        try {
            dialog.findViewById(R.id.agree_unAgreement_btn).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        // "exit 0" proves that declining called System.exit(0); isFirstUser staying false shows
        // the consent was not stored.
        assertEquals("exit 0", exit);
        assertFalse(PreferenceHelper.getBoolean("isFirstUser", false));
    }

    /** The captcha counter of the SMS codes starts again on a new day. */
    @Test
    public void codeCounterResetsEachDay() {
        // A stale date makes the launcher treat today as a new day: the counter drops from 5 to 1
        // and newsFraudDialog is set.
        PreferenceHelper.putString(ConfigServerInterface.PhotoVALIDATION, "2000-1-1");
        PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, 5);
        launch();
        assertEquals(1, PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 0));
        assertTrue(PreferenceHelper.getBoolean("newsFraudDialog", false));
        // On a second launch the same day the stored date is now today, so the counter value 5 is
        // kept.
        PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, 5);
        launch();
        assertEquals(5, PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 0));
    }

    /**
     * An older version is logged out and shown the update, which downloads the new version and hands
     * it to the installer by a content URI; else Main when logged in, else Login.
     */
    @Test
    public void versionCheckRoutes() throws Exception {
        // as in a new process: the UpdateManager singleton holds no dialog of an earlier test's screen
        ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null);
        // With isFirstUser true the consent dialog is skipped, and the launcher goes straight to
        // its version check and routing.
        PreferenceHelper.putBoolean("isFirstUser", true);
        loggedIn("13800000001", "pw");
        // With a stored session and no published version, the launcher opens MainActivity.
        assertEquals(MainActivity.class.getName(), started(launch()).getComponent().getClassName());

        // An empty api_token counts as logged out, which routes to LoginActivity.
        PreferenceHelper.putString("api_token", "");
        assertEquals(LoginActivity.class.getName(), started(launch()).getComponent().getClassName());

        loggedIn("13800000002", "pw");
        // Publishes version code 23 with a download URL on this same server, making the running
        // build the older one.
        server.versions.publish(23, System.getProperty("bixinshop.server") + "download/bixinshop.apk", "修复若干问题");
        LauncherActivity launcher = launch();
        // Being older logs the user out: uid is emptied once the version reply has arrived, hence
        // the wait.
        waitFor(() -> PreferenceHelper.getString("uid", "").isEmpty());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Version code 23 appears as 2.3 in the title.
        assertEquals("发现新版本（2.3)", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.update_content)).getText().toString());
        // While the update dialog is showing, no next screen is started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        update.findViewById(R.id.update_button).performClick();
        // The install intent is started from the application context, so the application's shadow
        // records it rather than the launcher's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is saved in the external cache as shop23.apk and exposed through the
        // fileprovider's download path.
        assertEquals("content://com.cybebex.bixinshop.fileprovider/download/shop23.apk", install.getDataString());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file holds exactly the bytes the server served for version 23.
        assertEquals("bixinshop version 23",
                new String(Files.readAllBytes(new File(launcher.getExternalCacheDir(), "shop23.apk").toPath()), StandardCharsets.UTF_8));
    }

    /** No answer to the version check goes on as without an update; a failed download installs nothing and offers the update again. */
    @Test
    public void failedVersionCheckAndDownload() {
        // Cleared again so that this test's launcher builds its own update dialog.
        ReflectionHelpers.setStaticField(UpdateManager.class, "updateManager", null);
        PreferenceHelper.putBoolean("isFirstUser", true);
        // Keeps the real VERSION handler so it can be put back after the failing one.
        BackendServer.Handler version = server.route("VERSION");
        // A handler that throws leaves the version check without an answer, and the launcher must
        // still route to LoginActivity.
        server.on("VERSION", r -> {
            throw new IllegalStateException("down");
        });
        assertEquals(LoginActivity.class.getName(), started(launch()).getComponent().getClassName());

        server.on("VERSION", version);
        // A download URL that fails, as the toast expected below shows.
        server.versions.publish(23, System.getProperty("bixinshop.server") + "download/gone.apk", "修复若干问题");
        LauncherActivity launcher = launch();
        // Waits until the update dialog, not merely any dialog, is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_button).performClick();
        waitForToast("下载失败，请重试");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // After the failure the update button is visible again for a retry, and neither the
        // application nor the launcher has started anything.
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_button).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
