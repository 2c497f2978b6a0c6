/*
 * Base for the chat tests. Before each test it starts the chat server on a free port, puts the ws
 * URL in the bixinshop.chat system property, and registers me. It then stores me's uid and token
 * in preferences, the way a logged-in app holds them, and the server is stopped after the test.
 * Peer is a second client that logs in with a user's token and queues every frame it receives as
 * JSON for next() to read.
 */
package com.cybebex.bixinshop.chat;

import com.cybebex.bixinshop.BackendTest;
import com.cybebex.bixinshop.im.module.SendMessageBean;
import com.cybebex.bixinshop.im.module.SocketLogin;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.OnboardingApi;
import backend.Users;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;

import java.net.URI;
import java.time.LocalDate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The backend stand-in with its chat server, and the other side of a chat on a connection of its own. */
public abstract class ChatTestBase extends BackendTest {

    protected Users.User me;

    @Before
    public void startChat() throws Exception {
        // start(0) asks for any free port; the port it returns goes into the URL.
        System.setProperty("bixinshop.chat", "ws://127.0.0.1:" + server.chat.start(0) + "/");
        me = user("13800000001");
        PreferenceHelper.putString("uid", String.valueOf(me.uid));
        PreferenceHelper.putString("api_token", me.token);
    }

    @After
    public void stopChat() throws Exception {
        server.chat.stop();
    }

    protected Users.User user(String phone) {
        // Every user gets password 123456 and is logged in, so u.token is set for chat logins.
        Users.User u = server.users.register(phone, "123456");
        server.users.login(u);
        return u;
    }

    /** The user's 电话宝 runs: this test's own call stands for its payment. */
    protected void member(Users.User u) {
        // The write happens while holding the server.onboarding lock, since the server's threads
        // read the same map.
        synchronized (server.onboarding) {
            // Creates the entry if absent and sets it to expire one month from today.
            server.onboarding.autophones.computeIfAbsent(u.uid, k -> new OnboardingApi.Autophone()).expire = LocalDate.now().plusMonths(1);
        }
    }

    /** Another user, logged in to the chat server as the app logs in. */
    protected static class Peer extends WebSocketClient {
        /**
         * Filled by onMessage on the socket's thread and drained by next() on the test thread; the
         * blocking queue hands frames between them.
         */
        final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

        Peer(Users.User u) throws Exception {
            super(URI.create(System.getProperty("bixinshop.chat")));
            // Waits for the handshake, so the login frame is sent on an open connection.
            connectBlocking();
            send(new Gson().toJson(new SocketLogin("login", new SocketLogin.Data(u.token), "")));
            // Waits for the login reply, so callers can say() right away; throws if none comes
            // within 5 s.
            next("login");
        }

        void say(Users.User to, String text) {
            String uid = String.valueOf(to.uid);
            // The message frame is addressed by the recipient's uid.
            send(new Gson().toJson(new SendMessageBean(null, text, uid, uid, "user", 1, null)));
        }

        /** The next frame of the type (earlier ones of other types are skipped). */
        JsonObject next(String type) throws InterruptedException {
            // Each poll waits up to 5 s; skipped frames are dropped, so a later next() for them
            // finds nothing.
            for (JsonObject f; (f = frames.poll(5, TimeUnit.SECONDS)) != null; ) {
                if (type.equals(f.get("msg_type").getAsString())) return f;
            }
            throw new AssertionError("no " + type);
        }

        @Override
        public void onOpen(ServerHandshake h) {
        }

        @Override
        public void onMessage(String text) {
            // Every text frame must be a JSON object; any other frame throws here.
            frames.add(JsonParser.parseString(text).getAsJsonObject());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
