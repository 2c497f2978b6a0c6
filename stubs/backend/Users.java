// Part of the backend stand-in (see BackendServer): the shop accounts, their passwords and tokens.
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Users {

    public static class User {
        public final int uid;
        public String phone;
        public String password;
        public String nickname;
        public String avatar = "";
        public String token;

        User(int uid, String phone, String password) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.nickname = "商户" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    private final AtomicInteger nextUid = new AtomicInteger(1000);
    private final Map<Integer, User> byUid = new ConcurrentHashMap<>();

    /** A new account for the phone; null when the phone is taken. */
    public synchronized User register(String phone, String password) {
        if (byPhone(phone) != null) return null;
        User u = new User(nextUid.incrementAndGet(), phone, password);
        byUid.put(u.uid, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : byUid.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    public User byUid(String uid) {
        try {
            return byUid.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : byUid.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    /** Logs the user in: a new token, which ends any older login. */
    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    /** Forgets the account (it was closed). */
    public void remove(User u) {
        byUid.remove(u.uid);
    }
}
