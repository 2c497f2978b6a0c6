/*
 * Runs the news notice screen against the in-process backend. Each test first seeds users, posts,
 * likes and comments directly on the server. It then logs one user in through the stored
 * preferences, builds the activity and reads its list. The first test checks which events become
 * notices, their order and where a tap leads. The second closes one account through its own
 * screen, then checks that its comment, notice and post are gone from another user's views.
 */
package com.cybebex.bixinshop.news;

import static com.cybebex.bixinshop.news.News.row;
import static com.cybebex.bixinshop.news.News.rows;
import static com.cybebex.bixinshop.news.News.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.NewsApi;
import backend.Users;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.newpage.CancelAccountActivity;
import com.cybebex.bixinshop.ui.localnews.activty.NewsDetailActivity;
import com.cybebex.bixinshop.ui.localnews.activty.NewsMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** The notices the likes and comments on one's posts leave. */
public class NoticeTest extends BackendTest {

    @Test
    public void noticesListAndOpenTheirPost() {
        Users.User me = News.user(server, "13800138000", "小王理发");
        Users.User other = News.user(server, "13900139000", "邻居老李");
        News.logIn(me);
        NewsApi.Post first = server.news.post(me, 1, "开业大吉", "北京市", Collections.emptyList());
        NewsApi.Post second = server.news.post(me, 1, "今日休息", "北京市", Collections.emptyList());
        server.news.like(first, other);
        server.news.comment(second, other, "明天开吗");
        // me liking my own post adds no notice, so the list below settles at two rows, not three.
        server.news.like(second, me);

        NewsMessageActivity notices = Robolectric.buildActivity(NewsMessageActivity.class).setup().get();
        RecyclerView rv = notices.findViewById(R.id.news_msg_recycler);
        // Rows appear only after the backend answers, so the row count is polled rather than read
        // once.
        waitFor(() -> rows(rv) == 2);
        // Row 0 is the later event, the comment on the second post; row 1 is the earlier like on
        // the first post.
        assertEquals("评论了你的动态：明天开吗", text(row(rv, 0), R.id.news_msg_content));
        assertEquals("邻居老李", text(row(rv, 0), R.id.news_msg_nickname));
        assertEquals("赞了你的动态", text(row(rv, 1), R.id.news_msg_content));
        // Showing the list leaves the server's unread count for me at zero.
        assertEquals(0, server.news.unread(me.uid));

        // Tapping the like notice opens the post it was about, and that post's id travels as the
        // "commentID" extra.
        row(rv, 1).performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, detail.getIntExtra("commentID", -1));
    }

    @Test
    public void aClosedAccountsPostsCommentsAndNoticesGoWithIt() {
        Users.User me = News.user(server, "13800138000", "小王理发");
        Users.User other = News.user(server, "13900139000", "邻居老李");
        Users.User third = News.user(server, "13700137000", "张阿姨");
        NewsApi.Post mine = server.news.post(me, 1, "开业大吉", "北京市", Collections.emptyList());
        server.news.post(other, 0, "楼下新开了面包店", "北京市", Collections.emptyList());
        server.news.comment(mine, other, "恭喜");
        server.news.like(mine, third);
        News.logIn(other);
        // other is logged in so that submitting this screen closes other's account; the test waits
        // until the screen finishes.
        CancelAccountActivity close = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        close.findViewById(R.id.cancel_submit).performClick();
        waitFor(close::isFinishing);

        News.logIn(me);
        NewsMessageActivity notices = Robolectric.buildActivity(NewsMessageActivity.class).setup().get();
        RecyclerView rv = notices.findViewById(R.id.news_msg_recycler);
        // Of other's comment and third's like, only third's like remains as a notice.
        waitFor(() -> rows(rv) == 1);
        assertEquals("张阿姨", text(row(rv, 0), R.id.news_msg_nickname));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_news).performClick();
        RecyclerView feed = main.findViewById(R.id.recommend_recycler);
        // The feed keeps me's post and drops the one other wrote.
        waitFor(() -> rows(feed) == 1);
        assertEquals("开业大吉", text(row(feed, 0), R.id.news_content));
        // The server's own record of mine has lost other's comment too.
        assertTrue(mine.comments.isEmpty());
    }
}
