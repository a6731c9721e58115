/*
 * Registers handlers on a Backend that keep artists' price rows and blessing-video orders as
 * mutable maps in its in-memory tables. At registration it seeds price rows from the reference
 * data: it looks up each artist by phone with findUser and writes record_days into that user map,
 * so those users have to be present by then. The handlers find rows through shared helpers. artist
 * decides whose prices a call concerns. fee and order return the matching row or throw
 * Backend.Fail with a message. userOrder and artistOrder check who owns an order before inState
 * rejects one whose status has moved. Each transition overwrites the status field of the stored
 * map in place, so later lookups see it at once, and the move to status 4 happens only when the
 * callback given to OrderApi.pay runs.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for blessing videos and the artist's prices.
 * Prices are rows of table "appearance_fees" (type 1: an activity label with min_price~max_price, booked through
 * order/*; type 2: a blessing video label with one price); the preloaded artists get theirs from "appearanceFees" in
 * backend.json, the labels an artist may add are "labels" (type 1) and "videoFees" (type 2). An artist's turnaround is
 * record_days on the user row.
 * Video orders are rows of table "video_orders". Status: 1 wait take, 2 wait payment, 3 refused, 4 wait upload, 5 wait
 * confirmation, 6 confirmed, 7 1st feedback, 8 uploaded again, 9 2nd feedback, 10 uploaded again (a 3rd feedback keeps
 * it here), 11 platform steps in, 12 closed and refunded (the platform's work, no screen does it). The video and its
 * cover are OSS uploads (bucket szjm-ylsj) the artist made; details give their addresses on this stand-in.
 */
public class VideoApi {

    private static final String BUCKET = "szjm-ylsj/";

    static void register(Backend b) {
        if (b.reference.has("appearanceFees")) {
            for (JsonElement element : b.reference.getAsJsonArray("appearanceFees")) {
                JsonObject fee = element.getAsJsonObject();
                Map<String, Object> artist = b.findUser("phone", fee.get("phone").getAsString());
                artist.put("record_days", 3);
                addFee(b, artist, Backend.GSON.fromJson(fee, Map.class));
            }
        }
        b.register("artist/get_appearance_fee", call -> {
            Map<String, Object> artist = artist(b, call);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("record_days", OrderApi.number(artist.get("record_days")));
            data.put("fees", fees(b, artist, 1));
            data.put("videos", fees(b, artist, 2));
            return data;
        });
        b.register("artist/close_appearance_fee", call -> {
            b.table("appearance_fees").remove(fee(b, artist(b, call), call.need("appearancefee_id")));
            return null;
        });
        b.register("artist/edit_appearance_fee", call -> {
            Map<String, Object> fee = fee(b, artist(b, call), call.need("appearancefee_id"));
            if (OrderApi.number(fee.get("type")) == 1) {
                int min = price(call.get("min_price")).intValue();
                int max = price(call.get("max_price")).intValue();
                if (min > max) {
                    throw new Backend.Fail("价格区间不正确");
                }
                fee.put("min_price", String.valueOf(min));
                fee.put("max_price", String.valueOf(max));
            } else {
                fee.put("price", price(call.get("price")).toPlainString());
            }
            return null;
        });
        b.register("artist/edit_record_day", call -> {
            Map<String, Object> artist = artist(b, call);
            try {
                int days = Integer.parseInt(call.need("record_days").trim());
                if (days > 0) {
                    artist.put("record_days", days);
                    return null;
                }
            } catch (NumberFormatException ignored) {
            }
            throw new Backend.Fail("请输入正确的录制周期");
        });
        b.register("artist/other_appearance_fees", call -> {
            Map<String, Object> artist = artist(b, call);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fees", others(b, artist, "labels", 1));
            data.put("videos", others(b, artist, "videoFees", 2));
            return data;
        });
        b.register("artist/add_appearance_fees", call -> {
            Map<String, Object> artist = artist(b, call);
            JsonArray list = new JsonParser().parse(call.need("appearanceFeeList")).getAsJsonArray();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement element : list) {
                Map<String, Object> row = Backend.GSON.fromJson(element, Map.class);
                String labelId = String.valueOf(element.getAsJsonObject().get("label_id").getAsInt());
                Map<String, Object> label = null;
                for (String key : Arrays.asList("labels", "videoFees")) {
                    for (Map<String, Object> other : others(b, artist, key, key.equals("labels") ? 1 : 2)) {
                        if (labelId.equals(String.valueOf(other.get("label_id")))) {
                            label = other;
                        }
                    }
                }
                if (label == null) {
                    throw new Backend.Fail("该项目已开通");
                }
                row.putAll(AccountApi.map("label_id", Integer.parseInt(labelId), "label_name", label.get("label_name"), "type", label.get("type")));
                for (String key : OrderApi.number(label.get("type")) == 1 ? Arrays.asList("min_price", "max_price") : Arrays.asList("price")) {
                    if (row.get(key) == null) {
                        throw new Backend.Fail("请设置" + label.get("label_name") + "的价格");
                    }
                    row.put(key, price(String.valueOf(row.get(key))).toPlainString());
                }
                rows.add(row);
            }
            for (Map<String, Object> row : rows) {
                addFee(b, artist, row);
            }
            return null;
        });

        b.register("video/record_for_me_label", call -> {
            call.user();
            Map<String, Object> artist = OrderApi.artist(b, call.need("artist_id"));
            List<Map<String, Object>> labels = new ArrayList<>();
            for (Map<String, Object> fee : fees(b, artist, 2)) {
                labels.add(AccountApi.map("label_id", fee.get("label_id"), "label_name", fee.get("label_name"), "price", fee.get("price")));
            }
            return AccountApi.map("labels", labels, "record_days", String.valueOf(OrderApi.number(artist.get("record_days"))));
        });
        b.register("video/record_for_me_submit", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = OrderApi.artist(b, call.need("artist_id"));
            if (OrderApi.number(user.get("is_actor")) == 2) {
                throw new Backend.Fail("你是艺人，无法预约");
            }
            Map<String, Object> fee = fee(b, artist, 2, call.need("label_id"), "对不起，该艺人未开通录制视频功能！");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("recordvideo_id", Integer.parseInt(b.newId()));
            order.put("user_id", user.get("user_id"));
            order.put("artist_id", artist.get("user_id"));
            order.put("label_id", fee.get("label_id"));
            order.put("label_name", fee.get("label_name"));
            order.put("price", fee.get("price"));
            order.put("blessings", call.need("blessings"));
            order.put("is_show", call.integer("is_show", 1));
            order.put("end_date", call.need("end_date"));
            order.put("create_date", OrderApi.now());
            order.put("status", 1);
            order.put("feedBack", new ArrayList<Map<String, Object>>());
            b.table("video_orders").add(order);
            return null;
        });
        b.register("video/order_list", call -> {
            Map<String, Object> user = call.user();
            int type = call.integer("status_type", 0);
            if (type < 0 || type > 7) {
                throw new Backend.Fail("订单状态类型错误");
            }
            Map<String, Object> artist = call.get("artist_id") != null ? OrderApi.actingFor(b, user, call.get("artist_id"))
                    : type == 0 ? user : null;
            List<Integer> states = Arrays.asList(new Integer[][]{{}, {1}, {2}, {3, 12}, {4}, {5, 8, 10}, {6}, {7, 9, 11}}[type]);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> orders = new ArrayList<>(b.table("video_orders"));
            Collections.reverse(orders);
            for (Map<String, Object> order : orders) {
                if (artist != null ? artist.get("user_id").equals(order.get("artist_id"))
                        : user.get("user_id").equals(order.get("user_id")) && states.contains(OrderApi.number(order.get("status")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String key : Arrays.asList("recordvideo_id", "blessings", "end_date", "price", "status")) {
                        row.put(key, order.get(key));
                    }
                    row.put("name", b.findUser("user_id", order.get(artist != null ? "user_id" : "artist_id")).get("username"));
                    rows.add(row);
                }
            }
            return Backend.page(call, rows, "onlines");
        });
        b.register("video/order_refuse", call -> {
            Map<String, Object> order = artistOrder(b, call, 1);
            order.put("refuse_reason", call.need("refuse_reason"));
            order.put("refuse_date", OrderApi.now());
            order.put("status", 3);
            return null;
        });
        b.register("video/artist_take_order", call -> {
            Map<String, Object> order = artistOrder(b, call, 1);
            order.put("receipt_date", OrderApi.now());
            order.put("status", 2);
            return null;
        });
        b.register("video/blessing_detail", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> order = order(b, call.need("recordvideo_id"));
            if (!user.get("user_id").equals(order.get("user_id"))) {
                OrderApi.actingFor(b, user, (String) order.get("artist_id"));
            }
            Map<String, Object> data = new LinkedHashMap<>(order);
            for (String key : Arrays.asList("video_path", "videoconver")) {
                data.put(key, order.get(key) == null ? null : b.url(BUCKET + order.get(key)));
            }
            data.put("name", b.findUser("user_id", order.get("artist_id")).get("username"));
            return data;
        });
        b.register("video/blessing_pay", call -> {
            Map<String, Object> order = userOrder(b, call, 2);
            return OrderApi.pay(b, call, new BigDecimal((String) order.get("price")), order.get("label_name"), () -> {
                order.put("pay_date", OrderApi.now());
                order.put("status", 4);
            });
        });
        b.register("video/blessing_submit", call -> {
            Map<String, Object> order = artistOrder(b, call, 4, 7, 9);
            for (String key : Arrays.asList("video_path", "videoconver")) {
                if (!b.objects.containsKey(BUCKET + call.need(key))) {
                    throw new Backend.Fail("视频未上传");
                }
                order.put(key, call.get(key));
            }
            order.put("upload_date", OrderApi.now());
            order.put("status", OrderApi.number(order.get("status")) + 1);
            return null;
        });
        b.register("video/blessing_user_confirm", call -> {
            Map<String, Object> order = userOrder(b, call, 5, 8, 10);
            order.put("confirm_date", OrderApi.now());
            order.put("status", 6);
            return null;
        });
        b.register("video/blessing_user_feedback", call -> {
            Map<String, Object> order = userOrder(b, call, 5, 8, 10);
            List<Map<String, Object>> feedBack = feedBack(order);
            if (feedBack.size() >= 3) {
                throw new Backend.Fail("该订单到达反馈上限，请直接反馈给平台处理");
            }
            feedBack.add(AccountApi.map("feedback_id", Integer.parseInt(b.newId()), "recordvideo_id", order.get("recordvideo_id"),
                    "create_date", OrderApi.now(), "feedback_info", call.need("feedback_info")));
            int status = OrderApi.number(order.get("status"));
            order.put("status", status == 5 ? 7 : status == 8 ? 9 : 10);
            return null;
        });
        b.register("video/blessing_user_intervention", call -> {
            Map<String, Object> order = userOrder(b, call, 5, 8, 10);
            if (feedBack(order).size() < 3) {
                throw new Backend.Fail("反馈未达上限，请先反馈给艺人");
            }
            order.put("status", 11);
            return null;
        });
    }

    /** The artist's open prices of the type (1 activity, 2 blessing video). */
    static List<Map<String, Object>> fees(Backend b, Map<String, Object> artist, int type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> fee : b.table("appearance_fees")) {
            if (artist.get("user_id").equals(fee.get("artist_id")) && OrderApi.number(fee.get("type")) == type) {
                rows.add(fee);
            }
        }
        return rows;
    }

    /** The artist's open price of the type for the label; refused with the message when there is none. */
    static Map<String, Object> fee(Backend b, Map<String, Object> artist, int type, String labelId, String refusal) {
        for (Map<String, Object> fee : fees(b, artist, type)) {
            if (String.valueOf(fee.get("label_id")).equals(labelId)) {
                return fee;
            }
        }
        throw new Backend.Fail(refusal);
    }

    private static void addFee(Backend b, Map<String, Object> artist, Map<String, Object> fields) {
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("appearancefee_id", Integer.parseInt(b.newId()));
        fee.put("artist_id", artist.get("user_id"));
        fee.put("type", OrderApi.number(fields.get("type")));
        fee.put("label_id", OrderApi.number(fields.get("label_id")));
        fee.put("label_name", fields.get("label_name"));
        for (String key : Arrays.asList("min_price", "max_price", "price")) {
            fee.put(key, fields.get(key) == null ? null : new BigDecimal(String.valueOf(fields.get(key))).stripTrailingZeros().toPlainString());
        }
        b.table("appearance_fees").add(fee);
    }

    /** The reference labels of the key the artist has no price for yet, as rows to be priced. */
    private static List<Map<String, Object>> others(Backend b, Map<String, Object> artist, String key, int type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        outer:
        for (JsonElement element : b.reference.getAsJsonArray(key)) {
            int labelId = element.getAsJsonObject().get("label_id").getAsInt();
            for (Map<String, Object> fee : fees(b, artist, type)) {
                if (OrderApi.number(fee.get("label_id")) == labelId) {
                    continue outer;
                }
            }
            rows.add(AccountApi.map("appearancefee_id", 0, "label_id", labelId, "type", type,
                    "label_name", element.getAsJsonObject().get("label_name").getAsString(), "min_price", null, "max_price", null, "price", null));
        }
        return rows;
    }

    /** The artist whose prices the call is about: artist_id for an agent, else the caller, who must be an artist. */
    private static Map<String, Object> artist(Backend b, Backend.Call call) {
        Map<String, Object> user = call.user();
        if (call.get("artist_id") != null) {
            return OrderApi.actingFor(b, user, call.get("artist_id"));
        } else if (OrderApi.number(user.get("is_actor")) != 2) {
            throw new Backend.Fail("你还不是艺人");
        }
        return user;
    }

    private static Map<String, Object> fee(Backend b, Map<String, Object> artist, String id) {
        for (Map<String, Object> fee : fees(b, artist, 1)) {
            if (id.equals(String.valueOf(fee.get("appearancefee_id")))) {
                return fee;
            }
        }
        for (Map<String, Object> fee : fees(b, artist, 2)) {
            if (id.equals(String.valueOf(fee.get("appearancefee_id")))) {
                return fee;
            }
        }
        throw new Backend.Fail("该项目不存在");
    }

    private static BigDecimal price(String text) {
        try {
            BigDecimal value = new BigDecimal(text.trim());
            if (value.signum() > 0) {
                return value.stripTrailingZeros();
            }
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        throw new Backend.Fail("请输入正确的价格");
    }

    private static Map<String, Object> order(Backend b, String id) {
        for (Map<String, Object> order : b.table("video_orders")) {
            if (id.equals(String.valueOf(order.get("recordvideo_id")))) {
                return order;
            }
        }
        throw new Backend.Fail("订单不存在");
    }

    /** The booker's order, which must be in one of the states. */
    private static Map<String, Object> userOrder(Backend b, Backend.Call call, Integer... states) {
        Map<String, Object> order = order(b, call.need("recordvideo_id"));
        if (!call.user().get("user_id").equals(order.get("user_id"))) {
            throw new Backend.Fail("订单不存在");
        }
        return inState(order, states);
    }

    /** The order of the artist the caller acts for, which must be in one of the states. */
    private static Map<String, Object> artistOrder(Backend b, Backend.Call call, Integer... states) {
        Map<String, Object> order = order(b, call.need("recordvideo_id"));
        OrderApi.actingFor(b, call.user(), (String) order.get("artist_id"));
        return inState(order, states);
    }

    private static Map<String, Object> inState(Map<String, Object> order, Integer... states) {
        if (!Arrays.asList(states).contains(OrderApi.number(order.get("status")))) {
            throw new Backend.Fail("订单状态已改变，请刷新");
        }
        return order;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> feedBack(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("feedBack");
    }
}
