// Part of the backend stand-in (see BackendServer): results. Drive results belong to jobs that
// users applied to; govt results come in four notification types (1 notification, 2 admit card,
// 3 answer key, 4 result) under one root recruitment; users save govt results.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ResultRoutes {

    static void register(BackendServer s) {
        long now = JobRoutes.now();
        for (JsonObject r : govt(s)) {
            long created = now - r.remove("days_ago").getAsLong() * JobRoutes.DAY;
            r.addProperty("created_time", String.valueOf(created));
            r.addProperty("last_updated_time", String.valueOf(created));
        }
        for (JsonObject r : drives(s)) r.addProperty("date_result", String.valueOf(now - r.remove("result_days_ago").getAsLong() * JobRoutes.DAY));
        s.on("GET", "/v1/job-result/?", call -> {
            List<JsonObject> found = new ArrayList<>();
            if (call.param("job_id") != null) {
                for (JsonObject r : drives(s)) if (r.get("job_id").getAsString().equals(call.param("job_id"))) found.add(r);
            } else if (call.param("root_id") != null) {
                for (JsonObject r : govt(s)) if (r.get("root_id").getAsString().equals(call.param("root_id"))) found.add(r);
                found.sort(Comparator.comparingInt(r -> r.get("notification_type").getAsInt()));
            } else {
                for (JsonObject r : govt(s)) {
                    if (call.param("notification_type") == null || r.get("notification_type").getAsString().equals(call.param("notification_type"))) found.add(r);
                }
                newestFirst(found);
            }
            JsonObject a = new JsonObject();
            a.add("objects", slice(found, call.param("offset"), call.param("limit")));
            return a;
        });
        s.on("GET", "/v1/job-and-results/(\\d+)/(\\d+)/?", call -> {
            JsonObject data = new JsonObject();
            for (JsonObject r : drives(s)) {
                if (r.get("job_id").getAsString().equals(call.match.group(1)) && (r.get("search_id").getAsString().equals(call.match.group(2)) || r.get("result_id").getAsString().equals(call.match.group(2)))) {
                    data.addProperty("result", "<h3>" + r.get("result_description").getAsString() + "</h3><p><b>"
                            + r.get("job_result_status").getAsString() + "</b></p>" + r.get("result_info").getAsString());
                }
            }
            JsonObject a = new JsonObject();
            a.add("data", data);
            return a;
        });
        s.on("GET", "/v1/user-save-result/(\\d+)/?", call -> {
            JsonObject user = AccountRoutes.findByUid(s, call.match.group(1));
            List<JsonObject> saved = new ArrayList<>();
            if (user != null) {
                for (JsonObject r : govt(s)) if (savedIn(user, r)) saved.add(r);
            }
            newestFirst(saved);
            JsonObject a = new JsonObject();
            a.add("data", slice(saved, call.param("offset"), call.param("limit")));
            return a;
        });
        for (String method : new String[]{"PATCH", "PUT"}) {
            s.on(method, "/v1/user-save-result/(\\d+)/?", call -> {
                JsonObject user = AccountRoutes.findByUid(s, call.match.group(1));
                String id = AccountRoutes.str(call.json(), "result_id");
                JsonObject a = new JsonObject();
                boolean known = false;
                for (JsonObject r : govt(s)) known |= r.get("result_id").getAsString().equals(id) || r.get("root_id").getAsString().equals(id);
                if (user == null || !known) {
                    a.addProperty("status", 0);
                    return a;
                }
                JsonArray saved = user.getAsJsonArray("saved_results");
                for (int i = saved.size() - 1; i >= 0; i--) if (saved.get(i).getAsString().equals(id)) saved.remove(i);
                if ("1".equals(AccountRoutes.str(call.json(), "status"))) saved.add(id);
                a.addProperty("status", 1);
                return a;
            });
        }
    }

    /** The list saves a result by its result_id, the result display a whole recruitment by its root_id. */
    static boolean savedIn(JsonObject user, JsonObject r) {
        JsonArray saved = user.getAsJsonArray("saved_results");
        return JobRoutes.has(saved, r.get("result_id").getAsString()) || JobRoutes.has(saved, r.get("root_id").getAsString());
    }

    static List<JsonObject> govt(BackendServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("govt_results")) list.add(e.getAsJsonObject());
        return list;
    }

    static List<JsonObject> drives(BackendServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("drive_results")) list.add(e.getAsJsonObject());
        return list;
    }

    static void newestFirst(List<JsonObject> results) {
        results.sort(Comparator.comparingLong(r -> -Long.parseLong(r.get("created_time").getAsString())));
    }

    static JsonArray slice(List<JsonObject> list, String offset, String limit) {
        int from = JobRoutes.number(offset, 0), count = JobRoutes.number(limit, 20);
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && i < from + count; i++) out.add(list.get(i).deepCopy());
        return out;
    }
}
