// Part of the backend stand-in (see BackendServer): the shop's wallet. Balances, bank accounts
// (cards), takings (paid orders, handed on by OrdersApi's pay), withdrawals and balance records,
// kept in memory per user. A withdrawal takes the chosen takings' total from the balance, and is
// refused above the balance.
//   MyMoney, ACCOUNTSLIST, SAVEACCOUNTS, GETACCOUNTINFO, DELETEACCOUNTS, BALANCE, clearingOrder,
//   withdraw; routes get_shop_proceed, get_shop_withdraw, get_shop_withdraw_detail
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MoneyApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static class Account {
        public String id, account_bank, account_branck, make_accounts, accounts_uname, bank_type = "", is_default = "0";
    }

    /** A paid order: what the customer paid, the deductions, and what the shop receives (total). */
    public static class Taking {
        public int id;
        public String order_number, display, nickname = "顾客", headimg = "";
        public BigDecimal money, discount, djb, service, taxi, total;
        public LocalDateTime time = LocalDateTime.now();
        public boolean withdrawn;
    }

    public static class Withdrawal {
        public String id, create_time, account_bank, make_accounts, reject = "";
        public BigDecimal fee, balance;
        /** 0 under review, 1 paid out, 2 refused. */
        public int state;
        public LocalDateTime time = LocalDateTime.now();
        final List<Taking> orders = new ArrayList<>();
    }

    public static class Wallet {
        public BigDecimal balance = BigDecimal.ZERO, total = BigDecimal.ZERO, withdrawing = BigDecimal.ZERO;
        /** 1 stops withdrawing; stopText says why. */
        public int stopFlag;
        public String stopText = "";
        public final List<Account> accounts = new ArrayList<>();
        public final List<Taking> takings = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        /** Balance records, newest last: create_time, fee, czfs (0 taking, 1 withdrawal, 2 refused), display, reject. */
        public final List<Map<String, Object>> records = new ArrayList<>();
    }

    private final Map<Integer, Wallet> wallets = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100);

    public Wallet wallet(Users.User u) {
        return wallets.computeIfAbsent(u.uid, k -> new Wallet());
    }

    /** A paid order (its number) of the service: the shop receives money less discount, djb and service fee, plus taxi. */
    public synchronized Taking pay(Users.User u, String number, String service, double money, double discount, double djb,
                                   double serviceFee, double taxi) {
        Taking t = new Taking();
        t.id = nextId.incrementAndGet();
        t.order_number = number;
        t.display = service;
        t.money = amount(money);
        t.discount = amount(discount);
        t.djb = amount(djb);
        t.service = amount(serviceFee);
        t.taxi = amount(taxi);
        t.total = t.money.subtract(t.discount).subtract(t.djb).subtract(t.service).add(t.taxi);
        Wallet w = wallet(u);
        w.takings.add(t);
        w.balance = w.balance.add(t.total);
        w.total = w.total.add(t.total);
        w.records.add(record("+" + text(t.total), "0", "订单收款 " + t.order_number, ""));
        return t;
    }

    /** What the user's takings of today come to. */
    public synchronized BigDecimal today(Users.User u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Taking t : wallet(u).takings) {
            if (t.time.toLocalDate().equals(java.time.LocalDate.now())) sum = sum.add(t.total);
        }
        return sum;
    }

    /** The back office's answer to a withdrawal: paid out, or refused with the reason (money back to the balance). */
    public synchronized void review(String withdrawalId, boolean pass, String reason) {
        for (Wallet w : wallets.values()) {
            for (Withdrawal d : w.withdrawals) {
                if (!d.id.equals(withdrawalId) || d.state != 0) continue;
                w.withdrawing = w.withdrawing.subtract(d.fee);
                if (pass) {
                    d.state = 1;
                } else {
                    d.state = 2;
                    d.reject = reason;
                    w.balance = w.balance.add(d.fee);
                    for (Taking t : d.orders) t.withdrawn = false;
                    w.records.add(record("+" + text(d.fee), "2", "提现驳回", reason));
                }
                return;
            }
        }
    }

    void register(BackendServer s) {
        s.on("MyMoney", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Wallet w = wallet(u);
            return Json.ok("", Json.map("balance", text(w.balance), "total", text(w.total), "withdrawing", text(w.withdrawing),
                    "is_bind_bank", w.accounts.isEmpty() ? "0" : "1", "stop_flag", w.stopFlag, "text", w.stopText));
        });
        s.on("ACCOUNTSLIST", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Map<String, Object> reply = Json.ok("", null);
            reply.put("accounts", page(wallet(u).accounts, req));
            return reply;
        });
        s.on("SAVEACCOUNTS", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return saveAccount(u, req.p("id"), req.p("account_bank"), req.p("account_branck"), req.p("make_accounts"),
                    req.p("accounts_uname"), req.p("bank_type"), req.p("is_default"));
        });
        s.on("GETACCOUNTINFO", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Account a = find(wallet(u), req.p("id"));
            if (a == null) return Json.fail("账户不存在");
            Map<String, Object> reply = Json.ok("", null);
            reply.putAll(Json.map("id", a.id, "account_bank", a.account_bank, "account_branck", a.account_branck,
                    "make_accounts", a.make_accounts, "accounts_uname", a.accounts_uname));
            return reply;
        });
        s.on("DELETEACCOUNTS", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Wallet w = wallet(u);
            synchronized (this) {
                Account a = find(w, req.p("id"));
                if (a == null) return Json.fail("账户不存在");
                w.accounts.remove(a);
                if (a.is_default.equals("1") && !w.accounts.isEmpty()) w.accounts.get(0).is_default = "1";
            }
            return Json.ok("删除成功", null);
        });
        s.on("BALANCE", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Wallet w = wallet(u);
            Map<String, Object> reply = Json.ok("", null);
            reply.put("total", text(w.balance));
            reply.put("jl", "0.00");
            reply.put("list", page(newestFirst(w.records), req));
            return reply;
        });
        s.on("get_shop_proceed", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Map<String, List<Taking>> days = new LinkedHashMap<>();
            for (Taking t : newestFirst(wallet(u).takings)) {
                if (inMonth(t.time, req)) days.computeIfAbsent(t.time.format(DAY), k -> new ArrayList<>()).add(t);
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, List<Taking>> day : days.entrySet()) {
                BigDecimal sum = BigDecimal.ZERO;
                List<Object> server = new ArrayList<>();
                for (Taking t : day.getValue()) {
                    sum = sum.add(t.total);
                    server.add(Json.map("type", 1, "money", t.money, "discount_money", t.discount, "djb_money", t.djb,
                            "service_money", t.service, "taxi_money", t.taxi, "act_money", 0, "headimg", t.headimg,
                            "total_cny", text(t.total), "order_number", t.order_number, "display", t.display,
                            "pay_date", t.time.format(TIME), "nickname", t.nickname, "insurance_count", 0));
                }
                data.add(Json.map("date", day.getKey(), "total_price", sum, "order_count", server.size(), "server", server));
            }
            return Json.ok("", data);
        });
        s.on("get_shop_withdraw", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            List<Object> data = new ArrayList<>();
            for (Withdrawal d : newestFirst(wallet(u).withdrawals)) {
                if (inMonth(d.time, req) && (req.p("state").isEmpty() || req.p("state").equals(String.valueOf(d.state)))) {
                    data.add(row(d));
                }
            }
            return Json.ok("", data);
        });
        s.on("get_shop_withdraw_detail", req -> {
            for (Wallet w : wallets.values()) {
                for (Withdrawal d : w.withdrawals) {
                    if (d.id.equals(req.p("id"))) return Json.ok("", row(d));
                }
            }
            return Json.fail("记录不存在");
        });
        s.on("clearingOrder", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            Map<String, List<Object>> days = new LinkedHashMap<>();
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            for (Taking t : newestFirst(wallet(u).takings)) {
                if (t.withdrawn) continue;
                String day = t.time.format(DAY);
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(Json.map("create_time", t.time.format(TIME),
                        "id", t.id, "label", t.display, "order_number", t.order_number, "pay_time", t.time.format(TIME),
                        "shop_name", u.nickname, "total_cny", t.total));
                sums.merge(day, t.total, BigDecimal::add);
            }
            List<Object> data = new ArrayList<>();
            for (String day : days.keySet()) data.add(Json.map("datas", days.get(day), "key", day, "sum", sums.get(day)));
            return Json.ok("", data);
        });
        s.on("withdraw", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            return withdraw(u, req.p("account_id"), req.p("ids"));
        });
    }

    /** Adds (id "") or changes an account; is_default "1" makes it the default, and a user's first account is. */
    public synchronized Map<String, Object> saveAccount(Users.User u, String id, String bank, String branch, String number,
                                                        String name, String bankType, String isDefault) {
        number = number.replace(" ", "");
        if (bank.trim().isEmpty() || number.isEmpty() || name.trim().isEmpty()) return Json.fail("请填写完整的账户信息");
        Wallet w = wallet(u);
        Account a;
        if (id.isEmpty()) {
            a = new Account();
            a.id = String.valueOf(nextId.incrementAndGet());
            if (w.accounts.stream().noneMatch(x -> x.is_default.equals("1"))) a.is_default = "1";
            w.accounts.add(a);
        } else {
            a = find(w, id);
            if (a == null) return Json.fail("账户不存在");
        }
        a.account_bank = bank.trim();
        a.account_branck = branch.trim();
        a.make_accounts = number;
        a.accounts_uname = name.trim();
        if (!bankType.isEmpty()) a.bank_type = bankType;
        if (isDefault.equals("1")) {
            for (Account x : w.accounts) x.is_default = x == a ? "1" : "0";
        }
        return Json.ok("保存成功", null);
    }

    /** Withdraws the takings (ids joined by ",") to the account; refused above the balance. */
    public synchronized Map<String, Object> withdraw(Users.User u, String accountId, String ids) {
        Wallet w = wallet(u);
        Account a = find(w, accountId);
        if (a == null) return Json.fail("请选择到账账户");
        Withdrawal d = new Withdrawal();
        d.fee = BigDecimal.ZERO;
        for (String id : ids.split(",")) {
            Taking t = w.takings.stream().filter(x -> String.valueOf(x.id).equals(id.trim())).findFirst().orElse(null);
            if (t == null || t.withdrawn || d.orders.contains(t)) return Json.fail("订单不可提现");
            d.orders.add(t);
            d.fee = d.fee.add(t.total);
        }
        if (d.fee.signum() <= 0) return Json.fail("提现金额须大于0");
        if (d.fee.compareTo(w.balance) > 0) return Json.fail("余额不足");
        for (Taking t : d.orders) t.withdrawn = true;
        w.balance = w.balance.subtract(d.fee);
        w.withdrawing = w.withdrawing.add(d.fee);
        d.id = String.valueOf(nextId.incrementAndGet());
        d.create_time = d.time.format(TIME);
        d.account_bank = a.account_bank;
        d.make_accounts = "**** **** **** " + a.make_accounts.substring(Math.max(0, a.make_accounts.length() - 4));
        d.balance = w.balance;
        w.withdrawals.add(d);
        w.records.add(record("-" + text(d.fee), "1", "提现", ""));
        return Json.ok("提现申请已提交", null);
    }

    private static Map<String, Object> row(Withdrawal d) {
        String[] states = {"审核中", "已到账", "已驳回"};
        return Json.map("id", d.id, "fee", text(d.fee), "create_time", d.create_time, "state", states[d.state],
                "state_code", String.valueOf(d.state), "balance", text(d.balance), "account_bank", d.account_bank,
                "make_accounts", d.make_accounts, "reject", d.reject);
    }

    private static Map<String, Object> record(String fee, String czfs, String display, String reject) {
        return Json.map("create_time", LocalDateTime.now().format(TIME), "fee", fee, "czfs", czfs, "display", display,
                "reject", reject);
    }

    private static Account find(Wallet w, String id) {
        for (Account a : w.accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    private static boolean inMonth(LocalDateTime t, Req req) {
        return t.getYear() == req.i("year", -1) && t.getMonthValue() == req.i("month", -1);
    }

    /** Page n (from 1) of per items. */
    private static <T> List<T> page(List<T> all, Req req) {
        int per = Math.max(1, req.i("per", 20));
        int from = Math.min(all.size(), Math.max(0, (req.i("n", 1) - 1) * per));
        return new ArrayList<>(all.subList(from, Math.min(from + per, all.size())));
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static BigDecimal amount(double v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
