// Stand-in for Google Sign-In entry points (com.google.android.gms.auth.api.signin.GoogleSignIn):
// the result intent of GoogleSignInClient.getSignInIntent gives the account, or a cancel (12501)
// when it holds none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        // Any intent without the email extra counts here as a user cancel (12501), whatever it
        // holds, where the real API reads the sign-in activity's result.
        if (!data.hasExtra(GoogleSignInClient.EXTRA_EMAIL)) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN)));
    }
}
