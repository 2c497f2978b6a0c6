package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ServicesApi;
import backend.Users;
import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A logged-in shop user, and ways to act on the screens as the user would. */
public abstract class OnboardingBase extends BackendTest {

    /** A device position in Nanjing (新街口), with its place, as the location setting gives it. */
    static final String NANJING = "32.0480,118.7900,江苏省,南京市,320104,江苏省南京市秦淮区中山南路1号";

    protected Users.User user;

    @Before
    public void logIn() {
        user = server.users.register("13900000001", "secret1");
        PreferenceHelper.putString("uid", String.valueOf(user.uid));
        PreferenceHelper.putString("api_token", server.users.login(user));
        System.setProperty("bixinshop.location", NANJING);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** A door-to-door application (the form's fields, as DoorAdmissionActivity sends them) for the review; its shop. */
    protected ServicesApi.Shop apply(String examineStatus) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("op", "2").add("uid", String.valueOf(user.uid)).add("s_type", "0")
                .add("name", "小王").add("realname", "王五").add("sex", "2").add("ids", "320102199001011234")
                .add("province", "江苏省").add("city", "南京市").add("area", "玄武区").add("distinguish", "2")
                .add("examine_status", examineStatus);
        for (String p : new String[]{"cover", "reverse", "positive", "side"}) form.add(p, "data:image/png;base64,iVBORw0KGgo=");
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("bixinshop.server") + "api/ADDSHOP")
                .post(form.build()).build()).execute().close();
        return server.onboarding.applications.get(user.uid).shop;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock moving on (layout frames, animations), until the condition holds. */
    protected static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity started, created and shown as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started as the app starts it: with the extra "state". */
    protected static <T extends Activity> T start(Class<T> type, String state) {
        return Robolectric.buildActivity(type, new Intent(app(), type).putExtra("state", state)).setup().get();
    }

    /** Opens the service-item dialog from the view, ticks the items and confirms. */
    protected static void pickServices(View field, int... items) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = dialog.findViewById(com.cybebex.bixinshop.R.id.mygv_class);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i : items) grid.performItemClick(null, i, i);
        click(dialog.findViewById(com.cybebex.bixinshop.R.id.tv_confirm));
    }

    /** Taps the view, then lets the main looper run what the tap posted (ButterKnife re-enables clicks so). */
    protected static void click(View view) {
        view.performClick();
        advance(16);
    }

    protected static void type(TextView view, String text) {
        view.setText(text);
        advance(16);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the item of the list in the dialog shown last (an action sheet or an item list). */
    protected static void chooseItem(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((androidx.appcompat.app.AlertDialog) d).getListView();
        list.performItemClick(null, index, index);
        advance(16);
    }

    /** Taps the row of the list showing the text. */
    protected static void clickRow(RecyclerView list, String text) {
        until(() -> find(list, text) != null);
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        if (!row.performClick()) find(list, text).performClick();
        advance(16);
    }

    /** The first view under the root showing the text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view showing the text in any window (popups included), or null. */
    protected static View findOnScreen(String text) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = find(wm.getRootView(name), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Taps the photo view and takes a photo through its action sheet item, as the system picker
     * (gallery) or camera hands it back to GalleryFinal.
     */
    protected static void pickPhoto(View photoView, int sheetItem, boolean camera) throws Exception {
        click(photoView);
        chooseItem(sheetItem);
        Intent open = shadowOf(app()).getNextStartedActivity();
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, open).create().get();
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent result = new Intent();
        if (camera) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                shadowOf(app().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
            }
            result.putExtra("data", bitmap);
        } else {
            File file = new File(app().getCacheDir(), "picked" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(png.toByteArray());
            }
            result.setData(Uri.fromFile(file));
        }
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(app()).clearNextStartedActivities();
        advance(16);
    }
}
