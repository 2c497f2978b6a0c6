/*
 * Tests the orders tab of MainActivity against the in-process backend. Each test logs a shop in,
 * seeds orders, opens the main screen and taps the orders tab, then reads rv_order and the counts
 * on the tab_top tabs. It covers accepting and cancelling with a reason, then deleting; calling
 * and navigating from a row; and paging 10 orders at a time through the SmartRefreshLayout,
 * including a page that fails once. openOrdersTab sets controller and main, which tabCount,
 * loadMore and the lifecycle steps use, so it must run first.
 */
package com.cybebex.bixinshop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.OrdersApi;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.OrderDetailActivity;
import com.cybebex.bixinshop.ui.activity.RefuseOrderActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The orders tab of the main screen. */
public class OrderListTest extends BackendTest {

    /**
     * Uid of the shop logged in before each test.
     */
    private int shop;
    /**
     * Kept so a test can pause and resume the screen, as when coming back from another activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void logIn() {
        shop = Orders.logIn(server);
    }

    private RecyclerView openOrdersTab() {
        // setup runs create, start and resume before the tab is tapped.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Orders.click(main.findViewById(R.id.main_tab_order));
        return main.findViewById(R.id.rv_order);
    }

    /**
     * Reads the number shown in the custom view of the tab at the given index.
     */
    private String tabCount(int tab) {
        TabLayout tabs = main.findViewById(R.id.tab_top);
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.order_item_menu_num)).getText().toString();
    }

    @Test
    public void listCountsAndAcceptsAnOrder() {
        // One paid order and one new order. The expected counts are 2 for tab 0, 1 each for tabs 1
        // and 2, and 0 for tab 3. Tab 2 lists only the paid order (see the next test), so tab 1
        // counts the new one.
        OrdersApi.Order paid = Orders.create(server, shop, "王先生");
        server.orders.accept(paid.id);
        server.orders.pay(paid.id);
        OrdersApi.Order fresh = Orders.create(server, shop, "李女士");
        RecyclerView rv = openOrdersTab();
        // Waits for both the rows and the count of tab 0, since either may arrive later than the
        // other.
        waitFor(() -> Orders.rows(rv) == 2 && "2".equals(tabCount(0)));
        assertEquals("1", tabCount(1));
        assertEquals("1", tabCount(2));
        assertEquals("0", tabCount(3));
        // newest first: the new order offers accept and cancel, the paid one neither
        View row = Orders.row(rv, 0);
        assertEquals("李女士", Orders.text(row, R.id.new_order_username));
        assertEquals(View.VISIBLE, row.findViewById(R.id.but_refuse).getVisibility());
        assertEquals(View.GONE, Orders.row(rv, 1).findViewById(R.id.but_refuse).getVisibility());

        // On a new order, but_refuse followed by the confirm accepts it; the server status and the
        // toast bear this out.
        Orders.click(row.findViewById(R.id.but_refuse));
        Orders.confirm();
        waitFor(() -> server.orders.order(fresh.id).status == OrdersApi.ACCEPTED);
        waitFor(() -> "接单成功!".equals(ShadowToast.getTextOfLatestToast()));
        Intent detail = Orders.started(main, OrderDetailActivity.class);
        assertEquals(fresh.id, detail.getStringExtra("orderId"));
        // back from the detail, the tab shows the order's new state
        controller.pause().resume();
        waitFor(() -> Orders.rows(rv) == 2 && Orders.row(rv, 0).findViewById(R.id.but_refuse).getVisibility() == View.GONE);
        assertEquals("待付款", Orders.text(Orders.row(rv, 0), R.id.tv_order_state));
    }

    @Test
    public void filtersByTabAndPagesTenAtATime() {
        // 12 new orders plus 1 paid make 13. At 10 per page, page 1 shows 10 rows and one
        // load-more adds the other 3.
        for (int i = 0; i < 12; i++) Orders.create(server, shop, "客户" + i);
        OrdersApi.Order paid = Orders.create(server, shop, "付款客户");
        server.orders.accept(paid.id);
        server.orders.pay(paid.id);
        RecyclerView rv = openOrdersTab();
        waitFor(() -> Orders.rows(rv) == 10);
        loadMore();
        waitFor(() -> Orders.rows(rv) == 13);
        // Tab 2 holds only the paid order.
        main.<TabLayout>findViewById(R.id.tab_top).getTabAt(2).select();
        waitFor(() -> Orders.rows(rv) == 1);
        assertEquals("付款客户", Orders.text(Orders.row(rv, 0), R.id.new_order_username));
        // Tab 4 has no orders. The adapter's single item is then the empty view, which rows does
        // not count.
        main.<TabLayout>findViewById(R.id.tab_top).getTabAt(4).select();
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && Orders.rows(rv) == 0);
    }

    @Test
    public void cancelsWithAReasonThenDeletes() {
        OrdersApi.Order o = Orders.create(server, shop, "赵先生");
        RecyclerView rv = openOrdersTab();
        waitFor(() -> Orders.rows(rv) == 1);
        // but__agree with the confirm cancels the order, opening RefuseOrderActivity for a reason.
        Orders.click(Orders.row(rv, 0).findViewById(R.id.but__agree));
        Orders.confirm();
        Intent intent = Orders.started(main, RefuseOrderActivity.class);
        RefuseOrderActivity refuse = Robolectric.buildActivity(RefuseOrderActivity.class, intent).setup().get();
        EditText reason = refuse.findViewById(R.id.et_jj_ll);
        // an empty reason, or one that may carry a phone number, is not sent
        Orders.click(refuse.findViewById(R.id.but_jj));
        assertEquals("请输入取消理由", ShadowToast.getTextOfLatestToast());
        // A reason containing a phone number is not sent; the order stays NEW.
        reason.setText("电话13912345678");
        Orders.click(refuse.findViewById(R.id.but_jj));
        assertEquals(OrdersApi.NEW, server.orders.order(o.id).status);
        reason.setText("师傅临时有事");
        Orders.click(refuse.findViewById(R.id.but_jj));
        waitFor(refuse::isFinishing);
        assertEquals(OrdersApi.CANCELLED, server.orders.order(o.id).status);
        assertEquals("师傅临时有事", server.orders.order(o.id).reason);
        // the list reloads on the event the cancel posts: the row now offers delete only
        waitFor(() -> Orders.rows(rv) == 1 && Orders.row(rv, 0).findViewById(R.id.delete_order).getVisibility() == View.VISIBLE);
        // A cancelled row hides but__agree and shows delete_order.
        assertEquals(View.GONE, Orders.row(rv, 0).findViewById(R.id.but__agree).getVisibility());
        // Deleting also needs a confirm. The server marks the order deleted and the list drops the
        // row.
        Orders.click(Orders.row(rv, 0).findViewById(R.id.delete_order));
        Orders.confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && Orders.rows(rv) == 0);
        assertTrue(server.orders.order(o.id).deleted);
    }

    @Test
    public void callsAndNavigatesWithAMapApp() {
        OrdersApi.Order o = Orders.create(server, shop, "钱先生");
        RecyclerView rv = openOrdersTab();
        waitFor(() -> Orders.rows(rv) == 1);
        Application app = RuntimeEnvironment.getApplication();
        // With CALL_PHONE granted, the confirm starts the call directly as ACTION_CALL with the
        // order's phone.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Orders.click(Orders.row(rv, 0).findViewById(R.id.tv_phone));
        Orders.confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + o.phone, call.getDataString());

        Orders.click(Orders.row(rv, 0).findViewById(R.id.tv_dh));
        // Item 2 of the navigation dialog picks the map app. Without its package installed, only
        // the toast appears and no activity starts.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("您尚未安装百度地图或地图版本过低！", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).getNextStartedActivity() != null);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a PackageInfo with that package name is enough for the second try to start a
        // direction URI. Its origin is "我的位置", and its destination is the order's address followed
        // by latitude,longitude.
        shadowOf(app.getPackageManager()).installPackage(baidu);
        Orders.click(Orders.row(rv, 0).findViewById(R.id.tv_dh));
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        String uri = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=我的位置&destination=name:" + o.address
                + "|latlng:" + o.latitude + "," + o.longitude));
    }

    /** Asks the list for its next page until it takes the ask (the last one's animations done). */
    private void loadMore() {
        // autoLoadMore returns false while the layout is still busy, so each try first advances
        // the main looper by 200 ms.
        SmartRefreshLayout refresh = main.findViewById(R.id.mSwipeRefreshLayout);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.autoLoadMore();
        });
    }

    @Test
    public void aTabPagesOnAfterAnotherEndedAndAFailedPageComesAgain() {
        // Again 13 orders: 12 new and 1 paid. Page 2 of the all tab fails the first time it is
        // asked for.
        for (int i = 0; i < 12; i++) Orders.create(server, shop, "客户" + i);
        OrdersApi.Order paid = Orders.create(server, shop, "付款客户");
        server.orders.accept(paid.id);
        server.orders.pay(paid.id);
        Set<String> asked = ConcurrentHashMap.newKeySet();
        BackendServer.Handler pages = server.route("NEWMYORDERLIST");
        server.on("NEWMYORDERLIST", r -> {
            // The key is the type followed by the page number. add is true only on the first
            // request for a key, so only the first order_all2 request throws and later ones are
            // served.
            if (asked.add(r.p("type") + r.p("page_no")) && "order_all2".equals(r.p("type") + r.p("page_no"))) {
                throw new IllegalStateException("down");
            }
            return pages.handle(r);
        });
        RecyclerView rv = openOrdersTab();
        waitFor(() -> Orders.rows(rv) == 10);
        main.<TabLayout>findViewById(R.id.tab_top).getTabAt(2).select();
        waitFor(() -> Orders.rows(rv) == 1);
        loadMore();
        // Load-more on the paid tab asks for order_pay page 2, which has nothing more, so that tab
        // ends.
        waitFor(() -> asked.contains("order_pay2"));
        settle();
        // The extra second lets the ended load-more finish animating before the tab changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the paid tab has ended; the all tab still pages, and asks again for a page that failed
        main.<TabLayout>findViewById(R.id.tab_top).getTabAt(0).select();
        // Going back to tab 0 reloads page 1: 10 rows.
        waitFor(() -> Orders.rows(rv) == 10);
        loadMore();
        // The first ask for page 2 throws; settle lets the failure complete.
        waitFor(() -> asked.contains("order_all2"));
        settle();
        // The second ask is served and the list reaches 13 rows. This shows that the ended tab did
        // not stop this one, and that the failed page was asked for again.
        loadMore();
        waitFor(() -> Orders.rows(rv) == 13);
    }
}
