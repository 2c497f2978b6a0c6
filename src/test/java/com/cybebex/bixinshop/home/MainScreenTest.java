/*
 * Checks how MainActivity swaps its tab fragments. A tap hides the current fragment and shows the
 * other. A JumpMainActivity post takes effect within the post call and makes the shown dashboard
 * reload. A recreate restores the chosen tab and reuses its fragment instead of adding another.
 * The second test writes chat records through ChatDBManger and idles the main looper so the badge
 * update can run.
 */
package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.im.db.ChatDBManger;
import com.cybebex.bixinshop.im.module.ChatRecordDB;
import com.cybebex.bixinshop.ui.action.JumpMainActivity;
import com.cybebex.bixinshop.ui.fragment.HomePageFragment;
import com.cybebex.bixinshop.ui.fragment.MineFragment;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The tabs are shown and hidden, switched by a tap or by the JumpMainActivity event, kept over a recreate; the unread badge follows the chats. */
public class MainScreenTest extends HomeBase {

    @Test
    public void tabsSwitchByTapAndEvent() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The home fragment is the first one in the manager, so its hidden state can be tracked
        // across the switches.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomePageFragment);

        click(main, R.id.main_tab_mine);
        // The Mine tab fills in the profile after the tap, so the test waits for the nickname.
        waitFor(() -> text(main, R.id.user_nike).equals(user.nickname));
        assertEquals(4, main.getCurrentTab());
        assertTrue(home.isHidden());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof MineFragment);

        server.home.shop(user).name = "新店名";
        // The tab assertion right after the post shows the switch happens during the post call
        // itself.
        EventBus.getDefault().post(new JumpMainActivity(0));
        assertEquals(0, main.getCurrentTab());
        assertFalse(home.isHidden());
        // shown again, the dashboard reloads
        waitFor(() -> text(main, R.id.home_title).equals("新店名"));

        // a recreate (rotation) keeps the shown tab, and each tab shows once
        click(main, R.id.main_tab_mine);
        controller.recreate();
        MainActivity again = controller.get();
        assertEquals(4, again.getCurrentTab());
        click(again, R.id.main_tab_home);
        click(again, R.id.main_tab_mine);
        // After the recreate, tapping Mine again must reuse the restored fragment, so exactly one
        // MineFragment exists.
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).count());
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
    }

    @Test
    public void messagesBadgeCountsUnreadChats() {
        login();
        MainActivity main = main();
        TextView badge = main.findViewById(R.id.main_msg_badge);
        assertEquals(View.GONE, badge.getVisibility());

        String uid = String.valueOf(user.uid);
        // The two chats hold 2 and 98 unread, 100 in total. The badge caps its text at "99+",
        // while the stored total stays 100.
        ChatDBManger.getInstance().createChatRecord(new ChatRecordDB(uid + "_7", "7", "张三", "", "在吗", 1L, 2));
        ChatDBManger.getInstance().createChatRecord(new ChatRecordDB(uid + "_8", "8", "李四", "", "你好", 2L, 98));
        // Idling the main looper lets the badge update that follows the database write run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        assertEquals(100, PreferenceHelper.getInt("chatUnRead", 0));

        // a new message in an existing chat, then reading a chat
        ChatDBManger.getInstance().updateRecordNum(uid, uid + "_7", 1, 2);
        ChatDBManger.getInstance().updateRecordNum(uid, uid + "_8", 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After both updates the total is 3, so the badge shows the plain number again instead of
        // the cap.
        assertEquals("3", badge.getText().toString());
    }
}
