// Part of the backend stand-in (see BackendServer): shop onboarding and its payments. The in-store
// and door-to-door application (ADDSHOP, sendShopExamine), the service categories
// (GETSERVICECLASS), the cities (CITY_LIST), the 户户通 recharge (GETRECHARGE, GETRECHARGEORDER),
// the 电话宝 subscription (AUTOPHONE_INFO) and the payment orders (PAY_Z, WXAPY, AUTOPHONE_PAY_Z,
// AUTOPHONE_WXAPY). Every order starts unpaid; only paid(), the payment provider's notice, marks
// it paid. An application becomes (or, sent again, updates) one of the user's shops (ServicesApi),
// under review as described there; a paid fast review is decided sooner, and a paid recharge pays
// recharge / day fee days of the term of the user's shops.
package backend;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OnboardingApi {

    /** A payment the app asked for: what it pays for and whether the money has arrived. */
    public static class Order {
        public final String number;
        public final int uid;
        public final String kind;
        public final String amount;
        /** Months of 电话宝 bought (kind "autophone"). */
        public final int months;
        /** Days of shop term bought (kind "recharge"). */
        public long days;
        public boolean paid;

        Order(String number, int uid, String kind, String amount, int months) {
            this.number = number;
            this.uid = uid;
            this.kind = kind;
            this.amount = amount;
            this.months = months;
        }
    }

    /** A user's application to join: the fields as sent, and its review and payment state. */
    public static class Application {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public String examineStatus = "0";
        public String payStatus = "0";
        public String orderNumber = "";
        /** Handed in for review (sendShopExamine). */
        public boolean sent;
        /** The shop it made. */
        public ServicesApi.Shop shop;
    }

    /** A 电话宝 subscription; expire null until first bought. */
    public static class Autophone {
        public LocalDate expire;
    }

    public String ordinaryFee = "免费";
    public String fastFee = "￥99";
    public String fastAmount = "99";
    public String rechargeMoney = "100";
    public String monthFee = "30";
    public String quarterFee = "80";

    public final Map<Integer, Application> applications = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Autophone> autophones = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private BackendServer server;

    /** Service categories: s_type, id, title, then subclass id and title pairs. */
    private static final String[][] SERVICES = {
            {"0", "1", "按摩推拿", "11", "全身按摩", "12", "足底按摩", "13", "肩颈理疗"},
            {"0", "2", "家政保洁", "21", "日常保洁", "22", "深度保洁"},
            {"0", "3", "维修安装", "31", "家电维修", "32", "水电维修"},
            {"0", "7", "洗衣护理", "71", "衣物清洗", "72", "皮具护理"},
            {"1", "4", "美容美发", "41", "洗剪吹", "42", "烫染"},
            {"1", "5", "足浴养生", "51", "足浴", "52", "推拿"},
            {"1", "6", "健身瑜伽", "61", "私教", "62", "团课"},
    };

    /** Cities: name, id, full pinyin, hot ("1") or not. */
    private static final String[][] CITIES = {
            {"北京市", "110100", "beijing", "1"}, {"上海市", "310100", "shanghai", "1"},
            {"广州市", "440100", "guangzhou", "1"}, {"深圳市", "440300", "shenzhen", "1"},
            {"南京市", "320100", "nanjing", "1"}, {"杭州市", "330100", "hangzhou", "1"},
            {"苏州市", "320500", "suzhou", "0"}, {"无锡市", "320200", "wuxi", "0"},
            {"成都市", "510100", "chengdu", "0"}, {"重庆市", "500100", "chongqing", "0"},
            {"武汉市", "420100", "wuhan", "0"}, {"西安市", "610100", "xian", "0"},
            {"天津市", "120100", "tianjin", "0"}, {"长沙市", "430100", "changsha", "0"},
            {"合肥市", "340100", "hefei", "0"},
    };

    /** 户户通 tiers: title, day fee, commission, company. */
    private static final String[][] TIERS = {
            {"东方卫视套餐", "1", "0.2", "东方传媒"},
            {"央视精品套餐", "2", "0.3", "中视广电"},
            {"影视全包套餐", "3", "0.5", "星河影视"},
    };

    /** The payment provider's notice that the order was paid: what it paid for takes effect. */
    public synchronized boolean paid(String number) {
        Order o = orders.get(number);
        if (o == null || o.paid) return false;
        o.paid = true;
        if (o.kind.equals("admission")) {
            Application a = applications.get(o.uid);
            if (a != null && number.equals(a.orderNumber)) {
                a.payStatus = "1";
                a.shop.reviewAt = Math.min(a.shop.reviewAt, System.currentTimeMillis() + ServicesApi.FAST_MINUTES * 60000);
            }
        } else if (o.kind.equals("recharge")) {
            server.services.renew(o.uid, o.days);
        } else if (o.kind.equals("autophone")) {
            Autophone ap = autophones.computeIfAbsent(o.uid, k -> new Autophone());
            LocalDate from = ap.expire == null || ap.expire.isBefore(LocalDate.now()) ? LocalDate.now() : ap.expire;
            ap.expire = from.plusMonths(o.months);
        }
        return true;
    }

    /** The titles "service/subclass" of the subclass, as the service picker shows them; "" if none. */
    static String category(int subclassId) {
        for (String[] row : SERVICES) {
            for (int i = 3; i < row.length; i += 2) {
                if (row[i].equals(String.valueOf(subclassId))) return row[2] + "/" + row[i + 1];
            }
        }
        return "";
    }

    /** The user's 电话宝: 0 never opened, 1 running, 2 expired. */
    public synchronized int autophone(int uid) {
        Autophone ap = autophones.get(uid);
        return ap == null || ap.expire == null ? 0 : ap.expire.isBefore(LocalDate.now()) ? 2 : 1;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.map("code", 200, "result", 1);
        m.putAll(Json.map(kv));
        return m;
    }

    private synchronized Order order(int uid, String kind, String amount, int months) {
        String number = kind.substring(0, 2).toUpperCase() + System.currentTimeMillis() + ids.incrementAndGet();
        Order o = new Order(number, uid, kind, amount, months);
        orders.put(number, o);
        return o;
    }

    void register(BackendServer s) {
        server = s;
        s.on("ADDSHOP", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return req.p("op").equals("2") ? submit(u, req) : info(u);
        });
        s.on("sendShopExamine", req -> {
            if (!req.p("reason").isEmpty()) return s.home.sendShopExamine(req);
            Users.User u = req.user();
            Application a = u == null ? null : applications.get(u.uid);
            if (a == null) return Json.fail("请先提交入驻资料");
            a.sent = true;
            return ok("msg", "已提交审核");
        });
        s.on("GETSERVICECLASS", req -> {
            List<Object> service = new ArrayList<>();
            for (String[] row : SERVICES) {
                if (!row[0].equals(req.p("s_type"))) continue;
                List<Object> subclass = new ArrayList<>();
                for (int i = 3; i < row.length; i += 2) subclass.add(Json.map("id", row[i], "title", row[i + 1]));
                service.add(Json.map("id", row[1], "title", row[2], "subclass", subclass));
            }
            return ok("service", service);
        });
        s.on("CITY_LIST", req -> {
            String q = req.p("city").trim().toLowerCase();
            List<Object> hot = new ArrayList<>();
            List<Object> list = new ArrayList<>();
            for (String[] c : CITIES) {
                Map<String, Object> city = Json.map("city", c[0], "cityid", c[1], "fullpy", c[2]);
                if (c[3].equals("1")) hot.add(city);
                if (q.isEmpty() || c[0].contains(q) || c[2].startsWith(q)) list.add(city);
            }
            return Json.ok("", Json.map("hot", hot, "list", list));
        });
        s.on("GETRECHARGE", req -> {
            if (req.user() == null) return Json.fail("请先登录");
            List<Object> tiers = new ArrayList<>();
            for (String[] t : TIERS) {
                tiers.add(Json.map("status", "0", "title", t[0], "fee", t[1], "commission", t[2], "company", t[3]));
            }
            return ok("recharge_money", rechargeMoney, "fee", "充值" + rechargeMoney + "元开通户户通", "household", tiers,
                    "maintain_info", "充值后按所选套餐每日扣费，余额不足时暂停服务");
        });
        s.on("GETRECHARGEORDER", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (!req.p("fee").equals(rechargeMoney)) return Json.fail("充值金额有误");
            for (String[] t : TIERS) {
                if (t[0].equals(req.p("title")) && t[1].equals(req.p("day_fee")) && t[3].equals(req.p("company"))) {
                    Order o = order(u.uid, "recharge", rechargeMoney, 0);
                    o.days = Math.round(Double.parseDouble(rechargeMoney) / Double.parseDouble(t[1]));
                    return ok("order_number", o.number);
                }
            }
            return Json.fail("请选择充值档位");
        });
        s.on("PAY_Z", req -> {
            Order o = orders.get(req.p("order_number"));
            if (o == null || o.kind.equals("autophone")) return Json.fail("订单不存在");
            if (o.paid) return Json.fail("订单已支付");
            return ok("orderStr", alipayOrder(o));
        });
        s.on("WXAPY", req -> {
            Order o = orders.get(req.p("order_number"));
            if (o == null || o.kind.equals("autophone")) return Json.fail("订单不存在");
            if (o.paid) return Json.fail("订单已支付");
            return wechatOrder(o);
        });
        s.on("AUTOPHONE_INFO", req -> {
            Users.User u = s.users.byUid(req.p("Uid"));
            if (u == null) return Json.fail("请先登录");
            int status = autophone(u.uid);
            return ok("autophone_status", status, "expire_date", status == 0 ? "" : autophones.get(u.uid).expire.toString(),
                    "month_fee", monthFee, "quarter_fee", quarterFee);
        });
        s.on("AUTOPHONE_PAY_Z", req -> {
            Order o = autophoneOrder(s, req);
            return o == null ? Json.fail("套餐或金额有误") : ok("orderStr", alipayOrder(o));
        });
        s.on("AUTOPHONE_WXAPY", req -> {
            Order o = autophoneOrder(s, req);
            return o == null ? Json.fail("套餐或金额有误") : wechatOrder(o);
        });
    }

    private Order autophoneOrder(BackendServer s, Req req) {
        Users.User u = s.users.byUid(req.p("Uid"));
        String months = req.p("last_time");
        String fee = months.equals("1") ? monthFee : months.equals("3") ? quarterFee : null;
        if (u == null || fee == null || !fee.equals(req.p("Fee"))) return null;
        return order(u.uid, "autophone", fee, Integer.parseInt(months));
    }

    private Object info(Users.User u) {
        Map<String, Object> m = ok("auditStatement", java.util.Collections.singletonList(Json.map("ordinary", ordinaryFee, "fast", fastFee, "amount", fastAmount)));
        Application a = applications.get(u.uid);
        if (a == null) return m;
        m.putAll(a.fields);
        m.put("examine_status", a.examineStatus);
        m.put("pay_status", a.payStatus);
        m.put("cover", Json.map("path", a.fields.get("cover")));
        List<Object> service = new ArrayList<>();
        String sType = a.fields.getOrDefault("s_type", "0");
        for (String[] row : SERVICES) {
            if (row[0].equals(sType)) service.add(Json.map("id", row[1], "title", row[2]));
        }
        m.put("service", service);
        return m;
    }

    private synchronized Object submit(Users.User u, Req req) {
        boolean shop = req.p("s_type").equals("1");
        if (req.p("ids").isEmpty()) return Json.fail("请输入身份证号码");
        if (req.p("distinguish").isEmpty()) return Json.fail("请选择服务项目");
        if (shop ? req.p("province").isEmpty() : req.p("name").isEmpty() || req.p("realname").isEmpty() || req.p("sex").isEmpty()) {
            return Json.fail("请完善入驻资料");
        }
        Application old = applications.get(u.uid);
        Application a = new Application();
        for (String key : new String[]{"name", "realname", "phone", "sex", "ids", "p_c_a", "province", "city", "area", "address",
                "lng", "lat", "distinguish", "s_type"}) {
            a.fields.put(key, req.p(key));
        }
        for (String photo : shop ? new String[]{"cover", "reverse", "positive", "side", "business"} : new String[]{"cover", "reverse", "positive", "side"}) {
            String path = photo(req.p(photo));
            if (path == null) return Json.fail("请上传全部照片");
            a.fields.put(photo, path);
        }
        a.examineStatus = req.p("examine_status").equals("1") ? "1" : "0";
        boolean paidBefore = old != null && old.payStatus.equals("1");
        if (a.examineStatus.equals("1")) {
            if (paidBefore) {
                a.payStatus = "1";
                a.orderNumber = old.orderNumber;
            } else {
                a.orderNumber = order(u.uid, "admission", fastAmount, 0).number;
            }
        }
        a.shop = old != null && old.shop.business_status <= 1 ? old.shop
                : server.services.addShop(u, "", "", 0);
        a.shop.shop_name = a.fields.get("name");
        a.shop.city = a.fields.get("city");
        for (String[] c : CITIES) {
            if (c[1].equals(a.fields.get("city"))) a.shop.city = c[0];
        }
        a.shop.address = a.fields.get("address");
        List<String> classes = new ArrayList<>();
        for (String[] row : SERVICES) {
            if (("," + a.fields.get("distinguish") + ",").contains("," + row[1] + ",")) classes.add(row[2]);
        }
        a.shop.distinguish = String.join("/", classes);
        a.shop.cover = a.fields.get("cover");
        a.shop.s_type = shop ? "1" : "0";
        a.shop.examine_status = a.examineStatus;
        a.shop.created_at = ServicesApi.now();
        a.shop.business_status = 0;
        a.shop.reviewAt = System.currentTimeMillis() + (a.payStatus.equals("1") ? ServicesApi.FAST_MINUTES : ServicesApi.REVIEW_MINUTES) * 60000;
        applications.put(u.uid, a);
        return ok("order_number", a.orderNumber);
    }

    /** An address as sent, or the address a picture sent as a base64 data URI is kept under; null when neither. */
    private String photo(String value) {
        if (value.startsWith("http://") || value.startsWith("https://")) return value;
        int comma = value.indexOf(',');
        if (!value.startsWith("data:image/") || comma < 0 || comma == value.length() - 1) return null;
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(value.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        String path = System.getProperty("bixinshop.server", "http://127.0.0.1:8765/") + "upload/onboarding" + ids.incrementAndGet() + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    private static String alipayOrder(Order o) {
        String biz = "{\"out_trade_no\":\"" + o.number + "\",\"total_amount\":\"" + o.amount + "\",\"subject\":\"" + o.kind
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // The timestamp here is only the date from LocalDate.now(), while Alipay's app pay request
        // expects date and time in the form yyyy-MM-dd HH:mm:ss.
        String content = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                + "&timestamp=" + LocalDate.now() + "&version=1.0";
        StringBuilder out = new StringBuilder();
        for (String pair : content.split("&")) {
            int eq = pair.indexOf('=');
            if (out.length() > 0) out.append('&');
            try {
                out.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        // The sign here is the hex SHA-256 digest of the unencoded content string, while with
        // sign_type RSA2 Alipay expects a Base64 SHA256withRSA signature made with the merchant's
        // private key, so Alipay would not accept this orderStr.
        return out + "&sign=" + digest("SHA-256", content);
    }

    private static Map<String, Object> wechatOrder(Order o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepay id is built here from the order number, while WeChat Pay issues prepay ids
        // from its unified order API, so WeChat would not recognise this one.
        String prepay = "wx" + o.number;
        // The MD5 here covers only the six app-pay fields, while WeChat Pay's MD5 signing appends
        // "&key=" and the merchant's API key before hashing; only the upper-casing of the hex
        // matches what WeChat expects.
        String sign = digest("MD5", "appid=wxbixinshop&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid="
                + prepay + "&timestamp=" + timestamp).toUpperCase();
        return ok("app_id", "wxbixinshop", "mch_id", "1900000109", "nonce_str", nonce, "package_str", "Sign=WXPay",
                "prepay_id", prepay, "timestamp", timestamp, "sign", sign);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (d.length * 2) + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
