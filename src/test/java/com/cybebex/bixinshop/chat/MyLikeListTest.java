/*
 * Tests MyLikeListActivity, a pager with the follows page first and the fans page second, against
 * follow lists set directly on the server. list() finds the fragment of the page shown and lays
 * out its list; name() reads a row's nickname; toggle() taps whichever follow button a row shows
 * and confirms the dialog. A fan then closes their account, and a fresh screen shows only the fans
 * that remain.
 */
package com.cybebex.bixinshop.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.newpage.CancelAccountActivity;
import com.cybebex.bixinshop.ui.activity.newpage.MyLikeListActivity;
import com.cybebex.bixinshop.ui.fragment.MyFansFragment;
import com.cybebex.bixinshop.ui.fragment.MyFollowFragment;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;

import backend.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The follows and fans lists with the follow toggle. */
public class MyLikeListTest extends ChatTestBase {

    /** The list of the page shown. */
    private static RecyclerView list(MyLikeListActivity screen) {
        int page = ((ViewPager) screen.findViewById(R.id.like_pager)).getCurrentItem();
        // Page 0 is the follows list; any other page is the fans list.
        Class<?> shown = page == 0 ? MyFollowFragment.class : MyFansFragment.class;
        RecyclerView rv = null;
        // If no fragment of that class is found, rv stays null and the measure below throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == shown) rv = f.requireView().findViewById(R.id.like_recycler);
        }
        // Measured and laid out on each call, so the rows reflect the latest data.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String name(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.chat_name)).getText().toString();
    }

    /** Taps the row's visible follow button and confirms; returns the question asked. */
    private static String toggle(RecyclerView rv, int row) {
        View item = rv.getChildAt(row);
        View followed = item.findViewById(R.id.chat_follow);
        (followed.getVisibility() == View.VISIBLE ? followed : item.findViewById(R.id.chat_unFollow)).performClick();
        // The newest dialog is the confirmation the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String asked = ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
        dialog.findViewById(R.id.dialog_sure).performClick();
        return asked;
    }

    @Test
    public void unfollowFromFollowsAndFollowBackFromFans() {
        Users.User a = user("13800000002");
        Users.User b = user("13800000003");
        Users.User c = user("13800000004");
        // me follows a and b; a and c follow me. So the follows page shows a and b, and the fans
        // page shows a and c.
        server.chat.following(me.uid).add(a.uid);
        server.chat.following(me.uid).add(b.uid);
        server.chat.following(a.uid).add(me.uid);
        server.chat.following(c.uid).add(me.uid);

        MyLikeListActivity screen = Robolectric.buildActivity(MyLikeListActivity.class).setup().get();
        waitFor(() -> list(screen).getChildCount() == 2);
        assertEquals(a.nickname, name(list(screen), 0));
        // A followed row shows chat_follow.
        assertEquals(View.VISIBLE, list(screen).getChildAt(0).findViewById(R.id.chat_follow).getVisibility());
        // Confirming the unfollow leaves b as the only follow.
        assertEquals("确定不再关注该用户吗?", toggle(list(screen), 0));
        waitFor(() -> list(screen).getChildCount() == 1);
        assertEquals(b.nickname, name(list(screen), 0));
        assertFalse(server.chat.following(me.uid).contains(a.uid));

        ((TabLayout) screen.findViewById(R.id.like_tabs)).getTabAt(1).select();
        // On the fans page a comes first, and since me no longer follows a, the row shows
        // chat_unFollow.
        waitFor(() -> list(screen).getChildCount() == 2 && name(list(screen), 0).equals(a.nickname));
        assertEquals(View.VISIBLE, list(screen).getChildAt(0).findViewById(R.id.chat_unFollow).getVisibility());
        assertEquals("确定关注该用户吗?", toggle(list(screen), 0));
        // After following back, the row switches to chat_follow.
        waitFor(() -> list(screen).getChildAt(0).findViewById(R.id.chat_follow).getVisibility() == View.VISIBLE);
        assertTrue(server.chat.following(me.uid).contains(a.uid));
        assertEquals(c.nickname, name(list(screen), 1));

        // a fan closes the account: the fans list shows the fans that remain
        PreferenceHelper.putString("api_token", c.token);
        CancelAccountActivity close = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        close.findViewById(R.id.cancel_submit).performClick();
        waitFor(close::isFinishing);
        // Both uid and token are written back so the new screen loads as me.
        PreferenceHelper.putString("uid", String.valueOf(me.uid));
        PreferenceHelper.putString("api_token", me.token);
        // A new screen reloads the fans page, where only a remains.
        MyLikeListActivity again = Robolectric.buildActivity(MyLikeListActivity.class).setup().get();
        ((TabLayout) again.findViewById(R.id.like_tabs)).getTabAt(1).select();
        waitFor(() -> list(again).getChildCount() == 1 && name(list(again), 0).equals(a.nickname));
    }
}
