/*
 * Checks the home dashboard against data seeded on the test server: the counters, the message dot,
 * the phone button, the notice and violation tickers and the grid gate. It then follows the notice
 * ticker into the notice list, a detail page and back. The third test drives NoticeAty directly
 * through a refresh, paged loading and a stop and restart, swapping a failing route in and out
 * with server.on. Each test seeds the server before building the screen it checks. It polls with
 * waitFor, because the screens fill in their data after setup returns.
 */
package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.CommonWebViewAct;
import com.cybebex.bixinshop.ui.activity.NoticeAty;
import com.cybebex.bixinshop.ui.bean.NoticeBean;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import backend.BackendServer;
import backend.HomeApi;
import backend.OrdersApi;
import backend.ServicesApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The dashboard, the notice and violation tickers, their lists and detail page, the grid. */
public class DashboardTest extends HomeBase {

    @Test
    public void dashboardNoticeListAndDetail() {
        login();
        // Only this order is accepted and paid, so the income shows its 128.5 alone. The order
        // count below counts both orders, giving 2.
        OrdersApi.Order paid = server.orders.create(user.uid, "王女士", "13912345678", "武侯区天府大道100号", "上门保洁", 128.5, 1);
        server.orders.accept(paid.id);
        server.orders.pay(paid.id);
        server.orders.create(user.uid, "李先生", "13912345679", "武侯区天府大道200号", "家电清洗", 68, 1);
        // The two goods carry opposite flag pairs, and the dashboard counts only one of them as on
        // sale, giving 1.
        ServicesApi.Shop store = server.services.addShop(user, "小李家政", "成都市", 3);
        server.services.addGoods(store, "日常保洁", "0", "1");
        server.services.addGoods(store, "深度保洁", "1", "0");
        // An unread system message is what makes the home message tag visible below.
        server.orders.systemMessage(user.uid, "审核通过", "您的服务已通过审核", "", "1", null);
        // The id of the first notice is kept to match the detail intent and the page URL later on.
        int first = server.home.notice("春节放假通知", "春节期间平台客服暂停服务。");
        server.home.notice("新功能上线", "电话宝已上线。");
        MainActivity main = main();
        assertEquals("128.5", text(main, R.id.income_count));
        assertEquals("2", text(main, R.id.order_count));
        assertEquals("1", text(main, R.id.onSale_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_message_tag).getVisibility());
        assertEquals("去开通", text(main, R.id.phone_button));
        ViewFlipper notices = main.findViewById(R.id.notice_content);
        assertEquals(2, notices.getChildCount());
        // no violation: a disabled placeholder row
        assertEquals("暂无违规记录", ((TextView) ((ViewFlipper) main.findViewById(R.id.illegal_content))
                .getChildAt(0).findViewById(R.id.ad_nav_title)).getText().toString());
        assertFalse(main.findViewById(R.id.illegal_layout).isEnabled());

        click(main, R.id.notice_layout);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeAty.class.getName(), list.getComponent().getClassName());
        // Type 0 opens the notice list; the violation list uses type 3 in the next test.
        assertEquals(0, list.getIntExtra("type", -1));

        NoticeAty aty = Robolectric.buildActivity(NoticeAty.class, list).setup().get();
        RecyclerView rows = aty.findViewById(R.id.notice_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("公告列表", text(aty, R.id.public_title_center));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Row 1 is the first notice created, so the list shows newer notices first. Its id travels
        // as a string extra.
        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(aty).getNextStartedActivity();
        assertEquals(String.valueOf(first), detail.getStringExtra("id"));
        assertEquals("公告详情", detail.getStringExtra(CommonWebViewAct.TITLE));

        CommonWebViewAct page = Robolectric.buildActivity(CommonWebViewAct.class, detail).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String base = System.getProperty("bixinshop.server");
        // The URL is the server base plus the notice path, for example base + "page/notice?id=1"
        // for id 1. The load happens after setup, so the test polls the last loaded URL.
        waitFor(() -> (base + "page/notice?id=" + first).equals(shadowOf(web).getLastLoadedUrl()));

        // the notice read is no longer new on the home page
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // main() only waits for the title, so this waits for both ticker rows to exist before
        // reading them.
        waitFor(() -> ((ViewFlipper) again.get().findViewById(R.id.notice_content)).getChildCount() == 2);
        ViewFlipper flipper = again.get().findViewById(R.id.notice_content);
        // Row 0 of the ticker holds the notice just read, and only that row has lost its new tag;
        // the unread one keeps it.
        assertEquals(View.GONE, flipper.getChildAt(0).findViewById(R.id.is_new_tag).getVisibility());
        assertEquals(View.VISIBLE, flipper.getChildAt(1).findViewById(R.id.is_new_tag).getVisibility());
    }

    @Test
    public void violationsListEmptyAndGridGate() {
        login();
        MainActivity main = main();
        // onboarding not finished: the grid only shows a hint
        GridView grid = main.findViewById(R.id.home_page_grid);
        // Grid position 1 is the item that switches to tab 1 once allowed. With no approved shop
        // it only opens the hint dialog, and the tab stays 0.
        grid.performItemClick(null, 1, 1);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) hint.findViewById(R.id.dialog_content)).getText().toString().contains("完成开店入驻"));
        assertEquals(0, main.getCurrentTab());

        // a shop through review opens the grid
        server.services.addShop(user, "小李家政", "南京市", 3);
        server.home.violation(user, "虚假宣传", "商品描述与实际不符。");
        // Leaving the home tab and coming back makes the dashboard load again, so the new shop and
        // violation show without rebuilding the activity.
        main.showTab(4);
        main.showTab(0);
        // Once a violation exists, the ticker row becomes tappable, which proves the reload
        // arrived.
        waitFor(() -> main.findViewById(R.id.illegal_layout).isEnabled());
        grid.performItemClick(null, 1, 1);
        assertEquals(1, main.getCurrentTab());

        // The server has no notices yet, so this list falls back to its empty view and empty text.
        NoticeAty empty = Robolectric.buildActivity(NoticeAty.class,
                new Intent().putExtra("type", 0)).setup().get();
        waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无公告", text(empty, R.id.empty_text));
        NoticeAty violations = Robolectric.buildActivity(NoticeAty.class,
                new Intent().putExtra("type", 3)).setup().get();
        RecyclerView rows = violations.findViewById(R.id.notice_recycler);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertNotNull(rows.getAdapter());
        assertEquals("违规列表", text(violations, R.id.public_title_center));
    }

    /** Notices listed after an empty list; a failed later page keeps the rows and comes again; back from a notice, each is listed once. */
    @Test
    public void noticePagesRefreshAndReturn() {
        login();
        // The controller is kept so the test can later drive the activity through a full stop and
        // restart.
        ActivityController<NoticeAty> screen = Robolectric.buildActivity(NoticeAty.class, new Intent().putExtra("type", 0)).setup();
        NoticeAty aty = screen.get();
        waitFor(() -> aty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The notices are added after the first, empty load, so only an explicit refresh can pick
        // them up.
        for (int i = 1; i <= 12; i++) server.home.notice("通知" + i, "内容" + i);
        RefreshLayout fresh = aty.findViewById(R.id.notice_fresh);
        RecyclerView rows = aty.findViewById(R.id.notice_recycler);
        aty.onRefresh(fresh);
        // One page holds 10 rows, so the refresh shows 10 of the 12 notices and swaps the empty
        // view for the list.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.empty_view).getVisibility());

        // The real route is saved so it can be put back after the failure.
        BackendServer.Handler notices = server.route("NOTICE");
        server.on("NOTICE", r -> {
            throw new IllegalStateException("down");
        });
        aty.onLoadMore(fresh);
        // After the failed page the list stays visible and keeps its 10 rows instead of clearing
        // or showing the empty view.
        settle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(10, rows.getAdapter().getItemCount());
        server.on("NOTICE", notices);
        aty.onLoadMore(fresh);
        // With the route restored, the next page adds the remaining 2 rows, for 12 in all.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);

        screen.pause().stop().restart().start().resume();
        settle();
        Set<Integer> ids = new HashSet<>();
        for (NoticeBean.Data row : aty.getData()) ids.add(row.getId());
        // A set drops repeats, so equal sizes mean no notice was listed twice. If the restart
        // re-appended the first page, there would be 22 rows but only 12 ids.
        assertEquals(aty.getData().size(), ids.size());
    }
}
