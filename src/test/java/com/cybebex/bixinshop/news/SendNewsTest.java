/*
 * Drives the post-writing screen and the news tab's first-visit dialogs through the system pickers
 * they start. Each test logs in a fresh user with storage and camera permissions already granted.
 * Gallery picks go through PhotoPickActivity: the test writes square PNGs to the cache directory
 * and returns them as ClipData, as if from the system picker. Cities come back over LiveEventBus
 * rather than from a real picker screen. Results are checked on the backend's stored posts,
 * uploads and user, as well as in toasts and dialogs.
 */
package com.cybebex.bixinshop.news;

import static com.cybebex.bixinshop.news.News.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.NewsApi;
import backend.OnboardingApi;
import backend.Users;
import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.bean.City;
import com.cybebex.bixinshop.config.SelectCityData;
import com.cybebex.bixinshop.ui.activity.CitySelectActivity;
import com.cybebex.bixinshop.ui.activity.FWZXAct;
import com.cybebex.bixinshop.ui.localnews.activty.SendNewsActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.Arrays;

/** Posting news with photos and a city; the first visit's nickname and avatar dialog. */
public class SendNewsTest extends BackendTest {

    /**
     * The user registered and logged in before each test; its uid keys the server-side records and
     * the preference flags.
     */
    private Users.User me;

    @Before
    public void logIn() {
        me = News.user(server, "13800138000", "小王理发");
        News.logIn(me);
        // Granted ahead of time so that choosing a photo goes straight on to the picker instead of
        // a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Chooses "从相册选择" in the photo menu and hands the system picker's answer back: count photos. */
    private static void pickFromGallery(int count) throws Exception {
        // Every photo is an 8×8 square, e.g. count 2 hands back two 8-pixel PNGs.
        int[] sides = new int[count];
        Arrays.fill(sides, 8);
        pickFromGallery(sides);
    }

    /** The same, with square photos of these sides. */
    private static void pickFromGallery(int... sides) throws Exception {
        // The photo menu is the latest dialog, so this must come right after the tap that opens
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.to_feature).performClick();
        // PhotoPickActivity is built from the intent the app just started, so it receives the
        // app's own extras.
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(app()).getNextStartedActivity()).create().get();
        // The picker's own request to the system; answering this exact intent delivers the result
        // to the request it made.
        Intent request = shadowOf(pick).getNextStartedActivityForResult().intent;
        ClipData clip = null;
        // One PNG per side, each made into a ClipData item. The first item creates the ClipData
        // and later ones are appended, so the order of sides is the order of the photos.
        for (int i = 0; i < sides.length; i++) {
            File file = new File(app().getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(sides[i], sides[i], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) clip = new ClipData("photos", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Answers as the system gallery would, with RESULT_OK and the files as ClipData.
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Hands a city back as the city picker does for this screen ("from" 2). */
    private static void pickCity(SendNewsActivity send, String name) {
        send.findViewById(R.id.send_news_address).performClick();
        Intent picker = shadowOf(send).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), picker.getComponent().getClassName());
        // The city goes back on the same event bus type the screen listens to, tagged with the
        // "from" value the screen put in its picker intent. If that extra is absent, 0 is sent.
        LiveEventBus.get(SelectCityData.class)
                .post(new SelectCityData(new City(name, "", "", ""), picker.getIntExtra("from", 0)));
        // Runs the queued main-thread work so the screen's observer has handled the city before
        // the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static SendNewsActivity openFromNewsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_news).performClick();
        main.findViewById(R.id.news_send).performClick();
        // Built from the intent MainActivity started, so the screen gets whatever extras the news
        // tab passes.
        return Robolectric.buildActivity(SendNewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void postWithPhotosAndCity() throws Exception {
        // An autophone record that expires a month from now; the server accepts posts only while
        // one is running.
        OnboardingApi.Autophone paid = new OnboardingApi.Autophone();
        paid.expire = LocalDate.now().plusMonths(1);
        server.onboarding.autophones.put(me.uid, paid);
        SendNewsActivity send = openFromNewsTab();
        ((EditText) send.findViewById(R.id.send_news_input)).setText("小店搬家了");
        // The counter shows typed characters over the 500 limit: the five characters typed give
        // "5/500".
        assertEquals("5/500", text(send.getWindow().getDecorView(), R.id.send_news_num));
        pickCity(send, "广州市");
        // The screen shows the picked "广州市" without its last character, while the stored post
        // below keeps the full name.
        assertEquals("广州", text(send.getWindow().getDecorView(), R.id.send_news_address));

        RecyclerView grid = send.findViewById(R.id.send_news_img);
        // Row 0 of an empty grid is the add cell.
        News.row(grid, 0).findViewById(R.id.upload_img).performClick();
        pickFromGallery(2);
        waitFor(() -> send.getFileList().size() == 2);
        // Two photos plus the add cell make three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        send.findViewById(R.id.title_right).performClick();
        waitFor(() -> send.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        NewsApi.Post post = server.news.posts.get(0);
        assertEquals("小店搬家了", post.content);
        assertEquals("广州市", post.city);
        assertEquals(2, post.photos.size());
        assertEquals(me.uid, post.uid);
    }

    @Test
    public void aPostNeedsWordsOrPhotosACityAndAutophone() {
        // Built without extras and without an autophone record, so the server refuses the post
        // once the screen's own checks pass.
        SendNewsActivity send = Robolectric.buildActivity(SendNewsActivity.class).setup().get();
        View post = send.findViewById(R.id.title_right);
        pickCity(send, "北京市");
        post.performClick();
        // With a city but no words or photos, the screen stops before calling the server.
        assertEquals("请添加文字或者图片", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.send_news_input)).setText("今天营业");
        // without a running 电话宝 the server refuses, and the app offers to open one
        post.performClick();
        waitFor(() -> "开通电话宝后才能发布动态".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is shown as a toast and also opens a dialog offering to start an autophone.
        assertEquals("开通电话宝", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.vip_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_sure).performClick();
        // Its confirm button leads to FWZXAct.
        assertEquals(FWZXAct.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        // a cleared city is no city
        send.findViewById(R.id.send_news_delete).performClick();
        // The delete button empties the address field.
        assertEquals("", text(send.getWindow().getDecorView(), R.id.send_news_address));
        post.performClick();
        // With words but no city, the screen stops again with a toast; the screen stays open and
        // the server holds no post.
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertTrue(server.news.posts.isEmpty());
    }

    @Test
    public void firstVisitSetsNicknameAndAvatar() throws Exception {
        // Both first-visit flags are set back to true, undoing News.logIn, so the news tab shows
        // its dialogs.
        PreferenceHelper.putBoolean("newsisShowDialog_" + me.uid, true);
        PreferenceHelper.putBoolean("newsFraudDialog", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_news).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.news_name) != null);
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        EditText name = info.findViewById(R.id.news_name);
        // The nickname field starts with the server's nickname and can be edited.
        assertEquals("小王理发", name.getText().toString());
        assertTrue(name.isEnabled());

        // no avatar yet: one is asked for
        info.findViewById(R.id.news_dialog_sure).performClick();
        // Confirming without an avatar is stopped with a toast before anything is sent.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.new_head).performClick();
        pickFromGallery(1);
        // the photo's upload answered
        settle();
        name.setText("王师傅");
        info.findViewById(R.id.news_dialog_sure).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new nickname and the uploaded avatar path are stored on the server user and copied
        // into the "username" and "userAvatar" preferences.
        assertEquals("王师傅", me.nickname);
        assertTrue(me.avatar.contains("upload/"));
        assertEquals("王师傅", PreferenceHelper.getString("username", ""));
        assertEquals(me.avatar, PreferenceHelper.getString("userAvatar", ""));
        // then the anti-fraud hint, once
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.news_name) == null);
        assertFalse(PreferenceHelper.getBoolean("newsFraudDialog", true));
        // Both flags are now false, so neither dialog comes back on the next visit.
        assertFalse(PreferenceHelper.getBoolean("newsisShowDialog_" + me.uid, true));
    }

    private static int width(byte[] picture) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which fills outWidth without building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(picture, 0, picture.length, bounds);
        return bounds.outWidth;
    }

    /** Photos sent or taken out while they are still being made smaller keep to their files, in order. */
    @Test
    public void photosNotReadyYetGoWithTheirPostInOrder() throws Exception {
        OnboardingApi.Autophone paid = new OnboardingApi.Autophone();
        paid.expire = LocalDate.now().plusMonths(1);
        server.onboarding.autophones.put(me.uid, paid);
        SendNewsActivity send = openFromNewsTab();
        pickCity(send, "广州市");
        RecyclerView grid = send.findViewById(R.id.send_news_img);
        News.row(grid, 0).findViewById(R.id.upload_img).performClick();
        // A 1200-pixel photo, then 8 and 16; the large one is the slowest to make smaller.
        pickFromGallery(1200, 8, 16);
        // Row 1 is the 8-pixel photo, removed while work on the picked photos may still be
        // running.
        News.row(grid, 1).findViewById(R.id.btn_delete_photo).performClick();
        // Two photos left plus the add cell.
        assertEquals(3, grid.getAdapter().getItemCount());
        // photos alone make a post
        send.findViewById(R.id.title_right).performClick();
        waitFor(send::isFinishing);
        NewsApi.Post post = server.news.posts.get(0);
        assertEquals(2, post.photos.size());
        // Uploads are looked up by the paths the post holds. Widths 1200 then 16 show the deleted
        // 8-pixel photo stayed out and the picking order was kept.
        assertEquals(1200, width(server.news.uploads.get(post.photos.get(0))));
        assertEquals(16, width(server.news.uploads.get(post.photos.get(1))));
    }
}
