// Stand-in for Google Sign-In client (com.google.android.gms.auth.api.signin.GoogleSignInClient).
// Sign-in is not rebuilt: the sign-in intent carries the Google account the device's AccountManager
// holds (and the ID token it holds for the server client id), or nothing when it holds none.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    static final String EXTRA_EMAIL = "googleSignInAccount.email";
    static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            intent.putExtra(EXTRA_EMAIL, options.emailRequested ? accounts[0].name : null);
            if (options.serverClientId != null) {
                // This is only the token AccountManager has cached, possibly null; real Sign-In
                // obtains one.
                intent.putExtra(EXTRA_ID_TOKEN, manager.peekAuthToken(accounts[0], "audience:server:client_id:" + options.serverClientId));
            }
        }
        return intent;
    }
}
