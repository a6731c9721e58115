package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for artist and agent enrolment: the enrolment captcha, the fee labels, the artist
 * application (the whole form as one JSON body), the artist and agent states, the agent application and its rejection
 * reason, an agent's artists and the progress of the applications the agent made for artists.
 * An application stays under review once posted: approving or rejecting is the platform's work, which no screen of the
 * app does. The states live on the user rows: is_actor (0 none, 1 under review, 2 artist, 3 rejected, with the reason
 * in artist_audit_failse) and is_agent (the same numbers, reason in agent_audit_failse); an agent's artists are the
 * users whose agent_id is the agent's user_id.
 */
class EnterApi {

    /** The OSS bucket the app's AliOSSUtil uploads into; uploads are stored under "bucket/key". */
    private static final String BUCKET = "szjm-ylsj/";

    static void register(Backend b) {
        b.register("enter/artist_send_sms", call -> {
            b.issueCaptcha(call.need("phone"));
            return null;
        });
        b.register("enter/artist_vail_captcha", call -> {
            if (!b.checkCaptcha((String) call.user().get("phone"), call.get("vcode"))) {
                throw new Backend.Fail("验证码错误");
            }
            return null;
        });
        b.register("enter/artist_appearance_fee_list", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("actorFees", b.reference.get("labels"));
            data.put("videoFee", b.reference.get("videoFees"));
            return data;
        });
        b.register("enter/artist", call -> {
            Map<String, Object> user = call.user();
            int applyType = call.integer("applyType", 0);
            if (applyType == 1 && number(user.get("is_actor")) == 1) {
                throw new Backend.Fail("您的艺人入驻申请正在审核中");
            } else if (applyType == 1 && number(user.get("is_actor")) == 2) {
                throw new Backend.Fail("你已经是艺人");
            } else if (applyType == 2 && number(user.get("is_agent")) != 2) {
                throw new Backend.Fail("你还不是经纪人");
            } else if (applyType != 1 && applyType != 2) {
                throw new Backend.Fail("申请类型错误");
            }
            call.need("name");
            JsonArray labels = array(call.json, "artiseLabels");
            if (labels.size() < 1 || labels.size() > 3) {
                throw new Backend.Fail("请选择1到3个标签");
            }
            if (array(call.json, "personalPhotos").size() < 5 || !uploaded(b, array(call.json, "personalPhotos"))) {
                throw new Backend.Fail("个人照片未上传");
            }
            if (!b.objects.containsKey(BUCKET + call.need("authorized_video"))) {
                throw new Backend.Fail("授权视频未上传");
            }
            if (applyType == 2 && (array(call.json, "agentAuthorizations").size() < 1 || !uploaded(b, array(call.json, "agentAuthorizations")))) {
                throw new Backend.Fail("请上传授权经纪人证明");
            }
            JsonObject form = call.json.deepCopy();
            form.remove("token");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("application_id", b.newId());
            row.put("applicant", user.get("user_id"));
            row.put("applyType", applyType);
            row.put("name", call.get("name"));
            row.put("artist_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.put("is_actor", 1);
            row.put("form", Backend.GSON.fromJson(form, Map.class));
            b.table("artist_applications").add(row);
            if (applyType == 1) {
                user.put("is_actor", 1);
            }
            return null;
        });
        // The app's numbers: "1" not applied, "2" under review, "3" rejected; anything else leaves its stored state.
        b.register("artist/get_state", call -> {
            switch (number(call.user().get("is_actor"))) {
                case 1:
                    return "2";
                case 2:
                    return "4";
                case 3:
                    return "3";
                default:
                    return "1";
            }
        });

        b.register("agent/get_state", call -> String.valueOf(number(call.user().get("is_agent"))));
        b.register("agent/apply", call -> {
            Map<String, Object> user = call.user();
            if (number(user.get("is_agent")) == 1) {
                throw new Backend.Fail("您的经纪人申请正在审核中");
            } else if (number(user.get("is_agent")) == 2) {
                throw new Backend.Fail("你已经是经纪人");
            }
            if (!b.objects.containsKey(BUCKET + call.need("qualification"))) {
                throw new Backend.Fail("资质照片未上传");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", user.get("user_id"));
            row.put("name", call.need("name"));
            row.put("id_card", call.need("id_card"));
            row.put("agent_type", call.integer("agent_type", 2));
            row.put("company_name", call.get("company_name"));
            row.put("qualification", call.get("qualification"));
            b.table("agent_applications").add(row);
            user.put("is_agent", 1);
            user.remove("agent_audit_failse");
            return null;
        });
        // The app shows this reply's msg as the reason of the rejection.
        b.register("agent/state", call -> {
            Map<String, Object> user = call.user();
            if (number(user.get("is_agent")) != 3) {
                throw new Backend.Fail("没有未通过的经纪人申请");
            }
            throw new Backend.Fail(Backend.OK, String.valueOf(user.get("agent_audit_failse")));
        });
        b.register("agent/my_artist", call -> {
            Object agentId = agent(call).get("user_id");
            List<Map<String, Object>> artists = new ArrayList<>();
            for (Map<String, Object> user : b.users) {
                if (agentId.equals(user.get("agent_id")) && number(user.get("is_actor")) == 2) {
                    artists.add(user);
                }
            }
            return artists;
        });
        b.register("agent/artist_enter_progress", call -> {
            Object agentId = agent(call).get("user_id");
            int state = call.integer("is_actor", 1);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> application : b.table("artist_applications")) {
                if (agentId.equals(application.get("applicant")) && number(application.get("applyType")) == 2
                        && number(application.get("is_actor")) == state) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", application.get("application_id"));
                    row.put("name", application.get("name"));
                    row.put("artist_date", application.get("artist_date"));
                    row.put("is_actor", state);
                    rows.add(row);
                }
            }
            return Backend.page(call, rows, "artists");
        });
    }

    private static Map<String, Object> agent(Backend.Call call) {
        Map<String, Object> user = call.user();
        if (number(user.get("is_agent")) != 2) {
            throw new Backend.Fail("你还不是经纪人");
        }
        return user;
    }

    private static boolean uploaded(Backend b, JsonArray keys) {
        for (int i = 0; i < keys.size(); i++) {
            if (!b.objects.containsKey(BUCKET + keys.get(i).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonArray() ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }
}
