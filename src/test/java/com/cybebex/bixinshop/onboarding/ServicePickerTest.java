/*
 * Exercises ChooseServiceItemAty, which loads the GETSERVICECLASS categories into four vertical
 * tabs, each backed by a fragment page of second-level rows. Picking a row and confirming returns
 * result 300 with both levels' ids and titles, while confirming with no pick only shows a toast.
 * The tests also cover the limit of three items in the door application's service dialog, a
 * failure reply's message, and unregistering from EventBus on destroy.
 */
package com.cybebex.bixinshop.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Json;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.activity.ChooseServiceItemAty;
import com.cybebex.bixinshop.ui.activity.DoorAdmissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/** The two-level service picker, and the service-item dialog of the applications. */
public class ServicePickerTest extends OnboardingBase {

    private ChooseServiceItemAty open() {
        ChooseServiceItemAty act = Robolectric.buildActivity(ChooseServiceItemAty.class).setup().get();
        VerticalTabLayout tabs = act.findViewById(R.id.tab_view);
        // Four tabs mean the category reply has arrived.
        until(() -> tabs.getTabCount() == 4);
        return act;
    }

    @Test
    public void pickSecondLevelService() {
        ChooseServiceItemAty act = open();
        click(((VerticalTabLayout) act.findViewById(R.id.tab_view)).getTabAt(1));
        // FragmentPagerAdapter tags pages as "android:switcher:<container id>:<position>", so
        // position 1 is the page of the second tab.
        Fragment page = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.classify_content + ":1");
        clickRow((RecyclerView) page.getView().findViewById(R.id.recycler_view), "深度保洁");
        click(act.findViewById(R.id.tv_public_title_right));

        assertEquals(300, shadowOf(act).getResultCode());
        Intent result = shadowOf(act).getResultIntent();
        // The four extras are joined for one comparison: first level 2 家政保洁, second level 22 深度保洁.
        assertEquals("2 家政保洁 22 深度保洁", result.getStringExtra("firstMenuId") + " " + result.getStringExtra("firstMenuTitle")
                + " " + result.getStringExtra("secMenuId") + " " + result.getStringExtra("secMenuTitle"));
    }

    @Test
    public void confirmNeedsASecondLevelPick() {
        ChooseServiceItemAty act = open();
        click(act.findViewById(R.id.tv_public_title_right));
        assertEquals("请选择二级服务类目", toast());
        assertFalse(act.isFinishing());
    }

    @Test
    public void applicationDialogTakesAtMostThreeItems() {
        DoorAdmissionActivity door = start(DoorAdmissionActivity.class, "");
        TextView field = door.findViewById(R.id.tv_ffxm);
        // Four items are ticked, but the field shows only the first three.
        pickServices(field, 0, 1, 2, 3);
        assertEquals("按摩推拿/家政保洁/维修安装", field.getText().toString());
    }

    @Test
    public void failureReplyShowsItsError() {
        // The route now answers with a failure carrying this message.
        server.on("GETSERVICECLASS", r -> Json.fail("服务类目暂不可用"));
        Robolectric.buildActivity(ChooseServiceItemAty.class).setup();
        until(() -> "服务类目暂不可用".equals(toast()));
    }

    @Test
    public void closedPickerLeavesTheEventBus() {
        ActivityController<ChooseServiceItemAty> c = Robolectric.buildActivity(ChooseServiceItemAty.class).setup();
        // Runs the full lifecycle to destroy, after which the activity must no longer be
        // registered.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
