// Stand-in for the Facebook SDK start (com.facebook.FacebookSdk, called under its shrunk name
// d.e.m): b(context) initializes the SDK with the application context.
package d.e;

import android.content.Context;

public class m {
    private static Context applicationContext;

    public static synchronized void b(Context context) {
        // Only keeps the context, unlike the SDK, which also loads its settings.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
