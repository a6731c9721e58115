/*
 * Registers the account endpoints on the given Backend, each one reading its call and replying
 * with data or throwing Backend.Fail. Passwords are stored in the Backend's secrets under
 * "password:" plus the user_id, and logins hand back the user with a fresh token. The captchas
 * from issueCaptcha can be checked only once. Some calls depend on order. Registration needs a
 * token from get_token; send_register_captcha only checks that it exists, while register removes
 * it. change_phone_old_phone_vail stores a verified flag that change_phone removes and requires,
 * and change_phone then drops the old token.
 */
package stubs.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend stand-in's account endpoints: tokens, captchas, register, the logins, passwords, phones and the user's
 * info. Passwords arrive hex-encoded, as the app's ConvertUtils.bytes2HexString sends them.
 */
@SuppressWarnings("unchecked")
class AccountApi {

    static void register(Backend b) {
        b.register("user/get_token", call -> {
            String token = b.newId() + Long.toHexString(System.nanoTime());
            b.table("register_tokens").add(map("token", token));
            return token;
        });
        b.register("user/send_register_captcha", call -> {
            String phone = call.need("phone");
            if (b.findUser("phone", phone) != null) {
                throw new Backend.Fail("该手机号已注册");
            }
            if (!b.table("register_tokens").contains(map("token", call.need("token")))) {
                throw new Backend.Fail("数据异常");
            }
            b.issueCaptcha(phone);
            return null;
        });
        b.register("user/register", call -> {
            String phone = call.need("phone");
            if (!b.table("register_tokens").remove(map("token", call.need("token")))) {
                throw new Backend.Fail("数据异常");
            }
            if (!b.checkCaptcha(phone, call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            if (b.findUser("phone", phone) != null) {
                throw new Backend.Fail("该手机号已注册");
            }
            Map<String, Object> user = newUser(b, phone);
            b.secrets.put("password:" + user.get("user_id"), password(call.need("password")));
            return null;
        });
        b.register("user/login", call -> {
            Map<String, Object> user = b.findUser("phone", call.need("phone"));
            if (user == null || !password(call.need("password")).equals(b.secrets.get("password:" + user.get("user_id")))) {
                throw new Backend.Fail("账号或密码错误");
            }
            return login(b, user);
        });
        b.register("user/send_captcha_sms", call -> {
            b.issueCaptcha(call.need("phone"));
            return null;
        });
        b.register("user/sms_login", call -> {
            String phone = call.need("phone");
            if (!b.checkCaptcha(phone, call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            Map<String, Object> user = b.findUser("phone", phone);
            return login(b, user != null ? user : newUser(b, phone));
        });
        // WeChat's sign-in can't be had here: the code names the WeChat account, whose user is made at its first login.
        b.register("user/we_chat_login", call -> {
            String code = call.need("code");
            Object user = b.secrets.computeIfAbsent("wechat:" + code, k -> newUser(b, null));
            return login(b, (Map<String, Object>) user);
        });
        b.register("user/forget_password_send_captcha", call -> {
            String phone = call.need("phone");
            if (b.findUser("phone", phone) == null) {
                throw new Backend.Fail("该手机号未注册");
            }
            b.issueCaptcha(phone);
            return null;
        });
        b.register("user/forget_password", call -> {
            String phone = call.need("phone");
            Map<String, Object> user = b.findUser("phone", phone);
            if (user == null || !b.checkCaptcha(phone, call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            b.secrets.put("password:" + user.get("user_id"), password(call.need("password")));
            return null;
        });
        b.register("user/send_change_pwd_sms", call -> {
            b.issueCaptcha((String) call.user().get("phone"));
            return null;
        });
        b.register("user/change_pwd", call -> {
            Map<String, Object> user = call.user();
            if (!b.checkCaptcha((String) user.get("phone"), call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            b.secrets.put("password:" + user.get("user_id"), password(call.need("password")));
            return null;
        });
        b.register("user/bind_phone_send_captcha", call -> {
            call.user();
            String phone = call.need("phone");
            if (b.findUser("phone", phone) != null) {
                throw new Backend.Fail("该手机号已被绑定");
            }
            b.issueCaptcha(phone);
            return null;
        });
        b.register("user/bind_phone", call -> {
            Map<String, Object> user = call.user();
            String phone = call.need("phone");
            if (!b.checkCaptcha(phone, call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            user.put("phone", phone);
            return null;
        });
        b.register("user/change_phone_old_phone_captcha", call -> {
            b.issueCaptcha(oldPhone(call));
            return null;
        });
        b.register("user/change_phone_old_phone_vail", call -> {
            Map<String, Object> user = call.user();
            if (!b.checkCaptcha(oldPhone(call), call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            b.secrets.put("verified:" + user.get("user_id"), true);
            return null;
        });
        b.register("user/change_phone_new_phone_captcha", call -> {
            call.user();
            String phone = call.need("phone");
            if (b.findUser("phone", phone) != null) {
                throw new Backend.Fail("该手机号已被绑定");
            }
            b.issueCaptcha(phone);
            return null;
        });
        b.register("user/change_phone", call -> {
            Map<String, Object> user = call.user();
            String phone = call.need("phone");
            if (b.secrets.remove("verified:" + user.get("user_id")) == null || !b.checkCaptcha(phone, call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            user.put("phone", phone);
            b.tokens.remove(call.get("token"));
            return login(b, user);
        });
        b.register("user/get_user_info", call -> call.user());
    }

    private static String oldPhone(Backend.Call call) {
        Object phone = call.user().get("phone");
        if (phone == null || !phone.equals(call.get("phone"))) {
            throw new Backend.Fail("手机号不正确");
        }
        return (String) phone;
    }

    static Map<String, Object> newUser(Backend b, String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        String id = b.newId();
        user.put("id", Integer.parseInt(id));
        user.put("user_id", id);
        user.put("username", phone == null ? "微信用户" + id : "用户" + phone.substring(7));
        user.put("phone", phone);
        user.put("gender", 1);
        user.put("province_id", "0");
        user.put("city_id", "0");
        user.put("area_id", "0");
        user.put("fans", 0);
        user.put("follow", 0);
        user.put("purse", "0.00");
        user.put("is_actor", 0);
        user.put("is_agent", 0);
        user.put("vip_type", 0);
        b.users.add(user);
        return user;
    }

    private static Map<String, Object> login(Backend b, Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        data.put("token", b.login(user));
        return data;
    }

    /** The hex the app sends, read back into the password (either case). */
    private static String password(String hex) {
        try {
            byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();
            return new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            throw new Backend.Fail("密码格式错误");
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
