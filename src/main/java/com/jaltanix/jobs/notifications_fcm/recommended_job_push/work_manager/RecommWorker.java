/*
 * Runs one scheduled recommended-job push. doWork reads a JSON string under "push" from the input
 * data and turns it into a PushModel with Gson. It then stamps the matching logger row with a run
 * time and status. Finally it hands the model to RecommJobHandler, using the model's apiParam as
 * the track type, to request recommended jobs.
 */
package com.jaltanix.jobs.notifications_fcm.recommended_job_push.work_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.model2.AppLog;
import app.push.recommended.RecommJobHandler;
import app.storage.DatabaseHelper;

import common.util.AppUtils;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.google.gson.Gson;

public class RecommWorker extends Worker{

    public RecommWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try{
            MyApplication.getInstance().trackEvent("Recomm Worker Running", "Recomm Worker Running", "Recomm Worker Running");
            Data workData = getInputData();
            String gsonString = null;
            if(workData != null){
                // The lookup plus instanceof turns a missing or non-string value into null instead
                // of throwing a cast error.
                Object object = workData.getKeyValueMap().get("push");
                gsonString = object instanceof String?(String) object:null;
            }

            PushModel pushModel = AppUtils.isNotEmpty(gsonString)?new Gson().fromJson(gsonString, PushModel.class):null;
            if(pushModel == null) return Result.failure();

            // The row is stamped before the handler is called, so it keeps its run time even if
            // the request later throws and the worker returns failure.
            updateLogStatus(getInputData());

            RecommJobHandler jobHandler = new RecommJobHandler(getApplicationContext());
            jobHandler.trackType = pushModel.apiParam;
            jobHandler.pushModel = pushModel;
            jobHandler.requestRecommendedJobs();

            return Result.success();
        }catch (Exception e){
            AppLog.logException(e);
            return Result.failure();
        }
    }

    public final void updateLogStatus(Data data){
        if(data==null) return;
        Object object = data.getKeyValueMap().get("rowId");
        // Only a Long counts as a row id; an Integer or a missing value falls back to -1.
        long rowId = object instanceof Long?(long) object: -1;
        DatabaseHelper helper = new DatabaseHelper(getApplicationContext(), 15);
        SQLiteDatabase database = helper.getWritableDatabase();
        String time = AppUtils.formatTime(System.currentTimeMillis(), "d MMM yyyy hh:mm:ss a");
        ContentValues values = new ContentValues();
        values.put("running_time", time);
        // String.valueOf on the enum yields its name, so the column receives "SUCCEEDED".
        values.put("work_status", String.valueOf(WorkInfo.State.SUCCEEDED));
        String where = "_id="+rowId;
        database.update("recomm_job_push_logger", values, where, null);
    }
}
