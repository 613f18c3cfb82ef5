// Part of the backend stand-in (see BackendServer): jobs. Lists are filtered, sorted and paged from
// the seeded jobs; details, saves and applications answer from and change each user's record.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class JobRoutes {

    static final long DAY = 86400;

    static void register(BackendServer s) {
        long now = now();
        // Seed dates are kept as days from the server's start, so "today's jobs" and deadlines stay current.
        for (JsonObject job : jobs(s)) {
            JsonObject d = job.getAsJsonObject("job_details");
            d.addProperty("posting_date", String.valueOf(now - d.remove("posted_days_ago").getAsLong() * DAY));
            d.addProperty("last_date", String.valueOf(now + d.remove("open_days").getAsLong() * DAY));
        }
        for (JsonElement u : s.data.getAsJsonArray("users")) {
            for (JsonElement a : u.getAsJsonObject().getAsJsonArray("applications")) {
                JsonObject app = a.getAsJsonObject();
                app.addProperty("applied_on", String.valueOf(now - app.remove("applied_days_ago").getAsLong() * DAY));
            }
        }
        s.on("GET", "/v0/jobs/?", call -> page(filter(s, call.query), call.query, 30));
        s.on("GET", "/v0/jobs/(\\d+)/?", call -> detail(s, call.match.group(1), null));
        s.on("POST", "/v5/jobs/", call -> detail(s, AccountRoutes.str(call.json(), "jobid"), AccountRoutes.str(call.json(), "fid")));
        s.on("GET", "/v0/predefined_url/", call -> {
            // full_url is a site path: a known one maps to list parameters, else its last words search.
            String path = call.param("full_url") == null ? "" : call.param("full_url").replaceAll("^/+|/+$", "").toLowerCase();
            JsonObject known = s.data.getAsJsonObject("reference").getAsJsonObject("predefined_urls");
            if (known.has(path)) return page(filter(s, parse(known.get(path).getAsString())), call.query, 30);
            List<JsonObject> found = filter(s, new LinkedHashMap<>());
            for (String word : path.substring(path.lastIndexOf('/') + 1).split("[^a-z0-9]+")) {
                if (!word.matches("\\d*|jobs?|in|for|at|and|of")) found.removeIf(job -> !matchesKeyword(job, word));
            }
            return page(found, call.query, 30);
        });
        s.on("PUT", "/v1/user-save-jobs/", call -> saveJob(s, call.json()));
        s.on("GET", "/v1/user-save-jobs-details/(\\d+)/?", call -> {
            JsonObject user = AccountRoutes.findByUid(s, call.match.group(1));
            List<JsonObject> saved = new ArrayList<>();
            if (user != null) {
                for (JsonElement id : user.getAsJsonArray("saved_jobs")) {
                    JsonObject job = find(s, id.getAsString());
                    if (job != null) saved.add(job);
                }
            }
            return page(saved, call.query, 30);
        });
        s.on("POST", "/v5/app-job-application/", call -> apply(s, call.json()));
        s.on("GET", "/app/v0/recommended-jobs/?", call -> recommended(s, call.query));
        s.on("GET", "/v0/upcoming-acrhived-pm-jobs/?", call -> {
            // Premium drives: upcoming ones still open, archived ones past their last date.
            List<JsonObject> upcoming = new ArrayList<>(), archived = new ArrayList<>();
            for (JsonObject job : jobs(s)) {
                if (!"true".equals(details(job, "is_premium"))) continue;
                (open(job) ? upcoming : archived).add(job);
            }
            Map<String, String> paging = new LinkedHashMap<>(call.query);
            paging.put("limit", "5");
            JsonObject data = new JsonObject();
            if ("true".equals(call.param("is_upcoming_drives"))) data.add("upcoming_drives", page(upcoming, paging, 5));
            if (call.param("is_archived_jobs") != null && call.param("is_archived_jobs").startsWith("true")) {
                data.add("archived_jobs", page(archived, paging, 5));
            }
            JsonObject a = new JsonObject();
            a.addProperty("status", 1);
            a.add("data", data);
            return a;
        });
        s.on("GET", "/v1/members/(\\d+)/dashboard/?", call -> dashboard(s, call.match.group(1), call.query));
    }

    /** Active jobs matching every given list parameter, sorted as asked (aditional_sort=recent: newest first). */
    static List<JsonObject> filter(BackendServer s, Map<String, String> query) {
        Map<String, String> p = new LinkedHashMap<>(query);
        p.values().removeIf(v -> v == null || v.trim().isEmpty());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : jobs(s)) {
            if (!open(job)) continue;
            JsonObject d = job.getAsJsonObject("job_details");
            JsonObject grey = job.getAsJsonObject("grey_collar_details");
            if (p.containsKey("category_slug") && !any(d.getAsJsonArray("category"), "slug", p.get("category_slug"))) continue;
            if (p.containsKey("job_role") && !in(p.get("job_role"), grey.get("job_role").getAsString())) continue;
            if (p.containsKey("course_id") && !any(d.getAsJsonArray("eligible_courses"), "id", p.get("course_id"))) continue;
            if (p.containsKey("city_ids") && !any(d.getAsJsonArray("location"), "id", p.get("city_ids"))) continue;
            if (p.containsKey("state_id") && !inState(s, d.getAsJsonArray("location"), p.get("state_id"))) continue;
            if (p.containsKey("company_name") && !contains(job.getAsJsonObject("company").get("name").getAsString(), p.get("company_name"))) continue;
            if (p.containsKey("skill_id") && !any(d.getAsJsonArray("skill"), "id", p.get("skill_id"))) continue;
            if (p.containsKey("skill_slug") && !any(d.getAsJsonArray("skill"), "slug", p.get("skill_slug"))) continue;
            if (p.containsKey("branch_id") && !has(d.getAsJsonArray("branch_ids"), p.get("branch_id"))) continue;
            String sub = p.containsKey("sublocaiton_id") ? p.get("sublocaiton_id") : p.get("sublocation_id");
            if (sub != null && !has(d.getAsJsonArray("sublocation_ids"), sub)) continue;
            if ("1".equals(p.get("is_premium")) && !"true".equals(d.get("is_premium").getAsString())) continue;
            if (p.containsKey("job_type") && !in(p.get("job_type"), d.get("job_type_id").getAsString())) continue;
            if (p.containsKey("experience")) {
                double months = Double.parseDouble(p.get("experience")) * 12;
                double from = grey.get("experience_from").getAsDouble(), to = Math.max(from, grey.get("experience_to").getAsDouble());
                if (months < from || months > to) continue;
            }
            if (p.containsKey("posted_today") && Long.parseLong(d.get("posting_date").getAsString()) <= now() - DAY) continue;
            if (p.containsKey("current_lat") && p.containsKey("current_lon")) {
                double km = Double.parseDouble(p.getOrDefault("geo_distance", "10km").replace("km", ""));
                JsonObject geo = job.getAsJsonObject("geo");
                if (distanceKm(Double.parseDouble(p.get("current_lat")), Double.parseDouble(p.get("current_lon")),
                        geo.get("lat").getAsDouble(), geo.get("lon").getAsDouble()) > km) continue;
            }
            if (p.containsKey("customKeyword") && !matchesKeyword(job, p.get("customKeyword"))) continue;
            out.add(job);
        }
        Comparator<JsonObject> recent = Comparator.comparingLong(j -> -Long.parseLong(details(j, "posting_date")));
        out.sort("recent".equals(p.get("aditional_sort")) ? recent
                : Comparator.comparing((JsonObject j) -> !"true".equals(details(j, "is_premium"))).thenComparing(recent));
        return out;
    }

    /** The job-list reply: one page (offset, limit) of jobs and the total. */
    static JsonObject page(List<JsonObject> jobs, Map<String, String> q, int defaultLimit) {
        int offset = number(q.get("offset"), 0), limit = number(q.get("limit"), defaultLimit);
        JsonArray data = new JsonArray();
        for (int i = offset; i < jobs.size() && i < offset + limit; i++) data.add(jobs.get(i).deepCopy());
        JsonObject meta = new JsonObject();
        meta.addProperty("total_result", jobs.size());
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("data", data);
        a.add("metadata", meta);
        return a;
    }

    static JsonObject detail(BackendServer s, String id, String uid) {
        JsonObject job = find(s, id);
        if (job == null) return null;
        JsonObject a = job.deepCopy();
        JsonObject user = uid == null ? null : AccountRoutes.findByUid(s, uid);
        a.addProperty("applied", String.valueOf(user != null && application(user, id) != null));
        return a;
    }

    /** {uid, job_id, status: 1 save | 0 unsave}. */
    static JsonObject saveJob(BackendServer s, JsonObject body) {
        JsonObject user = AccountRoutes.findByUid(s, AccountRoutes.str(body, "uid"));
        String id = AccountRoutes.str(body, "job_id");
        JsonObject a = new JsonObject();
        if (user == null || find(s, id) == null) {
            a.addProperty("Success", "0");
            return a;
        }
        JsonArray saved = user.getAsJsonArray("saved_jobs");
        for (int i = saved.size() - 1; i >= 0; i--) if (saved.get(i).getAsString().equals(id)) saved.remove(i);
        if ("1".equals(AccountRoutes.str(body, "status"))) saved.add(id);
        a.addProperty("Success", "1");
        return a;
    }

    /**
     * Records each application in data; status 1 applied (or already applied), 2 applied with the
     * last premium application of the pack, 0 refused (unknown user or job, blocked job, or a
     * premium job for a user without premium balance).
     */
    static JsonObject apply(BackendServer s, JsonObject body) {
        int status = 0;
        JsonArray data = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        for (JsonElement e : data) {
            JsonObject req = e.getAsJsonObject();
            JsonObject user = AccountRoutes.findByUid(s, AccountRoutes.str(req, "fresher_id"));
            String id = AccountRoutes.str(req, "job_id") != null ? AccountRoutes.str(req, "job_id") : AccountRoutes.str(req, "jobid");
            JsonObject job = find(s, id);
            if (user == null || job == null || "1".equals(job.get("application_blocking").getAsString()) || !open(job)) {
                status = 0;
                continue;
            }
            if (application(user, id) != null) {
                status = 1;
                continue;
            }
            boolean premiumJob = "true".equals(details(job, "is_premium"));
            JsonObject pm = user.getAsJsonObject("profile").getAsJsonObject("premium_details");
            int balance = pm == null ? 0 : number(AccountRoutes.str(pm, "premium_job_balance"), 0);
            if (premiumJob && (pm == null || !"1".equals(AccountRoutes.str(pm, "status")) || balance <= 0)) {
                status = 0;
                continue;
            }
            status = 1;
            if (premiumJob) {
                pm.addProperty("premium_job_balance", String.valueOf(balance - 1));
                if (balance - 1 == 0) {
                    pm.addProperty("status", "4");
                    status = 2;
                }
            }
            JsonObject app = new JsonObject();
            app.addProperty("job_id", id);
            app.addProperty("applied_on", String.valueOf(now()));
            app.addProperty("result_status", "0");
            app.addProperty("job_status", "1");
            app.addProperty("shortlisted", 0);
            app.addProperty("medium_id", AccountRoutes.str(req, "medium_id"));
            app.addProperty("src", AccountRoutes.str(req, "src"));
            user.getAsJsonArray("applications").add(app);
        }
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        return a;
    }

    /**
     * Jobs for a user: with a uid, jobs open to the user's course, best first (preferred role, then
     * city; newest first with aditional_sort=recent), leaving out applied and skipped_job_ids;
     * without one, the open jobs (of job_role when given).
     * The home screen's form (recom_jobs_limit) nests them as data.recommended_jobs.jobs.
     */
    static JsonObject recommended(BackendServer s, Map<String, String> q) {
        Map<String, String> p = new LinkedHashMap<>();
        if (q.containsKey("job_role")) p.put("job_role", q.get("job_role"));
        if (q.containsKey("aditional_sort")) p.put("aditional_sort", q.get("aditional_sort"));
        List<JsonObject> jobs = filter(s, p);
        JsonObject user = q.get("uid") == null ? null : AccountRoutes.findByUid(s, q.get("uid"));
        if (user != null) {
            JsonObject profile = user.getAsJsonObject("profile");
            String course = profile.has("hq_course_id") ? profile.getAsJsonObject("hq_course_id").get("id").getAsString() : null;
            String city = profile.has("city_id") ? profile.getAsJsonObject("city_id").get("id").getAsString() : null;
            JsonObject prefs = profile.getAsJsonObject("career_preferences");
            List<String> roles = new ArrayList<>();
            for (String k : new String[]{"fst_prefered_industries", "snd_prefered_industries", "trd_prefered_industries"}) {
                String v = AccountRoutes.str(prefs, k);
                if (v != null && !v.isEmpty()) roles.add(v);
            }
            List<String> skipped = Arrays.asList(q.getOrDefault("skipped_job_ids", "").split(","));
            jobs.removeIf(j -> skipped.contains(j.get("id").getAsString()) || application(user, j.get("id").getAsString()) != null
                    || (course != null && !any(j.getAsJsonObject("job_details").getAsJsonArray("eligible_courses"), "id", course)));
            if (!"recent".equals(q.get("aditional_sort"))) jobs.sort(Comparator.comparingInt((JsonObject j) -> -((roles.contains(j.getAsJsonObject("grey_collar_details").get("job_role").getAsString()) ? 2 : 0)
                    + (city != null && any(j.getAsJsonObject("job_details").getAsJsonArray("location"), "id", city) ? 1 : 0))));
        }
        if (!q.containsKey("recom_jobs_limit")) return page(jobs, q, 50);
        Map<String, String> paging = new LinkedHashMap<>(q);
        paging.put("limit", q.get("recom_jobs_limit"));
        JsonObject list = new JsonObject();
        list.add("jobs", page(jobs, paging, 50).get("data"));
        JsonObject data = new JsonObject();
        data.add("recommended_jobs", list);
        data.addProperty("recommended_jobs_count", jobs.size());
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("data", data);
        return a;
    }

    /** The user's applications, newest first, in the members dashboard form. */
    static JsonObject dashboard(BackendServer s, String uid, Map<String, String> q) {
        JsonObject user = AccountRoutes.findByUid(s, uid);
        JsonArray data = new JsonArray();
        if (user != null) {
            List<JsonObject> apps = new ArrayList<>();
            for (JsonElement e : user.getAsJsonArray("applications")) apps.add(e.getAsJsonObject());
            apps.sort(Comparator.comparingLong(a -> -Long.parseLong(a.get("applied_on").getAsString())));
            int offset = number(q.get("offset"), 0), limit = number(q.get("limit"), 50);
            for (int i = offset; i < apps.size() && i < offset + limit; i++) {
                JsonObject app = apps.get(i);
                JsonObject job = find(s, app.get("job_id").getAsString());
                if (job == null) continue;
                JsonObject row = new JsonObject();
                row.add("job_id", app.get("job_id"));
                row.addProperty("reference_id", user.get("fw_id").getAsString() + "-" + app.get("job_id").getAsString());
                row.addProperty("company_name", job.getAsJsonObject("company").get("name").getAsString());
                row.add("job_designation", job.get("job_position"));
                row.add("applied_on", app.get("applied_on"));
                row.add("result_status", app.get("result_status"));
                row.addProperty("is_pending", "0".equals(app.get("result_status").getAsString()) ? 1 : 0);
                // as the list reads it: Result Out once a result is given, else Open/Close by the job's last date
                row.addProperty("job_status", !"0".equals(app.get("result_status").getAsString()) ? "Result Out" : open(job) ? "Open" : "Close");
                row.add("shortlisted", app.get("shortlisted"));
                row.addProperty("job_premium_status", "true".equals(details(job, "is_premium")) ? 1 : 0);
                data.add(row);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("data", data);
        return a;
    }

    static List<JsonObject> jobs(BackendServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("jobs")) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(BackendServer s, String id) {
        for (JsonObject job : jobs(s)) if (job.get("id").getAsString().equals(id)) return job;
        return null;
    }

    static JsonObject application(JsonObject user, String jobId) {
        for (JsonElement e : user.getAsJsonArray("applications")) {
            if (e.getAsJsonObject().get("job_id").getAsString().equals(jobId)) return e.getAsJsonObject();
        }
        return null;
    }

    static String details(JsonObject job, String key) {
        return job.getAsJsonObject("job_details").get(key).getAsString();
    }

    static boolean open(JsonObject job) {
        return Long.parseLong(details(job, "last_date")) >= now();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** True when some item's key equals one of the comma-separated values (case aside). */
    static boolean any(JsonArray items, String key, String values) {
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && in(values, v.getAsString())) return true;
        }
        return false;
    }

    static boolean has(JsonArray items, String values) {
        for (JsonElement e : items) if (in(values, e.getAsString())) return true;
        return false;
    }

    static boolean in(String values, String value) {
        for (String v : values.split(",")) if (v.trim().equalsIgnoreCase(value)) return true;
        return false;
    }

    static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.trim().toLowerCase());
    }

    static boolean inState(BackendServer s, JsonArray locations, String states) {
        for (JsonElement l : locations) {
            for (JsonElement c : s.data.getAsJsonObject("reference").getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (city.get("id").equals(l.getAsJsonObject().get("id"))
                        && in(states, city.getAsJsonObject("state").get("id").getAsString())) return true;
            }
        }
        return false;
    }

    /** Any of the comma-separated keywords in the position, company, skills, categories or places. */
    static boolean matchesKeyword(JsonObject job, String keywords) {
        JsonObject d = job.getAsJsonObject("job_details");
        StringBuilder text = new StringBuilder(job.get("job_position").getAsString()).append(' ')
                .append(job.getAsJsonObject("company").get("name").getAsString());
        for (String list : new String[]{"skill", "category", "location"}) {
            for (JsonElement e : d.getAsJsonArray(list)) text.append(' ').append(e.getAsJsonObject().get("name").getAsString());
        }
        for (String k : keywords.split(",")) if (!k.trim().isEmpty() && contains(text.toString(), k)) return true;
        return false;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** Parameters of a query string such as "category_slug=Bank&state_id=11". */
    static Map<String, String> parse(String query) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }
}
