package app.net.response;

import java.io.IOException;

import common.util.AppUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a Basic Authorization header to each outgoing request.
 */
public class AuthInterceptor implements Interceptor {

    public String authHeader;

    public AuthInterceptor(String username, String secret, int scope) {
        // The header depends only on scope; username and secret are not used.
        this.authHeader = "Basic " + AppUtils.encodeCredentials(scope);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // copy the request and set the Authorization header on the copy; header() replaces any
        // existing Authorization value instead of adding a second one, and the copy keeps the
        // original URL, method, body and tags.
        Request request = chain.request().newBuilder().header("Authorization", authHeader).build();
        return chain.proceed(request);
    }
}
