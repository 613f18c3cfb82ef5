// Part of the backend stand-in (see BackendServer): push trackers. Per user and job it keeps what
// the app reported (push sent, job opened, applied); a job pushed, opened or applied is blocked from
// further recommended pushes. Also the hot-job push page and the recommended-job log upload.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class TrackerRoutes {

    static void register(BackendServer s) {
        s.data.add("trackers", new JsonArray());
        s.data.add("recommended_job_log", new JsonArray());
        s.on("POST", "/v1/job-notification-tracker/?", call -> {
            JsonObject body = call.json();
            String uid = AccountRoutes.str(body, "uid");
            JsonArray rows = new JsonArray();
            if (AccountRoutes.findByUid(s, uid) != null && body.has("job_notification_tracker")) {
                for (JsonElement e : body.getAsJsonArray("job_notification_tracker")) rows.add(view(track(s, uid, e.getAsJsonObject())));
            }
            JsonObject a = new JsonObject();
            a.addProperty("status", rows.size() > 0 ? 1 : 0);
            a.add("data", rows);
            return a;
        });
        s.on("GET", "/v1/job-notification-tracker/?", call -> {
            // Rows changed after updated_time, oldest first, one page of limit; total_count counts them all.
            long after = call.param("updated_time") == null ? -1 : Long.parseLong(call.param("updated_time"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("trackers")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("uid").getAsString().equals(call.param("uid")) && row.get("updated_time").getAsLong() > after) rows.add(row);
            }
            rows.sort(Comparator.comparingLong(r -> r.get("updated_time").getAsLong()));
            JsonArray data = new JsonArray();
            for (int i = 0; i < rows.size() && i < JobRoutes.number(call.param("limit"), 50); i++) data.add(view(rows.get(i)));
            JsonObject meta = new JsonObject();
            meta.addProperty("total_count", rows.size());
            JsonObject a = new JsonObject();
            a.addProperty("status", 1);
            a.add("data", data);
            a.add("meta", meta);
            return a;
        });
        s.on("PUT", "/v6/hot_job_tracker/?", call -> {
            JsonObject body = call.json();
            JsonObject job = JobRoutes.find(s, AccountRoutes.str(body, "owner_id"));
            if (job == null) return new JsonObject();
            if (AccountRoutes.findByUid(s, AccountRoutes.str(body, "fid")) != null) {
                JsonObject opened = new JsonObject();
                opened.addProperty("job_id", job.get("id").getAsString());
                opened.addProperty("app_job_opened", 1);
                opened.addProperty("push_type", AccountRoutes.str(body, "notification_type"));
                track(s, AccountRoutes.str(body, "fid"), opened);
            }
            JsonObject data = new JsonObject();
            data.add("description", job.getAsJsonObject("job_details").get("body"));
            data.addProperty("img_url_content", "0".equals(job.get("logo_image_url").getAsString()) ? ""
                    : "https://static.jobportal.example" + job.get("logo_image_url").getAsString());
            data.add("apply_link", job.get("job_url"));
            data.addProperty("push_title", job.get("job_position").getAsString() + " at " + HomeRoutes.company(job));
            JsonObject a = new JsonObject();
            a.add("data", data);
            return a;
        });
        s.on("POST", "/v0/recommended-job-logger/?", call -> {
            JsonElement rows = call.body == null || call.body.isEmpty() ? null : com.google.gson.JsonParser.parseString(call.body);
            JsonObject a = new JsonObject();
            if (rows != null && rows.isJsonArray()) s.data.getAsJsonArray("recommended_job_log").addAll(rows.getAsJsonArray());
            a.addProperty("status", rows != null && rows.isJsonArray() ? 1 : 0);
            return a;
        });
    }

    /** Merges one reported event into the user's row for the job; returns the row. */
    static JsonObject track(BackendServer s, String uid, JsonObject event) {
        String jobId = AccountRoutes.str(event, "job_id");
        JsonObject row = null;
        for (JsonElement e : s.data.getAsJsonArray("trackers")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("uid").getAsString().equals(uid) && r.get("job_id").getAsString().equals(jobId)) row = r;
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("job_id", jobId);
            row.addProperty("notification_blocking_flag", 0);
            s.data.getAsJsonArray("trackers").add(row);
        }
        for (String key : new String[]{"app_push_sent", "app_job_opened", "applied_status", "push_type"}) {
            if (event.has(key)) row.add(key, event.get(key));
        }
        boolean blocked = row.has("app_push_sent") || row.has("app_job_opened") || row.has("applied_status")
                || "1".equals(AccountRoutes.str(event, "notification_blocking_flag"));
        row.addProperty("notification_blocking_flag", blocked ? 1 : row.get("notification_blocking_flag").getAsInt());
        // Strictly later than the row's last change, so paging by updated_time never repeats a row.
        long time = Math.max(JobRoutes.now(), row.has("updated_time") ? row.get("updated_time").getAsLong() + 1 : 0);
        row.addProperty("updated_time", time);
        return row;
    }

    static JsonObject view(JsonObject row) {
        JsonObject v = new JsonObject();
        v.add("job_id", row.get("job_id"));
        v.add("updated_time", row.get("updated_time"));
        v.add("notification_blocking_flag", row.get("notification_blocking_flag"));
        return v;
    }
}
