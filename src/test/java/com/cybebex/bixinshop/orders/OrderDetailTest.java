/*
 * Tests the order detail screen for orders in each state the backend can reach: new, awaiting
 * payment, completed with a comment, complained about, and refund requested. Each test creates an
 * order for the logged-in shop and advances it with server.orders calls. It then opens
 * OrderDetailActivity by orderId and waits for the expected state label before acting. Results are
 * checked both on screen and in the server's stored order. Some tests wrap the ORDERDETAILS route
 * around its original handler, to alter the returned order or to count how often it is loaded.
 */
package com.cybebex.bixinshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.OrdersApi;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.baidu.location.LocationClient;
import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.OrderDetailActivity;
import com.cybebex.bixinshop.ui.activity.PhotoPicActivity;
import com.cybebex.bixinshop.ui.activity.RefundApplyActivity;
import com.cybebex.bixinshop.ui.activity.RefundResultActivity;
import com.cybebex.bixinshop.ui.widget.PhotoViewViewPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The order detail and what it opens. */
public class OrderDetailTest extends BackendTest {

    /**
     * Uid of the shop logged in before each test; every order is created for it.
     */
    private int shop;

    @Before
    public void logIn() {
        shop = Orders.logIn(server);
    }

    /**
     * The detail loads asynchronously, so this waits until tv_order_state reads exactly the given
     * state. Views are bound only then, and the tests read them immediately after this returns.
     */
    private OrderDetailActivity open(String orderId, String state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderId", orderId);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitFor(() -> state.equals(Orders.text(detail.findViewById(android.R.id.content), R.id.tv_order_state)));
        return detail;
    }

    /**
     * The reply and appeal popups share the complaint_content field and the send_action button.
     * Because the latest popup of the application is used, this must be called right after the tap
     * that opens one.
     */
    private static void send(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.complaint_content)).setText(text);
        Orders.click(content.findViewById(R.id.send_action));
    }

    @Test
    public void showsANewOrderAndAcceptsIt() {
        // Orders.create sets a fee of 68, which the screen formats as "¥68.00".
        OrdersApi.Order o = Orders.create(server, shop, "孙女士");
        OrderDetailActivity detail = open(o.id, "待接单");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_pay).getVisibility());
        // A new order shows the acceptance countdown with its "请在" prefix.
        assertEquals("请在", Orders.text(detail.findViewById(R.id.timer_order), R.id.start_hint));
        assertEquals("孙女士", Orders.text(detail.findViewById(android.R.id.content), R.id.tv_ydr));
        assertEquals("¥68.00", Orders.text(detail.findViewById(android.R.id.content), R.id.tv_fwf));
        // Accepting needs a confirmation. Once the server has accepted, the screen finishes itself
        // and starts a new detail screen for the same order.
        Orders.click(detail.findViewById(R.id.but_order_agree));
        Orders.confirm();
        waitFor(detail::isFinishing);
        assertEquals(OrdersApi.ACCEPTED, server.orders.order(o.id).status);
        Intent again = Orders.started(detail, OrderDetailActivity.class);
        assertEquals(o.id, again.getStringExtra("orderId"));
    }

    @Test
    public void remindsToPayOnlyAfterTheWaitAndOnce() {
        OrdersApi.Order o = Orders.create(server, shop, "周先生");
        // After acceptance the order awaits payment, which shows the reminder button with a
        // seconds countdown in its label.
        server.orders.accept(o.id);
        OrderDetailActivity detail = open(o.id, "待付款");
        Button remind = detail.findViewById(R.id.reminder_btn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reminder_action).getVisibility());
        assertTrue(remind.getText().toString(), remind.getText().toString().endsWith("秒后可催单"));
        // Tapping during the countdown only shows the toast about the three-minute wait.
        Orders.click(remind);
        assertEquals("请于三分钟后方可催单", ShadowToast.getTextOfLatestToast());

        // With urgeWait at 0, a newly opened screen offers the reminder at once, labelled "催单".
        server.orders.urgeWait = 0;
        OrderDetailActivity later = open(o.id, "待付款");
        Button remind2 = later.findViewById(R.id.reminder_btn);
        assertEquals("催单", remind2.getText().toString());
        // The tap relabels and disables the button at once; the server flag is set by a later
        // request, hence the wait.
        Orders.click(remind2);
        assertEquals("已催单", remind2.getText().toString());
        assertFalse(remind2.isEnabled());
        waitFor(() -> server.orders.order(o.id).urged);
        // A third screen reads the urged flag from the server and starts already labelled "已催单",
        // so an order can be reminded only once.
        assertEquals("已催单", ((Button) open(o.id, "待付款").findViewById(R.id.reminder_btn)).getText().toString());
    }

    @Test
    public void repliesToACommentAndShowsItsPhotos() {
        OrdersApi.Order o = Orders.create(server, shop, "吴女士");
        server.orders.accept(o.id);
        server.orders.pay(o.id);
        // Pay completes the order. evaluate adds a rating of 4, a text and two image URLs, which
        // give the image list two cells.
        server.orders.evaluate(o.id, 4, "师傅很专业", "http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png");
        OrderDetailActivity detail = open(o.id, "已完成");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.evaluate_model).getVisibility());
        assertEquals("师傅很专业", Orders.text(detail.findViewById(R.id.evaluate_model), R.id.content_comment));
        RecyclerView images = detail.findViewById(R.id.evaluateIma_recycler);
        waitFor(() -> images.getChildCount() == 2);
        // Tapping the second image opens the viewer at index 1, with one dot per image (2).
        Orders.click(images.getChildAt(1));
        Intent pics = Orders.started(detail, PhotoPicActivity.class);
        PhotoPicActivity viewer = Robolectric.buildActivity(PhotoPicActivity.class, pics).setup().get();
        assertEquals(1, viewer.<PhotoViewViewPage>findViewById(R.id.viewpager).getCurrentItem());
        assertEquals(2, viewer.<LinearLayout>findViewById(R.id.dot_horizontal).getChildCount());
        Orders.click(viewer.findViewById(R.id.back_cancel));
        assertTrue(viewer.isFinishing());

        // The reply button opens the shared popup, which send fills and submits.
        Orders.click(detail.findViewById(R.id.huifu));
        send("感谢您的好评");
        // When the reply is saved, its block appears with the text at its end and the reply button
        // hides, so a comment gets a single reply.
        waitFor(() -> detail.findViewById(R.id.huifu_content).getVisibility() == View.VISIBLE);
        assertEquals("感谢您的好评", server.orders.order(o.id).reply);
        assertTrue(Orders.text(detail.findViewById(R.id.huifu_content), R.id.reply_content).endsWith("感谢您的好评"));
        assertEquals(View.GONE, detail.findViewById(R.id.huifu_action).getVisibility());
    }

    @Test
    public void appealsAgainstAComplaintOnce() {
        OrdersApi.Order o = Orders.create(server, shop, "郑先生");
        server.orders.accept(o.id);
        server.orders.pay(o.id);
        // The complaint carries one image, so only the first of the complaint icons is shown.
        server.orders.complain(o.id, "服务态度差", "迟到一小时", "http://127.0.0.1:1/c.png");
        OrderDetailActivity detail = open(o.id, "被投诉");
        View complaint = detail.findViewById(R.id.complaint_model);
        assertEquals(View.VISIBLE, complaint.getVisibility());
        assertEquals("投诉类型：服务态度差", Orders.text(complaint, R.id.complaint_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.complaint_icon_1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.complaint_icon_2).getVisibility());
        Orders.click(detail.findViewById(R.id.complaint_icon_1));
        // The viewer receives the complaint's image URLs in picPathList, in order.
        ArrayList<String> paths = Orders.started(detail, PhotoPicActivity.class).getStringArrayListExtra("picPathList");
        assertEquals("http://127.0.0.1:1/c.png", paths.get(0));

        Orders.click(detail.findViewById(R.id.complaint_action));
        // An appeal of only spaces is not sent; the stored appeal stays null.
        send("   ");
        assertEquals(null, server.orders.order(o.id).appeal);
        // The popup closed after the blank attempt, so it is opened again for the second one.
        Orders.click(detail.findViewById(R.id.complaint_action));
        send("已与用户沟通，路上堵车");
        waitFor(() -> detail.findViewById(R.id.appeal_content).getVisibility() == View.VISIBLE);
        assertEquals("已与用户沟通，路上堵车", server.orders.order(o.id).appeal);
        // Once an appeal is stored, the appeal action hides and the appeal text shows, so a
        // complaint is appealed once.
        assertEquals(View.GONE, detail.findViewById(R.id.complaint_action).getVisibility());
    }

    @Test
    public void uploadsAndShowsARefundVoucher() throws Exception {
        OrdersApi.Order o = Orders.create(server, shop, "冯女士");
        server.orders.accept(o.id);
        server.orders.pay(o.id);
        // With a refund requested on a paid order, the state reads "待服务" and reminder_btn is
        // relabelled to upload a refund voucher.
        server.orders.requestRefund(o.id);
        OrderDetailActivity detail = open(o.id, "待服务");
        Button voucher = detail.findViewById(R.id.reminder_btn);
        assertEquals("上传退款凭证", voucher.getText().toString());
        Orders.click(voucher);
        Intent applyIntent = Orders.started(detail, RefundApplyActivity.class);
        assertEquals(o.id, applyIntent.getStringExtra("orderID"));
        RefundApplyActivity apply = Robolectric.buildActivity(RefundApplyActivity.class, applyIntent).setup().get();
        // Submitting without a picture only shows the toast asking for a voucher.
        Orders.click(apply.findViewById(R.id.but_refund_submit));
        assertEquals("请选择退款凭证", ShadowToast.getTextOfLatestToast());

        // Tapping the voucher picture starts the picker. The picker in turn starts a chooser for a
        // result, and that result is answered with the file URI of the PNG made below.
        Orders.click(apply.findViewById(R.id.iv_refund_voucher));
        Intent pickIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity pick = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
        // An 8 by 8 bitmap written as a PNG into the cache gives the picker a real image file to
        // decode.
        File png = new File(apply.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(pick).getNextStartedActivityForResult().intent;
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) apply.findViewById(R.id.et_refund_note)).setText("已原路退回");
        Orders.click(apply.findViewById(R.id.but_refund_submit));
        waitFor(apply::isFinishing);
        assertEquals(OrdersApi.REFUND_VIEW, server.orders.order(o.id).refund);
        assertEquals("已原路退回", server.orders.order(o.id).voucherText);
        // The stored image is a base64 JPEG data URI, although the picked file is a PNG.
        assertTrue(server.orders.order(o.id).voucherImg.startsWith("data:image/jpeg;base64,"));

        // the upload's broadcast goes to the detail screen's receiver (delivered here as the system would)
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only broadcasts addressed explicitly to ReceiverUpdateOrder are handed to it, with
            // the apply activity as the context.
            if (sent.getComponent() != null
                    && sent.getComponent().getClassName().equals(OrderDetailActivity.ReceiverUpdateOrder.class.getName())) {
                new OrderDetailActivity.ReceiverUpdateOrder().onReceive(apply, sent);
            }
        }
        // The receiver's update makes the detail relabel its button to view the refund voucher.
        waitFor(() -> "查看退款凭证".equals(voucher.getText().toString()));
        Orders.click(voucher);
        // The result screen loads the note and the image from the server, so the note is polled
        // before the drawable is checked.
        RefundResultActivity result = Robolectric.buildActivity(RefundResultActivity.class,
                Orders.started(detail, RefundResultActivity.class)).setup().get();
        waitFor(() -> "已原路退回".equals(Orders.text(result.findViewById(android.R.id.content), R.id.tv_refund_note)));
        assertNotNull(((ImageView) result.findViewById(R.id.iv_refund_voucher)).getDrawable());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEmptyTaxiFareStillBindsTheOrder() {
        // The wrapper blanks taxi_money in the real response. The order must still bind, showing
        // the fee and the accept area.
        BackendServer.Handler details = server.route("ORDERDETAILS");
        server.on("ORDERDETAILS", r -> {
            Map<String, Object> body = (Map<String, Object>) details.handle(r);
            ((Map<String, Object>) ((Map<String, Object>) body.get("data")).get("order")).put("taxi_money", "");
            return body;
        });
        OrderDetailActivity detail = open(Orders.create(server, shop, "褚先生").id, "待接单");
        assertEquals("¥68.00", Orders.text(detail.findViewById(android.R.id.content), R.id.tv_fwf));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_pay).getVisibility());
    }

    @Test
    public void leavingStopsTheCountdownAndTheLocation() {
        // A 60-second accept window gives a countdown that ends within the 61 seconds idled below.
        server.orders.acceptWindow = 60;
        OrdersApi.Order o = Orders.create(server, shop, "卫先生");
        // Counts the detail loads, so a reload fired after leaving the screen would show up.
        AtomicInteger loads = new AtomicInteger();
        BackendServer.Handler details = server.route("ORDERDETAILS");
        server.on("ORDERDETAILS", r -> {
            loads.incrementAndGet();
            return details.handle(r);
        });
        OrderDetailActivity detail = open(o.id, "待接单");
        // Reads the private field mLocationClient by name; the test breaks if the activity renames
        // it.
        LocationClient location = ReflectionHelpers.getField(detail, "mLocationClient");
        assertTrue(location.isStarted());
        int before = loads.get();
        // The controller behind the activity started in open() is taken from its shadow, so that
        // same screen can be paused, stopped and destroyed.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(detail), "controller");
        screen.pause().stop().destroy();
        // the countdown's end would reload the order; the client would go on reporting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals(before, loads.get());
        assertFalse(location.isStarted());
    }
}
