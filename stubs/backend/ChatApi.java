// Part of the backend stand-in (see BackendServer): who follows whom (currentFollowStatus,
// changeFollowStatus, myFollow, myFans), and the chat server (ChatServer) started beside the HTTP one.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatApi {

    private static final int PAGE_SIZE = 20;
    private final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    private Users users;
    private OnboardingApi onboarding;
    /** The chat server, once started. */
    public ChatServer server;

    /** The uids the user follows, in the order followed. */
    public synchronized Set<Integer> following(int uid) {
        return follows.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** A closed account follows no one and is no one's follow. */
    public void remove(Users.User u) {
        follows.remove(u.uid);
        for (Set<Integer> theirs : follows.values()) theirs.remove(u.uid);
    }

    /** Starts the chat server on the loopback port (0 picks a free one); returns the port. */
    public int start(int port) throws InterruptedException {
        server = new ChatServer(port, users, onboarding);
        return server.begin();
    }

    public void stop() throws InterruptedException {
        if (server != null) server.stop(1000);
    }

    void register(BackendServer s) {
        users = s.users;
        onboarding = s.onboarding;
        s.on("currentFollowStatus", req -> {
            Users.User me = users.byToken(req.p("api_token"));
            if (me == null) return Json.fail("请先登录");
            return Json.ok("", following(me.uid).contains(req.i("uid", 0)));
        });
        s.on("changeFollowStatus", req -> {
            Users.User me = users.byToken(req.p("api_token"));
            Users.User other = users.byUid(req.p("follow_uid"));
            if (me == null) return Json.fail("请先登录");
            if (other == null) return Json.fail("用户不存在");
            Set<Integer> mine = following(me.uid);
            boolean add = !mine.remove(other.uid);
            if (add) mine.add(other.uid);
            return Json.ok(add ? "关注成功" : "已取消关注", Json.map("type", add ? "add" : "delete", "status", add));
        });
        s.on("myFollow", req -> {
            Users.User me = users.byToken(req.p("api_token"));
            if (me == null) return Json.fail("请先登录");
            List<Object> rows = new ArrayList<>();
            for (int uid : new ArrayList<>(following(me.uid))) {
                rows.add(row(users.byUid(String.valueOf(uid)), true));
            }
            return Json.ok("", page(rows, req.i("page", 1)));
        });
        s.on("myFans", req -> {
            Users.User me = users.byToken(req.p("api_token"));
            if (me == null) return Json.fail("请先登录");
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
                if (e.getValue().contains(me.uid)) {
                    rows.add(row(users.byUid(String.valueOf(e.getKey())), following(me.uid).contains(e.getKey())));
                }
            }
            return Json.ok("", page(rows, req.i("page", 1)));
        });
    }

    private static Map<String, Object> row(Users.User u, boolean isFollow) {
        return Json.map("id", u.uid, "nickname", u.nickname, "head", u.avatar, "isFollow", isFollow);
    }

    private static List<Object> page(List<Object> rows, int page) {
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }
}
