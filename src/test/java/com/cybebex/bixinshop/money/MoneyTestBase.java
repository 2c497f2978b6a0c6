package com.cybebex.bixinshop.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.BackendServer;
import backend.OrdersApi;
import backend.Users;

import org.junit.Before;

import java.time.Duration;

/** A logged-in shop user (as LoginActivity stores it) against the backend stand-in. */
public abstract class MoneyTestBase extends BackendTest {

    protected Users.User user;

    @Before
    public void logIn() {
        user = server.users.register("13800000001", "secret1");
        String token = server.users.login(user);
        PreferenceHelper.putString("uid", String.valueOf(user.uid));
        PreferenceHelper.putString("api_token", token);
        PreferenceHelper.putString("Authorization", "Bearer " + token);
        PreferenceHelper.putString("userrealname", "张三");
    }

    /** Adds a bank card through the server's own call; returns its id. */
    protected String card(String bank, String type, String number) {
        server.money.saveAccount(user, "", bank, "支行", number, "张三", type, "0");
        return server.money.wallet(user).accounts.get(server.money.wallet(user).accounts.size() - 1).id;
    }

    /** A customer's order of the goods at the price less cut, which the shop accepts and the customer pays. */
    protected OrdersApi.Order paidOrder(String goods, double price, double cut) {
        OrdersApi.Order o = server.orders.create(user.uid, "王女士", "13912345678", "武侯区天府大道100号", goods, price, 1);
        o.cut = cut;
        server.orders.accept(o.id);
        server.orders.pay(o.id);
        return o;
    }

    /** Lets the main looper run its frames, so lists lay out their rows. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the list holds the number of rows (a paged list's footer not counted) and lays them out. */
    protected static void waitRows(RecyclerView list, int rows) {
        waitFor(() -> {
            frames();
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            int count = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size()
                    : adapter.getItemCount();
            return count == rows && list.getChildCount() >= rows;
        });
    }

    /**
     * With the list's page 2 failing, scrolls to the footer, which shows the failure; with the
     * server back, a tap on it brings the 21st row.
     */
    protected void nextPageFailsThenComesOnTap(String endpoint, java.util.function.Supplier<RecyclerView> open) {
        BackendServer.Handler pages = server.route(endpoint);
        server.on(endpoint, r -> {
            if ("2".equals(r.p("n"))) throw new IllegalStateException("down");
            return pages.handle(r);
        });
        RecyclerView list = open.get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 20);
        list.scrollToPosition(20);
        waitFor(() -> {
            frames();
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(20);
            return footer != null && footer.itemView.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.load_more_loading_view).getVisibility());
        server.on(endpoint, pages);
        list.findViewHolderForAdapterPosition(20).itemView.performClick();
        waitFor(() -> {
            frames();
            return adapter.getData().size() == 21;
        });
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
