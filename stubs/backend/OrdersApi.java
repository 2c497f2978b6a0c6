// Part of the backend stand-in (see BackendServer): the shops' orders and their system and order
// messages, in memory. A customer's side (a new order, paying, evaluating, complaining, asking for
// a refund) is the seed methods below; the shop's calls move an order on:
//   new (1) --accept--> accepted, unpaid (2) --pay--> paid (3) --evaluate--> evaluated (4)
//   new or unpaid --cancel with a reason--> cancelled (-1), which alone may be deleted;
//   paid or evaluated --complain--> complained (5); a new order not accepted in time is cancelled.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrdersApi {

    public static final int CANCELLED = -1, NEW = 1, ACCEPTED = 2, PAID = 3, EVALUATED = 4, COMPLAINED = 5;
    public static final String REFUND_UPLOAD = "上传退款凭证", REFUND_VIEW = "查看退款凭证";
    private static final String[] STEPS = {"下单", "付款", "服务中", "待评价", "已完成"};

    /** Seconds a new order waits for the shop before it is cancelled. */
    public long acceptWindow = 30 * 60;
    /** Seconds after accepting before the shop may urge the customer to pay. */
    public long urgeWait = 180;

    public static class Order {
        public final String id;
        public final int shop;
        public int status = NEW;
        public String number, customer, phone, address, remark = "", goods, cover = "";
        public String latitude = "30.657", longitude = "104.066";
        public double price, taxi, cut, coupon;
        public int count;
        public long created, goTime, accepted, paid;
        public String reason = "", refuseTime = "";
        public boolean urged;
        public String refund = "", voucherImg = "", voucherText = "", voucherTime = "";
        public String complaintType = "", complaintText = "", complaintTime = "", appeal;
        public List<String> complaintImgs = new ArrayList<>();
        public int star;
        public String comment, commentTime = "", reply;
        public List<String> commentImgs = new ArrayList<>();
        public boolean deleted;

        Order(String id, int shop) {
            this.id = id;
            this.shop = shop;
        }

        double serve() {
            return price * count;
        }

        double total() {
            return serve() + taxi - cut - coupon;
        }
    }

    /** A message to a shop: op 1 system, 2 order; details is the HTML of its detail page, or null. */
    public static class Message {
        public final String id;
        public final int uid, op;
        public String title, content, text, examine, details;
        public long time = System.currentTimeMillis();
        public boolean read;

        Message(String id, int uid, int op) {
            this.id = id;
            this.uid = uid;
            this.op = op;
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private int nextId = 100;
    private BackendServer server;

    // ---- the customer's side and the operators' messages (seeds) ----

    /** A customer books count of the goods at the price from the shop; the shop is told. */
    public synchronized Order create(int shop, String customer, String phone, String address, String goods,
                                     double price, int count) {
        Order o = new Order(String.valueOf(++nextId), shop);
        o.number = "BX" + (20240000 + nextId);
        o.customer = customer;
        o.phone = phone;
        o.address = address;
        o.goods = goods;
        o.price = price;
        o.count = count;
        o.created = System.currentTimeMillis();
        o.goTime = o.created + 24 * 3600 * 1000L;
        orders.put(o.id, o);
        orderMessage(o, "新订单提醒", "您有一个新的订单，请及时接单", "1");
        return o;
    }

    public synchronized Order order(String id) {
        Order o = orders.get(id);
        if (o != null) expire(o);
        return o;
    }

    /** The shop accepts a new order (as OPERATIONoRDER op 1 does). */
    public synchronized void accept(String id) {
        Order o = must(id, NEW);
        o.status = ACCEPTED;
        o.accepted = System.currentTimeMillis();
    }

    /** The customer pays an accepted order; the shop's wallet takes it in. */
    public synchronized void pay(String id) {
        Order o = must(id, ACCEPTED);
        o.status = PAID;
        o.paid = System.currentTimeMillis();
        orderMessage(o, "订单已付款", "用户已付款，请按时上门服务", "1");
        Users.User shop = server.users.byUid(String.valueOf(o.shop));
        if (shop != null) server.money.pay(shop, o.number, o.goods, o.serve(), o.cut + o.coupon, 0, 0, o.taxi).nickname = o.customer;
    }

    public synchronized void evaluate(String id, int star, String content, String... imgs) {
        Order o = must(id, PAID);
        o.status = EVALUATED;
        o.star = star;
        o.comment = content;
        o.commentTime = time(System.currentTimeMillis());
        o.commentImgs = new ArrayList<>(Arrays.asList(imgs));
        orderMessage(o, "用户已评价", "用户给了" + star + "星评价", "1");
    }

    public synchronized void complain(String id, String type, String content, String... imgs) {
        Order o = orders.get(id);
        if (o == null || (o.status != PAID && o.status != EVALUATED)) throw new IllegalStateException("order " + id);
        o.status = COMPLAINED;
        o.complaintType = type;
        o.complaintText = content;
        o.complaintTime = time(System.currentTimeMillis());
        o.complaintImgs = new ArrayList<>(Arrays.asList(imgs));
        orderMessage(o, "订单被投诉", "用户投诉：" + type, "2");
    }

    /** The customer asks for the money back: the shop is to upload its refund voucher. */
    public synchronized void requestRefund(String id) {
        Order o = orders.get(id);
        if (o == null || o.status < PAID) throw new IllegalStateException("order " + id);
        o.refund = REFUND_UPLOAD;
        orderMessage(o, "退款申请", "用户申请退款，请上传退款凭证", "2");
    }

    /** A system message to the shop (examine "0"/"1" passed, else failed). */
    public synchronized Message systemMessage(int uid, String title, String content, String text, String examine,
                                              String details) {
        Message m = new Message("m" + (++nextId), uid, 1);
        m.title = title;
        m.content = content;
        m.text = text;
        m.examine = examine;
        m.details = details;
        messages.add(m);
        return m;
    }

    private void orderMessage(Order o, String title, String content, String examine) {
        Message m = new Message("m" + (++nextId), o.shop, 2);
        m.title = title;
        m.content = content;
        m.text = "订单号：" + o.number;
        m.examine = examine;
        messages.add(m);
    }

    private Order must(String id, int status) {
        Order o = order(id);
        if (o == null || o.status != status) throw new IllegalStateException("order " + id);
        return o;
    }

    /** A new order past its accept window is cancelled. */
    private void expire(Order o) {
        if (o.status == NEW && System.currentTimeMillis() >= o.created + acceptWindow * 1000) {
            o.status = CANCELLED;
            o.reason = "超时未接单，订单已自动取消";
            o.refuseTime = time(System.currentTimeMillis());
            orderMessage(o, "订单已取消", o.reason, "2");
        }
    }

    // ---- the shop's calls ----

    void register(BackendServer s) {
        server = s;
        s.on("NEWMYORDERLIST", this::list);
        s.on("get_shop_order_count", this::count);
        s.on("ORDERDETAILS", this::details);
        s.on("OPERATIONoRDER", this::operate);
        s.on("DELETE_ORDER", this::delete);
        s.on("SUGGESTION_PAY", this::urge);
        s.on("APPEAL", this::appeal);
        s.on("REFUNDVOUCHER", this::voucher);
        s.on("SYSTEMMSG", this::summary);
        s.on("MSGDETAILLIST", this::messages);
        s.on("SYSTEMINFODETAILS", this::message);
    }

    /** The user's orders of the tab's type, newest first. */
    synchronized List<Order> mine(Users.User u, String type) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            expire(o);
            if (o.shop != u.uid || o.deleted) continue;
            boolean in;
            switch (type) {
                case "order_new": in = o.status == NEW; break;
                case "order_pay": in = o.status == PAID; break;
                case "order_success": in = o.status == EVALUATED; break;
                case "order_complaint": in = o.status == COMPLAINED; break;
                default: in = true;
            }
            if (in) out.add(0, o);
        }
        return out;
    }

    private Object list(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        List<Order> all = mine(u, req.p("type"));
        int per = Math.max(1, req.i("page_num", 10)), page = Math.max(1, req.i("page_no", 1));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            Order o = all.get(i);
            rows.add(Json.map("id", o.id, "status", String.valueOf(o.status), "order_status", title(o.status),
                    "shop_name", u.nickname, "r_name", o.customer, "phone", o.phone, "go_time", "上门时间：" + time(o.goTime),
                    "create_time", "下单时间：" + time(o.created), "user_address", o.address, "latitude", o.latitude,
                    "longitude", o.longitude, "name", o.goods, "total_count", String.valueOf(o.count),
                    "display", o.status >= PAID ? "实付款：" : "应付款：", "total_cny", money(o.total()),
                    "cutcent", money(o.cut), "coupon_fee", money(o.coupon), "taxi_money", money(o.taxi)));
        }
        return Json.ok("", rows);
    }

    private Object count(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String t : new String[]{"order_all", "order_new", "order_pay", "order_success", "order_complaint"}) {
            data.put(t, String.valueOf(mine(u, t).size()));
        }
        return Json.ok("", data);
    }

    private Object details(Req req) {
        Order o = order(req.p("order_id"));
        if (o == null || o.deleted) return Json.fail("订单不存在");
        synchronized (this) {
            long now = System.currentTimeMillis();
            List<Object> steps = new ArrayList<>();
            for (String t : STEPS) steps.add(Json.map("title", t));
            Map<String, Object> status = Json.map("type", String.valueOf(o.status), "title", title(o.status),
                    "cate", o.status == PAID ? "待服务" : title(o.status), "prompt", prompt(o.status),
                    "timeout", o.status == NEW ? Math.max(0, (o.created + acceptWindow * 1000 - now) / 1000) : 0,
                    "reason", o.reason, "refuse_time", o.refuseTime,
                    "urge_pay_endtime", o.status == ACCEPTED && !o.urged ? Math.max(0, (o.accepted + urgeWait * 1000 - now) / 1000) : 0,
                    "refund_status", o.refund, "step", steps);
            Map<String, Object> order = Json.map("order_number", o.number, "create_time", time(o.created),
                    "go_time", time(o.goTime), "pay_time", o.paid == 0 ? "" : time(o.paid), "user_name", o.customer,
                    "user_phone", o.phone, "user_address", o.address, "user_remark", o.remark, "latitude", o.latitude,
                    "longitude", o.longitude, "total_count", String.valueOf(o.count), "serve_price", money(o.serve()),
                    "taxi_money", money(o.taxi), "insurance", "0.00", "cutfee", o.cut > 0 ? money(o.cut) : "",
                    "coupon_fee", o.coupon > 0 ? money(o.coupon) : "", "scoreFee", "0.00", "last_price", money(o.total()),
                    "urge_pay_shop", o.urged ? "1" : "0");
            List<Object> covers = new ArrayList<>();
            for (String img : o.complaintImgs) covers.add(Json.map("img_src", img));
            Map<String, Object> complaint = Json.map("complaint", o.appeal != null ? "1" : "0", "type", o.complaintType,
                    "content", o.complaintText, "create_time", o.complaintTime, "appeal", o.appeal,
                    "user_name", o.customer, "user_head", "", "cover_group", covers);
            Object comment = o.comment == null ? null : Json.map("nickname", o.customer, "user_cover", "",
                    "star", String.valueOf(o.star), "content", o.comment, "create_time", o.commentTime,
                    "img", o.commentImgs, "is_reply", o.reply != null ? 1 : 0, "reply_comment", o.reply);
            return Json.ok("", Json.map("status", status, "order", order,
                    "goods", Json.map("name", o.goods, "price", "¥" + money(o.price), "cover", o.cover),
                    "complaint", complaint, "comment", comment));
        }
    }

    /** op 1 accepts a new order; op 0 cancels a new or unpaid one, with a reason. */
    private synchronized Object operate(Req req) {
        Users.User u = req.user();
        Order o = order(req.p("id"));
        if (u == null || o == null || o.shop != u.uid || o.deleted) return Json.fail("订单不存在");
        if ("1".equals(req.p("op"))) {
            if (o.status != NEW) return Json.fail("订单状态已改变，无法接单");
            accept(o.id);
            return Json.ok("接单成功", null);
        }
        if ("0".equals(req.p("op"))) {
            if (o.status != NEW && o.status != ACCEPTED) return Json.fail("订单状态已改变，无法取消");
            if (req.p("reason").trim().isEmpty()) return Json.fail("请输入取消理由");
            o.status = CANCELLED;
            o.reason = req.p("reason").trim();
            o.refuseTime = time(System.currentTimeMillis());
            return Json.ok("取消成功", null);
        }
        return Json.fail("未知操作");
    }

    private synchronized Object delete(Req req) {
        Users.User u = req.user();
        Order o = order(req.p("id"));
        if (u == null || o == null || o.shop != u.uid || o.deleted) return Json.fail("订单不存在");
        if (o.status != CANCELLED) return Json.fail("只能删除已取消的订单");
        o.deleted = true;
        Map<String, Object> r = Json.ok("删除成功", null);
        r.put("success", "删除成功");
        return r;
    }

    private synchronized Object urge(Req req) {
        Order o = order(req.p("order_id"));
        if (o == null || o.status != ACCEPTED) return Json.fail("订单状态已改变");
        if (o.urged) return Json.fail("您已催过单了");
        if (System.currentTimeMillis() < o.accepted + urgeWait * 1000) return Json.fail("请于三分钟后方可催单");
        o.urged = true;
        return Json.ok("催单成功", null);
    }

    /** type "1" replies to the customer's comment, "0" appeals against the complaint; once each. */
    private synchronized Object appeal(Req req) {
        Users.User u = req.user();
        Order o = order(req.p("order_sn"));
        String text = req.p("appeal_content").trim();
        if (u == null || o == null || o.shop != u.uid) return Json.fail("订单不存在");
        if (text.isEmpty()) return Json.fail("请输入内容");
        if ("1".equals(req.p("type"))) {
            if (o.comment == null) return Json.fail("该订单还没有评价");
            if (o.reply != null) return Json.fail("您已回复过了");
            o.reply = text;
        } else {
            if (o.status != COMPLAINED) return Json.fail("该订单没有投诉");
            if (o.appeal != null) return Json.fail("您已申诉过了");
            o.appeal = text;
        }
        return Json.ok("提交成功", null);
    }

    /** op 2 uploads the refund voucher (img, content) the customer asked for; op 1 reads it back. */
    private synchronized Object voucher(Req req) {
        Order o = order(req.p("order_id"));
        if (o == null) return Json.fail("订单不存在");
        if ("2".equals(req.p("op"))) {
            Users.User u = req.user();
            if (u == null || o.shop != u.uid) return Json.fail("订单不存在");
            if (!REFUND_UPLOAD.equals(o.refund)) return Json.fail("该订单无需上传退款凭证");
            if (req.p("img").isEmpty()) return Json.fail("请选择退款凭证");
            o.voucherImg = req.p("img");
            o.voucherText = req.p("content").trim();
            o.voucherTime = time(System.currentTimeMillis());
            o.refund = REFUND_VIEW;
            return Json.ok("提交成功", null);
        }
        if (!REFUND_VIEW.equals(o.refund)) return Json.fail("暂无退款凭证");
        return Json.ok("", Json.map("img", o.voucherImg, "content", o.voucherText, "create_time", o.voucherTime));
    }

    /** The user's messages of the kind (op 1 system, 2 order), newest first. */
    private synchronized List<Message> inbox(Users.User u, int op) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.uid == u.uid && m.op == op) out.add(0, m);
        }
        return out;
    }

    /** How many of the user's messages of kind op are unread. */
    synchronized int unread(Users.User u, int op) {
        int unread = 0;
        for (Message m : inbox(u, op)) if (!m.read) unread++;
        return unread;
    }

    private synchronized Object summary(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        for (Order o : orders.values()) expire(o);
        Map<String, Object> r = Json.map("code", 200, "result", 1);
        for (int op = 1; op <= 2; op++) {
            List<Message> box = inbox(u, op);
            String kind = op == 1 ? "system" : "order";
            r.put(kind + "Count", String.valueOf(unread(u, op)));
            r.put(kind + "Title", box.isEmpty() ? "暂无消息" : box.get(0).title);
            r.put(kind + "Time", box.isEmpty() ? "" : time(box.get(0).time));
        }
        return r;
    }

    /** A page of the user's messages of kind op; the page's messages are then read. */
    private synchronized Object messages(Req req) {
        Users.User u = req.user();
        if (u == null) return Json.fail("请先登录");
        List<Message> box = inbox(u, req.i("op", 1));
        int per = Math.max(1, req.i("per", 20)), page = Math.max(1, req.i("n", 1));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(box.size(), page * per); i++) {
            Message m = box.get(i);
            m.read = true;
            rows.add(Json.map("id", m.id, "title", m.title, "content", m.content, "text", m.text,
                    "create_time", time(m.time), "examine", m.examine, "isdetails", m.details != null ? "1" : "0"));
        }
        return Json.map("code", 200, "result", 1, "list", rows);
    }

    private synchronized Object message(Req req) {
        for (Message m : messages) {
            if (m.id.equals(req.p("id")) && m.details != null) {
                return Json.map("code", 200, "result", 1, "title", m.title, "content", m.details);
            }
        }
        return Json.fail("消息不存在");
    }

    private static String title(int status) {
        switch (status) {
            case NEW: return "待接单";
            case ACCEPTED: return "待付款";
            case PAID: return "待服务";
            case EVALUATED: return "已完成";
            case COMPLAINED: return "被投诉";
            default: return "已取消";
        }
    }

    private static String prompt(int status) {
        switch (status) {
            case NEW: return "请在{time}内接单，超时订单将自动取消";
            case ACCEPTED: return "已接单，等待用户付款";
            case PAID: return "用户已付款，请按时上门服务";
            case EVALUATED: return "用户已评价，订单已完成";
            case COMPLAINED: return "用户已投诉，请及时处理";
            default: return "订单已取消";
        }
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }
}
