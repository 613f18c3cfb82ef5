// Stand-in for the Facebook SDK login (com.facebook.login.LoginManager). Login is not rebuilt: the
// login screen is an intent (request code 64206) carrying the Facebook account the device's
// AccountManager holds (type "com.facebook.auth.login"; its name is the email, user data
// first_name/last_name/id); its result gives onSuccess, or onCancel when it carries no account.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private boolean loggedIn;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManager.Impl) callbackManager).callbacks.put(REQUEST_CODE, (resultCode, data) -> {
            Bundle fields = data == null ? null : data.getBundleExtra("fields");
            // Any non-OK result or missing account gives onCancel; this stub never calls onError,
            // unlike the SDK, which reports login failures through onError.
            if (resultCode != Activity.RESULT_OK || fields == null) {
                callback.onCancel();
            } else {
                loggedIn = true;
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), fields.getString("id"), fields)));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        for (String permission : permissions) {
            if (permission.startsWith("publish") || permission.startsWith("manage")) {
                throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
            }
        }
        Intent intent = new Intent("com.facebook.LOGIN").setPackage(activity.getPackageName())
                .putExtra("login_behavior", loginBehavior.name());
        AccountManager manager = AccountManager.get(activity);
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            Bundle fields = new Bundle();
            fields.putString("email", accounts[0].name);
            for (String key : new String[]{"id", "first_name", "last_name"}) {
                fields.putString(key, manager.getUserData(accounts[0], key));
            }
            intent.putExtra("fields", fields).putExtra("token", manager.peekAuthToken(accounts[0], "access_token"));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only clears this flag, unlike the SDK's logOut, which also clears the current access
        // token and profile.
        loggedIn = false;
    }
}
