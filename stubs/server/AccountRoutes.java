// Part of the backend stand-in (see BackendServer): accounts and profiles. Users are kept in
// memory (seeded from seed.json); the profile answer has the shape of the app's profile reply.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountRoutes {

    /** Profile fields counted for profile_percentage. */
    static final String[] FILLED = {"first_name", "last_name", "mail", "mobile_no", "dob", "gender", "city_id",
            "hq_course_id", "hq_passout_year", "school", "career_preferences", "additional_details", "languages",
            "work_experiences", "picture"};

    static final Map<String, String> otps = new HashMap<>();
    static final Random random = new Random();

    static void register(BackendServer s) {
        s.on("PUT", "/v6/login_v3_response/", call -> login(s, call.json()));
        s.on("GET", "/v0/check-exist/", call -> {
            JsonObject a = new JsonObject();
            a.addProperty("duplicate_mail_check", findByMail(s, call.param("mail")) == null);
            return a;
        });
        s.on("POST", "/v0/forgot-password/", call -> {
            String mail = str(call.json(), "keyword");
            JsonObject a = new JsonObject();
            boolean known = findByMail(s, mail) != null;
            a.addProperty("status", known ? 1 : 0);
            a.addProperty("comment", known ? "A link to reset your password has been sent to " + mail
                    : "No account is registered with " + mail);
            return a;
        });
        s.on("POST", "/v1/fresher-registration/", call -> registerUser(s, call.json()));
        s.on("GET", "/v0/send-otp/", call -> {
            String otp = String.valueOf(1000 + random.nextInt(9000));
            otps.put(call.param("mobile_no"), otp);
            JsonObject a = new JsonObject();
            a.addProperty("success", "1");
            a.addProperty("otp", otp);
            return a;
        });
        s.on("POST", "/v1/updating-user-mobile-email/(\\d+)/", call -> {
            JsonObject user = findByUid(s, call.match.group(1));
            JsonObject a = new JsonObject();
            if (user != null && call.json().has("mobile_no")) {
                user.getAsJsonObject("profile").add("mobile_no", call.json().get("mobile_no"));
            }
            a.addProperty("status", user == null ? 0 : 1);
            return a;
        });
        s.on("POST", "/v1/api-endpoint/", call -> endpoint(s, call.json()));
    }

    static JsonObject login(BackendServer s, JsonObject body) {
        JsonObject user = findByMail(s, str(body, "mail"));
        JsonObject a = new JsonObject();
        if (user == null) {
            a.addProperty("success", "0");
        } else if (!body.has("social_login") && !user.get("password").getAsString().equals(str(body, "password"))) {
            a.addProperty("success", "2");
        } else {
            a.addProperty("success", "1");
            a.addProperty("auth_token", user.get("auth_token").getAsString());
            a.add("data", profile(s, user));
            keepUtm(user, body);
        }
        return a;
    }

    /** The install referrer's UTM values that came with a login or registration, kept on the user. */
    static void keepUtm(JsonObject user, JsonObject body) {
        for (String key : new String[]{"utm_src", "utm_medium", "utm_content"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) user.add(key, body.get(key));
        }
    }

    static JsonObject registerUser(BackendServer s, JsonObject body) {
        JsonObject users = body.getAsJsonObject("users");
        JsonObject a = new JsonObject();
        if (findByMail(s, str(users, "mail")) != null) {
            a.addProperty("success", "2");
            return a;
        }
        JsonArray all = s.data.getAsJsonArray("users");
        int last = 1000;
        for (JsonElement e : all) last = Math.max(last, Integer.parseInt(e.getAsJsonObject().get("uid").getAsString()));
        String uid = String.valueOf(last + 1);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("fw_id", "FW" + uid);
        user.addProperty("password", str(users, "pass"));
        user.addProperty("auth_token", UUID.randomUUID().toString());
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", uid);
        profile.addProperty("status", "1");
        profile.add("languages", new JsonArray());
        user.add("profile", profile);
        user.add("applications", new JsonArray());
        user.add("saved_jobs", new JsonArray());
        user.add("saved_results", new JsonArray());
        all.add(user);
        keepUtm(user, users);
        users.remove("utm_src");
        users.remove("utm_medium");
        users.remove("utm_content");
        applyUsers(s, profile, users);
        if (body.has("users_additional_details")) {
            profile.add("additional_details", body.getAsJsonObject("users_additional_details"));
        }
        a.addProperty("success", "1");
        a.addProperty("auth_token", user.get("auth_token").getAsString());
        a.addProperty("uid", uid);
        a.addProperty("fw_id", "FW" + uid);
        a.addProperty("profile_percentage", percentage(profile));
        return a;
    }

    /** The authorised endpoint: 9805 reads the profile, 6626 reads it flat with applied and saved job ids, 2549 updates it. */
    static JsonObject endpoint(BackendServer s, JsonObject body) {
        JsonObject user = findByUid(s, str(body, "uid"));
        JsonObject auth = new JsonObject();
        JsonObject a = new JsonObject();
        a.add("auth_details", auth);
        if (user == null || !user.get("auth_token").getAsString().equals(str(body, "auth_token"))) {
            auth.addProperty("auth_status", 0);
            return a;
        }
        auth.addProperty("auth_status", 1);
        JsonObject profile = user.getAsJsonObject("profile");
        String type = str(body, "request_type");
        if ("9805".equals(type)) {
            a.add("response", profile(s, user));
        } else if ("6626".equals(type)) {
            // The profile in its flat form, with the ids of the user's applied jobs (a JSON text) and saved jobs.
            JsonObject p = flatProfile(s, user);
            JsonArray applied = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("applications")) applied.add(e.getAsJsonObject().get("job_id"));
            p.addProperty("applied_job_ids", applied.toString());
            p.add("saved_jobs", user.get("saved_jobs").deepCopy());
            JsonArray data = new JsonArray();
            data.add(p);
            JsonObject r = new JsonObject();
            r.addProperty("status", 1);
            r.add("data", data);
            a.add("response", r);
        } else if ("2549".equals(type)) {
            update(s, profile, body);
            JsonObject r = new JsonObject();
            r.addProperty("status", 1);
            a.add("response", r);
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            a.add("response", r);
        }
        a.addProperty("profile_percentage", percentage(profile));
        return a;
    }

    static void update(BackendServer s, JsonObject profile, JsonObject body) {
        if (body.has("users")) applyUsers(s, profile, body.getAsJsonObject("users"));
        merge(profile, "school", body.get("users_school_details"));
        for (String key : new String[]{"xth_mark_type", "xiith_mark_type"}) { // the app sends its spinner text
            if (profile.has("school") && str(profile.getAsJsonObject("school"), key) != null)
                profile.getAsJsonObject("school").addProperty(key, str(profile.getAsJsonObject("school"), key).toUpperCase());
        }
        merge(profile, "additional_details", body.get("users_additional_details"));
        merge(profile, "career_preferences", body.get("users_career_preferences_details"));
        merge(profile, "details", body.get("users_details"));
        if (body.has("users_work_experience")) {
            JsonArray list = new JsonArray();
            list.add(body.get("users_work_experience"));
            profile.add("work_experiences", list);
        }
        if (body.has("users_languages_known")) {
            // the app sends names; the profile reply lists them as {language_known}
            JsonArray languages = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("users_languages_known")) {
                JsonObject l = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (!e.isJsonObject()) l.addProperty("language_known", e.getAsString());
                languages.add(l);
            }
            profile.add("languages", languages);
        }
    }

    /** Copies the users fields; ids of reference data become {id, name} as the profile reply has them. */
    static void applyUsers(BackendServer s, JsonObject profile, JsonObject users) {
        for (Map.Entry<String, JsonElement> e : users.entrySet()) {
            String key = e.getKey();
            if (key.equals("pass") || key.equals("encoded_pass") || key.equals("password")) continue;
            String list = key.equals("hq_course_id") ? "courses" : key.equals("city_id") ? "cities"
                    : key.equals("hq_branch_id") ? "branches" : key.equals("current_sublocation_id") ? "sublocations"
                    : key.equals("hq_institute_id") ? "institutes" : null;
            if (list != null) {
                JsonObject ref = new JsonObject();
                String id = e.getValue().getAsString();
                ref.addProperty("id", id);
                ref.addProperty("name", nameOf(s, list, id));
                profile.add(key.equals("current_sublocation_id") ? "sublocation_id" : key, ref);
            } else {
                profile.add(key, e.getValue());
            }
        }
        if (profile.has("first_name")) {
            profile.addProperty("name", profile.get("first_name").getAsString());
        }
    }

    static void merge(JsonObject profile, String key, JsonElement part) {
        if (part == null || !part.isJsonObject()) return;
        JsonObject target = profile.has(key) ? profile.getAsJsonObject(key) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : part.getAsJsonObject().entrySet()) target.add(e.getKey(), e.getValue());
        profile.add(key, target);
    }

    static JsonObject profile(BackendServer s, JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile").deepCopy();
        p.addProperty("profile_percentage", percentage(p));
        return p;
    }

    /** The profile as the home screen's request (6626) reads it: flat ids and names, roles and the count of pending call letters. */
    static JsonObject flatProfile(BackendServer s, JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile"), f = new JsonObject();
        for (String key : new String[]{"uid", "first_name", "last_name", "mail", "dob", "gender", "picture", "hq_passout_year", "hq_qualification_type"}) {
            if (p.has(key)) f.add(key, p.get(key));
        }
        String[][] refs = {{"hq_course_id", "hq_course"}, {"hq_branch_id", "hq_branch"}, {"hq_institute_id", "hq_institute"},
                {"state_id", "current_state"}, {"city_id", "current_city"}, {"sublocation_id", "current_sublocation"}};
        for (String[] r : refs) {
            JsonElement v = p.get(r[0]);
            if (v == null || v.isJsonNull()) continue;
            JsonObject o = v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
            f.addProperty(r[1] + "_id", v.isJsonObject() ? str(o, "id") : v.getAsString());
            if (o.has("name")) f.add(r[1] + "_name", o.get("name"));
            if (o.has("short_name")) f.add(r[1] + "_short_name", o.get("short_name"));
        }
        JsonObject pm = p.getAsJsonObject("premium_details"), prefs = p.getAsJsonObject("career_preferences");
        JsonObject more = p.getAsJsonObject("additional_details"), resume = p.getAsJsonObject("resume_details");
        f.addProperty("premium_status", str(pm, "status"));
        f.addProperty("premium_job_balance", str(pm, "premium_job_balance"));
        f.addProperty("fst_job_role", str(prefs, "fst_prefered_industries"));
        f.addProperty("snd_job_role", str(prefs, "snd_prefered_industries"));
        f.addProperty("trd_job_role", str(prefs, "trd_prefered_industries"));
        f.addProperty("skills", str(more, "skills"));
        f.addProperty("english_commu_rating", str(more, "english_commu_rating_by_user"));
        f.addProperty("resumeupload_path", str(resume, "resumeupload_path"));
        f.addProperty("profile_percentage", String.valueOf(percentage(p)));
        int pending = 0;
        for (JsonObject letter : CallLetterRoutes.letters(s)) {
            if (letter.get("uid").equals(user.get("uid")) && "0".equals(str(letter, "call_letter_status"))) pending++;
        }
        f.addProperty("pending_call_letters", pending);
        return f;
    }

    static int percentage(JsonObject profile) {
        int filled = 0;
        for (String key : FILLED) {
            JsonElement v = profile.get(key);
            boolean empty = v == null || v.isJsonNull() || (v.isJsonArray() && v.getAsJsonArray().size() == 0)
                    || (v.isJsonPrimitive() && v.getAsString().isEmpty());
            if (!empty) filled++;
        }
        return filled * 100 / FILLED.length;
    }

    static String nameOf(BackendServer s, String list, String id) {
        for (JsonElement e : s.data.getAsJsonObject("reference").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    static JsonObject findByMail(BackendServer s, String mail) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("profile");
            if (mail != null && p.has("mail") && p.get("mail").getAsString().equalsIgnoreCase(mail)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject findByUid(BackendServer s, String uid) {
        for (JsonElement e : s.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
