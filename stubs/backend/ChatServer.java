// Part of the backend stand-in (see BackendServer): the chat server, a Java-WebSocket server on this
// machine. A client logs in with {"msg_type":"login","data":{"api_token":...}}; a newer login of the
// same user kicks the older connection. A frame with to_uid and msg is a private message: echoed to
// its sender (self_msg), relayed to the receiver (priv_msg), or kept until the receiver logs in
// (unread_msg_list). Only users whose 电话宝 is running (OnboardingApi) may send; others get not_is_vip.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatServer extends WebSocketServer {

    private final Users users;
    private final OnboardingApi onboarding;
    private final Map<WebSocket, Integer> online = new HashMap<>();
    private final Map<Integer, WebSocket> connOf = new HashMap<>();
    /** Messages kept for users away: receiver → sender → messages. */
    private final Map<Integer, Map<Integer, List<Map<String, Object>>>> unread = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public ChatServer(int port, Users users, OnboardingApi onboarding) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.users = users;
        this.onboarding = onboarding;
        setReuseAddr(true);
    }

    /** Starts serving; returns the port once it listens. */
    public int begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Integer uid = online.remove(conn);
        if (uid != null && connOf.get(uid) == conn) connOf.remove(uid);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject f = JsonParser.parseString(text).getAsJsonObject();
        if ("login".equals(str(f, "msg_type"))) {
            login(conn, str(f.getAsJsonObject("data"), "api_token"));
        } else if (f.has("to_uid")) {
            send(conn, str(f, "to_uid"), str(f, "msg"));
        }
    }

    private void login(WebSocket conn, String token) {
        Users.User u = users.byToken(token);
        if (u == null) {
            conn.send(frame("error", "login", null));
            return;
        }
        WebSocket old = connOf.get(u.uid);
        if (old != null && old != conn) {
            old.send(frame("error", "kick", null));
            online.remove(old);
        }
        online.put(conn, u.uid);
        connOf.put(u.uid, conn);
        conn.send(frame("success", "login", Json.map("uid", u.uid, "head", u.avatar, "nickname", u.nickname)));
        Map<Integer, List<Map<String, Object>>> kept = unread.remove(u.uid);
        if (kept == null) return;
        for (Map.Entry<Integer, List<Map<String, Object>>> e : kept.entrySet()) {
            Users.User from = users.byUid(String.valueOf(e.getKey()));
            conn.send(frame("success", "unread_msg_list", Json.map("from_uid", from.uid, "from_head", from.avatar,
                    "nickname", from.nickname, "msg_list", e.getValue())));
        }
    }

    private void send(WebSocket conn, String toUid, String msg) {
        Integer from = online.get(conn);
        if (from == null) {
            conn.send(frame("error", "priv_msg", null));
            return;
        }
        if (onboarding.autophone(from) != 1) {
            conn.send(frame("success", "not_is_vip", null));
            return;
        }
        Users.User sender = users.byUid(String.valueOf(from));
        Users.User to = users.byUid(toUid);
        if (to == null || msg.isEmpty()) {
            conn.send(frame("error", "priv_msg", null));
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> data = Json.map("msg", msg, "send_time", now, "to_uid", to.uid, "from_uid", from,
                "nickname", sender.nickname, "from_head", sender.avatar);
        conn.send(frame("success", "self_msg", data));
        WebSocket peer = connOf.get(to.uid);
        if (peer != null && peer.isOpen()) {
            peer.send(frame("success", "priv_msg", data));
        } else {
            unread.computeIfAbsent(to.uid, k -> new LinkedHashMap<>()).computeIfAbsent(from, k -> new ArrayList<>())
                    .add(Json.map("msg", msg, "send_time", now));
        }
    }

    /** Tells the user, if connected, that the task hall has news for them (tcdt). */
    public synchronized void tcdt(int uid) {
        WebSocket conn = connOf.get(uid);
        if (conn != null) conn.send(frame("success", "tcdt", null));
    }

    /** Cuts the user's connection without a closing handshake, as a lost network does. */
    public synchronized void drop(int uid) {
        WebSocket conn = connOf.get(uid);
        if (conn != null) conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
    }

    /** Whether the user is logged in on an open connection. */
    public synchronized boolean isOnline(int uid) {
        WebSocket conn = connOf.get(uid);
        return conn != null && conn.isOpen();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String frame(String result, String type, Object data) {
        return Json.GSON.toJson(Json.map("result", result, "msg_type", type, "data", data));
    }
}
