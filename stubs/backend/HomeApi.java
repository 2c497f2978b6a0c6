// Part of the backend stand-in (see BackendServer): the home page (homePage), the Mine tab (MyCenter),
// notices and violations (NOTICE, get_notice_detail and their pages), the shop agreement
// (agreement), a blocked shop's requests to lift the block (getShopExamine, sendShopExamine), the
// FAQ (get_faq_list), closing an account (cancel_account), and the agreement, policy and about pages.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HomeApi {

    /** A shop's dashboard and state. */
    public static class Shop {
        public String name = "";
        /** Customers' visits (a customer's side, which the app never calls). */
        public int views;
        public int isAgreement;
        public int isDisabled;
        public String disabledReason = "";
        public String disabledAt = "";
        public final List<Map<String, Object>> applies = new ArrayList<>();
    }

    /** A notice (type 0) to every shop, or a violation (type 3) of one shop. */
    public static class Notice {
        public final int id, type, uid;
        public final String title, content, ctime;
        final Set<Integer> readBy = new HashSet<>();

        Notice(int id, int type, int uid, String title, String content) {
            this.id = id;
            this.type = type;
            this.uid = uid;
            this.title = title;
            this.content = content;
            this.ctime = now();
        }
    }

    public static final int PAGE_SIZE = 10;

    private final Map<Integer, Shop> shops = new ConcurrentHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    public final List<String[]> faq = new ArrayList<>();
    private BackendServer server;

    public HomeApi() {
        faq.add(new String[]{"如何开通店铺？", "在首页依次完成签署协议、提交店铺资料、发布商品三步，审核通过后即可营业。"});
        faq.add(new String[]{"收入什么时候可以提现？", "订单完成后收入进入钱包余额，可在钱包中申请提现。"});
        faq.add(new String[]{"店铺被封禁怎么办？", "在首页的提示中点击申请恢复，说明整改情况，平台会尽快处理。"});
    }

    /** The shop of the user (made on first use, named after the user). */
    public synchronized Shop shop(Users.User u) {
        return shops.computeIfAbsent(u.uid, k -> {
            Shop s = new Shop();
            s.name = u.nickname + "的店铺";
            return s;
        });
    }

    /** Publishes a notice to every shop; returns its id. */
    public synchronized int notice(String title, String content) {
        notices.add(new Notice(notices.size() + 1, 0, 0, title, content));
        return notices.size();
    }

    /** Records a violation of the user's shop; returns its id. */
    public synchronized int violation(Users.User u, String title, String content) {
        notices.add(new Notice(notices.size() + 1, 3, u.uid, title, content));
        return notices.size();
    }

    /** Blocks the user's shop for the reason. */
    public synchronized void block(Users.User u, String reason) {
        Shop s = shop(u);
        s.isDisabled = 1;
        s.disabledReason = reason;
        s.disabledAt = now();
    }

    /** The platform answers the shop's latest request to lift its block. */
    @SuppressWarnings("unchecked")
    public synchronized void reply(Users.User u, String content) {
        Shop s = shop(u);
        Map<String, Object> apply = s.applies.get(s.applies.size() - 1);
        List<Object> replies = (List<Object>) apply.get("replies");
        replies.add(Json.map("apply_id", apply.get("id"), "content", content, "created_at", now(), "id", replies.size() + 1,
                "is_reply", 1, "name", "平台客服", "photos", new ArrayList<>()));
    }

    void register(BackendServer s) {
        server = s;
        s.on("homePage", this::homePage);
        s.on("MyCenter", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return Json.ok("", Json.map("is_agreement", shop(u).isAgreement,
                    "user", Json.map("name", u.nickname, "avatar", u.avatar)));
        });
        s.on("NOTICE", this::noticeList);
        s.on("get_notice_detail", req -> {
            Users.User u = req.user();
            Notice n = find(req.i("notice_id", 0), u);
            if (n == null) return Json.fail("公告不存在");
            synchronized (this) {
                n.readBy.add(u.uid);
            }
            return Json.ok("", Json.map("url", "/page/notice?id=" + n.id));
        });
        s.on("notice", req -> {
            Notice n = find(req.i("id", 0), null);
            return n == null ? page("公告不存在", "") : page(n.title, n.ctime + "<p>" + n.content + "</p>");
        });
        s.on("agreement", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (!md5("api_token=" + req.p("api_token") + "&bixinshop").equals(req.p("sign"))) return Json.fail("签名错误");
            shop(u).isAgreement = 1;
            return Json.ok("已同意协议", null);
        });
        s.on("getShopExamine", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Shop shop = shop(u);
            synchronized (this) {
                return Json.ok("", Json.map("apply", new ArrayList<>(shop.applies), "disabled", Json.map("disabled_at",
                        shop.disabledAt, "disabled_reason", shop.disabledReason, "id", u.uid, "is_disabled", shop.isDisabled)));
            }
        });
        s.on("get_faq_list", req -> {
            List<Object> list = new ArrayList<>();
            for (String[] q : faq) list.add(Json.map("title", q[0], "content", q[1]));
            return Json.map("code", 200, "data", list);
        });
        s.on("cancel_account", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            server.users.remove(u);
            shops.remove(u.uid);
            server.news.remove(u);
            server.chat.remove(u);
            return Json.ok("账户已注销", null);
        });
        s.on("YHXY", req -> page("用户协议", "欢迎使用比个心商户。注册即表示您同意遵守平台的各项规则。"));
        s.on("YSZC", req -> page("隐私政策", "我们仅为提供服务收集必要的信息，并妥善保管，不会向第三方出售。"));
        s.on("GYWM", req -> page("关于我们", "比个心上门商户端：商户在这里入驻、发布服务、接单和上门服务。"));
        s.on("SHHZ", req -> page("商户合作协议", "商户应如实提供资料，诚信经营，按约定提供上门服务。"));
        s.on("SFJY", req -> page("守法经营承诺书", "本商户承诺遵守国家法律法规，守法经营。"));
        s.on("DJB", req -> page("到家宝", "到家宝为上门服务提供意外保障，按次投保。"));
        s.on("ZPQR", req -> page("发布招聘信息", "请识别二维码发布招聘信息。<div style='width:120px;height:120px;background:#333'></div>"));
    }

    private Object homePage(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        Shop s = shop(u);
        long onSale = server.services.goods.stream().filter(g -> g.uid == u.uid && g.shelf.equals("0")).count();
        int orders = server.orders.mine(u, "order_all").size(), unread = server.orders.unread(u, 1);
        Object money = server.money.today(u);
        int autophone = server.onboarding.autophone(u.uid);
        List<Object> notice = new ArrayList<>();
        List<Object> violations = new ArrayList<>();
        synchronized (this) {
            for (Notice n : notices) {
                if (n.type == 0) notice.add(row(n, u));
                else if (n.uid == u.uid) violations.add(row(n, u));
            }
            return Json.ok("", Json.map(
                    "agree", Json.map("content", "", "id", 1),
                    "business", Json.map("business_name", s.name, "goodsCount", onSale, "id", u.uid, "money", money,
                            "name", u.nickname, "orders", orders, "views", s.views, "is_agreement", s.isAgreement,
                            "is_disabled", s.isDisabled, "disabled_reason", s.disabledReason, "is_apply", s.applies.isEmpty() ? 0 : 1),
                    "notice", notice,
                    "task", tasks(u, s),
                    "violations", violations,
                    "voice_notify_service", autophone,
                    "msgCount", unread,
                    "shopCount", 1));
        }
    }

    /**
     * The onboarding steps from the user's state, each 0 to do, 1 in review, 2 passed, 3 refused: the
     * agreement signed and a verification, a shop through review, a service on sale.
     */
    private Map<String, Object> tasks(Users.User u, Shop s) {
        boolean[] contract = new boolean[3], shop = new boolean[3], goods = new boolean[3];
        for (ServicesApi.Auth a : server.services.auths) {
            if (a.uid == u.uid && s.isAgreement == 1) contract[a.is_pass == 1 ? 0 : a.is_pass == 0 ? 1 : 2] = true;
        }
        for (ServicesApi.Shop x : server.services.shops) {
            if (x.uid == u.uid) shop[x.business_status >= 2 ? 0 : x.business_status == 0 ? 1 : 2] = true;
        }
        for (ServicesApi.Goods g : server.services.goods) {
            if (g.uid != u.uid) continue;
            if (g.shelf.equals("0")) goods[0] = true;
            else if (g.examine.equals("0")) goods[1] = true;
            else if (g.examine.equals("2")) goods[2] = true;
        }
        return Json.map("contract_task", step(contract), "shop_task", step(shop), "goods_task", step(goods));
    }

    private static int step(boolean[] passedInReviewRefused) {
        return passedInReviewRefused[0] ? 2 : passedInReviewRefused[1] ? 1 : passedInReviewRefused[2] ? 3 : 0;
    }

    private synchronized Object noticeList(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        int type = req.i("type", 0) == 0 ? 0 : 3;
        List<Object> all = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.type == type && (type == 0 || n.uid == u.uid)) all.add(row(n, u));
        }
        int from = Math.max(0, req.i("page", 1) - 1) * PAGE_SIZE;
        return Json.ok("", Json.map("data", all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()))));
    }

    /** A blocked shop's request to lift the block (sendShopExamine with a reason; OnboardingApi routes it here). */
    synchronized Object sendShopExamine(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        Shop s = shop(u);
        if (s.isDisabled != 1) return Json.fail("店铺未被封禁");
        s.applies.add(Json.map("business_id", u.uid, "business_name", s.name, "created_at", now(), "disabled_at", s.disabledAt,
                "id", s.applies.size() + 1, "is_read", 0, "photos", new ArrayList<>(), "reason", req.p("reason"),
                "replies", new ArrayList<>()));
        return Json.ok("申请已提交", null);
    }

    private Notice find(int id, Users.User u) {
        synchronized (this) {
            for (Notice n : notices) {
                if (n.id == id && (u == null || n.type == 0 || n.uid == u.uid)) return n;
            }
        }
        return null;
    }

    private static Map<String, Object> row(Notice n, Users.User u) {
        return Json.map("id", n.id, "is_look", n.readBy.contains(u.uid) ? 1 : 0, "title", n.title, "type", n.type, "ctime", n.ctime);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
