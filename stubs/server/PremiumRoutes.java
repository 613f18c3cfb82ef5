// Part of the backend stand-in (see BackendServer): premium plans, the payment pages and the Code
// Manthan enrolment. No payment is taken here: the payment pages report every payment unpaid to the
// app's JS bridge ("Android"); only a test's own call may report a payment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PremiumRoutes {

    static void register(BackendServer s) {
        s.data.add("code_manthan", new JsonArray());
        s.on("GET", "/v5/premium-static-data/?", call -> s.data.getAsJsonObject("pricing").deepCopy());
        s.on("GET", "/user/premium_payment/?", call -> {
            JsonObject user = AccountRoutes.findByUid(s, call.param("uid"));
            JsonObject plan = null;
            for (JsonElement e : s.data.getAsJsonObject("pricing").getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("product_id").getAsString().equals(call.param("packId"))) plan = e.getAsJsonObject();
            }
            String text = user == null ? "Unknown member." : plan == null ? "Unknown plan."
                    : escape(plan.get("name").getAsString()) + " for " + escape(user.getAsJsonObject("profile").get("first_name").getAsString())
                    + ": Rs. " + escape(plan.get("price").getAsString());
            return page("Premium payment", text, "Android.onResultint(0, 0);");
        });
        s.on("GET", "/code-manthan-payment/?", call -> {
            boolean enrolled = false;
            for (JsonElement e : s.data.getAsJsonArray("code_manthan")) {
                enrolled |= e.getAsJsonObject().has("mail") && e.getAsJsonObject().get("mail").getAsString().equalsIgnoreCase(String.valueOf(call.param("mail")));
            }
            return page("Code Manthan payment", enrolled ? "Enrolment of " + escape(call.param("mail")) + " found." : "No enrolment for this e-mail.",
                    "Android.notifyPaymentStatus(0, \"27\");");
        });
        s.on("POST", "/v0/code-manthan/?", call -> {
            JsonObject body = call.json();
            JsonObject a = new JsonObject();
            boolean ok = AccountRoutes.findByUid(s, AccountRoutes.str(body, "uid")) != null && AccountRoutes.str(body, "mail") != null;
            if (ok) s.data.getAsJsonArray("code_manthan").add(body);
            a.addProperty("status", ok ? 1 : 0);
            return a;
        });
    }

    /** A payment page: stops the app's loading dialog, then reports the result (always unpaid). */
    static String page(String title, String text, String report) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p><p>Payments are not taken by this server.</p>"
                + "<script>if (window.Android) { Android.stopLoading(); " + report + " }</script></body></html>";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
