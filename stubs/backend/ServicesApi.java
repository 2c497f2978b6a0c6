// Part of the backend stand-in (see BackendServer): the merchant's services (goods), shops and
// their change records, identity verification, photo uploads, and the shop user's nickname.
// Review is the platform's work, outside the app; here it is decided in its plainest form, before
// each request (review()): whatever the app hands in for review (a shop's application, a
// verification, a service) passes REVIEW_MINUTES after it was sent, a paid fast review of a shop
// FAST_MINUTES after payment; nothing is turned down (a refusal is only ever seeded). A service that
// passes goes on sale. A shop that passes waits for its fee (待缴费) until its term is paid through
// the 户户通 recharge; a shop whose term (expiration_at) has ended is taken off (到期下架) until it is
// paid again.
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class ServicesApi {

    /** A service of a shop: shelf "0" on sale, "1" off; examine 0 pending, 1 passed, 2 rejected, 3 taken down. */
    public static class Goods {
        public int id, uid, shopId, parentid, is_first;
        public String label, up_price, price, unit, info, path, shelf = "1", examine = "0", reason = "";
        /** When the platform's review passes it (ms); 0 when not sent for review. */
        public long reviewAt;
    }

    /** A shop; business_status 0 pending, 1 rejected, 2 resting, 3 open, 4 violation, 5 expired, 6 fee due. */
    public static class Shop {
        public int id, uid, business_status;
        public String shop_name, distinguish = "", city, address = "", cover = "", intro = "", phone = "", range = "",
                business_hours = "", expiration_at = "", s_type = "0", examine_status = "0", created_at = "";
        /** When the platform's review passes it (ms); 0 when not sent for review. */
        public long reviewAt;
        public List<String> photos = new ArrayList<>();
        public final List<Map<String, Object>> records = new CopyOnWriteArrayList<>();
    }

    /** A verification: is_business 0 personal, 1 company, 2 sole trader; is_pass -1 none, 0 pending, 1 passed, 2 rejected. */
    public static class Auth {
        public int id, uid, is_business, is_pass = 0;
        public String not_pass_reason = "", created_at;
        /** When the platform's review passes it (ms); 0 when not sent for review. */
        public long reviewAt;
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    private static final String[] AUTH_FIELDS = {"true_name", "id_card", "idcard_front", "idcard_back", "idcard_hold",
            "auth_photo", "face_photo", "business_photo", "business_name", "business_ids"};
    public static final long REVIEW_MINUTES = 5, FAST_MINUTES = 1;
    private static final String[] REVIEWED = {"shop_name", "cover", "address", "city", "photos", "intro"};

    public final List<Goods> goods = new CopyOnWriteArrayList<>();
    public final List<Shop> shops = new CopyOnWriteArrayList<>();
    public final List<Auth> auths = new CopyOnWriteArrayList<>();
    /** Uploaded pictures by their path. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private BackendServer server;

    public Shop addShop(Users.User u, String name, String city, int status) {
        Shop s = new Shop();
        s.id = ids.incrementAndGet();
        s.uid = u.uid;
        s.shop_name = name;
        s.city = city;
        s.business_status = status;
        shops.add(s);
        return s;
    }

    public Goods addGoods(Shop shop, String label, String shelf, String examine) {
        Goods g = new Goods();
        g.id = ids.incrementAndGet();
        g.uid = shop.uid;
        g.shopId = shop.id;
        g.label = label;
        g.price = "99";
        g.up_price = "120";
        g.unit = "/60分钟";
        g.info = label;
        g.path = "";
        g.shelf = shelf;
        g.examine = examine;
        goods.add(g);
        return g;
    }

    /** The platform's review as described at the top: passes what is due (a service goes on sale), takes off shops whose term has ended. */
    public synchronized void review() {
        long now = System.currentTimeMillis();
        String today = java.time.LocalDate.now().toString();
        for (Shop s : shops) {
            if (s.business_status == 0 && s.reviewAt > 0 && s.reviewAt <= now) s.business_status = 6;
            if ((s.business_status == 2 || s.business_status == 3) && !s.expiration_at.isEmpty()
                    && s.expiration_at.compareTo(today) < 0) {
                s.business_status = 5;
            }
        }
        for (Goods g : goods) {
            if (g.examine.equals("0") && g.reviewAt > 0 && g.reviewAt <= now) {
                g.examine = "1";
                g.shelf = "0";
            }
        }
        for (Auth a : auths) {
            if (a.is_pass == 0 && a.reviewAt > 0 && a.reviewAt <= now) a.is_pass = 1;
        }
    }

    /** A paid term of the days for each of the user's shops through review, from its end or today; a due one rests again. */
    public synchronized void renew(int uid, long days) {
        for (Shop s : shops) {
            if (s.uid != uid || s.business_status < 2 || s.business_status == 4) continue;
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate end = s.expiration_at.isEmpty() ? today : java.time.LocalDate.parse(s.expiration_at);
            s.expiration_at = (end.isBefore(today) ? today : end).plusDays(days).toString();
            if (s.business_status >= 5) s.business_status = 2;
        }
    }

    /** The platform's review of the user's personal (company false) or company verification. */
    public void review(Users.User u, boolean company, boolean pass, String reason) {
        Auth a = auth(u, company);
        a.is_pass = pass ? 1 : 2;
        a.not_pass_reason = pass ? "" : reason;
    }

    public Auth auth(Users.User u, boolean company) {
        for (Auth a : auths) {
            if (a.uid == u.uid && (a.is_business != 0) == company) return a;
        }
        return null;
    }

    void register(BackendServer s) {
        server = s;
        s.on("GOODLIST", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            String shelf = req.p("shelf"), label = req.p("label");
            List<Goods> mine = select(goods, g -> g.uid == u.uid);
            List<Goods> tab = select(mine, g -> g.shelf.equals(shelf) && g.label.contains(label));
            int per = req.i("per", 20), from = (req.i("n", 1) - 1) * per;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = Math.max(0, from); i < Math.min(tab.size(), from + per); i++) {
                Goods g = tab.get(i);
                page.add(Json.map("id", String.valueOf(g.id), "label", g.label, "price", g.price, "unit", g.unit,
                        "path", g.path, "shelf", g.shelf, "examine", g.examine));
            }
            return ok("sale", select(mine, g -> g.shelf.equals("0")).size(),
                    "no_sale", select(mine, g -> g.shelf.equals("1")).size(), "goods", page);
        });
        s.on("GOODSSHELF", req -> {
            Goods g = ownGoods(req);
            if (g == null) return Json.fail("服务不存在");
            if (req.p("shelf").equals("0")) {
                if (!g.examine.equals("1") && !g.examine.equals("3")) return Json.fail("服务未通过审核，不能上架");
                g.examine = "1";
            } else {
                g.examine = "3";
            }
            g.shelf = req.p("shelf").equals("0") ? "0" : "1";
            return ok();
        });
        s.on("DELTETEGOOD", req -> {
            Goods g = ownGoods(req);
            if (g == null) return Json.fail("服务不存在");
            goods.remove(g);
            return ok();
        });
        s.on("GETGOODSINFO", req -> {
            Goods g = ownGoods(req);
            if (g == null) return Json.fail("服务不存在");
            return ok("label", g.label, "parentid", g.parentid, "distinguish", OnboardingApi.category(g.parentid),
                    "up_price", g.up_price, "price", g.price, "unit", g.unit, "is_first", g.is_first, "path", g.path,
                    "info", g.info, "reason", g.reason);
        });
        s.on("SAVEGOODS", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Goods g = req.p("id").isEmpty() ? new Goods() : ownGoods(req);
            if (g == null) return Json.fail("服务不存在");
            Shop shop = ownShop(u, req.p("shop_address_id"));
            if (shop == null) return Json.fail("请选择店铺");
            if (req.p("label").trim().isEmpty()) return Json.fail("请输入服务名称");
            if (!isPrice(req.p("up_price")) || !isPrice(req.p("price"))) return Json.fail("价格不正确");
            String path = req.p("cover_src");
            if (!req.p("cover").isEmpty()) path = upload(req.p("cover"));
            if (path == null || path.isEmpty()) return Json.fail("请选择封面主图");
            g.uid = u.uid;
            g.shopId = shop.id;
            g.label = req.p("label");
            g.parentid = req.i("parentid", 0);
            g.up_price = req.p("up_price");
            g.price = req.p("price");
            g.unit = req.p("unit");
            g.is_first = req.i("is_first", 0);
            g.info = req.p("info");
            g.path = path;
            g.shelf = "1";
            g.examine = "0";
            g.reason = "";
            g.reviewAt = System.currentTimeMillis() + REVIEW_MINUTES * 60000;
            if (g.id == 0) {
                g.id = ids.incrementAndGet();
                goods.add(g);
            }
            return ok("order_number", "");
        });
        s.on("shopSome", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Shop sh : select(shops, x -> x.uid == u.uid)) {
                list.add(Json.map("id", sh.id, "shop_name", sh.shop_name, "distinguish", sh.distinguish, "city", sh.city,
                        "address", sh.address, "expiration_at", sh.expiration_at, "cover", sh.cover, "photos", sh.photos,
                        "intro", sh.intro, "phone", sh.phone, "range", sh.range, "business_hours", sh.business_hours,
                        "business_status", sh.business_status, "records", sh.records, "s_type", sh.s_type,
                        "examine_status", sh.examine_status, "created_at", sh.created_at,
                        "city_info", Json.map("area_name", sh.city)));
            }
            return Json.ok("", list);
        });
        s.on("businessUpDate", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (!signed(req)) return Json.fail("签名错误");
            Shop shop = ownShop(u, req.p("id"));
            if (shop == null) return Json.fail("店铺不存在");
            return updateShop(shop, req);
        });
        s.on("contractInfo", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return Json.ok("", Json.map("auth", Json.map("personalAuth", brief(auth(u, false), 0),
                    "companyAuth", brief(auth(u, true), 2))));
        });
        s.on("AUTHSHOW", req -> {
            Users.User u = req.user();
            Auth a = null;
            for (Auth x : auths) {
                if (u != null && x.uid == u.uid && String.valueOf(x.id).equals(req.p("id"))) a = x;
            }
            if (a == null) return Json.fail("认证资料不存在");
            Map<String, Object> data = Json.map("id", a.id, "uid", a.uid, "is_business", a.is_business,
                    "is_pass", a.is_pass, "not_pass_reason", a.not_pass_reason, "created_at", a.created_at,
                    "examin_at", "", "account", u.phone, "tel", u.phone);
            for (String f : AUTH_FIELDS) data.put(f, a.fields.getOrDefault(f, ""));
            return Json.ok("", data);
        });
        s.on("AUTHENTICATION", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (!signed(req)) return Json.fail("签名错误");
            int type = req.i("is_business", -1);
            if (type < 0 || type > 2) return Json.fail("认证类型不正确");
            Auth a = auth(u, type != 0);
            if (a != null && a.is_pass == 0) return Json.fail("认证审核中，请勿重复提交");
            if (a != null && a.is_pass == 1) return Json.fail("已认证");
            if (req.p("true_name").trim().isEmpty()) return Json.fail("请输入证件姓名");
            if (!req.p("id_card").matches("\\d{17}[\\dXx]")) return Json.fail("证件号码不正确");
            if (!uploads.containsKey(req.p("idcard_front")) || !uploads.containsKey(req.p("idcard_back"))) {
                return Json.fail("请上传身份证照片");
            }
            if (type != 0 && (!uploads.containsKey(req.p("business_photo")) || req.p("business_name").isEmpty()
                    || req.p("business_ids").isEmpty())) {
                return Json.fail("请上传营业执照并填写名称和信用代码");
            }
            if (a == null) {
                a = new Auth();
                a.id = ids.incrementAndGet();
                a.uid = u.uid;
                auths.add(a);
            }
            a.is_business = type;
            a.is_pass = 0;
            a.not_pass_reason = "";
            a.created_at = now();
            a.reviewAt = System.currentTimeMillis() + REVIEW_MINUTES * 60000;
            for (String f : AUTH_FIELDS) a.fields.put(f, req.p(f));
            return Json.ok("提交成功", null);
        });
        s.on("photoUpLoad", req -> {
            if (req.user() == null) return Json.fail("请先登录");
            String path = upload(req.p("img"));
            return path == null ? Json.fail("图片不正确") : Json.ok("", Json.map("path", path));
        });
        s.on("get_shop_user", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return Json.ok("", Json.map("name", u.nickname, "cover", u.avatar, "cover_id", u.avatar));
        });
        s.on("upload_shop_user", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (req.p("name").trim().isEmpty()) return Json.fail("昵称不能为空");
            u.nickname = req.p("name").trim();
            if (!req.p("cover_id").isEmpty()) u.avatar = req.p("cover_id");
            return ok();
        });
    }

    private Object updateShop(Shop shop, Req req) {
        if (!req.p("phone").isEmpty()) {
            if (!req.p("phone").matches("1\\d{10}")) return Json.fail("手机号不正确");
            if (!server.account.checkCode(req.p("phone"), "update_shop_mobile", req.p("code"))) return Json.fail("验证码错误");
            shop.phone = req.p("phone");
        }
        if (!req.p("range").isEmpty()) {
            int range = req.i("range", 0);
            if (range < 1 || range > 20) return Json.fail("服务范围为1到20公里");
            shop.range = String.valueOf(range);
        }
        if (!req.p("start_time").isEmpty()) {
            int start = req.i("start_time", -1), end = req.i("end_time", -1);
            if (!isTime(start) || !isTime(end) || end <= start) return Json.fail("营业时间不正确");
            shop.business_hours = start / 100 + ":" + String.format("%02d", start % 100) + "~"
                    + end / 100 + ":" + String.format("%02d", end % 100);
        }
        if (!req.p("business_status").isEmpty()) {
            int status = req.i("business_status", -1);
            if ((status != 2 && status != 3) || (shop.business_status != 2 && shop.business_status != 3)) {
                return Json.fail("店铺当前状态不能修改营业状态");
            }
            shop.business_status = status;
        }
        Map<String, Object> change = new LinkedHashMap<>();
        for (String f : REVIEWED) {
            if (!req.params.containsKey(f)) continue;
            String v = req.p(f);
            if (f.equals("photos")) {
                List<String> photos = new ArrayList<>();
                for (String p : v.split(",")) {
                    if (!p.isEmpty()) photos.add(p);
                }
                if (photos.size() > 8) return Json.fail("店铺照片最多8张");
                shop.photos = photos;
                change.put(f, photos);
            } else {
                if (v.trim().isEmpty()) return Json.fail("内容不能为空");
                change.put(f, v);
            }
        }
        for (Map.Entry<String, Object> e : change.entrySet()) {
            switch (e.getKey()) {
                case "shop_name": shop.shop_name = (String) e.getValue(); break;
                case "cover": shop.cover = (String) e.getValue(); break;
                case "address": shop.address = (String) e.getValue(); break;
                case "city": shop.city = (String) e.getValue(); break;
                case "intro": shop.intro = (String) e.getValue(); break;
                default: break;
            }
        }
        if (!change.isEmpty()) {
            shop.records.add(0, Json.map("id", ids.incrementAndGet(), "is_pass", 0, "created_at", now(), "change", change));
        }
        return ok();
    }

    private static Map<String, Object> brief(Auth a, int type) {
        return a == null ? Json.map("id", 0, "is_pass", -1, "is_business", type)
                : Json.map("id", a.id, "is_pass", a.is_pass, "is_business", a.is_business);
    }

    private Goods ownGoods(Req req) {
        Users.User u = req.user();
        for (Goods g : goods) {
            if (u != null && g.uid == u.uid && String.valueOf(g.id).equals(req.p("id"))) return g;
        }
        return null;
    }

    private Shop ownShop(Users.User u, String id) {
        for (Shop s : shops) {
            if (s.uid == u.uid && String.valueOf(s.id).equals(id)) return s;
        }
        return null;
    }

    /** Keeps a picture sent as a base64 data URI; its path, or null when it is no picture. */
    private String upload(String dataUri) {
        int comma = dataUri.indexOf(',');
        if (!dataUri.startsWith("data:image/") || comma < 0) return null;
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(dataUri.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String path = System.getProperty("bixinshop.server", "http://127.0.0.1:8765/") + "upload/" + ids.incrementAndGet() + ".jpg";
        synchronized (uploads) {
            uploads.put(path, bytes);
        }
        return path;
    }

    /** The request's sign: md5 of its other fields as sorted "k=v&" pairs, then the app key. */
    static boolean signed(Req req) {
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(req.params).entrySet()) {
            if (!e.getKey().equals("sign")) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.append("bixinshop").toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(req.p("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.ok("", null);
        m.putAll(Json.map(kv));
        return m;
    }

    private static <T> List<T> select(List<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (p.test(t)) out.add(t);
        }
        return out;
    }

    private static boolean isPrice(String s) {
        return s.matches("\\d+(\\.\\d{1,2})?");
    }

    private static boolean isTime(int hhmm) {
        return hhmm >= 0 && hhmm / 100 < 24 && hhmm % 100 < 60;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
