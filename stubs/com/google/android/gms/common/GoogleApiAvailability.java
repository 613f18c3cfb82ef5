// Stand-in for Google Play services' GoogleApiAvailability (play-services-base). Only the members the
// app calls; there is no Play services app to repair here, so the error is logged.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public void showErrorNotification(Context context, int errorCode) {
        // This only logs; the library shows a notification to the user.
        Log.w("GoogleApiAvailability", "Google Play services error " + errorCode);
    }
}
