// Stand-in for the Facebook SDK (com.facebook.GraphRequest): the "me" request answers, on the main
// thread, with the asked fields ("fields" parameter) of the account the access token came from.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds the reply locally from the token's field bundle with no network call, unlike the SDK,
     * which asks the Graph API over HTTP.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject object = new JSONObject();
            try {
                object.put("id", accessToken.getUserId());
                String fields = parameters.getString("fields", "");
                for (String field : fields.split(",")) {
                    String value = accessToken.fields.getString(field.trim());
                    if (value != null) object.put(field.trim(), value);
                }
            } catch (Exception e) {
                object = null;
            }
            if (callback != null) callback.onCompleted(object, new GraphResponse(object));
        });
    }
}
