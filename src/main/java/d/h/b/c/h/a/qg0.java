/*
 * Builds a JSON object from the stored zztr: zzcbt becomes the response body, zzcbu parsed as JSON
 * becomes the request signals, and empty headers and flags objects are added before the result is
 * wrapped into an s41.
 */
package d.h.b.c.h.a;

import com.google.android.gms.internal.ads.zztr;

import org.json.JSONException;
import org.json.JSONObject;

public final class qg0 implements y31 {
    public final zztr a_5;

    public qg0(og0 og, zztr request) {
        this.a_5 = request;
    }

    @Override
    public final s41 zzf(Object str) throws JSONException {
        zztr request = this.a_5;
        String text = (String) str;
        String body = request.zzcbt;
        String signalsJson = request.zzcbu;
        JSONObject result = new JSONObject();
        JSONObject requestJson = new JSONObject();
        JSONObject responseJson = new JSONObject();
        responseJson.put("headers", new JSONObject());
        responseJson.put("body", body);
        requestJson.put("base_url", "");
        // If zzcbu is not a JSON object, the constructor throws JSONException, which leaves zzf
        // instead of yielding a future.
        requestJson.put("signals", new JSONObject(signalsJson));
        result.put("request", requestJson);
        result.put("response", responseJson);
        result.put("flags", new JSONObject());
        return d.f.a.a.a.c(result);
    }
}
