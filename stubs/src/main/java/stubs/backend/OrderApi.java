package stubs.backend;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for reservation orders (booking an artist for an event) and their payment, and the
 * notices matched to an artist. Orders are rows of table "reservations"; each keeps its negotiation as the list
 * "communicates" (the booker's request first). Status: 0 wait accept, 1 wait prepayment, 2 wait arrival, 3 wait
 * balance, 4 wait evaluation, 5 done, 6/7/8 negotiating (after the artist's 1st offer, the user's offer, the artist's
 * 2nd offer), 9 platform steps in, 10 closed (the platform's work, no screen does it). Accepting the last offer fixes
 * price and pay_advance (a percentage) and moves the order to 1.
 * Pay endpoints answer what the WeChat and Alipay SDKs take; nothing here pays. A payment is recorded in table
 * "payments" and completes only through {@link #paid(Backend, String)}, which stands in for the pay gateway's
 * notification and is called by tests alone.
 */
public class OrderApi {

    static void register(Backend b) {
        b.register("order/reservation_artist_data", call -> {
            call.user();
            Map<String, Object> artist = artist(b, call.need("artist_id"));
            List<Map<String, Object>> fees = new ArrayList<>();
            for (Map<String, Object> fee : VideoApi.fees(b, artist, 1)) {
                fees.add(AccountApi.map("appearancefee_id", fee.get("appearancefee_id"), "label_id", fee.get("label_id"),
                        "label_name", fee.get("label_name"), "min_price", fee.get("min_price"), "max_price", fee.get("max_price")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fees", fees);
            data.put("flag", 0);
            data.put("announcement", null);
            return data;
        });
        b.register("order/reservation_artist", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = artist(b, call.need("artist_id"));
            if (number(user.get("is_actor")) == 2) {
                throw new Backend.Fail("你是艺人，无法预约");
            }
            Map<String, Object> fee = VideoApi.fee(b, artist, 1, call.need("label_id"), "该艺人未开通此类活动");
            BigDecimal price = money(call.need("price"));
            int payAdvance = percent(call.need("pay_advance"));
            if (call.need("end_date").compareTo(call.need("start_date")) < 0) {
                throw new Backend.Fail("结束时间不能早于开始时间");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("onlinebooking_id", Integer.parseInt(b.newId()));
            order.put("user_id", user.get("user_id"));
            order.put("artist_id", artist.get("user_id"));
            order.put("label_id", fee.get("label_id"));
            order.put("label_name", fee.get("label_name"));
            order.put("theme", call.need("theme"));
            order.put("start_date", call.get("start_date"));
            order.put("end_date", call.get("end_date"));
            order.put("date", call.get("start_date").substring(0, 16) + " 至 " + call.get("end_date").substring(0, 16));
            order.put("cityname", areaName(b, call.get("city_id")));
            order.put("areaname", areaName(b, call.get("area_id")));
            order.put("address", call.need("address"));
            order.put("price", price.toPlainString());
            order.put("pay_advance", String.valueOf(payAdvance));
            order.put("status", 0);
            order.put("create_date", now());
            order.put("communicates", new ArrayList<Map<String, Object>>());
            offer(b, order, user, price, payAdvance);
            b.table("reservations").add(order);
            return null;
        });
        b.register("order/reservation_list", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = call.get("artist_id") != null ? actingFor(b, user, call.get("artist_id"))
                    : number(user.get("is_actor")) == 2 ? user : null;
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> orders = new ArrayList<>(b.table("reservations"));
            Collections.reverse(orders);
            for (Map<String, Object> order : orders) {
                if (artist != null ? artist.get("user_id").equals(order.get("artist_id")) : user.get("user_id").equals(order.get("user_id"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String key : Arrays.asList("onlinebooking_id", "label_name", "theme", "date", "cityname", "areaname", "price", "status")) {
                        row.put(key, order.get(key));
                    }
                    row.put("name", otherSide(b, order, artist != null));
                    rows.add(row);
                }
            }
            return Backend.page(call, rows, "onlines");
        });
        b.register("order/reservation_detail", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            boolean artistSide = !user.get("user_id").equals(order.get("user_id"));
            if (artistSide) {
                actingFor(b, user, (String) order.get("artist_id"));
            }
            Map<String, Object> data = new LinkedHashMap<>(order);
            data.put("name", otherSide(b, order, artistSide));
            return data;
        });
        b.register("order/reservation_accept", call -> {
            Map<String, Object> user = call.user();
            String id = call.need("communicate_id");
            for (Map<String, Object> order : b.table("reservations")) {
                List<Map<String, Object>> communicates = communicates(order);
                Map<String, Object> last = communicates.get(communicates.size() - 1);
                if (!id.equals(String.valueOf(last.get("communicate_id")))) {
                    continue;
                }
                int status = number(order.get("status"));
                if (status == 0 || status == 7) {
                    actingFor(b, user, (String) order.get("artist_id"));
                } else if (status == 6 || status == 8) {
                    booker(user, order);
                } else {
                    throw new Backend.Fail("订单当前状态不能接受");
                }
                order.put("price", last.get("price"));
                order.put("pay_advance", last.get("pay_advance"));
                order.put("accept_date", now());
                order.put("status", 1);
                return null;
            }
            throw new Backend.Fail("该报价已失效");
        });
        b.register("order/reservation_response", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            int status = number(order.get("status"));
            if (status == 0 || status == 7) {
                actingFor(b, user, (String) order.get("artist_id"));
            } else if (status == 6) {
                booker(user, order);
            } else {
                throw new Backend.Fail("订单当前状态不能响应");
            }
            offer(b, order, user, money(call.need("price")), percent(call.need("pay_advance")));
            order.put("status", status == 0 ? 6 : status == 6 ? 7 : 8);
            return null;
        });
        b.register("order/reservation_arrive", call -> {
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            actingFor(b, call.user(), (String) order.get("artist_id"));
            if (number(order.get("status")) != 2) {
                throw new Backend.Fail("订单当前状态不能确认到达");
            }
            if (!new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(((String) order.get("start_date")).substring(0, 10))) {
                throw new Backend.Fail("活动当天才能确认到达");
            }
            order.put("status", 3);
            return null;
        });
        b.register("order/reservation_intervention", call -> {
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            booker(call.user(), order);
            if (number(order.get("status")) != 8) {
                throw new Backend.Fail("订单当前状态不能申请平台介入");
            }
            order.put("status", 9);
            return null;
        });
        b.register("order/reservation_pay", call -> {
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            booker(call.user(), order);
            int status = number(order.get("status"));
            if (status != 1 && status != 3) {
                throw new Backend.Fail("订单当前不需要支付");
            }
            BigDecimal price = money((String) order.get("price"));
            BigDecimal advance = price.multiply(new BigDecimal((String) order.get("pay_advance"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            return pay(b, call, status == 1 ? advance : price.subtract(advance), order.get("theme"), () -> order.put("status", status + 1));
        });
        b.register("order/reservation_to_evaluate", call -> {
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            booker(call.user(), order);
            Map<String, Object> artist = b.findUser("user_id", order.get("artist_id"));
            return AccountApi.map("onlinebooking_id", order.get("onlinebooking_id"), "user_id", artist.get("user_id"),
                    "username", artist.get("username"), "head_photo", artist.get("head_photo"));
        });
        b.register("order/reservation_submit_evaluate", call -> {
            Map<String, Object> order = order(b, call.need("onlinebooking_id"));
            booker(call.user(), order);
            int evaluate = call.integer("evaluate", 0);
            if (number(order.get("status")) != 4) {
                throw new Backend.Fail("订单当前不能评价");
            } else if (evaluate < 1 || evaluate > 5) {
                throw new Backend.Fail("请评价");
            }
            order.put("evaluate", evaluate);
            order.put("evaluate_date", now());
            order.put("status", 5);
            return null;
        });
        b.register("order/match", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = call.get("artist_id") != null ? actingFor(b, user, call.get("artist_id")) : user;
            List<String> labels = Arrays.asList(String.valueOf(artist.get("label_name")).split("[ ,，、]+"));
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> notices = new ArrayList<>(b.table("notices"));
            Collections.reverse(notices);
            for (Map<String, Object> notice : notices) {
                if (Integer.valueOf(1).equals(notice.get("status")) && labels.contains(notice.get("label_name"))) {
                    Map<String, Object> row = new LinkedHashMap<>(notice);
                    Map<String, Object> publisher = b.findUser("user_id", notice.get("user_id"));
                    row.put("username", publisher.get("username"));
                    row.put("head_photo", publisher.get("head_photo"));
                    row.remove("link_phone");
                    row.remove("weixin");
                    rows.add(row);
                }
            }
            return Backend.page(call, rows, "announcement");
        });
    }

    /**
     * The pay gateway's notification that the payment whose WeChat prepayid or Alipay out_trade_no is given went
     * through: the order moves on. Only tests call this; nothing in the app can.
     */
    public static void paid(Backend b, String tradeNo) {
        synchronized (b) {
            for (Map<String, Object> payment : b.table("payments")) {
                if (tradeNo.equals(payment.get("trade_no")) && !Boolean.TRUE.equals(payment.get("paid"))) {
                    payment.put("paid", true);
                    ((Runnable) payment.get("onPaid")).run();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no unpaid payment " + tradeNo);
    }

    /** Records a payment of the amount and answers as the pay_type's SDK takes it: 2 WeChat (a Sign), else Alipay. */
    static Map<String, Object> pay(Backend b, Backend.Call call, BigDecimal amount, Object subject, Runnable onPaid) {
        // WeChat Pay creates a prepayid itself, through its unified order call, and gives it to
        // the backend. This stub makes one up instead, from "wx", a new id and the hex of
        // System.nanoTime. It uses the same made-up number as Alipay's out_trade_no, so no gateway
        // ever knows of it.
        String tradeNo = "wx" + b.newId() + Long.toHexString(System.nanoTime());
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("trade_no", tradeNo);
        payment.put("user_id", call.user().get("user_id"));
        payment.put("amount", amount.toPlainString());
        payment.put("pay_type", call.integer("pay_type", 1));
        payment.put("paid", false);
        payment.put("onPaid", onPaid);
        b.table("payments").add(payment);
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        Object sign;
        if (call.integer("pay_type", 1) == 2) {
            long timestamp = System.currentTimeMillis() / 1000;
            // The sign here is only the upper-case hex of Java's String.hashCode over tradeNo,
            // nonce and timestamp. WeChat Pay's APP sign is instead a digest of the sorted
            // parameters keyed with the merchant's secret, so WeChat would not accept this one.
            // The partnerid is fixed, not a real merchant's.
            sign = AccountApi.map("partnerid", "1900000109", "prepayid", tradeNo, "noncestr", nonce, "timestamp", timestamp,
                    "sign", Integer.toHexString((tradeNo + nonce + timestamp).hashCode()).toUpperCase());
        } else {
            String order = "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\""
                    + amount.toPlainString() + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
            // Alipay wants the order string's values URL-encoded and signed with SHA256withRSA, as
            // sign_type=RSA2 says, with the result Base64-encoded. This stub leaves the values raw
            // and appends the hex of String.hashCode, so the Alipay SDK's pay call would be
            // refused. The app_id is fixed, not a real app's.
            sign = order + "&sign=" + Integer.toHexString(order.hashCode());
        }
        return AccountApi.map("sign", sign);
    }

    private static void offer(Backend b, Map<String, Object> order, Map<String, Object> user, BigDecimal price, int payAdvance) {
        communicates(order).add(AccountApi.map("communicate_id", Integer.parseInt(b.newId()), "user_id", user.get("user_id"),
                "head_photo", user.get("head_photo"), "create_date", now(), "price", price.toPlainString(),
                "pay_advance", String.valueOf(payAdvance)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> communicates(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("communicates");
    }

    private static Map<String, Object> order(Backend b, String id) {
        for (Map<String, Object> order : b.table("reservations")) {
            if (id.equals(String.valueOf(order.get("onlinebooking_id")))) {
                return order;
            }
        }
        throw new Backend.Fail("订单不存在");
    }

    private static void booker(Map<String, Object> user, Map<String, Object> order) {
        if (!user.get("user_id").equals(order.get("user_id"))) {
            throw new Backend.Fail("订单不存在");
        }
    }

    /** The artist the user acts for: the artist self, or an artist whose agent the user is. */
    static Map<String, Object> actingFor(Backend b, Map<String, Object> user, String artistId) {
        Map<String, Object> artist = artist(b, artistId);
        if (!user.get("user_id").equals(artist.get("user_id")) && !user.get("user_id").equals(artist.get("agent_id"))) {
            throw new Backend.Fail("无权操作该艺人的订单");
        }
        return artist;
    }

    static Map<String, Object> artist(Backend b, String artistId) {
        Map<String, Object> artist = b.findUser("user_id", artistId);
        if (artist == null || number(artist.get("is_actor")) != 2) {
            throw new Backend.Fail("艺人不存在");
        }
        return artist;
    }

    /** The name the viewer sees on an order: the booker's for the artist side, the artist's for the booker. */
    private static Object otherSide(Backend b, Map<String, Object> order, boolean artistSide) {
        return b.findUser("user_id", order.get(artistSide ? "user_id" : "artist_id")).get("username");
    }

    private static BigDecimal money(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() > 0) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Backend.Fail("请输入正确的金额");
    }

    private static int percent(String text) {
        try {
            int value = Integer.parseInt(text.trim());
            if (value >= 0 && value <= 100) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Backend.Fail("预付比例应为0到100");
    }

    private static String areaName(Backend b, String id) {
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                return area.getAsJsonObject().get("region_name").getAsString();
            }
        }
        return "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }
}
