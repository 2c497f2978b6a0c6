/*
 * Tests the news detail screen, which is opened with the post id in the commentID extra and loads
 * the post and its comments in pages of ten. Posts, comments and likes are seeded through
 * server.news. Paging is driven by calling onLoadMore directly, and failures are made by swapping
 * a server route for a wrapper that throws. The assertions check both the rendered views and the
 * server's post state.
 */
package com.cybebex.bixinshop.news;

import static com.cybebex.bixinshop.news.News.row;
import static com.cybebex.bixinshop.news.News.rows;
import static com.cybebex.bixinshop.news.News.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.NewsApi;
import backend.Users;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.localnews.activty.NewsDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A post's detail with its paged comments; adding and deleting a comment, liking, deleting. */
public class DetailTest extends BackendTest {

    /**
     * The logged-in user, who can delete only their own comments and posts.
     */
    private Users.User me;
    /**
     * A second user who writes the posts and comments that the logged-in user only views.
     */
    private Users.User other;

    @Before
    public void logIn() {
        me = News.user(server, "13800138000", "小王理发");
        other = News.user(server, "13900139000", "邻居老李");
        News.logIn(me);
    }

    /** The detail as the feed opens it. */
    private NewsDetailActivity open(NewsApi.Post post) {
        // The feed's row tap passes the post id under this same extra, so this matches how the
        // screen is normally reached.
        Intent intent = new Intent().putExtra("commentID", post.id);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void commentsPageAddAndDelete() {
        NewsApi.Post post = server.news.post(other, 0, "周末有集市", "北京市", Collections.emptyList());
        // Twelve comments give a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) server.news.comment(post, other, "第" + i + "条");
        NewsDetailActivity detail = open(post);
        RecyclerView comments = detail.findViewById(R.id.news_comments);
        // The count label shows all 12 while only the first page of 10 is listed.
        waitFor(() -> rows(comments) == 10 && "评论(12)".equals(text(detail.getWindow().getDecorView(), R.id.news_comment_flag)));
        assertEquals("邻居老李", text(detail.getWindow().getDecorView(), R.id.news_nickname));
        // Comments list newest first, so the 12th comment tops the list.
        assertEquals("第12条", text(row(comments, 0), R.id.news_comment_content));
        // The delete control stays hidden on a post written by the other user.
        assertEquals(View.GONE, detail.findViewById(R.id.news_delete).getVisibility());

        detail.onLoadMore((SmartRefreshLayout) detail.findViewById(R.id.comment_fresh));
        waitFor(() -> rows(comments) == 12);
        // After the second page the oldest comment sits last, at index 11.
        assertEquals("第1条", text(row(comments, 11), R.id.news_comment_content));

        View send = detail.findViewById(R.id.send_comment);
        EditText box = detail.findViewById(R.id.comment_edit);
        // Text that is only spaces keeps send disabled; once real characters are typed it is
        // enabled.
        box.setText("   ");
        assertFalse(send.isEnabled());
        box.setText(" 几点开始？ ");
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> rows(comments) == 13 && "评论(13)".equals(text(detail.getWindow().getDecorView(), R.id.news_comment_flag)));
        // The comment is stored and shown trimmed, and it goes to the top of the list.
        assertEquals("几点开始？", text(row(comments, 0), R.id.news_comment_content));
        assertEquals("几点开始？", post.comments.get(0).content);
        assertEquals("", box.getText().toString());
        // The new comment gives the post's author one unread notice.
        assertEquals(1, server.news.unread(other.uid));

        // only one's own comment offers deletion
        row(comments, 1).performLongClick();
        // A long press on another user's comment removes nothing, since the delete offer is not
        // made.
        assertEquals(13, post.comments.size());
        row(comments, 0).performLongClick();
        // Confirming the dialog on the user's own comment deletes it, both on the server and in
        // the list.
        News.tapInDialog(R.id.dialog_sure);
        waitFor(() -> rows(comments) == 12);
        assertEquals(12, post.comments.size());
        assertEquals("第12条", text(row(comments, 0), R.id.news_comment_content));
    }

    @Test
    public void likeTogglesAndOwnPostDeletes() {
        NewsApi.Post post = server.news.post(me, 1, "新品上架", "北京市", Collections.emptyList());
        server.news.like(post, other);
        NewsDetailActivity detail = open(post);
        CheckBox like = detail.findViewById(R.id.news_like);
        // The like box's text is the like count, so the other user's like reads 1.
        waitFor(() -> "1".equals(like.getText().toString()));
        like.performClick();
        // The test waits for the box to be enabled again as well as for the count, so each request
        // has ended before the next tap.
        waitFor(() -> "2".equals(like.getText().toString()) && like.isEnabled());
        assertTrue(like.isChecked());
        like.performClick();
        waitFor(() -> "1".equals(like.getText().toString()) && like.isEnabled());
        assertFalse(like.isChecked());

        // Delete is offered here because the post belongs to the logged-in user.
        detail.findViewById(R.id.news_delete).performClick();
        News.tapInDialog(R.id.dialog_sure);
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.news.posts.contains(post));
        // The other user's like had left the author an unread notice, and deleting the post clears
        // it.
        assertEquals(0, server.news.unread(me.uid));
    }

    @Test
    public void aFailedCommentPageComesNextTimeWhereTheListWas() {
        NewsApi.Post post = server.news.post(other, 0, "周末有集市", "北京市", Collections.emptyList());
        // Twenty-five comments make three pages: 25 to 16, 15 to 6 and 5 to 1.
        for (int i = 1; i <= 25; i++) server.news.comment(post, other, "第" + i + "条");
        NewsDetailActivity detail = open(post);
        RecyclerView comments = detail.findViewById(R.id.news_comments);
        waitFor(() -> rows(comments) == 10);
        // The list sits inside a nested scroll view two parents up, and that outer view holds the
        // scroll position checked later.
        NestedScrollView page = (NestedScrollView) ((View) comments.getParent()).getParent();
        page.scrollTo(0, 400);
        int place = page.getScrollY();
        assertTrue(place > 0);
        RecyclerView.LayoutManager list = comments.getLayoutManager();
        // The original handler is kept so the wrapper can pass every other request through and
        // later recover page 2.
        BackendServer.Handler orig = server.route("newsDetailComment");
        boolean[] down = {true};
        server.on("newsDetailComment", r -> {
            if (down[0] && "2".equals(r.p("page"))) throw new IllegalStateException("down");
            return orig.handle(r);
        });
        SmartRefreshLayout fresh = detail.findViewById(R.id.comment_fresh);
        detail.onLoadMore(fresh);
        settle();
        // The failed page adds nothing, leaving the first ten.
        assertEquals(10, comments.getAdapter().getItemCount());

        down[0] = false;
        // The retry asks for page 2 again, not page 3, so no comments are skipped.
        detail.onLoadMore(fresh);
        waitFor(() -> comments.getAdapter().getItemCount() == 20);
        // the list goes on where it was
        assertSame(list, comments.getLayoutManager());
        assertEquals(place, page.getScrollY());
        // Index 10 holds the 15th comment, the first of page 2, which confirms the pages joined in
        // order.
        assertEquals("第15条", text(row(comments, 10), R.id.news_comment_content));
    }

    /** The head and the like answer no tap with a crash while the post's detail is missing. */
    @Test
    public void tapsBeforeTheDetailArrives() {
        NewsApi.Post post = server.news.post(other, 0, "周末有集市", "北京市", Collections.emptyList());
        // Every detail request fails, so the screen never gets the post itself.
        server.on("newsDetail", r -> {
            throw new IllegalStateException("down");
        });
        NewsDetailActivity detail = open(post);
        settle();
        detail.findViewById(R.id.news_head).performClick();
        detail.findViewById(R.id.news_like).performClick();
        settle();
        // The like still reaches the server even though the detail never loaded.
        assertTrue(post.likes.contains(me.uid));
        assertFalse(detail.isFinishing());
    }
}
