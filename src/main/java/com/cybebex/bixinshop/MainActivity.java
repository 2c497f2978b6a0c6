package com.cybebex.bixinshop;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.im.db.ChatDBManger;
import com.cybebex.bixinshop.im.module.ChatRecordDB;
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService;
import com.cybebex.bixinshop.ui.action.JumpMainActivity;
import com.cybebex.bixinshop.utils.map.GpsStatusChange;
import com.cybebex.bixinshop.ui.fragment.HomePageFragment;
import com.cybebex.bixinshop.ui.fragment.MineFragment;
import com.cybebex.bixinshop.utils.CommonUtil;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cybebex.bixinshop.ui.fragment.OrderListFragment;
import com.cybebex.bixinshop.ui.localnews.fragment.LocalNewsFragment;
import com.cybebex.bixinshop.ui.fragment.SystemMsgFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: five tabs (home, orders, messages, local news, mine), each a fragment added
 * once and then shown or hidden. Switches tab on the EventBus event JumpMainActivity; the messages
 * tab's badge counts the unread chat messages, recounted on "navigationBade" and on every change of
 * the conversations ("recordListChange"). With a login stored it starts the chat service unless it
 * runs; it takes one location fix and stores its city, latitude and longitude for the news feed
 * and the applications.
 */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_order, R.id.main_tab_msg,
            R.id.main_tab_news, R.id.main_tab_mine};
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private int current = -1;
    private GpsStatusChange gpsStatusChange;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected void initViews() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
        gpsStatusChange = new GpsStatusChange(this);
        registerReceiver(gpsStatusChange, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        LiveEventBus.get("navigationBade", Integer.class).observe(this, count -> showChatUnread());
        LiveEventBus.get("recordListChange", String.class).observe(this, change -> showChatUnread());
        // after a recreate, the fragment manager has restored the tabs: the shown one stays current
        int shown = 0;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (tabs[i] != null && !tabs[i].isHidden()) {
                shown = i;
            }
        }
        showTab(shown);
        showChatUnread();
        if (!PreferenceHelper.getString("api_token", "").isEmpty()
                && !CommonUtil.isServiceWork(this, JWebSocketClientService.class.getName())) {
            startService(new Intent(this, JWebSocketClientService.class));
        }
        com.cybebex.bixinshop.utils.LocationManager.getmInstance().initLocation(this, location -> {
            com.cybebex.bixinshop.utils.LocationManager.getmInstance().stopLocation();
            int type = location.getLocType();
            if (type == 62 || type == 63 || type == 67 || (type > 161 && type < 168)) return;
            PreferenceHelper.putString("latitude", String.valueOf(location.getLatitude()));
            PreferenceHelper.putString("longitude", String.valueOf(location.getLongitude()));
            if (location.getCity() != null) PreferenceHelper.putString("city", location.getCity());
        });
    }

    /** The fragment of each tab. */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomePageFragment();
            case 1:
                return new OrderListFragment();
            case 2:
                return new SystemMsgFragment();
            case 3:
                return new LocalNewsFragment();
            case 4:
                return new MineFragment();
            default:
                return new Fragment();
        }
    }

    public void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(tabs[current]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            ft.add(R.id.main_container, tabs[index], "tab" + index);
        } else {
            ft.show(tabs[index]);
        }
        ft.commitNow();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        current = index;
    }

    public int getCurrentTab() {
        return current;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJump(JumpMainActivity event) {
        showTab(event.getIndex());
    }

    /** The unread chat messages of all conversations, on the messages tab (kept for the launcher badge). */
    private void showChatUnread() {
        int unread = 0;
        for (ChatRecordDB record : ChatDBManger.getInstance().selectChatRecord()) {
            unread += record.unread;
        }
        PreferenceHelper.putInt("chatUnRead", unread);
        setBadge(R.id.main_msg_badge, unread);
    }

    /** Shows the count on a tab's badge (hidden at 0). */
    protected void setBadge(int badgeId, int count) {
        TextView badge = findViewById(badgeId);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(gpsStatusChange);
        super.onDestroy();
    }
}



