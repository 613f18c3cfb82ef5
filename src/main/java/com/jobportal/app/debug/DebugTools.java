package com.jobportal.app.debug;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Installs the leak watcher once per process; later calls return the one already installed.
 */
public class DebugTools {

    public static RefWatcher install(Context context) {
        // LeakCanary.install needs the Application, so the application context is used whatever
        // context is passed.
        Application application = (Application) context.getApplicationContext();
        // The heap analyzer's own process must not install a watcher.
        if (LeakCanary.isInAnalyzerProcess(application)) return RefWatcher.DISABLED;
        RefWatcher installed = LeakCanary.installedRefWatcher();
        // DISABLED here means no watcher is installed yet. Otherwise the existing one is returned
        // instead of installing a second.
        return installed != RefWatcher.DISABLED ? installed : LeakCanary.install(application);
    }
}
