package app.net.response;

import i.d0;
import i.g0;
import i.h0;
import i.v;
import i.w;
import i.x;

import java.util.LinkedHashMap;

import shared.util.AppUtils;

/**
 * Adds a Basic Authorization header to each outgoing request.
 */
public class AuthInterceptor implements x {

    public String authHeader;

    public AuthInterceptor(String username, String secret, int scope) {
        // The header depends only on scope; username and secret are not used.
        this.authHeader = "Basic " + AppUtils.encodeCredentials(scope);
    }

    @Override
    public h0 a(x.a chain) {
        // copy the request and set the Authorization header on the copy
        d0 original = chain.d();
        w url = original.b_3;
        String method = original.c;
        g0 body = original.e;
        LinkedHashMap tags;
        if (original.f.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            tags = new LinkedHashMap<>(original.f);
        }
        v.a headers = original.d_5.a();
        // The copied header set replaces any existing Authorization value instead of adding a
        // second one.
        headers.c("Authorization", authHeader);
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        // The copy keeps the original URL, method, body and tags, so only the headers differ.
        d0 request = new d0(url, method, headers.a(), body, i.m0.b.a(tags));
        return chain.a(request);
    }
}
