// Part of the backend stand-in (see BackendServer): profile files and records besides the
// api-endpoint (uploads, extra qualifications, work experience), e-mail verification and the
// contact form. Each changes the user's profile kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class ProfileRoutes {

    static void register(BackendServer s) {
        s.data.add("messages", new JsonArray());
        s.on("POST", "/v0/upload_file/?", call -> {
            JsonObject body = call.json();
            JsonObject user = AccountRoutes.findByUid(s, AccountRoutes.str(body, "uid"));
            JsonObject a = new JsonObject();
            byte[] file;
            try {
                file = Base64.getMimeDecoder().decode(String.valueOf(AccountRoutes.str(body, "file_blob")));
            } catch (IllegalArgumentException e) {
                file = new byte[0];
            }
            String name = AccountRoutes.str(body, "file_name");
            if (user == null || file.length == 0 || name == null) {
                a.addProperty("status", 0);
                return a;
            }
            boolean resume = "1".equals(AccountRoutes.str(body, "is_resume"));
            String path = (resume ? "resumes/" : "pictures/") + user.get("uid").getAsString() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            if ("1".equals(AccountRoutes.str(body, "save_data"))) setPath(user.getAsJsonObject("profile"), resume, path);
            a.addProperty("status", 1);
            a.addProperty("path", path);
            // Only the decoded size is used here and the bytes are dropped, unlike the real
            // service, which stores the uploaded file under the path it returns.
            a.addProperty("size", file.length);
            return a;
        });
        s.on("PUT", "/v5/upload_resume_path/?", call -> setPath(s, call.json(), true, "resume_path"));
        s.on("PUT", "/v5/upload_profile_image/?", call -> setPath(s, call.json(), false, "profile_path"));
        s.on("POST", "/v2/users/(\\d+)/qualifications/?", call -> saveQualification(s, call.match.group(1), null, call.json()));
        s.on("PUT", "/v2/users/(\\d+)/qualifications/(\\d+)/?", call -> saveQualification(s, call.match.group(1), call.match.group(2), call.json()));
        s.on("PUT", "/v6/user-qualify/(\\d+)/(\\d+)/?", call -> {
            JsonObject user = AccountRoutes.findByUid(s, call.match.group(1));
            int removed = 0;
            if (user != null && user.getAsJsonObject("profile").has("qualifications")) {
                JsonArray list = user.getAsJsonObject("profile").getAsJsonArray("qualifications");
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getAsJsonObject().get("id").getAsString().equals(call.match.group(2))) {
                        list.remove(i);
                        removed++;
                    }
                }
            }
            return status(removed > 0 ? 1 : 0);
        });
        s.on("PUT", "/v6/user-delete/(\\d+)/?", call -> {
            JsonObject user = AccountRoutes.findByUid(s, call.match.group(1));
            if (user == null) return status(0);
            JsonObject profile = user.getAsJsonObject("profile");
            profile.add("work_experiences", new JsonArray());
            JsonObject details = new JsonObject();
            details.addProperty("check_work_exp", "1"); // answered: a fresher
            profile.add("details", details);
            return status(1);
        });
        s.on("POST", "/v0/resend-email-verification/?", call -> {
            String mail = AccountRoutes.str(call.json(), "mail");
            JsonObject user = AccountRoutes.findByMail(s, mail);
            // No mail is sent in this stub. The answer only reports a link as sent, whereas the
            // real service sends the verification mail.
            JsonObject a = status(user == null ? 0 : 1);
            a.addProperty("comment", user == null ? "No account is registered with " + mail
                    : "A verification link has been sent to " + mail);
            return a;
        });
        s.on("POST", "/v1/contact-us/?", call -> {
            JsonObject body = call.json();
            boolean ok = AccountRoutes.str(body, "subject") != null && AccountRoutes.str(body, "detail") != null;
            if (ok) s.data.getAsJsonArray("messages").add(body);
            return status(ok ? 1 : 0);
        });
    }

    static JsonObject setPath(BackendServer s, JsonObject body, boolean resume, String key) {
        JsonObject user = AccountRoutes.findByUid(s, AccountRoutes.str(body, "uid"));
        String path = AccountRoutes.str(body, key);
        if (user == null || path == null) return status(0); // an empty path deletes the file
        setPath(user.getAsJsonObject("profile"), resume, path);
        return status(1);
    }

    static void setPath(JsonObject profile, boolean resume, String path) {
        if (resume) {
            JsonObject details = new JsonObject();
            details.addProperty("resumeupload_path", path);
            profile.add("resume_details", details);
        } else {
            profile.addProperty("picture", path);
        }
    }

    /** Adds (qid null) or replaces one qualification; course and branch ids become {id, name}. */
    static JsonObject saveQualification(BackendServer s, String uid, String qid, JsonObject body) {
        JsonObject user = AccountRoutes.findByUid(s, uid);
        JsonObject a = new JsonObject();
        if (user == null || AccountRoutes.str(body, "course_id") == null) return a;
        JsonObject profile = user.getAsJsonObject("profile");
        if (!profile.has("qualifications")) profile.add("qualifications", new JsonArray());
        JsonArray list = profile.getAsJsonArray("qualifications");
        int index = -1, next = 1;
        for (int i = 0; i < list.size(); i++) {
            int id = list.get(i).getAsJsonObject().get("id").getAsInt();
            next = Math.max(next, id + 1);
            if (String.valueOf(id).equals(qid)) index = i;
        }
        if (qid != null && index < 0) return a;
        JsonObject q = new JsonObject();
        q.addProperty("id", qid != null ? qid : String.valueOf(next));
        for (String key : body.keySet()) {
            JsonElement v = body.get(key);
            String list2 = key.equals("course_id") ? "courses" : key.equals("branch_id") ? "branches" : null;
            if (list2 != null) {
                JsonObject ref = new JsonObject();
                ref.addProperty("id", v.getAsString());
                ref.addProperty("name", AccountRoutes.nameOf(s, list2, v.getAsString()));
                q.add(key, ref);
            } else {
                q.add(key, v);
            }
        }
        if (index >= 0) list.set(index, q);
        else list.add(q);
        a.add("id", q.get("id"));
        return a;
    }

    static JsonObject status(int status) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        return a;
    }
}
