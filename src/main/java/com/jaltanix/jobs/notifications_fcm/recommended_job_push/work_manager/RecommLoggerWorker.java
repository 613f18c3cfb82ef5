/*
 * Uploads local log rows for recommended-job work that have not been sent yet, then marks them as
 * sent. doWork selects rows with sync_status 0 and builds one JSON object per row, mixing row
 * columns with the user id, device details and app version. It POSTs the whole array with this
 * worker as listener. onResponse walks the same cursor and sets sync_status to 1 for each row's
 * worker_id. The database and cursor fields are the state shared between the two methods, so
 * onResponse depends on doWork having run first.
 */
package com.jaltanix.jobs.notifications_fcm.recommended_job_push.work_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.DatabaseHelper;

import common.util.AppUtils;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommLoggerWorker extends Worker implements ResponseListener{

    /**
     * Opened once in the constructor and used both for the query and for the updates in
     * onResponse.
     */
    public SQLiteDatabase database;
    /**
     * Kept in a field so onResponse can walk the exact rows that were uploaded. It must stay open
     * between doWork and onResponse.
     */
    public Cursor cursor;

    public RecommLoggerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        database = new DatabaseHelper(context, 15).getWritableDatabase();
    }

    @NonNull
    @Override
    public Result doWork() {
        try{
            MyApplication.getInstance().trackEvent("Logger Worker Running", "Logger Worker Running", "Logger Worker Running");
            // Selects only rows not yet uploaded; the string "0" is bound as the selection
            // argument.
            cursor = database.query("recomm_job_push_logger", null, "sync_status=?", new String[]{"0"}, null, null, null);

            if(cursor == null) return Result.failure();
            // An empty result and a missing saved profile both end as Result.failure, which
            // WorkManager does not retry.
            if(cursor.getCount() <= 0) return Result.failure();

            CandidateProfile profile = DataStoreOperations.loadUser(getApplicationContext());
            if(profile == null) return Result.failure();

            String deviceManufacturer = AppUtils.getDeviceManufacturer();
            String deviceOs = AppUtils.getDeviceOs();
            String u_id = profile.userId;
            String canRunFrom, runningTime, createdTime, workStatus, uuid;

            // Each row becomes one JSON object. The user id, manufacturer, OS and app version
            // repeat in every object, while timing, status and worker_id come from the row. Three
            // pending rows give a three-element array.
            cursor.moveToFirst();
            JSONArray array = new JSONArray();
            while (!cursor.isAfterLast()){
                canRunFrom = cursor.getString(cursor.getColumnIndex("can_run_from"));
                runningTime = cursor.getString(cursor.getColumnIndex("running_time"));
                createdTime = cursor.getString(cursor.getColumnIndex("created_time"));
                workStatus = cursor.getString(cursor.getColumnIndex("work_status"));
                uuid = cursor.getString(cursor.getColumnIndex("worker_id"));

                JSONObject object = new JSONObject();
                object.put("uid", u_id);
                object.put("can_run_from", canRunFrom);
                object.put("running_time", runningTime);
                object.put("device_manufacturer", deviceManufacturer);
                object.put("device_os", deviceOs);
                object.put("app_version", "2.8");
                object.put("job_status", workStatus);
                object.put("job_created_time", createdTime);
                object.put("job_uuid", uuid);
                array.put(object);
                cursor.moveToNext();
            }

            if(!AppUtils.isNotEmpty(array)) return Result.failure();
            ApiRequest.Builder request = new ApiRequest.Builder();
            request.method = "POST";
            request.flags = 3434;
            request.body = array.toString();
            request.listener = this;
            request.url = "https://api.jobboard.example/v0/recommended-job-logger/";
            ApiRequest apiRequest = new ApiRequest(request);
            apiRequest.send();
        }catch (Exception e){
            AppLog.logException(e);
        }

        // Returned as soon as send has been called, without waiting for onResponse. It is also
        // reached after an exception is caught and logged.
        return Result.success();
    }

    @Override
    public void onResponse(ApiResponse response) {
        if(!AppUtils.isNotEmpty(response)) return;
        try{
            String body = response.body;
            if(!AppUtils.isNotEmpty(body)) return;
            // Rows are marked only when the body's status field is 1. Any other status leaves them
            // at 0, so a later run selects them again.
            int status = AppUtils.getIntField(body, "status");
            if(status != 1) return;
            if(cursor == null) return;
            if(cursor.getCount() <= 0) return;

            // Mark every uploaded row as synced
            cursor.moveToFirst();
            String uuid;
            while (!cursor.isAfterLast()){
                uuid = cursor.getString(cursor.getColumnIndex("worker_id"));
                ContentValues values = new ContentValues();
                values.put("sync_status", 1);
                // Matches on worker_id rather than _id, so every row sharing that worker_id is
                // marked.
                database.update("recomm_job_push_logger", values, "worker_id=?", new String[]{uuid});
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            AppLog.logException(e);
        }
    }
}
