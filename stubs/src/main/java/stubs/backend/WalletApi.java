/*
 * Registers wallet, VIP and propaganda handlers on a Backend, keeping bills, withdrawals and
 * propaganda applications as maps in its in-memory tables. At registration it seeds the reference
 * stars into the propaganda table as indexed rows. Prices and purse sums pass through money, which
 * rounds to two places half up, and are stored back as plain strings. credit changes the purse and
 * appends the bill while holding the Backend's lock. Every application row is created by
 * newApplication, which gives it its id, order number and starting state and adds it to the table.
 * fill, own, tab and listed then read or change that same row in place. The VIP and
 * paid-application handlers give OrderApi.pay a callback, so their changes happen only when that
 * callback runs.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for the wallet, VIP membership and star propaganda (shopping has none).
 * Wallet: the balance is the user's purse; bills are rows of table "bills" {bonus_id, user_id, create_date,
 * origin_type (1 notice bonus, 2 sale bonus, 3 withdrawal), number_type (1 in, 2 out), price}.
 * VIP: the tiers are backend.json's vipTiers; one is bought for oneself or, by an agent, for one of the agent's artists.
 * Propaganda: an application is a row of table "propaganda"; status 0 unpaid, 1 under review, 2 being indexed, 3 failed
 * (at review while stage is 1, at indexing while stage is 2), 4 indexed; refund_status 1 refunding, 2 refunded.
 * Reviewing, indexing and refunding are the platform's work, which no screen of the app does. backend.json's
 * "propaganda" holds the price, the banners and the stars already indexed. A member whose tier has is_baidu applies free.
 * Pay endpoints answer through OrderApi.pay: a membership or a paid application takes effect only when OrderApi.paid
 * reports the payment, which tests alone call.
 */
public class WalletApi {

    private static final String BUCKET = "szjm-ylsj/";

    static void register(Backend b) {
        JsonObject propaganda = b.reference.getAsJsonObject("propaganda");
        for (JsonElement star : propaganda.getAsJsonArray("stars")) {
            Map<String, Object> row = newApplication(b, null);
            for (Map.Entry<String, JsonElement> field : star.getAsJsonObject().entrySet()) {
                row.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : null);
            }
            row.put("photos", Arrays.asList(((String) row.get("photos")).split(",")));
            row.put("status", 4);
            row.put("stage", 2);
        }

        b.register("wallet/bill", call -> {
            Map<String, Object> user = call.user();
            String date = call.get("date");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> bill : b.table("bills")) {
                if (user.get("user_id").equals(bill.get("user_id")) && (date == null || ((String) bill.get("create_date")).startsWith(date + "-"))) {
                    rows.add(bill);
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> bill) -> (String) bill.get("create_date")).reversed());
            Map<String, Object> data = Backend.page(call, rows, "orders");
            data.put("purse", user.get("purse"));
            return data;
        });
        b.register("wallet/get_cash", call -> {
            Map<String, Object> user = call.user();
            String account = call.need("account_number");
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.need("put_forward"));
            } catch (NumberFormatException e) {
                throw new Backend.Fail("提现金额有误");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw new Backend.Fail("提现金额有误");
            }
            BigDecimal purse = new BigDecimal(String.valueOf(user.get("purse")));
            if (amount.compareTo(purse) > 0) {
                throw new Backend.Fail("余额不足");
            }
            credit(b, user, amount.negate().toPlainString(), 3, now());
            b.table("withdrawals").add(AccountApi.map("user_id", user.get("user_id"), "account_number", account,
                    "put_forward", amount.setScale(2).toPlainString(), "create_date", now(), "state", 0));
            return null;
        });

        b.register("vip/get_info", call -> b.reference.get("vipTiers"));
        b.register("vip/open", call -> {
            Map<String, Object> user = call.user();
            JsonObject tier = null;
            for (JsonElement each : b.reference.getAsJsonArray("vipTiers")) {
                if (each.getAsJsonObject().get("vip_id").getAsInt() == call.integer("vip_id", 0)) {
                    tier = each.getAsJsonObject();
                }
            }
            if (tier == null) {
                throw new Backend.Fail("会员类型错误");
            }
            Map<String, Object> member = user;
            if (call.get("artist_id") != null) {
                member = b.findUser("user_id", call.get("artist_id"));
                if (OrderApi.number(user.get("is_agent")) != 2 || member == null || !user.get("user_id").equals(member.get("agent_id"))) {
                    throw new Backend.Fail("该艺人不是您旗下的艺人");
                }
            }
            int vipId = tier.get("vip_id").getAsInt();
            if (OrderApi.number(member.get("vip_type")) > vipId) {
                throw new Backend.Fail("当前会员等级更高，不能开通低等级会员");
            }
            payType(call);
            Map<String, Object> paidFor = member;
            return OrderApi.pay(b, call, money(tier.get("price").getAsString()), tier.get("vip_name").getAsString(),
                    () -> openVip(paidFor, vipId));
        });

        b.register("propaganda/star", call -> {
            String keywords = call.get("keywords") == null ? "" : call.get("keywords").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : listed(b)) {
                if (String.valueOf(row.get("name")).contains(keywords) || String.valueOf(row.get("artist_type")).contains(keywords)) {
                    rows.add(AccountApi.map("spread_id", row.get("spread_id"), "name", row.get("name"), "artist_type",
                            row.get("artist_type"), "sort", OrderApi.number(row.get("sort")), "photo", String.join(",", urls(b, row))));
                }
            }
            return Backend.page(call, rows, "advertises");
        });
        b.register("propaganda/star_ad", call -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (JsonElement path : propaganda.getAsJsonArray("banners")) {
                banners.add(AccountApi.map("advertise_path", b.url(path.getAsString())));
            }
            List<Map<String, Object>> advertises = new ArrayList<>();
            for (Map<String, Object> row : listed(b)) {
                advertises.add(AccountApi.map("photo", urls(b, row).get(0)));
            }
            return AccountApi.map("banners", banners, "advertises", advertises);
        });
        b.register("propaganda/detail", call -> {
            Map<String, Object> row = application(b, call.need("spread_id"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (String url : urls(b, row)) {
                photos.add(AccountApi.map("file_path", url));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"name", "height", "occupation", "homeplace", "nation", "constellation", "personal_profile", "personal_works"}) {
                data.put(key, row.get(key));
            }
            data.put("personalPhotos", photos);
            return data;
        });
        b.register("propaganda/click_want", call -> charge(b, call.user()));
        b.register("propaganda/get_price", call -> {
            call.user();
            return propaganda.get("price").getAsString();
        });
        b.register("propaganda/submit", call -> {
            Map<String, Object> user = call.user();
            String flag = call.need("flag");
            if (!flag.equals(charge(b, user))) {
                throw new Backend.Fail("申请费用有变，请重新进入");
            }
            if (flag.equals("0")) {
                payType(call);
            }
            Map<String, Object> row = fill(b, call, new LinkedHashMap<>());
            newApplication(b, row).put("user_id", user.get("user_id"));
            row.put("status", flag.equals("1") ? 1 : 0);
            if (flag.equals("1")) {
                return null;
            }
            return OrderApi.pay(b, call, money(propaganda.get("price").getAsString()), "明星宣传", () -> {
                row.put("paid", true);
                row.put("status", 1);
            });
        });
        b.register("propaganda/submit_again", call -> {
            Map<String, Object> row = own(b, call);
            if (OrderApi.number(row.get("status")) != 3 || OrderApi.number(row.get("stage")) != 1 || OrderApi.number(row.get("refund_status")) != 0) {
                throw new Backend.Fail("该申请不能重新提交");
            }
            fill(b, call, row);
            row.put("status", 1);
            row.put("failse_reason", null);
            return null;
        });
        b.register("propaganda/order", call -> {
            Map<String, Object> user = call.user();
            int type = call.integer("order_type", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("propaganda")) {
                if (user.get("user_id").equals(row.get("user_id")) && tab(row) == type) {
                    rows.add(0, row);
                }
            }
            return Backend.page(call, rows, "orders");
        });
        b.register("propaganda/refund", call -> {
            Map<String, Object> row = own(b, call);
            if (OrderApi.number(row.get("status")) != 3 || OrderApi.number(row.get("refund_status")) != 0) {
                throw new Backend.Fail("该订单不能取消推广");
            }
            if (Boolean.TRUE.equals(row.get("paid"))) {
                row.put("refund_status", 1);
            } else {
                b.table("propaganda").remove(row);
            }
            return null;
        });
    }

    /**
     * Moves money into (a positive amount) or out of (a negative one) the user's purse with its bill, dated as given
     * ("yyyy-MM-dd HH:mm:ss"). Bonuses are the platform's work, which no screen does: tests credit them.
     */
    public static void credit(Backend b, Map<String, Object> user, String amount, int originType, String date) {
        synchronized (b) {
            BigDecimal money = money(amount);
            user.put("purse", money(String.valueOf(user.get("purse"))).add(money).toPlainString());
            b.table("bills").add(AccountApi.map("bonus_id", Integer.parseInt(b.newId()), "user_id", user.get("user_id"),
                    "create_date", date, "origin_type", originType, "number_type", money.signum() >= 0 ? 1 : 2,
                    "price", money.abs().toPlainString()));
        }
    }

    private static void openVip(Map<String, Object> member, int vipId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar end = Calendar.getInstance();
        // The same tier again extends the membership from its end; a higher one starts today.
        if (OrderApi.number(member.get("vip_type")) == vipId && member.get("vip_enddate") != null) {
            try {
                Date current = format.parse((String) member.get("vip_enddate"));
                if (current.after(end.getTime())) {
                    end.setTime(current);
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        end.add(Calendar.YEAR, 1);
        member.put("vip_type", vipId);
        member.put("vip_enddate", format.format(end.getTime()));
    }

    /** "1" when the user's tier includes the Baidu promotion (free application), else "0" (paid). */
    private static String charge(Backend b, Map<String, Object> user) {
        for (JsonElement tier : b.reference.getAsJsonArray("vipTiers")) {
            JsonObject each = tier.getAsJsonObject();
            if (each.get("vip_id").getAsInt() == OrderApi.number(user.get("vip_type")) && each.get("is_baidu").getAsInt() == 1) {
                return "1";
            }
        }
        return "0";
    }

    private static void payType(Backend.Call call) {
        if (call.integer("pay_type", 0) != 1 && call.integer("pay_type", 0) != 2) {
            throw new Backend.Fail("支付方式错误");
        }
    }

    private static Map<String, Object> newApplication(Backend b, Map<String, Object> row) {
        if (row == null) {
            row = new LinkedHashMap<>();
        }
        String id = b.newId();
        row.put("spread_id", Integer.parseInt(id));
        row.put("order_id", "TG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        row.put("create_date", now());
        row.put("status", 1);
        row.put("stage", 1);
        row.put("refund_status", 0);
        row.put("failse_reason", null);
        row.put("paid", false);
        b.table("propaganda").add(row);
        return row;
    }

    /** The application form of submit and submit_again, into the row. */
    private static Map<String, Object> fill(Backend b, Backend.Call call, Map<String, Object> row) {
        String name = call.need("name");
        String profile = call.need("personal_profile");
        List<String> photos = Arrays.asList(call.need("personalPhotos").split(","));
        List<String> works = call.get("workPhotos") == null ? new ArrayList<>() : Arrays.asList(call.get("workPhotos").split(","));
        if (photos.size() != 3 || works.size() > 2) {
            throw new Backend.Fail("请上传3张个人照片，作品照片最多2张");
        }
        for (String photo : photos) {
            if (!b.objects.containsKey(BUCKET + photo)) {
                throw new Backend.Fail("照片上传失败，请重新提交");
            }
        }
        String province = region(b, call.need("province_id"));
        String city = region(b, call.need("city_id"));
        row.put("name", name);
        row.put("personal_profile", profile);
        for (String key : new String[]{"nation", "constellation", "artist_type", "height", "occupation", "personal_works", "province_id", "city_id", "area_id"}) {
            row.put(key, call.get(key));
        }
        row.put("homeplace", province.equals(city) ? city : province + city);
        List<String> keys = new ArrayList<>();
        for (String photo : photos) {
            keys.add(BUCKET + photo);
        }
        row.put("photos", keys);
        List<String> workKeys = new ArrayList<>();
        for (String photo : works) {
            workKeys.add(BUCKET + photo);
        }
        row.put("work_photos", workKeys);
        return row;
    }

    private static String region(Backend b, String id) {
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                return area.getAsJsonObject().get("region_name").getAsString();
            }
        }
        throw new Backend.Fail("请选择籍贯");
    }

    /** The public list: applications being indexed or indexed, hottest first. */
    private static List<Map<String, Object>> listed(Backend b) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table("propaganda")) {
            int status = OrderApi.number(row.get("status"));
            if ((status == 2 || status == 4) && OrderApi.number(row.get("refund_status")) == 0) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> OrderApi.number(row.get("sort"))).reversed());
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<String> urls(Backend b, Map<String, Object> row) {
        List<String> urls = new ArrayList<>();
        for (String path : (List<String>) row.get("photos")) {
            urls.add(b.url(path));
        }
        return urls;
    }

    private static Map<String, Object> application(Backend b, String id) {
        for (Map<String, Object> row : b.table("propaganda")) {
            if (id.equals(String.valueOf(row.get("spread_id")))) {
                return row;
            }
        }
        throw new Backend.Fail("该明星宣传不存在");
    }

    private static Map<String, Object> own(Backend b, Backend.Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> row = application(b, call.need("spread_id"));
        if (!user.get("user_id").equals(row.get("user_id"))) {
            throw new Backend.Fail("该明星宣传不存在");
        }
        return row;
    }

    /** The order tab an application shows in: 1 under review, 2 being indexed, 3 indexed, 4 closed; 0 unpaid. */
    private static int tab(Map<String, Object> row) {
        int status = OrderApi.number(row.get("status"));
        if (OrderApi.number(row.get("refund_status")) != 0) {
            return 4;
        } else if (status == 3) {
            return OrderApi.number(row.get("stage"));
        }
        return status == 4 ? 3 : status;
    }

    private static BigDecimal money(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
