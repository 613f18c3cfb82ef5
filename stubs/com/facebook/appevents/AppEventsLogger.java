// Stand-in for the Facebook app-events logger (com.facebook.appevents.AppEventsLogger):
// activateApp(application) activates app-event logging once the SDK is started.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static Application activatedApplication;

    public static synchronized void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) throw new IllegalStateException("The Facebook SDK has not been initialized.");
        activatedApplication = application;
    }
}
