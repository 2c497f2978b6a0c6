/*
 * Drives the message screens against the in-process backend, with a shop logged in before each
 * test. Each test seeds system messages or orders on the server, opens a screen and waits for rows
 * that arrive asynchronously. It covers paging of system messages and which rows open a web
 * detail, the unread summaries on the main screen's messages tab, order messages limited to one
 * shop, and retries of failed pages. The Orders helpers lay out the RecyclerView to count rows,
 * tap views and run the main looper, and find the intents that screens started.
 */
package com.cybebex.bixinshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Json;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.StytemOrderListActivity;
import com.cybebex.bixinshop.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The system and order message lists and a message's detail. */
public class MessagesTest extends BackendTest {

    /**
     * Uid of the shop registered before each test; seeded messages and orders are attached to it.
     */
    private int shop;

    @Before
    public void logIn() {
        // Runs before each test, so every screen opened later finds the stored uid and token.
        shop = Orders.logIn(server);
    }

    /**
     * Runs the list activity through create, start and resume with the given op; per the title
     * assertions, "1" gives system messages and "2" gives order messages.
     */
    private StytemOrderListActivity open(String op) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StytemOrderListActivity.class)
                .putExtra("op", op);
        return Robolectric.buildActivity(StytemOrderListActivity.class, intent).setup().get();
    }

    @Test
    public void pagesSystemMessagesAndOpensADetail() {
        // The 25 messages alternate: even i is approved with type "1", and odd i is not approved
        // with type "2". Only i == 24 carries HTML content, so 20 rows arrive on page 1 and 5 on
        // page 2.
        for (int i = 0; i < 25; i++) {
            server.orders.systemMessage(shop, "审核通知" + i, i % 2 == 0 ? "店铺审核通过" : "店铺审核未通过", "店铺：老王家政",
                    i % 2 == 0 ? "1" : "2", i == 24 ? "<p>您的店铺已通过审核</p>" : null);
        }
        StytemOrderListActivity list = open("1");
        assertEquals("系统消息", Orders.text(list.getWindow().getDecorView(), R.id.public_title_center));
        RecyclerView rv = list.findViewById(R.id.rv_stytem_order);
        // 20 to a page; the footer asks for the next, and a short page is the last
        waitFor(() -> Orders.rows(rv) == 25);
        // The list is newest first: row 0 is i = 24 (even, approved) and row 1 is i = 23 (odd, not
        // approved).
        View passed = Orders.row(rv, 0), failed = Orders.row(rv, 1);
        assertEquals("审核通知24", Orders.text(passed, R.id.tv_title));
        // Approved rows show iv_image, while refused rows show iv_imag2 with a background drawable
        // set.
        assertEquals(View.VISIBLE, passed.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_imag2).getVisibility());
        assertNotNull(failed.findViewById(R.id.iv_imag2).getBackground());

        // Tapping the refused row starts no activity. Tapping the approved row starts WebActivity
        // with type "3".
        Orders.click(failed);
        assertNull(shadowOf(list).getNextStartedActivity());
        Orders.click(passed);
        Intent detail = Orders.started(list, WebActivity.class);
        assertEquals("3", detail.getStringExtra("type"));
        // The started intent is replayed into a real WebActivity, which fetches the message and
        // shows its title later, hence the wait.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, detail).setup().get();
        waitFor(() -> "审核通知24".equals(Orders.text(web.getWindow().getDecorView(), R.id.tv_title)));
    }

    @Test
    public void messagesTabShowsUnreadSummariesUntilRead() {
        // Two system messages and one new order feed the two summaries on the tab; the later
        // system message is the one shown as the latest content.
        server.orders.systemMessage(shop, "审核通过", "店铺审核通过", "", "1", null);
        server.orders.systemMessage(shop, "资质到期提醒", "营业执照即将到期", "", "1", null);
        Orders.create(server, shop, "陈先生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Orders.click(main.findViewById(R.id.main_tab_msg));
        // getRootView climbs to the window's root, so every badge and summary of the tab can be
        // found from it.
        View tab = main.findViewById(R.id.ll_stytem_msg).getRootView();
        // The counts come back from the backend after the tab is shown, so the badge is polled
        // rather than read at once.
        waitFor(() -> "2".equals(Orders.text(tab, R.id.tv_xt_news_num)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_xt_news_num).getVisibility());
        assertEquals("资质到期提醒", Orders.text(tab, R.id.tv_xt_msg_content));
        assertEquals("1", Orders.text(tab, R.id.tv_order_news_num));
        assertEquals("新订单提醒", Orders.text(tab, R.id.tv_order_msg_content));

        Orders.click(main.findViewById(R.id.ll_stytem_msg));
        Intent intent = Orders.started(main, StytemOrderListActivity.class);
        // The system-message row opens the list with op "1".
        assertEquals("1", intent.getStringExtra("op"));
        ActivityController<StytemOrderListActivity> list = Robolectric.buildActivity(StytemOrderListActivity.class, intent).setup();
        RecyclerView rv = list.get().findViewById(R.id.rv_stytem_order);
        waitFor(() -> Orders.rows(rv) == 2);
        // leaving the list tells the tab, which finds the system messages read
        list.pause().stop().destroy();
        // Only the system badge hides; the order badge stays visible because only the system list
        // was opened.
        waitFor(() -> tab.findViewById(R.id.tv_xt_news_num).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_order_news_num).getVisibility());
    }

    @Test
    public void listsTheOrderMessagesOfTheShopOnly() {
        // An order for the neighbouring shop id is created to prove the list filters by shop:
        // exactly one row, the own order's reminder, appears.
        Orders.create(server, shop, "陈先生");
        server.orders.create(shop + 1, "别家客户", "13700000000", "别处", "保洁", 50, 1);
        StytemOrderListActivity list = open("2");
        assertEquals("订单消息", Orders.text(list.getWindow().getDecorView(), R.id.public_title_center));
        RecyclerView rv = list.findViewById(R.id.rv_stytem_order);
        waitFor(() -> Orders.rows(rv) == 1);
        assertEquals("新订单提醒", Orders.text(Orders.row(rv, 0), R.id.tv_title));
    }

    /**
     * The first request for each page fails: page 1 gets a failure body and any other page throws
     * on the server. Later requests for the same page are served.
     */
    @Test
    public void aFailedPageIsAskedForAgain() {
        for (int i = 0; i < 25; i++) server.orders.systemMessage(shop, "通知" + i, "店铺审核通过", "", "2", null);
        // The existing handler is captured before it is replaced, so the wrapper can delegate to
        // it.
        BackendServer.Handler pages = server.route("MSGDETAILLIST");
        Set<String> failed = ConcurrentHashMap.newKeySet();
        server.on("MSGDETAILLIST", r -> {
            // add returns false when page n was already seen, so every repeat of a page goes to
            // the real handler and each page fails exactly once.
            if (!failed.add(r.p("n"))) return pages.handle(r);
            // Page 1 is answered with a failure response while other pages throw, so both the
            // refused and the lost paths are taken.
            if ("1".equals(r.p("n"))) return Json.fail("系统繁忙");
            throw new IllegalStateException("down");
        });
        RecyclerView rv = open("1").findViewById(R.id.rv_stytem_order);
        // the refused first page offers a retry; the lost second one is offered again by the footer
        waitFor(() -> Orders.rows(rv) == 0 && ((ViewGroup) rv.getChildAt(0)).getChildAt(0) instanceof TextView);
        // With no rows, position 0 holds the error view; its first child is the retry text that
        // asks for page 1 again.
        Orders.click(((ViewGroup) rv.getChildAt(0)).getChildAt(0));
        // After the 20 rows of page 1, position 20 is the load-more footer. Its fail view turns
        // visible once the page-2 request has thrown.
        waitFor(() -> Orders.rows(rv) == 20 && rv.findViewHolderForAdapterPosition(20) != null && rv.findViewHolderForAdapterPosition(20)
                .itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
        // Tapping the footer asks for page 2 again, which now returns the remaining 5 rows.
        Orders.click(rv.findViewHolderForAdapterPosition(20).itemView);
        waitFor(() -> Orders.rows(rv) == 25);
    }
}
