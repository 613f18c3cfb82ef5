/*
 * Loads a list of job drives from either a cached local file or a network response and hands the
 * result to a JobsListener. onFilesLoaded and onResponse both parse through parseDrives and end by
 * calling notifyJobs, passing null when nothing usable was found. A non-empty network result is
 * also written to drives.txt, the same file name onFilesLoaded reads back. The Context is held
 * weakly, so parsing after it is gone fails inside parseDrives and yields null.
 */
package app.profile;

import android.content.Context;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileLoadingHelper;
import com.jaltanix.jobs.indexing.ModelJob;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.JobsListener;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class JobListLoader implements ResponseListener, LocalFileLoadingHelper.FilesLoadedListener {

    public JobsListener jobsCallback;
    /**
     * Held weakly so the loader does not keep the Context alive; every use calls get() and may see
     * null.
     */
    public WeakReference<Context> contextRef;

    @Override
    public void onFilesLoaded(HashMap<String, String> results) {
        String localContent;
        ArrayList<ModelJob> drives = null;
        if (AppUtils.isNotEmpty(results)) {
            // Only the drives.txt entry of the loaded files is used.
            localContent = results.get("drives.txt");
            if (AppUtils.isNotEmpty(localContent)) {
                AppLog.logTrace("drive local data", localContent);
                drives = parseDrives(localContent);
            }
        }
        jobsCallback.notifyJobs(drives);
    }

    @Override
    public void onResponse(ApiResponse response) {
        ArrayList<ModelJob> drives = null;
        if (AppUtils.isNotEmpty(response)) {
            String body = response.body;
            if (AppUtils.isNotEmpty(body)) {
                drives = parseDrives(body);
                // Written only when parsing gives a non-empty list, so an unparsable body is not
                // stored.
                if (AppUtils.isNotEmpty(drives)) {
                    DataStoreOperations.writeFileAsync("drives.txt", body, contextRef.get());
                }
            }
        }
        jobsCallback.notifyJobs(drives);
    }

    /**
     * Builds rows in a fixed order: a header with the upcoming drives, one ad row, then a header
     * with the archived jobs; e.g. 2 upcoming and 3 archived give 1+2+1+1+3 = 8 rows. Any
     * exception, including missing data or a lost Context, returns null.
     */
    public final ArrayList<ModelJob> parseDrives(String response) {
        try {
            Context context = contextRef.get();
            Queue<String> adQueue = new LinkedList<>();
            String[] ads = context.getResources().getStringArray(R.array.jobListingAds);
            adQueue.addAll(Arrays.asList(ads));
            ArrayList<ModelJob> allList = new ArrayList<>();
            JSONObject tree = new JSONObject(response);
            if (AppUtils.isNotEmpty(tree)) {
                JSONObject data = tree.optJSONObject("data");
                // A missing data object throws here, and the method returns null.
                JSONObject upcomingDriveLy = data.optJSONObject("upcoming_drives");
                JSONObject archivedLy = data.optJSONObject("archived_jobs");
                ArrayList<ModelJob> drives = null;
                if (AppUtils.isNotEmpty(upcomingDriveLy)) {
                    drives = AppUtils.parseJobs(upcomingDriveLy.toString(), false, false, null, null, null, contextRef.get());
                }
                ArrayList<ModelJob> archives = null;
                if (AppUtils.isNotEmpty(archivedLy)) {
                    archives = AppUtils.parseJobs(archivedLy.toString(), false, false, null, null, null, contextRef.get());
                }
                ModelJob drivesHeader = new ModelJob();
                drivesHeader.viewType = ListItemType.Header;
                drivesHeader.companyName = "Upcoming Drives for You";
                ModelJob missedHeader = new ModelJob();
                missedHeader.viewType = ListItemType.Header;
                missedHeader.companyName = "Job Opportunities you Missed";
                // Each section and its header are added only when that section parsed as
                // non-empty.
                if (AppUtils.isNotEmpty(drives)) {
                    for (ModelJob job : drives) {
                        job.viewType = ListItemType.Drive;
                    }
                    allList.add(drivesHeader);
                    allList.addAll(drives);
                }
                // ad slot between the upcoming and the missed drives
                ModelJob job = new ModelJob();
                job.viewType = ListItemType.Adview;
                // The queue was just filled, so it is empty only when the ads array is; then poll
                // gives null and the ad row has no company name.
                if (adQueue.isEmpty()) {
                    adQueue.addAll(Arrays.asList(ads));
                }
                String companyName = adQueue.poll();
                job.companyName = companyName;
                // The ad row is added even when both sections are empty, giving a one-row list.
                allList.add(job);
                if (AppUtils.isNotEmpty(archives)) {
                    for (ModelJob drive : archives) {
                        drive.viewType = ListItemType.Drive;
                    }
                    allList.add(missedHeader);
                    allList.addAll(archives);
                }
                return allList;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Stores the listener and a weak Context; nothing loads until onFilesLoaded or onResponse is
     * called.
     */
    public JobListLoader(Context context, JobsListener jobsCallback) {
        contextRef = new WeakReference<>(context);
        this.jobsCallback = jobsCallback;
    }
}
