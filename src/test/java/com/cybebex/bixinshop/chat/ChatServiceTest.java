/*
 * Tests JWebSocketClientService on its own against the chat server: messages kept while the user
 * is away, unread counts, being kicked by a newer login of the same user, reconnecting after a
 * drop, and reconnecting to a server that never answers. startService() starts the service and
 * waits until the server reports me online; @After destroys it whenever a test started it.
 */
package com.cybebex.bixinshop.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cybebex.bixinshop.im.db.ChatDBManger;
import com.cybebex.bixinshop.im.module.ChatMessageDB;
import com.cybebex.bixinshop.im.module.ChatRecordDB;
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService;
import com.cybebex.bixinshop.utils.PreferenceHelper;

import backend.Users;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.List;

/** The chat service against the chat server: unread counts, a kick, and reconnecting after a drop. */
public class ChatServiceTest extends ChatTestBase {

    private ServiceController<JWebSocketClientService> service;

    private void startService() {
        service = Robolectric.buildService(JWebSocketClientService.class).create().startCommand(0, 1);
        waitFor(() -> server.chat.server.isOnline(me.uid));
    }

    @After
    public void destroyService() {
        if (service != null) service.destroy();
    }

    @Test
    public void messagesKeptWhileAwayAndArrivingLaterCountAsUnread() throws Exception {
        Users.User b = user("13800000002");
        member(b);
        Peer peer = new Peer(b);
        peer.say(me, "在吗");
        peer.say(me, "明天上门");
        // Both echoes are taken from the peer's queue so later next() calls see fresh frames.
        peer.next("self_msg");
        peer.next("self_msg");

        startService();
        // The message table is named after both uids: uids 1 and 2 give msg1_2.
        String key = me.uid + "_" + b.uid;
        // Both messages kept while me was away are stored once the service logs in.
        waitFor(() -> ChatDBManger.getInstance().selectMessageData("msg" + key, 1).size() == 2);
        peer.say(me, "好的");
        // A third message arrives live, and unread counts all three: 2 stored plus 1 new.
        waitFor(() -> ChatDBManger.getInstance().selectChatRecord().get(0).unread == 3);

        List<ChatRecordDB> records = ChatDBManger.getInstance().selectChatRecord();
        assertEquals(1, records.size());
        assertEquals(String.valueOf(b.uid), records.get(0).fromUid);
        assertEquals(b.nickname, records.get(0).nickname);
        assertEquals(3, records.get(0).unread);
        assertEquals("好的", records.get(0).lastMsg);
        List<ChatMessageDB> messages = ChatDBManger.getInstance().selectMessageData("msg" + key, 1);
        assertEquals("在吗", messages.get(0).msg);
        // The received message at index 2 is stored with type "2".
        assertEquals("2", messages.get(2).type);
        peer.close();
    }

    @Test
    public void aNewerLoginKicksTheService() throws Exception {
        startService();
        // A second connection logs in as the same user.
        Peer sameUser = new Peer(me);
        // The older connection, the service's, stops itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        // The default "x" tells a value cleared to "" apart from a key that is missing.
        assertEquals("", PreferenceHelper.getString("uid", "x"));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.bixinshop.chatreceiver", sent.getAction());
        assertEquals(2, sent.getIntExtra("type", 0));
        assertEquals("", PreferenceHelper.getString("api_token", "x"));
        // The newer login stays online on the server.
        assertTrue(server.chat.server.isOnline(me.uid));
        sameUser.close();
    }

    @Test
    public void reconnectsAndLogsInAgainAfterADrop() throws Exception {
        startService();
        // The server drops the connection; the first wait sees it go, the second idles 500 ms of
        // looper time per poll so scheduled reconnect work runs until me is online again.
        server.chat.server.drop(me.uid);
        waitFor(() -> !server.chat.server.isOnline(me.uid));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.chat.server.isOnline(me.uid);
        });

        Users.User b = user("13800000002");
        member(b);
        Peer peer = new Peer(b);
        peer.say(me, "重连了吗");
        // A message after the reconnect is stored, so the new login receives.
        waitFor(() -> ChatDBManger.getInstance().selectChatRecord().size() == 1);
        assertFalse(service.get().getClient().isClosed());
        peer.close();
    }

    /** Reconnecting waits for the server off the main thread: a server that doesn't answer freezes no screen. */
    @Test
    public void reconnectingToASilentServerLeavesTheMainThreadFree() throws Exception {
        startService();
        // The port comes from the URL that ChatTestBase put in bixinshop.chat.
        int port = URI.create(System.getProperty("bixinshop.chat")).getPort();
        server.chat.stop();
        waitFor(() -> service.get().getClient().isClosed());
        ServerSocket[] bound = new ServerSocket[1];
        // Binding the same port is retried until the stopped server has let it go; backlog 1,
        // loopback only.
        waitFor(() -> {
            try {
                bound[0] = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
                return true;
            } catch (IOException e) {
                return false; // the chat server's port is not free yet
            }
        });
        try (ServerSocket silent = bound[0]) {
            // This thread accepts the reconnect and holds it 5 s without a reply, so any handshake
            // hangs.
            new Thread(() -> {
                try (Socket held = silent.accept()) {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    // the test is over
                }
            }).start();
            // Waits until the service has scheduled its next task on the main looper.
            waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
            long before = System.currentTimeMillis();
            // Idling 2 s of looper time must take under 2 s of wall time; a connect made on the
            // main thread would block for the silent server's 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(System.currentTimeMillis() - before < 2000);
        }
    }
}
