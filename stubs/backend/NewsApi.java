// Part of the backend stand-in (see BackendServer): local news (同城头条). Posts by city (newsList),
// the ones a user liked (newMyLike) or posted (selfNews), likes (newsLike), comments (newsDetail,
// newsDetailComment, addComment, delComment), posting with photos (sendNews), deleting (deleteNews),
// and the notices a like or comment leaves its post's author, unread until read (newsMessage,
// newsMessageCount). Posting takes a running 电话宝 (OnboardingApi's subscription); without one the
// reply is code 20020, on which the app offers to open it. Also the user info the news tab asks for
// and sets (USERINFO).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class NewsApi {

    private static final int PAGE_SIZE = 10;

    public static class Post {
        public int id, uid, role;
        public String content, city, created_at;
        public final List<String> photos = new ArrayList<>();
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** Newest first. */
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public int id, postId, uid;
        public String content, created_at;
    }

    /** What a like or a comment tells the post's author. */
    public static class Notice {
        public int id, to, from, postId;
        public String content, created_at;
        public boolean read;
    }

    /** Newest first. */
    public final List<Post> posts = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The users whose nickname is set (USERINFO op 2) and no longer offered for change. */
    private final Set<Integer> nicknameLocked = new LinkedHashSet<>();
    private final AtomicInteger ids = new AtomicInteger();
    private Users users;
    private BackendServer server;

    /** A new post by the user (role 1 merchant, 0 customer), newest of all. */
    public synchronized Post post(Users.User u, int role, String content, String city, List<String> photos) {
        Post p = new Post();
        p.id = ids.incrementAndGet();
        p.uid = u.uid;
        p.role = role;
        p.content = content;
        p.city = city;
        p.created_at = now();
        p.photos.addAll(photos);
        posts.add(0, p);
        return p;
    }

    /** Likes the post, or takes the like back; each user's like counts once. */
    public synchronized boolean like(Post p, Users.User u) {
        if (p.likes.remove(u.uid)) return false;
        p.likes.add(u.uid);
        notice(p, u, "赞了你的动态");
        return true;
    }

    public synchronized Comment comment(Post p, Users.User u, String content) {
        Comment c = new Comment();
        c.id = ids.incrementAndGet();
        c.postId = p.id;
        c.uid = u.uid;
        c.content = content;
        c.created_at = now();
        p.comments.add(0, c);
        notice(p, u, "评论了你的动态：" + content);
        return c;
    }

    /** A closed account's posts, comments, likes and notices go with it. */
    public synchronized void remove(Users.User u) {
        posts.removeIf(p -> p.uid == u.uid);
        for (Post p : posts) {
            p.comments.removeIf(c -> c.uid == u.uid);
            p.likes.remove(u.uid);
        }
        notices.removeIf(n -> n.to == u.uid || n.from == u.uid);
    }

    /** The user's unread notices. */
    public synchronized int unread(int uid) {
        int n = 0;
        for (Notice x : notices) {
            if (x.to == uid && !x.read) n++;
        }
        return n;
    }

    private void notice(Post p, Users.User from, String content) {
        if (p.uid == from.uid) return;
        Notice n = new Notice();
        n.id = ids.incrementAndGet();
        n.to = p.uid;
        n.from = from.uid;
        n.postId = p.id;
        n.content = content;
        n.created_at = now();
        notices.add(0, n);
        if (server.chat.server != null) server.chat.server.tcdt(p.uid);
    }

    /** Whether the user's 电话宝 is running. */
    private boolean autophone(int uid) {
        return server.onboarding.autophone(uid) == 1;
    }

    private Post find(String id) {
        for (Post p : posts) {
            if (String.valueOf(p.id).equals(id)) return p;
        }
        return null;
    }

    void register(BackendServer s) {
        users = s.users;
        server = s;
        s.on("newsList", req -> {
            String city = req.p("city");
            return list(req, p -> p.city.equals(city));
        });
        s.on("newMyLike", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            return list(req, p -> p.likes.contains(me.uid));
        });
        s.on("selfNews", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            return list(req, p -> p.uid == me.uid);
        });
        s.on("newsLike", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            synchronized (this) {
                Post p = find(req.p("moment_id"));
                if (p == null) return Json.fail("动态不存在");
                boolean liked = like(p, me);
                return Json.ok("", Json.map("num", String.valueOf(p.likes.size()), "type", liked ? "like" : "unlike"));
            }
        });
        s.on("deleteNews", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            synchronized (this) {
                Post p = find(req.p("moment_id"));
                if (p == null || p.uid != me.uid) return Json.fail("只能删除自己的动态");
                posts.remove(p);
                notices.removeIf(n -> n.postId == p.id);
                return Json.ok("删除成功", null);
            }
        });
        s.on("newsDetail", req -> {
            Users.User me = req.user();
            synchronized (this) {
                Post p = find(req.p("id"));
                if (p == null) return Json.fail("动态不存在");
                Map<String, Object> moment = moment(p, me);
                moment.put("hide", 0);
                moment.put("lat", "");
                moment.put("lng", "");
                moment.put("updated_at", p.created_at);
                moment.put("user_id", p.uid);
                return Json.ok("", Json.map("moment", moment, "comments", comments(p, me, 1)));
            }
        });
        s.on("newsDetailComment", req -> {
            Users.User me = req.user();
            synchronized (this) {
                Post p = find(req.p("id"));
                if (p == null) return Json.fail("动态不存在");
                return Json.ok("", comments(p, me, req.i("page", 1)));
            }
        });
        s.on("addComment", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            String content = req.p("content").trim();
            if (content.isEmpty()) return Json.fail("请输入评论内容");
            synchronized (this) {
                Post p = find(req.p("moments_id"));
                if (p == null) return Json.fail("动态不存在");
                return Json.ok("评论成功", comment(comment(p, me, content), me));
            }
        });
        s.on("delComment", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            synchronized (this) {
                for (Post p : posts) {
                    for (Comment c : p.comments) {
                        if (String.valueOf(c.id).equals(req.p("comment_id"))) {
                            if (c.uid != me.uid) return Json.fail("只能删除自己的评论");
                            p.comments.remove(c);
                            return Json.ok("删除成功", null);
                        }
                    }
                }
                return Json.fail("评论不存在");
            }
        });
        s.on("newsMessageCount", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            return Json.ok("", unread(me.uid));
        });
        s.on("newsMessage", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            List<Object> out = new ArrayList<>();
            synchronized (this) {
                for (Notice n : notices) {
                    if (n.to != me.uid) continue;
                    n.read = true;
                    Post p = find(String.valueOf(n.postId));
                    Users.User from = users.byUid(String.valueOf(n.from));
                    out.add(Json.map("id", n.id, "content", n.content, "created_at", n.created_at,
                            "from_user", user(from), "from_user_id", n.from, "moment_id", n.postId,
                            "photo", p == null || p.photos.isEmpty() ? "" : p.photos.get(0)));
                }
            }
            return Json.ok("", out);
        });
        s.on("sendNews", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            List<byte[]> files = req.files.getOrDefault("file[]", new ArrayList<>());
            if (req.p("content").trim().isEmpty() && files.isEmpty()) return Json.fail("请添加文字或者图片");
            if (req.p("city").isEmpty()) return Json.fail("请选择所在城市");
            if (!autophone(me.uid)) return Json.map("code", 20020, "result", 0, "msg", "开通电话宝后才能发布动态");
            List<String> photos = new ArrayList<>();
            synchronized (this) {
                for (byte[] f : files) {
                    String path = System.getProperty("bixinshop.server", "http://127.0.0.1:8765/") + "upload/news"
                            + ids.incrementAndGet() + ".jpg";
                    uploads.put(path, f);
                    photos.add(path);
                }
            }
            Post p = post(me, req.i("role", 1), req.p("content"), req.p("city"), photos);
            return Json.ok("发布成功", Json.map("id", p.id, "user_id", p.uid, "content", p.content, "city", p.city,
                    "photos", p.photos, "role", String.valueOf(p.role), "created_at", p.created_at,
                    "updated_at", p.created_at));
        });
        s.on("USERINFO", req -> {
            Users.User me = req.user();
            if (me == null) return Json.fail("请先登录");
            synchronized (this) {
                if (req.p("op").equals("2")) {
                    if (!req.p("nick").trim().isEmpty()) me.nickname = req.p("nick").trim();
                    if (!req.p("head").isEmpty()) me.avatar = req.p("head");
                    nicknameLocked.add(me.uid);
                }
                return Json.map("result", 1, "nick", me.nickname, "head", me.avatar, "sex", "",
                        "nickname_locked", nicknameLocked.contains(me.uid) ? "1" : "0", "coupon_num", "0",
                        "score", "0", "vip", 0, "vip_end_time", "");
            }
        });
    }

    /** A page of the posts that pass, newest first, as the caller sees them. */
    private synchronized Object list(Req req, Predicate<Post> which) {
        Users.User me = req.user();
        List<Object> out = new ArrayList<>();
        int skip = (Math.max(1, req.i("page", 1)) - 1) * PAGE_SIZE;
        for (Post p : posts) {
            if (!which.test(p) || skip-- > 0) continue;
            if (out.size() == PAGE_SIZE) break;
            Map<String, Object> m = moment(p, me);
            m.put("comments", comments(p, me, 1));
            out.add(m);
        }
        return Json.ok("", out);
    }

    private Map<String, Object> moment(Post p, Users.User me) {
        return Json.map("id", p.id, "content", p.content, "city", p.city, "created_at", p.created_at,
                "photos", p.photos, "role", p.role, "is_vip", autophone(p.uid) ? 1 : 0, "share_num", 0, "fake_like_num", 0,
                "like_num", String.valueOf(p.likes.size()), "comment_num", String.valueOf(p.comments.size()),
                "isLike", me != null && p.likes.contains(me.uid) ? 1 : 0, "own", me != null && me.uid == p.uid ? 1 : 0,
                "user", user(users.byUid(String.valueOf(p.uid))));
    }

    private List<Object> comments(Post p, Users.User me, int page) {
        List<Object> out = new ArrayList<>();
        int from = (Math.max(1, page) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, p.comments.size()); i++) {
            out.add(comment(p.comments.get(i), me));
        }
        return out;
    }

    private Map<String, Object> comment(Comment c, Users.User me) {
        return Json.map("id", c.id, "moments_id", c.postId, "user_id", c.uid, "content", c.content,
                "created_at", c.created_at, "updated_at", c.created_at, "own", me != null && me.uid == c.uid ? 1 : 0,
                "user", user(users.byUid(String.valueOf(c.uid))));
    }

    private static Map<String, Object> user(Users.User u) {
        return Json.map("id", u.uid, "nickname", u.nickname, "head", u.avatar, "vip_end_time", 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
