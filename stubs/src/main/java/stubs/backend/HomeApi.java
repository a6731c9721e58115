package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for home, the "my" pages, the profile, settings, update check, cities and areas.
 * The newest version and the customer service number are reference data in backend.json; fans and follows are read
 * from the shared table "follows" {user_id (the follower), artist_id}.
 */
class HomeApi {

    /** The bucket the app's AliOSSUtil uploads to; a head photo is saved as the object's address. */
    private static final String BUCKET = "szjm-ylsj";

    static void register(Backend b) {
        b.register("common/check_version_update", call -> {
            Map<String, Object> version = AccountApi.map();
            for (Map.Entry<String, JsonElement> field : b.reference.getAsJsonObject("version").entrySet()) {
                version.put(field.getKey(), Backend.GSON.fromJson(field.getValue(), Object.class));
            }
            version.put("file_path", b.url((String) version.get("file_path")));
            return version;
        });
        b.register("common/customer_service_phone", call -> b.reference.get("customerServicePhone").getAsString());
        b.register("common/get_area", call -> {
            List<Map<String, Object>> areas = new ArrayList<>();
            for (JsonObject area : areas(b, call.integer("areaid", 0))) {
                areas.add(AccountApi.map("id", area.get("id").getAsLong(), "region_name", area.get("region_name").getAsString()));
            }
            return AccountApi.map("areaid", call.get("areaid"), "areaname", call.get("areaname"), "arealist", areas);
        });
        b.register("common/get_city", call -> {
            List<Map<String, Object>> citys = new ArrayList<>();
            for (JsonObject province : areas(b, 0)) {
                for (JsonObject city : areas(b, province.get("id").getAsLong())) {
                    citys.add(AccountApi.map("id", city.get("id").getAsLong(), "region_name", city.get("region_name").getAsString()));
                }
            }
            List<Map<String, Object>> hotCitys = new ArrayList<>();
            for (JsonElement id : b.reference.getAsJsonArray("hotCitys")) {
                hotCitys.add(AccountApi.map("city_id", id.getAsLong(), "cityname", areaName(b, id.getAsString())));
            }
            return AccountApi.map("citys", citys, "hotCitys", hotCitys);
        });
        b.register("user/edit_user_info", call -> {
            Map<String, Object> user = call.user();
            user.put("username", call.need("username"));
            user.put("gender", call.integer("gender", 1));
            user.put("birthday", call.get("birthday"));
            for (String level : new String[]{"province", "city", "area"}) {
                String id = call.get(level + "_id");
                if (id != null) {
                    user.put(level + "_id", id);
                    user.put(level + "name", areaName(b, id));
                }
            }
            String headPhoto = call.get("head_photo");
            if (headPhoto != null) {
                if (!b.objects.containsKey(BUCKET + "/" + headPhoto)) {
                    throw new Backend.Fail("头像未上传");
                }
                user.put("head_photo", b.url(BUCKET + "/" + headPhoto));
            }
            return null;
        });
        b.register("user/my_fans", call -> {
            String me = String.valueOf(call.user().get("user_id"));
            boolean fans = call.integer("type", 1) == 1;
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> follows = b.table("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                Map<String, Object> follow = follows.get(i);
                if (me.equals(String.valueOf(follow.get(fans ? "artist_id" : "user_id")))) {
                    Map<String, Object> other = b.findUser("user_id", follow.get(fans ? "user_id" : "artist_id"));
                    if (other != null) {
                        rows.add(AccountApi.map("user_id", other.get("user_id"), "username", other.get("username"),
                                "head_photo", other.get("head_photo"), "label_name", other.get("label_name")));
                    }
                }
            }
            return Backend.page(call, rows, "fans");
        });
        b.register("user/feedback", call -> {
            b.table("feedback").add(AccountApi.map("user_id", call.user().get("user_id"), "content", call.need("content")));
            return null;
        });
    }

    /** The areas (provinces for 0) whose parent is the given one, in the data file's order. */
    private static List<JsonObject> areas(Backend b, long parent) {
        List<JsonObject> areas = new ArrayList<>();
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("parent").getAsLong() == parent) {
                areas.add(area.getAsJsonObject());
            }
        }
        return areas;
    }

    private static String areaName(Backend b, String id) {
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                return area.getAsJsonObject().get("region_name").getAsString();
            }
        }
        return null;
    }
}
