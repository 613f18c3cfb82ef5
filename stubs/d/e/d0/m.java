// Stand-in for the Facebook app-events logger (com.facebook.appevents.AppEventsLogger, called under
// its shrunk name d.e.d0.m): a(application) activates app-event logging once the SDK is started.
package d.e.d0;

import android.app.Application;

public class m {
    public static Application activatedApplication;

    public static synchronized void a(Application application) {
        if (!d.e.m.isInitialized()) throw new IllegalStateException("The Facebook SDK has not been initialized.");
        // Only records the application, unlike the SDK, which also starts session tracking.
        activatedApplication = application;
    }
}
