/*
 * Tests ChatActivity against the chat server. A second user, other, talks through a Peer on a
 * socket of its own. Each test first has the peer say something, then calls openChat(). openChat()
 * starts JWebSocketClientService and waits until the service is online and has stored a
 * conversation. It then hands that service's binder to bindService, renders the conversation list
 * in a bare Activity, and taps the first row; the intent that tap starts builds the screen. other
 * and peer are set in @Before, service, screen and chat in openChat(), and close() ends them in
 * that order.
 */
package com.cybebex.bixinshop.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.im.db.ChatDBManger;
import com.cybebex.bixinshop.im.ui.ChatActivity;
import com.cybebex.bixinshop.im.ui.ChatAdapter;
import com.cybebex.bixinshop.im.ui.ChatRecordAdapter;
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService;
import com.cybebex.bixinshop.ui.activity.FWZXAct;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import backend.Users;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The chat screen, opened from the conversation list, against the chat server. */
public class ChatActivityTest extends ChatTestBase {

    private Users.User other;
    private Peer peer;
    private ServiceController<JWebSocketClientService> service;
    private ActivityController<ChatActivity> screen;
    private ChatActivity chat;

    @Before
    public void otherUser() throws Exception {
        // other gets phone 13800000002 and a running 电话宝, so only me's membership differs between
        // tests.
        other = user("13800000002");
        member(other);
        peer = new Peer(other);
    }

    @After
    public void close() {
        peer.close();
        // screen stays null if a test never opens the chat, or is nulled when a test has already
        // destroyed it.
        if (screen != null) screen.pause().destroy();
        if (service != null) service.destroy();
    }

    /** The chat service runs, and the conversation with the other user is tapped in the list. */
    private void openChat() {
        Context app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(JWebSocketClientService.class).create().startCommand(0, 1);
        // The record condition matters: the list built below needs at least one row for
        // getChildAt(0) to tap.
        waitFor(() -> server.chat.server.isOnline(me.uid) && !ChatDBManger.getInstance().selectChatRecord().isEmpty());
        // Any bindService for this component gets the binder of the service started above, so the
        // screen talks to that same instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.get().onBind(null));

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(tab);
        list.setLayoutManager(new LinearLayoutManager(tab));
        list.setAdapter(new ChatRecordAdapter(R.layout.chat_record_item, ChatDBManger.getInstance().selectChatRecord()));
        tab.setContentView(list);
        // Without a measure and layout at a fixed 1080x1920 the RecyclerView creates no child
        // views, and getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(tab).getNextStartedActivity();

        screen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        chat = screen.get();
        // The shadow ActivityManager now reports ChatActivity as the top activity, so any check of
        // running tasks sees the chat screen in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatAdapter messages() {
        return (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getAdapter();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.chat_edit)).setText(text);
        chat.findViewById(R.id.send_message).performClick();
    }

    @Test
    public void historyTwentyAtATimeThenSendAndReceive() throws Exception {
        member(me);
        // 25 messages wait before the screen opens, five more than one page of 20.
        for (int i = 1; i <= 25; i++) peer.say(me, "消息" + i);
        openChat();

        assertEquals(other.nickname, ((TextView) chat.findViewById(R.id.title_center)).getText().toString());
        for (int id : new int[] {R.id.chat_status, R.id.send_message}) {
            TextView button = chat.findViewById(id);
            // For both buttons the text area (height minus top and bottom padding) must be at
            // least as tall as the text, i.e. the label is not clipped.
            assertTrue(button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom() >= button.getTextSize());
        }
        // Opening the conversation resets its unread count to 0.
        assertEquals(0, ChatDBManger.getInstance().selectChatRecord().get(0).unread);
        assertEquals(20, messages().getItemCount());
        // The first page is the latest 20 of 25, i.e. messages 6 to 25, so 消息6 comes first.
        assertEquals("消息6", messages().getData().get(0).msg);
        SmartRefreshLayout refresh = chat.findViewById(R.id.chat_fresh);
        // One refresh loads the remaining 5 older messages in front: 25 items, starting with 消息1.
        chat.onRefresh(refresh);
        assertEquals(25, messages().getItemCount());
        assertEquals("消息1", messages().getData().get(0).msg);
        assertFalse(refresh.autoRefresh());

        // Send stays disabled while the field is empty and also when it holds only spaces.
        assertFalse(chat.findViewById(R.id.send_message).isEnabled());
        send("   ");
        assertFalse(chat.findViewById(R.id.send_message).isEnabled());
        send("您好，明天几点上门？");
        // next() skips frames of other types until the peer receives the private message.
        JsonObject got = peer.next("priv_msg").getAsJsonObject("data");
        assertEquals("您好，明天几点上门？", got.get("msg").getAsString());
        assertEquals(me.uid, got.get("from_uid").getAsInt());
        waitFor(() -> messages().getItemCount() == 26);
        // The message just sent is stored with type "1", and the reply below with type "2".
        assertEquals("1", messages().getData().get(25).type);
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());

        peer.say(me, "上午十点");
        waitFor(() -> messages().getItemCount() == 27);
        assertEquals("2", messages().getData().get(26).type);
        assertEquals("上午十点", messages().getData().get(26).msg);
    }

    /** The follow item of the chat's menu, as it reads once opened. */
    private String followItem() {
        // Opens the menu, reads the follow button, and dismisses the menu, so each call sees a
        // fresh popup with the current state.
        chat.findViewById(R.id.chat_status).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String text = ((Button) menu.getContentView().findViewById(R.id.btn_attention)).getText().toString();
        menu.dismiss();
        return text;
    }

    @Test
    public void followAndUnfollowFromTheMenu() throws Exception {
        peer.say(me, "你好");
        openChat();
        // waitFor, because the follow state reaches the menu only after the server answers.
        waitFor(() -> followItem().equals("关注"));

        // The same button toggles: the first tap follows, the second below unfollows, each checked
        // on the menu and on the server.
        chat.findViewById(R.id.chat_status).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_attention).performClick();
        waitFor(() -> followItem().equals("已关注"));
        assertTrue(server.chat.following(me.uid).contains(other.uid));

        chat.findViewById(R.id.chat_status).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_attention).performClick();
        waitFor(() -> followItem().equals("关注"));
        assertFalse(server.chat.following(me.uid).contains(other.uid));
    }

    @Test
    public void withoutTheirPhoneServiceTheyAreAskedToBuyItAndOnceItIsPaidTheyChat() throws Exception {
        peer.say(me, "你好");
        // The echo of the peer's own message is taken off its queue here, so the emptiness check
        // below only sees what me sends.
        peer.next("self_msg");
        openChat();
        send("在的");
        // member(me) is not called here, so sending prompts for the 电话宝 purchase.
        waitFor(() -> vipDialog() != null);

        assertEquals("开通电话宝", ((TextView) vipDialog().findViewById(R.id.vip_dialog_title)).getText().toString());
        // Nothing reached the peer: the message was held back.
        assertTrue(peer.frames.isEmpty());
        vipDialog().findViewById(R.id.vip_sure).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(chat).getNextStartedActivity();
        assertEquals(FWZXAct.class.getName(), next.getComponent().getClassName());
        // Even after 300 ms of looper time the list still holds only the peer's message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, messages().getItemCount());

        FWZXAct buy = Robolectric.buildActivity(FWZXAct.class, next).setup().get();
        // Waits for the price text to load before paying.
        waitFor(() -> ((TextView) buy.findViewById(R.id.fwzx_jika_zhekou)).getText().length() > 0);
        buy.findViewById(R.id.fwzx_wxzf).performClick();
        // Tapping the payment option creates exactly one order on the server.
        waitFor(() -> server.onboarding.orders.size() == 1);
        // While the order exists but is unpaid, sending is still blocked.
        send("在的");
        waitFor(() -> vipDialog() != null);
        // Marking that one order paid lets the next send go through to the peer.
        server.onboarding.paid(server.onboarding.orders.keySet().iterator().next());
        send("在的");
        assertEquals("在的", peer.next("priv_msg").getAsJsonObject("data").get("msg").getAsString());
    }

    /**
     * Returns the first shown dialog that is still showing and holds vip_sure, or null when there
     * is none.
     */
    private Dialog vipDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.vip_sure) != null) return d;
        }
        return null;
    }

    @Test
    public void leavingUnbindsTheChatService() throws Exception {
        peer.say(me, "你好");
        openChat();
        // Two pause/resume cycles, then a full teardown. No bound connection may remain, so every
        // bind is matched by an unbind.
        screen.pause().resume().pause().resume();
        screen.pause().stop().destroy();
        // Nulled so close() does not destroy the screen a second time.
        screen = null;
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
