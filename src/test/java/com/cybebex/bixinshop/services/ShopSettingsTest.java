/*
 * Tests shop management against the server: the shop list, a shop's own page with hours, photos,
 * change records, service range and contact phone, and the photo grid adapters. Before each test,
 * two shops are seeded for the user, with status 3 and 0, and the list is built and polled until
 * both rows arrive. shopPage opens the first row's own page, a second ShopManagementActivity built
 * from the started intent, and waits for its name. Assertions read both the UI and the seeded
 * server objects, which the UI's requests update.
 */
package com.cybebex.bixinshop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import backend.Json;
import backend.ServicesApi;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.ShopAdmissionActivity;
import com.cybebex.bixinshop.ui.activity.newpage.ModificationDetailActivity;
import com.cybebex.bixinshop.ui.activity.newpage.SettingPhoneActivity;
import com.cybebex.bixinshop.ui.activity.newpage.SettingScopeActivity;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;
import com.cybebex.bixinshop.ui.adapter.mine.ShopGridImageAdapter;
import com.cybebex.bixinshop.ui.adapter.mine.ShopGridImageAdapter3;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shop management, and the contact phone and service range. */
public class ShopSettingsTest extends ServicesTest {

    /**
     * The first seeded shop; tests read its fields after changing them through the UI.
     */
    private ServicesApi.Shop open;
    /**
     * Built in seed and shared by the tests; shopPage opens its first row.
     */
    private ShopManagementActivity list;

    @Before
    public void seed() {
        open = server.services.addShop(user, "小李家政", "南京市", 3);
        server.services.addShop(user, "小李保洁", "南京市", 0);
        list = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
        // The adapter fills from a request, so the count is polled.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.shop_list)).getAdapter().getItemCount() == 2);
    }

    /** The shop's own page, as its edit button opens it. */
    private ShopManagementActivity shopPage() {
        // Row 0 is the shop seeded with status 3, the one whose name the page must show.
        row(list.findViewById(R.id.shop_list), 0).findViewById(R.id.item_shop_edit).performClick();
        ShopManagementActivity page = Robolectric.buildActivity(ShopManagementActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "小李家政".equals(((TextView) page.findViewById(R.id.shop_info_name)).getText().toString()));
        return page;
    }

    @Test
    public void shopsAreListedByStatusAndCanRest() {
        // Rows follow the seeding order: the open shop first, and the one seeded with status 0
        // second, shown as 待审核.
        View first = row(list.findViewById(R.id.shop_list), 0);
        assertEquals("营业中", ((TextView) first.findViewById(R.id.item_shop_status1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_shop_edit).getVisibility());
        View second = row(list.findViewById(R.id.shop_list), 1);
        assertEquals("待审核", ((TextView) second.findViewById(R.id.item_shop_status1)).getText().toString());
        // Resting sets the shop's business_status to 2 on the server, and the list then shows 休息中
        // in the second status view.
        first.findViewById(R.id.item_stop_shop).performClick();
        waitFor(() -> open.business_status == 2);
        waitFor(() -> "休息中".equals(((TextView) row(list.findViewById(R.id.shop_list), 0)
                .findViewById(R.id.item_shop_status2)).getText().toString()));
    }

    @Test
    public void aRefusedListIsShown() {
        server.users.login(user); // the stored session is no longer valid
        // A list built with the old token is refused, and the refusal must reach the user as a
        // toast.
        Robolectric.buildActivity(ShopManagementActivity.class).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rejectedShopIsSentAgainThroughItsForm() {
        // A third shop, seeded with status 1 and s_type "1", appears last and offers a resubmit
        // button.
        server.services.addShop(user, "小李美发", "南京市", 1).s_type = "1";
        ShopManagementActivity again = Robolectric.buildActivity(ShopManagementActivity.class).setup().get();
        RecyclerView shops = again.findViewById(R.id.shop_list);
        waitFor(() -> shops.getAdapter().getItemCount() == 3);
        row(shops, 2).findViewById(R.id.item_shop_submit).performClick();
        Intent form = shadowOf(again).getNextStartedActivity();
        // Resubmitting opens ShopAdmissionActivity and passes state "1".
        assertEquals(ShopAdmissionActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("state"));
    }

    @Test
    public void businessHoursMustCloseAfterOpening() {
        ShopManagementActivity page = shopPage();
        page.findViewById(R.id.hours_layout).performClick();
        // Both pickers live in one dialog, and confirming reads them together.
        TimePicker start = ShadowDialog.getLatestDialog().findViewById(R.id.tp_start);
        TimePicker end = ShadowDialog.getLatestDialog().findViewById(R.id.tp_end);
        start.setHour(9);
        start.setMinute(0);
        // 8:30 is earlier than 9:00, so the range is refused and nothing is saved.
        end.setHour(8);
        end.setMinute(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "营业时间不正确".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.hours_layout).performClick();
        TimePicker start2 = ShadowDialog.getLatestDialog().findViewById(R.id.tp_start);
        TimePicker end2 = ShadowDialog.getLatestDialog().findViewById(R.id.tp_end);
        start2.setHour(9);
        // The minutes keep two digits while the hour is unpadded, giving 9:05~18:30 on both the
        // server and the page.
        start2.setMinute(5);
        end2.setHour(18);
        end2.setMinute(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "9:05~18:30".equals(open.business_hours));
        waitFor(() -> "9:05~18:30".equals(((TextView) page.findViewById(R.id.shop_hours)).getText().toString()));
    }

    @Test
    public void addedPhotoIsSavedWithAChangeRecord() throws Exception {
        ShopManagementActivity page = shopPage();
        // Cell 0 of the empty photo grid is the add cell.
        row(page.findViewById(R.id.shop_photos), 0).findViewById(R.id.upload_img).performClick();
        pickPhoto();
        // Adding a photo both saves it to the shop and records one change awaiting review.
        waitFor(() -> open.photos.size() == 1 && open.records.size() == 1);
        waitFor(() -> ((android.widget.LinearLayout) page.findViewById(R.id.record_list)).getChildCount() == 1);
        View record = ((android.widget.LinearLayout) page.findViewById(R.id.record_list)).getChildAt(0);
        assertEquals("审核中", ((TextView) record.findViewById(R.id.record_status)).getText().toString());
        // Tapping the record opens its detail, with the photo section shown and holding the single
        // photo.
        record.performClick();
        ModificationDetailActivity detail = Robolectric.buildActivity(ModificationDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photos_layout).getVisibility());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.photo_recycler)).getAdapter().getItemCount());
        assertEquals("审核中", ((TextView) detail.findViewById(R.id.modification_status)).getText().toString());
    }

    @Test
    public void serviceRangeKeepsOneToTwentyAndIsSaved() {
        ShopManagementActivity page = shopPage();
        page.findViewById(R.id.scope_layout).performClick();
        SettingScopeActivity scope = Robolectric.buildActivity(SettingScopeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        EditText distance = scope.findViewById(R.id.service_scope_distance);
        // 25 is above the 1 to 20 range, so the field does not accept it and stays empty.
        distance.setText("25");
        assertEquals("", distance.getText().toString());
        // An empty range is refused with a toast before any request.
        scope.findViewById(R.id.submit_button).performClick();
        assertEquals("请输入服务范围", ShadowToast.getTextOfLatestToast());
        distance.setText("8");
        scope.findViewById(R.id.submit_button).performClick();
        waitFor(() -> "8".equals(open.range));
    }

    @Test
    public void contactPhoneNeedsTheTextedCode() {
        // With captcha off, sending a code needs only a valid phone number.
        server.account.captcha = false;
        ShopManagementActivity page = shopPage();
        page.findViewById(R.id.phone_layout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // The shop's id travels to the phone screen as shop_id.
        assertEquals(open.id, started.getIntExtra("shop_id", -1));
        SettingPhoneActivity phone = Robolectric.buildActivity(SettingPhoneActivity.class, started).setup().get();
        ((EditText) phone.findViewById(R.id.input_phone)).setText("1380000");
        phone.findViewById(R.id.send_verify).performClick();
        // Seven digits fail the check locally, with no request.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.input_phone)).setText("13912345678");
        phone.findViewById(R.id.send_verify).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.input_verify)).setText("000000".equals(server.account.code("13912345678")) ? "111111" : "000000");
        // The code entered is whichever of 000000 and 111111 differs from the one the server sent,
        // so it is wrong in every run.
        int toasts = ShadowToast.shownToastCount();
        phone.findViewById(R.id.submit_button).performClick();
        // The submit button is disabled while the request runs and enabled again when the refusal
        // arrives.
        waitFor(() -> phone.findViewById(R.id.submit_button).isEnabled());
        assertEquals("", open.phone);
        // the refusal's reason, once
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        ((EditText) phone.findViewById(R.id.input_verify)).setText(server.account.code("13912345678"));
        phone.findViewById(R.id.submit_button).performClick();
        // The correct code saves the phone on the shop.
        waitFor(() -> "13912345678".equals(open.phone));
    }

    @Test
    public void aCodeThatWasNotSentCanBeAskedForAgain() {
        server.account.captcha = false;
        SettingPhoneActivity phone = Robolectric.buildActivity(SettingPhoneActivity.class,
                new Intent().putExtra("shop_id", open.id)).setup().get();
        ((EditText) phone.findViewById(R.id.input_phone)).setText("13912345678");
        View send = phone.findViewById(R.id.send_verify);
        // The send call is scripted first to fail with a message, then to throw.
        server.on("SENDMSG", r -> Json.fail("发送过于频繁"));
        send.performClick();
        waitFor(() -> "发送过于频繁".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused send, the button stays enabled so that a code can be asked for again.
        assertTrue(send.isEnabled());
        server.on("SENDMSG", r -> {
            throw new IllegalStateException("down");
        });
        send.performClick();
        // No toast is awaited after the exception, so pending work is drained before the check.
        settle();
        assertTrue(send.isEnabled());
    }

    @Test
    public void aRecycledPhotoCellShowsOnlyTheAddIcon() {
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(new File(list.getCacheDir(), "shop.png").getPath());
        List<PhotoInfo> photos = new ArrayList<>();
        // Both grid adapters are checked the same way, sharing one list.
        for (RecyclerView.Adapter grid : new RecyclerView.Adapter[]{
                new ShopGridImageAdapter(photos, list), new ShopGridImageAdapter3(photos, list)}) {
            photos.add(photo);
            RecyclerView.ViewHolder cell = grid.createViewHolder(new FrameLayout(list), 0);
            ImageView image = cell.itemView.findViewById(R.id.upload_img);
            // With one photo, position 0 shows it, and the image gets a drawable.
            grid.bindViewHolder(cell, 0);
            assertNotNull(image.getDrawable());
            photos.clear();
            // With the list emptied, position 0 is the add cell, and rebinding the same holder
            // must leave no drawable from the photo.
            grid.bindViewHolder(cell, 0);
            assertNull(image.getDrawable());
        }
    }
}
