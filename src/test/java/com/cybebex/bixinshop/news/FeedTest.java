/*
 * Covers the news tab of MainActivity: the three feeds behind the tab strip, liking and deleting
 * posts, the location that picks the recommended city, and the unread-notice pill with the
 * launcher badge. Each test seeds posts and likes through server.news, opens the tab and reads
 * rows of the one recycler that all three feeds share. Some tests swap a server route for a
 * wrapper to make a request fail or return no count. The stored preferences and the badge
 * broadcast are checked alongside the views.
 */
package com.cybebex.bixinshop.news;

import static com.cybebex.bixinshop.news.News.row;
import static com.cybebex.bixinshop.news.News.rows;
import static com.cybebex.bixinshop.news.News.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.NewsApi;
import backend.Users;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.localnews.activty.NewsDetailActivity;
import com.cybebex.bixinshop.ui.localnews.activty.NewsMessageActivity;
import com.cybebex.bixinshop.ui.localnews.fragment.LocalNewsFragment;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The news tab of the main screen: the three feeds, likes, deletes and the unread notices. */
public class FeedTest extends BackendTest {

    private Users.User me;
    private Users.User other;
    private MainActivity main;
    /**
     * The controller is kept so tests can pause, stop and destroy the screen they opened.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void logIn() {
        me = News.user(server, "13800138000", "小王理发");
        other = News.user(server, "13900139000", "邻居老李");
        News.logIn(me);
    }

    /**
     * Each call builds a fresh main screen and overwrites main and controller, so later lookups go
     * to the newest screen.
     */
    private RecyclerView openNewsTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_news).performClick();
        return main.findViewById(R.id.recommend_recycler);
    }

    /**
     * Selecting a tab swaps which feed fills the same recycler, so tests keep using the view
     * returned by openNewsTab.
     */
    private void selectFeed(int index) {
        TabLayout tabs = main.findViewById(R.id.news_tabLayout);
        tabs.getTabAt(index).select();
    }

    private static CheckBox like(RecyclerView rv, int position) {
        // The like box's text is the post's like count, and its checked state marks the user's own
        // like.
        return row(rv, position).findViewById(R.id.news_like_num);
    }

    @Test
    public void feedsLikeOpenAndDelete() {
        NewsApi.Post theirs = server.news.post(other, 0, "楼下新开了面包店", "北京市", Collections.emptyList());
        // The Shanghai post is in another city, so the recommended feed holds only the two Beijing
        // posts.
        server.news.post(other, 0, "上海下雨了", "上海市", Collections.emptyList());
        NewsApi.Post mine = server.news.post(me, 1, "本店今日八折", "北京市", Collections.emptyList());
        RecyclerView rv = openNewsTab();
        // recommended: the posts of the city (Beijing unless one is stored), newest first
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && rows(rv) == 2);
        settle();
        // The user's own post was created last and shows first.
        assertEquals("本店今日八折", text(row(rv, 0), R.id.news_content));
        assertEquals("邻居老李", text(row(rv, 1), R.id.news_user_nickname));
        // Only the user's own post shows the delete control.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.news_del).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.news_del).getVisibility());

        like(rv, 1).performClick();
        waitFor(() -> like(rv, 1).isChecked() && like(rv, 1).isEnabled());
        assertEquals("1", like(rv, 1).getText().toString());
        assertTrue(theirs.likes.contains(me.uid));

        row(rv, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with the post's id under commentID.
        assertEquals(theirs.id, detail.getIntExtra("commentID", -1));

        selectFeed(1);
        // After these steps, tab 1 holds only the post just liked and tab 2 only the user's own
        // post.
        waitFor(() -> rows(rv) == 1 && "楼下新开了面包店".equals(text(row(rv, 0), R.id.news_content)));
        selectFeed(2);
        waitFor(() -> rows(rv) == 1 && "本店今日八折".equals(text(row(rv, 0), R.id.news_content)));

        row(rv, 0).findViewById(R.id.news_del).performClick();
        News.tapInDialog(R.id.dialog_sure);
        // Deleting the only post empties this feed.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertFalse(server.news.posts.contains(mine));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // the screen is left while a feed is in flight: its late reply calls back nothing
        selectFeed(0);
        // The screen is destroyed while tab 0's request may still be pending, and settle then lets
        // that reply arrive.
        controller.pause().stop().destroy();
        settle();
    }

    /** The main screen's location fix sets the city of the recommended feed (and the position it sends). */
    @Test
    public void theRecommendedFeedIsTheLocatedCitys() {
        server.news.post(other, 0, "北京的早点", "北京市", Collections.emptyList());
        server.news.post(other, 0, "西湖边人多", "杭州市", Collections.emptyList());
        // The first two fields are the latitude and longitude the screen stores, and the city
        // field picks which posts the recommended feed shows.
        System.setProperty("bixinshop.location", "30.2741,120.1551,浙江省,杭州市,330100,杭州市上城区");
        try {
            RecyclerView rv = openNewsTab();
            waitFor(() -> rows(rv) == 1);
            assertEquals("西湖边人多", text(row(rv, 0), R.id.news_content));
            assertEquals("30.2741", PreferenceHelper.getString("latitude", ""));
            assertEquals("120.1551", PreferenceHelper.getString("longitude", ""));
        } finally {
            // The property is cleared even when an assertion fails, so later tests see the default
            // city again.
            System.clearProperty("bixinshop.location");
        }
    }

    @Test
    public void aLikeCountsOncePerUser() {
        NewsApi.Post post = server.news.post(other, 0, "谁家的猫", "北京市", Collections.emptyList());
        // The author likes their own post, so the count starts at 1 before the logged-in user does
        // anything.
        server.news.like(post, other);
        RecyclerView rv = openNewsTab();
        waitFor(() -> rows(rv) == 1);
        settle();
        assertEquals("1", like(rv, 0).getText().toString());
        assertFalse(like(rv, 0).isChecked());

        like(rv, 0).performClick();
        waitFor(() -> "2".equals(like(rv, 0).getText().toString()) && like(rv, 0).isEnabled());
        assertTrue(like(rv, 0).isChecked());
        // a second tap takes the like back rather than counting it again
        like(rv, 0).performClick();
        waitFor(() -> "1".equals(like(rv, 0).getText().toString()) && like(rv, 0).isEnabled());
        assertFalse(like(rv, 0).isChecked());
        // After like and unlike, only the author's like remains.
        assertEquals(Collections.singleton(other.uid), post.likes);
        selectFeed(1);
        // With the like taken back, tab 1 has nothing to show.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    /**
     * Registers one activity that answers both the home intent and the badge-count broadcast, so
     * the app finds a launcher that takes badges.
     */
    private static void launcherWithBadges() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.launcher";
        home.activityInfo.name = "org.example.launcher.Home";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        pm.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), home);
    }

    @Test
    public void unreadNoticesShowAndBadgeTheLauncher() {
        NewsApi.Post mine = server.news.post(me, 1, "新到一批洗发水", "北京市", Collections.emptyList());
        server.news.like(mine, other);
        server.news.comment(mine, other, "多少钱");
        RecyclerView rv = openNewsTab();
        View pill = main.findViewById(R.id.news_message_layout);
        waitFor(() -> pill.getVisibility() == View.VISIBLE);
        // One like and one comment make 2 unread, which is also stored under localUnRead.
        assertEquals("2", text(main.findViewById(android.R.id.content), R.id.news_msg_count));
        assertEquals(2, PreferenceHelper.getInt("localUnRead", 0));

        // a notice pushed over the chat connection while the app is in the background, on a launcher that
        // takes badges
        launcherWithBadges();
        // The background flag is false while the screen is resumed and turns true once it is
        // stopped.
        assertFalse(PreferenceHelper.getBoolean("appBackground", true));
        controller.pause().stop();
        assertTrue(PreferenceHelper.getBoolean("appBackground", false));
        PreferenceHelper.putInt("chatUnRead", 4);
        // This event adds one notice, so the count goes from 2 to 3.
        LiveEventBus.get("localNewsMessage").post("");
        waitFor(() -> "3".equals(text(main.findViewById(android.R.id.content), R.id.news_msg_count)));
        assertEquals(3, PreferenceHelper.getInt("localUnRead", 0));
        Intent badge = null;
        // The loop keeps the last badge broadcast sent, which is the one after the new notice.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        // The badge adds chat and news unread counts: 4 + 3 = 7.
        assertEquals(7, badge.getIntExtra("badge_count", 0));

        pill.performClick();
        assertEquals(NewsMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the notices hides the pill and resets the stored count to 0.
        assertEquals(View.GONE, pill.getVisibility());
        assertEquals(0, PreferenceHelper.getInt("localUnRead", -1));
    }

    /** A page of the feed that fails comes with the next load-more. */
    @Test
    public void aFailedFeedPageComesNextTime() {
        // Twelve posts give a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) server.news.post(other, 0, "第" + i + "条", "北京市", Collections.emptyList());
        RecyclerView rv = openNewsTab();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        settle();
        BackendServer.Handler list = server.route("newsList");
        boolean[] down = {true};
        server.on("newsList", r -> {
            // While down is set, every feed request fails, not just page 2.
            if (down[0]) throw new IllegalStateException("down");
            return list.handle(r);
        });
        SmartRefreshLayout fresh = main.findViewById(R.id.recommend_fresh);
        // onLoadMore is called on the feed fragment itself, found among the main screen's
        // fragments.
        LocalNewsFragment feed = (LocalNewsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalNewsFragment).findFirst().get();
        feed.onLoadMore(fresh);
        settle();
        down[0] = false;
        feed.onLoadMore(fresh);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // The retry brings the two missing posts, the oldest last.
        assertEquals("第1条", text(row(rv, 11), R.id.news_content));
    }

    /** The count of unread notices: none given shows no pill, and past 99 a notice still counts. */
    @Test
    public void unreadCountWithoutNumberAndPast99() {
        BackendServer.Handler count = server.route("newsMessageCount");
        boolean[] none = {true};
        // While none is set, the count reply carries only a code and a message, with no number.
        server.on("newsMessageCount", r -> none[0] ? Map.of("code", 200, "msg", "") : count.handle(r));
        openNewsTab();
        settle();
        // A reply without a count leaves the pill hidden.
        assertEquals(View.GONE, main.findViewById(R.id.news_message_layout).getVisibility());
        // The first screen is destroyed before a second one is opened with counts working again.
        controller.pause().stop().destroy();

        none[0] = false;
        NewsApi.Post mine = server.news.post(me, 1, "新到一批洗发水", "北京市", Collections.emptyList());
        // A hundred comments make a count above 99, which the pill shows as 99+.
        for (int i = 0; i < 100; i++) server.news.comment(mine, other, "多少钱");
        openNewsTab();
        waitFor(() -> main.findViewById(R.id.news_message_layout).getVisibility() == View.VISIBLE);
        assertEquals("99+", text(main.findViewById(android.R.id.content), R.id.news_msg_count));
        LiveEventBus.get("localNewsMessage").post("");
        // Idling the main looper delivers the posted event before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99+", text(main.findViewById(android.R.id.content), R.id.news_msg_count));
        // The stored count keeps rising past 99 to 101 while the label stays at 99+.
        assertEquals(101, PreferenceHelper.getInt("localUnRead", 0));
    }
}
