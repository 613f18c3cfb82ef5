/*
 * Runs a logout off the main thread and reports whether it succeeded. It records an analytics
 * event, sets a "logged_out" flag in shared preferences, and then wipes local user data: the saved
 * profile, three cached job files and the job tables. The boolean result is passed to a listener
 * on the main thread. Only failures in the event or preference steps make the result false;
 * failures while wiping data are logged and ignored.
 */
package com.jaltanix.jobs.navigation;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.storage.PreferenceStore;

import java.lang.ref.WeakReference;

public class LoginHelper extends AsyncTask<Void, Void, Boolean> {

    /**
     * Called directly in onPostExecute, so it must be non-null when the task finishes.
     */
    public LoginResultListener loginHelperView;
    /**
     * Held weakly so that a running task does not keep the Context alive on its own.
     */
    public WeakReference<Context> contextWeakReference;

    public interface LoginResultListener {
        void onLoginResult(boolean result);
    }

    public LoginHelper(Context context, LoginResultListener loginHelperView) {
        this.contextWeakReference = new WeakReference<>(context);
        this.loginHelperView = loginHelperView;
    }

    @Override
    public Boolean doInBackground(Void... params) {

        // Starts true; only the outer catch turns it false.
        boolean loggedOutProperly = true;

        try {
            MyApplication.getInstance().trackEvent("Logout", "Logout", "Logout");
            PreferenceStore.open(contextWeakReference.get(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("logged_out", true);
            /**Clear application data*/
            Context context = contextWeakReference.get();
            // Nested try: an exception while clearing data is logged here and does not reach the
            // outer catch, so the result stays true.
            try {
                DataStoreOperations.saveUser((CandidateProfile) null, context);
                // The cache files are overwritten with blank strings rather than deleted.
                FileManager.writeFileAsync("CallLetters.txt", "  ", context);
                FileManager.writeFileAsync("AppliedJobs.txt", "  ", context);
                FileManager.writeFileAsync("LatestJobs.txt", "   ", context);
                DataStoreOperations.clearJobTables(context);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Logout failed", "Logout failed", "Logout failed");
            AppLog.logException(e);
            loggedOutProperly = false;
        }
        return loggedOutProperly;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Runs on the main thread with the value returned by doInBackground.
        loginHelperView.onLoginResult(result);
    }


}
