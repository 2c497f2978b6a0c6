package com.cybebex.bixinshop.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Users;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A logged-in merchant for the services, verification and shop-setting screens. */
public abstract class ServicesTest extends BackendTest {

    protected Users.User user;

    @Before
    public void logIn() {
        user = server.users.register("13800000001", "secret1");
        String token = server.users.login(user);
        PreferenceHelper.putString("uid", String.valueOf(user.uid));
        PreferenceHelper.putString("api_token", token);
        PreferenceHelper.putString("Authorization", "Bearer " + token);
    }

    /** Row i of the list, laid out as on a phone screen. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps item i of the action sheet or list dialog on screen. */
    protected static void chooseItem(int i) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /** Taps "确定" of the alert on screen. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Answers GalleryFinal's pick, as the system's picker would, with a small picture. */
    protected static void pickPhoto() throws Exception {
        Intent open = shadowOf(App.getInstance()).getNextStartedActivity();
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class, open).create().get();
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
        File file = new File(App.getContext().getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
