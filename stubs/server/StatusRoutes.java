// Part of the backend stand-in (see BackendServer): the app status that the splash screen asks for.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class StatusRoutes {

    static void register(BackendServer server) {
        server.on("GET", "/v5/appstatus/", call -> status(server.data.getAsJsonObject("app"), call.param("apk_version")));
    }

    /** 0 when the app is blocked, 3 below the minimum version, 2 below the current one, else 1. */
    static JsonObject status(JsonObject app, String apkVersion) {
        double version = apkVersion == null ? 0 : Double.parseDouble(apkVersion);
        String status;
        if (app.get("blocked").getAsBoolean()) {
            status = "0";
        } else if (version < app.get("min_version").getAsDouble()) {
            status = "3";
        } else if (version < app.get("current_version").getAsDouble()) {
            status = "2";
        } else {
            status = "1";
        }
        JsonObject info = new JsonObject();
        info.addProperty("message", app.get("message").getAsString());
        if (status.equals("2")) info.addProperty("updates", app.get("updates").toString());
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("recomm_job_logger_status", app.get("recomm_job_logger_status").getAsInt());
        entry.add("data", infos);
        JsonArray data = new JsonArray();
        data.add(entry);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }
}
