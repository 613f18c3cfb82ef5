// Part of the backend stand-in (see BackendServer): the home pages. Each section the request names
// is built from the seeded jobs, results and the "home" data (links, banners, news, videos).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeRoutes {

    static final String LIST = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&";

    static void register(BackendServer s) {
        s.on("GET", "/(app|fw|portal)/v0/home-page/?", call -> homePage(s, call.query));
        s.on("GET", "/v5/app-home-page/?", call -> oldHomePage(s));
        s.on("GET", "/v1/miscellaneous-updates/?", call -> {
            JsonObject updates = s.data.getAsJsonObject("updates");
            String type = call.param("update_type");
            JsonObject a = new JsonObject();
            a.addProperty("status", 1);
            a.add("data", type != null && updates.has(type) ? updates.get(type).deepCopy() : new JsonArray());
            return a;
        });
    }

    static JsonObject homePage(BackendServer s, Map<String, String> q) {
        JsonObject home = s.data.getAsJsonObject("home");
        List<String> sections = Arrays.asList(q.getOrDefault("sections", "").split(","));
        List<JsonObject> open = JobRoutes.filter(s, map("aditional_sort", "recent"));
        JsonObject data = new JsonObject();
        if (sections.contains("navigations")) {
            JsonObject common = new JsonObject();
            common.add("top_navigation", home.get("top_navigation").deepCopy());
            common.add("bottom_navigation", home.get("bottom_navigation").deepCopy());
            data.add("homepage_common_sections", common);
        }
        if (sections.contains("banner-ads")) data.add("banner_ads", home.get("banner_ads").deepCopy());
        if (sections.contains("jobsby-sector")) data.add("jobsby_sector", blocks(sectors(s, open)));
        if (sections.contains("walkin-jobs")) {
            // The walk-ins in the candidate's city: the walk-in list of that city.
            JsonArray inCity = new JsonArray();
            for (JsonObject job : JobRoutes.filter(s, map("category_slug", "Walkin", "city_ids", q.get("candidate_city_id"), "aditional_sort", "recent"))) inCity.add(job.deepCopy());
            JsonObject walkin = new JsonObject();
            walkin.add("jobs", inCity);
            data.add("walkin_jobs", walkin);
        }
        if (sections.contains("govtjobs-bystates")) data.add("govtjobs_bystates", blocks(govtByState(s, open)));
        if (sections.contains("jobseeker-services")) data.add("jobseeker_services", blocks(home.getAsJsonArray("jobseeker_services").deepCopy()));
        if (sections.contains("premium-jobs")) {
            JsonArray items = new JsonArray();
            for (JsonObject job : open) {
                if (!"true".equals(JobRoutes.details(job, "is_premium"))) continue;
                JsonObject item = new JsonObject();
                item.add("id", job.get("id"));
                item.addProperty("title", job.get("job_position").getAsString() + " - " + company(job));
                item.add("job_url", job.get("job_url"));
                items.add(item);
            }
            data.add("premium_jobs", blocks(items));
            JsonObject icons = new JsonObject();
            icons.add("premiumjobs_icon", home.get("premiumjobs_icon"));
            data.add("block_icons", icons);
            data.addProperty("jobs_api_params", "is_premium");
        }
        if (sections.contains("career-news")) {
            JsonObject news = new JsonObject();
            news.add("blog_posts", home.get("career_news").deepCopy());
            data.add("career_news", news);
        }
        if (sections.contains("todays-jobs")) {
            int limit = JobRoutes.number(q.get("todays_jobs_limit"), 10);
            JsonArray items = new JsonArray();
            for (JsonObject job : JobRoutes.filter(s, map("posted_today", "1", "aditional_sort", "recent"))) {
                if (items.size() == limit) break;
                JsonObject item = new JsonObject();
                item.add("id", job.get("id"));
                item.add("title", job.get("job_position"));
                item.addProperty("company_name", company(job));
                item.add("job_url", job.get("job_url"));
                items.add(item);
            }
            JsonObject today = new JsonObject();
            today.add("jobs", items);
            today.addProperty("url", LIST + "posted_today=1&offset=");
            data.add("todays_jobs_section", today);
        }
        if (sections.contains("jobs-career-videos")) {
            StringBuilder ids = new StringBuilder();
            for (JsonElement v : home.getAsJsonArray("videos")) ids.append(ids.length() > 0 ? "," : "").append(v.getAsString());
            JsonObject videos = new JsonObject();
            videos.addProperty("comments", ids.toString());
            JsonArray list = new JsonArray();
            list.add(videos);
            data.add("jobs_career_videos", list);
        }
        if (sections.contains("companies")) data.add("companies_hiring", companies(open));
        if (sections.contains("jobrole")) data.add("jobrole_based_aggregation", roles(s, open));
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("data", data);
        return a;
    }

    /** The old home list: open jobs, today's jobs, the latest govt results and the premium jobs. */
    static JsonObject oldHomePage(BackendServer s) {
        List<JsonObject> open = JobRoutes.filter(s, map("aditional_sort", "recent"));
        JsonArray active = new JsonArray(), today = new JsonArray();
        List<JsonObject> premium = new java.util.ArrayList<>();
        for (JsonObject job : open) {
            JsonObject item = new JsonObject();
            item.add("id", job.get("id"));
            item.addProperty("company_name", company(job) + " - " + job.get("job_position").getAsString());
            boolean pm = "true".equals(JobRoutes.details(job, "is_premium"));
            item.addProperty("is_premium", pm ? "1" : "0");
            active.add(item);
            if (Long.parseLong(JobRoutes.details(job, "posting_date")) > JobRoutes.now() - JobRoutes.DAY) today.add(item);
            if (pm) premium.add(job);
        }
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject r : ResultRoutes.govt(s)) {
            String root = r.get("root_id").getAsString();
            if (!latest.containsKey(root) || latest.get(root).get("notification_type").getAsInt() < r.get("notification_type").getAsInt()) latest.put(root, r);
        }
        JsonArray results = new JsonArray();
        for (JsonObject r : latest.values()) {
            JsonObject item = new JsonObject();
            item.add("root_id", r.get("root_id"));
            item.add("result_title", r.get("result_title"));
            results.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("premium_jobs", JobRoutes.page(premium, map(), 50));
        JsonObject a = new JsonObject();
        a.addProperty("status", 1);
        a.add("active_jobs", active);
        a.add("todays_jobs", today);
        a.add("result", results);
        a.add("data", data);
        return a;
    }

    /** One block per job category that has open jobs, with its count. */
    static JsonArray sectors(BackendServer s, List<JsonObject> open) {
        Map<String, JsonObject> bySlug = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject job : open) {
            for (JsonElement c : job.getAsJsonObject("job_details").getAsJsonArray("category")) {
                String slug = c.getAsJsonObject().get("slug").getAsString();
                bySlug.putIfAbsent(slug, c.getAsJsonObject());
                counts.merge(slug, 1, Integer::sum);
            }
        }
        JsonArray blocks = new JsonArray();
        for (String slug : bySlug.keySet()) {
            blocks.add(block(blocks.size() + 1, bySlug.get(slug).get("name").getAsString() + " (" + counts.get(slug) + ")", "category_slug=" + slug));
        }
        return blocks;
    }

    /** One block per state that has open govt jobs. */
    static JsonArray govtByState(BackendServer s, List<JsonObject> open) {
        JsonArray blocks = new JsonArray();
        for (JsonElement e : s.data.getAsJsonObject("reference").getAsJsonArray("states")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            int count = 0;
            for (JsonObject job : open) {
                JsonObject d = job.getAsJsonObject("job_details");
                if (JobRoutes.any(d.getAsJsonArray("category"), "slug", "Govt-Sector") && JobRoutes.inState(s, d.getAsJsonArray("location"), id)) count++;
            }
            if (count > 0) {
                blocks.add(block(blocks.size() + 1, e.getAsJsonObject().get("name").getAsString() + " (" + count + ")",
                        "category_slug=Govt-Sector&state_id=" + id));
            }
        }
        return blocks;
    }

    static JsonArray companies(List<JsonObject> open) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonObject job : open) {
            String name = company(job);
            if (seen.containsKey(name) || "0".equals(job.get("logo_image_url").getAsString())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("display_order", seen.size() + 1);
            item.addProperty("logo", "https://static.jobportal.example" + job.get("logo_image_url").getAsString());
            item.addProperty("link", "https://www.jobportal.example/jobs/company/" + name.toLowerCase().replaceAll("[^a-z0-9]+", "-"));
            seen.put(name, item);
        }
        JsonArray list = new JsonArray();
        seen.values().forEach(list::add);
        return list;
    }

    /** Job roles that have open jobs, in their display order. */
    static JsonArray roles(BackendServer s, List<JsonObject> open) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonObject("reference").getAsJsonArray("job_roles")) {
            JsonObject role = e.getAsJsonObject();
            boolean used = false;
            for (JsonObject job : open) used |= job.getAsJsonObject("grey_collar_details").get("job_role").equals(role.get("role_id"));
            if (!used) continue;
            JsonObject item = new JsonObject();
            item.add("home_page_display_order", role.get("home_page_display_order"));
            item.add("label", role.get("role_name"));
            item.add("icon_url", role.get("icon_url"));
            item.add("url", role.get("url"));
            item.add("id", role.get("role_id"));
            list.add(item);
        }
        return list;
    }

    static JsonObject block(int order, String label, String params) {
        JsonObject b = new JsonObject();
        b.addProperty("display_order", order);
        b.addProperty("label", label);
        b.addProperty("url", LIST + params + "&offset=");
        b.addProperty("jobs_api_params", params);
        return b;
    }

    static JsonObject blocks(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("blocks", items);
        return o;
    }

    static String company(JsonObject job) {
        return job.getAsJsonObject("company").get("name").getAsString();
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
