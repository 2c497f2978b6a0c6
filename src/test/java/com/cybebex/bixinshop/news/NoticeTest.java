package com.cybebex.bixinshop.news;

import static com.cybebex.bixinshop.news.News.row;
import static com.cybebex.bixinshop.news.News.rows;
import static com.cybebex.bixinshop.news.News.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.NewsApi;
import backend.Users;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.localnews.activty.NewsDetailActivity;
import com.cybebex.bixinshop.ui.localnews.activty.NewsMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** J41: the notices the likes and comments on one's posts leave. */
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
        server.news.like(second, me);

        NewsMessageActivity notices = Robolectric.buildActivity(NewsMessageActivity.class).setup().get();
        RecyclerView rv = notices.findViewById(R.id.news_msg_recycler);
        waitFor(() -> rows(rv) == 2);
        assertEquals("评论了你的动态：明天开吗", text(row(rv, 0), R.id.news_msg_content));
        assertEquals("邻居老李", text(row(rv, 0), R.id.news_msg_nickname));
        assertEquals("赞了你的动态", text(row(rv, 1), R.id.news_msg_content));
        assertEquals(0, server.news.unread(me.uid));

        row(rv, 1).performClick();
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, detail.getIntExtra("commentID", -1));
    }
}
