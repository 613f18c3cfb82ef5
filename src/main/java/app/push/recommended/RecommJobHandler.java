/*
 * Fetches recommended jobs for the stored user, drops those the local recomm_job_tracker table
 * marks as non-zero view_status, then shows a notification with a greeting, saves the list to a
 * file and posts tracker entries for it. Every request registers this object as listener, and
 * onResponse branches on the flags value set when the request was built. When no unviewed jobs
 * remain, it turns saved search history into a SearchPushResponseHandler request instead. Tracker
 * replies, from the post and from paged fetches, become ContentValues rows that are upserted by
 * job_id. pushModel and trackType are public and read during responses, so they must be assigned
 * before replies arrive.
 */
package app.push.recommended;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.notifications_fcm.PushModel;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.storage.DatabaseHelper;
import app.search.SearchPushResponseHandler;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.NotificationHelper;
import com.google.gson.Gson;
import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommJobHandler implements ResponseListener {
    public WeakReference<Context> context;
    /**
     * Never assigned in this class; if it is still null when the recommended-jobs reply arrives,
     * that reply is only logged as an event and dropped.
     */
    public PushModel pushModel;
    public CandidateProfile userProfile;
    /**
     * Used in buildTrackerJson as a key whose value is 1 in every entry; "applied_status" adds
     * notification_blocking_flag 1, and any other non-empty value is also sent as threshold_type.
     */
    public String trackType;


    public RecommJobHandler(Context context) {
        this.context = new WeakReference<>(context);
        // Loaded once here and used by requestRecommendedJobs and the notification greeting, while
        // fetchTrackerUpdates and buildTrackerJson load the user again themselves.
        this.userProfile = DataStoreOperations.loadUser(context);
    }

    /**
     * Reads the largest updated_at by sorting descending with a limit of 1; returns -1 for an
     * empty table or on any exception.
     */
    public final long getLastUpdatedTime() {
        try {
            String table = "recomm_job_tracker";
            DatabaseHelper helper = new DatabaseHelper(context.get(), 15);
            SQLiteDatabase database = helper.getWritableDatabase();
            Cursor cursor = database.query(table, new String[]{"updated_at"}, null, null, null, null, "updated_at DESC", "1");

            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                long ts = cursor.getLong(cursor.getColumnIndex("updated_at"));
                cursor.close();
                return ts;
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return -1;
    }

    /**
     * Asks for up to 50 tracker rows for the current user; the reply comes back under flag 2367,
     * where the rows are saved and this method may run again, then sending the newest updated_at
     * just stored.
     */
    public void fetchTrackerUpdates() {
        try {
            String url = "https://api.jobsportal.example/v1/job-notification-tracker/?uid=" + DataStoreOperations.loadUser(context.get()).userId + "&limit=50";
            long lastUpdated = getLastUpdatedTime();
            // The updated_time filter is added only for a stored timestamp, so an empty table (-1)
            // can fetch without it.
            if(lastUpdated > 0){
                url +="&updated_time=" + lastUpdated ;
            }

            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = this;
            builder.body = "";
            builder.method = "GET";
            builder.flags = 2367;
            builder.url = url;
            new ApiRequest(builder).send();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Does nothing without a loaded profile; otherwise requests up to 50 jobs, whose reply is
     * handled under flag 2365.
     */
    public void requestRecommendedJobs() {
        if (userProfile == null)
            return;
        // The user-specific URL from AppUtils.getWebBase ends so that appending "0" fills its last
        // query value, followed by a limit of 50.
        String url = AppUtils.getWebBase(userProfile) + "0&limit=50";
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = this;
        builder.body = "";
        builder.method = "GET";
        builder.flags = 2365;
        builder.url = url;
        new ApiRequest(builder).send();
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // A reply has no effect unless the response and its body are non-empty and the body's
        // status field equals 1.
        if (!AppUtils.isNotEmpty(apiResponse))
            return;

        String response = apiResponse.body;
        if (!AppUtils.isNotEmpty(response))
            return;
        int status = AppUtils.getIntField(response, "status");
        if (status != 1)
            return;

        // The flags value set on each ApiRequest returns on its response and picks the branch:
        // 2365 recommended jobs, 2366 tracker post reply, 2367 tracker fetch page.
        switch (apiResponse.flags) {
            case 2365: {
                // Null when parsing fails, when no jobs parse, or when every job has a non-zero
                // view_status in the tracker table.
                ArrayList<ModelJob> jobs = parseRecommendedJobs(response);

                if (pushModel == null) {
                    MyApplication.getInstance().trackEvent("Push Obj is null","Push Obj is null","Push Obj is null");
                    return;
                }

                if(AppUtils.isNotEmpty(jobs)){
                    pushModel.modelJobs = jobs;
                } else {
                    // Fallback path: search-history rows with both url and title become Option
                    // items (title as name, url as code), and the search handler sends only if at
                    // least one was found; no notification or tracker post happens here.
                    MyApplication.getInstance().trackEvent("Recomm Jobs not there","Recomm Jobs not there","Recomm Jobs not there");
                    SearchPushResponseHandler responseHandler = new SearchPushResponseHandler(context.get(), pushModel);
                    // fall back to the saved search history
                    Cursor cursor = DataStoreOperations.queryTable(responseHandler.contextRef.get(), "search_history");
                    ArrayList<Option> searches;
                    try {
                        searches = new ArrayList<>();
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            AppLog.logTrace("search_title", title);
                            AppLog.logTrace("search_url", url);
                            if (AppUtils.isNotEmpty(url) && AppUtils.isNotEmpty(title)) {
                                Option item = new Option();
                                item.name = title;
                                item.code = url;
                                searches.add(item);
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                        // Turning an empty list into null makes the isNotEmpty check below skip
                        // the request.
                        if (searches.size() <= 0)
                            searches = null;
                    } catch (Exception e) {
                        AppLog.logException(e);
                        searches = null;
                    }
                    responseHandler.jobs = searches;
                    if(AppUtils.isNotEmpty(searches)){
                        responseHandler.sendRequest();
                    }
                    return;
                }

                if (userProfile == null)
                    return;

                // Example: name "A", lastName "B" and 3 jobs give the message "Hi A B! 3 New Jobs
                // Matching Your Profile".
                String name = userProfile.name + " " + userProfile.lastName;
                String message = jobs.size() + " New Jobs Matching Your Profile";
                if (AppUtils.isNotEmpty(name))
                    message = "Hi " + name + "! " + message;
                pushModel.message = message;

                // Stores the notified jobs as Gson JSON in Recommended_Jobs.txt, written
                // asynchronously, before the notification is shown.
                DataStoreOperations.writeFileAsync("Recommended_Jobs.txt", new Gson().toJson(pushModel.modelJobs), context.get());


                NotificationHelper.handlePush(pushModel, context.get());

                // Posts one tracker entry per notified job; the reply returns under flag 2366 and
                // its rows are saved into the local table.
                if (AppUtils.isNotEmpty(jobs)) {
                    ApiRequest.Builder builder = new ApiRequest.Builder();
                    builder.listener = this;
                    builder.body = buildTrackerJson(jobs);
                    builder.method = "POST";
                    builder.flags = 2366;
                    builder.url = "https://api.jobsportal.example/v1/job-notification-tracker/";
                    new ApiRequest(builder).send();
                }
            }
            break;

            case 2366:
                // A null result (unparseable body or no data array) writes nothing, since
                // saveTrackerRows returns on null.
                ArrayList<ContentValues> rows = parseTrackerJson(response);
                saveTrackerRows(rows);
                break;

            case 2367: {
                ArrayList<ContentValues> updatedRows = parseTrackerJson(response);
                saveTrackerRows(updatedRows);

                // Paging is checked only when this page parsed; a null result ends the chain of
                // fetches.
                if(updatedRows != null){
                    int current = updatedRows.size();
                    try {
                        JSONObject jsonResObject = new JSONObject(response);
                        if(AppUtils.isNotEmpty(jsonResObject)){
                            JSONObject meta = jsonResObject.optJSONObject("meta");
                            long total = 0;
                            if(AppUtils.isNotEmpty(meta)){
                                total = meta.optLong("total_count");
                                // When total_count exceeds this page's size, the next page is
                                // fetched; for example a total of 120 with
                                // 50 received leaves 70.
                                if(total - current > 0){
                                    fetchTrackerUpdates();
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

            }
        }

    }

    /**
     * Maps each object in the body's data array to a row: job_id, updated_time as updated_at, and
     * notification_blocking_flag as view_status, which optInt makes 0 when absent. Entries that
     * are not objects are skipped. A missing or empty data array, or a parse error, returns null,
     * while an array with no usable objects returns an empty list.
     */
    public final ArrayList<ContentValues> parseTrackerJson(String json) {
        try {
            ArrayList<ContentValues> list = new ArrayList<>();
            JSONObject obj = new JSONObject(json);
            if (!AppUtils.isNotEmpty(obj))
                return null;
            JSONArray data = obj.optJSONArray("data");
            if (!AppUtils.isNotEmpty(data))
                return null;
            for (int i = 0; i < data.length(); i++) {
                obj = data.optJSONObject(i);
                if (!AppUtils.isNotEmpty(obj))
                    continue;
                int status = obj.optInt("notification_blocking_flag");
                String jobId = AppUtils.getString(obj, "job_id");
                long updatedTime = obj.optLong("updated_time");

                ContentValues values = new ContentValues();
                values.put("job_id", jobId);
                values.put("updated_at", updatedTime);
                values.put("view_status", status);
                list.add(values);
            }
            return list;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Upserts by job_id: the insert is tried first with CONFLICT_IGNORE, and only when it returns
     * -1 (row not inserted) is the row with the same job_id updated with these values.
     */
    public final void saveTrackerRows(ArrayList<ContentValues> rows) {
        try {

            String table = "recomm_job_tracker";
            DatabaseHelper helper = new DatabaseHelper(context.get(), 15);
            SQLiteDatabase database = helper.getWritableDatabase();

            if (rows == null)
                return;
            for (ContentValues row : rows) {
                long id = database.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
                if (id == -1) {
                    long updatedRows = database.update(table, row, "job_id=?",
                            new String[]{row.get("job_id").toString()});
                    AppLog.logTrace("updated row status", String.valueOf(updatedRows));
                }
                AppLog.logTrace("inserted row", String.valueOf(id));
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Reads job_id values from the applied_jobs table and hands them to AppUtils.parseJobs along
     * with the body; returns what filterUnviewed keeps, or null when no jobs parse or an exception
     * occurs.
     */
    public ArrayList<ModelJob> parseRecommendedJobs(String response) {
        try {
            String jobFile = "applied_jobs";
            Cursor cursor = DataStoreOperations.queryTable(context.get(), jobFile);
            ArrayList<String> appliedJobIds = AppUtils.extractColumn(cursor, "job_id");

            ArrayList<ModelJob> jobs = AppUtils
                    .parseJobs(response, true, false, null, appliedJobIds, null, context.get());
            if (!AppUtils.isNotEmpty(jobs))
                return null;
            return filterUnviewed(jobs);
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * Keeps a job when it has no tracker row or its first matching row has view_status 0. A lookup
     * that throws also keeps the job. Example: rows A=0 and B=1 with jobs A, B, C keep A and C.
     * Returns null, not an empty list, when nothing is kept.
     */
    public final ArrayList<ModelJob> filterUnviewed(ArrayList<ModelJob> jobs) {
        try {
            String table = "recomm_job_tracker";
            DatabaseHelper helper = new DatabaseHelper(context.get(), 15);
            SQLiteDatabase database = helper.getReadableDatabase();
            ArrayList<ModelJob> filteredJobs = new ArrayList<>();

            for (ModelJob job : jobs) {
                boolean status = true;
                String jobId = job.jobId;

                try {
                    Cursor cursor = database.query(table, new String[]{"view_status"}, "job_id=?",
                            new String[]{jobId}, null, null, null);
                    cursor.moveToFirst();
                    int count = cursor.getCount();

                    if (count > 0) {
                        int viewStatus = cursor.getInt(cursor.getColumnIndex("view_status"));
                        status = viewStatus == 0;
                    }
                    cursor.close();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                if (status)
                    filteredJobs.add(job);
            }

            if (AppUtils.isNotEmpty(filteredJobs))
                return filteredJobs;

        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Builds a JSON object with a job_notification_tracker array, the user's uid and an optional
     * threshold_type. Each entry holds trackType set to 1, job_id, push_type from
     * pushModel.categoryId and updated_time in seconds. Example: at time 1000 s, three jobs get
     * 1001, 1002 and 1003. If an exception occurs partway, the partly built object is still
     * returned.
     */
    public final String buildTrackerJson(ArrayList<ModelJob> jobs) {
        JSONObject obj = new JSONObject();
        JSONArray jobArray = new JSONArray();
        try {
            long time = System.currentTimeMillis() / 1000;
            for (ModelJob job : jobs) {
                JSONObject jobObject = new JSONObject();
                jobObject.put(trackType, 1);
                jobObject.put("updated_time", ++time); /* adding one second to every entity created here */
                jobObject.put("job_id", job.jobId);
                jobObject.put("push_type", pushModel.categoryId);

                if (AppUtils.isNotEmpty(trackType) && trackType.equals("applied_status"))
                    jobObject.put("notification_blocking_flag", 1);

                jobArray.put(jobObject);
            }
            obj.put("job_notification_tracker", jobArray);
            // The user is loaded again here, so uid comes from the stored user at posting time,
            // not from the constructor's copy.
            userProfile = DataStoreOperations.loadUser(context.get());
            obj.put("uid", userProfile.userId);

            if (AppUtils.isNotEmpty(trackType) && !trackType
                    .equals("applied_status")) // do not add threshold type for the applied case
                obj.put("threshold_type", trackType);

            return obj.toString();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return obj.toString();
    }
}
