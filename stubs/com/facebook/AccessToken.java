// Stand-in for the Facebook SDK (com.facebook.AccessToken): the token, the user id and the profile
// fields (email, first_name, last_name) of the account the login came from.
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private final String token;
    private final String userId;
    final Bundle fields;

    public AccessToken(String token, String userId, Bundle fields) {
        this.token = token;
        this.userId = userId;
        this.fields = fields;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
