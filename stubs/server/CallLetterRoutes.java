// Part of the backend stand-in (see BackendServer): interview call letters. Each letter belongs to
// one user; accepting counts against the letter's download limit, and a letter marked for premium
// members (pm_status "20") is downloaded only by a premium user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CallLetterRoutes {

    static void register(BackendServer s) {
        long now = JobRoutes.now();
        for (JsonElement e : s.data.getAsJsonArray("call_letters")) {
            JsonObject letter = e.getAsJsonObject();
            long day = now + letter.remove("interview_in_days").getAsLong() * JobRoutes.DAY;
            letter.addProperty("interview_date", String.valueOf(day));
            letter.addProperty("interview_date_to", String.valueOf(day + 2 * JobRoutes.DAY));
        }
        s.on("GET", "/v1/fresher-call-letters/?", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject letter : letters(s)) {
                if (letter.get("uid").getAsString().equals(call.param("fid"))) list.add(letter.deepCopy());
                if (list.size() == JobRoutes.number(call.param("limit"), 40)) break;
            }
            JsonObject a = new JsonObject();
            a.add("data", list);
            return a;
        });
        s.on("POST", "/v6/download-call-letter/(\\d+)/?", call -> {
            JsonObject a = new JsonObject();
            a.addProperty("status", download(s, find(s, call.match.group(1)), call.json()));
            return a;
        });
        s.on("POST", "/v1/generate-ceat-call-letter-link/?", call -> {
            JsonObject body = call.json();
            JsonObject letter = find(s, AccountRoutes.str(body, "call_letter_id"));
            JsonObject data = new JsonObject();
            if (letter != null && letter.get("uid").getAsString().equals(AccountRoutes.str(body, "uid")) && letter.has("online_test_details")) {
                JsonObject test = letter.getAsJsonObject("online_test_details");
                JsonObject candidate = new JsonObject();
                candidate.addProperty("test_link", test.get("ceat_url").getAsString() + "?test_id=" + test.get("test_id").getAsString()
                        + "&schedule_id=" + test.get("schedule_id").getAsString() + "&candidate=" + letter.get("uniqueid").getAsString());
                letter.add("candidate_test_details", candidate);
                data.add("test_link", candidate.get("test_link"));
            }
            JsonObject a = new JsonObject();
            a.add("data", data);
            return a;
        });
        s.on("GET", "/v1/call-letters/(\\d+)/?", call -> {
            JsonObject letter = find(s, call.match.group(1));
            if (letter == null) return null;
            JsonObject a = new JsonObject();
            for (String key : new String[]{"job_position", "location", "interview_date", "interview_date_to", "interview_date_condition",
                    "reporting_time", "contact_person", "landmark", "company_name", "venue"}) {
                a.add(key, letter.get(key));
            }
            return a;
        });
    }

    /**
     * Sets the letter's status ("1" accept, "2" reject, "3" later): "1" done, "2" download limit
     * (no seats left, or a premium letter and a user without premium), "0" an unknown letter or user.
     */
    static String download(BackendServer s, JsonObject letter, JsonObject body) {
        String uid = AccountRoutes.str(body, "fresher_id");
        String status = AccountRoutes.str(body, "call_letter_status");
        if (letter == null || !letter.get("uid").getAsString().equals(uid) || status == null || !status.matches("[123]")) return "0";
        if (status.equals("1") && !"1".equals(letter.get("call_letter_status").getAsString())) {
            JsonObject pm = AccountRoutes.findByUid(s, uid).getAsJsonObject("profile").getAsJsonObject("premium_details");
            boolean premium = pm != null && "1".equals(AccountRoutes.str(pm, "status"));
            if ("20".equals(letter.get("pm_status").getAsString()) && !premium) return "2";
            if (letter.get("downloads").getAsInt() >= letter.get("download_limit").getAsInt()) return "2";
            letter.addProperty("downloads", letter.get("downloads").getAsInt() + 1);
        }
        letter.addProperty("call_letter_status", status);
        return "1";
    }

    static Iterable<JsonObject> letters(BackendServer s) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("call_letters")) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject find(BackendServer s, String id) {
        for (JsonObject letter : letters(s)) if (letter.get("call_letter_id").getAsString().equals(id)) return letter;
        return null;
    }
}
