package stubs.backend;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for showbiz, artist pages, follows, dynamics, search and my idol.
 * Artists are the users with is_actor 2; a follow is a row {user_id (the follower), artist_id} of the table "follows"
 * and moves the artist's fans and the follower's follow counts; a posted dynamic is a row of the table "dynamics" whose
 * files are the OSS objects the app uploaded. An artist's heat is their fans count. Media fields of the users that are
 * paths of this stand-in (e.g. "static/x.png" in the data file) are answered as its addresses.
 */
class ShowbizApi {

    /** The OSS bucket the app's AliOSSUtil uploads into; uploads are stored under "bucket/key". */
    private static final String BUCKET = "szjm-ylsj/";

    static void register(Backend b) {
        b.register("showbiz/home_data", call -> {
            Map<String, Object> me = viewer(b, call);
            List<Map<String, Object>> ads = new ArrayList<>();
            List<Map<String, Object>> recommends = new ArrayList<>();
            for (Map<String, Object> artist : artists(b, null)) {
                String photo = link(b, first(artist.get("file_path")));
                if (photo != null && ads.size() < 3) {
                    ads.add(AccountApi.map("user_id", artist.get("user_id"), "advertise_path", photo));
                }
                if (recommends.size() < 6) {
                    recommends.add(recommend(b, artist, me));
                }
            }
            return AccountApi.map("advertises", ads, "recommends", recommends);
        });
        b.register("showbiz/dynamic", call -> {
            List<Map<String, Object>> rows = dynamics(b, null);
            Map<String, Object> data = Backend.page(call, rows, "dynamics");
            data.put("totalResult", rows.size());
            return data;
        });
        b.register("showbiz/label", call -> {
            String name = labelName(b, call.need("label_id"));
            Map<String, Object> me = viewer(b, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> artist : artists(b, null)) {
                if (name != null && labels(artist).contains(name)) {
                    Map<String, Object> row = card(b, artist, me);
                    row.put("vip_type", artist.get("vip_type"));
                    row.put("videoconver", link(b, artist.get("videoconver")));
                    row.put("file_path", link(b, artist.get("file_path")));
                    row.put("authorized_video", link(b, artist.get("authorized_video")));
                    rows.add(row);
                }
            }
            return Backend.page(call, rows, "artists");
        });
        b.register("showbiz/search", call -> {
            Map<String, Object> me = viewer(b, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> artist : artists(b, call.get("keywords"))) {
                rows.add(card(b, artist, me));
            }
            return Backend.page(call, rows, "artists");
        });
        b.register("showbiz/post_dynamic", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = user;
            if (call.get("artist_id") != null) {
                artist = artist(b, call.get("artist_id"));
                if (artist != user && !String.valueOf(user.get("user_id")).equals(String.valueOf(artist.get("agent_id")))) {
                    throw new Backend.Fail("该艺人不是您的艺人");
                }
            } else if (number(user.get("is_actor")) != 2) {
                throw new Backend.Fail(number(user.get("is_agent")) == 2 ? "请选择发布人" : "只有艺人或经纪人才能发布动态");
            }
            String content = call.need("content");
            List<String> files = keys(call.get("files"));
            List<String> covers = keys(call.get("videoconvers"));
            List<String> all = new ArrayList<>(files);
            all.addAll(covers);
            for (String key : all) {
                if (!b.objects.containsKey(BUCKET + key)) {
                    throw new Backend.Fail("文件上传失败，请重新发布");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("dynamic_id", Integer.parseInt(b.newId()));
            row.put("user_id", artist.get("user_id"));
            row.put("content", content);
            row.put("file_path", link(b, String.join(",", files)));
            row.put("videoconver", link(b, String.join(",", covers)));
            row.put("file_type", !files.isEmpty() && files.get(0).endsWith(".mp4") ? "2" : "1");
            row.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.put("comments", 0);
            row.put("thumbs", 0);
            b.table("dynamics").add(row);
            return null;
        });

        b.register("artist/detail", call -> {
            Map<String, Object> artist = artist(b, call.need("artist_id"));
            Map<String, Object> me = viewer(b, call);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"user_id", "username", "head_photo", "label_name", "vip_type", "fans",
                    "work_display", "height", "weight", "dimensions"}) {
                data.put(key, artist.get(key));
            }
            data.put("heat", number(artist.get("fans")));
            int thumbs = 0;
            for (Map<String, Object> dynamic : dynamics(b, artist.get("user_id"))) {
                thumbs += number(dynamic.get("thumbs"));
            }
            data.put("thumbs", thumbs);
            data.put("fans_id", follows(b, me, artist) ? me.get("user_id") : null);
            data.put("is_video", artist.containsKey("is_video") ? artist.get("is_video") : 1);
            data.put("artist_introduce", artist.containsKey("artist_introduce") ? artist.get("artist_introduce") : artist.get("introduce"));
            data.put("provincename", areaName(b, artist.get("province_id")));
            data.put("cityname", areaName(b, artist.get("city_id")));
            data.put("videoconver", link(b, artist.get("videoconver")));
            data.put("file_path", link(b, artist.get("file_path")));
            data.put("authorized_video", link(b, artist.get("authorized_video")));
            return data;
        });
        b.register("artist/dynamic", call -> Backend.page(call, dynamics(b, artist(b, call.need("artist_id")).get("user_id")), "dynamics"));
        b.register("artist/follow", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = artist(b, call.need("artist_id"));
            if (artist == user) {
                throw new Backend.Fail("不能关注自己");
            }
            Map<String, Object> follow = AccountApi.map("user_id", user.get("user_id"), "artist_id", artist.get("user_id"));
            int step = b.table("follows").remove(follow) ? -1 : 1;
            if (step > 0) {
                b.table("follows").add(follow);
            }
            artist.put("fans", number(artist.get("fans")) + step);
            user.put("follow", number(user.get("follow")) + step);
            return null;
        });
        // The samples are the artist's blessing videos of VideoApi's orders that the user confirmed (status 6) and let be
        // shown (is_show 1), grouped by label.
        b.register("artist/get_blessing_video", call -> {
            Object artistId = artist(b, call.need("artist_id")).get("user_id");
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> video : b.table("video_orders")) {
                if (String.valueOf(artistId).equals(String.valueOf(video.get("artist_id"))) && number(video.get("status")) == 6
                        && number(video.get("is_show")) == 1) {
                    Map<String, Object> group = groups.computeIfAbsent(String.valueOf(video.get("label_name")),
                            name -> AccountApi.map("label_name", name, "video_path", null, "videoconver", null));
                    group.put("video_path", join(group.get("video_path"), link(b, video.get("video_path"))));
                    group.put("videoconver", join(group.get("videoconver"), link(b, video.get("videoconver"))));
                }
            }
            return new ArrayList<>(groups.values());
        });
        b.register("artist/hot", call -> {
            Map<String, Object> me = viewer(b, call);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> artist : artists(b, null)) {
                if (rows.size() < 9) {
                    rows.add(recommend(b, artist, me));
                }
            }
            return rows;
        });

        b.register("user/my_idol_all_artist", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> artist : artists(b, call.get("keywords"))) {
                rows.add(AccountApi.map("user_id", artist.get("user_id"), "username", artist.get("username"),
                        "head_photo", artist.get("head_photo")));
            }
            return Backend.page(call, rows, "artist");
        });
        b.register("user/set_my_idol", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> artist = artist(b, call.need("artist_id"));
            user.put("idol_id", artist.get("user_id"));
            user.put("idol_name", artist.get("username"));
            return null;
        });
    }

    /** The user the optional token names, or null for a visitor. */
    private static Map<String, Object> viewer(Backend b, Backend.Call call) {
        return call.get("token") == null ? null : b.tokens.get(call.get("token"));
    }

    private static Map<String, Object> artist(Backend b, String id) {
        Map<String, Object> artist = b.findUser("user_id", id);
        if (artist == null || number(artist.get("is_actor")) != 2) {
            throw new Backend.Fail("艺人不存在");
        }
        return artist;
    }

    /** The artists whose name or label holds the keywords (all for none), VIPs first, then by heat. */
    private static List<Map<String, Object>> artists(Backend b, String keywords) {
        String key = keywords == null ? "" : keywords.trim();
        List<Map<String, Object>> artists = new ArrayList<>();
        for (Map<String, Object> user : b.users) {
            if (number(user.get("is_actor")) == 2 && (String.valueOf(user.get("username")).contains(key)
                    || String.valueOf(user.get("label_name")).contains(key))) {
                artists.add(user);
            }
        }
        artists.sort((x, y) -> number(x.get("vip_type")) != number(y.get("vip_type"))
                ? number(y.get("vip_type")) - number(x.get("vip_type")) : number(y.get("fans")) - number(x.get("fans")));
        return artists;
    }

    /** A row of the search and category lists: fans_id is the viewer's id when they follow the artist, else null. */
    private static Map<String, Object> card(Backend b, Map<String, Object> artist, Map<String, Object> me) {
        return AccountApi.map("user_id", artist.get("user_id"), "username", artist.get("username"),
                "head_photo", artist.get("head_photo"), "label_name", artist.get("label_name"),
                "heat", number(artist.get("fans")), "fans_id", follows(b, me, artist) ? me.get("user_id") : null);
    }

    /** A recommended artist: fans_id -100 means not followed. */
    private static Map<String, Object> recommend(Backend b, Map<String, Object> artist, Map<String, Object> me) {
        Map<String, Object> row = card(b, artist, me);
        row.put("vip_type", number(artist.get("vip_type")));
        row.put("fans_id", follows(b, me, artist) ? number(me.get("user_id")) : -100);
        return row;
    }

    private static boolean follows(Backend b, Map<String, Object> me, Map<String, Object> artist) {
        return me != null && b.table("follows").contains(AccountApi.map("user_id", me.get("user_id"), "artist_id", artist.get("user_id")));
    }

    /** The dynamics (of one artist, or all), newest first, with their author's name, photo, label and heat. */
    private static List<Map<String, Object>> dynamics(Backend b, Object artistId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> dynamics = b.table("dynamics");
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            Map<String, Object> dynamic = dynamics.get(i);
            Map<String, Object> author = b.findUser("user_id", dynamic.get("user_id"));
            if (author != null && (artistId == null || artistId.equals(dynamic.get("user_id")))) {
                Map<String, Object> row = new LinkedHashMap<>(dynamic);
                row.put("username", author.get("username"));
                row.put("head_photo", author.get("head_photo"));
                row.put("vip_type", number(author.get("vip_type")));
                row.put("lable_name", author.get("label_name"));
                row.put("heat", number(author.get("fans")));
                row.put("thumbs_id", null);
                rows.add(row);
            }
        }
        return rows;
    }

    private static String labelName(Backend b, String id) {
        for (JsonElement label : b.reference.getAsJsonArray("labels")) {
            if (label.getAsJsonObject().get("label_id").getAsString().equals(id)) {
                return label.getAsJsonObject().get("label_name").getAsString();
            }
        }
        return null;
    }

    private static List<String> labels(Map<String, Object> artist) {
        return Arrays.asList(String.valueOf(artist.get("label_name")).split("[ ,，、]+"));
    }

    private static String areaName(Backend b, Object id) {
        for (JsonElement area : b.reference.getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) {
                return area.getAsJsonObject().get("region_name").getAsString();
            }
        }
        return null;
    }

    /** The comma list's addresses: paths of this stand-in become its URLs, URLs stay. */
    private static String link(Backend b, Object csv) {
        if (csv == null || String.valueOf(csv).isEmpty()) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (String path : String.valueOf(csv).split(",")) {
            urls.add(path.contains("://") ? path : b.url(b.objects.containsKey(BUCKET + path) ? BUCKET + path : path));
        }
        return String.join(",", urls);
    }

    private static String first(Object csv) {
        return csv == null ? null : String.valueOf(csv).split(",")[0];
    }

    private static String join(Object list, String item) {
        return list == null ? item : list + "," + item;
    }

    private static List<String> keys(String csv) {
        List<String> keys = new ArrayList<>();
        if (csv != null) {
            for (String key : csv.split(",")) {
                if (!key.trim().isEmpty()) {
                    keys.add(key.trim());
                }
            }
        }
        return keys;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }
}
