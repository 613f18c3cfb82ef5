// Part of the backend stand-in (see BackendServer): the reference lists (cities, courses, branches,
// roles, skills, designations, institutes, services, mediums, report reasons), in the forms the app
// reads, built from the seeded "reference" data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class ReferenceRoutes {

    static void register(BackendServer s) {
        JsonObject ref = s.data.getAsJsonObject("reference");
        s.on("GET", "/v0/cities/?", call -> data(ref.getAsJsonArray("cities").deepCopy()));
        s.on("GET", "/v0/courses/?", call -> data(ref.getAsJsonArray("courses").deepCopy()));
        s.on("GET", "/v0/branches/?", call -> {
            // Grouped by course: {course_id, branches:[{branch_id, branch_name}]}.
            Map<String, JsonArray> byCourse = new LinkedHashMap<>();
            for (JsonElement e : ref.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("branch_id", b.get("id"));
                item.add("branch_name", b.get("name"));
                item.add("short_name", b.get("short_name"));
                byCourse.computeIfAbsent(b.get("course_id").getAsString(), k -> new JsonArray()).add(item);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> g : byCourse.entrySet()) {
                JsonObject course = new JsonObject();
                course.addProperty("course_id", g.getKey());
                course.add("branches", g.getValue());
                list.add(course);
            }
            return data(list);
        });
        s.on("GET", "/v0/jobdesignation/?", call -> data(ref.getAsJsonArray("designations").deepCopy()));
        s.on("GET", "/v0/jobrole/?", call -> data(ref.getAsJsonArray("job_roles").deepCopy()));
        s.on("GET", "/v0/skills/?", call -> data(ref.getAsJsonArray("skills").deepCopy()));
        s.on("GET", "/v0/candidate-services/?", call -> ref.getAsJsonObject("candidate_services").deepCopy());
        s.on("GET", "/v0/static-medium-channel/?", call -> {
            JsonObject a = new JsonObject();
            a.add("medium", ref.get("mediums").deepCopy());
            a.add("channel", ref.get("channels").deepCopy());
            return a;
        });
        s.on("GET", "/v0/institutes/?", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : ref.getAsJsonArray("institutes")) {
                JsonObject i = e.getAsJsonObject();
                if (call.param("state") == null || i.get("state_id").getAsString().equals(call.param("state"))) list.add(i.deepCopy());
            }
            return data(list);
        });
        s.on("GET", "/v0/report-job-reasons/?", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : ref.getAsJsonArray("report_reasons")) {
                JsonObject r = new JsonObject();
                r.addProperty("status", 1);
                r.add("reason", e);
                list.add(r);
            }
            return data(list);
        });
    }

    static JsonObject data(JsonArray list) {
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("data", list);
        return a;
    }
}
