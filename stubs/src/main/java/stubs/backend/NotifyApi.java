package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for casting notices: the public list and detail, collections, posting, my notices,
 * closing and publishing again, the artists matched to a notice; also the artist labels and price ranges the notice
 * screens pick from. Notices are rows of the shared table "notices" (status 1 open, 4 closed); the publisher's
 * contacts go only to a VIP (vip_type != 0) and to the publisher.
 */
class NotifyApi {

    /** The OSS bucket the app uploads posters to (the stand-in keeps its objects under "bucket/key"). */
    private static final String BUCKET = "szjm-ylsj";

    static void register(Backend b) {
        b.register("artist/get_label", call -> b.reference.get("labels"));
        b.register("artist/get_price_range", call -> b.reference.get("priceRanges"));
        b.register("notify/list", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> notice : newestFirst(b)) {
                if (Integer.valueOf(1).equals(notice.get("status"))
                        && (call.get("actor_type") == null || call.get("actor_type").equals(notice.get("actor_type")))
                        && (call.get("city_id") == null || call.get("city_id").equals(notice.get("city_id")))) {
                    rows.add(view(b, notice, false));
                }
            }
            return Backend.page(call, rows, "announcement");
        });
        b.register("notify/detail", call -> {
            Map<String, Object> notice = notice(b, call.need("announcement_id"));
            Map<String, Object> user = call.get("token") == null ? null : call.user();
            boolean vip = user != null && (user.get("vip_type") instanceof Number && ((Number) user.get("vip_type")).intValue() != 0
                    || mine(notice, user));
            Map<String, Object> data = view(b, notice, vip);
            Map<String, Object> collection = user == null ? null : collection(b, user, notice.get("announcement_id"));
            data.put("collection_id", collection == null ? null : collection.get("collection_id"));
            return data;
        });
        b.register("notify/collection", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> notice = notice(b, call.need("announcement_id"));
            if (collection(b, user, notice.get("announcement_id")) != null) {
                throw new Backend.Fail("已收藏该通告");
            }
            b.table("notice_collections").add(AccountApi.map("collection_id", b.newId(), "user_id", user.get("user_id"),
                    "announcement_id", notice.get("announcement_id")));
            return null;
        });
        b.register("notify/collection_cancel", call -> {
            Map<String, Object> user = call.user();
            String id = call.need("collection_id");
            for (Iterator<Map<String, Object>> it = b.table("notice_collections").iterator(); it.hasNext(); ) {
                Map<String, Object> collection = it.next();
                if (id.equals(collection.get("collection_id")) && user.get("user_id").equals(collection.get("user_id"))) {
                    it.remove();
                    return null;
                }
            }
            throw new Backend.Fail("未收藏该通告");
        });
        b.register("notify/post", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("announcement_id", b.newId());
            notice.put("user_id", user.get("user_id"));
            notice.put("announcement_title", call.need("announcement_title"));
            notice.put("details", call.need("details"));
            notice.put("actor_type", call.need("actor_type"));
            notice.put("label_name", label(b, call.get("actor_type")));
            notice.put("min_price", Integer.parseInt(call.need("min_price")));
            notice.put("max_price", Integer.parseInt(call.need("max_price")));
            notice.put("start_date", call.need("start_date"));
            notice.put("end_date", call.need("end_date"));
            notice.put("province_id", call.get("province_id"));
            notice.put("city_id", call.get("city_id"));
            notice.put("area_id", call.get("area_id"));
            notice.put("cityname", areaName(b, call.get("city_id")));
            notice.put("areaname", areaName(b, call.get("area_id")));
            notice.put("address", call.need("address"));
            notice.put("link_phone", call.need("link_phone"));
            notice.put("weixin", call.get("weixin"));
            String poster = call.get("poster_path");
            if (poster != null && !b.objects.containsKey(BUCKET + "/" + poster)) {
                throw new Backend.Fail("海报未上传");
            }
            notice.put("poster_path", poster == null ? null : b.url(BUCKET + "/" + poster));
            notice.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            notice.put("price", "0");
            notice.put("status", 1);
            b.table("notices").add(notice);
            return null;
        });
        b.register("notify/my_post", call -> {
            Map<String, Object> user = call.user();
            String month = call.get("date") == null ? null : call.get("date").substring(0, 7);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> notice : newestFirst(b)) {
                if (mine(notice, user) && (month == null || ((String) notice.get("create_date")).startsWith(month))) {
                    rows.add(view(b, notice, true));
                }
            }
            return Backend.page(call, rows, "announcement");
        });
        b.register("notify/my_collection", call -> {
            Map<String, Object> user = call.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> collections = b.table("notice_collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                if (user.get("user_id").equals(collections.get(i).get("user_id"))) {
                    rows.add(view(b, notice(b, (String) collections.get(i).get("announcement_id")), false));
                }
            }
            return Backend.page(call, rows, "announcement");
        });
        b.register("notify/my_detail", call -> {
            Map<String, Object> notice = myNotice(b, call);
            Map<String, Object> data = view(b, notice, true);
            data.put("counts", matches(b, notice).size());
            return data;
        });
        b.register("notify/change_state", call -> {
            Map<String, Object> notice = myNotice(b, call);
            // type 1 publishes a closed notice again, type 2 closes an open one
            int type = call.integer("type", 0);
            if ((type != 1 && type != 2) || notice.get("status").equals(type == 1 ? 1 : 4)) {
                throw new Backend.Fail("通告状态不可更改");
            }
            notice.put("status", type == 1 ? 1 : 4);
            return null;
        });
        b.register("notify/match_artist", call -> Backend.page(call, matches(b, myNotice(b, call)), "artistlist"));
    }

    private static List<Map<String, Object>> newestFirst(Backend b) {
        List<Map<String, Object>> notices = new ArrayList<>(b.table("notices"));
        Collections.reverse(notices);
        return notices;
    }

    private static Map<String, Object> notice(Backend b, String id) {
        for (Map<String, Object> notice : b.table("notices")) {
            if (id.equals(notice.get("announcement_id"))) {
                return notice;
            }
        }
        throw new Backend.Fail("通告不存在");
    }

    private static Map<String, Object> myNotice(Backend b, Backend.Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> notice = notice(b, call.need("announcement_id"));
        if (!mine(notice, user)) {
            throw new Backend.Fail("通告不存在");
        }
        return notice;
    }

    private static boolean mine(Map<String, Object> notice, Map<String, Object> user) {
        return user.get("user_id").equals(notice.get("user_id"));
    }

    private static Map<String, Object> collection(Backend b, Map<String, Object> user, Object noticeId) {
        for (Map<String, Object> collection : b.table("notice_collections")) {
            if (user.get("user_id").equals(collection.get("user_id")) && noticeId.equals(collection.get("announcement_id"))) {
                return collection;
            }
        }
        return null;
    }

    /** A notice as the app reads it, with the publisher's name and head; the contacts only when asked for. */
    private static Map<String, Object> view(Backend b, Map<String, Object> notice, boolean contacts) {
        Map<String, Object> row = new LinkedHashMap<>(notice);
        Map<String, Object> publisher = b.findUser("user_id", notice.get("user_id"));
        row.put("username", publisher.get("username"));
        row.put("head_photo", publisher.get("head_photo"));
        if (!contacts) {
            row.remove("link_phone");
            row.remove("weixin");
        }
        return row;
    }

    /** The artists (is_actor 2) whose label is the notice's. */
    private static List<Map<String, Object>> matches(Backend b, Map<String, Object> notice) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> user : b.users) {
            if (Integer.valueOf(2).equals(user.get("is_actor")) && user.get("label_name") != null
                    && Arrays.asList(String.valueOf(user.get("label_name")).split("[ ,，、]+")).contains(notice.get("label_name"))) {
                rows.add(AccountApi.map("user_id", user.get("user_id"), "username", user.get("username"),
                        "head_photo", user.get("head_photo"), "label_name", user.get("label_name")));
            }
        }
        return rows;
    }

    private static String label(Backend b, String id) {
        for (JsonElement label : b.reference.getAsJsonArray("labels")) {
            if (label.getAsJsonObject().get("label_id").getAsString().equals(id)) {
                return label.getAsJsonObject().get("label_name").getAsString();
            }
        }
        throw new Backend.Fail("没有该艺人类型");
    }

    private static String areaName(Backend b, String id) {
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            JsonObject row = area.getAsJsonObject();
            if (row.get("id").getAsString().equals(id)) {
                return row.get("region_name").getAsString();
            }
        }
        return "";
    }
}
