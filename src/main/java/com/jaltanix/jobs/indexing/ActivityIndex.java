/*
 * Handles links opened in the app. onNewIntent takes the lowercased text after the first "com/" as
 * a path and routes it by prefix or pattern. Category, single-job and predefined-list links go to
 * ActivityJobs, the categories link goes to ActivityCategoryList, and anything unmatched or
 * throwing goes to HomeActivityNew. onCreate builds a GoogleApiClient for App Indexing before
 * routing. onStart then begins a schema.org view action for the same link and onStop ends it, both
 * skipped when dataUri is empty. dataUri and jobTitle carry state from routing into those
 * lifecycle calls.
 */
package com.jaltanix.jobs.indexing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.api.SearchSource;
import app.model2.AppLog;
import app.category.SourceTracker;
import common.util.AppUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.AppIndexApi;
import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityIndex extends Activity{
    public static final String TAG = ActivityIndex.class.getCanonicalName();
    public String dataUri;
    public String jobTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built before routing so that onStart, which connects it, finds it set no
        // matter which branch runs.
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi(AppIndex.API);
        this.googleApiClient = clientBuilder.build();
        // The launching intent goes through the same method that handles links delivered later to
        // an existing instance.
        onNewIntent(getIntent());

        // The single-job branch writes SourceTracker.DEFAULT.referrer, a separate field, so this
        // assignment does not overwrite it.
        SourceTracker.DEFAULT.source = "organic";
    }

    @Override
    public void onNewIntent(Intent intentData) {
        try {
            dataUri = intentData.getDataString();
            AppLog.logTrace(TAG, dataUri);

            // An empty link sends the user home here, and so does any action other than VIEW in
            // the next check.
            if (!AppUtils.isNotEmpty(dataUri)) {
                goHome();
                return;
            }
            if (!"android.intent.action.VIEW".equals(intentData.getAction())) {
                goHome();
                return;
            }
            String url = dataUri;
            SearchSource searchSourcePredifinedUrl;
            Intent intent;
            // Example: if the text after "com/" is "Jobs/Category/Data-Entry", path becomes
            // "jobs/category/data-entry". If "com/" is absent, indexOf gives -1 and the path
            // starts at the link's fourth character.
            int com_index = url.indexOf("com/");
            String path = url.substring(com_index + 4).toLowerCase();
            if (!AppUtils.isNotEmpty(path)) {
                goHome();
                return;
            }
            // "jobs/category/" and "jobs/categories" never match the same path, but both must be
            // tested before the general "jobs/" branch, which would otherwise take them.
            if (path.startsWith("jobs/category/")) {

                    String[] pathSegments = path.split("/");
                    String[] segments = pathSegments;
                    try {
                        // segments[2] is "data-entry" for "jobs/category/data-entry". For
                        // "jobs/category/", split drops the trailing empty part, so this index
                        // throws. The exception is logged and jobTitle stays as it was.
                        jobTitle = AppUtils.formatTitle(segments[2]);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                    // The whole lowercased path, query string included, becomes full_url. An empty
                    // title is sent when none was derived.
                    String urlTest = "https://api.jobsite.example/v0/predefined_url/?full_url=/" + path + "&offset=";
                    Intent jobsIntent = new Intent(this, ActivityJobs.class);
                    jobsIntent.putExtra("job_launch_mode", 12343);
                    jobsIntent.putExtra("url", urlTest);
                    jobsIntent.putExtra("indexing",true);
                    if (AppUtils.isNotEmpty(jobTitle)) {
                        jobsIntent.putExtra("title", jobTitle);
                    } else {
                        jobsIntent.putExtra("title", "");
                    }
                    startActivity(jobsIntent);
                    // This branch and the predefined-URL branch return without finish(), while the
                    // categories and single-job branches finish this activity.
                    return;
            }

            else if(path.startsWith("jobs/categories")){
                Intent jobsIntent = new Intent(this, ActivityCategoryList.class);
                startActivity(jobsIntent);
                finish();
                return;
            }
            else if (path.startsWith("jobs/")) {

                // The query is cut off first, so "jobs/some-title-123?src=x" becomes
                // "jobs/some-title-123".
                if (path.contains("?"))
                    path = path.substring(0, path.indexOf("?"));

                    // The job id is everything after the last hyphen, "123" in that example. A
                    // path with no hyphen goes home.
                    int jobIdPos = path.lastIndexOf("-");
                    if (jobIdPos == -1) {
                        goHome();
                        jobTitle = "Jobsite ";
                        return;
                    }
                    String jobId = path.substring(jobIdPos + 1);

                    AppLog.logTrace(TAG, jobId + "");
                    Bundle bundleForFWJob = new Bundle();
                    bundleForFWJob.putString("job_id", jobId);
                    Intent fwJobIntent = new Intent(this, ActivityJobs.class);
                    fwJobIntent.putExtra("job_launch_mode", 12344);
                    fwJobIntent.putExtra("values", bundleForFWJob);
                    fwJobIntent.putExtra("indexing",true);
                    // remember the "src" query parameter of the opened link
                    String jobSrc;
                    // src is read from dataUri rather than the lowercased path, so its case is
                    // kept. A missing parameter or a parse failure leaves it null.
                    try {
                        if (AppUtils.isNotEmpty(dataUri)) {
                            jobSrc = Uri.parse(dataUri).getQueryParameter("src");
                            AppLog.logTrace("src", "" + jobSrc);
                        } else {
                            jobSrc = null;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                        jobSrc = null;
                    }
                    // This assignment always happens, so a null src replaces any earlier referrer
                    // on the shared tracker.
                    SourceTracker.DEFAULT.referrer = jobSrc;
                    startActivity(fwJobIntent);
                    finish();
                    return;

            }

            else if (path.matches(".*/[0-9]+.*")) {
                String predefinedUrlSlug = path.substring(path.lastIndexOf("/") + 1);
                // Only a slug that AppUtils.getSearchSource classifies as PredefinedUrl opens a
                // list. Any other result falls through to goHome().
                if ((searchSourcePredifinedUrl = AppUtils.getSearchSource(predefinedUrlSlug)) != SearchSource.None && searchSourcePredifinedUrl == SearchSource.PredefinedUrl) {
                    intent = new Intent(this, ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12343);
                    intent.putExtra("indexing",true);
                    String urlPredefined = "https://api.jobsite.example/v0/predefined_url/?full_url=/" + path + "&offset=";
                    String[] import_tag_arr = path.split("/");
                    jobTitle = "";
                    // A slug starting with none of these six prefixes gets its title from
                    // AppUtils.formatTitle on the first path segment. Otherwise every
                    // non-alphanumeric character of that segment becomes a space, for example
                    // "data-entry" becomes "data entry", and customTitle is set.
                    if (!predefinedUrlSlug.startsWith("1111") && !predefinedUrlSlug.startsWith("3535") && !predefinedUrlSlug.startsWith("2222") && !predefinedUrlSlug.startsWith("9999") && !predefinedUrlSlug.startsWith("4444") && !predefinedUrlSlug.startsWith("8585")) {
                        jobTitle = AppUtils.formatTitle(import_tag_arr[0]);
                    } else {
                        try {
                            jobTitle = import_tag_arr[0].replaceAll("[^A-Za-z0-9]", " ");
                            intent.putExtra("customTitle", true);
                        } catch (Exception e) {
                            AppLog.logMessage("" + e.toString(), false);
                            jobTitle = null;
                        }
                    }
                    if (AppUtils.isNotEmpty(jobTitle)) {
                        intent.putExtra("title", jobTitle);
                    } else {
                        intent.putExtra("title", "Jobsite ");
                    }
                    intent.putExtra("url", urlPredefined);

                    startActivity(intent);
                    return;
                }
            }
            // Reached when no branch returned, either because no pattern matched the path or
            // because the digit slug belonged to another search source.
            goHome();
        }
        catch (Exception e){
            AppLog.logMessage(""+e.toString(), false);
            Intent intent = new Intent(this,HomeActivityNew.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the home screen without finishing this activity.
     */
    public final void goHome() {
        startActivity(new Intent(this, HomeActivityNew.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppUtils.isNotEmpty(dataUri)) {
            Uri uri = Uri.parse(dataUri);
            googleApiClient.connect();

            // The action name is jobTitle plus " jobs". onStop builds its end action from this
            // same modified field.
            jobTitle += " jobs";
            Action action = Action.newAction(
                    "http://schema.org/ViewAction", "" + jobTitle, uri);
            AppIndexApi indexApi = AppIndex.AppIndexApi;
            GoogleApiClient apiClient = this.googleApiClient;
            // start here and end in onStop mark the start and end of the same view action.
            indexApi.start(apiClient, action).setResultCallback(status -> {
                if (status.isSuccess()) {
                    AppLog.logTrace(TAG, "App Indexing API: Indexed title " + jobTitle + " view successfully.");
                } else {
                    AppLog.logMessage("App Indexing API: There was an error indexing." + status.toString(), false);
                }
            });

        }
    }

    /**
     * Built in onCreate. onStart connects it and onStop disconnects it, both only when dataUri is
     * non-empty.
     */
    public GoogleApiClient googleApiClient;

    @Override
    public void onStop() {
        super.onStop();
        if (AppUtils.isNotEmpty(dataUri)) {
            Uri uri = Uri.parse(dataUri);
            // The end action reuses the link and the title set in onStart so that it matches the
            // started view.
            Action action = Action.newAction("http://schema.org/ViewAction", jobTitle, uri);
            GoogleApiClient apiClient = googleApiClient;
            AppIndexApi indexApi = AppIndex.AppIndexApi;
            indexApi.end(apiClient, action).setResultCallback(status -> {
                if (status.isSuccess()) {
                    AppLog.logTrace(TAG, "App Indexing API: Indexed Url" + jobTitle + " view end successfully.");
                } else {
                    AppLog.logMessage("App Indexing API: There was an error indexing the job." + status.toString(), false);
                }
            });

            // Once the view action is ended and the client disconnected, the activity finishes, so
            // a stopped link screen does not stay on the back stack.
            googleApiClient.disconnect();
            super.onStop();
            finish();
        }
    }
}
