/*
 * Smoke-runs the app's launch under Robolectric and saves a picture of the first screen it
 * reaches. A local BackendServer on a free port is set as the bixinshop.server property before any
 * activity starts. The launcher activity is found through the package manager rather than named,
 * driven through setup, and the main looper is pumped so network replies can land. The activity's
 * window is drawn into a bitmap, any showing dialog is dimmed over it and centred, and the result
 * is written as target/start.png.
 */
package com.cybebex.bixinshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start under its host: the backend stand-in, then App and the manifest's LAUNCHER
 * activity under Robolectric; the screen it reaches is saved as target/start.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer();
        // Port 0 asks for any free port, and the port start returns goes into the URL, so parallel
        // runs do not collide.
        System.setProperty("bixinshop.server", "http://127.0.0.1:" + server.start(0) + "/");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the LAUNCHER activity from the merged manifest, so the test follows whatever
        // activity the app declares.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // About one second of idling (50 × 20 ms) lets replies from background HTTP threads post
        // to the main looper and be handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // A black wash at alpha 0x99 mimics the dim behind a dialog before the dialog is drawn
            // on top of it.
            canvas.drawColor(0x99000000);
            // Centres the dialog: for example, a 720 px wide shot and a 600 px wide dialog shift
            // the dialog right by 60 px.
            canvas.translate((shot.getWidth() - top.getWidth()) / 2f, (shot.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
