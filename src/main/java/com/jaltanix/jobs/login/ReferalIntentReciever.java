/*
 * Receives a broadcast whose "referrer" extra is a URL-encoded query string, parses it into
 * key/value pairs and copies the utm_source, utm_campaign and utm_medium values into public static
 * fields for other code to read. splitQuery does the parsing; onReceive calls it once to check
 * each key and again to store it, so the same string is parsed up to six times. A failure while
 * storing one value is logged and the other keys are still tried; any other exception, such as a
 * null extra reaching split, goes to the crash reporter.
 */
package com.jaltanix.jobs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model2.AppLog;
import support.crash.CrashReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated
public class ReferalIntentReciever extends BroadcastReceiver {

    public static String Tag = ReferalIntentReciever.class.getSimpleName();
    /**
     * These stay null until a referrer carrying the matching key arrives, and a later referrer
     * without that key leaves the earlier value in place.
     */
    public static String UTM_SOURCES = null;
    public static String UTM_MEDIUM = null;
    public static String UTM_CAMPAIGN = null;

    // Stores the UTM parameters carried by the "referrer" extra.
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");

            Map<String, String> map = splitQuery(referrer);
            // The cast holds because splitQuery builds a LinkedHashMap; get returns null for an
            // absent key, so that field is left unchanged.
            if (((LinkedHashMap<String, String>) map).get("utm_source") != null) {
                try
                {
                    Map<String, String> map_ = splitQuery(referrer);
                    UTM_SOURCES = ((LinkedHashMap<String, String>) map_).get("utm_source");
                }
                catch (Exception e)
                {
                    AppLog.logMessage(""+e.toString(), false);
                }
            }

            Map<String, String> map2 = splitQuery(referrer);
            if (((LinkedHashMap<String, String>) map2).get("utm_campaign") != null) {

                try
                {
                    Map<String, String> map_ = splitQuery(referrer);
                    UTM_CAMPAIGN = ((LinkedHashMap<String, String>) map_).get("utm_campaign");
                }
                catch (Exception e)
                {
                    AppLog.logMessage(""+e.toString(), false);
                }
            }

            Map<String, String> map3 = splitQuery(referrer);
            if (((LinkedHashMap<String, String>) map3).get("utm_medium") != null) {

                try
                {
                    Map<String, String> map_ = splitQuery(referrer);
                    UTM_MEDIUM = ((LinkedHashMap<String, String>) map_).get("utm_medium");
                }
                catch (Exception e)
                {
                    AppLog.logMessage(""+e.toString(), false);
                }

            }

        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }

    /**
     * Splits on '&', then each pair at its first '=', URL-decoding key and value as UTF-8. For
     * example "utm_source=a%20b&utm_medium=cpc" gives {utm_source="a b", utm_medium="cpc"}. A
     * repeated key keeps its first position but takes the last value. A pair with no '=' gives idx
     * -1, so substring(0, -1) throws and the whole parse fails.
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        HashMap<String, String> query_pairs = new LinkedHashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }
}
