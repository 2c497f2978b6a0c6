// Part of the backend stand-in (see BackendServer): the accounts' endpoints: SMS codes behind the
// captcha gate, log in, register, passwords, the bound phone, the WeChat phone binding, and the
// review flag of the companion-app banner.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

    /** The key the app mixes into its request signature. */
    static final String APP_KEY = "bixinshop";

    /** PHOTO_VALIDATION: whether the captcha guards the codes, and how many a day go without it. */
    public boolean captcha = true;
    public int freeCodes = 3;
    /** SHNEHE: while the app is in a store's review, the companion-app banner is hidden. */
    public boolean inReview = false;

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCode = new ConcurrentHashMap<>();
    private final Map<String, Integer> wechat = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Users users;
    private BackendServer server;

    /** The last code texted to the phone, as its owner reads it; null if none. */
    public String code(String phone) {
        return lastCode.get(phone);
    }

    /** Whether the code is the one last sent to the phone for the purpose; a good code is used up. */
    public boolean checkCode(String phone, String type, String code) {
        return !code.isEmpty() && codes.remove(phone + "|" + type, code);
    }

    /** The uid of the account the WeChat user (unionid) is bound to; null if none. */
    public Integer wechatUser(String unionid) {
        return wechat.get(unionid);
    }

    void register(BackendServer s) {
        users = s.users;
        server = s;
        s.on("PHOTO_VALIDATION", req -> Json.ok("", Json.map("auth", captcha ? "1" : "0", "num", freeCodes)));
        s.on("SHNEHE", req -> Json.map("code", 200, "status", inReview ? 1 : 0, "result", 1));
        s.on("SENDMSG", this::sendCode);
        s.on("userLogin", this::login);
        s.on("REGISTER", req -> {
            String phone = req.p("mobile");
            if (!isPhone(phone)) return Json.fail("请输入正确的手机号码");
            if (users.byPhone(phone) != null) return Json.fail("该手机号已注册");
            if (req.p("password").isEmpty()) return Json.fail("请输入密码");
            if (!req.p("password").equals(req.p("confirm"))) return Json.fail("两次密码输入不一致");
            if (!req.p("agreement").equals("1")) return Json.fail("请同意入驻协议");
            if (!checkCode(phone, "1", req.p("code"))) return Json.fail("验证码错误");
            users.register(phone, req.p("password"));
            return Json.ok("注册成功", null);
        });
        s.on("FORGETPWD", req -> {
            Users.User u = users.byPhone(req.p("mobile"));
            if (u == null) return Json.fail("该手机号未注册");
            if (req.p("n_password").isEmpty()) return Json.fail("请输入新密码");
            if (!checkCode(u.phone, "2", req.p("code"))) return Json.fail("验证码错误");
            u.password = req.p("n_password");
            return Json.ok("密码修改成功", null);
        });
        s.on("CHANFEPASSWORD", req -> {
            Users.User u = req.user();
            if (u == null) return Json.fail("请先登录");
            if (u.password.isEmpty() || !u.password.equals(req.p("originalCipher"))) return Json.fail("原密码错误");
            if (req.p("newPassword").isEmpty()) return Json.fail("请填写新密码");
            if (!req.p("newPassword").equals(req.p("confirmPassword"))) return Json.fail("两次密码输入不一致");
            u.password = req.p("newPassword");
            return Json.ok("修改成功", null);
        });
        s.on("PHONEBINDING", req -> {
            Users.User u = req.user();
            String phone = req.p("mobile");
            if (u == null) return Json.fail("请先登录");
            if (!isPhone(phone)) return Json.fail("请输入正确的手机号码");
            if (users.byPhone(phone) != null) return Json.fail("该手机号已绑定其他账号");
            if (!checkCode(phone, "3", req.p("code"))) return Json.fail("验证码错误");
            u.phone = phone;
            return Json.ok("改绑成功", null);
        });
        s.on("bind_mobile_login", this::bindWechat);
    }

    private Object sendCode(Req req) throws Exception {
        String phone = req.p("mobile");
        String type = req.p("type");
        if (!req.p("sign").isEmpty() && !req.p("sign").equals(sign(req))) return Json.fail("签名错误");
        if (!isPhone(phone)) return Json.fail("请输入正确的手机号码");
        if (type.equals("1") && users.byPhone(phone) != null) return Json.fail("该手机号已注册");
        if ((type.equals("2") || type.equals("logon_account")) && users.byPhone(phone) == null) {
            return Json.fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "|" + type, code);
        lastCode.put(phone, code);
        return Json.ok("发送成功", null);
    }

    private Object login(Req req) throws Exception {
        if (!req.p("sign").equals(sign(req))) return Json.fail("签名错误");
        Users.User u = users.byPhone(req.p("username"));
        if (u == null) return Json.fail("该手机号未注册");
        if (!req.p("code").isEmpty()) {
            if (!checkCode(u.phone, "logon_account", req.p("code"))) return Json.fail("验证码错误");
        } else if (u.password.isEmpty() || !u.password.equals(req.p("password"))) {
            return Json.fail("账号或密码错误");
        }
        String token = users.login(u);
        return Json.ok("登录成功", Json.map("api_token", token, "nickname", u.nickname, "avatar", u.avatar,
                "mobile", u.phone, "realname", realName(u), "username", u.nickname, "user_id", u.uid));
    }

    /** The user's name as verified (true_name), else as given when applying to join; "" if neither. */
    private String realName(Users.User u) {
        for (boolean company : new boolean[]{false, true}) {
            ServicesApi.Auth a = server.services.auth(u, company);
            if (a != null && a.is_pass == 1) return a.fields.getOrDefault("true_name", "");
        }
        synchronized (server.onboarding) {
            OnboardingApi.Application a = server.onboarding.applications.get(u.uid);
            return a == null ? "" : a.fields.getOrDefault("realname", "");
        }
    }

    /** Binds a phone to a WeChat user (the phone's account, or a new one for a new phone) and logs it in. */
    private Object bindWechat(Req req) {
        String phone = req.p("mobile");
        if (req.p("unionid").isEmpty()) return Json.map("msg", "微信授权失败", "result", 0);
        if (!checkCode(phone, "3", req.p("mcode"))) return Json.map("msg", "验证码错误", "result", 0);
        Users.User u = users.byPhone(phone);
        int type = 1;
        if (u == null) {
            u = users.register(phone, "");
            u.nickname = req.p("nickname");
            u.avatar = req.p("headimgurl");
            type = 0;
        }
        wechat.put(req.p("unionid"), u.uid);
        return Json.map("msg", "绑定成功", "result", Json.map("nick", u.nickname, "uid", u.uid, "head", u.avatar, "type", type,
                "api_token", users.login(u)));
    }

    /** The request's signature as the app makes it: its other fields, sorted, then the app key. */
    private static String sign(Req req) throws Exception {
        Map<String, String> fields = new TreeMap<>(req.params);
        fields.remove("sign");
        StringBuilder plain = new StringBuilder();
        fields.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.append(APP_KEY).toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static boolean isPhone(String s) {
        return s.matches("1[3-9]\\d{9}");
    }
}
