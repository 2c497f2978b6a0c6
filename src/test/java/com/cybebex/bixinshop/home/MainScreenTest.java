package com.cybebex.bixinshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.action.JumpMainActivity;
import com.cybebex.bixinshop.ui.fragment.HomePageFragment;
import com.cybebex.bixinshop.ui.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** J3: the tabs are shown and hidden, switched by a tap or by the JumpMainActivity event. */
public class MainScreenTest extends HomeBase {

    @Test
    public void tabsSwitchByTapAndEvent() {
        login();
        MainActivity main = main();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomePageFragment);

        click(main, R.id.main_tab_mine);
        waitFor(() -> text(main, R.id.user_nike).equals(user.nickname));
        assertEquals(4, main.getCurrentTab());
        assertTrue(home.isHidden());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof MineFragment);

        server.home.shop(user).name = "新店名";
        EventBus.getDefault().post(new JumpMainActivity(0));
        assertEquals(0, main.getCurrentTab());
        assertFalse(home.isHidden());
        // shown again, the dashboard reloads
        waitFor(() -> text(main, R.id.home_title).equals("新店名"));
    }
}
